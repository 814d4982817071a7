/*
 * Represents received bytes that failed to parse, with kind recording which check failed.
 */
package jp.ne.gardatia.gatling.shell.messages

/**
 * 解釈できなかった受信データ. フレーム No は持たない (-1).
 */
class GSBrokenResponse(val kind: Kind, val message: String) : GSResponse() {

    enum class Kind {
        SIZE_MISMATCHED,
        SYNC_CODE_MISMATCHED,
        STX_MISMATCHED,
        ETX_MISMATCHED,
        CHECKSUM_MISMATCHED,
        BUFFER_OVERRUN,
    }

    /**
     * -1 marks that no frame number could be taken.
     */
    override val frameNo: Int get() = -1

    override fun toString(): String = "GSBrokenResponse($kind: $message)"
}
