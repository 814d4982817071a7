/*
 * Builds MBFile objects straight from MBFieldFactory loads, with no EventBus and no further
 * processing; PreprocessingMBFileFactory wraps it.
 */
package jp.co.lordarel.sketchbook2.touch.fileio

import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBTimeOutException
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.mb.MBFile

internal object NoEventBusMBFileReader {
    @Throws(MBTimeOutException::class)
    fun readFromMB(file_index: Int): MBFile = MBFile(file_index, MBFieldFactory.loadFromMB_FileMarking(file_index))
    @Throws(MBTimeOutException::class)
    fun readCurrentFromMB(): MBFile = MBFile(0, MBFieldFactory.loadFromMB_Current())
    fun readFromLocal(filePath: String): MBFile = MBFile(0, MBFieldFactory.loadFromFile(filePath))
}
