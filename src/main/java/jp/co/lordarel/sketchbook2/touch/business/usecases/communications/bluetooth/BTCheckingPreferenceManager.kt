/*
 * Checks, in order, that the device has a Bluetooth adapter, that the adapter is enabled and that
 * at least one device is paired. check() stops at the first step that fails, posts the matching
 * event on the EventBus and returns false. It returns true only when all three steps pass. The
 * adapter it finds stays in btAdapter for callers to read afterwards.
 */
package jp.co.lordarel.sketchbook2.touch.business.usecases.communications.bluetooth

import android.bluetooth.BluetoothAdapter
import android.util.Log
import jp.co.lordarel.sketchbook2.touch.business.entities.events.OwnEventNamesBase
import org.greenrobot.eventbus.EventBus

class BTCheckingPreferenceManager(private val eventBus: EventBus) {
    class EventNames : OwnEventNamesBase() {
        class BluetoothAdapterDoesNotExists {
            init {
                Log.d(TAG, "[TEST] BluetoothAdapterDoesNotExists")
            }
        }
        class AdapterIsNotEnabled {
            init {
                Log.d(TAG, "[TEST] AdapterIsNotEnabled")
            }
        }
        class PairingDevicesDoesNotExists {
            init {
                Log.d(TAG, "[TEST] PairingDevicesDoesNotExists")
            }
        }
    }

    /**
     * Null until check() runs, and still null afterwards if the device has no adapter; only
     * check() writes it.
     */
    var btAdapter: BluetoothAdapter? = null
        private set

    fun check(): Boolean {
        Log.d(TAG, "Q. Bluetoothアダプタを搭載していますか？")
        btAdapter = BluetoothAdapter.getDefaultAdapter()
        if (btAdapter == null) {
            Log.d(TAG, "A. Bluetoothアダプタを搭載していません。")
            eventBus.post(BTCheckingPreferenceManager.EventNames.BluetoothAdapterDoesNotExists())
            return false
        }
        Log.d(TAG, "A. Bluetoothアダプタを搭載しています。")

        Log.d(TAG, "Q. Bluetoothは有効ですか？")
        if (!btAdapter!!.isEnabled) {
            Log.d(TAG, "A. Bluetoothは無効です。")
            eventBus.post(BTCheckingPreferenceManager.EventNames.AdapterIsNotEnabled())
            return false
        }
        Log.d(TAG, "A. Bluetoothは有効です。")

        Log.d(TAG, "Q. ペアリングデバイスは１件以上登録済みですか？")
        // bondedDevices is the set of paired devices, so an empty set fails this step.
        if (btAdapter!!.bondedDevices.size <= 0) {
            Log.d(TAG, "A. ペアリングデバイスは未登録です。")
            eventBus.post(BTCheckingPreferenceManager.EventNames.PairingDevicesDoesNotExists())
            return false
        }
        Log.d(TAG, "A. ペアリングデバイスは１件以上登録してあります。")
        return true
    }

    companion object {
        val TAG = BTCheckingPreferenceManager::class.java.simpleName
    }
}
