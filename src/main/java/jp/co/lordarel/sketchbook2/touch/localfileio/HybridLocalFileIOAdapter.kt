/*
 * Loads and saves lists of MBField for local files, choosing a handler by file extension. Loading
 * accepts 'ppg', read through PropertiesReader as a list of Properties, and 'bppg', a binary
 * container parsed by BPPGFileIOV1; writing supports only 'bppg'. Each BPPG field's bytes become
 * one MBField through MBFieldFactory, and on save each MBField's mbDataBytes become one BPPG field
 * numbered by list position. Parse, write and file errors surface as IOException, while unmatched
 * extensions raise UnsupportedOperationException.
 */
package jp.co.lordarel.sketchbook2.touch.localfileio

import java.io.IOException
import java.util.Properties

import jp.co.lordarel.sketchbook2.touch.business.utilities.PropertiesReader
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.MBField
import jp.co.lordarel.sketchbook2.touch.fileio.MBFieldFactory
import jp.ne.gardatia.bppg.BPPGUnableToParseException
import jp.ne.gardatia.bppg.BPPGUnableToWriteException
import jp.ne.gardatia.bppg.BPPGVersion
import jp.ne.gardatia.bppg.v1.BPPGFieldV1
import jp.ne.gardatia.bppg.v1.BPPGFileIOV1
import jp.ne.gardatia.bppg.v1.BPPGFileJsonV1
import jp.ne.gardatia.bppg.v1.BPPGFileV1
import jp.ne.gardatia.logger.Loggers

class HybridLocalFileIOAdapter : LocalFileIOAdapter {
    /**
     * Keyed by extension; the keys also define supportExtensions, so any format that can be loaded
     * is advertised as supported.
     */
    private val loaders = mapOf<String, (LocalFilePath, MBFieldFactory) -> List<MBField>>(
        "ppg" to ::loadPPG,
        "bppg" to ::loadBPPG
    )

    /**
     * Has no 'ppg' entry, so writing to a supported '.ppg' path reaches the throw in write.
     */
    private val writers = mapOf<String, (LocalFilePath, List<MBField>) -> Unit>(
        "bppg" to ::writeBPPG
    )

    override val supportExtensions: List<String> = loaders.map { it.key }

    override fun isSupportName(path: LocalFilePath): Boolean {
        return path.selectExtensionIn(supportExtensions) != null
    }

    override fun load(path: LocalFilePath, factory: MBFieldFactory): List<MBField> {
        val ext = path.selectExtensionIn(supportExtensions) ?: throw UnsupportedOperationException("Unexpected extension: ${path.fileName}")
        // getOrElse returning null lets a missing loader fall through to the same exception as an
        // unmatched extension.
        return loaders.getOrElse(ext) { null }?.invoke(path, factory) ?: throw UnsupportedOperationException("Unexpected extension: ${path.fileName}")
    }

    override fun write(path: LocalFilePath, fields: List<MBField>) {
        val ext = path.selectExtensionIn(supportExtensions) ?: throw UnsupportedOperationException("Unexpected extension: ${path.fileName}")
        // invoke returns Unit, so the elvis throw fires only when no writer exists for the
        // extension, for example 'ppg'.
        writers.getOrElse(ext) { null }?.invoke(path, fields) ?: throw UnsupportedOperationException("Unexpected extension: ${path.fileName}")
    }

    private fun loadPPG(path: LocalFilePath, factory: MBFieldFactory): List<MBField> {
        LOG.trace("Start Load PPG")

        LOG.debug("target file path:" + path)

        // A read failure is logged and yields an empty list, so the load returns no fields instead
        // of throwing.
        val oldFile: List<java.util.Properties> = try {
            PropertiesReader.loadFromFile(path.toString())
        } catch (e: IOException) {
            LOG.error("$e: ${e.message}", e)
            listOf<Properties>()
        }

        // field indexes are 0-based (as MBField and the MB path count them) and count only
        // successfully created fields
        var index = 0
        return oldFile
            .mapNotNull { oldField ->
                MBFieldFactory.createField(oldField)
                    ?.apply {
                        // For entries A, rejected B and C, A gets index 0 and C gets index 1.
                        fieldIndex = index++
                        LOG.debug("figure created ... field ${fieldNo} , ${this::class.java}")
                    }
            }.also { fields ->
                LOG.debug("${fields.size} figures created")
            }
    }

    private fun loadBPPG(path: LocalFilePath, factory: MBFieldFactory): List<MBField> {
        LOG.trace("Start Load BPPG")
        // Only parse errors are wrapped here; read errors already arrive from readBytes as
        // IOException.
        val bppg = try {
            val byteArray = readBytes(path)
            MyBPPGFileIO.read(byteArray)
        } catch (e: BPPGUnableToParseException) {
            val msg = "Error while parsing file: ${path.fileName}"
            LOG.trace(msg, e)
            throw IOException(msg, e)
        }
        return bppg.fields
            .asSequence()
            // convert bppg field to mb field
            .map { bppgField ->
                MBFieldFactory.createField(bppgField.bytes).apply {
                    // Unconvertible fields are logged and dropped by filterNotNull below, so the
                    // result can be shorter than bppg.fields.
                    if (this == null) LOG.error("Field[${bppgField.no}: Cannot convert to MBField. This field is ignored.")
                }
            }
            // remove null field
            .filterNotNull()
            // convert sequence to List
            .toList()
    }

    private fun writeBPPG(path: LocalFilePath, fields: List<MBField>) {
        // BPPG field numbers are list positions starting at 0, not each MBField's fieldIndex.
        val fieldsV1 = fields.mapIndexed { i, field ->
            BPPGFieldV1(i, field.mbDataBytes)
        }
        // Every written file is labelled format version 1.0.
        val info = BPPGFileJsonV1(BPPGVersion.fromString("1.0"))
        val file = BPPGFileV1(info, fieldsV1)
        val byteArray = try {
            MyBPPGFileIO.write(file)
        } catch (e: BPPGUnableToWriteException) {
            val msg = "Error while writing file: ${path.fileName}"
            LOG.trace(msg, e)
            throw IOException(msg, e)
        }
        writeBytes(path, byteArray)
    }

    /**
     * IOException is rethrown unchanged; any other Throwable, Errors included, is wrapped in an
     * IOException, so callers see only IOException.
     */
    private fun readBytes(path: LocalFilePath): ByteArray {
        return try {
            LOG.trace("Start Read Bytes")
            path.toFile().readBytes()
        } catch (e: IOException) {
            val msg = "Error while reading file ${path.fileName}"
            LOG.trace(msg, e)
            throw e
        } catch (e: Throwable) {
            val msg = "Error while reading file ${path.fileName}"
            LOG.trace(msg, e)
            throw IOException(msg, e)
        }
    }

    /**
     * Same exception mapping as readBytes.
     */
    private fun writeBytes(path: LocalFilePath, bytes: ByteArray) {
        try {
            LOG.trace("Start Write Bytes")
            path.toFile().writeBytes(bytes)
        } catch (e: IOException) {
            val msg = "Error while writing file ${path.fileName}"
            LOG.trace(msg, e)
            throw e
        } catch (e: Throwable) {
            val msg = "Error while writing file ${path.fileName}"
            LOG.trace(msg, e)
            throw IOException(msg, e)
        }
    }


    companion object {
        private val LOG = Loggers.Logger(HybridLocalFileIOAdapter::class)
        /**
         * Shared across instances; routes the BPPG library's info, warning and error reports to
         * this class's logger.
         */
        private val MyBPPGFileIO = BPPGFileIOV1(LOG::info, LOG::warn, LOG::error)
    }
}
