/*
 * Holds a software connection state that is changed only inside workerScope.commit blocks.
 * Hardware events move that state between UNAVAILABLE and NOT_CONNECTED. enableExclusion and
 * disableExclusion call the subclass attempts only from NOT_CONNECTED and CONNECTED respectively.
 * Each change is stored before the callback is told of it. The loop does no work of its own.
 */
package jp.co.lordarel.communication

import jp.ne.gardatia.worker.Worker
import kotlinx.coroutines.delay

abstract class BaseExcluder(
    name: String,
    loopInterval: Long,
    worker: Worker
) : CoroutineVirtualDevice(
    name,
    loopInterval,
    worker
) {


    @Volatile
    var callback: (suspend (SoftwareConnectionStateChangedEvent) -> Unit)? = null


    @Volatile
    var connectionState: SoftwareConnectionState = SoftwareConnectionState.UNAVAILABLE
        private set


    private suspend fun fireEventSuspending(
        prepareState: SoftwareConnectionState,
        nextState: SoftwareConnectionState
    ) {
        // Equal states fire nothing, for example when tryDisableExclusion returns CONNECTED again.
        if (prepareState == nextState) return

        try {
            logger.trace("Fire Event Suspending($prepareState --> $nextState)")
            callback?.let {
                val ev = SoftwareConnectionStateChangedEvent(prepareState, nextState)
                it(ev)
            }
        } catch (e: Throwable) {
            // Callback failures are logged and swallowed, so the caller still gets its result and
            // connectionState keeps the value already stored.
            logger.error("Unhandled Exception In Callback", e)
            return
        }

        try {
            logger.trace("Finish Event Suspending")
        } catch (e: Throwable) {
            logger.error("Unhandled Exception In Callback", e)
            return
        }
    }

    suspend fun onHardwareConnectionStateChanged(
        ev: HardwareConnectionStateChangedEvent
    ) {
        workerScope.commit {
            // if disconnected, make excluder state UNAVAILABLE. will not exclude in this state
            // if connected and excluder state is UNAVAILABLE, make it NOT_CONNECTED
            if (ev.disconnected) {
                val nextState = SoftwareConnectionState.UNAVAILABLE
                val prepareState = connectionState
                // A repeated disconnect does nothing and fires no event.
                if (prepareState == SoftwareConnectionState.UNAVAILABLE) return@commit

                connectionState = nextState
                fireEventSuspending(prepareState, nextState)
            } else {
                val nextState = SoftwareConnectionState.NOT_CONNECTED
                val prepareState = connectionState
                // Only UNAVAILABLE is lifted to NOT_CONNECTED. A repeated connected event leaves a
                // CONNECTED or NOT_CONNECTED state untouched.
                if (prepareState != SoftwareConnectionState.UNAVAILABLE) return@commit

                connectionState = nextState
                fireEventSuspending(prepareState, nextState)
            }
        }
    }

    override suspend fun setup() {
        connectionState = SoftwareConnectionState.UNAVAILABLE
    }

    override suspend fun loop() {
        // Only paces the loop at one second.
        delay(1000L)
    }

    protected abstract suspend fun tryDisableExclusion(): SoftwareConnectionState

    protected abstract suspend fun tryEnableExclusion(): SoftwareConnectionState

    suspend fun enableExclusion(): SoftwareConnectionState {
        logger.trace("BASE_EXCLUDER: ENTER enableExclusion")
        val rv = workerScope.commit {
            val prepareState = connectionState
            // CONNECTED maps to ALREADY_CONNECTED, and any other state except NOT_CONNECTED, such
            // as UNAVAILABLE, is returned as it is. In both cases tryEnableExclusion is not
            // called.
            when (prepareState) {
                SoftwareConnectionState.CONNECTED ->
                    return@commit SoftwareConnectionState.ALREADY_CONNECTED

                SoftwareConnectionState.NOT_CONNECTED -> {} // do below code

                else -> return@commit prepareState
            }

            val nextState = tryEnableExclusion()
            // An UNAVAILABLE result is passed to the caller but not stored, so the state stays
            // NOT_CONNECTED and no event fires.
            if (nextState == SoftwareConnectionState.UNAVAILABLE) {
                return@commit SoftwareConnectionState.UNAVAILABLE
            } else {
                connectionState = nextState
                fireEventSuspending(prepareState, nextState)
            }

            return@commit nextState
        }
        logger.trace("BASE_EXCLUDER: FIN enableExclusion")
        return rv
    }

    suspend fun disableExclusion(): SoftwareConnectionState = workerScope.commit {
        val prepareState = connectionState
        // Only a CONNECTED state can be disabled; any other state is returned unchanged.
        when (prepareState) {
            SoftwareConnectionState.CONNECTED -> {} // do below code

            else -> return@commit prepareState
        }

        val nextState = tryDisableExclusion()
        // Unlike enabling, every result is stored here, UNAVAILABLE included.
        connectionState = nextState
        fireEventSuspending(prepareState, nextState)

        return@commit nextState
    }

}
