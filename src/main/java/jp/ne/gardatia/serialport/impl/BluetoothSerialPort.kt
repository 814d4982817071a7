/*
 * Opens an RFCOMM BluetoothSocket to a device for a service UUID and wraps it in a
 * BluetoothSerialSocket. open hands off to openTrial, which calls nopen up to three times; nopen
 * tries openStrict first and falls back to openAsStrange, which reaches createRfcommSocket through
 * reflection. Each failure becomes an UnableToOpenSerialSocketException whose message is one of
 * the companion's error codes, chosen by matching text in the caught exception.
 */
package jp.ne.gardatia.serialport.impl

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import java.util.UUID
import jp.ne.gardatia.logger.Logger
import jp.ne.gardatia.logger.Loggers
import jp.ne.gardatia.serialport.SerialPort
import jp.ne.gardatia.serialport.UnableToOpenSerialSocketException

/**
 * Keeps no connection state between calls: every open builds new sockets, so the same instance can
 * be opened again after a failure.
 */
class BluetoothSerialPort(val device: BluetoothDevice, val uuid: UUID) : SerialPort {

    companion object {

        /** リモート側でビジー状態 (再接続) **/
        const val REMOTE_BUSY_ERROR = "REMOTE_BUSY"

        /** リモート側との接続が切断 (Kill) **/
        const val REMOTE_DOWN_ERROR = "REMOTE_DOWN"

        /** 不明なエラー **/
        const val UNKNOWN_ERROR = "UNKNOWN"

        private val LOG = Loggers.Logger(BluetoothSerialPort::class)
    }

    override fun open(): BluetoothSerialSocket {
        device.createRfcommSocketToServiceRecord(uuid)

        LOG.trace("Trial")
        // 接続を試行する時、指定の回数だけリトライを行う
        val socket: BluetoothSocket = openTrial()
        return BluetoothSerialSocket(device, socket)
    }

    // 自動接続
    private fun openTrial(n: Int = 1, max: Int = 3, cause: UnableToOpenSerialSocketException? = null): BluetoothSocket {

        // With the defaults, three busy failures run n through 1, 2 and 3; n becomes 4, falls
        // outside 1..3, and the last REMOTE_BUSY cause is thrown.
        if (n !in 1..max) {
            LOG.info("打ち止め")
            throw cause ?: UnableToOpenSerialSocketException(UNKNOWN_ERROR)
        }

        LOG.info("Trial ($n / $max)")
        return try {
            nopen()
        } catch (e: Throwable) {
            LOG.error("接続失敗 : $e")
            when {
                // The match is on toString, which holds the class name and message, so "busy"
                // anywhere in either leads to a retry carrying a new cause.
                e.toString().contains("busy") -> {
                    openTrial(n + 1, max, UnableToOpenSerialSocketException(REMOTE_BUSY_ERROR, e))
                }
                // A dropped remote link is not retried, unlike the busy case.
                e.toString().contains("down") -> {
                    throw UnableToOpenSerialSocketException(REMOTE_DOWN_ERROR, e)
                }
                else -> {
                    throw UnableToOpenSerialSocketException(UNKNOWN_ERROR, e)
                }
            }
        }
    }

    // 厳格モードで失敗したらごり押しモードを試し、それも駄目なら厳格モードの例外を投げる
    private fun nopen(): BluetoothSocket {
        return try { openStrict() } catch (e1: Exception) {
            // A null result and any exception from the reflective path are both replaced by e1, so
            // openTrial only classifies the strict-mode error.
            try { openAsStrange() ?: throw e1 } catch (e2: Throwable) { throw e1 }
        }
    }

    private fun openStrict(): BluetoothSocket {

        LOG.info("厳格モードで開きます (UUID=$uuid)")
        val socket = try {
            device.createRfcommSocketToServiceRecord(uuid)
        } catch (e: Throwable) {
            LOG.trace("厳格モードで開きます (UUID=$uuid) -> 失敗: ソケットを開けませんでした: $e")
            throw e
        } ?: run {
            LOG.error("厳格モードで開きます (UUID=$uuid) -> 失敗: メソッド createRfcommSocketToServiceRecord が null を返しました。")
            throw IllegalStateException()
        }

        try {
            socket.connect()
        } catch (e: Throwable) {
            LOG.error("厳格モードで開きます (UUID=$uuid) -> 接続に失敗: $e")
            // The unconnected socket is closed, so no failed attempt leaves one open.
            runCatching { socket.close() }
            throw e
        }

        LOG.trace("厳格モードで開きます -> 成功しました ... UUID:$uuid")
        return socket
    }

    private fun openAsStrange(): BluetoothSocket? {

        LOG.error("ごり押しモードで開きます. Android OS が想定していない処理を強行するため、アプリケーションに異常をきたす恐れがあります。")

        val method = try {
            // This looks up a public method taking a single Int on the device's runtime class; if
            // it is missing or access is refused, null sends nopen back to e1.
            device.javaClass.getMethod("createRfcommSocket", java.lang.Integer.TYPE)
        } catch (e: NoSuchMethodException) {
            LOG.error("ごり押しモードで開きます -> 失敗: 必要なメソッドが存在しません: createRfcommSocket")
            return null
        } catch (e: SecurityException) {
            LOG.error("ごり押しモードで開きます -> 失敗: メソッド createRfcommSocket への強制アクセスを拒否されました")
            return null
        }

        val socket = try {
            // Exceptions from the invoked method arrive wrapped by reflection and are rethrown as
            // they are.
            method.invoke(device, 1) as BluetoothSocket?
        } catch (e: Throwable) {
            LOG.error("ごり押しモードで開きます -> 失敗: ソケットを開けませんでした: $e")
            throw e
        } ?: run {
            LOG.error("ごり押しモードで開きます -> 失敗: メソッド createRfcommSocket が null を返しました。")
            return null
        }

        try {
            socket.connect()
        } catch (e: Throwable) {
            LOG.error("ごり押しモードで開きます -> 接続に失敗: $e")
            // The unconnected socket is closed, so no failed attempt leaves one open.
            runCatching { socket.close() }
            throw e
        }

        LOG.error("ごり押しモードで開きます -> 成功しました")
        return socket
    }
}
