package jp.ne.gardatia.worker

import java.util.Collections
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class ExclusiveWorkerScopeTest {

    @Test
    fun exclusiveScopeRunsCommitsOneAtATimeInOrderUntilCancelled() = runBlocking {
        // Threads of Dispatchers.Default would run the blocks side by side but for the scope.
        val parent = createSimpleWorkerScope(Dispatchers.Default, SupervisorJob())
        try {
            val scope = parent.createWorkerScope("exclusive", true)
            assertTrue(scope is ExclusiveWorkerScope)
            assertTrue(scope.isAvailable())

            // Commits from many threads at once never overlap, and each caller gets its own result.
            val running = AtomicInteger()
            val maxRunning = AtomicInteger()
            val results = (1..16).map { i ->
                async(Dispatchers.Default) {
                    scope.commit {
                        maxRunning.accumulateAndGet(running.incrementAndGet(), ::maxOf)
                        Thread.sleep(2)
                        running.decrementAndGet()
                        i * 10
                    }
                }
            }.awaitAll()
            assertEquals((1..16).map { it * 10 }, results)
            assertEquals(1, maxRunning.get())

            // Work handed over in sequence runs in that sequence.
            val order = Collections.synchronizedList(ArrayList<Int>())
            (1..10).map { i -> scope.undertake(null) { order.add(i) } }.awaitAll()
            assertEquals((1..10).toList(), order)
            // The caller's job, once completed itself, completes when the work handed over is done.
            val caller = Job()
            assertEquals(7, scope.undertake(caller) { 7 }.await())
            caller.complete()
            assertNotNull(withTimeoutOrNull(10_000) { caller.join() })

            scope.cancel()
            assertFalse(scope.isAvailable())
            try {
                scope.commit { fail("a cancelled scope ran a commit") }
                fail("commit on a cancelled scope returned")
            } catch (expected: CancellationException) {
            }
        } finally {
            parent.cancelAndJoin()
        }
    }
}
