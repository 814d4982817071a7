/*
 * Thrown when the channel is already closed; its constructors mirror GSException's three forms.
 */
package jp.ne.gardatia.gatling.shell

/**
 * チャネルが既に閉じている (切断・EOF).
 */
class GSLifeCycleTerminatedException : GSException {
    constructor() : super()
    constructor(message: String) : super(message)
    constructor(cause: Throwable?) : super(cause)
}
