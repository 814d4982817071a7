package jp.ne.gardatia.worker

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

/**
 * コルーチンの処理を引き受けるワーカ。
 */
interface Worker {
    /**
     * ワーカー固有の名称
     */
    val name: String

    /**
     * サービスの呼び出しが排他的か(必ず順番に行われる状況になるとき true)
     */
    val isExclusive: Boolean

    /**
     * block をワーカで実行し、その結果が出るまでサスペンドする。
     * @param asSupervisor block の子の失敗が兄弟を中断しないか
     */
    suspend fun <R> commit(asSupervisor: Boolean = false, block: suspend CoroutineScope.() -> R): R

    /**
     * block をワーカで実行し、直ちに結果の Deferred を返す。
     * @param propagateTo 終了を伝え合うジョブ(null なら独立)
     * @param asSupervisor block の子の失敗が兄弟を中断しないか
     */
    fun <R> undertake(propagateTo: Job?, asSupervisor: Boolean = false, block: suspend CoroutineScope.() -> R): Deferred<R>

    /**
     * このワーカで処理するスコープを作る。
     * @param shouldExclusive 投入された処理を順次実行するスコープにするか
     */
    fun createWorkerScope(name: String, shouldExclusive: Boolean = false): WorkerScope
}
