/*
 * Single dispose method shared by the serial stream, channel and connection interfaces.
 */
package jp.ne.gardatia.gatling.shell

/**
 * 破棄可能な資源.
 */
interface GSDisposable {
    fun dispose()
}
