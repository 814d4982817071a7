/*
 * Lists the sector kinds with their wire ID byte and the byte size of one element. Callers look up
 * a kind or its size by ID and pass a default that is used for unknown IDs.
 */
package jp.ne.gardatia.gatling.shell.commands

import jp.ne.gardatia.gatling.constants.BIN_SECTOR_ID_C
import jp.ne.gardatia.gatling.constants.BIN_SECTOR_ID_D
import jp.ne.gardatia.gatling.constants.BIN_SECTOR_ID_F
import jp.ne.gardatia.gatling.constants.BIN_SECTOR_ID_L
import jp.ne.gardatia.gatling.constants.BIN_SECTOR_ID_R
import jp.ne.gardatia.gatling.constants.BIN_SECTOR_ID_T

enum class GSSectorID(val id: Byte, val byteSize: Int) {
    R(BIN_SECTOR_ID_R, 2),
    D(BIN_SECTOR_ID_D, 2),
    T(BIN_SECTOR_ID_T, 2),
    F(BIN_SECTOR_ID_F, 4),
    L(BIN_SECTOR_ID_L, 4),
    C(BIN_SECTOR_ID_C, 1),
    ;

    /**
     * Lets a sector be called like a function, so D(100) builds GSSectorAddress(D, 100).
     */
    operator fun invoke(address: Int): GSSectorAddress {
        return GSSectorAddress(this, address)
    }

    companion object {
        private val instanceFromID = values().associateBy(keySelector = { it.id })

        fun fromId(id: Byte, default: GSSectorID): GSSectorID {
            return instanceFromID[id] ?: default
        }

        /**
         * Gives only the size, so a caller can size an unknown ID without picking a fallback
         * sector.
         */
        fun sizeOfID(id: Byte, defaultSize: Int): Int {
            return instanceFromID[id]?.byteSize ?: defaultSize
        }
    }
}
