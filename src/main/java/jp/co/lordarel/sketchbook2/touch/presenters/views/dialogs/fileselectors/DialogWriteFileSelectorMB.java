/*
 * Shows a dialog in which the user picks a slot from a spinner of names and may type a file name,
 * then writes the held MBFile to that slot through MBCmdWFactory inside a progress runnable.
 * onCreateDialog first checks that communication is online and that a file was given, reporting
 * either failure to the listener, and otherwise builds the form and restores any retry state. The
 * OK button validates the typed text: on success writeAndClose runs, and on failure a new instance
 * is built carrying an error message, the typed text and the spinner position. That instance is
 * handed to the needsShowOnError callback, which does nothing unless setNeedingShowOnError
 * supplied one. Every outcome, whether offline, no file, saved, not saved or timed out, reaches
 * the caller only through OwnListener.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.fileselectors;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.List;
import java.util.Objects;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBTimeOutException;
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.GlobalMBCommunication;
import jp.co.lordarel.sketchbook2.touch.business.factories.MBCmdWFactory;
import jp.co.lordarel.sketchbook2.touch.business.usecases.charverification.RemoteFileNameVerifier;
import jp.co.lordarel.sketchbook2.touch.business.utilities.StyleUtl;
import jp.co.lordarel.sketchbook2.touch.business.utilities.ViewUtl;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.mb.MBFile;
import jp.co.lordarel.sketchbook2.touch.presenters.activities.ActivityBase;
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.DialogProgress;

public class DialogWriteFileSelectorMB extends DialogFragment {
    final public static String TAG = "DialogWriteFileSelectorMB";
    final int layoutId = R.layout.dialog_write_file_selector_mb;
    final int titleId = R.string.title_write_file_selector_mb;
    private OwnListener listener;
    private ActivityBase act;
    private MBFile mbFile;
    private List<String> fileNames;
    private Context context;
    /**
     * An empty message means a first showing, and a non-empty one marks a retry that both tints
     * the box and shows the message; setErrorMessage rejects null, so the short constructor passes
     * "" rather than null.
     */
    private String errorMessage = "";
    /**
     * The text typed before a failed validation; null means nothing to restore.
     */
    private String previousText = null;
    private EditText tboxName;
    private Spinner spinFileName;
    private SparseArray<String> fileNameMap = new SparseArray<String>();
    /**
     * The spinner position restored in onCreateDialog; because it is final, every constructor must
     * assign it, and the no-argument one uses 0.
     */
    private final int previousSelect;
    /**
     * The default does nothing, so a failed validation without a registered callback just closes
     * the dialog and no retry is shown.
     */
    private CallbackToShowOnError needsShowOnError = new CallbackToShowOnError() {
        @Override
        public void accept(DialogWriteFileSelectorMB dialog) {
        }
    };

    /**
     * First showing: no error message, no previous text, and the first spinner item selected.
     */
    public DialogWriteFileSelectorMB(ActivityBase activity,
                                     OwnListener listener, MBFile mbFile, List<String> fileNames) {
        this(activity, listener, mbFile, fileNames, "", null, 0);
    }

    /**
     * Retry form; the activity serves both as the ActivityBase used for strings and progress and
     * as the Context for the builder and adapter.
     */
    public DialogWriteFileSelectorMB(ActivityBase activity,
                            OwnListener listener, MBFile mbFile, List<String> fileNames,
                            String errorMessage, String previousText, int previousSelect) {

        this.act = activity;
        this.context = activity;
        this.listener = listener;
        this.mbFile = mbFile;
        this.fileNames = fileNames;
        this.previousSelect = previousSelect;
        setErrorMessage(errorMessage);
        setPreviousInputText(previousText);
    }

    /**
     * For the framework, which re-creates a shown dialog after a restore. Such a copy has neither
     * the file nor the listener to write it for, so it closes.
     */
    public DialogWriteFileSelectorMB() {
        // Only previousSelect is set here, so listener, mbFile and fileNames stay null.
        this.previousSelect = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null listener identifies the framework-created copy; setShowsDialog(false) comes
        // before dismiss so that no dialog window is built for it.
        if (null == listener) {
            setShowsDialog(false);
            dismiss();
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d(TAG, "onCreateDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(context, StyleUtl.versionStyle());
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(layoutId, null);
        // Collects the two precondition checks; each failing check still runs, so an offline state
        // with a null file reports both to the listener.
        boolean continuable = true;

        // Online or Offline
        if (!GlobalMBCommunication.I().isOnline()) {
            continuable = false;
            Log.d(TAG, "オフラインモードのため終了");
            listener.exceptionDetected(new MBTimeOutException());
        }

        // Is MBFile Null???
        if (mbFile == null) {
            continuable = false;
            Log.d(TAG, "保存対象ファイルが空のため終了");
            listener.mbFileIsEmpty();
        }

        // The init steps run only when both checks passed; both init methods return true, so in
        // practice only the offline or null-file cases stop the form.
        if (!continuable)
            continuable = false;
        // Set File Name EditBox.
        else if (!initFileNameEditBox(layout))
            continuable = false;
            // Set File Select Box.
        else if (!initFileSelectBox(layout))
            continuable = false;

        // The init methods leave both views INVISIBLE, and they are revealed only here, once every
        // check has passed.
        if (continuable) {
            spinFileName.setVisibility(View.VISIBLE);
            tboxName.setVisibility(View.VISIBLE);
            spinFileName.setSelection(previousSelect);
            if (hasErrorMessage()) {
                // Tint the input box red to mark the invalid entry
                Drawable d = tboxName.getBackground();
                // mutate gives this box its own drawable state, so the red tint does not spread to
                // other views sharing the same background.
                Drawable fore = d.mutate();
                // setTint exists from API 21 onward; older versions get the same red through a
                // SRC_IN colour filter.
                if (Build.VERSION.SDK_INT >= 21)
                    fore.setTint(Color.RED);
                else
                    fore.mutate().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
            }
            // 途中経過を表示する
            if (previousText != null) {
                tboxName.setText(previousText);
            }
            builder.setView(layout)
                    .setTitle(titleId);
            if (hasErrorMessage())
                builder.setMessage(errorMessage);
            // OKボタンの設定
            builder.setPositiveButton(R.string.caption_btn_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // validate (with retry)
                    final String textPreviousInput = tboxName.getText().toString();
                    if (RemoteFileNameVerifier.INSTANCE.validate(textPreviousInput)) {
                        writeAndClose();
                    } else {
                        // Validate Failed Once => Execute Show with New Instance.
                        String message =
                                RemoteFileNameVerifier.INSTANCE.ToStringAvailableChar(
                                act.getString(R.string.dialog_write_file_selector_mb_error_message_format),
                                act.getString(R.string.dialog_write_file_selector_mb_space));
                        // The retry copies the error text, the typed name and the current spinner
                        // position, so it reopens with the same input; it also receives the same
                        // callback, so repeated failures keep producing retries.
                        DialogWriteFileSelectorMB retryDialog =
                                new DialogWriteFileSelectorMB(act, listener, mbFile, fileNames,
                                        message, textPreviousInput, spinFileName.getSelectedItemPosition());
                        retryDialog.setNeedingShowOnError(needsShowOnError);
                        // The current dialog is dismissed before the callback runs, so the old
                        // dialog is closed before the caller shows the new one.
                        DialogWriteFileSelectorMB.this.dismiss();
                        needsShowOnError.accept(retryDialog);
                    }
                }
            });
            builder.setNegativeButton(R.string.caption_btn_cancel, new DialogInterface.OnClickListener() { // Cancel pressed
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    DialogWriteFileSelectorMB.this.dismiss();
                }
            });
        } else {
            DialogWriteFileSelectorMB.this.dismiss();
        }

        return builder.create();
    }

    private boolean initFileNameEditBox(View layout) {
        tboxName = (EditText) layout.findViewById(R.id.tbox_file_name);
        tboxName.setText("");
        tboxName.setVisibility(View.INVISIBLE);
        // Focus
        ViewUtl.focusOnlyTouch(tboxName);
        // Enable to hide soft keyboard when entered('enter'key pushed)
        ViewUtl.hideSoftwareKeyboardWhenEntered(tboxName);
        return true;
    }

    /**
     * The adapter is backed directly by fileNames, so a spinner position is also an index into
     * that list, and writeAndClose uses it as the slot index.
     */
    private boolean initFileSelectBox(View layout) {
        spinFileName = (Spinner) layout.findViewById(R.id.spinner_file_names);
        spinFileName.setVisibility(View.INVISIBLE);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                context,
                R.layout.ctrl_spinner_item,
                fileNames);
        adapter.setDropDownViewResource(R.layout.ctrl_spinner_dropdown_item);

        // アダプターによるリストの作成
        spinFileName.setAdapter(adapter);
        return true;
    }

    /**
     * Throws if called before initFileSelectBox has set spinFileName.
     */
    public int getSelectedFileIndex() {
        return spinFileName.getSelectedItemPosition();
    }

    public String getSelectedFileName() {
        return spinFileName.getSelectedItem().toString();
    }

    public String getEnteredFileName() {
        return tboxName.getText().toString();
    }

    /**
     * A typed name wins over the spinner item. For example, an entry of "x" returns "x"; with an
     * empty entry, the item "abcdefgh" returns "fgh", while a four-character item such as "abcd"
     * is returned whole.
     */
    public String getFinalFileName() {
        final String selectedFileName = getSelectedFileName();
        // Drop the leading five characters of the spinner item
        final String selectedName = selectedFileName.length() >= 5
                ? selectedFileName.substring(5)
                : selectedFileName;
        final String enteredFileName = getEnteredFileName();

        if(!enteredFileName.isEmpty())
            return enteredFileName;
        else
            return selectedName;
    }


    /**
     * The dialog is dismissed before the progress starts, and the runnable still reads the spinner
     * and text box through the fields this instance holds.
     */
    private void writeAndClose() {
        Log.d(TAG, "ファイル保存処理開始");
        DialogWriteFileSelectorMB.this.dismiss();
        act.startProgress(new DialogProgress(getActivity(), new Runnable() {
            @Override
            public void run() {
                // 処理中は接続不要と切断検出を無効化
                GlobalMBCommunication.I().setConnectionCheckEnable(false);
                final int fileIndex = getSelectedFileIndex();
                final String fileName = getFinalFileName();
                try {
                    {{// Writer処理
                    Log.d(TAG, "index：" + fileIndex + ", ファイル名：" + fileName);
                    // Because of &&, the file contents are written only if writing the name
                    // succeeded; a false from either call reports failedToSave.
                    if(MBCmdWFactory.writeFileNameToSDCard(fileIndex, fileName) &&
                       MBCmdWFactory.writeFileToSDCard(fileIndex, mbFile)
                        ) {
                        Log.d(TAG, "ファイル保存成功");
                        listener.succeededToSave();
                    } else {
                        Log.d(TAG, "ファイル保存失敗");
                        listener.failedToSave();
                    }
                    }}
                } catch (MBTimeOutException ex) {
                    listener.exceptionDetected(ex);
                } finally {
                    GlobalMBCommunication.I().setConnectionCheckEnable(true);
                }
            }
        }));
        Log.d(TAG, "ファイル保存処理終了");
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final String getPreviousInputText() {
        return previousText;
    }

    private void setErrorMessage(String value) {
        // Throws NullPointerException on null, which keeps hasErrorMessage from ever dereferencing
        // null.
        Objects.requireNonNull(value);
        errorMessage = value;
    }

    private void setPreviousInputText(String value) {
        previousText = value;
    }

    private boolean hasErrorMessage() {
        return !errorMessage.isEmpty();
    }

    /**
     * Null is replaced with a no-op, so needsShowOnError is never null when the OK handler calls
     * it.
     */
    public void setNeedingShowOnError(CallbackToShowOnError callback) {
        if(callback == null)
            needsShowOnError = new CallbackToShowOnError() {
                @Override
                public void accept(DialogWriteFileSelectorMB dialog) {
                }
            };
        else
            needsShowOnError = callback;
    }

    /**
     * The caller's hook for displaying the retry instance built after a failed validation.
     */
    public static interface CallbackToShowOnError {
        void accept(DialogWriteFileSelectorMB dialog);
    }

    /**
     * Listener
     */
    public static interface OwnListener extends DialogWriteFileSelectorListener {
    }

}
