/*
 * Holds a READ reply's frame number and body bytes; toString prints every byte using
 * GSReadResponseToStringByteFormatter.
 */
package jp.ne.gardatia.gatling.shell.messages

/**
 * READ 応答. [data] は応答フレームの本文 (読み出したデータ).
 */
class GSReadResponse(override val frameNo: Int, val data: ByteArray) : GSResponse() {

    val bodySize: Int get() = data.size

    override fun toString(): String =
        "GSReadResponse(frameNo=$frameNo, size=$bodySize, " +
                "data=[${data.joinToString(", ") { GSReadResponseToStringByteFormatter(it) }}])"
}
