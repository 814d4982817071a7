/*
 * Guards a single software connection with a state machine of DISCONNECT, CONNECTING, CONNECT,
 * DISCONNECTING and COMMUNICATING. The walker moves between these states through conditional
 * tryWalk calls, which are retried with Thread.yield while another transition is under way.
 * Connecting goes through excluder.enableExclusion and disconnecting goes through
 * excluder.disableExclusion. Communication is counted under communicatorLock, so the first caller
 * moves CONNECT to COMMUNICATING and the last one moves it back. A successful connect wires the
 * caller's abort handler into onAbortInConnecting, and an UNAVAILABLE event fires it, which runs
 * abort once the state is back at CONNECT.
 */
package jp.co.lordarel.communication

import java.util.concurrent.locks.ReentrantLock
import jp.ne.gardatia.common.createStateWalker
import jp.ne.gardatia.listener.ListenerToken
import jp.ne.gardatia.listener.SuspendListener
import jp.ne.gardatia.logger.Loggers

@Suppress("ClassName")
class BlockingConnectionKit(val excluder: BaseExcluder) {

	enum class State {
		DISCONNECT,
		CONNECTING,
		CONNECT,
		DISCONNECTING,
		COMMUNICATING
	}

	private val walker = createStateWalker(State.DISCONNECT)
	private val communicatorLock = ReentrantLock()
	@Volatile private var communicatorCounter = 0L

	/**
	 * False in the walker's start or terminal state. Otherwise it is true only while a connect is
	 * pending, connected or communicating, so DISCONNECT and DISCONNECTING give false.
	 */
	val isCommunicatable get(): Boolean {
		val current = walker.current
		if (current.isTerm || current.isStart) {
			return false
		}
		when (current.value) {
		State.CONNECTING, State.CONNECT, State.COMMUNICATING -> return true
		else -> return false
		}
	}

	class DoubleFaultError : Error {
		constructor() : super()
		constructor(message: String?) : super(message)
		constructor(message: String?, cause: Throwable?) : super(message, cause)
		constructor(cause: Throwable?) : super(cause)
		constructor(message: String?, cause: Throwable?, enableSuppression: Boolean, writableStackTrace: Boolean)
			: super(message, cause, enableSuppression, writableStackTrace)
	}

	/**
	 * Thrown when communicatorCounter would wrap past Long.MAX_VALUE on retain, or falls below
	 * zero on release.
	 */
	class CommunicatorCountOverflowError : Error {
		constructor() : super()
		constructor(message: String?) : super(message)
		constructor(message: String?, cause: Throwable?) : super(message, cause)
		constructor(cause: Throwable?) : super(cause)
		constructor(message: String?, cause: Throwable?, enableSuppression: Boolean, writableStackTrace: Boolean)
			: super(message, cause, enableSuppression, writableStackTrace)
	}

	/**
	 * Fired by UNAVAILABLE events. It holds either no handler or the one installed by
	 * purgeAndRegisterListener, and it is swapped whole rather than changed in place.
	 */
	@Volatile private var onAbortInConnecting = SuspendListener<BlockingConnectionKit, Unit>()
	/**
	 * Token from the last purgeAndRegisterListener registration; purgeListener leaves it set.
	 */
	@Volatile var onAbortInConnectingToken: ListenerToken? = null
	private fun purgeListener() {
		onAbortInConnecting = SuspendListener<BlockingConnectionKit, Unit>()
	}
	/**
	 * The new listener's handler calls abort with onAbort, so the caller's handlers run only after
	 * abort has moved CONNECT to DISCONNECTING. The field is assigned last, so an event sees
	 * either the old listener or the fully registered one.
	 */
	private fun purgeAndRegisterListener(onAbort: SuspendListener<BlockingConnectionKit, Unit>) {
		val newListener = SuspendListener<BlockingConnectionKit, Unit>()
		onAbortInConnectingToken = newListener.register { _,_ -> abort(onAbort) }
		onAbortInConnecting = newListener
	}

	suspend fun onSoftwareConnectionStateChanged(ev: SoftwareConnectionStateChangedEvent) {
		LOG.trace("Start onSoftwareConnectionStateChanged")
		when (ev.currentState) {
		SoftwareConnectionState.ALREADY_CONNECTED, SoftwareConnectionState.CONNECTED -> {}
		SoftwareConnectionState.NOT_CONNECTED -> {}
		// Only UNAVAILABLE reacts. It fires whatever abort listener the last successful connect
		// installed, or nothing after a disconnect or abort.
		SoftwareConnectionState.UNAVAILABLE -> { onAbortInConnecting(this, Unit) }
		}
		LOG.trace("End of onSoftwareConnectionStateChanged")
	}

	/**
	 * Returns the token for onAbort only when enableExclusion reports CONNECTED. ALREADY_CONNECTED
	 * also ends in CONNECT, but it returns null without calling didConnect or wiring an abort
	 * handler. If the state is neither DISCONNECT nor DISCONNECTING, it returns null without
	 * touching the excluder.
	 */
	suspend fun tryConnectSuspending(
		didConnect: () -> Unit,
		didNotConnect: (SoftwareConnectionState) -> Unit,
		onAbort: suspend (BlockingConnectionKit, Unit, ListenerToken) -> Unit
	) : ListenerToken? {
		val newListener = SuspendListener<BlockingConnectionKit, Unit>()
		var result: ListenerToken? = null
		// Wait while a disconnection is in progress; give up in any other state
		while (!walker.tryWalk(State.DISCONNECT, State.CONNECTING)) {
			val current = walker.current
			if (current.isTerm) {
				return result
			}
			when (current.value) {
			State.DISCONNECTING, State.DISCONNECT -> Thread.yield()
			else -> return result
			}
		}
		// Callback exceptions are only logged so the state still settles. An exception from
		// enableExclusion itself resets the state to DISCONNECT and propagates.
		val shouldConnect = try {
			when (val state = excluder.enableExclusion()) {
			SoftwareConnectionState.ALREADY_CONNECTED -> true
			SoftwareConnectionState.CONNECTED -> {
				try {
					didConnect()
				} catch (subThrowable: Throwable) {
					LOG.error("Unhandled Exception", subThrowable)
				}
				// onAbort is registered before the listener is installed, so the very next
				// UNAVAILABLE event already reaches it. abort then waits for this method to leave
				// CONNECTING.
				result = newListener.registerWithToken(onAbort)
				purgeAndRegisterListener(newListener)
				true
			}
			else -> {
				try {
					didNotConnect(state)
				} catch (subThrowable: Throwable) {
					LOG.error("Unhandled Exception", subThrowable)
				}
				false
			}
			}
		} catch (throwable: Throwable) {
			walker.tryWalk(State.DISCONNECT)
			throw throwable
		}
		walker.tryWalk(if (shouldConnect) State.CONNECT else State.DISCONNECT)
		return result
	}

	/**
	 * Waits until the state is CONNECT, which includes waiting for every communicator to release.
	 * It returns silently from DISCONNECT, DISCONNECTING or a terminal state.
	 */
	suspend fun tryDisconnectSuspending(willDisconnect: () -> Unit) {
		// Wait while connecting or communicating; give up in any other state
		while (!walker.tryWalk(State.CONNECT, State.DISCONNECTING)) {
			val current = walker.current
			if (current.isTerm) {
				return
			}
			when (current.value) {
			State.CONNECTING, State.CONNECT, State.COMMUNICATING -> Thread.yield()
			else -> return
			}
		}
		try {
			try {
				willDisconnect()
			} catch (subThrowable: Throwable) {
				LOG.error("Unhandled Exception", subThrowable)
			}
			// Even if disableExclusion throws, the abort listener is dropped and the state returns
			// to DISCONNECT before the exception propagates.
			try {
				excluder.disableExclusion()
			} finally {
				purgeListener()
			}
		} finally {
			walker.tryWalk(State.DISCONNECT)
		}
	}

	/**
	 * Follows the same connect steps as tryConnectSuspending, with block deciding success. True
	 * walks to CONNECT, while false or a throw walks to DISCONNECT.
	 */
	private fun onWalkToConnecting(block: () -> Boolean) {
		while (!walker.tryWalk(State.DISCONNECT, State.CONNECTING)) {
			val current = walker.current
			if (current.isTerm) {
				return
			}
			when (current.value) {
			State.DISCONNECTING, State.DISCONNECT -> Thread.yield()
			else -> return
			}
		}
		val shouldConnect = try {
			block()
		} catch (secondaryThrowable: Throwable) {
			walker.tryWalk(State.DISCONNECT)
			throw secondaryThrowable
		}
		walker.tryWalk(if (shouldConnect) State.CONNECT else State.DISCONNECT)
	}

	/**
	 * Uses the same wait as tryDisconnectSuspending. block runs in DISCONNECTING, and the state
	 * returns to DISCONNECT whether or not it throws.
	 */
	private fun onWalkToDisconnecting(block: () -> Unit) {
		while (!walker.tryWalk(State.CONNECT, State.DISCONNECTING)) {
			val current = walker.current
			if (current.isTerm) {
				return
			}
			when (current.value) {
			State.CONNECTING, State.CONNECT, State.COMMUNICATING -> Thread.yield()
			else -> return
			}
		}
		try {
			block()
		} finally {
			walker.tryWalk(State.DISCONNECT)
		}
	}

	/**
	 * Returns false without counting when the state is none of CONNECTING, CONNECT or
	 * COMMUNICATING. The lock is held across the yield loop, so other retains and releases queue
	 * behind a caller that is waiting for CONNECTING to finish.
	 */
	private fun retainCommunicatorRole(onStartCommunication: () -> Unit): Boolean {
		communicatorLock.lock()
		try {
			var shouldStart = false
			// The first communicator moves the state to COMMUNICATING; later ones join it
			loop@ while (true) {
				if (walker.tryWalk(State.CONNECT, State.COMMUNICATING)) {
					shouldStart = true
					break@loop
				}
				val current = walker.current
				if (current.isTerm) {
					return false
				}
				when (current.value) {
				State.CONNECTING, State.CONNECT -> Thread.yield()
				State.COMMUNICATING -> break@loop
				else -> return false
				}
			}
			val newValue = communicatorCounter + 1
			// Catches Long wraparound: at Long.MAX_VALUE the increment gives a negative value, and
			// the counter is left unchanged.
			if (newValue < 0)
			{ throw CommunicatorCountOverflowError() }
			communicatorCounter = newValue
			if (shouldStart) {
				// If the first communicator's start fails, the count is reset and the state is
				// walked back to CONNECT, so no role stays held.
				try {
					onStartCommunication()
				} catch (subThrowable: Throwable) {
					communicatorCounter = 0
					walker.tryWalk(State.CONNECT)
					throw subThrowable
				}
			}
			return true
		} finally {
			communicatorLock.unlock()
		}
	}

	/**
	 * Example: with two communicators, the first release leaves 1 and returns. The second reaches
	 * 0, walks to CONNECT, then runs onTerminateCommunication.
	 */
	private fun releaseCommunicatorRole(cause: Throwable?, onTerminateCommunication: () -> Unit) {
		communicatorLock.lock()
		try {
			val newValue = communicatorCounter - 1
			communicatorCounter = newValue
			if (newValue > 0) {
				return
			}
			if (newValue == 0L) {
				walker.tryWalk(State.CONNECT)
				try {
					onTerminateCommunication()
				} catch (throwable: Throwable) {
					// The block's own failure is attached as suppressed, because this exception,
					// thrown from the caller's finally, replaces it.
					cause?.let { throwable.addSuppressed(it) }
					throw throwable
				}
				return
			}
			// Reached only below zero, meaning more releases than retains. The state and counter
			// are restored before the error is thrown.
			walker.tryWalk(State.COMMUNICATING, State.CONNECT)
			communicatorCounter = 0
			if (newValue < 0) {
				val throwable = CommunicatorCountOverflowError()
				if (cause != null) {
				throwable.addSuppressed(cause) }
				throw throwable
			}
		} finally {
			communicatorLock.unlock()
		}
	}

	/**
	 * Null means either that no role was granted or that block returned null.
	 */
	private fun <R> onWalkToCommunicating(
		onStartCommunication: () -> Unit,
		onTerminateCommunication: () -> Unit,
		block: () -> R?
	) : R? {
		if (!retainCommunicatorRole(onStartCommunication)) { return null }
		// Recorded so releaseCommunicatorRole can attach it if the release throws too.
		var throwable: Throwable? = null
		try {
			return block()
		} catch (secondaryThrowable: Throwable) {
			throwable = secondaryThrowable
			throw secondaryThrowable
		} finally {
			releaseCommunicatorRole(throwable, onTerminateCommunication)
		}
	}

	/**
	 * The suspending form of onWalkToCommunicating. The role is held across communicate's
	 * suspensions, and tryDisconnectSuspending and abort wait until the last holder releases.
	 */
	suspend fun <R> tryCommunicateSuspending(
		onStartCommunication: () -> Unit,
		onTerminateCommunication: () -> Unit,
		communicate: suspend () -> R?
	): R? {
		if (!retainCommunicatorRole(onStartCommunication)) { return null }
		var throwable: Throwable? = null
		try {
			return communicate()
		} catch (subThrowable: Throwable) {
			throwable = subThrowable
			throw subThrowable
		} finally {
			releaseCommunicatorRole(throwable, onTerminateCommunication)
		}
	}

	/**
	 * Waits for CONNECT like tryDisconnectSuspending, so an UNAVAILABLE during CONNECTING or
	 * COMMUNICATING is handled after that phase ends. Unlike disconnect, it never calls
	 * excluder.disableExclusion. It runs the onAbort handlers with their exceptions logged, drops
	 * the listener and returns to DISCONNECT.
	 */
	internal suspend fun abort(onAbort: SuspendListener<BlockingConnectionKit, Unit>) {
		LOG.trace("Will enter BlockingConnectionKit.abort()")
		while (!walker.tryWalk(State.CONNECT, State.DISCONNECTING)) {
			val current = walker.current
			if (current.isTerm) {
				LOG.trace("End BlockingConnectionKit.abort()")
				return
			}
			when (current.value) {
			State.CONNECTING, State.CONNECT, State.COMMUNICATING -> Thread.yield()
			else -> {
				LOG.trace("End BlockingConnectionKit.abort()")
				return }
			}
		}
		try {
			LOG.trace("Enter BlockingConnectionKit.abort()")
			try {
				try {
					onAbort(this, Unit)
				} catch (subThrowable: Throwable) {
					LOG.error("Unhandled Exception on Abort", subThrowable)
				}
			} finally {
				purgeListener()
			}
		} finally {
			walker.tryWalk(State.DISCONNECT)
		}
		LOG.trace("End BlockingConnectionKit.abort()")
	}

	companion object {

		private val LOG = Loggers.Logger(BlockingConnectionKit::class)
	}
}
