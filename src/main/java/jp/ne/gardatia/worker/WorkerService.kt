/*
 * Defines a worker that owns its threads and can be disposed, plus a factory that returns a
 * single-thread implementation built on BaseWorkerService.
 */
package jp.ne.gardatia.worker

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import jp.ne.gardatia.logger.Logger
import jp.ne.gardatia.logger.Loggers
import jp.ne.gardatia.namegen.NameWithCountSource

/**
 * 自前のスレッドを持つワーカ。廃棄すると処理中のジョブは中断され、スレッドは終了する。
 */
interface WorkerService : Worker {
    /**
     * 利用可能かどうか。
     */
    val isAvailable: Boolean

    /**
     * 廃棄処理を行い、完了するまでサスペンドする。
     */
    suspend fun disposeAndJoin()

    /**
     * 廃棄処理を行い、完了するまでブロックする。
     */
    fun dispose()
}

/**
 * 専用のスレッド 1 本で処理するワーカサービスを作る。
 */
fun WorkerService(): WorkerService = SingleThreadWorkerService()

private class SingleThreadWorkerService : BaseWorkerService() {

    companion object {
        private val LOG = Loggers.Logger(SingleThreadWorkerService::class)

        private val NAME_SRC = NameWithCountSource(WorkerService::class)
    }

    // Each instance takes the next name from the counter shared by all instances, such as
    // "WorkerService-1", and that name is also used for its thread.
    override val name: String = NAME_SRC.next()

    override val isExclusive: Boolean = false

    // All instances log through the single logger kept in the companion.
    override val logger: Logger
        get() = LOG

    // デーモンスレッドなので、廃棄し忘れてもプロセスの終了を妨げない
    override val actualExecutor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, name).apply { isDaemon = true }
    }
}
