package jp.co.lordarel.dev

import java.util.concurrent.Executors

import jp.ne.gardatia.worker.Worker
import jp.ne.gardatia.worker.createSimpleWorkerScope

import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher

object Workers {
    /**
     * The connection sensor and the excluder run here, on one daemon thread, so neither keeps the
     * process alive.
     */
    val forConnectionManagement: Worker = createSimpleWorkerScope(
        Executors.newSingleThreadExecutor { r -> Thread(r, "ConnectionManagement").apply { isDaemon = true } }
            .asCoroutineDispatcher(),
        SupervisorJob(),
        name = "ConnectionManagement"
    )
}
