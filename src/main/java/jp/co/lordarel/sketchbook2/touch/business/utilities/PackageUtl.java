/*
 * Looks up this app's own PackageInfo with no extra flags, returning null when the package manager
 * does not know the name, so callers must handle null.
 */
package jp.co.lordarel.sketchbook2.touch.business.utilities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * パッケージ情報ユーティリティ
 */
public class PackageUtl {

    /**
     * このアプリのパッケージ情報 (取得できなければ null)
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
