/*
 * Creates the file I/O provider by loading a fixed class name reflectively. A failed load or
 * instantiation is logged and the same exception is rethrown.
 */
package jp.ne.gardatia.gatling.loader

import jp.ne.gardatia.gatling.shell.stdfile.GSFileIOProvider

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object FileIOProviderLoader {
  val LOG: Logger = LoggerFactory.getLogger("FileIOProviderLoader")

  val defaultClassName = "jp.ne.gardatia.gatling.loader.DefaultFileIOProvider"
  /**
   * Class.forName runs on the first load() call, and later calls reuse the resolved class.
   */
  private val lazyDefaultClass by lazy { Class.forName(defaultClassName) }

  fun load(): GSFileIOProvider {
    try {
      return lazyDefaultClass
          .asSubclass(GSFileIOProvider::class.java)
          .newInstance()
    } catch (ex: Exception) {
      LOG.error("Fail to Instantinate $defaultClassName", ex)
      throw ex
    }
  }
}
