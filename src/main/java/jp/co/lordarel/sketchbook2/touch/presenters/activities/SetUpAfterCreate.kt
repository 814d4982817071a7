/*
 * Finishes activity setup: reloads settings, syncs controller settings with the terminal, builds
 * the parameter editor and preview area, then posts the created-finished runnable.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.activities

import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb
import jp.ne.gardatia.android.dialog.ProgressToken

internal suspend fun EditFileActivity.setUpAfterCreate(
        token: ProgressToken
) {
    viewModel!!.reloadSettingsOnConnect(null)
    viewModel!!.syncControllerSettingWithTerminal()

    initParamEditor()
    initPreviewArea()
    Glb.I().post(OnCreateFinishedRunnable(this))
}
