/*
 * Sends a request and waits for a response of the kind picked by a selector; requestAck and
 * requestRead are shortcuts over request.
 */
package jp.ne.gardatia.gatling.shell.messages

/**
 * 要求を送り、応答を受け取る.
 */
interface GSMessageIO {

    /**
     * [command] を送り、[responseTypeSelector] が選んだ種別の応答を返す.
     * @param timeout  1 試行あたりの待ち受け時間 [s]
     * @param maxtrial 試行回数
     */
    fun request(command: GSRequest, responseTypeSelector: (GCRequiredResponseSelection) -> GCRequiredResponseType, timeout: Double, maxtrial: Int): GSResponse

    fun requestAck(command: GSRequest, timeout: Double, maxtrial: Int): GSResponseAck =
        request(command, { it.ack }, timeout, maxtrial) as GSResponseAck

    /**
     * The cast assumes request returns the selected kind; any other response type throws
     * ClassCastException.
     */
    fun requestRead(command: GSRequest, size: Int, timeout: Double, maxtrial: Int): GSReadResponse =
        request(command, { it.read(size) }, timeout, maxtrial) as GSReadResponse
}
