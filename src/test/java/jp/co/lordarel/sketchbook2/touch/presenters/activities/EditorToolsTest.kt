package jp.co.lordarel.sketchbook2.touch.presenters.activities

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.DialogFragment
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TabHost
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import java.io.File
import java.time.LocalDate
import jp.co.lordarel.sketchbook2.touch.R
import jp.co.lordarel.sketchbook2.touch.awaitOnMain
import jp.co.lordarel.sketchbook2.touch.disconnectFrom
import jp.co.lordarel.sketchbook2.touch.joinWifiTo
import jp.co.lordarel.sketchbook2.touch.openEditor
import jp.co.lordarel.sketchbook2.touch.shownDialog
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.GlobalMBCommunication
import jp.co.lordarel.sketchbook2.touch.business.entities.params.MBParams
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.DialogProgress
import jp.co.lordarel.sketchbook2.touch.presenters.views.widgets.WidgetFieldList
import machine.MachineStandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The editor's tools: Help hands the manual to a PDF viewer; the serial and calendar buttons open
 * their editors on the selected field, whose OK saves to the machine and puts the tag into the
 * field, which then shows the counter or the date code.
 */
@RunWith(RobolectricTestRunner::class)
class EditorToolsTest {

    private val machine = MachineStandIn()

    @After
    fun disconnect() = disconnectFrom(machine)

    /**
     * Runs every task queued on the main looper, so work posted by clicks and tab changes is done
     * before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Depth-first, with the view before its children, so indices such as boxes()[4] follow the
     * layout's order of children.
     */
    private fun View.all(): List<View> =
            listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all() } else emptyList()

    /**
     * Matches the exact caption and throws NoSuchElementException when no button has it.
     */
    private fun Activity.button(text: String) = window.decorView.all().filterIsInstance<Button>().first { it.text == text }

    /** The editor online with one text field, added on the preview and selected in the list. */
    private fun editorWithASelectedField(): EditFileActivity {
        joinWifiTo(machine)
        val editor = openEditor(online = true)
        // takeIf turns false into null, so the wait goes on until no progress dialog fragment is
        // left.
        awaitOnMain { (editor.supportFragmentManager.fragments.none { it is DialogProgress }).takeIf { it } }
        editor.findViewById<View>(R.id.btnAddFieldTextNormal)!!.performClick()
        val preview = editor.findViewById<View>(R.id.edit_preview_area)!!
        val t = SystemClock.uptimeMillis()
        // A down and an up at the same time and point, (100, 100), make a tap on the preview.
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100f, 100f, 0))
        val list = editor.findViewById<WidgetFieldList>(R.id.widgetFieldList)!!
        // Waits for the list's first row to exist, then selects that field by clicking its title.
        awaitOnMain { list.getChildAt(0) }.findViewById<View>(R.id.field_list_item_title)!!.performClick()
        idle()
        return editor
    }

    private val EditFileActivity.field: MBParams get() = viewModel!!.selectedMBField.mbParams

    /**
     * The screen the editor started for a result, with the editor stopped behind it; [use] works
     * in it until it finishes, then its result goes back to the editor, which comes to the front.
     */
    private fun <T : Activity> EditFileActivity.settings(screen: Class<T>, use: (T) -> Unit) {
        // Each poll takes the next started activity off Robolectric's queue, so an activity that
        // is not of class screen is dropped.
        val started = awaitOnMain { shadowOf(this).nextStartedActivityForResult?.takeIf { it.intent.component!!.className == screen.name } }
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // The editor is paused and stopped, as it would be behind a child screen, before the child
        // is built from the same intent.
        instrumentation.callActivityOnPause(this)
        instrumentation.callActivityOnStop(this)
        val child = Robolectric.buildActivity(screen, started.intent).setup().get()
        use(child)
        awaitOnMain { child.isFinishing.takeIf { it } }
        // Giving back the started intent lets the editor's result handler see the request code it
        // used.
        shadowOf(this).receiveResult(started.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        // Restart, start and resume run in the order the platform uses when the editor comes back
        // to the front.
        instrumentation.callActivityOnRestart(this)
        instrumentation.callActivityOnStart(this)
        instrumentation.callActivityOnResume(this)
        idle()
    }

    @Test
    fun helpCopiesTheManualAndHandsItToAViewer() {
        val editor = openEditor(online = false).also { idle() }
        val manual = editor.assets.open("manual/manual.pdf").use { it.readBytes() }
        // The second pass runs after the stored copy was made stale, so it shows the copy being
        // replaced.
        repeat(2) {
            editor.findViewById<View>(R.id.btn_help)!!.performClick()
            val intent = shadowOf(editor).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals("application/pdf", intent.type)
            assertEquals("file", intent.data!!.scheme)
            val stored = File(intent.data!!.path!!)
            assertArrayEquals(manual, stored.readBytes())
            // A copy older than the installed package is copied again.
            stored.writeText("old")
            // A modification time of 0 makes the copy older than the package's install time.
            stored.setLastModified(0)
        }
    }

    @Test
    fun serialEditorSavesToTheMachineAndTheFieldShowsTheCounters() {
        // The machine counts serial 1 up to 999 and stands at 41.
        machine.set('R', 4003, 999)
        machine.set('R', 4103, 41)
        val editor = editorWithASelectedField()
        val text = editor.field.mbData.text
        val shown = editor.field.textDispString

        editor.findViewById<View>(R.id.btnSerialSettings)!!.performClick()
        editor.settings(EditSerialActivity::class.java) { serial ->
            fun symbols() = serial.findViewById<EditText>(R.id.simbolsOfSerial)!!.text.toString()
            fun boxes() = serial.findViewById<ViewGroup>(R.id.serialSettingItems)!!.all().filterIsInstance<EditText>()
            // resetTimeH, resetTimeM, max, min, count, repeat
            assertEquals(listOf("0", "0", "999", "0", "41", "0"), boxes().map { it.text.toString() })
            // With the count box empty, + @S adds nothing to the symbols.
            boxes()[4].setText("")
            serial.button("+ @S").performClick()
            idle()
            assertEquals("", symbols())
            boxes()[4].setText("42")
            serial.button("+ @S").performClick()

            // Tab 2 edits serial 3, whose tag below is @S[12-3].
            serial.findViewById<TabHost>(android.R.id.tabhost)!!.currentTab = 2
            idle()
            serial.findViewById<Spinner>(R.id.formatSelection)!!.setSelection(2)
            serial.findViewById<Spinner>(R.id.resetConditionSelection)!!.setSelection(4)
            idle()
            // Reset at a time of day: its hour and minute boxes open.
            assertEquals(listOf(true, true, true), boxes().take(3).map { it.isEnabled })
            // Boxes 0 to 2 are reset hour, reset minute and max; box 4 is the count.
            boxes()[0].setText("8")
            boxes()[1].setText("30")
            boxes()[2].setText("50")
            boxes()[4].setText("12")
            serial.button("+ @S").performClick()
            idle()
            // Tags add up in order: serial 1 with count 42, then serial 3 with count 12.
            assertEquals("@S[42-1]@S[12-3]", symbols())
            serial.button(serial.getString(R.string.caption_btn_ok)).performClick()
        }
        // serial 3: format, reset condition, max (2 words), ..., reset time 08:30
        assertEquals(listOf(2, 4, 0, 50), (4016..4019).map { machine.get('R', it) })
        // The reset time is stored as hex digits hhmm, so 08:30 is 0x0830.
        assertEquals(0x0830, machine.get('R', 4023))
        // Count registers lie 8 apart per serial: serial 1 at 4103 and serial 3 at 4103 + 2 × 8 =
        // 4119.
        assertEquals(42, machine.get('R', 4103))
        assertEquals(12, machine.get('R', 4119))
        assertEquals("$text@S[42-1]@S[12-3]", editor.field.mbData.text)
        // The display gains 042 for serial 1 and 12 for serial 3.
        assertEquals("${shown}04212", editor.field.textDispString)
    }

    @Test
    fun calendarEditorSavesToTheMachineAndTheFieldShowsTheDateCode() {
        // Shift A runs all day, shift B from 1:00 to 2:00.
        machine.set('R', 70, 2)
        // R70 holds the shift count. From R71 come records of code, start and end as hhmm, so B
        // runs from 100 to 200.
        listOf('A'.code, 0, 2359, 'B'.code, 100, 200).forEachIndexed { i, v -> machine.set('R', 71 + i, v) }
        val editor = editorWithASelectedField()
        val text = editor.field.mbData.text
        val shown = editor.field.textDispString
        // Today's month and day pick the boxes that are filled in.
        val month = LocalDate.now().monthValue
        val day = LocalDate.now().dayOfMonth

        editor.findViewById<View>(R.id.btnCalendarSettings)!!.performClick()
        editor.settings(EditCalendarActivity::class.java) { calendar ->
            val tabs = calendar.findViewById<TabHost>(android.R.id.tabhost)!!
            val codes = calendar.findViewById<View>(R.id.shiftTable)!!.all().filter { it.id == R.id.shiftNotation }.map { it as EditText }
            assertEquals(listOf("A", "B", "", "", ""), codes.map { it.text.toString() })
            // A shift code keeps one character.
            codes[1].setText("BC")
            assertEquals("C", codes[1].text.toString())
            calendar.button("S").performClick()

            tabs.currentTab = 1
            idle()
            // Month boxes come in rows of four; month 7, for example, gives row (7 − 1) / 4 = 1
            // and box (7 − 1) % 4 = 2.
            val row = calendar.findViewById<View>(listOf(R.id.monthList1to4, R.id.monthList5to8, R.id.monthList9to12)[(month - 1) / 4])!!
            row.all().filterIsInstance<EditText>()[(month - 1) % 4].setText("Q")
            calendar.button("M").performClick()

            tabs.currentTab = 2
            idle()
            // Every row of day boxes shares this parent, so box day − 1 is today's.
            val days = calendar.findViewById<View>(R.id.dayList1to5)!!.parent as View
            days.all().filterIsInstance<EditText>()[day - 1].setText("Z")
            calendar.button("D").performClick()

            tabs.currentTab = 3
            idle()
            calendar.button("YY").performClick()

            tabs.currentTab = 4
            idle()
            calendar.button("hh").performClick()
            idle()
            assertEquals("SMDYYhh", calendar.findViewById<TextView>(R.id.simbolsOfCalendar)!!.text.toString())
            calendar.button(calendar.getString(R.string.caption_btn_ok)).performClick()
        }
        // After OK, the whole shift table is written back, with B's code now C.
        assertEquals(listOf(2, 'A'.code, 0, 2359, 'C'.code, 100, 200), (70..76).map { machine.get('R', it) })
        // One code per month from C1850 for January, and one per day from C1862 for day 1.
        assertEquals('Q'.code, machine.get('C', 1849 + month))
        assertEquals('Z'.code, machine.get('C', 1861 + day))
        assertEquals("$text@C[SMDYYhh]", editor.field.mbData.text)
        // The display should end with A, Q, Z, the year mod 100 in two digits, and two more
        // digits.
        val code = Regex.escape(shown) + "AQZ%02d\\d\\d".format(LocalDate.now().year % 100)
        assertTrue(editor.field.textDispString, Regex(code).matches(editor.field.textDispString))
    }

    @Test
    fun settingsButtonsAskForASelectedFieldAndForTheMachine() {
        joinWifiTo(machine)
        val editor = openEditor(online = true)
        awaitOnMain { (editor.supportFragmentManager.fragments.none { it is DialogProgress }).takeIf { it } }
        // With no field selected yet, the serial button only shows a message dialog.
        editor.findViewById<View>(R.id.btnSerialSettings)!!.performClick()
        assertEquals(editor.getString(R.string.msg_select_a_field), shadowOf(shownDialog()).message)

        shadowOf(editor).clickMenuItem(R.id.menuDisconnectFromMB)
        // Waits until the menu's disconnect has taken the shared connection offline.
        awaitOnMain { GlobalMBCommunication.I().isOnline.takeIf { !it } }
        editor.findViewById<View>(R.id.btnCalendarSettings)!!.performClick()
        idle()
        assertEquals(editor.getString(R.string.msg_now_offline_mode_change_online), ShadowToast.getTextOfLatestToast())
        // Drains every activity started for a result and checks that none used a request code of
        // 1000 or more.
        assertTrue(generateSequence { shadowOf(editor).nextStartedActivityForResult }.none { it.requestCode >= 1000 })
    }
}
