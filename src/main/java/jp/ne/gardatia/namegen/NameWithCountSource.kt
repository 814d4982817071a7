/*
 * Builds names from the class simple name plus a counter, such as "WorkerService-1" and then
 * "WorkerService-2"; AtomicLong keeps the numbers unique across threads.
 */
package jp.ne.gardatia.namegen

import java.util.concurrent.atomic.AtomicLong
import kotlin.reflect.KClass

/**
 * クラス名に通し番号を付けた名前を順に作る。
 */
class NameWithCountSource(clazz: KClass<*>) {
    private val prefix = clazz.java.simpleName
    private val count = AtomicLong()

    fun next(): String = "$prefix-${count.incrementAndGet()}"
}
