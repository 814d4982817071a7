/*
 * Exception for a limit violation; it must be given either a message or a cause.
 */
package jp.ne.gardatia.gatling.shell

/**
 * 通信の制約違反 (サイズ超過など) または想定外の失敗.
 */
class GSLimitationException : GSException {
    constructor(message: String) : super(message)
    constructor(cause: Throwable?) : super(cause)
}
