package jp.co.lordarel.communication

/**
 * Exclusion state of this terminal on the machine, as the excluder reports it.
 */
enum class SoftwareConnectionState {
    /** No hardware connection: exclusion cannot be tried. */
    UNAVAILABLE,
    /** Connected, but this terminal does not hold the exclusion. */
    NOT_CONNECTED,
    /** This terminal has just taken the exclusion. */
    CONNECTED,
    /** This terminal held the exclusion already. */
    ALREADY_CONNECTED
}
