package jp.ne.gardatia.serialport

/**
 * シリアルポート. [open] は接続済みのソケットを返す.
 */
interface SerialPort {
    fun open(): Any
}
