/*
 * newInstance puts the title and message into the arguments as Parcelables, and onCreateDialog
 * reads them back to build an indeterminate ProgressDialog. Because the texts live in the
 * arguments, a fragment re-created by the framework shows the same texts.
 */
package jp.ne.gardatia.android.dialog

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import jp.ne.gardatia.android.AndroidText

/**
 * タイトルとメッセージを出す、利用者が閉じられないプログレスダイアログ。
 */
class ProgressDialogFragment : DialogFragment() {

    companion object {
        const val TAG = "ProgressDialogFragment"
        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGE = "message"

        fun newInstance(title: AndroidText, message: AndroidText) = ProgressDialogFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_TITLE, title)
                putParcelable(ARG_MESSAGE, message)
            }
            isCancelable = false
        }
    }

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This fails unless the fragment was made through newInstance, which sets the arguments.
        val args = arguments!!
        return ProgressDialog(activity).apply {
            setTitle(args.getParcelable<AndroidText>(ARG_TITLE))
            setMessage(args.getParcelable<AndroidText>(ARG_MESSAGE))
            isIndeterminate = true
        }
    }
}
