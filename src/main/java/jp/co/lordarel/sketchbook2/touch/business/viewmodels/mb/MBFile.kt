/*
 * Holds the fields of one numbered file and the event bus they publish on. The bus passed to
 * setEventBus is pushed into each field already held and into each field later added or swapped
 * in. It must therefore be set before addMBField or replaceMBField read the lateinit property. The
 * serial checks stop at the first hit.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.mb

import android.util.SparseArray
import jp.co.lordarel.sketchbook2.touch.business.entities.serials.MBSerialCounter
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.MBField
import jp.ne.gardatia.logger.Logger
import jp.ne.gardatia.logger.Loggers
import org.greenrobot.eventbus.EventBus

class MBFile @JvmOverloads constructor(private val fileIndex: Int, mbFields: ArrayList<MBField>? = ArrayList()) {

    /**
     * One-based number derived from the zero-based index, so fileIndex 0 gives fileNo 1.
     */
    val fileNo: Int
        get() = fileIndex + 1

    var mbFields: ArrayList<MBField>? = mbFields ?: ArrayList()

    var serialCounters: ArrayList<MBSerialCounter>? = null

    val isEmpty: Boolean
        get() {
            return mbFields == null || mbFields!!.isEmpty()
        }

    internal lateinit var eventBus: EventBus


    fun setEventBus(eventBus: EventBus): MBFile {
        this.eventBus = eventBus

        if (isPresent) {
            for (mbField in mbFields!!) {
                mbField.setEventBus(eventBus)
            }
        }

        return this
    }

    val isPresent: Boolean
        get() {
            return !isEmpty
        }

    /**
     * フィールドの追加です。mbFieldsがnullの場合は、イベントは処理されません。
     * @param mbField
     */
    fun addMBField(mbField: MBField?) {
        // A null list or a null field is ignored without notice, and a field whose hasMBParams is
        // false is not added.
        if (mbFields != null && mbField != null) {
            if (mbField.hasMBParams()) {
                mbFields!!.add(mbField.setEventBus(eventBus))
            }
        }
    }

    fun replaceMBField(targetField: MBField, newField: MBField): Boolean {
        // Removing and re-inserting at the same index keeps the order: replacing b in [a, b, c]
        // with d yields [a, d, c]. A target that is not found leaves the list untouched.
        val index = mbFields!!.indexOf(targetField)
        if (index >= 0) {
            mbFields!!.remove(targetField)
            mbFields!!.add(index, newField.setEventBus(eventBus))
            return true
        }
        return false
    }

    /**
     * 本ファイルで、かぶりシリアルがあるかを返す。
     */
    fun hasSameSerialInFile(): Boolean {
        if (this.isEmpty) return false

        val dArray = SparseArray<Int>()
        for (mbField in mbFields!!) {
            val serialNo = mbField.selectedSerialNo
            var itemCount: Int = if (dArray.indexOfKey(serialNo) >= 0) {
                dArray[serialNo]!!
            } else {
                0
            }
            dArray.put(serialNo, ++itemCount)
            // Serial numbers of zero or below are counted but never reported, so serials 0, 0, 3,
            // 3 return true only on reaching the second 3.
            if (serialNo > 0 && itemCount >= 2) {
                return true
            }
        }

        return false
    }

    fun hasMultipleSerialInField(): Boolean {
        if (this.isEmpty) return false
        for (field in mbFields!!) {
            if (field.mbParams.hasMultipleSerialInField()) {
                return true
            }
        }
        return false
    }

    fun hasDifferentMultipleSerialInField(): Boolean {
        if (this.isEmpty) return false
        for (field in mbFields!!) {
            if (field.mbParams.hasDefferentMultipleSerialInField()) {
                return true
            }
        }
        return false
    }

    /**
     * The copy holds the same field objects, has no event bus or serial counters set, and turns a
     * null list into an empty one.
     */
    fun toStrictCopy(): MBFile {
        return MBFile(fileIndex,
            mbFields?.filter { it.isEmpty.not() }?.let { ArrayList(it) }
        )
    }

    companion object {
        private val LOG = Loggers.Logger(MBFile::class)
    }
}
