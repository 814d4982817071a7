/*
 * Reified shortcuts that fill in the KClass argument from the type parameter.
 */
package jp.ne.gardatia.bppg

import java.io.IOException

inline fun <reified T : Any> BPPGAssetLoader.get(key: String): T? = get(T::class, key)

inline fun <reified T : Any> BPPGAssetLoader.get(keys: Sequence<String>): Map<String, T> =
  get(T::class, keys)

/**
 * A loader that returns non-null T still fits the T? parameter, because function types are
 * covariant in their return type.
 */
@Throws(IOException::class, CloneNotSupportedException::class)
inline fun <reified T : Any> BPPGAssetLoader.load(
  keys: Sequence<String>,
  noinline loader: BPPGAssetLoameder<T>
): List<String> =
  load(keys, T::class, loader)
