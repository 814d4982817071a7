/*
 * Builds the framed binary message for one request body. The constructor copies the caller's
 * remaining bytes, and toByteBuffer wraps them in three sync bytes, a header carrying the frame
 * number and body length, the body, ETX and a checksum. The companion helpers each append one
 * section to a shared ByteBuffer and must run in that order, because the footer checksum reads the
 * bytes written before it.
 */
package jp.ne.gardatia.gatling.shell.messages

import java.nio.Buffer
import java.nio.ByteBuffer

/**
 * GS / MV-1000 に送信できるメッセージリクエスト（メッセージ本文）の情報を保持するクラス
 * @param tag リクエストに付けるラベル
 * @param requestBody 制御シーケンスを除いたメッセージ本文のデータ
 */
class GSRequest(val tag: String, requestBody: ByteBuffer) {

    /**
     * Layout: bytes 0-2 are sync, 3 is STX, 4 is ADR, 5 is the frame number, 6-7 are the body
     * length, the body starts at 8, and ETX and the checksum follow it.
     */
    companion object {
        /**
         * 制御シーケンスを除いたメッセージ本文のバイト数の、許容される最大値（これを超える値を [GSRequest.body] に設定できない）
         */
        val MAX_MESSAGE_BODY_SIZE = Short.MAX_VALUE.toInt()

        /**
         * フレーム No の場所のインデックス（フルメッセージ（datagram）内の何バイト目かを表す値）
         */
        val FRAME_NO_INDEX = 5

        /**
         * メッセージ本文のデータ部先頭のインデックス（`body`-属性がフルメッセージ（datagram）内の何バイト目かを表す値）
         */
        val MESSAGE_BODY_INDEX = 8

        /**
         * マジックコードの総バイト数
         */
        val MAGIC_CODE_SIZE = 3

        /**
         * ヘッダーの総バイト数
         */
        val HEADER_SIZE = 5

        /**
         * フッターの総バイト数
         */
        val FOOTER_SIZE = 2

        /**
         * [buffer] に、GS に送信可能なバイナリデータ仕様のマジックコードを追加する
         * @throws IllegalArgumentException [buffer].remaining() < [MAGIC_CODE_SIZE] の場合
         */
        fun appendMagicCode(buffer: ByteBuffer) {
            require(buffer.remaining() >= MAGIC_CODE_SIZE)
            buffer.put(GSMessageCode.SYN.binary).put(GSMessageCode.SYN.binary).put(GSMessageCode.SYN.binary)
        }

        /**
         * [buffer] に、GS に送信可能なバイナリデータ仕様のヘッダーを追加する
         * @throws IllegalArgumentException [buffer].remaining() < [HEADER_SIZE] の場合
         */
        fun appendHeader(buffer: ByteBuffer, frameNo: Byte, len: Short) {
            require(buffer.remaining() >= HEADER_SIZE)
            // putShort uses the buffer's byte order, which is big-endian for a freshly allocated
            // buffer, so the length lands in bytes 6-7.
            buffer.put(GSMessageCode.STX.binary).put(GSMessageCode.ADR.binary).put(frameNo).putShort(len)
        }

        /**
         * [buffer] に、[body] を追加する。
         * @throws IllegalArgumentException [buffer].remaining() < [body].size の場合
         */
        fun appendBody(buffer: ByteBuffer, body: ByteArray) {
            require(buffer.remaining() >= body.size)
            buffer.put(body)
        }

        /**
         * [buffer] に、GS に送信可能なバイナリデータ仕様のフッターを追加する
         * @throws IllegalArgumentException [buffer].remaining() < [FOOTER_SIZE] の場合
         */
        fun appendFooter(buffer: ByteBuffer) {
            require(buffer.remaining() >= FOOTER_SIZE)
            // The ETX put runs before its argument is evaluated, so getCheckSum sums bytes 3
            // through ETX (header, body and ETX). It reads the backing array and keeps the low 8
            // bits of the signed sum, e.g. 0x02 and 0xff give 2 + (-1) = 1.
            buffer.put(GSMessageCode.ETX.binary).put(getCheckSum(buffer, MAGIC_CODE_SIZE, buffer.position()))
        }

        /**
         * [buffer] 中の [start] <= i < [endExclusive] に定義されたデータについてのチェックサム値を返す。
         */
        fun getCheckSum(buffer: ByteBuffer, start: Int, endExclusive: Int): Byte =
            buffer.array().slice(start until endExclusive).fold(0) { sum, elem -> sum + elem }.toByte()

        /**
         * 制御シーケンスもすべて含めた場合のバイト数を、[bodySize] から算出する
         * @throws IllegalArgumentException [bodySize] が、許容できる最大値を超えている場合
         */
        fun getTotalSize(bodySize: Int): Int {
            require(bodySize < MAX_MESSAGE_BODY_SIZE) { "Message body size require < ${MAX_MESSAGE_BODY_SIZE}" }
            // Ten framing bytes are added, so a 4-byte body gives 14.
            return MAGIC_CODE_SIZE + HEADER_SIZE + bodySize + FOOTER_SIZE
        }

        /**
         * [datagram] を文字列化して返す。
         */
        fun toStringDatagram(datagram: ByteArray): String =
            "Datagram(size=${datagram.size}, " +
                    "datagram=[${datagram.joinToString(", ") { GSRequestByteFormatter(it) }}])"
    }

    init {
        // This bound keeps body.size.toShort() positive in the two-byte length field.
        require(requestBody.remaining() <= MAX_MESSAGE_BODY_SIZE)
    }

    /**
     * [requestBody] の残りのデータをコピーしたバイナリ配列
     */
    private val body: ByteArray =
        ByteArray(requestBody.remaining()).let { byteArray ->
            for (i in byteArray.indices) {
                // Each get advances requestBody's position, so the caller's buffer has nothing
                // remaining afterwards.
                byteArray[i] = requestBody.get()
            }
            byteArray
        }

    /**
     * Computed once and used as the allocation size in toByteBuffer, which the four appends fill
     * exactly.
     */
    private val size = getTotalSize(body.size)

    /**
     * 制御シーケンスも含めた本フレームの全データを [ByteBuffer] に追記して返す。（[body]と[size]の設定が前提）
     * @param frameNo メッセージに付与するフレーム No
     */
    fun toByteBuffer(frameNo: GSFrameNo): ByteBuffer =
        ByteBuffer.allocate(size).apply {
            // The sections are appended in wire order into a buffer sized exactly for them, then
            // the buffer is flipped so it reads from position 0 to the end.
            appendMagicCode(this)
            appendHeader(this, frameNo.toByte(), body.size.toShort())
            appendBody(this, body)
            appendFooter(this)
            (this as Buffer).flip()
        }

    /**
     * 制御シーケンスも含めた本フレームのデータ配列（= [GSRequest.toByteBuffer] を配列化したもの）を返す。
     * @param frameNo メッセージに付与するフレーム No
     */
    fun toByteArray(frameNo: GSFrameNo): ByteArray = toByteBuffer(frameNo).array()

    /**
     * Shows only the body, without the framing.
     */
    override fun toString(): String =
        "GSRequest(size=${body.size}, " +
                "body=[${body.joinToString(", ") { GSRequestByteFormatter(it) }}])"
}
