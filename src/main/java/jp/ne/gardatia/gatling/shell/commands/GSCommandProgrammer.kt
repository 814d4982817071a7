package jp.ne.gardatia.gatling.shell.commands

import java.nio.ByteBuffer

/**
 * セクター [sectorID] に書き込むデータ. [buffer] の position から limit までを書き込む.
 */
class GSCommandProgrammer(val sectorID: GSSectorID, private val buffer: ByteBuffer) {
    val array: ByteArray get() = buffer.array()
    val position: Int get() = buffer.arrayOffset() + buffer.position()
    val remaining: Int get() = buffer.remaining()
}
