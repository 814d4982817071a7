package jp.ne.gardatia.gatling.shell.messages

/**
 * ACK 応答 `[ACK, FRM]`.
 */
data class GSResponseAck(override val frameNo: Int) : GSResponse()
