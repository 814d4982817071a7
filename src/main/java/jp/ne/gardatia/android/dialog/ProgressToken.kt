/*
 * Wraps a running progress job with its title, tags and source, so callers can push progress
 * updates back through that source and check whether the job has finished or failed.
 */
package jp.ne.gardatia.android.dialog

import jp.ne.gardatia.android.AndroidText
import kotlinx.coroutines.Deferred

class ProgressToken(
    val madein: ProgressDialogControlSignalSource,
    val job: Deferred<Unit>,
    val tags: List<String?>,
    val title: AndroidText
) {
    suspend fun signalUpdate(message: () -> AndroidText, rate: Float) {
        // Passes this token along with the update, so the source can tell which job the message
        // and rate belong to; the message is a lambda and is built only when called.
        madein.fireTokenUpdateEventOnAnyThread(this, message, rate)
    }

    val isCompleted: Boolean
        get() = job.isCompleted

    /**
     * This only works once the job is done: for an unfinished job, kotlinx.coroutines throws
     * IllegalStateException instead of returning null.
     */
    val completionExceptionOrNull: Throwable?
        get() = job.getCompletionExceptionOrNull()
}
