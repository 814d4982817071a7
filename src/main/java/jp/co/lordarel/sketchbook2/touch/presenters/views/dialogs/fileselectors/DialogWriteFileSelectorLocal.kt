/*
 * Shows a dialog in which the user picks a folder and file name and then writes the fields of a
 * given MBFile to local storage. onCreateDialog inflates the layout, fills the text boxes and
 * wires the OK button to write(), which reads those boxes through getDirPath and getFileName. A
 * separate directory picker, opened from the dialog's button, reports the chosen path back through
 * ReadLocalFileDialogListener, which sets the same text boxes. Each outcome is sent to the
 * OwnListener, either as an error message or as a success or failure callback.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.fileselectors

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import java.io.IOException

import jp.co.lordarel.sketchbook2.touch.R
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb
import jp.co.lordarel.sketchbook2.touch.business.utilities.FileUtl
import jp.co.lordarel.sketchbook2.touch.business.utilities.RegexUtl
import jp.co.lordarel.sketchbook2.touch.business.utilities.StyleUtl
import jp.co.lordarel.sketchbook2.touch.business.utilities.ViewUtl
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.mb.MBFile
import jp.co.lordarel.sketchbook2.touch.localfileio.LocalFileIO
import jp.co.lordarel.sketchbook2.touch.localfileio.LocalFilePath
import jp.ne.gardatia.logger.Loggers

/**
 * "Local Write" dialog for android-device local storage.
 */
class DialogWriteFileSelectorLocal(private val listener: OwnListener, // ファイルデータがない場合はダイアログが開けない。
        private val mbFile: MBFile?) : DialogFragment() {
    /**
     * Set only in onCreateDialog; write() and the message getters read it, so they must not run
     * before the dialog has been created.
     */
    private lateinit var appContext: Context

    // 表示用コンポーネント
    private var btnShowFileSelector: Button? = null
    /**
     * Null until onCreateDialog inflates the view, so the path getters below throw
     * NullPointerException if called earlier.
     */
    private var tboxDirPath: EditText? = null
    private var tboxFileName: EditText? = null

    /** 保存先を選択するためのダイアログ。  */
    internal lateinit var dialog: DialogFragment

    /** テンプレートをローカル保存する際に使用する DialogFragment のレイアウト。  */
    private val layoutId = R.layout.dialog_write_file_selector_local

    /** テンプレートを　ローカル保存するためのダイアログのタイトル。  */
    internal val titleId = R.string.title_write_file_selector_local

    /** テンプレートを選択するだけのダイアログのリスナ。  */
    private var readLocalFileDialogListener = ReadLocalFileDialogListener(this)

    /**
     * The calls made on it here are mbFileIsEmpty, errorDetected, succeededToSave and
     * failedToSave.
     */
    interface OwnListener : DialogWriteFileSelectorListener

    /**
     * 書込先フルパスを返す。
     */
    fun getAbsFilePath(): String {
        // The full path is the folder from getDirPath with a trailing slash ensured, followed by
        // the typed name passed through RegexUtl.addEx with ".ppg".
        val pathToDir = RegexUtl.addDirectorySlash(getDirPath())
        return pathToDir + RegexUtl.addEx(".ppg", getFileName())
    }

    /**
     * 書込先フォルダパスを返す。
     */
    fun getDirPath(): String? {
        var path = if (tboxDirPath!!.getText() != null) tboxDirPath!!.getText().toString() else ""
        // Both an empty box and a bare "/" fall back to the default root, so "" or "/" gives
        // Glb.I().defaultRootDirectoryPath, while "/sdcard/a" is returned unchanged.
        if (path.length <= 0 || path == "/") {
            path = Glb.I().defaultRootDirectoryPath
        }
        return path
    }

    /**
     * 書込先ファイル名を返す。
     */
    fun getFileName(): String {
        return if (tboxFileName!!.getText() != null) tboxFileName!!.getText().toString() else ""
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LOG.debug("onCreateDialog")

        val builder = AlertDialog.Builder(getActivity(), StyleUtl.versionStyle())

        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        appContext = activity!!.applicationContext

        val v = inflater.inflate(layoutId, null)
        btnShowFileSelector = v.findViewById<View>(R.id.btnShowFileSelector) as Button
        tboxDirPath = v.findViewById<View>(R.id.tboxDirectoryPath) as EditText
        tboxFileName = v.findViewById<View>(R.id.tboxFileName) as EditText

        // The folder box starts from the last used local directory and the name box starts empty,
        // so OK without a name is rejected in write().
        tboxDirPath!!.setText(Glb.I().localFileDirectory)
        tboxFileName!!.setText("")
        btnShowFileSelector!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showReadLocalFileDialog()
            }
        })
        ViewUtl.focusOnlyTouch(tboxDirPath)
        ViewUtl.focusOnlyTouch(tboxFileName)
        ViewUtl.hideSoftwareKeyboardWhenEntered(tboxFileName)

        builder.setView(v).setTitle(titleId)
                .setPositiveButton(R.string.caption_btn_ok, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        // write() reports its own result through the listener, and the dialog
                        // closes whether or not the save worked.
                        write()
                        dismiss()
                    }
                })
                .setNegativeButton(R.string.caption_btn_cancel, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        dismiss()
                    }
                })

        // ファイルデータがない場合はダイアログを開きません。
        if (this.mbFile == null) {
            // The listener is told through mbFileIsEmpty, but the built dialog is still returned
            // below.
            this.dismiss()
            this.listener.mbFileIsEmpty()
        }

        return builder.create()
    }

    // 保存先選択ダイアログの表示
    private fun showReadLocalFileDialog() {
        // A new picker is built on every click and replaces the one kept in the dialog field.
        dialog = DialogFileSelectorLocal()
        val b = Bundle()
        b.putString("rootDirectory", "/")
        b.putString("initialDirectory", Glb.I().localFileDirectory)
        b.putString("previous", "..")
        b.putString("cancel", getString(R.string.caption_btn_cancel))
        // Asks the picker to return a folder, which arrives through onDirectorySelected.
        b.putBoolean("directorySelection", true)
        // The listener has to go into the Bundle as a Serializable, which is why its owner
        // reference is transient.
        b.putSerializable("listener", readLocalFileDialogListener)
        dialog.arguments = b
        dialog.isCancelable = false
        Glb.I().showDialogFragment(dialog)
    }

    //-- private methods --------------------------------------------------
    /**
     * 指定したファイルをローカルファイルに保存する。
     */
    private fun write() {
        // Everything after this works on the result of toStrictCopy rather than on mbFile itself.
        val file = this.mbFile?.toStrictCopy()
        // A missing file or missing field list is only logged, so the listener gets no callback in
        // that case.
        if (file?.mbFields == null) {
            LOG.warn("Any file is not set. No file is written.")
            return
        }

        // 空白対策
        if (getFileName().length == 0) {
            // ファイル名が指定されていません。
            listener.errorDetected(appContext.getString(R.string.msg_presenceName_writeFileSelectorLocal))
            return
        }
        // シリアライズファイルチェック
        for (mbField in file.mbFields!!) {
            // A field whose text contains something like "@S[abc]" anywhere stops the whole save
            // with an error message; the other fields are not written.
            val isSerialized = Regex("@S\\[.+\\]").containsMatchIn(mbField.mbParams.mbData.text)
            if (isSerialized) {
                listener.errorDetected(appContext.getString(R.string.msg_serialField_writeFileSelectorLocal))
                return
            }
        }

        val dirPath = getDirPath()
        val absFilePath = this.getAbsFilePath()
        LOG.debug(String.format("ローカルファイルとして保存します。\nファイルパス：%s", absFilePath))

        // フォルダが存在しなければ作成します
        if (dirPath != null && dirPath.length > 0) {
            LOG.debug("ローカルファイル保存先ディレクトリを生成：$dirPath")
            // The folder is created before writing; if FileUtl.createDir returns false, the user
            // gets an error and nothing is written.
            val createDirectorySucceeded = FileUtl.createDir(dirPath)
            if (!createDirectorySucceeded) {
                // フォルダの生成に失敗しました。とりあえず現状はエラーで落とします。
                listener.errorDetected(appContext.getString(R.string.msg_failed_to_create_folder))
                return
            }
        }
        val io: LocalFileIO = MyLocalFileIO
        val path: LocalFilePath
        try {
            val filePath = LocalFilePath(absFilePath)
            LOG.info("Set Extension to bppg")
            // The path built with ".ppg" has its extension set to "bppg", checked against the
            // extensions io supports. An IllegalArgumentException from parsing or from this call
            // is reported as failedToSave.
            path = filePath.setExtensionTo("bppg", io.supportExtensions)
        } catch (e: IllegalArgumentException) {
            LOG.error("Fail to write file: Invalid Path")
            listener.failedToSave()
            return
        }

        try {
            // The lambda only shows a toast that the requested name could not be used; the
            // returned path may therefore carry a different name, and that name is the one shown
            // on success.
            val resultFilePath = io.write(path, file.mbFields!!) {
                showToastMessageCouldNotUseNameOf(path.fileName)
            }
            // A null result is treated as failure and falls through to failedToSave below.
            if (resultFilePath != null) {
                // 書き込み成功
                showToastMessageSuccessfulSaveTo(resultFilePath.fileName)
                listener.succeededToSave()
                return
            }
        } catch (oie: IOException) {
            LOG.warn("Fail to write file: $oie: ${oie.message}", oie)
        } catch (se: SecurityException) {
            LOG.warn("Fail to write file: $se: ${se.message}", se)
        } catch (t: Throwable) {
            LOG.error("Fail to write file, unhandled $t: ${t.message}", t)
        }

        // Reached after a null result or any caught exception, so every write attempt that gets
        // past the path checks ends in exactly one of succeededToSave or failedToSave.
        listener.failedToSave()
    }

    //-- private methods in view --------------------------------------------
    private fun showToastMessageSuccessfulSaveTo(fileName: String) {
        // The toast uses the fragment's context, while the text comes from appContext.
        Toast.makeText(context, getMessageSuccessfulSaveTo(fileName), Toast.LENGTH_LONG).show()
    }
    private fun showToastMessageCouldNotUseNameOf(fileName: String) {
        Toast.makeText(context, getMessageCouldNotUseNameOf(fileName), Toast.LENGTH_LONG).show()
    }
    private fun getMessageSuccessfulSaveTo(fileName: String): String {
        return this.appContext.getString(R.string.dialog_write_file_selector_success_write_to, fileName)
    }
    private fun getMessageCouldNotUseNameOf(fileName: String): String {
        return this.appContext.getString(R.string.dialog_write_file_selector_could_not_use_name_of, fileName)
    }


    // テンプレート選択ダイアログの処理（ファイル選択）
    // It travels in the picker's arguments, which are serialized with the saved state; the dialog
    // it fills in is not serializable, so its reference to the dialog is transient.
    private class ReadLocalFileDialogListener(@Transient private val owner: DialogWriteFileSelectorLocal) : OnFileSelectedListener {
        override fun onFileSelected(filePath: String, fileName: String, directoryPath: String) {
            owner.tboxFileName!!.setText(fileName)
            owner.tboxDirPath!!.setText(directoryPath)
        }

        override fun onFileSelectCanceled() {
            // 何もしない
        }

        override fun onDirectorySelected(directoryPath: String) {
            owner.tboxDirPath!!.setText(directoryPath)
        }
    }

    companion object {
        private val LOG = Loggers.Logger(DialogWriteFileSelectorLocal::class)

        /**
         * One LocalFileIO is shared by every instance of this dialog.
         */
        private val MyLocalFileIO = LocalFileIO()
    }
}
// end DialogWriteFileSelectorLocal
