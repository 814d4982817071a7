package jp.co.lordarel.sketchbook2.touch.business.usecases.communications

import android.bluetooth.BluetoothAdapter
import android.os.Looper
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.GlobalMBCommunication
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.GlobalMBCommunicationContainer
import jp.co.lordarel.sketchbook2.touch.business.factories.MBCmdRFactory
import jp.co.lordarel.sketchbook2.touch.business.usecases.communications.CheckingCapacityManager.EventNames.AnotherClientConnected
import jp.co.lordarel.sketchbook2.touch.business.usecases.communications.CheckingCapacityManager.EventNames.CanCommunicate
import jp.co.lordarel.sketchbook2.touch.business.usecases.communications.CheckingCapacityManager.EventNames.ServerIsNotAMBController
import jp.co.lordarel.sketchbook2.touch.business.usecases.communications.bluetooth.BTCheckingPreferenceManager
import jp.co.lordarel.sketchbook2.touch.data.mb.bluetooth.BTCommunication
import jp.co.lordarel.sketchbook2.touch.data.mb.wifi.WifiCommunication
import jp.ne.gardatia.android.AppSystem
import jp.ne.gardatia.maybe.Maybe
import jp.ne.gardatia.serialport.impl.BluetoothSerialPort
import kotlinx.coroutines.runBlocking
import machine.MachineStandIn
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothSocket

/**
 * The link to the machine stand-in (Wi-Fi over UDP on 127.0.0.1, Bluetooth over the shadow
 * adapter's socket), then the capacity check that takes the machine for this terminal.
 */
@RunWith(RobolectricTestRunner::class)
class MachineConnectionTest {

    class Posted {
        val events = CopyOnWriteArrayList<Any>()
        @Subscribe fun on(e: CanCommunicate) { events += e }
        @Subscribe fun on(e: AnotherClientConnected) { events += e }
        @Subscribe fun on(e: ServerIsNotAMBController) { events += e }
    }

    private val machine = MachineStandIn(3)

    @After
    fun disconnect() {
        GlobalMBCommunication.disableExclusionBlocking()
        GlobalMBCommunication.closeBlocking()
        machine.close()
    }

    /**
     * Runs the main looper (where the capacity check and its events run), its clock moving with real
     * time so that delays on the main dispatcher end, until [value] gives one.
     */
    private fun <T> awaitOnMain(timeoutMillis: Long = 30_000, value: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun checkCapacity(): Any {
        val posted = Posted()
        val bus = EventBus()
        bus.register(posted)
        CheckingCapacityManager(bus).check()
        return awaitOnMain { posted.events.firstOrNull() }
    }

    private fun openWifi() {
        GlobalMBCommunicationContainer.communication = WifiCommunication.open(AppSystem.preference)
    }

    @Test
    fun wifiLinkToTheSetMachineTakesItAndGivesItBack() {
        val preference = AppSystem.preference
        preference.edit().clear().commit()
        assertTrue(runCatching { openWifi() }.exceptionOrNull() is IllegalStateException)

        preference.edit()
            .putString(WifiCommunication.KEY_MACHINE_HOST, "127.0.0.1")
            .putInt(WifiCommunication.KEY_MACHINE_PORT, machine.startUdp(0))
            .commit()
        openWifi()
        assertTrue(checkCapacity() is CanCommunicate)
        assertEquals(1, machine.get('D', 530))
        assertTrue(GlobalMBCommunication.isOnline)
        assertEquals(Maybe.Just(3), runBlocking { GlobalMBCommunication.communicationScope { MBCmdRFactory.machineModelNo } })

        // Menu Disconnect: release, then close.
        GlobalMBCommunication.disableExclusionBlocking()
        GlobalMBCommunication.closeBlocking()
        assertEquals(0, machine.get('D', 530))
        assertNull(GlobalMBCommunicationContainer.communication)
        assertEquals(Maybe.None, runBlocking { GlobalMBCommunication.communicationScope { 0 } })
    }

    @Test
    fun machineHeldByAnotherTerminalLeavesThisOneOffline() {
        AppSystem.preference.edit()
            .putString(WifiCommunication.KEY_MACHINE_HOST, "127.0.0.1")
            .putInt(WifiCommunication.KEY_MACHINE_PORT, machine.startUdp(0))
            .commit()
        machine.set('D', 530, 1)
        openWifi()
        assertTrue(checkCapacity() is AnotherClientConnected)
        assertNull(GlobalMBCommunicationContainer.communication)
        assertEquals(1, machine.get('D', 530))
    }

    @Test
    fun bluetoothLinkThroughThePairedDeviceTakesTheMachine() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val device = adapter.getRemoteDevice("00:11:22:33:AA:BB")
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(setOf(device))
        assertTrue(BTCheckingPreferenceManager(EventBus()).check())

        val socket = BluetoothSerialPort(device, CheckingCapacityManager.SERVICE_ID).open().socket
        val shadowSocket = shadowOf(socket) as ShadowBluetoothSocket
        machine.serve(shadowSocket.outputStreamSink, shadowSocket.inputStreamFeeder)
        GlobalMBCommunicationContainer.communication = BTCommunication(socket)
        assertTrue(checkCapacity() is CanCommunicate)
        assertEquals(3, MBCmdRFactory.machineModelNo)
    }
}
