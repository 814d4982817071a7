/*
 * Wraps an in-memory ZIP archive. The constructor scans it once to index entry metadata by name.
 * Each read call opens a new ZipInputStream over the same bytes and scans forward to the named
 * entry, so reads may come in any order.
 */
package jp.ne.gardatia.bppg.v1

import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class BPPGZipReaderV1(
    bytes: ByteArray,
    copy: Boolean = true
) {
    /**
     * With copy false, the reader shares the caller's array, so later changes to that array change
     * what later reads return.
     */
    private val data = if (copy) bytes.clone() else bytes

    private val entriesMap: Map<String, ZipEntry> = buildMap {
        ZipInputStream(ByteArrayInputStream(data)).use { zis ->
            var entry = zis.nextEntry
            while (entry != null) {
                // When names repeat, put keeps the later entry's metadata.
                put(entry.name, ZipEntry(entry))
                entry = zis.nextEntry
            }
        }
    }

    val entries: Sequence<ZipEntry> = entriesMap.asSequence().map { it.value }

    operator fun get(name: String): ZipEntry? =
        entriesMap[name]

    fun readBytesOrNull(name: String): ByteArray? {
        ZipInputStream(ByteArrayInputStream(data)).use { zis ->
            var entry = zis.nextEntry
            while (entry != null && entry.name != name) {
                entry = zis.nextEntry
            }
            // Stops at the first entry with that name, and readBytes reads only that entry's data.
            return entry?.let { zis.readBytes() }
        }
    }

    fun readTextOrNull(name: String, charset: Charset = Charsets.UTF_8): String? {
        ZipInputStream(ByteArrayInputStream(data)).use { zis ->
            var entry = zis.nextEntry
            while (entry != null && entry.name != name) {
                entry = zis.nextEntry
            }
            if (entry == null) return null
            val raw = InputStreamReader(zis, charset).readText()
            return bevelTailNull(raw)
        }
    }

    // Drops a single trailing NUL character, if present.
    private fun bevelTailNull(s: String): String =
        if (s.isNotEmpty() && s.last() == '\u0000') s.substring(0, s.length - 1) else s
}
