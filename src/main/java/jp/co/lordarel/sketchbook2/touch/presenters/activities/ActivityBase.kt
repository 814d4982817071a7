package jp.co.lordarel.sketchbook2.touch.presenters.activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.widget.Toast

import jp.co.lordarel.sketchbook2.touch.R
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.GlobalMBCommunication
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.GlobalMBCommunicationContainer
import jp.co.lordarel.sketchbook2.touch.business.usecases.communications.CheckingCapacityManager
import jp.co.lordarel.sketchbook2.touch.business.usecases.communications.CheckingConnectionMethodManager
import jp.co.lordarel.sketchbook2.touch.business.usecases.communications.bluetooth.BTCheckingPreferenceManager
import jp.co.lordarel.sketchbook2.touch.business.usecases.communications.wifi.WifiCheckingPreferenceManager
import jp.co.lordarel.sketchbook2.touch.data.mb.IMBCommunication
import jp.co.lordarel.sketchbook2.touch.data.mb.bluetooth.BTCommunication
import jp.co.lordarel.sketchbook2.touch.data.mb.wifi.WifiCommunication
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.DialogConnectionSelector
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.DialogProgress
import jp.ne.gardatia.android.AppSystem
import jp.ne.gardatia.android.dialog.ProgressDialogAPI
import jp.ne.gardatia.android.dialog.ProgressDialogControllerSource
import jp.ne.gardatia.logger.Loggers
import jp.ne.gardatia.maybe.Maybe
import jp.ne.gardatia.serialport.impl.BluetoothSerialPort

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Base of the app's activities. It connects to the machine (startConnection), runs work under a
 * progress dialog, and answers the connection steps' events on its own bus, baseEventBus, which is
 * registered while the activity is started. Subclasses override the subscribers they need.
 */
open class ActivityBase : AppCompatActivity(), ProgressDialogControllerSource {
    companion object {
        private val LOG = Loggers.Logger(ActivityBase::class)
    }

    /** Bus of the connection steps: their managers post on it and the subscribers below answer. */
    var baseEventBus: EventBus? = null

    private val handler = Handler(Looper.getMainLooper())

    /** Actions run once at onDestroy, in the order given. */
    private val destroyActions = mutableListOf<() -> Unit>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseEventBus = EventBus()
    }

    override fun onStart() {
        super.onStart()
        baseEventBus!!.register(this)
    }

    /**
     * The resumed activity becomes the one Glb shows its dialogs, messages and toasts on.
     */
    override fun onResume() {
        super.onResume()
        Glb.I().setCurrentAct(this)
    }

    override fun onStop() {
        super.onStop()
        baseEventBus!!.unregister(this)
    }

    override fun onDestroy() {
        destroyActions.forEach { it() }
        destroyActions.clear()
        super.onDestroy()
    }

    /** Takes an action to run when this activity is destroyed. */
    fun getAutoDestroy(): (() -> Unit) -> Unit = { destroyActions += it }

    /** Runs the action later on the main thread. */
    fun post(action: Runnable) {
        handler.post(action)
    }

    /** Shows the progress dialog and runs its task; the dialog closes when the task ends. */
    fun startProgress(dialog: DialogProgress) {
        dialog.show(supportFragmentManager, DialogProgress.TAG)
        dialog.start()
    }

    /** Runs the block while the machine is held for this terminal; None when it is not. */
    suspend fun <R> communicateBlocking(block: suspend () -> R): Maybe<R> =
            GlobalMBCommunication.communicationScope(block)

    //--------------------------------------------------------------------------------
    //                      Connection to the machine
    //--------------------------------------------------------------------------------

    /**
     * Starts connecting: the method manager tells Wi-Fi or Bluetooth, that way's checks run, the
     * link opens, and the capacity check ends in CanCommunicate, AnotherClientConnected or
     * AlarmSafetyLockDetected. Each failure ends in its message.
     */
    fun startConnection() {
        CheckingConnectionMethodManager(this, baseEventBus).check()
    }

    @Subscribe
    fun eventSubscriberUsingWifi(event: CheckingConnectionMethodManager.EventNames.UsingWifi) {
        if (WifiCheckingPreferenceManager(baseEventBus).check(this)) {
            openLinkAndCheckCapacity { WifiCommunication.open(AppSystem.preference) }
        }
    }

    @Subscribe
    fun eventSubscriberUsingBluetooth(event: CheckingConnectionMethodManager.EventNames.UsingBluetooth) {
        val manager = BTCheckingPreferenceManager(baseEventBus!!)
        if (manager.check()) {
            val dialog = DialogConnectionSelector(this, manager.btAdapter)
            dialog.setEventBus(baseEventBus)
            Glb.I().showDialogFragment(dialog)
        }
    }

    @Subscribe
    fun eventSubscriberButtonBluetoothConnectClicked(event: DialogConnectionSelector.EventNames.ButtonBluetoothConnectClicked) {
        val device = (event.userPointer as DialogConnectionSelector).selectedDevice ?: return
        openLinkAndCheckCapacity { BTCommunication(BluetoothSerialPort(device, CheckingCapacityManager.SERVICE_ID).open().socket) }
    }

    /**
     * Opens the link under a progress dialog and puts it in the container, then checks the
     * capacity; a link that is not online afterwards ends in the "not available" message.
     */
    private fun openLinkAndCheckCapacity(open: () -> IMBCommunication) {
        val bus = baseEventBus!!
        ProgressDialogAPI.startCompute(
                "ActivityBase.Connect",
                R.string.layer_now_in_process,
                R.string.layer_now_in_process_message,
                {
                    try {
                        GlobalMBCommunicationContainer.communication = open()
                    } catch (e: Exception) {
                        LOG.error("Could not open the link", e)
                    }
                    if (GlobalMBCommunication.I().isOnlineNow) {
                        CheckingCapacityManager(bus).check()
                    } else {
                        Glb.I().msg(R.string.msg_con_not_abailable)
                    }
                })
    }

    @Subscribe
    open fun eventSubscriberCanCommunicate(event: CheckingCapacityManager.EventNames.CanCommunicate) {
    }

    @Subscribe
    open fun eventSubscriberAnotherClientConnected(event: CheckingCapacityManager.EventNames.AnotherClientConnected) {
        Glb.I().toast(R.string.msg_another_client_connected, Toast.LENGTH_LONG)
    }

    @Subscribe
    open fun eventSubscriberAlarmSafetyLockDetected(event: CheckingCapacityManager.EventNames.AlarmSafetyLockDetected) {
        Glb.I().toast(R.string.msg_marking_alarm_safety_lock_detected, Toast.LENGTH_LONG)
    }

    @Subscribe
    fun eventSubscriberServerIsNotAMBController(event: CheckingCapacityManager.EventNames.ServerIsNotAMBController) {
        Glb.I().msg(R.string.msg_server_is_not_mb_controller)
    }

    @Subscribe
    fun eventSubscriberConnectionClosed(event: CheckingCapacityManager.EventNames.ConnectionClosed) {
        Glb.I().msg(R.string.msg_con_not_abailable)
    }

    @Subscribe
    fun eventSubscriberWifiDeviceNotFound(event: WifiCheckingPreferenceManager.EventNames.WifiDeviceNotFound) {
        Glb.I().msg(R.string.msg_wifi_device_not_found)
    }

    @Subscribe
    fun eventSubscriberWifiDisabled(event: WifiCheckingPreferenceManager.EventNames.WifiDisabled) {
        Glb.I().msg(R.string.msg_wifi_disabled)
    }

    @Subscribe
    fun eventSubscriberConnectedNetworkNotFound(event: WifiCheckingPreferenceManager.EventNames.ConnectedNetworkNotFound) {
        Glb.I().msg(R.string.msg_wifi_network_not_selected)
    }

    @Subscribe
    fun eventSubscriberBluetoothAdapterDoesNotExists(event: BTCheckingPreferenceManager.EventNames.BluetoothAdapterDoesNotExists) {
        Glb.I().msg(R.string.msg_bluetooth_adapter_does_not_exist)
    }

    @Subscribe
    open fun eventSubscriberAdapterIsNotEnabled(event: BTCheckingPreferenceManager.EventNames.AdapterIsNotEnabled) {
        Glb.I().msg(R.string.msg_bluetooth_adapter_is_not_enabled)
    }

    @Subscribe
    fun eventSubscriberPairingDevicesDoesNotExists(event: BTCheckingPreferenceManager.EventNames.PairingDevicesDoesNotExists) {
        Glb.I().msg(R.string.msg_bluetooth_paired_device_does_not_exist)
    }
}
