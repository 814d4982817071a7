package jp.co.lordarel.sketchbook2.touch.data.mb.wifi

import android.util.Log
import java.net.InetSocketAddress
import jp.co.lordarel.sketchbook2.touch.business.usecases.communications.FrameNumberProvider
import jp.co.lordarel.sketchbook2.touch.data.mb.IMBCommunication
import jp.ne.gardatia.android.preference.AndroidPreference
import jp.ne.gardatia.gatling.oldstyle.MB2Communicatable

/**
 * The Wi-Fi link to the machine at [remote], as BTCommunication is the Bluetooth one.
 */
class WifiCommunication(val remote: InetSocketAddress) : IMBCommunication {

    override val communicatable: MB2Communicatable = UDPCommunicatable(
        remote,
        FrameNumberProvider.source
    )

    override fun isOnline(): Boolean = communicatable.isOnline

    override fun close() {
        Log.d(TAG, "送信オブジェクトを破棄しました。")
        communicatable.dispose()
    }

    companion object {
        val TAG: String = WifiCommunication::class.java.simpleName

        /** Preference keys that name the machine: its host (name or IP address) and UDP port. */
        const val KEY_MACHINE_HOST = "machine_host"
        const val KEY_MACHINE_PORT = "machine_port"

        /**
         * Opens the link to the machine that [preference] names.
         *
         * @throws IllegalStateException when the preference names no machine
         */
        @JvmStatic
        fun open(preference: AndroidPreference): WifiCommunication {
            val host = preference.data.getString(KEY_MACHINE_HOST, null)
            val port = preference.data.getInt(KEY_MACHINE_PORT, 0)
            check(host != null && port in 1..65535) { "No machine address is set ($KEY_MACHINE_HOST, $KEY_MACHINE_PORT)" }
            return WifiCommunication(InetSocketAddress(host, port))
        }
    }
}
