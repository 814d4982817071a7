/*
 * Holds a machine model's marking area size and its X/Y head motion values. The companion
 * factories create one preset per model, and the controller can update a preset in place.
 * loadMotorParametersFromController reads MBCmdRFactory.pulseInfo and overwrites only the four
 * head values, so the marking area size stays as the preset set it. In every preset, each span
 * equals the area size in millimetres.
 */
package jp.ne.gardatia.gatling.shell.machine

import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBTimeOutException
import jp.co.lordarel.sketchbook2.touch.business.factories.MBCmdRFactory

class MachineModelParameter(
    /** X方向の造形領域サイズ(mm) */
    var markingAreaWidth: Int,
    /** Y方向の造形領域サイズ(mm) */
    var markingAreaHeight: Int,
    /** X方向の1mm当たりのパルス数 */
    var headMovingPulseX: Float,
    /** Y方向の1mm当たりのパルス数 */
    var headMovingPulseY: Float,
    /** X方向のMBコントローラに入力された値 */
    var headMovingSpanX: Float,
    /** Y方向のMBコントローラに入力された値 */
    var headMovingSpanY: Float,
) {

    /**
     * コントローラからMachineModelParameterのパラメータを取得する
     * */
    @Throws(MBTimeOutException::class)
    fun loadMotorParametersFromController(): Boolean {
        // The elements are read in the order span X, pulse X, span Y, pulse Y. With fewer than
        // four elements nothing is changed and false is returned, and any elements past the fourth
        // are ignored.
        val ary = MBCmdRFactory.pulseInfo
        return if (ary.size >= 4) {
            // For example, the array [80, 14230, 20, 3720] yields exactly the create8020 head
            // values.
            this.headMovingSpanX = ary[0].toFloat()
            this.headMovingPulseX = ary[1].toFloat()
            this.headMovingSpanY = ary[2].toFloat()
            this.headMovingPulseY = ary[3].toFloat()
            true
        } else {
            false
        }
    }

    /**
     * Each factory call returns a new mutable instance, so loading controller values into one
     * model never changes another model's preset.
     */
    companion object {
        /** 33mm × 15mm */
        @JvmStatic
        fun create3315() = MachineModelParameter(
            markingAreaWidth = 33,
            markingAreaHeight = 15,
            headMovingPulseX = 7600F,
            headMovingPulseY = 3620F,
            headMovingSpanX = 33F,
            headMovingSpanY = 15F,
        )

        /** 80mm × 20mm */
        @JvmStatic
        fun create8020() = MachineModelParameter(
            markingAreaWidth = 80,
            markingAreaHeight = 20,
            headMovingPulseX = 14230F,
            headMovingPulseY = 3720F,
            headMovingSpanX = 80F,
            headMovingSpanY = 20F,
        )

        /** 100mm × 100mm */
        @JvmStatic
        fun create1010() = MachineModelParameter(
            markingAreaWidth = 100,
            markingAreaHeight = 100,
            headMovingPulseX = 7640F,
            headMovingPulseY = 7640F,
            headMovingSpanX = 100F,
            headMovingSpanY = 100F,
        )

        /** 200mm × 150mm */
        @JvmStatic
        fun create2015() = MachineModelParameter(
            markingAreaWidth = 200,
            markingAreaHeight = 150,
            headMovingPulseX = 15280F,
            headMovingPulseY = 11460F,
            headMovingSpanX = 200F,
            headMovingSpanY = 150F,
        )

    }
}
