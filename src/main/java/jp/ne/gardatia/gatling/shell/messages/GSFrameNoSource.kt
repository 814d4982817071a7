/*
 * Issues frame numbers; because next is synchronized, each concurrent call advances the counter
 * exactly once.
 */
package jp.ne.gardatia.gatling.shell.messages

/**
 * フレーム No の発行元. 1, 2, ..., 255, 0, 1, ... と巡回する.
 */
class GSFrameNoSource {
    private var last = GSFrameNo.of(0)

    @Synchronized
    fun next(): GSFrameNo {
        last = last.inc()
        return last
    }
}
