/*
 * A write command that copies the remaining part of a GSCommandProgrammer into an outgoing buffer;
 * the programmer's sector must match the target sector.
 */
package jp.ne.gardatia.gatling.shell.commands

import java.nio.ByteBuffer

class GSWriteCommand(val data: GSCommandProgrammer, override val sectorAddress: GSSectorAddress) : GSCommand {
    init {
        require(data.sectorID == sectorAddress.sectorID)
    }

    override val mode: GSCommandMode get() = GSCommandMode.W

    override val dataByteSize: Int get() = data.remaining

    override fun appendData(buffer: ByteBuffer) {
        // Throws instead of letting the put overflow the buffer.
        require(buffer.remaining() >= dataByteSize)

        val taken = data.remaining

        buffer.put(data.array, data.position, taken)
    }
}
