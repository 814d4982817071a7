/*
 * Turns a raw connected-or-not check into a debounced connection state. Each loop maps the check
 * to +1 or -1 and feeds it into a filtered value. A connection is reported when that value is
 * positive. The callback then gets the previous and current state on every loop, whether or not
 * the state changed.
 */
package jp.co.lordarel.communication

import jp.ne.gardatia.worker.Worker

abstract class BaseConnectionSensor(
    name: String,
    loopInterval: Long,
    worker: Worker
) : CoroutineVirtualDevice(
    name,
    loopInterval,
    worker
) {


    @Volatile
    var callback: (suspend (HardwareConnectionStateChangedEvent) -> Unit)? = null


    @Volatile
    var isConnected: Boolean = false
        private set

    protected abstract fun isConnectedNow(): Boolean

    private val r: Double = 0.80

    @Volatile
    private var voltageLPF: Double = -1.0

    override suspend fun setup() {
        voltageLPF = -1.0
    }

    override suspend fun loop() {
        val level: Double = if (isConnectedNow()) 1.0 else -1.0
        // only drops are smoothed; a detected connection takes effect at once
        voltageLPF = if (level < 0.0) {
            // A drop decays from 1.0 through 0.6, 0.28, 0.024 and then -0.18, so it takes four
            // disconnected samples in a row before a disconnection is reported.
            voltageLPF * r + (1 - r) * level
        } else {
            level
        }

        val connected: Boolean
        if (voltageLPF > 0) {
            connected = true
        } else {
            connected = false
        }

        val prevConnected: Boolean = isConnected
        this.isConnected = connected

        try {
            callback?.let {
                val ev = HardwareConnectionStateChangedEvent(prevConnected, connected)
                it(ev)
            }
        } catch (e: Throwable) {
            // A failing callback is logged, and isConnected keeps its new value.
            logger.error("Unhandled Exception In Callback", e)
        }
    }

}
