/*
 * Checked-change listener that ignores every event, for places where a listener must be set.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.activities

import android.widget.CompoundButton

internal object NoOpCheckedChangeListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
    }
}
