/*
 * Exposes a Bluetooth socket as an MB2Communicatable by stacking a logging serial channel on the
 * socket and a GS1 message layer on that channel. Read and ack requests pass straight to the
 * message layer, which uses the shared CommunicationWorker sender and receiver. A lock guards an
 * online flag that turns false when dispose runs, and dispose then closes the channel and the
 * socket.
 */
package jp.ne.gardatia.gatling.oldstyle.bluetooth

import android.bluetooth.BluetoothSocket

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import jp.ne.gardatia.gatling.oldstyle.MB2Communicatable
import jp.ne.gardatia.gatling.oldstyle.worker.CommunicationWorker
import jp.ne.gardatia.gatling.serial.AsyncLoggingSerialChannel
import jp.ne.gardatia.gatling.shell.GSDisposable
import jp.ne.gardatia.gatling.shell.messages.GSFrameNoSource
import jp.ne.gardatia.gatling.shell.messages.GSReadResponse
import jp.ne.gardatia.gatling.shell.messages.GSRequest
import jp.ne.gardatia.gatling.shell.messages.GSResponseAck
import jp.ne.gardatia.gatling.v1.GS1ChannelMessageIO

class BluetoothCommunicatable(
        val bluetoothSocket: BluetoothSocket,
        frameNoSource: GSFrameNoSource): MB2Communicatable, GSDisposable {
    private val serial = AsyncLoggingSerialChannel(
            BTSerialStream(bluetoothSocket),
            AsyncLoggingSerialChannel.LogRange.ALL)
    private val wrapped = GS1ChannelMessageIO(
            frameNoSource,
            serial,
            CommunicationWorker.sender,
            CommunicationWorker.receiver
    )


    /**
     * Dispose holds this lock for its whole run, so isOnline waits for a dispose in progress to
     * finish and then reads false.
     */
    private val disposeLock = ReentrantLock()
    @Volatile
    private var isOnline = true

    override fun isOnline()
            = disposeLock.withLock { isOnline }


    @Throws(InterruptedException::class)
    override fun requestRead(command: GSRequest, dataByteSize: Int, timeout: Double, maxtrial: Int): GSReadResponse =
            wrapped.requestRead(command, dataByteSize, timeout, maxtrial)

    @Throws(InterruptedException::class)
    override fun requestAck(command: GSRequest, timeout: Double, maxtrial: Int): GSResponseAck =
            wrapped.requestAck(command, timeout, maxtrial)


    /**
     * The flag is cleared first and the socket close sits in finally, so both still happen when
     * disposing the channel throws.
     */
    override fun dispose() = disposeLock.withLock {
        isOnline = false
        try {
            serial.dispose()
        } finally {
            bluetoothSocket.close()
        }
    }
    override fun toString() = "BluetoothCommunicatable(IsAlive=${serial.isAlive})"
}
