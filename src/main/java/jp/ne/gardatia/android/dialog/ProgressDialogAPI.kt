/*
 * Entry point for running work behind a progress dialog. The listener properties and every
 * startProgress call go through the signal source held in theSignalSource, so they act on
 * whichever source activate installed last. The startProgress and computeSuspending overloads
 * suspend the caller until the block returns its result. startCompute hands the same work to a
 * lazily created WorkerService and returns a Deferred at once. The shorter overloads only wrap a
 * single tag in a list and turn resource IDs into AndroidText factories.
 */
package jp.ne.gardatia.android.dialog

import jp.ne.gardatia.android.AndroidText
import jp.ne.gardatia.android.AppSystem
import jp.ne.gardatia.common.injectable
import jp.ne.gardatia.listener.SuspendListener
import jp.ne.gardatia.maybe.Maybe
import jp.ne.gardatia.worker.WorkerService
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

object ProgressDialogAPI {

    /**
     * Read on every access, so the listeners and progress calls follow any later replacement of
     * the source.
     */
    private var theSignalSource: ProgressDialogControlSignalSource by injectable()

    val onStartProgress: SuspendListener<ProgressToken, ProgressArgs>
        get() = theSignalSource.onStartProgress

    val onUpdateProgress: SuspendListener<ProgressToken, ProgressArgs>
        get() = theSignalSource.onUpdateProgress

    val onTerminateProgress: SuspendListener<ProgressToken, ProgressArgs>
        get() = theSignalSource.onTerminateProgress

    val onBusy: SuspendListener<Sequence<ProgressToken>, Map<ProgressToken, ProgressArgs>>
        get() = theSignalSource.onBusy

    val onIdle: SuspendListener<Maybe.None, Maybe.None>
        get() = theSignalSource.onIdle

    internal fun activate(system: AppSystem): Unit {
        // The new source is assigned before activate(system) runs on it, so anything reading these
        // properties during activation already gets the new source rather than the old one.
        val signalSource = ProgressDialogControlSignalSource()
        theSignalSource = signalSource
        signalSource.activate(system)
    }

    /**
     * プログレスダイアログを表示しながら、Suspendingタスクを実行します
     */
    suspend fun <R> startProgress(tag: String,
                                  titleID: Int, messageID: Int,
                                  block: suspend (ProgressToken) -> R): R
            = startProgress(listOf(tag), { AndroidText(titleID) }, { AndroidText(messageID) }, block)

    /**
     * Title and message are factories rather than values, and the resource-ID overloads wrap their
     * IDs as { AndroidText(id) }.
     */
    suspend fun <R> startProgress(tag: String,
                                  title: () -> AndroidText,
                                  message: () -> AndroidText,
                                  block: suspend (ProgressToken) -> R): R
            = startProgress(listOf(tag), title, message, block)

    suspend fun <R> startProgress(tags: List<String>,
                                  title: () -> AndroidText,
                                  message: () -> AndroidText,
                                  block: suspend (ProgressToken) -> R): R
            = theSignalSource.startProgress(tags, title, message, block)


    /**
     * Same path as startProgress. The list-taking overload only wraps block in a new lambda before
     * calling the signal source's startProgress.
     */
    suspend fun <R> computeSuspending(tag: String,
                                      titleID: Int, messageID: Int,
                                      block: suspend (ProgressToken) -> R): R
            = computeSuspending(listOf(tag), { AndroidText(titleID) }, { AndroidText(messageID) }, block)

    suspend fun <R> computeSuspending(tag: String,
                                      title: () -> AndroidText,
                                      message: () -> AndroidText,
                                      block: suspend (ProgressToken) -> R): R
            = computeSuspending(listOf(tag), title, message, block)

    /**
     * ブロック実行を、 ProgressDialog で包みます。
     */
    suspend fun <R> computeSuspending(tags: List<String>,
                                      title: () -> AndroidText,
                                      message: () -> AndroidText,
                                      block: suspend (ProgressToken) -> R): R
            = theSignalSource.startProgress(tags, title, message) { token -> block(token) }


    // startCompute ... プログレスダイアログ付き、非同期で処理します
    fun <R> startCompute(tag: String,
                         titleID: Int, messageID: Int,
                         block: suspend (ProgressToken) -> R): Deferred<R>
            = startCompute(listOf(tag), { AndroidText(titleID) }, { AndroidText(messageID) }, block)

    /**
     * Overloads that take a Job pass it to WorkerService.undertake, and the others pass null.
     */
    fun <R> startCompute(job: Job, tag: String,
                         titleID: Int, messageID: Int,
                         block: suspend (ProgressToken) -> R): Deferred<R>
            = startCompute(job, listOf(tag), { AndroidText(titleID) }, { AndroidText(messageID) }, block)

    fun <R> startCompute(tag: String,
                         title: () -> AndroidText,
                         message: () -> AndroidText,
                         block: suspend (ProgressToken) -> R): Deferred<R>
            = startCompute(listOf(tag), title, message, block)

    fun <R> startCompute(job: Job,tag: String,
                         title: () -> AndroidText,
                         message: () -> AndroidText,
                         block: suspend (ProgressToken) -> R): Deferred<R>
            = startCompute(job, listOf(tag), title, message, block)

    /**
     * Returns the Deferred from theWorker.undertake, whose coroutine runs the suspending
     * startProgress with the same arguments, so the dialog and block run there rather than in the
     * caller.
     */
    fun <R> startCompute(tags: List<String>,
                         title: () -> AndroidText,
                         message: () -> AndroidText,
                         block: suspend (ProgressToken) -> R): Deferred<R>
            = theWorker.undertake(null, false) { startProgress(tags, title, message, block) }

    fun <R> startCompute(job: Job, tags: List<String>,
                         title: () -> AndroidText,
                         message: () -> AndroidText,
                         block: suspend (ProgressToken) -> R): Deferred<R>
            = theWorker.undertake(job, false) { startProgress(tags, title, message, block) }

    /**
     * Created on the first startCompute call and then kept for the life of this object.
     */
    private val theWorker : WorkerService by lazy {
        WorkerService()
    }
}
