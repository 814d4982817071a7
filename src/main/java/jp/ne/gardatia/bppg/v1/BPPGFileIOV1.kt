/*
 * Converts between zip archive bytes and BPPGFileV1 objects. read keeps entries whose path matches
 * the field pattern with a number from 0 to MaxFieldCount-1, builds a field from each, and pairs
 * the fields, ordered by number, with the archive info. write stores each field under a path made
 * from its list position and commits through BPPGAssetWriterV1. Whole-file failures surface as the
 * parse or write exception; per-field problems are only logged.
 */
package jp.ne.gardatia.bppg.v1

import java.io.ByteArrayOutputStream
import jp.ne.gardatia.bppg.BPPGUnableToParseException
import jp.ne.gardatia.bppg.BPPGUnableToWriteException

class BPPGFileIOV1(val logInfo:(message:String, exception:Throwable?)->Unit,
                     val logWarn:(message:String, exception:Throwable?)->Unit,
                     val logError:(message:String, exception:Throwable?)->Unit) {
    companion object {
        private val RegexFieldPath = """^bppg/FieldList/(\d+)\.dat$""".toRegex()
        private var MaxFieldCount = 51
    }

    private fun getFieldNo(name:String):Int? = RegexFieldPath.matchEntire(name)?.let { it.groupValues[1].toInt() }
    private fun toStringFieldNo(no:Int):String {
        return "bppg/FieldList/$no.dat"
    }

    /**
     * Any other throwable, such as a NumberFormatException from a field number too long for Int,
     * is wrapped, so callers see one exception type.
     */
    fun read(bytes:ByteArray): BPPGFileV1 = try {
        unsafeRead(bytes)
    } catch (e: BPPGUnableToParseException) {
        throw e
    } catch (e: Throwable) {
        throw BPPGUnableToParseException("Error on read bppg: ${e}: ${e.message}", e)
    }

    private fun unsafeRead(bytes: ByteArray): BPPGFileV1 {
        val loader = BPPGAssetLoaderV1(bytes, true)
        loader.loadInfo()

        val fieldFilter = loader.allKeys.asSequence()
            .mapNotNull { key -> getFieldNo(key)?.let { Pair(key, it) } }
            .filter { (_, no) -> no >= 0 && MaxFieldCount > no }
            .map { (key, _) -> key }

        val fieldKeys = loader.load(
            fieldFilter,
            BPPGFieldV1::class
        ) { key, source ->
            val data = try {
                source.readBytes()
            } catch (e: Throwable) {
                logError("Error on Reading Field: $e: ${e.message}", e)
                null
            } ?: return@load null

            try {
                BPPGFieldV1(getFieldNo(key)!!, data, false)
            } catch (e: Throwable) {
                logError("Error on Reading Field $e: ${e.message}", e)
                null
            }
        }.sortedBy { getFieldNo(it) }.asSequence()

        val fields = loader.get(BPPGFieldV1::class, fieldKeys)
        return loader.loadInfo().let{ fileInfo -> BPPGFileV1(fileInfo, fields.map { (key,field) ->
            logInfo("Field[$key] = { \"type\":${field[0x9E].toInt()} }", null)
            field
        })}
    }

    fun write(file:BPPGFileV1): ByteArray {
        val stream = ByteArrayOutputStream()
        BPPGAssetWriterV1(stream).use { writer ->
            for ((i, field) in file.fields.withIndex()) {
                if(i >= MaxFieldCount) {
                    logError("Too many fields!. The number of storable objects is limited to $MaxFieldCount.", null)
                    break
                }

                // The path comes from the list index, not field.no, so a field numbered 7 at
                // position 0 is stored as 0.dat.
                val path = toStringFieldNo(i)
                writer.put(path, field.bytes, false)
            }

            try {
                writer.commit()
            } catch(e:BPPGUnableToWriteException) {
                throw e
            } catch (e: Throwable) {
                throw BPPGUnableToWriteException("Error on write bppg: ${e}: ${e.message}", e)
            }
        }

        return stream.toByteArray()
    }
}
