/*
 * Given to selectors so they can pick either the ACK type or a READ type with a given size.
 */
package jp.ne.gardatia.gatling.shell.messages

/**
 * 応答種別の選択肢.
 */
object GCRequiredResponseSelection {
    val ack: GCRequiredResponseType get() = GCRequiredResponseTypeAck

    fun read(dataByteSize: Int): GCRequiredResponseType = GCRequiredResponseTypeRead(dataByteSize)
}
