package jp.ne.gardatia.gatling.shell.messages

/**
 * NACK 応答 `[NACK, FRM, ERR]`.
 */
data class GSResponseNack(override val frameNo: Int, val errorCode: Int) : GSResponse()
