/*
 * Holds one state that moves from a start marker through T values to a terminal marker, changed
 * only by compare-and-set on here. Single-shot methods try one swap, and tryWalk(next) and
 * tryTerminate retry against whatever is current. The Suspending and Latching variants repeat one
 * from-to swap until it succeeds or the walker terminates.
 */
package jp.ne.gardatia.common

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlinx.coroutines.yield

class StateWalker<T : Any> {

    companion object {
        /**
         * The updater finds the field by the string "here" with type Any, so renaming or retyping
         * that field breaks class initialisation.
         */
        private val contentUpdater = AtomicReferenceFieldUpdater.newUpdater(
            StateWalker::class.java,
            Any::class.java,
            "here"
        )

        // Sentinels for the initial and the terminated state.
        private object START
        private object TERM
    }

    @Volatile
    private var here: Any = START

    val current: StateSpec<T> get() {
        val here = here
        return when {
            here === START -> StateSpec.OnStart
            here === TERM -> StateSpec.OnTerm
            else -> StateSpec.Just(@Suppress("UNCHECKED_CAST") (here as T))
        }
    }

    val isTerminated: Boolean get() = here === TERM

    /**
     * compareAndSet compares references, so from must be the very instance stored, not merely an
     * equal one.
     */
    private fun nTryWalk(from: Any, to: Any): Boolean = contentUpdater.compareAndSet(this, from, to)

    private tailrec fun nTryWalk(next: Any): Boolean {
        val here = here
        if (here === TERM) return false
        // A failed swap means another thread changed here after it was read, so the method rereads
        // it and tries again.
        return if (nTryWalk(here, next)) true else {
            Thread.yield()
            nTryWalk(next)
        }
    }

    private tailrec suspend fun nTryWalkSuspending(from: Any, to: Any): Boolean {
        // If here holds some other value, every attempt fails, so this keeps yielding until
        // another walk installs from or the walker terminates.
        if (here === TERM) return false
        return if (nTryWalk(from, to)) true else {
            yield()
            nTryWalkSuspending(from, to)
        }
    }

    private tailrec fun nTryWalkLatching(from: Any, to: Any): Boolean {
        if (here === TERM) return false
        return if (nTryWalk(from, to)) true else {
            Thread.yield()
            nTryWalkLatching(from, to)
        }
    }

    /**
     * Succeeds only while here still holds START.
     */
    fun tryStart(next: T) = nTryWalk(START, next)

    fun tryWalk(next: T) = nTryWalk(next)
    fun tryWalk(from: T, to: T) = nTryWalk(from, to)
    suspend fun tryWalkSuspending(from: T, to: T) = nTryWalkSuspending(from, to)

    fun tryWalkLatching(from: T, to: T) = nTryWalkLatching(from, to)

    fun tryTerminateFrom(from: T) = nTryWalk(from, TERM)
    fun tryTerminate() = nTryWalk(TERM)
    suspend fun tryTerminateSuspending(from: T) = nTryWalkSuspending(from, TERM)

    fun tryTerminateLatching(from: T) = nTryWalkLatching(from, TERM)
}
