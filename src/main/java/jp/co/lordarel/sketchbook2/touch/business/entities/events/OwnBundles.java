/*
 * Builds Bundles that carry one message string under BUNDLE_VALUE and reads that string back, so
 * events and screens share one key.
 */
package jp.co.lordarel.sketchbook2.touch.business.entities.events;

import android.os.Bundle;

import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb;

/**
 * イベント・画面間で値を受け渡す Bundle の生成と読み出し
 */
public class OwnBundles {
    /** 値のキー */
    public static final String BUNDLE_VALUE = "jp.co.lordarel.sketchbook2.touch.BUNDLE_VALUE";

    /**
     * 文字列リソースのメッセージを持つ Bundle
     */
    public static Bundle genMsg(int resId) {
        Bundle bundle = new Bundle();
        // The resource is resolved when the Bundle is built, so the receiver gets finished text
        // rather than an id.
        bundle.putString(BUNDLE_VALUE, Glb.I().getString(resId));
        return bundle;
    }

    /**
     * 例外のメッセージを持つ Bundle
     */
    public static Bundle genException(Exception e) {
        Bundle bundle = new Bundle();
        // Throwable.toString gives the class name, followed by the message when there is one, not
        // the message alone.
        bundle.putString(BUNDLE_VALUE, e.toString());
        return bundle;
    }

    /**
     * Bundle が持つメッセージ
     */
    public static String getMsg(Bundle bundle) {
        return bundle.getString(BUNDLE_VALUE);
    }
}
