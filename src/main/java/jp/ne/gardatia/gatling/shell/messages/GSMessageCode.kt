/*
 * Maps each control code the messages use to its byte value from shared constants; GSRequest
 * writes SYN, STX, ADR and ETX when framing, and GSResponse compares received bytes against SYN,
 * STX, ETX, ACK and NACK.
 */
package jp.ne.gardatia.gatling.shell.messages

import jp.ne.gardatia.gatling.constants.BIN_COMMAND_CODE_ADR
import jp.ne.gardatia.gatling.constants.BIN_COMMAND_CODE_ETX
import jp.ne.gardatia.gatling.constants.BIN_COMMAND_CODE_STX
import jp.ne.gardatia.gatling.constants.BIN_COMMAND_CODE_SYN
import jp.ne.gardatia.gatling.constants.BIN_MESSAGE_CODE_ACK
import jp.ne.gardatia.gatling.constants.BIN_MESSAGE_cODE_NACK

enum class GSMessageCode(val binary: Byte){
    SYN(BIN_COMMAND_CODE_SYN),
    STX(BIN_COMMAND_CODE_STX),
    ADR(BIN_COMMAND_CODE_ADR),
    ETX(BIN_COMMAND_CODE_ETX),
    ACK(BIN_MESSAGE_CODE_ACK),
    NACK(BIN_MESSAGE_cODE_NACK);

    fun toStringHex(): String = String.format("x%02x", binary)
}
