/*
 * Round-trips version 1 files through BPPGFileIOV1: write produces the file bytes and read parses
 * them back, so both directions are checked together. The second test builds a zip by hand to feed
 * read directly. Each field record is 176 bytes filled with one marker byte, so the order that
 * read returns can be checked through each record's first byte.
 */
package jp.ne.gardatia.bppg.v1

import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import jp.ne.gardatia.bppg.BPPGUnableToParseException
import jp.ne.gardatia.bppg.BPPGVersion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class BPPGFileIOV1Test {
    private val io = BPPGFileIOV1({ _, _ -> }, { _, _ -> }, { _, _ -> })

    private fun record(marker: Int) = ByteArray(176) { marker.toByte() }

    @Test
    fun twelveFieldsReopenInTheirOrder() {
        val fields = (0 until 12).map { BPPGFieldV1(it, record(it)) }
        val file = io.read(io.write(BPPGFileV1(BPPGFileJsonV1(BPPGVersion(1, 0)), fields)))

        assertEquals(BPPGVersion(1, 0), file.json.version)
        assertEquals((0 until 12).toList(), file.fields.map { it.no })
        assertEquals((0 until 12).map { it.toByte() }, file.fields.map { it[0] })
    }

    @Test
    fun fieldsOfWrongSizeOrNumberAreDroppedAndAMissingInfoFails() {
        // ZipOutputStream.use closes the archive, writing its central directory, before
        // toByteArray runs; without that, read would get an unfinished zip.
        fun zip(vararg entries: Pair<String, ByteArray>) = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { zip ->
                for ((name, bytes) in entries) {
                    zip.putNextEntry(ZipEntry(name))
                    zip.write(bytes)
                    zip.closeEntry()
                }
            }
        }.toByteArray()

        val file = io.read(zip(
            "BPPG.json" to """{"version":"1.0"}""".toByteArray(),
            "data/bppg/FieldList/0.dat" to record(7),
            "data/bppg/FieldList/1.dat" to ByteArray(175),
            "data/bppg/FieldList/51.dat" to record(9)))
        // Of the three records only field 0 survives: 1.dat is one byte short and number 51 lies
        // outside the field numbers read keeps.
        assertEquals(listOf(0), file.fields.map { it.no })

        try {
            io.read(zip("data/bppg/FieldList/0.dat" to record(7)))
            fail("a file without BPPG.json was read")
        } catch (e: BPPGUnableToParseException) {
            assertTrue(e.message!!.contains("BPPG.json"))
        }
    }
}
