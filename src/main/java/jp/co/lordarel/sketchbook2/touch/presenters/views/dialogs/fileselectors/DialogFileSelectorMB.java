/*
 * Shows a dialog whose spinner lists file names keyed by file number and tells a listener when the
 * user confirms one. setFileNames must supply the number-to-name map before onCreateDialog builds
 * the spinner, and the constructor's file number picks the initially selected entry. When the map
 * is empty a toast is shown, the spinner is disabled and no OK button is offered. On OK the
 * listener runs first and can call getSelectedFileIndex, which maps the chosen name back to its
 * number, before the dialog dismisses itself.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.fileselectors;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.ParcelableString;
import jp.co.lordarel.sketchbook2.touch.business.entities.events.OwnListenerBase;
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb;
import jp.co.lordarel.sketchbook2.touch.business.utilities.StyleUtl;

public class DialogFileSelectorMB extends DialogFragment
{
    public static final String TAG = "DialogFileSelectorMB";

    public interface OwnListener extends OwnListenerBase
    {
        void fileSelected(DialogFileSelectorMB dlg);
    }

    private Context context;
    /**
     * Layout inflated as the dialog body; it must contain the spinner_file_selector_mb spinner.
     */
    int layoutId;
    int titleId;
    private OwnListener listener;

    // 初期選択状態を決めるファイルの番号。
    private int fileNo;

    private Spinner spinFileName;
    // ファイルNoとファイル名の一覧
    private SparseArray<ParcelableString> fileNames;


    public DialogFileSelectorMB(Context context, int layoutId, int titleId, int fileNo, OwnListener listener)
    {
        this.context = context;
        this.layoutId = layoutId;
        this.titleId = titleId;
        this.fileNo = fileNo;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final String method = TAG + ".onCreateDialog";
        Log.d(method, "start");

        AlertDialog.Builder builder = new AlertDialog.Builder(
                context, StyleUtl.versionStyle());

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(layoutId, null);

        spinFileName = (Spinner) v.findViewById(R.id.spinner_file_selector_mb);

        // Null and empty maps are treated the same: no files to offer.
        boolean isExist = fileNames != null && fileNames.size() > 0;
        if (isExist)
        {
            Log.d(method, "ファイルあり");

            // スピナーの内容を設定
            List<String> spArray = new ArrayList<String>();
            // SparseArray iterates in ascending key order, so spinner position i holds valueAt(i),
            // and indexOfKey returns a valid spinner position.
            for (int i = 0; i < fileNames.size(); i++)
            {
                Log.d(TAG, String.format("No：%d、ファイル名：%s", fileNames.keyAt(i), fileNames.valueAt(i).val));
                spArray.add(fileNames.valueAt(i).val);
            }
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<String>(context, R.layout.ctrl_spinner_item, spArray);
            adapter.setDropDownViewResource(R.layout.ctrl_spinner_dropdown_item);

            spinFileName.setAdapter(adapter);
            // コンストラクタに渡された、初期表示時に選択するファイルの番号により、選択状態を決める
            try
            {
                // Example: fileNo 3 gives key 2; with keys {0, 2, 5} indexOfKey(2) is 1, so the
                // spinner starts on its second entry.
                int index = fileNo - 1;
                // Numbers outside 1..256 or without a matching key leave the spinner on its
                // default first entry.
                if (fileNo > 0 && fileNo <= 256)
                {
                    if (fileNames.indexOfKey(index) >= 0)
                    {
                        Log.d(TAG, String.format("初期選択状態の決定 ... 指定ファイルNo:%d、対応ファイルインデックス:%d", fileNo, fileNames.indexOfKey(index)));
                        spinFileName.setSelection(fileNames.indexOfKey(index));
                    }
                }
            }
            catch (Exception se)
            {}
        }
        else
        {
            Log.d(method, "ファイル無し");
            Glb.I().toast(R.string.msg_mb_file_does_not_exist, Toast.LENGTH_LONG);
        }
        // Disabled when there are no files so the empty spinner cannot be operated.
        spinFileName.setEnabled(isExist);


        builder.setView(v)
                .setTitle(titleId)
                .setNegativeButton(R.string.caption_btn_cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        Log.d(TAG, "Cancel button clicked");
                        dismiss();
                    }
                });
        // Without files there is no OK button, so the listener is only called when a name can be
        // selected.
        if (isExist)
        {
            builder.setPositiveButton(R.string.caption_btn_ok, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    Log.d(TAG, "OK button clicked");
                    // リスナー実行
                    listener.fileSelected(DialogFileSelectorMB.this);
                    // リスナーの処理が終わってから自身を閉じる。
                    dismiss();
                }
            });
        }

        return builder.create();
    }


    /**
     * 選択されたファイルの番号を返す。
     */
    public int getSelectedFileIndex()
    {
        // スピナーには「ファイル名」が表示されているが、これを「ファイルNo」に読替する。
        if (spinFileName.getSelectedItemPosition() >= 0)
        {
            // The displayed name is wrapped and passed to findKey against the same map with -1 as
            // the fallback, turning the spinner text back into a file number.
            return new ParcelableString(spinFileName.getSelectedItem().toString()).findKey(fileNames, -1);
        }
        else
        {
            return -1;
        }
    }


    // 設定メソッド
    public void setFileNames(SparseArray<ParcelableString> fileNames)
    {
        // Must be called before the dialog is shown; onCreateDialog reads this map only once when
        // building the spinner.
        this.fileNames = fileNames;
    }
}
