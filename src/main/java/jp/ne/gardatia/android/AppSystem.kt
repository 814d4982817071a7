/*
 * Singleton that holds the injected App and default preference key, offers resource and preference
 * lookups built on them, and turns process lifecycle events into foreground and background
 * listener calls. inject must run first, since every lookup, the lazy preference and the lifecycle
 * hookup read the injected app. Once injected, a process start fires onAppForeground and a process
 * stop fires onAppBackground. The other lifecycle events are only logged.
 */
package jp.ne.gardatia.android

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ProcessLifecycleOwner
import android.content.Context.MODE_PRIVATE
import android.support.annotation.StringRes
import jp.co.lordarel.sketchbook2.touch.app.App
import jp.ne.gardatia.android.preference.AndroidPreference
import jp.ne.gardatia.android.preference.AndroidPreferenceKey
import jp.ne.gardatia.common.injectable
import jp.ne.gardatia.listener.Listener
import jp.ne.gardatia.logger.Logger
import jp.ne.gardatia.logger.LoggerFactory
import jp.ne.gardatia.worker.mainWorkerScope
import kotlinx.coroutines.Deferred

object AppSystem : LifecycleObserver{
    private val log: Logger by lazy { LoggerFactory.getLogger(AppSystem::class.java) }

    /**
     * Assigned only through inject.
     */
    var app by injectable<App>()
        private set

    var defaultPreferenceKey by injectable<AndroidPreferenceKey>()
        private set

    val activityLifecycleEventSource = ActivityLifecycleEventSource()

    /**
     * Built on first access from defaultPreferenceKey, so that access must come after inject.
     * After that it keeps the same instance.
     */
    val preference: AndroidPreference by lazy {
        getPreference(defaultPreferenceKey)
    }

    val onAppForeground = Listener<AppSystem, Unit>()
    val onAppBackground = Listener<AppSystem, Unit>()

    /**
     * Both fields are set before onAppInjected because addObserver can replay the current
     * lifecycle events at once, and the callbacks then need a usable app.
     */
    fun inject(app: App, defaultPreferenceKey: AndroidPreferenceKey) {
        this.app = app
        this.defaultPreferenceKey = defaultPreferenceKey

        onAppInjected()
    }

    @JvmStatic
    fun runOnMain(block: () -> Unit): Deferred<Unit> = mainWorkerScope.undertake(null) {
        block()
    }

    @JvmStatic
    fun getString(@StringRes id: Int): String = app.getString(id)

    @JvmStatic
    fun getResourceEntryName(id: Int): String = app.resources.getResourceEntryName(id)

    @JvmStatic
    fun getPreference(key: AndroidPreferenceKey): AndroidPreference = AndroidPreference(
            app.getSharedPreferences(key.key, MODE_PRIVATE)
    )

    private fun onAppInjected() {
        // Observes the process-wide lifecycle, not a single activity.
        ProcessLifecycleOwner.get().let {
            it.lifecycle.addObserver(this)
        }

        app.registerActivityLifecycleCallbacks(activityLifecycleEventSource)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun callbackOnAppCreate() {
        log.trace("callbackOnAppCreate")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun callbackOnAppStart() {
        log.trace("callbackOnAppStart")

        log.trace("Call On Foreground")
        onAppForeground(this, Unit)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun callbackOnAppResume() {
        log.trace("callbackOnAppResume")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun callbackOnAppPause() {
        log.trace("callbackOnAppPause")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun callbackOnAppStop() {
        log.trace("callbackOnAppStop")

        log.trace("Call On Background")
        onAppBackground(this, Unit)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun callbackOnAppDestroy() {
        log.trace("callbackOnAppDestroy")
    }
}
