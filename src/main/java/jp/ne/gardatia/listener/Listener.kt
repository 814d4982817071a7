/*
 * Broadcasts events to registered actions, holding each action only through a WeakReference so
 * that an action nothing else references is dropped at the next invoke. invoke collects the live
 * actions under the lock and removes collected entries. It then calls the actions outside the
 * lock, logging and swallowing any exception so that one failing action does not stop the rest.
 */
package jp.ne.gardatia.listener

import java.lang.ref.WeakReference
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import jp.ne.gardatia.logger.Loggers

/**
 * SuspendListener の非サスペンド版。アクションは弱参照で持ち、トークンが生きている間だけ呼ばれる。
 */
class Listener<SENDER, ARGS> {

    companion object {
        private val LOG = Loggers.Logger(Listener::class)
    }

    private val lock = ReentrantLock()

    private val set = ArrayList<WeakReference<(SENDER, ARGS) -> Unit>>()

    fun register(action: (SENDER, ARGS) -> Unit): ListenerToken {
        lock.withLock {
            val key = WeakReference(action)
            set.add(key)
            // The unregister callback captures the same WeakReference, so removal targets exactly
            // that entry.
            return ListenerToken(action) { unregister(key) }
        }
    }

    private fun unregister(key: WeakReference<(SENDER, ARGS) -> Unit>) {
        lock.withLock {
            set.remove(key)
        }
    }

    operator fun invoke(sender: SENDER, args: ARGS) {
        val actions = ArrayList<(SENDER, ARGS) -> Unit>()
        lock.withLock {
            val removeKeys = ArrayList<WeakReference<(SENDER, ARGS) -> Unit>>()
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
        // Iterating a copy lets actions register or unregister while the loop runs.
        for (action in actions) {
            try {
                action(sender, args)
            } catch (e: Throwable) {
                LOG.error("Unhandled Exception in Listener", e)
            }
        }
    }
}
