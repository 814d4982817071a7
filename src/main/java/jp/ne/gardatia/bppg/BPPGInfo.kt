/*
 * Describes a package's version, can compare contents with another info, and can write itself as
 * JSON.
 */
package jp.ne.gardatia.bppg

interface BPPGInfo {
  val version: BPPGVersion

  fun contentEquals(other: BPPGInfo): Boolean

  fun toJson(): String
}
