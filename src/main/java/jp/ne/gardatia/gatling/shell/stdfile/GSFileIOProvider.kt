/*
 * Factory for GSFileIO; defaultLoader obtains the provider through FileIOProviderLoader.
 */
package jp.ne.gardatia.gatling.shell.stdfile

import jp.ne.gardatia.gatling.loader.FileIOProviderLoader

interface GSFileIOProvider {
    fun create(): GSFileIO

    companion object {
        fun defaultLoader(): GSFileIOProvider = FileIOProviderLoader.load()
    }
}
