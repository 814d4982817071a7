/*
 * Small system helpers: the platform line separator, pixels per millimetre from the screen's
 * horizontal density, a sleep that keeps interrupts visible, and a hex dump of bytes for logs.
 */
package jp.co.lordarel.sketchbook2.touch.business.utilities;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * システム関連ユーティリティ
 */
public class SysUtl {

    /**
     * 改行文字列
     */
    public static String rc() {
        return System.lineSeparator();
    }

    /**
     * 1ミリメートルあたりのピクセル数 (画面の横方向の実密度から)
     */
    public static float getPPM(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A millimetre is 1/25.4 inch, so an xdpi of 254 gives 10 pixels per millimetre.
        return metrics.xdpi / 25.4f;
    }

    /**
     * 指定ミリ秒待つ (割り込まれたら割り込み状態を戻して抜ける)
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so callers can still see it; the wait simply ends
            // early without an exception.
            Thread.currentThread().interrupt();
        }
    }

    public static void sleep(int millis) {
        sleep((long) millis);
    }

    /**
     * バイト列を16進の文字列に (ログ用) 例: {0x01, 0xAB} → "01 AB"
     */
    public static String strJoinBin(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) sb.append(' ');
            // Masking with 0xFF keeps negative bytes as two hex digits, so (byte) 0xAB gives "AB";
            // an empty array gives an empty string.
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
