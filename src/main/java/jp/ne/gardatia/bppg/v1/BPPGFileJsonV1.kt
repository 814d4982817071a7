/*
 * Models the BPPG.json info record, which holds only a version, and converts it to and from JSON
 * with Moshi, using one shared instance extended with BPPGVersionJsonAdapter.
 */
package jp.ne.gardatia.bppg.v1

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import jp.ne.gardatia.bppg.BPPGInfo
import jp.ne.gardatia.bppg.BPPGVersion
import jp.ne.gardatia.bppg.BPPGVersionJsonAdapter
import kotlin.jvm.JvmStatic

@JsonClass(generateAdapter = true)
data class BPPGFileJsonV1 (
    @Json(name = "version") override val version: BPPGVersion
) : BPPGInfoV1 {
    companion object {
        private val moshi = Moshi.Builder()
            .add(BPPGVersionJsonAdapter())
            .build()

        /**
         * Blank input raises IllegalArgumentException, and the literal JSON null, which the
         * adapter turns into null, raises JsonDataException.
         */
        @JvmStatic
        fun fromJson(json:String): BPPGFileJsonV1 =
            if(json.isBlank()) throw IllegalArgumentException("BPPGFileJsonV1: json string should not be blank")
            else moshi.adapter(BPPGFileJsonV1::class.java).fromJson(json) ?: throw JsonDataException("BPPGFileJsonV1: json string should not be \"null\"")
    }

    override fun toJson(): String = moshi.adapter(BPPGFileJsonV1::class.java).toJson(this)

    override fun toString(): String = toJson()

    override fun contentEquals(other: BPPGInfo): Boolean {
        if(this === other) return true
        // Only the exact same class can match, so another BPPGInfo implementation with the same
        // version is never equal.
        if(javaClass != other.javaClass) return false
        other as BPPGFileJsonV1
        return version == other.version
    }

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(javaClass != other?.javaClass) return false
        return contentEquals(other as BPPGInfo)
    }

    override fun hashCode(): Int = version.hashCode()
}
