/*
 * Moshi adapter that stores a BPPGVersion as its "major.middle" string.
 */
package jp.ne.gardatia.bppg

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.ToJson

class BPPGVersionJsonAdapter {
  @ToJson
  fun toJson(version: BPPGVersion): String = version.toString()

  @FromJson
  fun fromJson(version: String): BPPGVersion =
    BPPGVersion.fromString(version) { throw JsonDataException(it) }
}
