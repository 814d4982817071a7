/*
 * Error for a failed disposal, carrying the cause and optionally a message.
 */
package jp.ne.gardatia.disposable

/**
 * 廃棄処理の失敗。
 */
class DisposeError : Error {
    constructor(cause: Throwable?) : super(cause)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
}
