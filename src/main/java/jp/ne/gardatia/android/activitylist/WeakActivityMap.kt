/*
 * Keeps one value of type T per Activity under WeakActivityToken keys in a WeakHashMap, so an
 * entry disappears once its token is no longer strongly reachable. A single ReentrantLock guards
 * every access. putAsToken reserves the slot, builds the value outside the lock and then stores
 * it, and values skips slots that are still being built.
 */
package jp.ne.gardatia.android.activitylist

import android.app.Activity
import java.util.WeakHashMap
import java.util.concurrent.locks.ReentrantLock
import jp.ne.gardatia.logger.Logger
import kotlin.concurrent.withLock

internal class WeakActivityMap<T> {

    // weakHashMap は、マルチスレッドセーフじゃないらしい
    private val activityValues = WeakHashMap<WeakActivityToken, Any?>()
    private val lock = ReentrantLock()
    val size
        get() = lock.withLock { activityValues.size }
    val values: List<T>
        @Suppress("UNCHECKED_CAST")
        get() = lock.withLock {
            activityValues.values
                .filter { it !== RESERVED } as List<T>
        }

    fun getToken(activity: Activity): WeakActivityToken? = lock.withLock {
        activityValues.keys.find { it.activity === activity }
    }

    fun putAsToken(activity: Activity, value: (key: WeakActivityToken) -> T): Pair<WeakActivityToken, T> {
        val token = lock.withLock {
            (getToken(activity) ?: WeakActivityToken(activity)).also {
                // RESERVED holds the slot while the factory runs unlocked, and a second call for
                // the same activity reuses this token.
                activityValues[it] = RESERVED
            }
        }
        val v = value(token)
        lock.withLock {
            val t = getToken(activity)
            // If the token was removed meanwhile, the value is still returned but not stored.
            if (t === token) activityValues[token] = v
        }
        return token to v
    }

    fun removeKey(activity: Activity): Unit = lock.withLock {
        val k = getToken(activity)
        if (k == null) { return }

        activityValues.size.also {
            activityValues.remove(k)
            assertRemovedSize(it, activityValues.size)
        }
    }

    private fun assertRemovedSize(prev: Int, post: Int): Unit {
        if (prev -1 != post) {
            LOG.error("Remove Fail")
        }
    }

    companion object {
        private val LOG = Logger(WeakActivityMap::class)

        // 値の生成中であることを示す目印
        private object RESERVED
    }
}
