package jp.ne.gardatia.messagepost

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import jp.ne.gardatia.logger.Loggers

import kotlinx.coroutines.runBlocking

/**
 * While latched, and while unlatch() drains, posted blocks are queued. Otherwise they run at once on
 * the posting thread.
 */
class LatchedMessgaePost(queueSize: Int = 1024) : MessagePost() {
    companion object {
        private val LOG = Loggers.Logger(LatchedMessgaePost::class)
    }

    /**
     * Each drain pass runs up to queueSize messages. The queue capacity is the wrapped default.
     */
    private val wrapped = CompletableMessagePost(dispatchRate = queueSize)
    private val stateLock: ReentrantLock = ReentrantLock()

    @Volatile
    private var state: State = State.Unlatched

    val isLatched: Boolean
        get() = state == State.Latched

    override fun post(block: () -> Unit) {
        // The check and the enqueue share stateLock, so latch() and unlatch() cannot change state
        // between them. A block posted during the drain queues behind the older ones.
        this.stateLock.withLock {
            if(this.state != State.Unlatched) {
                this.wrapped.post(block)
                return
            }
        }

        try {
            block()
        } catch (e: Throwable) {
            LOG.error("Unhandled Exception: $e", e)
        }
    }

    fun latch() {
        this.stateLock.withLock {
            // Latching is refused while unlatch() drains the queue. A repeated latch is a no-op.
            if(state == State.Unlatching) {
                throw IllegalStateException("Could not latch while unlatching. (Reason: This operation will cause deadlock.)")
            }
            if(this.isLatched) {
                return
            }

            this.state = State.Latched
        }
    }

    fun unlatch() {
        this.stateLock.withLock {
            if(this.isLatched.not()) {
                return
            }
            this.state = State.Unlatching
        }

        // Drain the messages queued while latched before accepting direct dispatch again.
        try {
            // Blocks the caller until the queue is empty; the last check and the state change
            // share stateLock with post, so no block is left queued.
            runBlocking {
                do {
                    this@LatchedMessgaePost.wrapped.consumeAllMessages()
                } while (!this@LatchedMessgaePost.stateLock.withLock {
                    this@LatchedMessgaePost.wrapped.isEmpty.also { if (it) state = State.Unlatched }
                })
            }
        } catch (e: Throwable) {
            LOG.error("Unhandled Exception: $e", e)
        } finally {
            // Returns to Unlatched even if draining throws.
            this.state = State.Unlatched
        }
    }

    private enum class State {
        Unlatching,
        Unlatched,
        Latched,
    }
}
