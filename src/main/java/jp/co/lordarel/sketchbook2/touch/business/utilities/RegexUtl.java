/*
 * Regex and path string helpers: first-match group extraction with a freshly compiled pattern, and
 * appending a trailing slash or an extension only when it is absent.
 */
package jp.co.lordarel.sketchbook2.touch.business.utilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正規表現・パス文字列ユーティリティ
 */
public class RegexUtl {

    public static Matcher matcherOf(String regex, String text) {
        return Pattern.compile(regex).matcher(text);
    }

    /**
     * 最初に一致した箇所のグループの文字列 (一致しなければ null)
     */
    public static String extractMatchString(String regex, String text, int group) {
        Matcher m = matcherOf(regex, text);
        // Only the first match counts; a group index beyond the pattern's groups throws, and a
        // group that took no part in the match gives null.
        return m.find() ? m.group(group) : null;
    }

    /**
     * 末尾に "/" が無ければ付ける
     */
    public static String addDirectorySlash(String path) {
        return path.endsWith("/") ? path : path + "/";
    }

    /**
     * 拡張子 ex (例 ".ppg") で終わらなければ付ける (大文字小文字は区別しない)
     */
    public static String addEx(String ex, String name) {
        // Example: with ".ppg", "A.PPG" comes back unchanged and "A" becomes "A.ppg".
        return name.toLowerCase().endsWith(ex.toLowerCase()) ? name : name + ex;
    }
}
