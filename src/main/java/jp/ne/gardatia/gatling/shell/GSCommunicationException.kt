package jp.ne.gardatia.gatling.shell

/**
 * ソケットの入出力に失敗した.
 */
class GSCommunicationException(cause: Throwable?) : GSException(cause)
