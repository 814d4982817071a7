/*
 * Formats one byte as x followed by two unsigned hex digits.
 */
package jp.ne.gardatia.gatling.shell.messages

internal object GSReadResponseToStringByteFormatter : (Byte) -> String {
    override fun invoke(b: Byte) = String.format("x%02x", b.toInt() and 0xff)
}
