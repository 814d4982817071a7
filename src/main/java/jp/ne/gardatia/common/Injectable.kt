/*
 * Property delegate for a value set after construction: the getter throws until setValue has run,
 * and the volatile field makes the set value visible to other threads.
 */
package jp.ne.gardatia.common

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 後から注入される値のプロパティ委譲。注入前に読むと IllegalStateException。
 */
fun <T : Any> injectable(): ReadWriteProperty<Any?, T> = Injectable()

private class Injectable<T : Any> : ReadWriteProperty<Any?, T> {
    @Volatile
    private var value: T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
        value ?: throw IllegalStateException("${property.name} is not injected yet.")

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }
}
