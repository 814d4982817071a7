package jp.ne.gardatia.android.dialog

/**
 * これを実装した FragmentActivity は、再開している間、進行中の処理のプログレスダイアログを表示する。
 */
interface ProgressDialogControllerSource
