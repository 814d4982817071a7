/*
 * Signals a failed controller exchange in MachineModelManagerAndroid, with "OFFLINE" or "ABORT" as
 * its message. Each constructor just forwards to Exception's.
 */
package jp.ne.gardatia.gatling.shell.machine

class MachineModelManagerCommunicationException: Exception {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
    constructor(
        message: String?,
        cause: Throwable?,
        enableSuppression: Boolean,
        writableStackTrace: Boolean
    ) : super(message, cause, enableSuppression, writableStackTrace)
}
