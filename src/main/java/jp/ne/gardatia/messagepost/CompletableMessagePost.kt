/*
 * Holds posted blocks in a bounded queue until a consumer runs them, and refuses new posts once
 * complete() has been called. Consumers drain in batches of at most dispatchRate
 * (consumeMessages), one at a time (consumeOneMessage), or until a batch finds nothing
 * (consumeAllMessages). An exception thrown by a block is logged, and draining carries on.
 */
package jp.ne.gardatia.messagepost

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.CancellationException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import jp.ne.gardatia.logger.Loggers

import kotlinx.coroutines.yield

class CompletableMessagePost(val dispatchRate: Int = 256, val queueSize: Int = 1024 * 10) : MessagePost() {

    init {
        if (dispatchRate <= 0) {
            throw IllegalArgumentException("dispatchRate should be > 0")
        }
        if (queueSize <= 0) {
            throw IllegalArgumentException("queueSize should be > 0")
        }
    }

    companion object {
        private val LOG = Loggers.Logger(CompletableMessagePost::class)
    }

    @Volatile
    private var isCompleted = false
    private val completionLock = ReentrantLock()
    private val queue = ArrayBlockingQueue<() -> Unit>(queueSize)

    val isEmpty: Boolean
        get() = queue.isEmpty()

    /**
     * Already queued blocks are kept, so consumers can still run them after completion.
     */
    fun complete() {
        completionLock.withLock {
            this.isCompleted = true
        }
    }

    override fun post(block: () -> Unit) {

        // This check runs without the lock so a completed post fails cheaply; the check under the
        // lock decides races with complete().
        if (this.isCompleted) {
            throw CancellationException("CompletableMessagePost Completed")
        }
        this.completionLock.withLock {
            if (this.isCompleted) {
                throw CancellationException("CompletableMessagePost Completed")
            }
            // ArrayBlockingQueue.add throws IllegalStateException once queueSize blocks are
            // waiting.
            this.queue.add(block)
        }
    }

    suspend fun consumeAllMessages() {
        // With 600 queued and dispatchRate 256, the batches run 256, 256, 88, then 0, which ends
        // the loop.
        while (this.consumeMessages()) {
            yield()
        }
    }

    // Dispatches up to dispatchRate queued messages; returns true if any message was dispatched.
    fun consumeMessages(): Boolean {
        var isEmptyQueue = true
        for (i in 0 until this.dispatchRate) {
            val e = this.queue.poll() ?: break
            isEmptyQueue = false
            try {
                e.invoke()
            } catch (e: Throwable) {
                LOG.error("Unhandled Exception: $e", e)
            }
        }
        return !isEmptyQueue
    }

    fun consumeOneMessage(): Boolean {
        val e = this.queue.poll()
        if (e != null) {
            try {
                e.invoke()
            } catch (e: Throwable) {
                LOG.error("Unhandled Exception: $e", e)
            }
            return true
        }
        return false
    }
}
