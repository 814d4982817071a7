/*
 * Receives ACK, NACK and READ packets by polling an input stream into a fixed ByteBuffer whose
 * position always equals the number of bytes held, then cutting one packet at a time off its
 * front. receiveLatching repeatedly calls getSuspending, which tops up the buffer through ensure
 * and drain and then tries the ACK, NACK and READ matchers in that order. A match goes through
 * clip, which copies the bytes out, compacts the buffer, builds the response and notifies
 * onReceivePacket. Broken packets cause the buffer to be flushed and polling to continue.
 * Receiving and clearing share the buffer, so both public entry points run inside theLatch.
 */
package jp.ne.gardatia.gatling.serial

import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.channels.ClosedChannelException

import jp.ne.gardatia.gatling.shell.GSException
import jp.ne.gardatia.gatling.shell.GSLifeCycleTerminatedException
import jp.ne.gardatia.gatling.shell.channels.AsyncReceivedDatagram
import jp.ne.gardatia.gatling.shell.messages.GSBrokenResponse
import jp.ne.gardatia.gatling.shell.messages.GSMessageCode
import jp.ne.gardatia.gatling.shell.messages.GSResponse
import jp.ne.gardatia.gatling.util.TimeDurationLatch

import kotlinx.coroutines.delay

import org.slf4j.LoggerFactory

/**
 * 入力ストリーム ([instream]) からパケット（ACK / NACK / READ）を受信バッファに読み込み、
 * 1パケット分が揃った時点で切り出して呼び出し側に返す。
 *
 * 受信・クリア処理は [TimeDurationLatch] によって排他される。
 *
 * 本クラスは継承して [onReceivePacket] を上書きすることができる。
 */
@Suppress("LoggingSimilarMessage", "LocalVariableName", "FunctionName", "MemberVisibilityCanBePrivate")
open class LatchedSerialPacketReceiver(
    val instream: InputStream,
    val receiveBufferSize: Int,
    val maxPacketSize: Int,
) {
    private val theLatch = TimeDurationLatch(0.001)
    /**
     * Kept in write mode: received bytes occupy 0 until position, and remaining is the free space
     * left for ensure.
     */
    private val buffer: ByteBuffer

    init {
        @Suppress("ConstantConditionIf")
        if (MIN_RECEIVE_BUFFER_SIZE > receiveBufferSize || MAX_RECEIVE_BUFFER_SIZE < receiveBufferSize)
            throw IllegalArgumentException("受信バッファサイズの制約違反: $receiveBufferSize (should in $MIN_RECEIVE_BUFFER_SIZE .. $MAX_RECEIVE_BUFFER_SIZE)")
        // A packet may fill at most half the buffer; for example, a 512-byte buffer allows at most
        // 256.
        if (MIN_PACKET_SIZE > maxPacketSize || receiveBufferSize / 2 < maxPacketSize)
            throw IllegalArgumentException("最大パケットサイズの制約違反: $maxPacketSize (should in $MIN_PACKET_SIZE .. ${receiveBufferSize / 2})")
        if (maxPacketSize >= Short.MAX_VALUE)
            throw IllegalArgumentException("最大パケットサイズの制約違反2 " + " (max ${Short.MAX_VALUE - 1})")

        buffer = ByteBuffer.allocate(receiveBufferSize)
    }

    suspend fun receiveLatching(): AsyncReceivedDatagram = theLatch.withLatch {
        // The first pass runs without waiting, and later passes sleep 10 ms, so the loop polls
        // instead of blocking on the stream.
        var wait: suspend () -> Unit = { }
        var result: Result?

        do {
            // loop non-blocking until packet received
            wait()
            // 2回目以降は少し待ってから再度読み込む
            wait = { delay(10) }

            // Any read or parse failure flushes the buffer before it is rethrown, and a failure
            // inside clear is only logged so the original exception still reaches the caller.
            try {
                result = getSuspending()
            } catch (e: Exception) {
                // we would throw exception to the caller
                try {
                    clear()
                } catch (e: Exception) {
                    LOG.error("Suppressed Exception: $e", e)
                }

                throw e
            }

            // A broken DGRAM: discard the buffered bytes
            if (result?.response is GSBrokenResponse) clear()

            // repeat until a proper DGRAM is received
        } while (result == null || result.response is GSBrokenResponse)

        // The loop exits only with a non-null, non-broken result, so the assertion cannot fail
        // here.
        result!!.packet
    }

    suspend fun clearLatching(): Unit =
        theLatch.withLatch { clear() }

    private data class Result(val response: GSResponse, val packet: AsyncReceivedDatagram)

    /**
     * Waits, reads whatever is available, then discards the whole buffer, and repeats until a read
     * yields 0 bytes; it takes no latch itself, so outside callers should use clearLatching.
     */
    internal suspend fun clear() {
        var ensure = 0

        // 読み込めるデータがなくなるまで読み捨てる
        do {
            delay(10)

            ensure = ensure()
            buffer.clear()
        } while (0 != ensure)
    }

    private fun getSuspending(): Result? {
        ensure()

        // Each matcher returns null when its bytes are not yet complete; a first byte that is
        // neither ACK nor NACK falls through to the READ check.
        return getAckOrNull() ?: getNackOrNull() ?: getReadOrNull()
    }

    /**
     * Reads at most min(available, remaining) bytes and returns the count, or 0 when the buffer is
     * already full.
     */
    private fun ensure(): Int {
        val remaining = buffer.remaining()
        when (remaining) {
            0 -> return 0
        }

        val available = instream.available()

        val min = Math.min(available, remaining)
        val len = drain(buffer, min)

        // At end of stream, an empty buffer ends the life cycle, while held bytes are kept (return
        // 0) so they can still be parsed.
        when (len) {
            -1 -> when (buffer.position()) { 0 -> throw GSLifeCycleTerminatedException("EOF") ; else -> return 0 }
        }

        // read wrote straight into the backing array, so the position has to be advanced by hand.
        buffer.position(buffer.position() + len)

        return len
    }

    @Throws(GSLifeCycleTerminatedException::class, GSException::class)
    private fun drain(buffer: ByteBuffer, len: Int): Int {
        try {
            // use ByteBuffer as backing; append after the current position
            return instream.read(
                buffer.array(),
                buffer.arrayOffset() + buffer.position(),
                len)
        } catch (e: ClosedChannelException) {
            throw GSLifeCycleTerminatedException(e)
        } catch (e: Exception) {
            throw GSException(e)
        }
    }

    /**
     * flip exposes 0 until position, get copies size bytes, and compact shifts the rest to the
     * front; for example, position 12 with size 8 leaves 4 bytes and position 4.
     */
    private fun clip(size: Int, broken: GSBrokenResponse.Kind? = null, message: () -> String = { "$broken" }): Result {
        val _bs = buffer.position()

        LOG.trace("CLIP {} from buffer elements  {}", size, _bs)

        val bs = ByteArray(size)
        buffer.flip()
        buffer.get(bs)
        buffer.compact()

        val response: GSResponse
        when {
            // 壊れたデータグラムは GSBrokenResponse として返す
            broken != null -> response = GSBrokenResponse(broken, message())
            else -> response = GSResponse.create(bs)
        }

        val packet = AsyncReceivedDatagram(bs, false)
        try {
            // A failing listener must not lose the packet, so its exception is logged and the
            // result is still returned.
            onReceivePacket(response, packet)
        } catch (e: Throwable) {
            // onReceivePacketの例外は記録して飲み込む
            LOG.error("Unhandled Exception: $e", e)
        }
        return Result(response, packet)
    }

    private fun getAckOrNull(): Result? {
        when {
            // An ACK is taken as 2 bytes, with only the first byte checked.
            buffer.position() < 2 -> return null
        }

        when (buffer.get(0)) {
            GSMessageCode.ACK.binary -> {
                LOG.trace("Match ACK")
                return clip(2)
            }
            else ->return null
        }
    }

    private fun getNackOrNull(): Result? {
        when {
            buffer.position() < 3 -> return null
        }

        when (buffer.get(0)) {
            GSMessageCode.NACK.binary -> {
                LOG.trace("Match NACK")
                return clip(3)
            }
            else -> return null
        }
    }

    private fun getReadOrNull(): Result? {
        val SYN = GSMessageCode.SYN.binary
        val STX = GSMessageCode.STX.binary

        // SYN*3 STX DID SID LEN(2) is an 8-byte header, so nothing is decided before 8 bytes are
        // held.
        if (buffer.position() < 8) return null// SYN*3 STX DID SID LEN(2)

        LOG.trace("Match READ")

        // SYN SYN SYN
        // check SYN*3
        if (!(buffer[0] == SYN && buffer[1] == SYN && buffer[2] == SYN)) {
            LOG.trace("NOT A HEADER")
            // Without the SYN*3 header, everything held is cut off as one broken response, which
            // makes receiveLatching flush and retry.
            return clip(buffer.position(), GSBrokenResponse.Kind.SYNC_CODE_MISMATCHED)
        }

        // SYN SYN SYN STX
        // STX came?
        if (buffer[3] != STX) {
            LOG.trace("DO NOT HAVE STX")
            return clip(buffer.position(), GSBrokenResponse.Kind.STX_MISMATCHED)
        }

        // SYN SYN SYN STX DID, SID, LEN[0], LEN[1]
        var unsigned_short: Int = buffer.getShort(6).toInt() and 65535
        // The total is 10 bytes more than LEN, so a LEN of 16 gives a 26-byte packet.
        var messageSize: Int = 10 + unsigned_short

        when {
            messageSize > maxPacketSize -> {
                when {
                    // For an oversized length, it waits until maxPacketSize bytes are held and
                    // then discards everything held as a BUFFER_OVERRUN.
                    buffer.position() < maxPacketSize -> return null

                    else -> return clip(buffer.position(), GSBrokenResponse.Kind.BUFFER_OVERRUN
                    ) { "Packet size too large: (limit: $maxPacketSize, actual: $messageSize)" }
                }

            }
        }

        when {
            // not yet enough bytes. wait for next invocation
            buffer.position() < messageSize -> return null
        }

        // send head to clip()
        return clip(messageSize)
    }

    /**
     * パケットを受信するたびに呼び出される。サブクラスで上書きして受信パケットを処理する。
     * ここで投げられた例外はログに記録されて無視される。
     *
     * デフォルト実装は何もしない。
     */
    protected open fun onReceivePacket(response: GSResponse, datagram: AsyncReceivedDatagram): Unit = Unit

    companion object {
        private val LOG = LoggerFactory.getLogger(LatchedSerialPacketReceiver::class.java)

        var MIN_PACKET_SIZE = 0x0100
            private set

        var MIN_RECEIVE_BUFFER_SIZE = 2 * MIN_PACKET_SIZE
            private set

        /**
         * With the default of 256, the bounds are 512 and 16*256*256 = 1,048,576 bytes.
         */
        var MAX_RECEIVE_BUFFER_SIZE = 0x0010 * MIN_PACKET_SIZE * MIN_PACKET_SIZE
            private set

        const val SPARROW = false
    }
}
