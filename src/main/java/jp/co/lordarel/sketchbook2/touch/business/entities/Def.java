package jp.co.lordarel.sketchbook2.touch.business.entities;

/**
 * アプリケーション共通の定数
 */
public class Def {
    /** 描画色: 茶 */
    public static final int MARKIN_BROWN = 0xFF804000;
    /** 描画色: 明るい茶 */
    public static final int MARKIN_BROWN_RIGHT = 0xFFD2B48C;
    /** 描画色: 青 */
    public static final int MEDIUM_BLUE = 0xFF0000CD;

    /** 機種モデルの BSD 既定値 */
    public static final boolean MB_MACHINE_MODEL_BSD_DEFAULT = false;
}
