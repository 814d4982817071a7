package jp.ne.gardatia.android.dialog

import jp.ne.gardatia.android.AndroidText

/**
 * 進捗の通知内容。
 * @param message 表示するメッセージ
 * @param rate 進捗率 (0..1)
 * @param isStart 開始の通知か
 */
class ProgressArgs(val message: AndroidText, val rate: Float, val isStart: Boolean)
