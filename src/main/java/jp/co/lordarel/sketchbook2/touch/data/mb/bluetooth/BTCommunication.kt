/*
 * Adapts a connected Bluetooth socket to IMBCommunication by delegating online checks and teardown
 * to a BluetoothCommunicatable built over the socket and the shared frame number source.
 */
package jp.co.lordarel.sketchbook2.touch.data.mb.bluetooth

import android.bluetooth.BluetoothSocket
import android.util.Log
import java.io.InputStream
import java.io.OutputStream
import jp.co.lordarel.sketchbook2.touch.business.usecases.communications.FrameNumberProvider
import jp.co.lordarel.sketchbook2.touch.data.mb.IMBCommunication
import jp.ne.gardatia.gatling.oldstyle.MB2Communicatable
import jp.ne.gardatia.gatling.oldstyle.bluetooth.BluetoothCommunicatable

class BTCommunication(private val btSocket: BluetoothSocket) : IMBCommunication {
    private val outputStream: OutputStream = btSocket.outputStream
    private val inputStream: InputStream = btSocket.inputStream

    override val communicatable: MB2Communicatable = BluetoothCommunicatable(
        btSocket,
        FrameNumberProvider.source
    )

    override fun isOnline(): Boolean = communicatable.isOnline

    /**
     * The communicatable is disposed first, and then the VM is only asked for a garbage
     * collection; an exception from that request is logged and not rethrown.
     */
    override fun close() {
        Log.d(TAG, "送信オブジェクトを破棄しました。")
        communicatable.dispose()

        try {
            Log.d(TAG, "ガベージコレクションを依頼")
            System.gc()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "ガベージコレクション中に例外発生")
        }
    }

    companion object {
        val TAG: String = BTCommunication::class.java.simpleName

    }
}
