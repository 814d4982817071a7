/*
 * Pairs a sector with an address capped at 32767, and every new address re-checks that cap.
 */
package jp.ne.gardatia.gatling.shell.commands

data class GSSectorAddress(val sectorID: GSSectorID, val address: Int) {
    init {
        // アドレスは 16 ビット符号付きの最大値まで。
        require(address <= 32767)
    }

    fun increment(count: Int): GSSectorAddress {
        // Going past the cap throws; for example, 32760 plus 10 fails in init.
        return GSSectorAddress(sectorID, address + count)
    }

    override fun toString() = "%s(%6d)".format(sectorID, address)
}
