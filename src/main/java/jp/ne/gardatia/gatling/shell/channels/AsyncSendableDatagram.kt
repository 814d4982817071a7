/*
 * Holds the bytes to send. When shouldCopy is true they are copied, so later changes to the
 * caller's array do not alter the datagram.
 */
package jp.ne.gardatia.gatling.shell.channels

import java.io.OutputStream
import java.nio.ByteBuffer

/**
 * 送信するデータグラム.
 * @param shouldCopy true なら [data] を複製して保持する
 */
class AsyncSendableDatagram(data: ByteArray, shouldCopy: Boolean) {
    private val data: ByteArray = if (shouldCopy) data.copyOf() else data

    fun getDatagramSize(): Int = data.size

    /** 先頭から読める読み取り専用のビュー */
    fun asBuffer(): ByteBuffer = ByteBuffer.wrap(data).asReadOnlyBuffer()

    fun writeTo(outstream: OutputStream) = outstream.write(data)
}
