package jp.co.lordarel.sketchbook2.touch.business.utilities;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * 文字列ユーティリティ
 */
public class StrUtl {

    /** 装置のファイル名マップの1件の文字数 */
    private static final int MB_FILE_NAME_LENGTH = 16;

    /** ファイル名マップの名前の頭 "F" + 3桁 + "_" */
    private static final Pattern MB_FILE_NAME_HEADER = Pattern.compile("^F[0-9]{3}_");

    /**
     * 装置のファイル名マップへ書く名前 "F" + ファイルNo(3桁) + "_" + 名前 の16バイト (1文字1バイト、余りは0)。
     * ファイルNo はインデックス + 1 (一覧の表示と同じ)。例: (6, "LOG") → "F007_LOG" + 0 × 8
     */
    public static byte[] convMBFileName(int fileIndex, String fileName) {
        byte[] src = String.format("F%03d_%s", fileIndex + 1, fileName).getBytes(StandardCharsets.US_ASCII);
        byte[] dst = new byte[MB_FILE_NAME_LENGTH];
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
        return dst;
    }

    /**
     * 装置から読んだファイル名マップの名前から頭 "F%03d_" を除く。例: "F007_LOG" → "LOG"
     */
    public static String formatMBFileName(String fileName) {
        return MB_FILE_NAME_HEADER.matcher(fileName).replaceFirst("");
    }
}
