package jp.co.lordarel.sketchbook2.touch

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import jp.co.lordarel.sketchbook2.touch.app.privatePreferenceKey
import jp.co.lordarel.sketchbook2.touch.data.mb.wifi.WifiCommunication
import jp.ne.gardatia.android.AppSystem
import machine.MachineStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * The README's start (`mvn -B test -Dtest=StartAppTest`): Robolectric plays Android. The machine stand-in listens
 * on 127.0.0.1 (port: -Dmachine.port, else a free one) and the app's machine-address setting points at it; then
 * Android's start: App, and the launcher activity that the manifest names. Prints the texts the screen shows
 * and saves a PNG of it as target/start-screen.png. The main screen shows the version and the connect button.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
class StartAppTest {
    @Test
    fun start() {
        val machine = MachineStandIn()
        val port = machine.startUdp(Integer.getInteger("machine.port", 0))
        println("Machine stand-in on 127.0.0.1:$port")
        AppSystem.getPreference(privatePreferenceKey).edit()
            .putString(WifiCommunication.KEY_MACHINE_HOST, "127.0.0.1")
            .putInt(WifiCommunication.KEY_MACHINE_PORT, port)
            .commit()

        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        ShadowLooper.idleMainLooper()

        assertEquals("1.0", activity.findViewById<TextView>(R.id.textMainMenuVersion)!!.text.toString())
        assertTrue(activity.findViewById<View>(R.id.btnConnection)!!.isShown)
        val screen = activity.window.decorView
        println("Screen of ${launcher.simpleName}:")
        printTexts(screen)
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/start-screen.png")
        machine.close()
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.javaClass.simpleName}: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
