/*
 * A command addressed to a sector, which writes dataByteSize bytes of payload into a buffer.
 */
package jp.ne.gardatia.gatling.shell.commands

import java.nio.ByteBuffer

/**
 * セクターアドレスに対するコマンド.
 */
interface GSCommand {
    val sectorAddress: GSSectorAddress
    val mode: GSCommandMode
    /** [appendData] が書き込むバイト数 */
    val dataByteSize: Int
    fun appendData(buffer: ByteBuffer)
}
