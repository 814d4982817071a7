/*
 * Checks how SerialEditorItemViewModel shows a raw MBSerialSetting. The test reads the
 * reset-condition label and the keys it selects for reset condition and format, which come from
 * the setting's char codes.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.serials

import jp.co.lordarel.sketchbook2.touch.R
import jp.co.lordarel.sketchbook2.touch.business.entities.serials.MBSerialCounter
import jp.co.lordarel.sketchbook2.touch.business.entities.serials.MBSerialSetting
import jp.co.lordarel.sketchbook2.touch.presenters.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SerialEditorItemViewModelTest {
    @Test
    fun eachFormatAndResetConditionOfTheMachineShowsAsItIs() {
        // The started activity gives the view model a context, and the Cancel label is read from
        // that context's string resources.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val item = SerialEditorItemViewModel(activity)
        val setting = MBSerialSetting(1)

        // Reset code 5 is expected to show the Cancel label and select key 5, and format 2 to
        // select key 2.
        setting.resetCondition = 5.toChar()
        setting.format = 2.toChar()
        item.setSetting(setting, MBSerialCounter(1.toChar()))
        assertEquals(activity.getString(R.string.labelSerialSettingsResetConditionsCancel), item.resetCondition.get())
        assertEquals(5, item.keyOfSelectedResetCondition())
        assertEquals(2, item.keyOfSelectedFormat())

        // A format the editor does not know shows as the first one.
        setting.format = 3.toChar()
        item.setSetting(setting, MBSerialCounter(1.toChar()))
        assertEquals(0, item.keyOfSelectedFormat())
    }
}
