package jp.co.lordarel.sketchbook2.touch.business.usecases.communications

import jp.co.lordarel.communication.SoftwareConnectionState
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.GlobalMBCommunication
import jp.ne.gardatia.android.dialog.ProgressToken
import jp.ne.gardatia.worker.mainWorkerScope

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Takes the machine's exclusion over the link just opened. Success posts CanCommunicate (through
 * [ConnectionSuccessLambda]), as does a check while this terminal already holds the exclusion;
 * otherwise the link is closed, the terminal stays offline and AnotherClientConnected (the machine
 * is held) or ServerIsNotAMBController (no valid answer) is posted.
 */
internal class CheckCapacityLambda(private val manager: CheckingCapacityManager) : suspend (ProgressToken) -> Unit {

    override suspend fun invoke(token: ProgressToken) {
        if (GlobalMBCommunication.isCommunicatable) return ConnectionSuccessLambda(manager)()
        // The excluder can only act once the sensor has reported the new link to it.
        withTimeoutOrNull(SENSOR_WAIT_MILLIS) {
            while (GlobalMBCommunication.connectionExcluder.connectionState == SoftwareConnectionState.UNAVAILABLE) {
                delay(50)
            }
        }
        GlobalMBCommunication.enableExclusion(ConnectionSuccessLambda(manager)) { state ->
            CheckingCapacityManager.LOG.error("Connection Failed: $state")
            GlobalMBCommunication.closeWithOutExclusion()
            mainWorkerScope.undertake(null) {
                manager.eventBus.post(
                    when (state) {
                        SoftwareConnectionState.NOT_CONNECTED -> CheckingCapacityManager.EventNames.AnotherClientConnected()
                        else -> CheckingCapacityManager.EventNames.ServerIsNotAMBController()
                    }
                )
            }
        }
    }

    companion object {
        private const val SENSOR_WAIT_MILLIS = 2000L
    }
}
