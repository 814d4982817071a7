/*
 * Forwards the resume, pause and save-instance-state callbacks of activities to three Listener
 * fields. Each gets the activity and either Unit or the outgoing Bundle. The other four lifecycle
 * callbacks do nothing.
 */
package jp.ne.gardatia.android

import android.app.Activity
import android.app.Application
import android.os.Bundle
import jp.ne.gardatia.listener.Listener

/**
 * アクティビティのライフサイクルをリスナーへ流す。
 */
class ActivityLifecycleEventSource : Application.ActivityLifecycleCallbacks {
    val onResumed = Listener<Activity, Unit>()
    val onPaused = Listener<Activity, Unit>()
    val onSaveInstanceState = Listener<Activity, Bundle>()

    override fun onActivityResumed(activity: Activity) = onResumed(activity, Unit)

    override fun onActivityPaused(activity: Activity) = onPaused(activity, Unit)

    /**
     * Listeners receive the Bundle the framework is about to save, so they can write into it.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = onSaveInstanceState(activity, outState)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
