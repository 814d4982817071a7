package jp.co.lordarel.dev

import jp.co.lordarel.communication.BaseConnectionSensor
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.GlobalMBCommunicationContainer
import jp.ne.gardatia.logger.Logger
import jp.ne.gardatia.logger.Loggers

/**
 * Reports the link held by [GlobalMBCommunicationContainer]: connected while one is held and
 * online.
 */
class AndroidConnectionSensor : BaseConnectionSensor(
    "AndroidConnectionSensor",
    LOOP_INTERVAL_MILLIS,
    Workers.forConnectionManagement
) {

    override val logger: Logger
        get() = LOG

    override fun isConnectedNow(): Boolean =
        GlobalMBCommunicationContainer.communication?.isOnline() ?: false

    companion object {
        /** With four misses in a row counting as a drop, a lost link shows within a second. */
        const val LOOP_INTERVAL_MILLIS = 250L

        private val LOG = Loggers.Logger(AndroidConnectionSensor::class)
    }
}
