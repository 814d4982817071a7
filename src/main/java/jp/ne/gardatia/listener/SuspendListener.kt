/*
 * Keeps suspend actions only through weak references, so an action stays registered while its
 * returned ListenerToken holds it strongly. Registration, removal and pruning share one lock.
 * Invoke copies the live actions under the lock, drops cleared references, then calls the copies
 * outside it, logging any thrown error instead of stopping the remaining actions.
 */
package jp.ne.gardatia.listener

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import jp.ne.gardatia.logger.Loggers

class SuspendListener<SENDER, ARGS> {

    companion object {
        private val LOG = Loggers.Logger(Listener::class)
    }

    private val lock = ReentrantLock()

    private val set = ArrayList<WeakReference<suspend (SENDER, ARGS) -> Unit>>()

    fun register(action: suspend (SENDER, ARGS) -> Unit): ListenerToken {
        lock.withLock {
            val key = WeakReference(action)
            val value = tokenOf(key, action)
            set.add(key)
            return value
        }
    }

    fun registerWithToken(actionWithToken: suspend (SENDER, ARGS, ListenerToken) -> Unit): ListenerToken {
        val tokenRef = AtomicReference<ListenerToken>()
        // Wraps the action so it can receive its own token; tokenRef is set under the lock before
        // the key is added, so invoke cannot reach the wrapper before the token exists.
        val action: suspend (SENDER, ARGS) -> Unit = { sender, args ->
            val token = tokenRef.get() ?: error("the token property accessed before initialized.")
            actionWithToken(sender, args, token)
        }
        lock.withLock {
            val key = WeakReference(action)
            val value = tokenOf(key, action)
            tokenRef.set(value)
            set.add(key)
            return value
        }
    }

    private fun unregister(key: WeakReference<suspend (SENDER, ARGS) -> Unit>) {
        lock.withLock {
            // Removal matches this exact WeakReference instance, because WeakReference keeps
            // identity equality.
            set.remove(key)
        }
    }

    private fun tokenOf(key: WeakReference<suspend (SENDER, ARGS) -> Unit>, delegate: suspend (SENDER, ARGS) -> Unit): ListenerToken {
        return ListenerToken(delegate) { unregister(key) }
    }

    suspend operator fun invoke(sender: SENDER, args: ARGS) {
        val actions = ArrayList<suspend (SENDER, ARGS) -> Unit>()
        lock.withLock {
            val removeKeys = ArrayList<WeakReference<suspend (SENDER, ARGS) -> Unit>>()
            for (key in set) {
                val action = key.get()
                if (action == null) {
                    removeKeys += key
                    LOG.info("Listener Auto Release")
                } else {
                    actions += action
                }
            }
            set.removeAll(removeKeys)
        }
        // Actions run after the lock is released, so an action that suspends does not hold it.
        for (action in actions) {
            try {
                action(sender, args)
            } catch (e: Throwable) {
                LOG.error("Unhandled Exception in Listener", e)
            }
        }
    }
}
