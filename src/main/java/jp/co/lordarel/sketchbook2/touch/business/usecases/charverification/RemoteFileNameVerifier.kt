/*
 * Checks remote file names against an ASCII whitelist of letters, digits, space, hyphen,
 * underscore and dot, and formats a message listing those allowed characters.
 */
package jp.co.lordarel.sketchbook2.touch.business.usecases.charverification

object RemoteFileNameVerifier {
    // 使用可能文字を英数字 スペース ハイフン アンダーバー ドットのみとする。
    // (?!xxx) は0幅の否定先読み。つまり、日本語など１バイト以上の文字を想定。
    // .は１文字にマッチするので、使用可能文字以外が１文字でもあれば検出される。
    val regexForDetectingInvalidChar = Regex("(?![a-zA-Z0-9 \\-_.]).")

    fun validate(name: String): Boolean {
        // 使用不可の文字が１個も含まれていない時のみ true を返す。
        return !regexForDetectingInvalidChar.containsMatchIn(name)
    }

    /**
     * Fills the format's five slots in order: lowercase range, uppercase range, digits, symbols,
     * then spaceL.
     */
    fun ToStringAvailableChar(format: String, spaceL: String): String {
        return String.format(format, "a~z", "A~Z", "0~9", "-_.", spaceL)
    }
}
