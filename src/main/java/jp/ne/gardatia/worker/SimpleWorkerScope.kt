/*
 * Plain worker scope: service work runs on the injected dispatcher under a supervisor job that is
 * a child of parent, and cancel, join and isAvailable all delegate to that job. When no name is
 * given, one is drawn from a source shared by all instances of this class.
 */
package jp.ne.gardatia.worker

import jp.ne.gardatia.logger.Logger
import jp.ne.gardatia.logger.Loggers
import jp.ne.gardatia.namegen.NameWithCountSource

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * 一般的なワーカ。
 */
class SimpleWorkerScope(
    override val serviceDispatcher: CoroutineDispatcher,
    parent: Job,
    name: String?,
    isExclusive: Boolean
) : BaseWorker(), WorkerScope {

    companion object {
        /**
         * ロガー。
         */
        private val LOG = Loggers.Logger(SimpleWorkerScope::class)

        /**
         * ワーカーの名前ソース。
         */
        private val NAME_SRC = NameWithCountSource(SimpleWorkerScope::class)
    }

    /**
     * 複数のコルーチンでワーカを共有可能か。
     */
    override val isExclusive: Boolean = isExclusive

    /**
     * ワーカー固有の名称
     */
    override val name: String = name ?: NAME_SRC.next()

    /**
     * サービスを実行するジョブ
     */
    override val serviceJob: CompletableJob = SupervisorJob(parent)

    /**
     * ロガー
     */
    override val logger: Logger
        get() = LOG

    /**
     * サービスジョブを中断する。
     */
    override fun cancel() {
        serviceJob.cancel()
    }

    /**
     * サービスが廃棄処理完了するまで待機する。
     */
    override suspend fun join() {
        serviceJob.join()
    }

    /**
     * 本クラス固有のサービスに対するディスパッチが継続しているかどうか。
     */
    override fun isAvailable(): Boolean {
        return serviceJob.isActive
    }
}
