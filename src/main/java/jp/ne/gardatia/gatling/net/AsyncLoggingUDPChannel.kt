/*
 * UDP channel that logs each received datagram as hex bytes. The range value decides whether
 * nothing, only accepted datagrams or every datagram is logged.
 */
package jp.ne.gardatia.gatling.net

import java.net.InetSocketAddress
import java.net.SocketAddress
import java.nio.ByteBuffer

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AsyncLoggingUDPChannel(source: DatagramChannelSource,
                             remote: InetSocketAddress,
                             local: InetSocketAddress,
                             bufferSize: Int = 4098,
                             val range: LogRange = LogRange.ALL) : AsyncUDPChannel(source, remote, local, bufferSize) {

  override fun onReceived(source: SocketAddress, buffer: ByteBuffer, isAccepted: Boolean) {
    val shouldLog: Boolean = when (range) {
      LogRange.NONE -> false
      LogRange.ACCEPTED_ONLY -> isAccepted
      LogRange.ALL -> true
    }

    if (shouldLog) {
      // Reading from a duplicate leaves the caller's buffer position unchanged.
      val buf = buffer.duplicate()
      // Each byte takes at most five characters: three for "xNN" and two for the ", " separator.
      val sb = StringBuilder(buf.remaining() * 5)
      // The separator is empty before the first byte, so bytes 0x0A then 0xFF print as "x0a, xff".
      var sep = ""
      buf.apply {
        while (hasRemaining()) {
          // The mask keeps negative bytes to two hex digits, so -1 becomes 255 and prints as
          // "xff".
          val b = java.lang.String.format("x%02x", get().toInt() and 0xff)
          sb.append(sep).append(b)
          sep = ", "
        }
      }

      LOG.info("[PACKET LOG] from (" + source + ") | datagram: [" + sb + "]")
    }
  }

  enum class LogRange {
    NONE,
    ACCEPTED_ONLY,
    ALL
  }

  companion object {
    private val LOG: Logger = LoggerFactory.getLogger(AsyncLoggingUDPChannel::class.java)
  }
}
