/*
 * Loads assets by string key using caller-supplied parser functions, stores results by type, and
 * looks them up later one key or many keys at a time.
 */
package jp.ne.gardatia.bppg

import java.io.IOException
import kotlin.reflect.KClass

/**
 * Gets the key and its source and returns the parsed value.
 */
typealias BPPGAssetLoameder<T> = (String, AssertSource) -> T

interface BPPGAssetLoader {
  val loadedKeys: List<String>

  val allKeys: List<String>

  fun loadInfo(): BPPGInfo

  @Throws(IOException::class, CloneNotSupportedException::class)
  fun <T : Any> load(
    keys: Sequence<String>,
    type: KClass<T>,
    loader: BPPGAssetLoameder<T?>
  ): List<String>

  fun <T : Any> get(type: KClass<T>, key: String): T?

  fun <T : Any> get(type: KClass<T>, keys: Sequence<String>): Map<String, T> =
    keys.map { key -> get(type, key)?.run { key to this } }.filterNotNull().toMap(LinkedHashMap<String, T>())
}
