package jp.ne.gardatia.worker

/**
 * 親のワーカから切り出した、まとめて中断できるワーカ。
 */
interface WorkerScope : Worker, AutoCloseable {
    /**
     * サービスジョブを中断する。
     */
    fun cancel()

    /**
     * サービスが廃棄処理完了するまで待機する。
     */
    suspend fun join()

    /**
     * 本クラス固有のサービスに対するディスパッチが継続しているかどうか。
     */
    fun isAvailable(): Boolean

    /**
     * クローズはサービスジョブの中断。
     */
    override fun close() = cancel()
}
