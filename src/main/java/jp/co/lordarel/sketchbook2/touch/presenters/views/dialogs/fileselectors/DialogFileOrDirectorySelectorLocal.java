/*
 * Lets the user browse the local file system through a chain of list dialogs and reports the
 * chosen file or directory to a listener. openDirectory lists one directory (only subdirectories
 * when built with openDirectory true) and shows it as dialog rows, and onClick turns a tapped row
 * into either descending, going back up, or notifying the listener. A stack of previously visited
 * directories is shared by both methods: it decides whether an "above" row is shown and where
 * going up returns to. The OK and Cancel buttons record the outcome read by getDialogResult.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.fileselectors;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.util.Stack;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.utilities.StyleUtl;

public class DialogFileOrDirectorySelectorLocal implements DialogInterface.OnClickListener
{
    public static final String TAG = "DialogFileOrDirectorySelectorLocal";

    private String mCurrDirectory;
    private File[] mFileList;
    /**
     * Last row chosen in any listing, which is what OK and an empty directory report to the
     * listener.
     */
    private File mLastSelectedItem;
    private FileOrDirectorySelectionListener mListener;
    /**
     * Raw row position of the most recent tap, stored before any adjustment for the "above" row.
     */
    private int mSelectedItemIndex = -1;
    /**
     * Its size being above zero means a leading "above" row is on screen, so row positions and
     * file indexes differ by one.
     */
    private Stack<String> mDirectorys; // ディレクトリを格納するバッファ
    private boolean mOpenDirectory;

    /**
     * True until Cancel is pressed.
     */
    private boolean dialogResult = true;

    private Context context;

    public interface FileOrDirectorySelectionListener
    {
        public void onFileOrDirectorySelected(File item);
    }

    public DialogFileOrDirectorySelectorLocal(Context context, FileOrDirectorySelectionListener listener, boolean openDirectory)
    {
        mDirectorys = new Stack<String>();
        this.context = context;
        mListener = listener;
        mOpenDirectory = openDirectory;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        mSelectedItemIndex = which;
        if (mFileList != null)
        {
            // Example: with one entry on the stack the rows are [above, a/, b.txt]; which 2
            // becomes 1 and selects mFileList[1], b.txt, while which 0 becomes -1 and goes up.
            if (mDirectorys.size() > 0)
            {
                which--;
            }
            if (which < 0)
            {
                // The popped path is the directory that was current before this one was entered.
                openDirectory(mDirectorys.pop());
            }
            else
            {
                // 選択されたアイテムのフルパスを取得
                mLastSelectedItem = mFileList[which];
                // 選択されたアイテムがディレクトリなら pushDir
                if (mLastSelectedItem.isDirectory())
                {
                    // Pushed before opening so the next listing has a non-empty stack and
                    // therefore shows the "above" row leading back here.
                    mDirectorys.push(mCurrDirectory);
                    // 選択されたディレクトリを開く
                    openDirectory(mLastSelectedItem.getAbsolutePath());
                }
                else
                {
                    // ディレクトリ以外なら親に通知
                    mListener.onFileOrDirectorySelected(mLastSelectedItem);
                }
            }
        }
    }

    /**
     * dir に指定されたディレクトリを開き、ファイルリストのダイアログを表示する
     *
     * @param dir
     *            ファイルリストを表示するディレクトリのフルパス
     */
    public void openDirectory(String dir)
    {
        String[] items = null;
        try
        {
            // In directory mode only subdirectories are listed, so every row can be descended into
            // and files never reach the listener from a row tap.
            if(mOpenDirectory == true)
            {
                mFileList = new File(dir).listFiles(new FileFilter()
                {
                    @Override
                    public boolean accept(File pathname)
                    {
                        if(pathname.isDirectory())
                        {
                            return true;
                        }
                        else
                        {
                            return false;
                        }
                    }
                });
            }
            else
            {
                mFileList = new File(dir).listFiles();
            }
            // Recorded even when the listing fails, because it is what gets pushed if the user
            // descends from this listing.
            mCurrDirectory = dir;
            // listFiles returns null when the path cannot be listed, so the previous directory is
            // reopened instead.
            if (mFileList == null)
            {
                openDirectory(mDirectorys.pop());
            }
            else if (mFileList.length <= 0)
            {
                // 選択されたアイテムのフルパスをセットして終了
                mListener.onFileOrDirectorySelected(mLastSelectedItem);
            }
            else
            {
                int index = 0;
                // Row zero is reserved for going up only when there is a directory to return to.
                if (mDirectorys.size() > 0)
                {
                    items = new String[mFileList.length + 1];
                    items[index++] = context.getString(R.string.dialog_file_and_directory_selector_above);
                }
                else
                {
                    items = new String[mFileList.length];
                }
                for (File f : mFileList)
                {
                    if (f.isDirectory())
                    {
                        // Directories get a trailing slash so they can be told apart from files in
                        // the list.
                        items[index++] = (f.getName() + "/");
                    }
                    else
                    {
                        items[index++] = (f.getName());
                    }
                }
                AlertDialog.Builder b = new AlertDialog.Builder(context, StyleUtl.versionStyle());
                // Passing this as the item listener routes row taps to onClick above.
                b.setTitle(dir).setItems(items, DialogFileOrDirectorySelectorLocal.this)
                        .setPositiveButton(R.string.caption_btn_ok, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialogResult = true;
                                // Reports whatever row was last chosen; in directory mode that is
                                // the directory most recently opened.
                                mListener.onFileOrDirectorySelected(mLastSelectedItem);
                                dialog.dismiss();

                            }
                        })
                        .setNegativeButton(R.string.caption_btn_cancel, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialogResult = false;
                                dialog.dismiss();
                            }
                        })
                        .show();
            }

        }
        catch (SecurityException se)
        {
            Log.e("SecurityException", String.valueOf(se.getMessage()));
        }
        catch (Exception e)
        {
            Log.e("Exception", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Returns false only after Cancel was pressed, true initially and after OK.
     */
    public boolean getDialogResult()
    {
        return dialogResult;
    }
}
