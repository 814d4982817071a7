package jp.co.lordarel.dev

import jp.co.lordarel.communication.BaseExcluder
import jp.co.lordarel.communication.SoftwareConnectionState
import jp.co.lordarel.sketchbook2.touch.business.entities.communications.commands.MBCmdUnit
import jp.co.lordarel.sketchbook2.touch.business.entities.communications.commands.MBCmdW
import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBTimeOutException
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.GlobalMBCommunication
import jp.co.lordarel.sketchbook2.touch.business.factories.MBCmdRFactory
import jp.co.lordarel.sketchbook2.touch.business.utilities.CastUtl
import jp.ne.gardatia.logger.Logger
import jp.ne.gardatia.logger.Loggers

/**
 * Takes and releases the machine's exclusion register (D530): 0 is free, any other value is held
 * by a terminal.
 */
class AndroidConnectionExcluder : BaseExcluder(
    "AndroidConnectionExcluder",
    1000L,
    Workers.forConnectionManagement
) {

    override val logger: Logger
        get() = LOG

    /**
     * A free register is taken (CONNECTED); a held one means another terminal is connected
     * (NOT_CONNECTED); no answer means the link is unusable (UNAVAILABLE).
     */
    override suspend fun tryEnableExclusion(): SoftwareConnectionState = try {
        if (MBCmdRFactory.exclusion == EXCLUSION_FREE) {
            writeExclusion(EXCLUSION_HELD)
            SoftwareConnectionState.CONNECTED
        } else {
            SoftwareConnectionState.NOT_CONNECTED
        }
    } catch (e: MBTimeOutException) {
        LOG.error("No answer to the exclusion request", e)
        SoftwareConnectionState.UNAVAILABLE
    }

    /**
     * Releasing always ends in NOT_CONNECTED; a lost link is only logged.
     */
    override suspend fun tryDisableExclusion(): SoftwareConnectionState {
        try {
            writeExclusion(EXCLUSION_FREE)
        } catch (e: MBTimeOutException) {
            LOG.error("No answer to the exclusion release", e)
        }
        return SoftwareConnectionState.NOT_CONNECTED
    }

    /**
     * The write is awaited, so a close that follows a release cannot drop it.
     */
    private suspend fun writeExclusion(value: Char) {
        GlobalMBCommunication.send(
            MBCmdW("排他制御状態をセット ... ${value.code}", MBCmdUnit.ID_D, 0x212, CastUtl.toBytes(value))
        ).await()
    }

    companion object {
        private const val EXCLUSION_FREE = '\u0000'
        private const val EXCLUSION_HELD = '\u0001'

        private val LOG = Loggers.Logger(AndroidConnectionExcluder::class)
    }
}
