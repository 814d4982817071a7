/*
 * Shows a confirmation dialog with a title and a message. OK queues onOk and Cancel queues
 * onCancel on the content view, and each button then dismisses the dialog. The resource-ID
 * constructor resolves both strings and delegates to the string one. A copy that the framework
 * creates without a context shows nothing and closes in onCreate.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.utilities.StyleUtl;

public class DialogSimpleCompetition extends DialogFragment {

    /**
     * Fixed tag used for logging.
     */
    public static final String TAG = "DialogSimpleCompetition";

    Context context;

    String title;
    String message;

    /**
     * Each callback is queued on the content view, not run inside the button's click handler.
     */
    Runnable onOk;
    Runnable onCancel;

    final int layoutId = R.layout.dialog_simple_competition_dialog;

    /**
     * コンストラクタ
     */
    public DialogSimpleCompetition(Context context, String title, String message,
                                   Runnable onOk, Runnable onCancel) {

        this.context = context;

        this.title = title;
        this.message = message;

        this.onOk = onOk;
        this.onCancel = onCancel;
    }

    /**
     * コンストラクタ
     */
    public DialogSimpleCompetition(Context context, int titleId, int messageId,
                                   Runnable onOk, Runnable onCancel) {

        // Both IDs are resolved with the given context before the string constructor runs.
        this(context, context.getString(titleId), context.getString(messageId), onOk, onCancel);
    }

    /**
     * For the framework, which re-creates a shown dialog after a restore. Such a copy has no
     * callbacks to run, so it closes.
     */
    public DialogSimpleCompetition() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is null only when the no-arg constructor was used; turning off showsDialog
        // keeps onCreateDialog from building an AlertDialog with a null context.
        if (null == context) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Log.d(TAG, "onCreateDialog");

        AlertDialog.Builder builder =
                new AlertDialog.Builder(context, StyleUtl.versionStyle());

        LayoutInflater inflater =
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View content = inflater.inflate(layoutId, null);

        TextView txtMsg = content.findViewById(R.id.label_simple_competition_dialog);
        txtMsg.setText(message);

        AlertDialog dialog = builder
                .setView(content)
                .setTitle(title)
                .setPositiveButton(R.string.caption_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback is queued on the content view before dismiss is called from
                        // the same click.
                        content.post(onOk);
                        dismiss();
                    }
                })
                .setNegativeButton(R.string.caption_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        content.post(onCancel);
                        dismiss();
                    }
                })
                .create();

        return dialog;
    }
}
