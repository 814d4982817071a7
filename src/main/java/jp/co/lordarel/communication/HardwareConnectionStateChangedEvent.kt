/*
 * Holds the previous and current connection flags and derives from them both the steady state and
 * the moment of change.
 */
package jp.co.lordarel.communication

/**
 * For example, the pair (false, true) is connected and newly connected, while (true, true) is
 * connected but not new.
 */
data class HardwareConnectionStateChangedEvent(
    val prepareState: Boolean,
    val currentState: Boolean) {
    /**
     * 接続されていることを示すbool値
     */
    val connected: Boolean
        get() = currentState

    /**
     * 切断されていることを示すbool値
     */
    val disconnected : Boolean
        get() = currentState.not()

    /**
     * 今ちょうど切断されたことを示すbool値
     */
    @Suppress("unused")
    val isDisconnectedNow: Boolean
        get() = prepareState && currentState.not()

    /**
     * 今接続されたことを示すbool値
     */
    @Suppress("unused")
    val isConnectedNow: Boolean
        get() = prepareState.not() && currentState
}
