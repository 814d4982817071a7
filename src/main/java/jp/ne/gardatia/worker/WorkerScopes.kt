package jp.ne.gardatia.worker

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job

// region WorkerScope関連

/**
 * ワーカ処理のコルーチンが継続可能な通常のスコープを構築する。
 * @param coroutineDispatcher 通常のコルーチンディスパッチャ
 * @param isExclusive サービスの呼び出しが排他的か(必ず順番に行われる状況になるとき true)
 * @param parent 親ジョブ
 * @param name ワーカーの名前
 */
fun createSimpleWorkerScope(
    coroutineDispatcher: CoroutineDispatcher,
    parent: Job,
    isExclusive: Boolean = false,
    name: String? = null
): WorkerScope {
    // The constructor takes name before isExclusive, unlike this function.
    return SimpleWorkerScope(coroutineDispatcher, parent, name, isExclusive)
}

/**
 * ワーカーの処理を取り消し、終了するまでサスペンドする。
 */
suspend fun WorkerScope.cancelAndJoin() {
    // Cancel first, or join would wait for work that may never finish.
    cancel()
    join()
}

// endregion WorkerScope関連
