package jp.co.lordarel.communication

import jp.ne.gardatia.logger.Logger
import jp.ne.gardatia.worker.Worker
import jp.ne.gardatia.worker.WorkerScope

import kotlinx.coroutines.sync.Mutex

@Suppress("MemberVisibilityCanBePrivate", "unused")
abstract class CoroutineVirtualDevice(
    val name: String,
    val loopInterval: Long,
    worker: Worker
) : AutoCloseable {
    private val lock  = Mutex()
    protected val workerScope: WorkerScope = worker.createWorkerScope(name, true)
    /**
     * 仮想デバイスを開始する。<br />
     * 既に動作している場合、IllegalStateExceptionを投げる。
     * 処理は、ワーカースコープ内で実行される。<br />
     * autoCloseがtrueの場合、完了時にclose()を通じて本クラスのdisposeメソッドが呼び出される。<br />
     * クローズ中に発生したエラーはログに出力され、呼び出し元には投げられない。
     */
    suspend fun runSuspending(autoClose: Boolean = true) {
        // tryLock does not wait: a second call while a run is active throws at once, even from the
        // same thread; the lock is owned by no thread, so the run may resume on another.
        if (!lock.tryLock()) {
            throw IllegalStateException("Already Started")
        }
        try {
            workerScope.commit {
                setup()
                IntervalResumer(loopInterval).use { resumer ->
                    // 初回だけ直接呼び出して、その後は、Resumerに入る
                    loop()
                    while (true) {
                        resumer.awaitResume()
                        loop()
                    }
                }
            }
        } finally {
            // Runs even when setup or loop throws or the coroutine is cancelled. A close error is
            // only logged, and the original exception still propagates.
            if (autoClose) {
                try {
                    this.close()
                } catch (e: Throwable) {
                    logger.error("Unhandled Exception In dispose", e)
                }
            }
            // Unlocked after close, so no new run can start until disposal has finished.
            lock.unlock()
        }
    }
    /**
     * ワーカースコープをクローズする。<br />
     * 通常このメソッドを明示的には呼ばれず、前述のとおり、
     * runSuspendingの結果を使用して処理される。
     */
    open fun dispose() {
        workerScope.close()
    }

    /**
     * dispose()を呼ぶ。基本的にdispose()の使用を推奨するが、
     * コンストラクタなどでクローズをセットした場合、close()にすることに
     * より、クローズ動作が一貫され、隠ぺいされる。
     */
    final override fun close() {
        dispose()
    }

    /**
     * セットアップロジックを実装する。<br />
     * このメソッドは、loopメソッドの開始前に１回だけ呼ばれる。
     */
    protected abstract suspend fun setup()

    /**
     * ループインターバルごとに実行したい処理を実装する。<br />
     * このメソッドは、loopIntervalごとに１回呼ばれる。
     */
    protected abstract suspend fun loop()

    protected abstract val logger: Logger
}
