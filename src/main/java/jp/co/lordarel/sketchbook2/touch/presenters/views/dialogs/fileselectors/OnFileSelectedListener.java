package jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.fileselectors;

import java.io.Serializable;

/**
 * What a {@link DialogFileSelectorLocal} reports back. It travels in the dialog's arguments, hence
 * Serializable.
 */
public interface OnFileSelectedListener extends Serializable {
    void onFileSelected(String filePath, String fileName, String directoryPath);

    void onDirectorySelected(String directoryPath);

    void onFileSelectCanceled();
}
