/*
 * Main-thread worker scope created on first use; SupervisorJob keeps one failing child from
 * cancelling the others.
 */
package jp.ne.gardatia.worker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * メインスレッドで処理するワーカスコープ。
 */
val mainWorkerScope: WorkerScope by lazy {
    createSimpleWorkerScope(Dispatchers.Main, SupervisorJob(), name = "main")
}
