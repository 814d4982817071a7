/*
 * Base exception for communication failures; the timeout, terminated and limitation exceptions
 * extend it.
 */
package jp.ne.gardatia.gatling.shell

/**
 * 通信処理の例外の基底. 要求の再試行で回復しうるもの.
 */
open class GSException : Exception {
    constructor() : super()
    constructor(message: String) : super(message)
    constructor(cause: Throwable?) : super(cause)
}
