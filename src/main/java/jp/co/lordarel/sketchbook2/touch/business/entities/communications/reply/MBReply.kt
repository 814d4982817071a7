package jp.co.lordarel.sketchbook2.touch.business.entities.communications.reply

import jp.co.lordarel.sketchbook2.touch.business.utilities.CastUtl
import jp.ne.gardatia.gatling.shell.messages.GSReadResponse

/**
 * The data bytes of a READ reply, read big-endian as the machine sends them.
 */
class MBReply(private val data: ByteArray) {

    /** The first word; a single byte is taken as the low byte. */
    fun convertToChar(): Char = CastUtl.bytesToChar(data)

    /** All bytes as one unsigned big-endian number, so one word gives 0..65535. */
    fun convertToInt(): Int = data.fold(0) { acc, b -> (acc shl 8) or (b.toInt() and 0xff) }

    /** The first four bytes as an IEEE-754 float; fewer give 0. */
    fun convertToFloat(): Float = CastUtl.bytesToFloat(data)

    fun convertToArray(): ByteArray = data.copyOf()

    /** One char per word; an odd last byte is dropped. */
    fun convertToChars(): CharArray = CastUtl.bytesToChars(data)

    /** One short per word; an odd last byte is dropped. */
    fun convertToInt16(): ShortArray = CastUtl.bytesToShort(data)

    companion object {
        @JvmStatic
        fun create(response: GSReadResponse): MBReply = MBReply(response.data)
    }
}
