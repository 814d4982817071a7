/*
 * Logging interface with five levels, each taking an optional throwable; the top-level Logger
 * function obtains an instance through LoggerFactory.
 */
package jp.ne.gardatia.logger

import kotlin.reflect.KClass

/**
 * ログ出力先。t があればスタックトレースも出力する。
 */
interface Logger {
    fun trace(msg: String, t: Throwable? = null)
    fun debug(msg: String, t: Throwable? = null)
    fun info(msg: String, t: Throwable? = null)
    fun warn(msg: String, t: Throwable? = null)
    fun error(msg: String, t: Throwable? = null)
}

/**
 * クラス名のロガーを取得する。
 */
fun Logger(clazz: KClass<*>): Logger = LoggerFactory.getLogger(clazz.java)
