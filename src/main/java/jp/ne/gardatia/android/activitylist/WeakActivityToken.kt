/*
 * The token never keeps the activity alive, so callers must handle a null read.
 */
package jp.ne.gardatia.android.activitylist

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * アクティビティを弱参照で指すキー。アクティビティが回収されると activity は null。
 */
internal class WeakActivityToken(activity: Activity) {
    private val ref = WeakReference(activity)

    val activity: Activity?
        get() = ref.get()
}
