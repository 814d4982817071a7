/*
 * Loads a version 1 bppg package from zip bytes. The info is parsed from a JSON entry, and each
 * asset is passed as a readable source to a caller-supplied loader whose results are cached by
 * type and key. allKeys is fixed when the object is built, while loadedKeys and get reflect only
 * what load has stored so far.
 */
package jp.ne.gardatia.bppg.v1

import java.io.IOException
import java.nio.charset.Charset
import jp.ne.gardatia.bppg.AssertSource
import jp.ne.gardatia.bppg.BPPGAssetLoader
import jp.ne.gardatia.bppg.BPPGAssetLoameder
import jp.ne.gardatia.bppg.BPPGInfo
import jp.ne.gardatia.bppg.BPPGUnableToParseException
import kotlin.reflect.KClass

/**
 * Reads a version 1 bppg zip: "BPPG.json" holds the info, and every asset is stored under
 * "data/<key>" (see BPPGAssetWriterV1). Loaded assets are kept by type and key.
 */
class BPPGAssetLoaderV1(bytes: ByteArray, copy: Boolean = true) : BPPGAssetLoader {
    companion object {
        private const val InfoEntry = "BPPG.json"
        private const val DataPrefix = "data/"
    }

    private val reader = BPPGZipReaderV1(bytes, copy)
    private val assets = LinkedHashMap<Pair<KClass<*>, String>, Any>()

    /**
     * Only entries under the data prefix count, with the prefix removed, so "data/a.png" becomes
     * "a.png" and "BPPG.json" is dropped.
     */
    override val allKeys: List<String> = reader.entries
        .map { it.name }
        .filter { it.startsWith(DataPrefix) }
        .map { it.removePrefix(DataPrefix) }
        .toList()

    /**
     * distinct is needed because the same key can be cached under several types.
     */
    override val loadedKeys: List<String>
        get() = assets.keys.map { it.second }.distinct()

    override fun loadInfo(): BPPGInfo {
        val json = reader.readTextOrNull(InfoEntry) ?: throw BPPGUnableToParseException("$InfoEntry is not found")
        return BPPGFileJsonV1.fromJson(json)
    }

    @Throws(IOException::class, CloneNotSupportedException::class)
    override fun <T : Any> load(keys: Sequence<String>, type: KClass<T>, loader: BPPGAssetLoameder<T?>): List<String> =
        keys.filter { key ->
            val value = loader(key, sourceOf(key)) ?: return@filter false
            // A null from the loader skips the key without caching it, so the returned list holds
            // only the keys that produced a value.
            assets[type to key] = value
            true
        }.toList()

    override fun <T : Any> get(type: KClass<T>, key: String): T? =
        assets[type to key]?.let { if (type.isInstance(it)) @Suppress("UNCHECKED_CAST") (it as T) else null }

    private fun sourceOf(key: String) = object : AssertSource {
        override fun readBytes(): ByteArray =
            reader.readBytesOrNull(DataPrefix + key) ?: throw IOException("$key is not found")

        override fun readString(charset: Charset): String =
            reader.readTextOrNull(DataPrefix + key, charset) ?: throw IOException("$key is not found")
    }
}
