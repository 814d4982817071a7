package jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.utilities.StyleUtl;

/**
 * Progress dialog around one task. The task runs on a worker thread, so it may block on the
 * machine, and the dialog closes when the task ends, also when it throws.
 * ActivityBase.startProgress shows it and starts the task.
 */
public class DialogProgress extends DialogFragment {

    public static final String TAG = "DialogProgress";

    private final Context context;
    private final Runnable task;

    public DialogProgress(Context context, Runnable task) {
        this.context = context;
        this.task = task;
        // Only the end of the task closes the dialog.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(context, StyleUtl.versionStyle());
        dialog.setTitle(R.string.layer_now_in_process);
        dialog.setMessage(context.getString(R.string.layer_now_in_process_message));
        dialog.setIndeterminate(true);
        return dialog;
    }

    /**
     * Runs the task on a new thread; the dismiss is posted to the main thread after it.
     */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            dismissAllowingStateLoss();
                        }
                    });
                }
            }
        }, TAG).start();
    }
}
