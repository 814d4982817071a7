package jp.co.lordarel.sketchbook2.touch.presenters.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.DialogFragment
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ToggleButton
import jp.co.lordarel.sketchbook2.touch.R
import jp.co.lordarel.sketchbook2.touch.awaitOnMain
import jp.co.lordarel.sketchbook2.touch.openEditor
import jp.co.lordarel.sketchbook2.touch.presenters.views.widgets.WidgetFieldList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The editor as the user works in it offline: its sub controller adds fields where the preview is
 * tapped, and deletes the selected field or all of them after a confirmation.
 */
@RunWith(RobolectricTestRunner::class)
class EditorTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun EditFileActivity.tap(x: Float, y: Float) {
        val preview = findViewById<View>(R.id.edit_preview_area)!!
        val t = SystemClock.uptimeMillis()
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    private fun EditFileActivity.rows(): List<String> {
        val list = findViewById<WidgetFieldList>(R.id.widgetFieldList)!!
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<Button>(R.id.field_list_item_title)!!.text.toString() }
    }

    /** The alert of the dialog fragment the editor shows now. */
    private fun EditFileActivity.shownAlert(): AlertDialog = awaitOnMain {
        supportFragmentManager.fragments.filterIsInstance<DialogFragment>().mapNotNull { it.dialog as? AlertDialog }.firstOrNull { it.isShowing }
    }

    private fun EditFileActivity.click(id: Int) = findViewById<View>(id)!!.performClick().also { idle() }

    @Test
    fun subControllerAddsEachKindOfFieldAndDeletesOneOrAll() {
        val editor = openEditor(online = false).also { idle() }
        editor.shownAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        listOf(R.id.btnAddFieldTextNormal, R.id.btnAddFieldTextArc, R.id.btnAddFieldTextVertical,
                R.id.btnAddFieldQrCode, R.id.btnAddFieldBarcode).forEachIndexed { i, id ->
            editor.click(id)
            editor.tap(100f + 40 * i, 100f)
            assertFalse(editor.findViewById<ToggleButton>(id)!!.isChecked)
        }
        editor.click(R.id.btnCopyField)
        editor.tap(400f, 300f)
        val kinds = listOf("Text", "Text", "Text", "QR code", "DataMatrix", "DataMatrix")
        assertEquals(kinds.mapIndexed { i, k -> "%02d:%s".format(i + 1, k) }, awaitOnMain { editor.rows().takeIf { it.size == 6 } })

        editor.click(R.id.btnAddFieldTextArc)
        editor.click(R.id.btnAddFieldQrCode)
        assertFalse(editor.findViewById<ToggleButton>(R.id.btnAddFieldTextArc)!!.isChecked)

        editor.findViewById<WidgetFieldList>(R.id.widgetFieldList)!!.getChildAt(3).findViewById<View>(R.id.field_list_item_title)!!.performClick()
        editor.click(R.id.btnClearField)
        editor.shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(5, awaitOnMain { editor.rows().size.takeIf { it == 5 } })

        editor.click(R.id.btnClearAllFields)
        editor.shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(0, awaitOnMain { editor.rows().size.takeIf { it == 0 } })
    }
}
