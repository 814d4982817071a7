/*
 * Records the nanoTime at start; the field is volatile so other threads can read it.
 */
package jp.ne.gardatia.stopwatch

/**
 * 経過時間の計測。
 */
class StopWatch {
    @Volatile
    private var startNanos = 0L

    fun start() {
        startNanos = System.nanoTime()
    }
}
