/*
 * Pairs a number in 0..999 with a name and formats them as F, the three-digit zero-padded number,
 * an underscore and the name; for example, 7 and "ABC" give "F007_ABC". destructFullName parses
 * that form back. The constructor throws for numbers outside the range, while createOrNull returns
 * null instead. validRemoteFileNameFormat checks that the name is US-ASCII and the full name has
 * at most 16 code points.
 */
package jp.ne.gardatia.notmarged

import java.nio.charset.Charset

import kotlin.text.Charsets
import kotlin.text.Regex

data class RemoteFileFullName(val no: Int, val name: String) {
    companion object {
        @JvmStatic
        val RANGE_OF_NO = 0..999
        @JvmStatic
        val CHAR_SET: Charset = Charsets.US_ASCII
        @JvmStatic
        val MAX_CHARS_OF_FULL_NAME = 16
        @JvmStatic
        val CHARS_OF_HEADER = 5

        @JvmStatic
        private val GROUP_ID_OF_FILE_NO = 1
        @JvmStatic
        private val GROUP_ID_OF_NAME = 2
        @JvmStatic
        private val FULL_NAME = Regex("""^F([0-9][0-9][0-9])_(.*)$""")

        @JvmStatic
        fun destructFullName(fullname: String): RemoteFileFullName? {
            val matchResult = FULL_NAME.matchEntire(fullname)
            return matchResult?.let {
                val gv = it.groupValues
                // Three digits always fit in an Int, so this cannot throw; "007" becomes 7.
                val num = gv[GROUP_ID_OF_FILE_NO].toInt(10)
                val name = gv[GROUP_ID_OF_NAME]
                RemoteFileFullName(num, name)
            }
        }

        @JvmStatic
        fun createOrNull(no: Int, name: String): RemoteFileFullName? {
            return if (no in RANGE_OF_NO) {
                RemoteFileFullName(no, name)
            } else {
                null
            }
        }
    }

    val fullName: String by lazy {
        "F${"%03d".format(no)}_${name}"
    }

    val totalCodePoints: Int by lazy {
        fullName.codePointCount(0, fullName.length)
    }

    fun validRemoteFileNameFormat(): Boolean {
        // Only the name is checked, because the header is always ASCII.
        if (!CHAR_SET.newEncoder().canEncode(name)) {
            return false
        }
        // The five-character header leaves at most 11 code points for the name.
        if (totalCodePoints > MAX_CHARS_OF_FULL_NAME) {
            return false
        }
        return true
    }

    override fun toString(): String {
        return fullName
    }

    init {
        if (no !in RANGE_OF_NO) {
            throw IllegalArgumentException("`no` should in [0, 999]")
        }
    }
}
