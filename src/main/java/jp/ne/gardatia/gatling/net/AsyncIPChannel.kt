/*
 * Abstract base for async channels bound to a remote and a local socket address. Both addresses
 * are logged at debug level when the channel is built. Subclasses call shouldOpen() before I/O,
 * and the helpers map failures to the shell's exception types.
 */
package jp.ne.gardatia.gatling.net

import java.net.InetSocketAddress

import jp.ne.gardatia.gatling.shell.GSCommunicationException
import jp.ne.gardatia.gatling.shell.GSLifeCycleTerminatedException
import jp.ne.gardatia.gatling.shell.GSTimeOutException
import jp.ne.gardatia.gatling.shell.channels.AsyncChannel

import org.slf4j.LoggerFactory

abstract class AsyncIPChannel(
    val remote: InetSocketAddress,
    val local: InetSocketAddress) : AsyncChannel {

  init {
    LOG.debug(
        REMOTE_IP_LOG.format(remote.address, remote.port))
    LOG.debug(
        LOCAL_IP_LOG.format(local.address, local.port))
  }

  /**
   * Guard for subclasses: throws GSLifeCycleTerminatedException whenever isAlive is false.
   */
  protected fun shouldOpen() {
    if (!this.isAlive) alreadyTerminated()
  }

  override fun close() = super<AsyncChannel>.close()

  /**
   * The Nothing return type lets callers use these helpers where an expression is expected, for
   * example after an elvis operator.
   */
  protected fun taskTimeOut(ex: Throwable?): Nothing = throw GSTimeOutException(ex)
  protected fun alreadyTerminated(): Nothing = throw GSLifeCycleTerminatedException()
  protected fun brokenSocket(ex: Throwable): Nothing = throw GSCommunicationException(ex)

  companion object {
    // %1$s takes the address and %2$s takes the port.
    val REMOTE_IP_LOG = "Remote IP ... %1\$s : %2\$s"
    val LOCAL_IP_LOG = "Local  IP ... %1\$s : %2\$s"

    private val LOG = LoggerFactory.getLogger(AsyncIPChannel::class.java)
  }
}
