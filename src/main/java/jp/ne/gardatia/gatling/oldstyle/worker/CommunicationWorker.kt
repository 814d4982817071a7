/*
 * Two process-wide workers, one for sending and one for receiving, each backed by its own single
 * daemon thread named after the worker.
 */
package jp.ne.gardatia.gatling.oldstyle.worker

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import jp.ne.gardatia.logger.Logger
import jp.ne.gardatia.logger.Loggers
import jp.ne.gardatia.worker.BaseWorkerService
import jp.ne.gardatia.worker.Worker

/**
 * 送信用と受信用のワーカー. それぞれ長寿命の 1 スレッドで動く.
 */
object CommunicationWorker {
    val sender: Worker = CommunicationWorkerService("CommunicationWorker.sender")
    val receiver: Worker = CommunicationWorkerService("CommunicationWorker.receiver")
}

private class CommunicationWorkerService(override val name: String) : BaseWorkerService() {
    override val actualExecutor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, name).apply { isDaemon = true }
    }
    override val logger: Logger = Loggers.Logger(CommunicationWorker::class)
    /**
     * A single-thread executor runs submitted tasks one at a time in submission order, which is
     * what isExclusive reports.
     */
    override val isExclusive: Boolean = true
}
