/*
 * Runnable that asks the view model to load serial settings and shows them on the editing activity
 * once loading calls back.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.activities

import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel

internal class SerialSettingsRequiredRunnable(
        private val vm: FileEditorViewModel,
        private val activity: EditFileActivity
) : Runnable {
    override fun run() {
        vm.loadSerialSettings(Runnable { activity.showSerialSettings() })
    }
}
