/*
 * Maps each command mode to its wire byte and back, with a caller-chosen fallback for unknown
 * bytes.
 */
package jp.ne.gardatia.gatling.shell.commands

import jp.ne.gardatia.gatling.constants.BIN_COMMAND_MODE_R
import jp.ne.gardatia.gatling.constants.BIN_COMMAND_MODE_W

enum class GSCommandMode(val binary: Byte) {
    R(BIN_COMMAND_MODE_R),
    W(BIN_COMMAND_MODE_W),
    ;

    companion object {
        /**
         * Built once from all constants; if two modes shared a byte, the later one would win.
         */
        private val instanceFromID = values().associateBy(keySelector = { it.binary })

        fun fromBinary(value: Byte, default: GSCommandMode): GSCommandMode {
            return instanceFromID[value] ?: default
        }
    }
}
