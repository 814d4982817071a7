/*
 * Contract for building an MBFile from an indexed MB slot, the current MB contents or a local
 * path, attaching the given EventBus; MB reads may throw MBTimeOutException.
 */
package jp.co.lordarel.sketchbook2.touch.fileio

import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBTimeOutException
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.mb.MBFile
import org.greenrobot.eventbus.EventBus

interface MBFileFactory {
    @Throws(MBTimeOutException::class)
    fun readFromMB(file_index: Int, eventBus: EventBus): MBFile
    @Throws(MBTimeOutException::class)
    fun readCurrentFromMB(eventBus: EventBus): MBFile
    fun readFromLocal(filePath: String, eventBus: EventBus): MBFile
}
