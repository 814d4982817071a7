/*
 * Describes an expected read reply with exactly dataByteSize body bytes, and narrows a received
 * response to a GSReadResponse with that body size.
 */
package jp.ne.gardatia.gatling.shell.messages

data class GCRequiredResponseTypeRead(val dataByteSize: Int) : GCRequiredResponseType() {

    /**
     * Adds the 10 framing bytes around the body, so 4 data bytes give 14.
     */
    override fun getMessageByteSize(): Int = dataByteSize + 10

    override fun castOrNull(response: GSResponse): GSReadResponse? {
        return when (response) {
            is GSReadResponse -> {
                when (response.bodySize == dataByteSize) {
                    true -> response
                    else -> null
                }
            }
            else -> null
        }
    }

    override fun toString(): String = "READ($dataByteSize)"
}
