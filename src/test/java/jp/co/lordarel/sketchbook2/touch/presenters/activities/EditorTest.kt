package jp.co.lordarel.sketchbook2.touch.presenters.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.DialogFragment
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Button
import android.widget.EditText
import android.widget.ToggleButton
import java.io.File
import jp.co.lordarel.sketchbook2.touch.R
import jp.co.lordarel.sketchbook2.touch.awaitOnMain
import jp.co.lordarel.sketchbook2.touch.openEditor
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.fileselectors.DialogFileSelectorLocal
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.fileselectors.DialogWriteFileSelectorLocal
import jp.co.lordarel.sketchbook2.touch.presenters.views.widgets.WidgetFieldList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/**
 * The editor as the user works in it offline, opened from the main screen with the machine-model
 * picker first: fields added from the sub controller, selected, dragged and zoomed, deleted, saved
 * to and opened from local files; Logout and Quit close it.
 */
@RunWith(RobolectricTestRunner::class)
class EditorTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Main screen, Offline: the editor, whose machine-model picker shows first and is cancelled. */
    private fun openOffline(): EditFileActivity {
        val editor = openEditor(online = false).also { idle() }
        val picker = editor.shownAlert()
        assertEquals(editor.getString(R.string.title_machine_model_selector), shadowOf(picker).title)
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        return editor
    }

    /** The alert of the dialog fragment the editor shows now. */
    private fun EditFileActivity.shownAlert(): AlertDialog = awaitOnMain {
        supportFragmentManager.fragments.filterIsInstance<DialogFragment>().mapNotNull { it.dialog as? AlertDialog }.firstOrNull { it.isShowing }
    }

    private fun EditFileActivity.touch(vararg points: Pair<Float, Float>) {
        val preview = findViewById<View>(R.id.edit_preview_area)!!
        val t = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.size - 1 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            preview.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
        }
        idle()
    }

    private fun EditFileActivity.tap(x: Float, y: Float) = touch(x to y, x to y)

    private fun EditFileActivity.titles(): List<Button> {
        val list = findViewById<WidgetFieldList>(R.id.widgetFieldList)!!
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<Button>(R.id.field_list_item_title)!! }
    }

    private fun EditFileActivity.rows(): List<String> = titles().map { it.text.toString() }

    private fun EditFileActivity.awaitRows(count: Int): List<String> = awaitOnMain { rows().takeIf { it.size == count } }

    /** The row shown selected (red), or -1. */
    private fun EditFileActivity.selectedRow(): Int = titles().indexOfFirst { it.currentTextColor == Color.RED }

    private fun EditFileActivity.click(id: Int) = findViewById<View>(id)!!.performClick().also { idle() }

    private fun EditFileActivity.confirm() {
        shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Menu "save local file", [name] typed, OK. */
    private fun EditFileActivity.saveLocal(name: String) {
        shadowOf(this).clickMenuItem(R.id.menuSaveFileToLocal)
        val dialog = awaitOnMain { supportFragmentManager.fragments.filterIsInstance<DialogWriteFileSelectorLocal>().firstOrNull()?.let { (it as DialogFragment).dialog as AlertDialog? } }
        dialog.findViewById<EditText>(R.id.tboxFileName)!!.setText(name)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Menu "open local file", then the picker's row [name]. */
    private fun EditFileActivity.openLocal(name: String) {
        shadowOf(this).clickMenuItem(R.id.menuReadFileFromLocal)
        val picker = awaitOnMain { supportFragmentManager.fragments.filterIsInstance<DialogFileSelectorLocal>().firstOrNull()?.dialog }
        fun listIn(view: View): ListView? = view as? ListView
                ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { listIn(group.getChildAt(it)) } }
        val list = listIn(picker.window!!.decorView)!!
        list.performItemClick(null, (0 until list.adapter.count).first { list.adapter.getItem(it) == name }, 0)
        idle()
    }

    private fun latestMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    @Test
    fun subControllerAddsEachKindOfFieldAndDeletesOneOrAll() {
        val editor = openOffline()

        listOf(R.id.btnAddFieldTextNormal, R.id.btnAddFieldTextArc, R.id.btnAddFieldTextVertical,
                R.id.btnAddFieldQrCode, R.id.btnAddFieldBarcode).forEachIndexed { i, id ->
            editor.click(id)
            editor.tap(100f + 40 * i, 100f)
            assertFalse(editor.findViewById<ToggleButton>(id)!!.isChecked)
        }
        editor.click(R.id.btnCopyField)
        editor.tap(300f, 130f)
        val kinds = listOf("Text", "Text", "Text", "QR code", "DataMatrix", "DataMatrix")
        assertEquals(kinds.mapIndexed { i, k -> "%02d:%s".format(i + 1, k) }, editor.awaitRows(6))

        // One add mode at a time.
        editor.click(R.id.btnAddFieldTextArc)
        editor.click(R.id.btnAddFieldQrCode)
        assertFalse(editor.findViewById<ToggleButton>(R.id.btnAddFieldTextArc)!!.isChecked)

        editor.titles()[3].performClick()
        editor.click(R.id.btnClearField)
        editor.confirm()
        assertEquals(kinds.minus("QR code").mapIndexed { i, k -> "%02d:%s".format(i + 1, k) }, editor.awaitRows(5))

        editor.click(R.id.btnClearAllFields)
        editor.confirm()
        editor.awaitRows(0)
        editor.click(R.id.btnClearAllFields)
        assertEquals(editor.getString(R.string.msg_prease_load_file_and_try_again), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fieldsSelectFromListOrPreviewShowTheirValuesDragAndZoom() {
        val editor = openOffline()
        editor.click(R.id.btnAddFieldTextNormal)
        editor.tap(150f, 100f)
        editor.click(R.id.btnAddFieldQrCode)
        editor.tap(60f, 130f)
        editor.awaitRows(2)
        val box = editor.findViewById<View>(R.id.widgetEditParamsBox)!!
        val text = editor.findViewById<EditText>(R.id.tbox_param_text)!!

        // From the list: the QR field, its values in the property editor, which then closes.
        editor.titles()[1].performClick()
        idle()
        assertEquals(View.VISIBLE, box.visibility)
        assertEquals(1, editor.selectedRow())
        assertEquals("ABC123", text.text.toString())
        assertEquals("10.0", editor.findViewById<EditText>(R.id.tbox_param_height)!!.text.toString())
        editor.click(R.id.paramEditorCloseButton)
        idle()
        assertEquals(View.GONE, box.visibility)

        // From the preview: a tap on the text field (above and right of where it was placed).
        editor.tap(160f, 95f)
        assertEquals(0, editor.selectedRow())
        assertEquals(View.VISIBLE, box.visibility)
        editor.tap(20f, 20f)
        assertEquals(-1, editor.selectedRow())

        // Drag it 40 px down: the old spot misses, the new one hits.
        editor.tap(160f, 95f)
        editor.touch(160f to 95f, 160f to 105f, 160f to 115f, 160f to 125f, 160f to 135f)
        editor.tap(20f, 20f)
        editor.tap(160f, 80f)
        assertEquals(-1, editor.selectedRow())
        editor.tap(160f, 125f)
        assertEquals(0, editor.selectedRow())

        // Zoom in and out move the field away from that spot; reset brings it back.
        for ((button, row) in listOf(R.id.btn_zoom_in to -1, R.id.btn_zoom_reset to 0, R.id.btn_zoom_out to -1, R.id.btn_zoom_reset to 0)) {
            editor.tap(20f, 20f)
            editor.click(button)
            editor.tap(160f, 125f)
            assertEquals(row, editor.selectedRow())
        }
    }

    @Test
    fun localSaveNeedsANameRefusesSerialsOverwritesAcrossCaseAndReopens() {
        val editor = openOffline()
        val dir = File(Glb.I().localFileDirectory).also { it.mkdirs() }
        File(dir, "serial.ppg").writeText("[BASE]\nKishu=0\n" +
                "[FIELD1]\nddorg=LOT\nType=0\nX=10\nY=20\nHt=5\nPitch=2\nAspect=100\nmode=0x00000000\n" +
                "[FIELD2]\nddorg=@S[4-1]\nType=0\nX=10\nY=40\nHt=5\nPitch=2\nAspect=100\nmode=0x00000000\n")
        editor.openLocal("serial.ppg")
        editor.awaitRows(2)
        editor.saveLocal("Plate")
        assertEquals(editor.getString(R.string.msg_serialField_writeFileSelectorLocal), latestMessage())

        editor.titles()[1].performClick()
        editor.click(R.id.btnClearField)
        editor.confirm()
        editor.awaitRows(1)
        editor.click(R.id.btnAddFieldQrCode)
        editor.tap(200f, 100f)
        editor.awaitRows(2)
        editor.saveLocal("")
        assertEquals(editor.getString(R.string.msg_presenceName_writeFileSelectorLocal), latestMessage())
        editor.saveLocal("Plate")
        assertEquals(editor.getString(R.string.msg_file_saved_successfully), ShadowToast.getTextOfLatestToast())

        editor.click(R.id.btnAddFieldTextVertical)
        editor.tap(250f, 100f)
        editor.awaitRows(3)
        editor.saveLocal("PLATE")
        assertEquals(listOf("Plate.bppg", "serial.ppg"), dir.list()!!.sorted())

        editor.click(R.id.btnClearAllFields)
        editor.confirm()
        editor.awaitRows(0)
        editor.openLocal("Plate.bppg")
        assertEquals(listOf("01:Text", "02:QR code", "03:Text"), editor.awaitRows(3))
        assertEquals(editor.getString(R.string.msg_succeeded_to_read_file), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun logoutAndQuitCloseTheEditor() {
        for (item in listOf(R.id.menuSystemLogout, R.id.menuSystemQuit)) {
            val editor = openOffline()
            shadowOf(editor).clickMenuItem(item)
            assertTrue(editor.isFinishing)
        }
    }
}
