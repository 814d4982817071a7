package jp.ne.gardatia.serialport

/**
 * ソケットを開けなかった. [code] は理由の種別.
 */
class UnableToOpenSerialSocketException(val code: String, cause: Throwable? = null) : Exception(code, cause)
