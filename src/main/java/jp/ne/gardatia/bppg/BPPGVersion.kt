/*
 * A two-part version number, major.middle, that can be parsed from text and printed back, with
 * each part limited to 0 through 99,999,999.
 */
package jp.ne.gardatia.bppg

data class BPPGVersion(
  val major: Int,
  val middle: Int
) {
  companion object {
    private val VersionSpecValueRange = 0..99_999_999
    /**
     * At most 8 digits per part, so the toInt calls can never overflow and always stay within the
     * allowed range.
     */
    private val RegexVersion = Regex("^(\\d{1,8})\\.(\\d{1,8})$")

    @JvmStatic
    private fun createMessageOfVersionRequirement(version: String) =
      """BPPGVersion.fromString: The parameter "version" should be matched next regex pattern: $RegexVersion (Actual: $version)"""

    private fun defaultExceptionCreator(message: String): Throwable = throw IllegalArgumentException(message)

    @JvmStatic
    fun fromString(version: String, createException: (String) -> Throwable = ::defaultExceptionCreator): BPPGVersion {
      val result = RegexVersion.matchEntire(version)
        ?: throw createException(createMessageOfVersionRequirement(version))

      val (_, major, middle) = result.groupValues
      // Leading zeros are dropped: "01.02" becomes 1.2, so toString prints "1.2".
      return BPPGVersion(major.toInt(), middle.toInt())
    }
  }

  /**
   * Numbers passed directly to the constructor are checked here, and a negative value throws
   * IllegalArgumentException.
   */
  init {
    require(major in VersionSpecValueRange) { "$major should be in the range of [${VersionSpecValueRange.first}, ${VersionSpecValueRange.last}]" }
    require(middle in VersionSpecValueRange) { "$middle should be in the range of [${VersionSpecValueRange.first}, ${VersionSpecValueRange.last}]" }
  }

  override fun toString() =
    "$major.$middle"
}
