/*
 * Disposes a worker service whose work runs on an executor supplied by a subclass: the dispatcher
 * wraps that executor, and a supervisor job parents the service coroutines. An atomic flag lets
 * disposal proceed once. disposeAndJoin cancels and awaits the job without being cancellable
 * itself, then shuts the executor down and rethrows the first recorded failure, while dispose runs
 * the same path on a blocked thread.
 */
package jp.ne.gardatia.worker

import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

import jp.ne.gardatia.disposable.DisposeError

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * 一般的なワーカーサービス。
 */
internal abstract class BaseWorkerService : BaseWorker(), WorkerService {

    /**
     * 本クラス固有のサービスで利用する注入済みのコルーチンディスパッチャ。
     */
    final override val serviceDispatcher: CoroutineDispatcher by lazy {
        // Being lazy, actualExecutor is read on first use rather than during base construction,
        // before a subclass has set its own fields.
        actualExecutor.asCoroutineDispatcher()
    }

    /**
     * 本クラス固有のサービスで利用する注入済みのジョブ。
     *
     * * ワーカーサービスを廃棄処理した際に共に中断される。
     */
    final override val serviceJob: CompletableJob = SupervisorJob()

    /**
     * 利用可能かどうかを示すフラグ。
     */
    private val atomIsAvailable = AtomicBoolean(true)

    /**
     * 利用可能かどうか。
     */
    final override val isAvailable: Boolean
        get() {
            // Turns false as soon as disposal begins, not when it finishes.
            return atomIsAvailable.get()
        }

    /**
     * 実際に処理を実行するエグゼキュータ。
     */
    protected abstract val actualExecutor: ExecutorService

    /**
     * 実際に処理を実行するエグゼキュータがシャットダウンしているかどうか。
     */
    val isShutdown: Boolean
        get() {
            return actualExecutor.isShutdown
        }

    /**
     * 実際に処理を実行するエグゼキュータが終了しているかどうか。
     */
    val isTerminated: Boolean
        get() {
            return actualExecutor.isTerminated
        }

    /**
     * キャンセル時のメッセージ
     */
    internal fun cancelMessage(): String {
        return "ワーカ [${name}] にキャンセルが要求されました."
    }

    final override suspend fun disposeAndJoin() {
        // Only the first caller passes; later or concurrent callers return at once without waiting
        // for that disposal to finish.
        if (!atomIsAvailable.getAndSet(false))
            return
        var cause: Throwable? = null
        try {
            withContext(NonCancellable) { // NonCancellable: 最後まで処理する必要があるのでキャンセル不可とする
                // Cancelling the supervisor job cancels its children, and join waits until all of
                // them have completed.
                serviceJob.cancel(CancellationException(cancelMessage()))
                serviceJob.join()
            }
        } catch (e: CancellationException) {
            logger.info("[${name}] Job cancelled")
        } catch (e: Exception) {
            logger.error("[${name}] Unexpected Exception", e)
            // An Exception is wrapped in DisposeError, an Error or other Throwable is kept as is,
            // and a cancellation is only logged.
            cause = DisposeError(e)
        } catch (e: Error) {
            cause = e
        } catch (e: Throwable) {
            cause = e
        }
        try {
            // Shutdown runs whether or not the join step failed; an earlier cause takes priority
            // over a SecurityException here, and other exceptions are only logged.
            actualExecutor.shutdown()
        } catch (e: SecurityException) {
            logger.error("[${name}] Failure to shutdown executor", e)
            if (cause != null) {
                throw cause
            } else {
                throw DisposeError("[${name}] Failure to shutdown executor", e)
            }
        } catch (e: Exception) {
            logger.error("[${name}] Unexpected Exception", e)
        }
        if (cause != null) {
            throw cause
        }
    }

    final override fun dispose() {
        runBlocking {
            disposeAndJoin()
        }
    }
}
