/*
 * Tracks running progress tasks and relays their start, update and end to a
 * ProgressDialogController for each resumed activity that is a ProgressDialogControllerSource, and
 * also to the suspend listeners. activate registers the lifecycle handlers and starts a polling
 * loop on the worker. startProgress wraps a block in a token whose CompletableDeferred is a child
 * of serviceJob. The token map and the activity map are shared by the public calls, the lifecycle
 * handlers and the loop, and edits to the token map are made under theLock. Every 100 ms the loop
 * emits busy signals while any token is active and idle signals once the map empties, and every 50
 * passes it sweeps out tokens whose job has completed.
 */
package jp.ne.gardatia.android.dialog

import android.app.Activity
import android.os.Bundle

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock

import jp.ne.gardatia.android.AndroidText
import jp.ne.gardatia.android.AppSystem
import jp.ne.gardatia.android.androidTextOf
import jp.ne.gardatia.android.activitylist.WeakActivityMap
import jp.ne.gardatia.listener.ListenerToken
import jp.ne.gardatia.listener.SuspendListener
import jp.ne.gardatia.logger.Loggers
import jp.ne.gardatia.maybe.Maybe
import jp.ne.gardatia.worker.mainWorkerScope

import kotlin.concurrent.withLock

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay

/**
 * activityHoldAlertThreshold is the controller count at or above which checkAndAlert logs an
 * alert; with the default of 10, holding 10 controllers already triggers it.
 */
class ProgressDialogControlSignalSource(
    val activityHoldAlertThreshold: Int = 10
) {
    internal val LOG = Loggers.Logger(ProgressDialogControlSignalSource::class)

    //ロッカー
    internal val theLock = ReentrantLock()

    //サービスJob
    private val serviceJob = SupervisorJob()

    //ワーカー
    internal val worker = mainWorkerScope.createWorkerScope("ProgressDialogControlSignalSource")

    //監視JOB
    @Volatile
    private var observerJob: Job? = null

    //アクティベイトされている Activity
    internal val resumedActivityMap = WeakActivityMap<ProgressDialogController>()

    //走っている ProgressToken
    internal val activeProgressTokenMap = mutableMapOf<ProgressToken, ProgressArgs>()

    //リスナートークン
    private val onResumedToken = AtomicReference(ListenerToken.EMPTY)
    /**
     * Each token holds the current registration, so a later activate can swap in a new one and
     * dispose the old one.
     */
    private val onPausedToken = AtomicReference(ListenerToken.EMPTY)
    private val onSavedToken = AtomicReference(ListenerToken.EMPTY)

    //プログレス開始
    val onStartProgress = SuspendListener<ProgressToken, ProgressArgs>()

    //プログレス更新
    val onUpdateProgress = SuspendListener<ProgressToken, ProgressArgs>()

    //プログレス終了
    val onTerminateProgress = SuspendListener<ProgressToken, ProgressArgs>()

    //ビジーシグナル
    val onBusy = SuspendListener<Sequence<ProgressToken>, Map<ProgressToken, ProgressArgs>>()

    //遊びシグナル
    val onIdle = SuspendListener<Maybe.None, Maybe.None>()

    /**
     * Can be called more than once: getAndSet installs each new registration and disposes the
     * previous one, so handlers are not registered twice.
     */
    fun activate(system: AppSystem) {
        val activityLifecycleEventSource = system.activityLifecycleEventSource

        this.onResumedToken.getAndSet(activityLifecycleEventSource.onResumed.register(this::onActivityResumed)).dispose()
        this.onPausedToken.getAndSet(activityLifecycleEventSource.onPaused.register(this::onActivityPaused)).dispose()
        this.onSavedToken.getAndSet(activityLifecycleEventSource.onSaveInstanceState.register(this::onActivitySaved)).dispose()

        //監視ループを構築する
        this.theLock.withLock {
            // The previous loop is cancelled before its replacement starts, and both happen under
            // the lock, so one activate leaves a single loop running.
            this.observerJob?.cancel()
            this.observerJob = this.observe()
        }
    }

    /**
     * Runs on the worker through commit. title is evaluated once when the token is created and
     * message once for the start event. Returns the block's result, or rethrows the block's
     * exception after failing the token's job and sending termination.
     */
    suspend fun <R> startProgress(
        tags: List<String>,
        title: () -> AndroidText,
        message: () -> AndroidText,
        block: suspend (token: ProgressToken) -> R): R {
        // Holds the source so the token is built with a reference to this instance.
        val tokenMadeIn = this
        return this.worker.commit {
            //serviceJob を親にした Deferred を作る
            val jobster = CompletableDeferred<Unit>(serviceJob)

            //プログレストークンを作って
            val token = ProgressToken(tokenMadeIn, jobster, tags, title())

            //エラーは投げる
            val result = try {
                //スタートイベントを走らせる
                fireTokenStartEvent(token, message())

                //ブロックを実行
                block(token)

            } catch (ex: Throwable) {
                // On cancellation the job is cancelled with that same exception first; the
                // completeExceptionally that follows then has no effect, because a Deferred that
                // is already cancelled cannot complete again.
                try {
                    if (ex is CancellationException) {
                        jobster.cancel(ex)
                    }

                    // Termination is sent in finally, so it still fires if completing the job
                    // throws.
                    jobster.completeExceptionally(ex)

                } finally {
                    //終了を伝える
                    fireTokenTerminateEventExceptionSafe(token)
                }

                // The original exception is rethrown to the caller unchanged.
                throw ex
            }

            // Completing the job marks the token as finished; the termination call below then
            // removes it from the map, so the sweep in observe does not pick it up again.
            try {
                //正常終了では、Completedなのでここでは暗黙的に正常終了を伝えてみる
                jobster.complete(Unit)

            } finally {
                //終了を伝える
                fireTokenTerminateEventExceptionSafe(token)
            }

            result
        }
    }

    /**
     * Lets callers on any thread post an update. The message lambda is evaluated on the worker
     * inside commit.
     */
    internal suspend fun fireTokenUpdateEventOnAnyThread(token: ProgressToken, message: () -> AndroidText, rate: Float) {
        this.worker.commit {
            fireTokenUpdateEvent(token, message(), rate)
        }
    }

    /**
     * The entry is stored with rate 0 and the true flag before anyone is notified. A controller
     * that throws is only logged, so the rest are still called; the listener is called last.
     */
    internal suspend fun fireTokenStartEvent(token: ProgressToken, message: AndroidText) {
        val progressArgs = ProgressArgs(message, 0.0F, true)
        this.theLock.withLock {
            this.activeProgressTokenMap[token] = progressArgs
        }

        this.resumedActivityMap.values.forEach { controller ->
            try {
                controller.onStartedProgress(token, progressArgs)

            } catch (ignored: Throwable) {
                LOG.error("Unhandled Exception", ignored)
            }
        }

        this.onStartProgress(token, progressArgs)
    }

    internal suspend fun fireTokenUpdateEvent(token: ProgressToken, message: AndroidText, rate: Float) {
        // Clamps the rate to 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
        val actualRate = Math.min(Math.max(0.0F, rate), 1.0F)

        val progressArgs = ProgressArgs(message, actualRate, false)
        this.theLock.withLock {
            // An update for a token that is not in the map, because it never started or has
            // already ended, is dropped, so late updates never reach controllers.
            if (!this.activeProgressTokenMap.containsKey(token)) {
                return
            }

            this.activeProgressTokenMap[token] = progressArgs
        }

        this.resumedActivityMap.values.forEach { controller ->
            try {
                controller.onUpdatedProgress(token, progressArgs)

            } catch (ignored: Throwable) {
                LOG.error("Unhandled Exception", ignored)
            }
        }

        this.onUpdateProgress(token, progressArgs)
    }

    /**
     * The remove-or-return makes termination fire at most once per token, since a second call
     * finds no entry. The observer loop passes true because its sweep has already removed the
     * entry under the lock.
     */
    internal suspend fun fireTokenTerminateEventExceptionSafe(token: ProgressToken, calledFromObserverLoop: Boolean = false) {
        if (!calledFromObserverLoop) {
            this.theLock.withLock {
                this.activeProgressTokenMap.remove(token)
                    ?: return
            }
        }

        val progressArgs = ProgressArgs(androidTextOf("Complete"), 1.0F, false)

        this.resumedActivityMap.values.forEach { controller ->
            try {
                controller.onTerminatedProgress(token, progressArgs)

            } catch (ignored: Throwable) {
                LOG.error("Unhandled Exception", ignored)
            }
        }

        this.onTerminateProgress(token, progressArgs)
    }

    /**
     * Each local lambda calls controllers directly and then schedules the matching listener on the
     * worker, returning that task's Deferred. The loop awaits these Deferreds before its next
     * pass.
     */
    private fun observe(): Job {
        //internal local method
        //recoveryLoop
        val recoveryLoop: () -> Deferred<Unit> = {
            val targetList = mutableListOf<ProgressToken>()

            this.theLock.withLock {
                //Completeしたやつ掃除する
                val iterator = this.activeProgressTokenMap.iterator()
                // Finished tokens are collected and removed while the lock is held. Their
                // termination events are sent later in a worker task, so no listener runs while
                // the lock is held.
                while(iterator.hasNext()) {
                    val entry = iterator.next()

                    if (entry.key.job.isCompleted) {
                        targetList.add(entry.key)
                        iterator.remove()
                    }
                }
            }

            this.worker.undertake(null) {
                //作ったリストで ForEach
                targetList.forEach { token ->
                    try {
                        fireTokenTerminateEventExceptionSafe(token, true)

                    } catch (ignored: Throwable) {
                        LOG.error("Unhandled Exception", ignored)
                    }
                }
            }
        }

        //busyLoop
        val busyLoop: () -> Deferred<Unit> = {
            val mapSnapShot = this.activeProgressTokenMap.toMap()
            val tokenSequence = mapSnapShot.asSequence().map { entry -> entry.key }

            this.resumedActivityMap.values.forEach { controller ->
                try {
                    // The map is copied with toMap while the loop holds theLock, so controllers
                    // and the listener see the same consistent snapshot, which later changes
                    // cannot alter.
                    controller.onBusy(tokenSequence, mapSnapShot)

                } catch (ignored: Throwable) {
                    LOG.error("Unhandled Exception", ignored)
                }
            }

            this.worker.undertake(null) {
                try {
                    onBusy(tokenSequence, mapSnapShot)

                } catch (ignored: Throwable) {
                    LOG.error("Unhandled Exception", ignored)
                }
            }
        }

        //idleLoop
        val idleLoop: () -> Deferred<Unit> = {
            //イベントを出して
            this.resumedActivityMap.values.forEach { controller ->
                try {
                    controller.onIdle()

                } catch (ignored: Throwable) {
                    LOG.error("Unhandled Exception", ignored)
                }
            }

            //イベントを出して
            this.worker.undertake(null) {
                try {
                    onIdle(Maybe.None, Maybe.None)

                } catch (ignored: Throwable) {
                    LOG.error("Unhandled Exception", ignored)
                }
            }
        }

        //監視ループ
        return this.worker.undertake(null) {
            // recoveryLoopPhase cycles through 0..49, so the sweep runs on the first pass and then
            // on every 50th pass, about every 5 s plus processing time. gotBusy starts true so
            // that the first empty pass emits idle.
            var recoveryLoopPhase = 0
            var gotBusy = true;

            //最初は待つ
            delay(1000 / 10)

            while (true) {
                val jobList = mutableListOf<Deferred<Unit>>()

                // The lambdas run inside this lock. Re-entering it in recoveryLoop works because
                // ReentrantLock is reentrant.
                theLock.withLock {
                    if (recoveryLoopPhase == 0) {
                        jobList.add(recoveryLoop())
                    }

                    // Busy fires on every pass while tokens exist. Idle fires once on the change
                    // from busy to empty, and again on each pass where the phase is 0, even if
                    // nothing was busy.
                    if (!activeProgressTokenMap.isEmpty()) {
                        gotBusy = true
                        jobList.add(busyLoop())

                    } else if (recoveryLoopPhase == 0 || gotBusy) {
                        gotBusy = false
                        jobList.add(idleLoop())
                    }
                }

                // Waiting for every task before the next pass keeps passes from overlapping.
                jobList.awaitAll()

                recoveryLoopPhase = (recoveryLoopPhase + 1) % 50

                //100ms 待つ
                delay(1000 / 10)
            }
        }
    }


    /**
     * Activities that are not a ProgressDialogControllerSource are ignored. putAsToken builds the
     * controller through the factory, and its second component is that controller. Tokens already
     * running are replayed to it, so it shows progress that began before it resumed.
     */
    private fun onActivityResumed(sender: Activity, args: Unit) {
        //ProgressDialogControllerSource じゃなかったら無視する
        if (sender !is ProgressDialogControllerSource) {
            return
        }

        //取得
        val (_, actualController) = try {
            //映す
            this.resumedActivityMap.putAsToken(sender) { ProgressDialogControllerImpl(sender, it) }

        } catch (ignored: Throwable) {
            LOG.error("Unhandled Exception", ignored)
            return
        }

        //現在走ってるタスク列を通知して
        this.activeProgressTokenMap.forEach { entry ->
            actualController.onStartedProgress(entry.key, entry.value)
        }

        //サイズ、アラートかけてね
        this.checkAndAlert()
    }


    /**
     * Removing the controller when the activity pauses stops events from reaching it.
     */
    private fun onActivityPaused(sender: Activity, args: Unit) {
        LOG.error("OnPaused")
        //ProgressDialogControllerSource じゃなかったら無視する
        if (sender !is ProgressDialogControllerSource) {
            return
        }

        //削除
        this.resumedActivityMap.removeKey(sender)

        //サイズ、アラートかけてね
        this.checkAndAlert()
    }


    private fun onActivitySaved(sender: Activity, args: Bundle) {
        LOG.error("OnSaved")
        //ProgressDialogControllerSource じゃなかったら無視する
        if (sender !is ProgressDialogControllerSource) {
            return
        }

        //削除
        LOG.error("TRY REMOVE")
        // On save state the controller is also dropped, the same as on pause.
        this.resumedActivityMap.removeKey(sender)

        //サイズ、アラートかけてね
        this.checkAndAlert()
    }

    /**
     * Only logs an alert; the count is not capped.
     */
    private fun checkAndAlert() {
        val size = this.resumedActivityMap.size
        if (size >= this.activityHoldAlertThreshold) {
            LOG.error("(ALERT) The counts of Hold activities over the threshold: (Actual=${size}, " +
                " Threshold=${this.activityHoldAlertThreshold})")
        }
    }
}
