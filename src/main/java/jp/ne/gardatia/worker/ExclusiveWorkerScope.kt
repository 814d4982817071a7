/*
 * Runs service work through a CompletableMessagePost: a loop coroutine, launched on
 * parentDispatcher under parent, takes one message per pass without end. serviceJob is a
 * supervisor child of that loop job, so it is cancelled when parent cancels the loop and also by
 * the loop's finally block. cancel, join and isAvailable all act on serviceJob.
 */
package jp.ne.gardatia.worker

import jp.ne.gardatia.logger.Logger
import jp.ne.gardatia.logger.Loggers
import jp.ne.gardatia.messagepost.CompletableMessagePost
import jp.ne.gardatia.namegen.NameWithCountSource

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/**
 * 順次スコープ。
 * @param parentDispatcher 全ワーカーが参加するコルーチンスコープのコルーチンディスパッチャ
 * @param name ワーカーの名称(null可)
 */
class ExclusiveWorkerScope(
    val parentDispatcher: CoroutineDispatcher,
    parent: Job,
    name: String?
) : BaseWorker(), WorkerScope {

    companion object {
        /**
         * ロガー。
         */
        private val LOG = Loggers.Logger(ExclusiveWorkerScope::class)

        /**
         * ワーカーの名前ソース。
         */
        private val NAME_SRC = NameWithCountSource(ExclusiveWorkerScope::class)
    }

    /**
     * ワーカー固有の名称
     */
    override val name: String = name ?: NAME_SRC.next()

    /**
     * サービスの起動で使用するコルーチンディスパッチャ
     */
    override val serviceDispatcher = CompletableMessagePost(32)

    /**
     * 自身がループに参加するジョブ
     */
    private val loopJob: Job = CoroutineScope(parentDispatcher+parent).launch {
        try {
            yield() // じゃなきゃこのコルーチンはスタックする
            // observe never returns normally, so the finally block runs only when observe throws,
            // including on cancellation.
            observe()
        } finally {
            withContext(NonCancellable) {
                serviceJob.cancel() // ループが終了したのでサービスジョブも中断する
            }
        }
    }

    /**
     * サービスを実行するジョブ
     * * ループジョブの子として生成する。
     */
    override val serviceJob by lazy {
        // Lazy so the supervisor job is created only after loopJob has been assigned, with loopJob
        // as its parent.
        SupervisorJob(loopJob)
    }

    /**
     * ロガー
     */
    override val logger: Logger
        get() = LOG

    /**
     * 複数のコルーチンでワーカを共有可能か。
     * * ただし、実装クラスではこの値の如何にかかわらず、必ずワーカの処理は暗黙に直列化される。
     * * 上記は通常のワーカと違い、順次スコープで投入されたジョブは順次で処理されなければならないため。
     */
    override val isExclusive: Boolean
        get() {
            // Fixed to true, whatever the caller wants.
            return true
        }

    /**
     * サービスジョブを中断する。
     */
    override fun cancel() {
        // Cancels serviceJob and its children; loopJob is its parent, and this call does not
        // cancel it.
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
        // False once serviceJob is cancelled or completed.
        return serviceJob.isActive
    }

    /**
     * 自身がキューイングしているすべてのmessageを順次消費する無限ループ。
     */
    internal suspend fun observe() {
        while (true) {
            serviceDispatcher.consumeOneMessage()
            yield() // 他のコルーチンに実行機会を譲る
        }
    }
}
