package jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.net.wifi.WifiManager
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import java.io.File
import jp.co.lordarel.sketchbook2.touch.R
import jp.co.lordarel.sketchbook2.touch.awaitOnMain
import jp.co.lordarel.sketchbook2.touch.disconnectFrom
import jp.co.lordarel.sketchbook2.touch.joinWifiTo
import jp.co.lordarel.sketchbook2.touch.openEditor
import jp.co.lordarel.sketchbook2.touch.toBackgroundAndBack
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb
import jp.co.lordarel.sketchbook2.touch.presenters.activities.EditFileActivity
import jp.co.lordarel.sketchbook2.touch.presenters.activities.MainActivity
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.fileselectors.DialogFileSelectorLocal
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.fileselectors.DialogFileSelectorMB
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.fileselectors.DialogWriteFileSelectorLocal
import jp.co.lordarel.sketchbook2.touch.presenters.views.widgets.WidgetFieldList
import machine.MachineStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/**
 * The screens' dialogs, each opened where the app opens it: the online/offline choice on the main
 * screen, and in the editor the
 * progress around a machine read, the local file picker and the app info.
 */
@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    private val machine = MachineStandIn()

    @After
    fun disconnect() = disconnectFrom(machine)

    /**
     * Runs the tasks queued on the main looper, such as the fragment transactions that show and
     * dismiss dialogs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The first attached fragment of type T, or null if there is none; used both to reach a dialog
     * and to prove it has closed.
     */
    private inline fun <reified T : DialogFragment> FragmentActivity.shown(): T? =
            supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    /**
     * The idle between the two clicks lets the selector's fragment attach, so its dialog exists
     * when the button is pressed.
     */
    private fun chooseMode(main: MainActivity, button: Int) {
        main.findViewById<Button>(R.id.btnConnection)!!.performClick()
        idle()
        (main.shown<DialogOnlineOfflineModeSelector>()!!.dialog as AlertDialog).getButton(button).performClick()
        idle()
    }

    /**
     * Depth-first search for the first ListView in a view tree; the pickers' lists are reached
     * only through their dialog windows.
     */
    private fun listViewIn(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { listViewIn(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun onlineWithWifiOffStaysWithAMessageElseAMachineReadRunsUnderProgress() {
        joinWifiTo(machine)
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The screen turns with the mode selector shown: the copy the framework re-creates closes.
        screen.get().findViewById<Button>(R.id.btnConnection)!!.performClick()
        idle()
        // recreate destroys the activity and builds a new one from its saved state, reproducing a
        // screen turn.
        val main = screen.recreate().get()
        idle()
        assertNull(main.shown<DialogOnlineOfflineModeSelector>())
        val wifi = main.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // With Wi-Fi off, the online choice must stop at a message and start no activity.
        wifi.setWifiEnabled(false)
        chooseMode(main, DialogInterface.BUTTON_POSITIVE)
        assertEquals(main.getString(R.string.msg_wifi_disabled), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertNull(shadowOf(main).nextStartedActivity)

        wifi.setWifiEnabled(true)
        chooseMode(main, DialogInterface.BUTTON_POSITIVE)
        val intent = awaitOnMain { shadowOf(main).nextStartedActivity }
        // Built from the very intent the main screen started, so it carries whatever the online
        // choice put in it.
        val editor = Robolectric.buildActivity(EditFileActivity::class.java, intent).setup().get()

        shadowOf(editor).clickMenuItem(R.id.menuReadFileFromMB)
        idle()
        // Progress is up right after the menu click and gone once the machine's file selector has
        // appeared.
        assertNotNull(editor.shown<DialogProgress>())
        awaitOnMain { editor.shown<DialogFileSelectorMB>() }
        assertNull(editor.shown<DialogProgress>())
    }

    @Test
    fun localFilePickersListAFolderOpenThePickedFileAndOutliveTheBackground() {
        val editor = openEditor(online = false).also { idle() }
        val folder = File(Glb.I().localFileDirectory, "lot")
        folder.mkdirs()
        // The single [FIELD1] section is why the field list must end with exactly one child.
        File(folder, "plate.ppg").writeText(
                "[BASE]\nKishu=0\n[FIELD1]\nddorg=ABC\nType=0\nX=10\nY=20\nHt=5\nPitch=2\nAspect=100\nmode=0x00000000\n")

        shadowOf(editor).clickMenuItem(R.id.menuReadFileFromLocal)
        idle()
        val picker = editor.shown<DialogFileSelectorLocal>()!!.dialog!!
        var list = listViewIn(picker.window!!.decorView)!!
        // Picks a row by its label and names all rows if the label is missing. It reads the
        // variable list on each call, so reassigning list later points it at the save dialog's
        // picker.
        fun click(label: String) {
            val rows = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
            assertTrue("$label in $rows", label in rows)
            list.performItemClick(null, rows.indexOf(label), 0)
            idle()
        }
        // Folders are listed with a trailing slash; entering one sets the picker's title to the
        // folder path.
        click("lot/")
        assertEquals(folder.path, shadowOf(picker).title.toString())
        // The picker's listener travels in the saved state when the app goes to the background.
        toBackgroundAndBack(editor)
        // After the background round trip, the pick must still reach the editor: the picker closes
        // and the read goes on.
        click("plate.ppg")
        assertNull(editor.shown<DialogFileSelectorLocal>())

        val fieldList = editor.findViewById<WidgetFieldList>(R.id.widgetFieldList)!!
        awaitOnMain { (fieldList.childCount == 1 && editor.shown<DialogProgress>() == null).takeIf { it } }
        assertEquals(editor.getString(R.string.msg_succeeded_to_read_file), ShadowToast.getTextOfLatestToast())

        // So does the folder picker of the local save dialog.
        shadowOf(editor).clickMenuItem(R.id.menuSaveFileToLocal)
        idle()
        val save = (editor.supportFragmentManager.fragments.filterIsInstance<DialogWriteFileSelectorLocal>().single() as DialogFragment).dialog!!
        save.findViewById<Button>(R.id.btnShowFileSelector)!!.performClick()
        idle()
        val folders = editor.shown<DialogFileSelectorLocal>()!!.dialog as AlertDialog
        list = listViewIn(folders.window!!.decorView)!!
        toBackgroundAndBack(editor)
        click("lot/")
        // The positive button hands the folder the picker has entered to the save dialog's
        // directory box.
        folders.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(folder.path, save.findViewById<EditText>(R.id.tboxDirectoryPath)!!.text.toString())
    }

    @Test
    fun appInfoShowsTheVersion() {
        val editor = openEditor(online = false).also { idle() }
        shadowOf(editor).clickMenuItem(R.id.menuAppInfos)
        idle()
        val message = shadowOf(editor.shown<DialogAppInfos>()!!.dialog as AlertDialog).message.toString()
        // The expected text formats version 1.0 into the same label resource.
        assertEquals(editor.getString(R.string.label_app_infos_version, "1.0"), message)
    }
}
