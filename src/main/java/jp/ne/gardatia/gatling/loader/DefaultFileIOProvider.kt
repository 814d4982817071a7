/*
 * Default provider whose create returns the OldStyleFileIO object itself, so every call yields the
 * same instance.
 */
package jp.ne.gardatia.gatling.loader

import jp.ne.gardatia.gatling.oldstyle.OldStyleFileIO
import jp.ne.gardatia.gatling.shell.stdfile.GSFileIO
import jp.ne.gardatia.gatling.shell.stdfile.GSFileIOProvider

/**
 * [FileIOProviderLoader] がクラス名で読み込む既定の実装.
 */
class DefaultFileIOProvider : GSFileIOProvider {
    override fun create(): GSFileIO = OldStyleFileIO
}
