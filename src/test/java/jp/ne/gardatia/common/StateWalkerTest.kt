package jp.ne.gardatia.common

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StateWalkerTest {
    private enum class State { DISCONNECT, CONNECTING, CONNECT }

    @Test
    fun walksOnlyFromTheHeldStateAndStopsForGoodOnceTerminated() {
        val walker = createStateWalker(State.DISCONNECT)
        assertEquals(StateSpec.Just(State.DISCONNECT), walker.current)
        assertFalse(walker.current.isStart || walker.current.isTerm)

        // A walk from a state that is not held fails and changes nothing.
        assertFalse(walker.tryWalk(State.CONNECT, State.DISCONNECT))
        assertTrue(walker.tryWalk(State.DISCONNECT, State.CONNECTING))
        assertEquals(State.CONNECTING, walker.current.value)
        // A walk to a state replaces whatever is held.
        assertTrue(walker.tryWalk(State.CONNECT))
        assertEquals(State.CONNECT, walker.current.value)

        assertFalse(walker.tryTerminateFrom(State.DISCONNECT))
        assertTrue(walker.tryTerminateFrom(State.CONNECT))
        assertTrue(walker.isTerminated)
        assertTrue(walker.current.isTerm)
        assertEquals(null, walker.current.value)
        assertFalse(walker.tryWalk(State.DISCONNECT))
        assertFalse(walker.tryTerminate())
        assertFalse(walker.tryWalkLatching(State.CONNECT, State.DISCONNECT))

        // Without a start state the walker is at its start until tryStart.
        val fresh = StateWalker<State>()
        assertTrue(fresh.current.isStart)
        assertFalse(fresh.tryWalk(State.DISCONNECT, State.CONNECT))
        assertTrue(fresh.tryStart(State.DISCONNECT))
        assertFalse(fresh.tryStart(State.CONNECT))
        assertEquals(State.DISCONNECT, fresh.current.value)
    }
}
