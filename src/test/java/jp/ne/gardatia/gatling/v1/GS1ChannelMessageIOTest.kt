package jp.ne.gardatia.gatling.v1

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer

import jp.co.lordarel.sketchbook2.touch.business.entities.communications.commands.MBCmdUnit
import jp.co.lordarel.sketchbook2.touch.business.entities.communications.commands.MBCmdW
import jp.ne.gardatia.gatling.net.AsyncLoggingUDPChannel
import jp.ne.gardatia.gatling.net.DatagramChannelSource
import jp.ne.gardatia.gatling.oldstyle.worker.CommunicationWorker
import jp.ne.gardatia.gatling.serial.AsyncLoggingSerialChannel
import jp.ne.gardatia.gatling.serial.SerialStream
import jp.ne.gardatia.gatling.shell.GSTimeOutException
import jp.ne.gardatia.gatling.shell.channels.AsyncChannel
import jp.ne.gardatia.gatling.shell.channels.AsyncSendableDatagram
import jp.ne.gardatia.gatling.shell.messages.GSFrameNoSource
import jp.ne.gardatia.gatling.shell.messages.GSRequest

import kotlinx.coroutines.runBlocking

import machine.MachineStandIn

import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The app's message I/O over its UDP and serial channels, against the machine stand-in on 127.0.0.1
 * (port from -Dmachine.port, 0 = a free port).
 */
class GS1ChannelMessageIOTest {
    private val loopback = InetAddress.getByAddress(byteArrayOf(127, 0, 0, 1))
    private val machine = MachineStandIn()
    private val closeLater = ArrayList<AutoCloseable>()

    @After
    fun close() {
        machine.close()
        closeLater.forEach { it.close() }
    }

    private fun messageIO(channel: AsyncChannel) =
        GS1ChannelMessageIO(GSFrameNoSource(), channel, CommunicationWorker.sender, CommunicationWorker.receiver)

    /**
     * The local end binds port 0, so the OS picks a free port; disposal is wrapped as an
     * AutoCloseable to join the cleanup list.
     */
    private fun udpTo(port: Int) = AsyncLoggingUDPChannel(
        DatagramChannelSource(), InetSocketAddress(loopback, port), InetSocketAddress(loopback, 0))
        .also { closeLater.add(AutoCloseable { it.dispose() }) }

    /** R(ead) D 200, 1 word */
    private val readD200 = GSRequest("D200", ByteBuffer.wrap(byteArrayOf(0x52, 0x44, 0, 0, 0, 200.toByte(), 0, 1)))

    private fun writeThenReadBack(io: GS1ChannelMessageIO) {
        io.requestAck(MBCmdW("D200 <- 0x1234", MBCmdUnit.ID_D, 200, byteArrayOf(0x12, 0x34)).toGCRequest(), 1.1, 3)
        val reply = io.requestRead(readD200, 2, 5.0, 3)
        assertArrayEquals(byteArrayOf(0x12, 0x34), reply.data)
        assertEquals(0x1234, machine.get('D', 200))
    }

    @Test(timeout = 30_000)
    fun writesAndReadsBackOverUdp() {
        writeThenReadBack(messageIO(udpTo(machine.startUdp(Integer.getInteger("machine.port", 0)))))
    }

    @Test(timeout = 30_000)
    fun writesAndReadsBackOverASerialStream() {
        val server = ServerSocket(0, 1, loopback).also { closeLater.add(it) }
        val socket = Socket(loopback, server.localPort).also { closeLater.add(it) }
        val peer = server.accept().also { closeLater.add(it) }
        machine.serve(peer.getInputStream(), peer.getOutputStream())
        val stream = object : SerialStream {
            override val instream = socket.getInputStream()
            override val outstream = socket.getOutputStream()
            override fun dispose() = socket.close()
        }
        writeThenReadBack(messageIO(AsyncLoggingSerialChannel(stream, AsyncLoggingSerialChannel.LogRange.ALL)))
    }

    @Test(timeout = 30_000)
    fun aReplyOfAnotherFrameIsNotTakenForTheReply() {
        val peer = DatagramSocket(0, loopback).also { closeLater.add(it) }
        val io = messageIO(udpTo(peer.localPort))
        Thread {
            val request = DatagramPacket(ByteArray(64), 64).also { peer.receive(it) }
            val frm = request.data[GSRequest.FRAME_NO_INDEX].toInt() and 0xff
            // The first reply carries the next frame number (255 wraps to 0) and wrong data, the
            // second the request's own number; the read must skip the first and return 0x12, 0x34.
            for ((f, data) in listOf((frm + 1) and 0xff to byteArrayOf(0x56, 0x78), frm to byteArrayOf(0x12, 0x34))) {
                val reply = MachineStandIn.readFrame(f, data)
                peer.send(DatagramPacket(reply, reply.size, request.socketAddress))
            }
        }.apply { isDaemon = true }.start()
        assertArrayEquals(byteArrayOf(0x12, 0x34), io.requestRead(readD200, 2, 5.0, 1).data)
    }

    @Test(timeout = 30_000)
    fun anEmptyDatagramIsSentOnce() {
        val peer = DatagramSocket(0, loopback).also { closeLater.add(it) }
        // A zero-byte payload still goes out as a datagram, which arrives with length 0.
        runBlocking { udpTo(peer.localPort).sendSuspending(AsyncSendableDatagram(ByteArray(0), false)) }
        val received = DatagramPacket(ByteArray(8), 8).also { peer.receive(it) }
        assertEquals(0, received.length)
    }

    @Test(timeout = 30_000)
    fun aReadWithNoReplyEndsInTimeOut() {
        val silent = DatagramSocket(0, loopback).also { closeLater.add(it) }
        val io = messageIO(udpTo(silent.localPort))
        val start = System.nanoTime()
        assertThrows(GSTimeOutException::class.java) {
            io.requestRead(readD200, 2, 1.0, 2)
        }
        // two trials of 1 s each
        assertTrue((System.nanoTime() - start) / 1_000_000 in 2_000L..10_000L)
    }
}
