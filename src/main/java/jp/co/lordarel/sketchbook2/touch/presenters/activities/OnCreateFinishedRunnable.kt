package jp.co.lordarel.sketchbook2.touch.presenters.activities

/**
 * Marks the editor as set up, as the end of its onCreate work does.
 */
internal class OnCreateFinishedRunnable(private val activity: EditFileActivity) : Runnable {
    override fun run() {
        activity.wasCreated = true
    }
}
