package jp.ne.gardatia.gatling.shell.channels

import java.nio.ByteBuffer

/**
 * 受信したデータグラム.
 * @param shouldCopy true なら [data] を複製して保持する
 */
class AsyncReceivedDatagram(data: ByteArray, shouldCopy: Boolean) {
    private val data: ByteArray = if (shouldCopy) data.copyOf() else data

    /** 先頭から読める読み取り専用のビュー */
    fun asBuffer(): ByteBuffer = ByteBuffer.wrap(data).asReadOnlyBuffer()

    fun asArray(): ByteArray = data.copyOf()
}
