/*
 * Runs blocks as coroutines in a service scope built from the subclass's dispatcher and
 * serviceJob. commit runs a block under a child job of serviceJob and waits for it and everything
 * it launched; undertake starts a block without waiting and links it to a job under propagateTo so
 * cancellation and completion pass both ways. createWorkerScope picks a scope kind from the
 * exclusivity flags.
 */
package jp.ne.gardatia.worker

import jp.ne.gardatia.logger.Logger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

abstract class BaseWorker: Worker {

    protected abstract val logger: Logger

    protected abstract val serviceJob: CompletableJob

    protected abstract val serviceDispatcher: CoroutineDispatcher

    /**
     * Lazy, because the abstract properties are only set once the subclass is built; reading them
     * here at construction would see them unset.
     */
    protected val serviceScope by lazy {CoroutineScope(serviceDispatcher + serviceJob)}

    override suspend fun <R> commit(asSupervisor: Boolean, block: suspend CoroutineScope.() -> R): R {

        // A SupervisorJob stops one failing child of block from cancelling the others.
        val createJob = if (asSupervisor) SupervisorJob(serviceJob) else Job(serviceJob)

        // withContext puts createJob in place of the async job, so whatever block launches becomes
        // a child of createJob.
        val deferred = serviceScope.async { withContext(createJob) { block() } }
        try {
            return deferred.await()
        } finally {
            // キャンセルされていても後始末は最後まで行う
            withContext(NonCancellable) {
                // complete() lets the job finish once its children end, and join() waits for that,
                // so commit never returns while coroutines launched by block still run. When the
                // caller stopped waiting (cancelled), block is cancelled first.
                createJob.complete()
                if (!deferred.isCompleted) createJob.cancel()
                createJob.join()
            }
        }
    }

    override fun <R> undertake(propagateTo: Job?, asSupervisor: Boolean, block: suspend CoroutineScope.() -> R): Deferred<R> {

        val callerJob: CompletableJob

        return try {
            // The caller's job is a child of propagateTo, so its exceptional completion also fails
            // propagateTo; with null it has no parent.
            callerJob = Job(propagateTo)
            val workerJob = if (asSupervisor) SupervisorJob(serviceJob) else Job(serviceJob)

            // 呼び出し元のジョブが終了したら処理側のジョブも止める
            callerJob.invokeOnCompletion { workerJob.cancel() }
            // 処理側のジョブの結果を呼び出し元へ伝える
            workerJob.invokeOnCompletion { cause ->
                if (cause != null) callerJob.completeExceptionally(cause) else callerJob.complete()
            }

            // Once block has ended, the service-side job completes, and the caller's job with it.
            serviceScope.async { withContext(workerJob) { block() } }
                .also { it.invokeOnCompletion { workerJob.complete() } }
        } catch (e: Throwable) {
            // Any failure while wiring the jobs is returned as an already failed Deferred, so
            // undertake itself does not throw.
            val deferred = CompletableDeferred<R>()
            deferred.completeExceptionally(e)
            deferred
        }
    }

    override fun createWorkerScope(name: String, shouldExclusive: Boolean): WorkerScope {
        // A simple scope is used unless exclusivity is requested and the worker is not already
        // exclusive.
        return if (!shouldExclusive || isExclusive) {
            SimpleWorkerScope(serviceDispatcher, serviceJob, name, isExclusive)
        } else {
            ExclusiveWorkerScope(serviceDispatcher, serviceJob, name)
        }
    }
}
