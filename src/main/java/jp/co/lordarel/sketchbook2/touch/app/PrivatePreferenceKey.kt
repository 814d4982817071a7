package jp.co.lordarel.sketchbook2.touch.app

import jp.ne.gardatia.android.preference.AndroidPreferenceKey

/**
 * 名前空間
 */
private const val NAME_SPACE = "jp.co.lordarel.sketchbook2.touch.app"

/**
 * 内部設定の場合
 */
val privatePreferenceKey = AndroidPreferenceKey.create(NAME_SPACE + ".PRIVATE")
