/*
 * Declares what LocalFileIO needs from a storage format: writing and loading MBField lists, the
 * supported extensions, and a name check.
 */
package jp.co.lordarel.sketchbook2.touch.localfileio

import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.MBField
import jp.co.lordarel.sketchbook2.touch.fileio.MBFieldFactory

/**
 * ローカルファイルの読み書きを行うIOクラスをラップするインターフェースです。
 */
interface LocalFileIOAdapter {

    fun write(path: LocalFilePath, fields: List<MBField>)

    val supportExtensions: List<String>

    fun isSupportName(path: LocalFilePath): Boolean

    fun load(path: LocalFilePath, factory: MBFieldFactory): List<MBField>

}
