/*
 * Extends the latched packet receiver so that each received packet can be logged as a list of hex
 * bytes, depending on the LogRange it was given.
 */
package jp.ne.gardatia.gatling.serial

import java.io.InputStream

import jp.ne.gardatia.gatling.shell.channels.AsyncReceivedDatagram
import jp.ne.gardatia.gatling.shell.messages.GSBrokenResponse
import jp.ne.gardatia.gatling.shell.messages.GSResponse

import org.slf4j.LoggerFactory

class LatchedLoggingSerialPacketReceiver(
        instream: InputStream,
        receiveBufferSize: Int,
        maxPacketSize: Int,
        val range: AsyncLoggingSerialChannel.LogRange = AsyncLoggingSerialChannel.LogRange.ALL):
		LatchedSerialPacketReceiver(instream, receiveBufferSize, maxPacketSize) {
	companion object {
		private val LOG = LoggerFactory.getLogger(LatchedLoggingSerialPacketReceiver::class.java)
	}
	override fun onReceivePacket(response: GSResponse, datagram: AsyncReceivedDatagram) {
		// BROKEN logs only GSBrokenResponse packets and VALID logs only the others. For example, a
		// GSBrokenResponse is logged under BROKEN or ALL but not under VALID.
		val doLog = when (range) {
			AsyncLoggingSerialChannel.LogRange.NONE -> false
			AsyncLoggingSerialChannel.LogRange.BROKEN -> response is GSBrokenResponse
			AsyncLoggingSerialChannel.LogRange.VALID -> response !is GSBrokenResponse
			AsyncLoggingSerialChannel.LogRange.ALL -> true
		}
		if (doLog) {
			val buffer = datagram.asBuffer()
            // Reads bytes until the buffer has none left and masks each one to 0..255, so byte -1
            // becomes 255 and prints as xff.
            val message = generateSequence { if (buffer.hasRemaining()) buffer.get() else null }.map{x->x.toInt().and(0xff)}.joinToString(separator = ", ") { x->"x%02x".format(x)}
			LOG.info("[PACKET LOG] datagram: [${message}]")
		}
	}
}
