/*
 * Checks that a CoroutineVirtualDevice rejects a second run while the first is still active, even
 * when both calls come from the same thread.
 */
package jp.co.lordarel.communication

import jp.ne.gardatia.logger.Loggers
import jp.ne.gardatia.worker.cancelAndJoin
import jp.ne.gardatia.worker.createSimpleWorkerScope
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test

class CoroutineVirtualDeviceTest {

    @Test(timeout = 30_000)
    fun aSecondRunIsRejectedEvenFromTheThreadOfTheFirst() = runBlocking {
        val parent = createSimpleWorkerScope(Dispatchers.Default, SupervisorJob())
        val started = CompletableDeferred<Unit>()
        val device = object : CoroutineVirtualDevice("device", 10, parent) {
            override val logger = Loggers.Logger(CoroutineVirtualDeviceTest::class)
            // setup signals that the first run has begun and then suspends until cancelled, which
            // keeps the first run active.
            override suspend fun setup() { started.complete(Unit); awaitCancellation() }
            override suspend fun loop() {}
        }
        try {
            // Both runs start on runBlocking's one thread.
            val first = launch { device.runSuspending() }
            started.await()
            // The timeout keeps the test from hanging if the second run is accepted; runCatching
            // captures the failure so its message can be checked.
            val second = runCatching { withTimeout(1_000) { device.runSuspending(false) } }
            assertEquals("Already Started", second.exceptionOrNull()?.message)
            first.cancelAndJoin()
        } finally {
            // Cancelling the parent in finally releases the scope even when an assertion fails.
            parent.cancelAndJoin()
        }
    }
}
