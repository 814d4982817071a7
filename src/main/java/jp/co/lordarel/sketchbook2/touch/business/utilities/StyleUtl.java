/*
 * Picks the platform Material light alert-dialog theme on API 21 and above, and the Holo light
 * dialog theme below it.
 */
package jp.co.lordarel.sketchbook2.touch.business.utilities;

import android.os.Build;

/**
 * スタイル関連ユーティリティ
 */
public class StyleUtl {

    /**
     * OSのバージョンに合ったダイアログのテーマ
     */
    public static int versionStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return android.R.style.Theme_Material_Light_Dialog_Alert;
        }
        return android.R.style.Theme_Holo_Light_Dialog;
    }
}
