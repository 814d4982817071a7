package jp.co.lordarel.sketchbook2.touch.data.mb

import jp.ne.gardatia.gatling.oldstyle.MB2Communicatable

/**
 * One link to the machine, whatever carries it.
 */
interface IMBCommunication {
    val communicatable: MB2Communicatable

    fun isOnline(): Boolean

    fun close()
}
