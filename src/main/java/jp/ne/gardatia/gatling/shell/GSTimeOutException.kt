/*
 * Thrown when no response arrives in time; its constructors match GSException's three forms.
 */
package jp.ne.gardatia.gatling.shell

/**
 * 応答が時間内に得られなかった.
 */
class GSTimeOutException : GSException {
    constructor() : super()
    constructor(message: String) : super(message)
    constructor(cause: Throwable?) : super(cause)
}
