/*
 * Reads raw content as bytes or as text, and either can throw IOException.
 */
package jp.ne.gardatia.bppg

import java.io.IOException
import java.nio.charset.Charset
import kotlin.text.Charsets

interface AssertSource {
  @Throws(IOException::class)
  fun readBytes(): ByteArray

  @Throws(IOException::class)
  fun readString(charset: Charset = Charsets.UTF_8): String
}
