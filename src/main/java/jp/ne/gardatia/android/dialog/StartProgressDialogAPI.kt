package jp.ne.gardatia.android.dialog

import jp.ne.gardatia.android.AppSystem

/**
 * プログレスダイアログ API を起動する。AppSystem.inject の後に呼ぶ。
 */
fun AppSystem.startProgressDialogAPI() = ProgressDialogAPI.activate(this)
