/*
 * Sets up the application process. Logging is configured while the base context is attached, and
 * the binder library, AppSystem and the progress dialog API are set up when the app is created.
 * The class also registers itself to receive activity lifecycle callbacks and uses only the
 * creation callback, which keeps every activity's screen on.
 */
package jp.co.lordarel.sketchbook2.touch.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication
import android.view.WindowManager
import gueei.binding.Binder
import jp.ne.gardatia.android.AppSystem
import jp.ne.gardatia.android.dialog.startProgressDialogAPI

/**
 * アプリケーションクラス
 */
class App : MultiDexApplication(), Application.ActivityLifecycleCallbacks {
    /**
     * context設定時にマルチデックスをインストール
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)

        // Running this here, before onCreate, means anything logged during startup already goes
        // through the configured log4j setup.
        Log4jConfig.configure()
    }

    /**
     * 生成時処理
     */
    override fun onCreate() {
        super.onCreate()

        Binder.init(this)

        // システム情報を初期化
        AppSystem.inject(this, privatePreferenceKey)

        // Registering here covers every activity created after onCreate, so onActivityCreated
        // below runs for each of them.
        registerActivityLifecycleCallbacks(this)

        AppSystem.startProgressDialogAPI()
    }

    /**
     * アクティビティ生成時処理
     *
     * @param activity                   : 生成されたアクティビティ
     * @param savedInstanceState：前回保存された状態
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Applied per activity window, so the screen stays on while any activity of this app is in
        // front.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * デストロイ時処理
     *
     * @param activity : 対象のアクティビティ
     */
    override fun onActivityDestroyed(activity: Activity) {

    }

    /**
     * ポーズ時処理
     *
     * @param activity : 対象のアクティビティ
     */
    override fun onActivityPaused(activity: Activity) {

    }

    /**
     * レジューム時処理
     *
     * @param activity : 対象のアクティビティ
     */
    override fun onActivityResumed(activity: Activity) {

    }

    /**
     * インスタンスの状態記録時処理
     *
     * @param activity           : 対象のアクティビティ
     * @param outState：インスタンスの状態
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    /**
     * 開始時処理
     *
     * @param activity : 開始されたアクティビティ
     */
    override fun onActivityStarted(activity: Activity) {

    }

    /**
     * ストップ時処理
     *
     * @param activity : 対象のアクティビティ
     */
    override fun onActivityStopped(activity: Activity) {

    }
}
