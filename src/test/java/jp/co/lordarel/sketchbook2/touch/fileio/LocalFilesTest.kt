/*
 * Writes fields built from property sets with LocalFileIO, reads them back through
 * PreprocessingMBFileFactory, and compares a value summary of each field in order. It also reads a
 * Shift_JIS .ppg written by hand. A third test builds a field from a raw record, saves it with the
 * autosave to Glb's path outside the temporary folder, and reads it back.
 */
package jp.co.lordarel.sketchbook2.touch.fileio

import java.io.File
import java.nio.ByteBuffer
import java.util.Properties
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.MBField
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.mb.MBFile
import jp.co.lordarel.sketchbook2.touch.localfileio.LocalFileIO
import jp.co.lordarel.sketchbook2.touch.localfileio.LocalFilePath
import jp.co.lordarel.sketchbook2.touch.presenters.activities.MainActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Local files as the editor saves (DialogWriteFileSelectorLocal: LocalFileIO) and opens them
 * (ReadLocalFileRunnable: PreprocessingMBFileFactory), after the app's start has loaded its globals.
 */
@RunWith(RobolectricTestRunner::class)
class LocalFilesTest {
    @get:Rule
    val dir = TemporaryFolder()

    @Before
    fun startApp() {
        // The controller is not kept, because only the globals set up during start are needed.
        Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /**
     * The keys and values are those of a .ppg field section, and each value goes in as its
     * toString. The !! fails the test if the factory gives null for a set.
     */
    private fun field(vararg keys: Pair<String, Any>): MBField =
        MBFieldFactory.createField(Properties().apply { keys.forEach { (k, v) -> setProperty(k, v.toString()) } })!!

    /** Text, arc text, vertical text, QR, DataMatrix and each shape; 12 in all. */
    private fun twelveFields() = listOf(
        field("ddorg" to "AB", "X" to 10, "Y" to 20, "Ht" to 5, "Pitch" to 4, "Aspect" to 100),
        field("ddorg" to "漢字", "X" to 10, "Y" to 40, "Ht" to 8, "Pitch" to 8, "Aspect" to 80, "KijyunPoint" to 4),
        field("ddorg" to "ARC", "mode" to "0x00000020", "X" to 50, "Y" to 50, "Ht" to 5, "Pitch" to 5, "Aspect" to 100, "Radius" to 20),
        field("ddorg" to "IN", "mode" to "0x00000040", "X" to 50, "Y" to 80, "Ht" to 5, "Pitch" to 5, "Aspect" to 100, "Radius" to 15),
        field("ddorg" to "VX", "Type" to 3, "mode" to "0x00002000", "X" to 80, "Y" to 20, "Ht" to 5, "Pitch" to 6, "Aspect" to 100),
        field("ddorg" to "QR123", "mode" to "0x00000400", "X" to 10, "Y" to 60, "Ht" to 30, "Pitch" to 80),
        field("ddorg" to "DM1", "mode" to "0x00000800", "X" to 40, "Y" to 60, "Ht" to 50, "Pitch" to 80, "Radius" to 10),
        field("Type" to 10, "X" to 0, "Y" to 0, "Ht" to 30, "Pitch" to 20, "Angle" to 30),
        field("Type" to 11, "mode" to "0x00008000", "X" to 60, "Y" to 0, "Ht" to 70, "Pitch" to 10, "Aspect" to -100, "Radius" to 5),
        field("Type" to 12, "X" to 0, "Y" to 90, "Ht" to 40, "Pitch" to 90, "ArcCenterX" to 20, "ArcCenterY" to 70),
        field("Type" to 13, "X" to 70, "Y" to 60, "Ht" to 90, "Pitch" to 70),
        field("Type" to 14, "mode" to "0x00004200", "X" to 70, "Y" to 90, "Ht" to 90, "Pitch" to 75),
    )

    /**
     * Fields are compared by class and by twelve stored values in mbData, not by identity, so a
     * field read back matches the one written whenever these values agree.
     */
    private fun summary(f: MBField) = with(f.mbParams.mbData) {
        listOf(f.javaClass.simpleName, type, text, x, y, height, pitch, aspect, angle, arcRadius, basePoint, mode)
    }

    @Test
    fun savedBppgReopensWithTheSameFieldsInTheirOrder() {
        // The typed name t1.ppg has its extension replaced by bppg, as the assertion on fileName
        // shows.
        val fields = twelveFields()
        val io = LocalFileIO()
        val typed = LocalFilePath(File(dir.root, "t1.ppg").path).setExtensionTo("bppg", io.supportExtensions)
        val written = io.write(typed, fields) { fail("no file name collides") }!!
        assertEquals("t1.bppg", written.fileName)
        // The same name in other case overwrites the file.
        assertEquals(written, io.write(LocalFilePath(File(dir.root, "T1.bppg").path), fields) { fail() })
        // Only one file remains after both writes, and it keeps the case of the first name.
        assertEquals(listOf("t1.bppg"), dir.root.list()!!.toList())

        val bus = EventBus()
        val updates = ArrayList<FileEditorViewModel.EventNames.PropertyOfFieldUpdated>()
        bus.register(object {
            @Subscribe
            fun on(e: FileEditorViewModel.EventNames.PropertyOfFieldUpdated) { updates.add(e) }
        })
        // The bus passed here is the one the fields read from the file post their edits to; the
        // update count below checks that.
        val file = PreprocessingMBFileFactory {}.readFromLocal(written.toString(), bus)
        // All twelve summaries must match in order, and these cover text, arc, inner arc,
        // vertical, QR, DataMatrix and the shape types 10 to 14.
        assertEquals(fields.map(::summary), file.mbFields!!.map(::summary))

        // Fields read from a file post their edits on the editor's bus.
        file.mbFields!![0].mbParams.setText("CD")
        assertEquals(1, updates.size)
    }

    @Test
    fun ppgOpensWithItsFieldsInOrderNumberedFromZero() {
        val ppg = File(dir.root, "old.ppg")
        val text = buildString {
            append("[BASE]\r\nKishu=0\r\n\r\n")
            for (n in 1..11) append("[FIELD$n]\r\nID=${n - 1}\r\nddorg=T$n\r\nType=0\r\nX=$n\r\nY=20\r\nHt=5\r\nPitch=2\r\nAspect=100\r\nmode=0x00000000\r\n\r\n")
            // The twelfth section is type 10 with no ID and no ddorg line. It is expected to read
            // with an empty raw text, index 11, width 30 from Ht and height 20 from Pitch.
            append("[FIELD12]\r\nType=10\r\nX=0\r\nY=0\r\nHt=30\r\nPitch=20\r\nmode=0x00004000\r\n")
        }
        // The file is encoded as Shift_JIS, so reading it back tests the reader's decoding of that
        // charset.
        ppg.writeBytes(text.toByteArray(charset("Shift_JIS")))

        val fields = PreprocessingMBFileFactory {}.readFromLocal(ppg.path, EventBus()).mbFields!!
        assertEquals((1..11).map { "T$it" } + "", fields.map { it.mbParams.rawText })
        assertEquals((0..11).toList(), fields.map { it.fieldIndex })
        assertEquals(listOf(30f, 20f), fields[11].let { listOf(it.mbParams.width, it.mbParams.height) })
        assertTrue(fields[11].isFieldType(10))
    }

    @Test
    fun anAutosavedFieldReopensWithItsLinkFlagAndSerialSetNumber() {
        // A text field as the machine gives it: "AB", link flag on (byte 148), serial setting 2 (byte 155).
        val field = MBFieldFactory.createField(ByteBuffer.allocate(176).apply {
            // ByteBuffer is big-endian, so each character goes in as a zero byte followed by its
            // ASCII code.
            put(0).put('A'.code.toByte()).put(0).put('B'.code.toByte())
            putShort(104, 2).put(148, 1).put(155, 2)
        }.array())!!
        // True means the save succeeded. The line below reads the file back from Glb's
        // autoSaveFilePath.
        assertTrue(Glb.I().saveFileAutomaticalyToLocal(MBFile(0, arrayListOf(field))))

        val back = PreprocessingMBFileFactory {}.readFromLocal(Glb.I().autoSaveFilePath, EventBus()).mbFields!!.single().mbParams.mbData
        assertEquals(listOf("AB", 1.toByte(), 2.toByte()), listOf(back.text, back.linkFlug, back.serialNo))
    }
}
