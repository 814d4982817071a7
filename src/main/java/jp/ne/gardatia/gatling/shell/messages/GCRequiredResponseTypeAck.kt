/*
 * Expects a two-byte ACK message and accepts only GSResponseAck; any other response casts to null.
 */
package jp.ne.gardatia.gatling.shell.messages

object GCRequiredResponseTypeAck : GCRequiredResponseType() {

    override fun getMessageByteSize(): Int = 2

    override fun castOrNull(response: GSResponse): GSResponseAck? = response as? GSResponseAck

    override fun toString(): String = "ACK"
}
