/*
 * Implements MBFileFactory by reading through NoEventBusMBFileReader, then running preprocess on
 * the result before returning it. For a non-empty file, preprocess calls onReloadSettings and
 * expands serial strings in each field's text. It then attaches the EventBus, calls
 * onReloadSettings again and refreshes each field's display text. An empty file only gets the
 * EventBus.
 */
package jp.co.lordarel.sketchbook2.touch.fileio

import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBTimeOutException
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.MBField
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.mb.MBFile
import org.greenrobot.eventbus.EventBus

class PreprocessingMBFileFactory(val onReloadSettings: () -> Unit) : MBFileFactory {

    private val reader = NoEventBusMBFileReader
    @Throws(MBTimeOutException::class)
    override fun readFromMB(file_index: Int, eventBus: EventBus): MBFile {
        reader.readFromMB(file_index)
            .apply { preprocess(this, eventBus) }
            .run { return this }
    }

    @Throws(MBTimeOutException::class)
    override fun readCurrentFromMB(eventBus: EventBus): MBFile {
        reader.readCurrentFromMB()
            .apply { preprocess(this, eventBus) }
            .run { return this }
    }

    override fun readFromLocal(filePath: String, eventBus: EventBus): MBFile {
        reader.readFromLocal(filePath)
            .apply { preprocess(this, eventBus) }
            .run { return this }
    }

    /**
     * Serial expansion runs before the EventBus is attached and display updates run after it, each
     * preceded by a settings reload; the same instance is mutated and returned.
     */
    private fun preprocess(self: MBFile, eventBus: EventBus?): MBFile {
        if (!self.isEmpty) {
            onReloadSettings.invoke()

            // テキスト内のシリアル文字列を展開する
            self.mbFields?.forEach { field: MBField ->
                field.mbParams?.updateTextWithSerial()
            }
        }

        eventBus?.let { self.setEventBus(it) }

        if (!self.isEmpty) {
            onReloadSettings.invoke()
            // updateDisp
            self.mbFields?.forEach { field: MBField ->
                field.mbParams?.updateTextDisp()
            }
        }
        return self
    }
}
