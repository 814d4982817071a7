/*
 * Holds one field as an immutable block of exactly 176 bytes, with equality and hashing by content
 * alone, so no plays no part in them.
 */
package jp.ne.gardatia.bppg.v1

import kotlin.math.min

class BPPGFieldV1(val no:Int, bytes:ByteArray, copy:Boolean=true) {
    private val data = if(bytes.size == 88 * 2) (if(copy) bytes.clone() else bytes) else throw IllegalArgumentException("The size of \"bytes\" should be 88 x 2 bytes.")
    val size:Int = data.size
    val bytes:ByteArray get() = data.clone()
    operator fun get(index:Int) = data[index]

    override fun equals(other:Any?): Boolean {
        if(this === other) return true
        if(other !is BPPGFieldV1) return false

        return data.contentEquals(other.data)
    }

    override fun hashCode(): Int = data.contentHashCode()

    override fun toString(): String {
        // Rounds up to whole 16-byte rows, so 176 bytes give 11 rows; each byte prints as x plus
        // two hex digits, so -1 gives xff and 10 gives x0a.
        val lineNum = size / 16 + min(1, size % 16)
        return buildString {
            (0 until lineNum).forEach {y ->
                data.asSequence().drop(y * 16).take(16).joinTo(this) { "x${(it.toInt() and 0xFF).let{ value -> if(value >= 0x10) "" else "0" }}${(it.toInt() and 0xFF).toString(0x10)}" }
                appendLine()
            }
        }.trimEnd()
    }
}
