package jp.ne.gardatia.serialport.impl

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket

/**
 * [device] との接続済みのソケット.
 */
class BluetoothSerialSocket(val device: BluetoothDevice, val socket: BluetoothSocket)
