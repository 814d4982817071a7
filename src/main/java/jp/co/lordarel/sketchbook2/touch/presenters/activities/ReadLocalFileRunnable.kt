/*
 * Runnable that reads a local file into the activity's temporary field, then runs the activity's
 * after-read step.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.activities

import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ReadLocalFileRunnable(
        private val activity: EditFileActivity,
        private val filePath: String
) : Runnable {
    override fun run() {
        try {
            // A null viewModel, a read failure or an exception from afterReadFile all reach the
            // same catch, so afterReadFile runs only after a successful read.
            activity.mbFileTmp = activity.model.readFromLocal(
                    filePath, activity.viewModel!!.eventBus)
            activity.afterReadFile()
        } catch (e: Throwable) {
            val error = "Unhandled Error: $e: ${e.message}"
            EditFileActivity.LOG.error(error)
            // The toast is launched on the main dispatcher, so it shows on the UI thread whichever
            // thread run executes on.
            GlobalScope.launch(Dispatchers.Main) {
                Toast.makeText(activity, error, Toast.LENGTH_LONG).show()
            }
        }
    }
}
