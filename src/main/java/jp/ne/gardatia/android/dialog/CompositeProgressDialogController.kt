/*
 * Shows one shared progress dialog fragment for an activity while any progress token is running. A
 * start event creates the fragment through the factory on first use and records the token. A
 * terminate event drops the token and dismisses the dialog only once no token remains, while idle
 * clears everything at once. Every callback first checks the weakly held activity and does nothing
 * once it has been collected.
 */
package jp.ne.gardatia.android.dialog

import android.app.Activity
import android.support.v4.app.FragmentActivity
import java.lang.ref.WeakReference
import jp.ne.gardatia.android.AndroidText
import jp.ne.gardatia.logger.Logger

internal class CompositeProgressDialogController(activity: FragmentActivity,
                                                 val fragmentTag: String,
                                                 val fragmentFactory: (title: AndroidText, message: AndroidText, context: Activity) -> ProgressDialogFragment): ProgressDialogController {

    /**
     * Held weakly, so the controller does not keep the activity alive.
     */
    val ref = WeakReference(activity)
    var fragment: ProgressDialogFragment? = null
        private set
    val progressTokenSet = mutableMapOf<ProgressToken, ProgressArgs>()

    override fun onStartedProgress(sender: ProgressToken, args: ProgressArgs) {
        val ctx = ref.get()
        if (ctx == null) return

        LOG.trace("OnStartProgress")
        val f = fragment
        when (f) {
            null -> {
                // The title comes from the starting token and the message from its args. Later
                // tokens reuse this dialog without changing its text.
                val df = fragmentFactory(sender.title, args.message, ctx)
                fragment = df
                df.show(ctx.supportFragmentManager, fragmentTag)
                LOG.trace("Show")
            }
            else -> {
                if (!f.showsDialog) {
                    f.show(ctx.supportFragmentManager, fragmentTag)
                    LOG.trace("Show")
                }
            }
        }
        progressTokenSet[sender] = args
    }

    override fun onUpdatedProgress(sender: ProgressToken, args: ProgressArgs) {
        val ctx = ref.get()
        if (ctx == null) return
    }

    override fun onTerminatedProgress(sender: ProgressToken, args: ProgressArgs) {
        val ctx = ref.get()
        if (ctx == null) return

        LOG.trace("OnStopProgress")

        progressTokenSet.remove(sender)
        // For example, with tokens A and B started, ending A leaves the dialog up and ending B
        // dismisses it.
        if (progressTokenSet.isNotEmpty()) return

        fragment?.dismiss()
        fragment = null

        LOG.trace("Dismiss")
    }

    override fun onBusy(sender: Sequence<ProgressToken>, args: Map<ProgressToken, ProgressArgs>) {
        val ctx = ref.get()
        if (ctx == null) return
        if (fragment == null) {
            return
        }

        LOG.trace("onBusy")
    }

    override fun onIdle() {
        val ctx = ref.get()
        if (ctx == null) return

        LOG.trace("OnIdle")
        progressTokenSet.clear()
        fragment?.dismiss()
        fragment = null
        LOG.trace("Dismiss by Idling")
    }

    companion object {
        val LOG = Logger(CompositeProgressDialogController::class)
        const val SPARROW = true
    }
}
