package jp.co.lordarel.dev

import java.util.concurrent.Executors

import jp.ne.gardatia.worker.Worker
import jp.ne.gardatia.worker.createSimpleWorkerScope

import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher

object Workers {
    /**
     * The connection sensor and the excluder run here, on one daemon thread, so neither keeps the
     * process alive. One thread runs its work in order, so the worker is exclusive, and the scopes
     * the sensor and the excluder ask of it are plain ones on that thread.
     */
    val forConnectionManagement: Worker = createSimpleWorkerScope(
        Executors.newSingleThreadExecutor { r -> Thread(r, "ConnectionManagement").apply { isDaemon = true } }
            .asCoroutineDispatcher(),
        SupervisorJob(),
        isExclusive = true,
        name = "ConnectionManagement"
    )
}
