package jp.co.lordarel.sketchbook2.touch.presenters.activities

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.view.MenuItem
import jp.co.lordarel.sketchbook2.touch.R
import jp.co.lordarel.sketchbook2.touch.awaitOnMain
import jp.co.lordarel.sketchbook2.touch.disconnectFrom
import jp.co.lordarel.sketchbook2.touch.joinWifiTo
import jp.co.lordarel.sketchbook2.touch.openEditor
import jp.co.lordarel.sketchbook2.touch.shownDialog
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.GlobalMBCommunicationContainer
import jp.co.lordarel.sketchbook2.touch.business.usecases.communications.CheckingCapacityManager
import jp.co.lordarel.sketchbook2.touch.data.mb.wifi.WifiCommunication
import jp.ne.gardatia.android.AppSystem
import machine.MachineStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Online over Wi-Fi as the user goes: the main screen's connection opens the editor, the editor's
 * lamp and menu follow the link; a machine that does not answer leaves a message and no editor; a machine
 * that another terminal holds opens the editor offline with its toast.
 * Without a machine address, online goes over Bluetooth to the paired device the user picks.
 */
@RunWith(RobolectricTestRunner::class)
class OnlineConnectionTest {

    /**
     * Model number 3 becomes R29 at start-up, and F0..F3 take that model's head parameters.
     */
    private val machine = MachineStandIn(3)

    @Before
    fun wifiJoinedAndMachineSet() = joinWifiTo(machine)

    @After
    fun disconnect() = disconnectFrom(machine)

    @Test
    fun onlineOpensTheEditorWhoseLampAndMenuFollowTheLink() {
        val activity = openEditor(online = true)
        assertEquals(1, machine.get('D', 530))
        // The lamp item is a private field of EditFileActivity read by reflection, so renaming
        // that field breaks this test only at run time.
        val lampField = EditFileActivity::class.java.getDeclaredField("menuConnectionDisplayLamp")
        lampField.isAccessible = true
        // Yields the drawable resource the lamp icon was created from, or null while the item has
        // no icon.
        val lamp = { (lampField.get(activity) as MenuItem).icon?.let { shadowOf(it).createdFromResId } }
        // takeIf turns any other icon into null, so the wait holds until the lamp shows the on
        // state.
        awaitOnMain { lamp().takeIf { it == R.drawable.menu_connection_lamp_on } }

        shadowOf(activity).clickMenuItem(R.id.menuDisconnectFromMB)
        awaitOnMain { lamp().takeIf { it == R.drawable.menu_connection_lamp_off } }
        assertNull(GlobalMBCommunicationContainer.communication)
        assertEquals(0, machine.get('D', 530))

        shadowOf(activity).clickMenuItem(R.id.menuConnectToMB)
        awaitOnMain { lamp().takeIf { it == R.drawable.menu_connection_lamp_on } }
        assertEquals(1, machine.get('D', 530))
    }

    @Test
    fun silentMachineLeavesAMessageAndNoEditor() {
        machine.close()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.startConnection()
        val expected = main.getString(R.string.msg_server_is_not_mb_controller)
        // Only a showing AlertDialog whose message is exactly the not-a-controller text ends the
        // wait.
        awaitOnMain {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && shadowOf(it).message?.toString() == expected }
        }
        assertNull(shadowOf(main).nextStartedActivity)
        assertNull(GlobalMBCommunicationContainer.communication)
    }

    @Test
    fun withoutAMachineAddressOnlineGoesOverThePickedPairedDevice() {
        // Removing the stored host takes the app off the Wi-Fi path; the Bluetooth setup follows.
        AppSystem.preference.edit().remove(WifiCommunication.KEY_MACHINE_HOST).commit()
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val device = adapter.getRemoteDevice("00:11:22:33:AA:BB")
        shadowOf(device).setName("machine")
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(setOf(device))
        val socket = shadowOf(device.createRfcommSocketToServiceRecord(CheckingCapacityManager.SERVICE_ID))
        machine.serve(socket.outputStreamSink, socket.inputStreamFeeder)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.startConnection()
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val editor = awaitOnMain { shadowOf(main).nextStartedActivity }
        assertEquals(EditFileActivity::class.java.name, editor.component!!.className)
        assertEquals(1, machine.get('D', 530))
    }

    @Test
    fun aMachineThatAnotherTerminalHoldsOpensTheEditorOffline() {
        // set writes D530 without side effects, so the app finds the flag already raised, as if
        // another terminal held the machine, and must leave it at 1.
        machine.set('D', 530, 1)
        openEditor(online = true)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_another_client_connected), ShadowToast.getTextOfLatestToast())
        assertNull(GlobalMBCommunicationContainer.communication)
        assertEquals(1, machine.get('D', 530))
    }
}
