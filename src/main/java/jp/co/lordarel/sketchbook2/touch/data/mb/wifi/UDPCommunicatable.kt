/*
 * Sends requests to one remote UDP address and waits for read or ack responses by delegating to a
 * GS1ChannelMessageIO built over a logging datagram channel. The channel and the message layer are
 * created with the object, and the online flag starts true. dispose clears the flag and closes the
 * channel while holding the same lock that isOnline reads under.
 */
package jp.co.lordarel.sketchbook2.touch.data.mb.wifi

import java.net.InetSocketAddress
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import jp.ne.gardatia.gatling.net.AsyncLoggingUDPChannel
import jp.ne.gardatia.gatling.net.DatagramChannelSource
import jp.ne.gardatia.gatling.oldstyle.MB2Communicatable
import jp.ne.gardatia.gatling.oldstyle.worker.CommunicationWorker
import jp.ne.gardatia.gatling.shell.GSDisposable
import jp.ne.gardatia.gatling.shell.messages.GSFrameNoSource
import jp.ne.gardatia.gatling.shell.messages.GSReadResponse
import jp.ne.gardatia.gatling.shell.messages.GSRequest
import jp.ne.gardatia.gatling.shell.messages.GSResponseAck
import jp.ne.gardatia.gatling.v1.GS1ChannelMessageIO

/**
 * The Wi-Fi counterpart of BluetoothCommunicatable: the same message I/O over a UDP channel to
 * [remote], from any free local port.
 */
class UDPCommunicatable(
        val remote: InetSocketAddress,
        frameNoSource: GSFrameNoSource): MB2Communicatable, GSDisposable {
    /**
     * Every received datagram is logged (LogRange.ALL).
     */
    private val udp = AsyncLoggingUDPChannel(
            DatagramChannelSource(),
            remote,
            InetSocketAddress(0),
            range = AsyncLoggingUDPChannel.LogRange.ALL)

    /**
     * Frame numbers come from the given source; sending and receiving use the workers taken from
     * CommunicationWorker.
     */
    private val wrapped = GS1ChannelMessageIO(
            frameNoSource,
            udp,
            CommunicationWorker.sender,
            CommunicationWorker.receiver
    )

    private val disposeLock = ReentrantLock()
    @Volatile
    private var isOnline = true

    /**
     * Because of the lock, a call made while dispose runs waits until the channel is closed and
     * then returns false.
     */
    override fun isOnline()
            = disposeLock.withLock { isOnline }

    /**
     * Both request methods pass straight through to wrapped, and InterruptedException comes from
     * it unchanged.
     */
    @Throws(InterruptedException::class)
    override fun requestRead(command: GSRequest, dataByteSize: Int, timeout: Double, maxtrial: Int): GSReadResponse =
            wrapped.requestRead(command, dataByteSize, timeout, maxtrial)

    @Throws(InterruptedException::class)
    override fun requestAck(command: GSRequest, timeout: Double, maxtrial: Int): GSResponseAck =
            wrapped.requestAck(command, timeout, maxtrial)

    /**
     * Clears isOnline under the lock isOnline() reads, then closes the channel.
     */
    override fun dispose() = disposeLock.withLock {
        isOnline = false
        udp.dispose()
    }

    override fun toString() = "UDPCommunicatable(remote=$remote, IsAlive=${udp.isAlive})"
}
