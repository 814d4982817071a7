/*
 * Parses one received byte array into a response variant. Two bytes starting with ACK become an
 * ack, and three bytes starting with NACK become a nack. Longer frames are checked in turn for
 * size, sync bytes, STX, body length, ETX and checksum before they become a read response. Any
 * failed check yields a GSBrokenResponse that names the kind of mismatch and the offending bytes,
 * so short or empty input produces a broken response instead of an exception.
 */
package jp.ne.gardatia.gatling.shell.messages

import java.nio.ByteBuffer

sealed class GSResponse {

    val isAck: Boolean get() = this is GSResponseAck

    val isNack: Boolean get() = this is GSResponseNack

    val isReadResponse: Boolean get() = this is GSReadResponse

    val isBrokenResponse: Boolean get() = this is GSBrokenResponse

    /**
     * @throws IllegalArgumentException `this`-インスタンスの生成後に、[GSFrameNo.of] の取ることのできる `Int`-リテラル範囲外の no-コードを [frameNo] に持っていた場合
     */
    val gsFrameNo: GSFrameNo get() = GSFrameNo.of(frameNo)

    /**
     * create fills this from an unsigned byte, in the range 0..255; gsFrameNo throws for any value
     * outside that range.
     */
    abstract val frameNo: Int

    companion object {
        fun create(buffer: ByteArray): GSResponse {
            return when (buffer.size) {
                // Two bytes: ACK, then the frame number read unsigned, so 0xff gives 255.
                2 -> {
                    when (buffer[0]) {
                        GSMessageCode.ACK.binary -> GSResponseAck(buffer[1].toUByte().toInt())
                        else -> GSBrokenResponse(
                            GSBrokenResponse.Kind.SIZE_MISMATCHED,
                            "buffer.size = ${buffer.size} (NOTE: buffer[0] = ${buffer[0].hex()})"
                        )
                    }
                }
                // Three bytes: NACK, the frame number and a second unsigned byte, all passed to
                // GSResponseNack.
                3 -> {
                    when (buffer[0]) {
                        GSMessageCode.NACK.binary -> GSResponseNack(
                            buffer[1].toUByte().toInt(),
                            buffer[2].toUByte().toInt()
                        )
                        else -> GSBrokenResponse(
                            GSBrokenResponse.Kind.SIZE_MISMATCHED,
                            "buffer.size = ${buffer.size}  (NOTE: buffer[0] = ${buffer[0].hex()})"
                        )
                    }
                }
                else -> {
                    when {
                        // Fewer than 10 bytes cannot hold the three sync bytes, the five-byte
                        // header and the two-byte footer.
                        buffer.size < 10 -> GSBrokenResponse(
                            GSBrokenResponse.Kind.SIZE_MISMATCHED,
                            "buffer.size = ${buffer.size}"
                        )
                        buffer.asSequence().take(3).any { it != GSMessageCode.SYN.binary } -> GSBrokenResponse(
                            GSBrokenResponse.Kind.SYNC_CODE_MISMATCHED,
                            "buffer[0:2] = [${buffer[0].hex()}, ${buffer[1].hex()}, ${buffer[2].hex()}]"
                        )
                        buffer[3] != GSMessageCode.STX.binary -> GSBrokenResponse(
                            GSBrokenResponse.Kind.STX_MISMATCHED,
                            "buffer[3] = [${buffer[3].hex()}]"
                        )
                        else -> {
                            // Bytes 6-7 hold the body length, read big-endian and unsigned, so
                            // 0xff 0xff gives 65535 and len is never negative.
                            val len = ByteBuffer.wrap(buffer, 6, 2).short.toUShort().toInt()
                            // maxLength is the room left after the 10 framing bytes; a 12-byte
                            // buffer allows len up to 2.
                            val maxLength = buffer.size - 10
                            val totalSize = len + 10
                            when {
                                len < 0 || maxLength < len -> GSBrokenResponse(
                                    GSBrokenResponse.Kind.SIZE_MISMATCHED,
                                    "Invalid message body size (received (MAX): $maxLength, specified by response: $len)"
                                )
                                else -> {
                                    // The body starts at index 8; with len 2 it is indices 8 and
                                    // 9.
                                    val data = buffer.copyOfRange(8, 8 + len)
                                    when {
                                        // ETX is checked at the second-to-last byte of the
                                        // received buffer, not at an offset derived from len.
                                        buffer[buffer.size - 2] != GSMessageCode.ETX.binary -> GSBrokenResponse(
                                            GSBrokenResponse.Kind.ETX_MISMATCHED,
                                            "buffer[${buffer.size - 2}] = [${buffer[buffer.size - 2].hex()}]"
                                        )
                                        else -> {
                                            // The checksum byte at totalSize - 1 is compared with
                                            // the low 8 bits of the sum of bytes 3 through
                                            // totalSize - 2; for a 12-byte frame with len 2, byte
                                            // 11 is checked against the sum of bytes 3 to 10.
                                            val expected = expectCheckSum(buffer, totalSize)
                                            val actual = actualCheckSum(buffer, totalSize)
                                            when {
                                                expected != actual -> GSBrokenResponse(
                                                    GSBrokenResponse.Kind.CHECKSUM_MISMATCHED,
                                                    "expected: $expected, actual: $actual"
                                                )
                                                else -> GSReadResponse(buffer[5].toUByte().toInt(), data)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        private fun expectCheckSum(message: ByteArray, totalSize: Int): Byte =
            message[totalSize - 1]

        private fun actualCheckSum(message: ByteArray, totalSize: Int): Byte =
            message.slice(3 until (totalSize - 1)).sumBy {
                it.toInt()
            }.toByte()

        /**
         * Masks the byte to unsigned so it prints as exactly two hex digits.
         */
        private fun Byte.hex() = String.format("x%02x", this.toInt() and 0xff)
    }
}
