/*
 * JvmStatic lets Java code call Logger with a Class directly.
 */
package jp.ne.gardatia.logger

/**
 * Java から使う [Loggers]。
 */
object LoggersJvm {
    @JvmStatic
    @Suppress("FunctionName")
    fun Logger(clazz: Class<*>): Logger = LoggerFactory.getLogger(clazz)
}
