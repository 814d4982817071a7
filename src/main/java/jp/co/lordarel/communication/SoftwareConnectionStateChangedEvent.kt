package jp.co.lordarel.communication

/**
 * prepareState is the earlier state, currentState the new one.
 */
data class SoftwareConnectionStateChangedEvent(
    val prepareState: SoftwareConnectionState,
    val currentState: SoftwareConnectionState)
