package jp.ne.gardatia.gatling.oldstyle

import java.net.InetSocketAddress
import java.nio.ByteBuffer

import jp.co.lordarel.mb2.remote.file.MBRemoteFileRepositoryWithCache
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.GlobalMBCommunication
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.GlobalMBCommunicationContainer
import jp.co.lordarel.sketchbook2.touch.business.factories.MBCmdWFactory
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.mb.MBFile
import jp.co.lordarel.sketchbook2.touch.data.mb.wifi.WifiCommunication
import jp.co.lordarel.sketchbook2.touch.fileio.MBFieldFactory
import jp.co.lordarel.sketchbook2.touch.presenters.activities.MainActivity
import jp.ne.gardatia.gatling.shell.stdfile.GSFileIOProvider

import machine.MachineStandIn

import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * A file saved to the machine stand-in (127.0.0.1, port from -Dmachine.port, 0 = a free port) by the
 * app's writer comes back through GSFileIO, the provider FileIOProviderLoader loads by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OldStyleFileIOTest {
    private val machine = MachineStandIn()

    @After
    fun close() {
        GlobalMBCommunication.closeBlocking()
        machine.close()
    }

    /** A text field [text] at x = [x] (the record's layout: text, its length at 104, x at 112). */
    private fun field(text: String, x: Float) = MBFieldFactory.createField(ByteBuffer.allocate(176).apply {
        text.forEach { put(0).put(it.code.toByte()) }
        putShort(104, text.length.toShort())
        putFloat(112, x)
    }.array())!!

    @Test(timeout = 180_000)
    fun aFileSavedToTheMachineComesBackFieldForField() {
        val port = machine.startUdp(Integer.getInteger("machine.port", 0))
        GlobalMBCommunicationContainer.communication = WifiCommunication(InetSocketAddress("127.0.0.1", port))
        var connected = false
        val deadline = System.currentTimeMillis() + 10_000
        while (!connected && System.currentTimeMillis() < deadline) {
            GlobalMBCommunication.enableExclusionBlocking({ connected = true }, { Thread.sleep(100) })
        }
        assertTrue(connected)

        // The editor's fields draw with the paints the app sets up when its first screen starts.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val fields = arrayListOf(field("AB", 10f), field("XYZ", 20f))
        assertTrue(MBCmdWFactory.writeFileNameToSDCard(4, "LOT") && MBCmdWFactory.writeFileToSDCard(4, MBFile(4, fields)))

        val fileIO = GSFileIOProvider.defaultLoader().create()
        val read = fileIO.retrieveFileAt(5).fields
        assertEquals(fields.size, read.size)
        fields.forEachIndexed { i, f -> assertArrayEquals(f.getMBDataBytes(), read[i]) }
        assertEquals(listOf(4 to "F005_LOT"), MBRemoteFileRepositoryWithCache().loadFileList().map { (k, v) -> k to v.toString() })
    }
}
