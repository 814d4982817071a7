/*
 * Provides a coroutine-friendly UDP endpoint over a non-blocking DatagramChannel, and emulates
 * suspension by polling with a 2 ms delay. Sending, receiving and draining each call shouldOpen
 * first, then loop on non-blocking channel calls and yield between attempts. Every incoming
 * datagram goes through tryReceive, which fills the caller's buffer, reports it to the onReceived
 * hook and decides whether to hand it back. Closed-channel errors are routed to alreadyTerminated
 * and other failures to brokenSocket, except in clearing, which only logs them; cancellation is
 * always rethrown.
 */
package jp.ne.gardatia.gatling.net

import java.io.IOException
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.nio.ByteBuffer
import java.nio.channels.ClosedChannelException
import java.nio.channels.DatagramChannel
import java.nio.channels.UnresolvedAddressException
import java.nio.channels.UnsupportedAddressTypeException
import java.util.concurrent.CancellationException

import jp.ne.gardatia.gatling.shell.GSLimitationException
import jp.ne.gardatia.gatling.shell.channels.AsyncReceivedDatagram
import jp.ne.gardatia.gatling.shell.channels.AsyncSendableDatagram
import jp.ne.gardatia.stopwatch.StopWatch

import kotlinx.coroutines.delay

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Normal UDP communication channel supporting Kotlin coroutines.
 */
open class AsyncUDPChannel(
  source: DatagramChannelSource,
  remote: InetSocketAddress,
  local: InetSocketAddress,
  val bufferSize: Int = 4098) : AsyncIPChannel(remote, local) {

  /**
   * bufferSize is passed to the source here, and it also caps the send size and sizes each receive
   * buffer.
   */
  private val channel: DatagramChannel = source.create(remote, local, bufferSize)

  private val socket: DatagramSocket = channel.socket()

  init {
    // Non-blocking mode makes send return 0 and receive return null instead of blocking the
    // thread, and every polling loop below relies on this.
    channel.configureBlocking(false)
  }

  override val isAlive: Boolean
    get() = channel.isOpen

  /**
   * Called for every datagram read, including rejected ones and ones discarded while clearing. The
   * buffer is already flipped, so its position-to-limit range is the payload.
   */
  protected open fun onReceived(source: SocketAddress, buffer: ByteBuffer, isAccepted: Boolean) {}

  private suspend fun waitatime() {
    delay(2)
  }

  private fun acceptSource(source: SocketAddress): Boolean {
    // Only the IP address is compared, not the port. A datagram from the remote host on any port
    // is accepted.
    return if (source is InetSocketAddress) {
      this.remote.address == source.address
    } else {
      false
    }
  }

  /**
   * Returns the sender when a datagram was read and either no test was asked for or the sender
   * passed acceptSource. It returns null when nothing is pending or the sender was rejected, and a
   * rejected datagram is still consumed.
   */
  private fun tryReceive(buffer: ByteBuffer, testAcceptable: Boolean): SocketAddress? {
    buffer.clear()
    val address = channel.receive(buffer)
    if (address != null) {
      buffer.flip()
      val isAccepted = acceptSource(address)
      onReceived(address, buffer, isAccepted)
      if (!testAcceptable) {
        return address
      }
      if (isAccepted) {
        return address
      }
    }
    return null
  }

  override suspend fun sendSuspending(datagram: AsyncSendableDatagram) {
    val datagramSize = datagram.getDatagramSize()
    // With the default bufferSize of 4098, a 4098-byte datagram passes and a 4099-byte one throws
    // before the channel is touched.
    if (datagramSize < 0 || bufferSize < datagramSize) {
      throw GSLimitationException(
        "Transferred data size is too large. Its size is limited less than the send buffer size: \"$bufferSize\"")
    }

    shouldOpen()

    val buffer = datagram.asBuffer()
    try {
      LOG.trace("[Send] Start")
      val watch = StopWatch()
      watch.start()

      // A non-blocking send writes the whole datagram or nothing, so 0 means no room yet; it
      // retries every 2 ms until sent. An empty datagram always gives 0, so it is sent once.
      while (channel.send(buffer, remote) == 0 && datagramSize != 0) {
        waitatime()
      }

    } catch (e: CancellationException) {
      LOG.error("[Send] Cancelled", e)
      throw e
    } catch (e: ClosedChannelException) {
      LOG.error("[Send] Disconnected", e)
      alreadyTerminated()
    } catch (e: UnresolvedAddressException) {
      LOG.error("[Send] Failure", e)
      brokenSocket(e)
    } catch (e: UnsupportedAddressTypeException) {
      LOG.error("[Send] Failure", e)
      brokenSocket(e)
    } catch (e: SecurityException) {
      LOG.error("[Send] Failure", e)
      brokenSocket(e)
    } catch (e: IOException) {
      LOG.error("[Send] Failure", e)
      brokenSocket(e)
    } catch (e: Exception) {
      LOG.error("[Send] Unexpected Exception", e)
      brokenSocket(e)
    }
  }

  override suspend fun receiveSuspending(): AsyncReceivedDatagram {
    shouldOpen()

    val buffer = ByteBuffer.allocate(bufferSize)
    try {
      LOG.trace("[Receive] Start")
      val watch = StopWatch()
      watch.start()

      while (true) {
        // A null result covers both an empty socket and a rejected sender, so either case waits 2
        // ms and polls again.
        if (tryReceive(buffer, true) == null) {
          waitatime()
        } else {
          // After flip the position is 0, so remaining() is the payload length. Copying that range
          // from the heap-backed array gives a datagram sized to what arrived.
          return AsyncReceivedDatagram(buffer.array().copyOfRange(0, buffer.remaining()), false)
        }
      }

    } catch (e: CancellationException) {
      LOG.error("[Receive] Cancelled", e)
      throw e
    } catch (e: ClosedChannelException) {
      LOG.error("[Receive] Disconnected", e)
      alreadyTerminated()
    } catch (e: UnresolvedAddressException) {
      LOG.error("[Receive] Failure", e)
      brokenSocket(e)
    } catch (e: UnsupportedAddressTypeException) {
      LOG.error("[Receive] Failure", e)
      brokenSocket(e)
    } catch (e: SecurityException) {
      LOG.error("[Receive] Failure", e)
      brokenSocket(e)
    } catch (e: IOException) {
      LOG.error("[Receive] Failure", e)
      brokenSocket(e)
    } catch (e: Exception) {
      LOG.error("[Receive] Unexpected Exception", e)
      brokenSocket(e)
    }
  }

  override suspend fun clearSuspending() {
    shouldOpen()

    val buffer = ByteBuffer.allocate(bufferSize)
    try {
      LOG.trace("[Clear] Start")
      val watch = StopWatch()
      watch.start()

      while (true) {
        // Datagrams are discarded whatever their sender until a read finds nothing pending. A
        // steady stream therefore keeps this loop running.
        if (tryReceive(buffer, false) == null) break
        else waitatime()
      }

    } catch (e: CancellationException) {
      LOG.warn("[Clear] Cancelled", e)
      throw e
    } catch (e: ClosedChannelException) {
      LOG.error("[Clear] Disconnected", e)
      alreadyTerminated()
    } catch (e: UnresolvedAddressException) {
      // While clearing, address, security and I/O errors are only logged. The method then returns
      // normally without calling brokenSocket.
      LOG.warn("[Clear] Expected Exception", e)
    } catch (e: UnsupportedAddressTypeException) {
      LOG.warn("[Clear] Expected Exception", e)
    } catch (e: SecurityException) {
      LOG.warn("[Clear] Expected Exception", e)
    } catch (e: IOException) {
      LOG.warn("[Clear] Expected Exception", e)
    } catch (e: Exception) {
      LOG.error("[Clear] Unexpected Exception", e)
    }
  }

  override fun dispose() {
    // Closing the channel makes isAlive false.
    channel.close()
  }

  companion object {
    private val LOG: Logger = LoggerFactory.getLogger(AsyncUDPChannel::class.java)
  }
}
