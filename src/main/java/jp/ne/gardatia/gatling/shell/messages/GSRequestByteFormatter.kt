/*
 * Formats a byte as x plus two unsigned hex digits, for request and datagram strings.
 */
package jp.ne.gardatia.gatling.shell.messages

internal val GSRequestByteFormatter: (Byte) -> String =
    { b -> String.format("x%02x", b.toInt() and 0xff) }
