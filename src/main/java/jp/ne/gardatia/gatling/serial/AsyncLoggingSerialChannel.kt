/*
 * Sends and receives datagrams over a SerialStream for suspending callers, and logs received
 * packets according to the chosen LogRange. A send writes and flushes the datagram inside a shared
 * latch. Receives and clears go to a packet receiver that reads the stream's input.
 */
package jp.ne.gardatia.gatling.serial

import java.io.OutputStream
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

import jp.ne.gardatia.gatling.shell.channels.AsyncChannel
import jp.ne.gardatia.gatling.shell.channels.AsyncReceivedDatagram
import jp.ne.gardatia.gatling.shell.channels.AsyncSendableDatagram
import jp.ne.gardatia.gatling.util.TimeDurationLatch

import org.slf4j.LoggerFactory

open class AsyncLoggingSerialChannel(val serialStream: SerialStream, val range: LogRange): AsyncChannel {
	enum class LogRange{
		NONE, BROKEN, VALID, ALL
	}
	companion object {
		private val LOG = LoggerFactory.getLogger(AsyncLoggingSerialChannel::class.java)
	}
	internal val outstream: OutputStream = serialStream.outstream
	private val atomIsAlive = AtomicBoolean(true)
	private val sendLatch = TimeDurationLatch(0.005)
	/**
	 * Passes 1 shl 20 (1,048,576) as the receive buffer size and 2048 as the max packet size,
	 * along with the same log range.
	 */
	private val receiver = LatchedLoggingSerialPacketReceiver(serialStream.instream, 1 shl 20, 2048, range)
	override val isAlive get() = atomIsAlive.get()
	override suspend fun sendSuspending(datagram: AsyncSendableDatagram) {
		sendLatch.withLatch {
			datagram.writeTo(outstream)
			outstream.flush()
		}
	}

	override suspend fun receiveSuspending(): AsyncReceivedDatagram =
			receiver.receiveLatching()

	override suspend fun clearSuspending() {
		try {
			// Cancellation is rethrown so the coroutine still stops, while any other failure is
			// only logged and does not reach the caller.
			receiver.clearLatching()
        } catch (exc: CancellationException) {
            // do not recover cancel
            throw exc
        } catch (exc: Throwable){
			LOG.error("クリア中に例外発生 $exc", exc)
		}
	}



	override fun dispose() {
		// The flag is cleared before the stream is disposed, so isAlive reads false even if
		// disposing the stream throws.
		atomIsAlive.set(false)
		serialStream.dispose()
	}
}
