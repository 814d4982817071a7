/*
 * Callbacks a progress dialog receives: per-token start, update and termination, a busy notice
 * carrying all active tokens with their args, and an idle notice with no arguments.
 */
package jp.ne.gardatia.android.dialog

interface ProgressDialogController {
    /**
     * アクセスタスク開始
     */
    fun onStartedProgress(sender: ProgressToken, args: ProgressArgs): Unit

    /**
     * 進捗
     */
    fun onUpdatedProgress(sender: ProgressToken, args: ProgressArgs): Unit

    /**
     * アクセスタスク終了
     */
    fun onTerminatedProgress(sender: ProgressToken, args: ProgressArgs): Unit

    /**
     * アクセスしているタスクあり
     */
    fun onBusy(sender: Sequence<ProgressToken>, args: Map<ProgressToken, ProgressArgs>): Unit

    /**
     * 非ブジー
     */
    fun onIdle(): Unit
}
