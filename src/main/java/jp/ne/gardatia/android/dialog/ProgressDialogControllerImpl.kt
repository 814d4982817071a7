package jp.ne.gardatia.android.dialog

import android.app.Activity
import android.support.v4.app.FragmentActivity
import jp.ne.gardatia.android.activitylist.WeakActivityToken

/**
 * アクティビティに ProgressDialogFragment を 1 つ出すコントローラ。
 * token は WeakActivityMap のキーで、このコントローラが保持している間は map から消えない。
 */
internal class ProgressDialogControllerImpl(activity: Activity, val token: WeakActivityToken) :
    ProgressDialogController by CompositeProgressDialogController(
        activity as FragmentActivity,
        ProgressDialogFragment.TAG,
        { title, message, _ -> ProgressDialogFragment.newInstance(title, message) })
