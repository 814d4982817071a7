/*
 * Shows a confirm dialog that raises onConfirm for the OK button, and onCancel for the cancel
 * button or a cancel of the dialog. When the fragment attaches and detaches, it passes itself to a
 * host context that implements PCSendAlertFragmentDelegate, so the host can reach both listeners.
 * On detach, both listeners are replaced with new Listener objects before the host is told. From
 * then on, whatever was attached to the old listeners no longer fires from this fragment.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.fragments.pcsend

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment

import jp.co.lordarel.sketchbook2.touch.R
import jp.co.lordarel.sketchbook2.touch.business.utilities.StyleUtl
import jp.ne.gardatia.android.AndroidText
import jp.ne.gardatia.android.androidTextOf
import jp.ne.gardatia.listener.Listener
import jp.ne.gardatia.logger.Loggers

class PCSendAlertFragment : DialogFragment() {
    companion object {
        private val LOG = Loggers.Logger(PCSendAlertFragment::class)
    }

    /* captions */
    val okText: AndroidText = androidTextOf(R.string.caption_btn_ok)
    val cancelText: AndroidText = androidTextOf(R.string.caption_btn_cancel)
    val titleText: AndroidText = androidTextOf(R.string.title_pcmode_marking_alert_dialog)
    val descriptionText: AndroidText = androidTextOf(R.string.description_pcmode_marking_alert_dialog)

    /* appearance */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LOG.trace("onCreateDialog")
        // activity!! throws if this runs while the fragment has no host activity. The theme comes
        // from StyleUtl.versionStyle.
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity!!, StyleUtl.versionStyle())
        builder.setTitle(titleText)
        builder.setMessage(descriptionText)
        // Both buttons call into the fragment, not the host, so every outcome goes through the two
        // listener properties.
        builder.setNegativeButton(cancelText, { _, _ -> onPressCancelButton() })
        builder.setPositiveButton(okText, { _, _ -> onPressConfirmButton() })
        builder.setCancelable(false)
        return builder.create()
    }

    /**
     * A dismissal by cancel fires onCancel, the same as the cancel button. The fragment sets the
     * dialog's cancel listener itself, so the cancel is heard here.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancelled()
    }

    /* life cycle */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        LOG.trace("onAttach")
        (context as? PCSendAlertFragmentDelegate)
                ?.onPCSendAlertFragmentDidAttach(this)
                ?: LOG.warn("parent context should implement PCSendAlertFragmentDelegate")
    }

    override fun onDetach() {
        LOG.trace("onDetach")
        // context!! throws if detach happens without a context. The listeners are reset before the
        // delegate callback, so the host sees the fresh listeners.
        val context = context!!
        this.onConfirm = Listener()
        this.onCancel = Listener()
        (context as? PCSendAlertFragmentDelegate)
                ?.onPCSendAlertFragmentWillDetach(this)
                ?: LOG.warn("parent context should implement PCSendAlertFragmentDelegate")
        super.onDetach()
    }

    /* controls */
    var onConfirm: Listener<PCSendAlertFragment, Unit> = Listener()
        private set
    var onCancel: Listener<PCSendAlertFragment, Unit> = Listener()
        private set

    private fun onPressConfirmButton() {
        onConfirm(this, Unit)
    }

    private fun onPressCancelButton() {
        onCancel(this, Unit)
    }

    /**
     * The cancel button and a cancel of the dialog both fire onCancel with Unit, so subscribers
     * cannot tell them apart.
     */
    private fun onCancelled() {
        onCancel(this, Unit)
    }
}
