package jp.co.lordarel.sketchbook2.touch.presenters.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import android.widget.ToggleButton
import androidx.test.platform.app.InstrumentationRegistry
import java.io.File
import java.nio.ByteBuffer
import java.time.Duration
import jp.co.lordarel.sketchbook2.touch.R
import jp.co.lordarel.sketchbook2.touch.awaitOnMain
import jp.co.lordarel.sketchbook2.touch.disconnectFrom
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb
import jp.co.lordarel.sketchbook2.touch.business.factories.MBCmdWFactory
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.mb.MBFile
import jp.co.lordarel.sketchbook2.touch.fileio.MBFieldFactory
import jp.co.lordarel.sketchbook2.touch.joinWifiTo
import jp.co.lordarel.sketchbook2.touch.openEditor
import jp.co.lordarel.sketchbook2.touch.openEditorScreen
import jp.co.lordarel.sketchbook2.touch.openLocalFile
import jp.co.lordarel.sketchbook2.touch.presenters.fragments.pcsend.PCSendAlertFragment
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.DialogMachineModelSelector
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.DialogMarkingController
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.DialogProgress
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.DialogSimpleCompetition
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.fileselectors.DialogFileSelectorMB
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.fileselectors.DialogWriteFileSelectorMB
import jp.co.lordarel.sketchbook2.touch.presenters.views.widgets.WidgetFieldList
import jp.ne.gardatia.android.AppSystem
import jp.ne.gardatia.gatling.shell.machine.MachineModel
import machine.MachineStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The editor's machine jobs, online over Wi-Fi to the stand-in as a user goes: the machine model,
 * a file read from and saved to the machine, marking, and the head moves.
 */
@RunWith(RobolectricTestRunner::class)
class MachineJobsTest {

    /** Starts set to model number 3 (MB-8020S); the terminal's default is MB-3315S (number 0). */
    private val machine = MachineStandIn(3)

    /** The settings object outlives a test in this JVM: each test starts from no settings (model MB-3315S). */
    @Before
    fun wifiJoinedAndMachineSet() {
        AppSystem.preference.edit().clear().commit()
        joinWifiTo(machine)
    }

    @After
    fun disconnect() = disconnectFrom(machine)

    private inline fun <reified T : DialogFragment> FragmentActivity.shown(): T? =
            supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.dialog?.isShowing == true }

    private fun DialogFragment.click(button: Int) = (dialog as AlertDialog).getButton(button).performClick()

    private fun <T : View> DialogFragment.view(id: Int): T = dialog!!.findViewById<T>(id)!!

    /** The message of the alert the app shows now (Glb.msg). */
    private fun message(): String? =
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.let { shadowOf(it).message?.toString() }

    private fun awaitToast(text: String) = awaitOnMain(120_000) { ShadowToast.getTextOfLatestToast().takeIf { it == text } }

    /** In the model picker that shows now, the user picks [model]; gives the label it showed first. */
    private fun pick(editor: EditFileActivity, model: MachineModel): Any {
        val spinner = awaitOnMain { editor.shown<DialogMachineModelSelector>() }.view<Spinner>(R.id.modelSelector)
        return spinner.selectedItem.also { spinner.setSelection(model.toIndex()) }
    }

    /** Opens a local .ppg file holding text fields [texts] through the local file picker. */
    private fun openPlate(editor: EditFileActivity, vararg texts: String) {
        File(Glb.I().localFileDirectory).mkdirs()
        File(Glb.I().localFileDirectory, "plate.ppg").writeText("[BASE]\nKishu=0\n" + texts.mapIndexed { i, t ->
            "[FIELD${i + 1}]\nddorg=$t\nType=0\nX=${5 + 10 * i}\nY=5\nHt=3\nPitch=2\nAspect=100\nmode=0x00000000\n"
        }.joinToString(""))
        openLocalFile(editor, "plate.ppg")
        awaitFields(editor, texts.size)
    }

    private fun awaitFields(editor: EditFileActivity, count: Int): List<String> {
        val fieldList = editor.findViewById<WidgetFieldList>(R.id.widgetFieldList)!!
        awaitOnMain(60_000) { (fieldList.childCount == count && editor.shown<DialogProgress>() == null).takeIf { it } }
        return (0 until count).map { fieldList.getChildAt(it).findViewById<TextView>(R.id.field_list_item_text)!!.text.toString() }
    }

    /** The names the machine's file list (menu: read from the machine) offers. */
    private fun machineFileList(editor: EditFileActivity): Pair<DialogFileSelectorMB, Spinner> {
        shadowOf(editor).clickMenuItem(R.id.menuReadFileFromMB)
        val picker = awaitOnMain(60_000) { editor.shown<DialogFileSelectorMB>() }
        return picker to picker.view(R.id.spinner_file_selector_mb)
    }

    private fun Spinner.items() = (0 until adapter.count).map { adapter.getItem(it).toString() }

    @Test
    fun machineModelIsPickedAtStartAndFromTheMenuAskedAboutKeptAndSent() {
        val editor = openEditor(online = true)
        // On connecting, the editor sends the terminal's model to the machine.
        awaitOnMain { machine.get('R', 29).takeIf { it == MachineModel.No3315S.number } }

        pick(editor, MachineModel.No2015)
        val confirm = awaitOnMain { editor.shown<DialogSimpleCompetition>() }
        assertEquals(editor.getString(R.string.label_machine_model_selector_difference_confirm, "MB-3315S", "MB-2015"),
                confirm.view<TextView>(R.id.label_simple_competition_dialog).text.toString())
        confirm.click(DialogInterface.BUTTON_POSITIVE)
        awaitOnMain { machine.get('R', 29).takeIf { it == MachineModel.No2015.number } }
        assertEquals(MachineModel.No2015, Glb.I().machineModelManager.value)

        // From the menu: the picker shows the kept model; the user cancels the confirmation.
        shadowOf(editor).clickMenuItem(R.id.menuSetMachineModel)
        assertEquals("MB-2015", pick(editor, MachineModel.No8020S))
        awaitOnMain { editor.shown<DialogSimpleCompetition>() }.click(DialogInterface.BUTTON_NEGATIVE)
        awaitOnMain { (editor.shown<DialogSimpleCompetition>() == null).takeIf { it } }
        assertEquals(MachineModel.No2015, Glb.I().machineModelManager.value)

        machine.restart()
        assertEquals("the model was kept on the machine's card", MachineModel.No2015.number, machine.get('R', 29))
    }

    @Test
    fun offlineTheModelPickedIsKeptWithoutAskingAlsoAfterTheScreenTurns() {
        val screen = openEditorScreen(online = false)
        // The screen turns with the picker shown: the picker comes back and still sets the model.
        awaitOnMain { screen.get().shown<DialogMachineModelSelector>() }
        var editor = screen.recreate().get()
        pick(editor, MachineModel.No1010)
        awaitOnMain { (Glb.I().machineModelManager.value == MachineModel.No1010).takeIf { it } }
        assertNull(editor.shown<DialogSimpleCompetition>())

        // A confirmation whose answer has nowhere to go after the turn closes.
        openPlate(editor, "AB")
        editor.findViewById<View>(R.id.btnClearAllFields)!!.performClick()
        awaitOnMain { editor.shown<DialogSimpleCompetition>() }
        editor = screen.recreate().get()
        awaitOnMain { editor.supportFragmentManager.fragments.none { it is DialogSimpleCompetition }.takeIf { it } }
    }

    /** A text field [text] at x = [x] (the record's layout: text, its length at 104, x at 112). */
    private fun field(text: String, x: Float) = MBFieldFactory.createField(ByteBuffer.allocate(176).apply {
        text.forEach { put(0).put(it.code.toByte()) }
        putShort(104, text.length.toShort())
        putFloat(112, x)
    }.array())!!

    @Test(timeout = 300_000)
    fun aFilePickedFromTheMachineShowsItsFields() {
        val editor = openEditor(online = true)
        // The machine's card gets two files through the app's own save path.
        assertTrue(MBCmdWFactory.writeFileNameToSDCard(3, "ONE") && MBCmdWFactory.writeFileToSDCard(3, MBFile(3, arrayListOf(field("AB", 5f)))))
        assertTrue(MBCmdWFactory.writeFileNameToSDCard(7, "TWO") &&
                MBCmdWFactory.writeFileToSDCard(7, MBFile(7, arrayListOf(field("XYZ", 5f), field("Q", 20f)))))

        val (picker, files) = machineFileList(editor)
        assertEquals(listOf("F004_ONE", "F008_TWO"), files.items())
        files.setSelection(1)
        picker.click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("XYZ", "Q"), awaitFields(editor, 2))
        assertEquals(editor.getString(R.string.msg_succeeded_to_read_file), ShadowToast.getTextOfLatestToast())

        // The machine stops answering while a file is read: the read is reported as failed.
        val again = machineFileList(editor).first
        machine.close()
        again.click(DialogInterface.BUTTON_POSITIVE)
        awaitToast(editor.getString(R.string.msg_failed_to_read_file))
    }

    @Test(timeout = 300_000)
    fun aFileIsSavedToTheMachineUnderACheckedNameAndListed() {
        val editor = openEditor(online = true)
        openPlate(editor, "AB", "CD")

        shadowOf(editor).clickMenuItem(R.id.menuSaveFileToMB)
        val first = awaitOnMain(60_000) { editor.shown<DialogWriteFileSelectorMB>() }
        first.view<EditText>(R.id.tbox_file_name).setText("LOT/1")
        first.click(DialogInterface.BUTTON_POSITIVE)
        // A name with a character the machine does not take comes back with the rule, as typed.
        val retry = awaitOnMain { editor.shown<DialogWriteFileSelectorMB>()?.takeIf { it !== first } }
        assertEquals(editor.getString(R.string.dialog_write_file_selector_mb_error_message_format, "a~z", "A~Z", "0~9", "-_.",
                editor.getString(R.string.dialog_write_file_selector_mb_space)), shadowOf(retry.dialog as AlertDialog).message)
        val name = retry.view<EditText>(R.id.tbox_file_name)
        assertEquals("LOT/1", name.text.toString())
        name.setText("LOT-1")
        retry.view<Spinner>(R.id.spinner_file_names).setSelection(2)
        retry.click(DialogInterface.BUTTON_POSITIVE)
        awaitToast(editor.getString(R.string.msg_file_saved_successfully))

        val countOnCard = machine.card(MachineStandIn.SD_FILE_START + 2 * 2, 2)
        assertEquals(2, countOnCard[0] * 256 + countOnCard[1])
        assertEquals(listOf("F003_LOT-1"), machineFileList(editor).second.items())
    }

    private fun start(editor: EditFileActivity): DialogMarkingController {
        editor.findViewById<ImageButton>(R.id.btn_start)!!.performClick()
        awaitOnMain { editor.shown<PCSendAlertFragment>() }.click(DialogInterface.BUTTON_POSITIVE)
        return awaitOnMain { editor.shown<DialogMarkingController>() }
    }

    private fun awaitStartEnabled(editor: EditFileActivity) =
            awaitOnMain { editor.findViewById<ImageButton>(R.id.btn_start)!!.isEnabled.takeIf { it } }

    @Test(timeout = 300_000)
    fun markingRunsToTheEndPausesResumesCancelsAndReportsAlarms() {
        val editor = openEditor(online = true)
        openPlate(editor, "AB", "CD")
        machine.setMarkingMillis(6000)

        // An alarm on the machine: Start asks to clear it first.
        machine.set('D', 11, 20)
        editor.findViewById<ImageButton>(R.id.btn_start)!!.performClick()
        assertEquals(editor.getString(R.string.msg_reset_alarm), awaitOnMain { message() })
        assertNull(editor.shown<PCSendAlertFragment>())
        machine.set('D', 11, 0)

        // Start, the PC-send warning, the controller sends the file and starts; pause holds, resume goes on.
        var controller = start(editor)
        awaitOnMain(120_000) { machine.isMarking().takeIf { it } }
        assertEquals(listOf(2, 999), listOf(machine.get('R', 9999), machine.get('D', 94)))
        val pause = controller.view<ToggleButton>(R.id.btn_marking_controller_restart_or_pause)
        awaitOnMain { pause.isEnabled.takeIf { it } }
        pause.performClick()
        assertTrue(pause.isChecked)
        awaitOnMain { machine.get('C', 36).takeIf { it == 1 } }
        Thread.sleep(6000)
        assertTrue("held while paused", machine.isMarking())
        awaitOnMain { pause.isEnabled.takeIf { it } }
        pause.performClick()
        assertFalse(pause.isChecked)
        awaitToast(editor.getString(R.string.msg_finished_marking))
        assertEquals(1, machine.completedMarkings())
        awaitStartEnabled(editor)

        // Cancel stops the machine and returns the head to its origin. The user ends this marking and the next.
        machine.setMarkingMillis(600_000)
        controller = start(editor)
        awaitOnMain(120_000) { machine.isMarking().takeIf { it } }
        val cancel = controller.view<Button>(R.id.btn_marking_controller_cancel)
        awaitOnMain { cancel.isEnabled.takeIf { it } }
        // The screen goes off and on again past the controller's start delay: the marking goes on.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(editor); callActivityOnResume(editor) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertTrue(controller.dialog?.isShowing == true && machine.isMarking())
        cancel.performClick()
        awaitToast(editor.getString(R.string.msg_canceled_marking))
        // The app does not wait for its writes: the head's return may reach the machine after the toast.
        awaitOnMain { listOf(machine.get('D', 94), machine.get('D', 130), machine.completedMarkings()).takeIf { it == listOf(0, 1, 1) } }
        assertFalse(machine.isMarking())
        awaitStartEnabled(editor)

        // A marking that ends before the controller's first look (1000 ms) is reported as finished.
        machine.setMarkingMillis(200)
        start(editor)
        awaitToast(editor.getString(R.string.msg_finished_marking))
        awaitStartEnabled(editor)
        machine.setMarkingMillis(600_000)

        // An alarm while marking ends it with the alarm's message.
        start(editor)
        awaitOnMain(120_000) { machine.isMarking().takeIf { it } }
        machine.set('D', 11, 51)
        val alarm = editor.getString(R.string.msg_marking_alarm_detected, 51) + "\n" + editor.getString(Glb.I().getAlarmResourceKey(51)!!)
        awaitOnMain { message()?.takeIf { it == alarm } }
    }

    @Test
    fun headMovesToTheCentreAndBackToTheOriginClearingTheAlarm() {
        val editor = openEditor(online = true)
        editor.findViewById<ImageButton>(R.id.btn_distance)!!.performClick()
        // MB-3315S: centre of 33 x 15 mm at 7600 / 3620 pulses, speed 750000 / 7600.
        awaitOnMain { (164..168).map { machine.get('D', it) }.takeIf { it == listOf(3800, 1810, 98, 1, 0) } }
        assertEquals(0, machine.get('D', 130))

        machine.set('D', 11, 20)
        editor.findViewById<ImageButton>(R.id.btn_origin)!!.performClick()
        awaitOnMain { machine.get('D', 130).takeIf { it == 1 } }
        assertEquals(0, machine.get('D', 11))
    }
}
