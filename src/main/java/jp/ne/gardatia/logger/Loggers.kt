/*
 * Gives Kotlin callers a logger for a KClass through LoggerFactory.
 */
package jp.ne.gardatia.logger

import kotlin.reflect.KClass

object Loggers {
    @Suppress("FunctionName")
    fun Logger(clazz: KClass<*>): Logger = LoggerFactory.getLogger(clazz.java)
}
