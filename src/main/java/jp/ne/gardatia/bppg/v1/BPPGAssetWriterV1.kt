/*
 * Buffers named byte blobs in memory and, on commit, writes them as a zip to the given stream: a
 * BPPG.json entry with version 1.0 first, then one entry per blob under data/ in insertion order.
 * The lock serializes commits, and commit clears the stream, so later commits and close do
 * nothing.
 */
package jp.ne.gardatia.bppg.v1

import java.io.OutputStream
import java.io.OutputStreamWriter
import java.util.LinkedHashMap
import java.util.concurrent.locks.ReentrantLock
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import jp.ne.gardatia.bppg.BPPGVersion
import kotlin.concurrent.withLock
import kotlin.text.Charsets

class BPPGAssetWriterV1 (output:OutputStream) : AutoCloseable {
    private val theLock = ReentrantLock()
    private var output : OutputStream? = output
    private val files = LinkedHashMap<String, ByteArray>()
    private val bppgjson = BPPGFileJsonV1(BPPGVersion(1,0)).toJson()

    fun put(key:String, bytes:ByteArray, copy:Boolean=true) {
        files[key] = if(copy) bytes.clone() else bytes
    }

    fun commit() {
        theLock.withLock {
            // Returning here makes every commit after the first a no-op; use closes the zip and,
            // with it, the wrapped stream.
            ZipOutputStream(output ?: return).use { out ->
                out.putNextEntry(ZipEntry("BPPG.json"))
                OutputStreamWriter(out, Charsets.UTF_8).also {
                    it.write(bppgjson)
                    it.flush()
                }
                out.closeEntry()

                for((key, value) in files) {
                    out.putNextEntry(ZipEntry("data/$key"))
                    out.write(value)
                    out.closeEntry()
                }
            }

            output = null
        }
    }

    override fun close() { commit() }
}
