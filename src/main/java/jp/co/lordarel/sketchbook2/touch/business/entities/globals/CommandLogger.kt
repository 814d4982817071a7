/*
 * Formats byte sequences as labelled hex dumps and passes each finished line to the logI callback
 * given at construction. The public methods differ only in their label (Read Command, Write
 * Command or Reply) and in whether they take a ByteArray or a List. Each one puts the byte count
 * in front of the caller's message.
 */
package jp.co.lordarel.sketchbook2.touch.business.entities.globals

internal class CommandLogger(
    private val logI: (CharSequence) -> Unit,
) {

    private fun toCharSequenceFrom(message: String, bytes: ByteArray): CharSequence {
        // The capacity estimate reserves three characters per byte: two hex digits and one hyphen.
        val sb = StringBuilder(message.length + bytes.size * 3 + 2)
        sb.append(message)
        sb.append(": ")
        var separator = ""
        for (b in bytes) {
            sb.append(separator)
            sb.append(this.b2x(b))
            separator = "-"
        }
        return sb
    }

    private fun toCharSequenceFrom(message: String, bytes: List<Byte?>): CharSequence {
        val sb = StringBuilder(message.length + bytes.size * 3)
        sb.append(message)
        sb.append(": ")
        var separator = ""
        for (b in bytes) {
            sb.append(separator)
            // A null element prints as <NULL> instead of failing, so the dump keeps one slot for
            // each element.
            sb.append(b?.toInt()?.let { this.b2x(it.toByte()) } ?: "<NULL>")
            separator = "-"
        }
        return sb
    }

    /** バイトを 16進数文字列に変換 (2桁, ゼロ詰め) */
    private fun b2x(b: Byte): String {
        // Masking with 0xFF prints a negative byte as its unsigned value; for example, -1 becomes
        // ff.
        return String.format("%02x", b.toInt() and 0xFF)
    }

    fun logReadCommand(message: String, bytes: ByteArray) {
        val sb = this.toCharSequenceFrom("$message: Read Command ${bytes.size} [バイト]: ", bytes)
        this.logI(sb.toString())
    }

    fun logWriteCommand(message: String, bytes: ByteArray) {
        val sb = this.toCharSequenceFrom("$message: Write Command ${bytes.size} [バイト]: ", bytes)
        this.logI(sb.toString())
    }

    fun logReply(message: String, bytes: ByteArray) {
        val sb = this.toCharSequenceFrom("$message: Reply ${bytes.size} [バイト]: ", bytes)
        this.logI(sb.toString())
    }

    fun logReply(message: String, bytes: List<Byte>) {
        val sb = this.toCharSequenceFrom("$message: Reply ${bytes.size} [バイト]: ", bytes)
        this.logI(sb.toString())
    }
}
