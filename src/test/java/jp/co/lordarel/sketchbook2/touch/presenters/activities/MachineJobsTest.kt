package jp.co.lordarel.sketchbook2.touch.presenters.activities

import android.content.DialogInterface
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.widget.Spinner
import jp.co.lordarel.sketchbook2.touch.R
import jp.co.lordarel.sketchbook2.touch.awaitOnMain
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.GlobalMBCommunication
import jp.co.lordarel.sketchbook2.touch.joinWifiTo
import jp.co.lordarel.sketchbook2.touch.openEditor
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.DialogMachineModelSelector
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.DialogSimpleCompetition
import jp.ne.gardatia.gatling.shell.machine.MachineModel
import machine.MachineStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.app.AlertDialog
import android.widget.ImageButton

@RunWith(RobolectricTestRunner::class)
class MachineJobsTest {

    private val machine = MachineStandIn(3)

    @Before
    fun wifiJoinedAndMachineSet() = joinWifiTo(machine)

    @After
    fun disconnect() {
        GlobalMBCommunication.disableExclusionBlocking()
        GlobalMBCommunication.closeBlocking()
        machine.close()
    }

    private inline fun <reified T : DialogFragment> FragmentActivity.shown(): T? =
            supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.dialog?.isShowing == true }

    private fun pick(editor: EditFileActivity, model: MachineModel) {
        val picker = awaitOnMain { editor.shown<DialogMachineModelSelector>() }
        picker.dialog!!.findViewById<Spinner>(R.id.modelSelector)!!.setSelection(model.toIndex())
    }

    private fun confirm(editor: EditFileActivity, button: Int) {
        val dialog = awaitOnMain { editor.shown<DialogSimpleCompetition>() }
        println("confirm: " + (dialog.dialog as AlertDialog).findViewById<android.widget.TextView>(R.id.label_simple_competition_dialog)!!.text)
        (dialog.dialog as AlertDialog).getButton(button).performClick()
    }

    @Test
    fun machineModel() {
        val editor = openEditor(online = true)
        awaitOnMain { machine.get('R', 29).takeIf { it == 0 } }
        println("R29 after connect: " + machine.get('R', 29) + " pref " + Glb.I().machineModelManager.value)
        pick(editor, MachineModel.No2015)
        confirm(editor, DialogInterface.BUTTON_POSITIVE)
        awaitOnMain { machine.get('R', 29).takeIf { it == 4 } }
        println("pref " + Glb.I().machineModelManager.value + " card " + machine.card(MachineStandIn.SD_CONFIG, 6).toList())
        shadowOf(editor).clickMenuItem(R.id.menuSetMachineModel)
        pick(editor, MachineModel.No8020S)
        confirm(editor, DialogInterface.BUTTON_NEGATIVE)
        awaitOnMain { editor.shown<DialogSimpleCompetition>() == null }
        println("pref " + Glb.I().machineModelManager.value + " R29 " + machine.get('R', 29))
    }

    @Test
    fun headMoves() {
        val editor = openEditor(online = true)
        editor.findViewById<ImageButton>(R.id.btn_distance)!!.performClick()
        awaitOnMain { machine.get('D', 164).takeIf { it != 0 } }
        println("D164.. " + (164..168).map { machine.get('D', it) } + " D130 " + machine.get('D', 130))
        machine.set('D', 11, 20)
        editor.findViewById<ImageButton>(R.id.btn_origin)!!.performClick()
        awaitOnMain { machine.get('D', 130).takeIf { it == 1 } }
        println("D11 " + machine.get('D', 11))
    }
}
