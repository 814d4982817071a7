/*
 * Adapts slf4j loggers to the Logger interface, forwarding each call unchanged to the wrapped
 * slf4j logger.
 */
package jp.ne.gardatia.logger

/**
 * slf4j のロガーを包んで渡す。出力先とレベルは slf4j の設定に従う。
 */
object LoggerFactory {
    /**
     * A new wrapper is built on every call, around the slf4j logger looked up for the class.
     */
    fun getLogger(clazz: Class<*>): Logger = Slf4jLogger(org.slf4j.LoggerFactory.getLogger(clazz))

    private class Slf4jLogger(private val delegate: org.slf4j.Logger) : Logger {
        override fun trace(msg: String, t: Throwable?) = delegate.trace(msg, t)
        override fun debug(msg: String, t: Throwable?) = delegate.debug(msg, t)
        override fun info(msg: String, t: Throwable?) = delegate.info(msg, t)
        override fun warn(msg: String, t: Throwable?) = delegate.warn(msg, t)
        override fun error(msg: String, t: Throwable?) = delegate.error(msg, t)
    }
}
