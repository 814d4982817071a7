package jp.co.lordarel.sketchbook2.touch.business.entities.globals

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

import jp.co.lordarel.sketchbook2.touch.business.entities.communications.commands.MBCmdUnit
import jp.ne.gardatia.logger.Logger
import jp.ne.gardatia.logger.Loggers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

internal fun createLogger(): Logger = Loggers.Logger(GlobalMBCommunication::class)

internal fun createCommandQueue(): Queue<MBCmdUnit> = ConcurrentLinkedQueue()

/** Command log lines go to the communication logger at info level. */
internal fun createCommandLoggerAction(): (CharSequence) -> Unit = { GlobalMBCommunication.LOG.info(it.toString()) }

/**
 * Each call starts the sensor once more. A failure ends only the returned job (held in it, not
 * thrown into this scope), so the caller can see it and start again.
 */
internal fun CoroutineScope.ConnectionStateWatcher(): () -> Deferred<Unit> = {
    async(SupervisorJob(coroutineContext[Job])) { GlobalMBCommunication.connectionSensor.runSuspending(false) }
}

/**
 * As [ConnectionStateWatcher], for the excluder.
 */
internal fun CoroutineScope.ExclusionStateWatcher(): () -> Deferred<Unit> = {
    async(SupervisorJob(coroutineContext[Job])) { GlobalMBCommunication.connectionExcluder.runSuspending(false) }
}
