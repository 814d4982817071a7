package jp.co.lordarel.sketchbook2.touch

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.test.platform.app.InstrumentationRegistry
import java.time.Duration
import jp.co.lordarel.communication.SoftwareConnectionState
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.GlobalMBCommunication
import jp.co.lordarel.sketchbook2.touch.data.mb.wifi.WifiCommunication
import jp.co.lordarel.sketchbook2.touch.presenters.activities.EditFileActivity
import jp.co.lordarel.sketchbook2.touch.presenters.activities.MainActivity
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.fileselectors.DialogFileSelectorLocal
import jp.ne.gardatia.android.AppSystem
import machine.MachineStandIn
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWifiInfo

// The steps a user takes that the app's tests share.

/** Runs the main looper, its clock moving with real time, until [value] gives one. */
fun <T> awaitOnMain(timeoutMillis: Long = 30_000, value: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMillis
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        value()?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/** The alert dialog that shows now. */
fun shownDialog(): AlertDialog = awaitOnMain { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }

/** Wi-Fi on and joined, and the machine-address setting pointing at [machine] on 127.0.0.1. */
fun joinWifiTo(machine: MachineStandIn) {
    val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
    wifi.setWifiEnabled(true)
    val info = ShadowWifiInfo.newInstance()
    shadowOf(info).setNetworkId(1)
    shadowOf(wifi).setConnectionInfo(info)
    AppSystem.preference.edit()
        .putString(WifiCommunication.KEY_MACHINE_HOST, "127.0.0.1")
        .putInt(WifiCommunication.KEY_MACHINE_PORT, machine.startUdp(Integer.getInteger("machine.port", 0)))
        .commit()
}

/** Ends the link and stops [machine]; returns when the link's loss has reached the exclusion, so the next test's link is not taken for this one. */
fun disconnectFrom(machine: MachineStandIn) {
    GlobalMBCommunication.disableExclusionBlocking()
    GlobalMBCommunication.closeBlocking()
    machine.close()
    awaitOnMain { (GlobalMBCommunication.connectionExcluder.connectionState == SoftwareConnectionState.UNAVAILABLE).takeIf { it } }
}

/** Main screen, its connect button, then Online ([online]) or Offline: the editor that opens. */
fun openEditor(online: Boolean): EditFileActivity = openEditorScreen(online).get()

/** As [openEditor], with the editor's controller, which can turn the screen. */
fun openEditorScreen(online: Boolean): ActivityController<EditFileActivity> {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.findViewById<View>(R.id.btnConnection)!!.performClick()
    shownDialog().getButton(if (online) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
    val intent = awaitOnMain { shadowOf(main).nextStartedActivity }
    return Robolectric.buildActivity(EditFileActivity::class.java, intent).setup()
}

/** In the editor, menu "open local file", then the local file picker's row [name]. */
fun openLocalFile(editor: EditFileActivity, name: String) {
    shadowOf(editor).clickMenuItem(R.id.menuReadFileFromLocal)
    val picker = awaitOnMain { editor.supportFragmentManager.fragments.filterIsInstance<DialogFileSelectorLocal>().firstOrNull()?.dialog }
    fun listIn(view: View): ListView? = view as? ListView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { listIn(group.getChildAt(it)) } }
    val list = listIn(picker.window!!.decorView)!!
    list.performItemClick(null, (0 until list.adapter.count).first { list.adapter.getItem(it) == name }, 0)
}

/** The app goes to the background and back: [activity] stops and its saved state is written to a parcel, as Android does; then it returns. */
fun toBackgroundAndBack(activity: Activity) {
    val instrumentation = InstrumentationRegistry.getInstrumentation()
    val state = Bundle()
    instrumentation.callActivityOnPause(activity)
    instrumentation.callActivityOnStop(activity)
    instrumentation.callActivityOnSaveInstanceState(activity, state)
    Parcel.obtain().apply { writeBundle(state) }.recycle()
    instrumentation.callActivityOnRestart(activity)
    instrumentation.callActivityOnStart(activity)
    instrumentation.callActivityOnResume(activity)
}
