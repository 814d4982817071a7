/*
 * Builds an alert with the app's label as its title and its version name in the message, closed by
 * an OK button that has no action.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.utilities.PackageUtl;
import jp.co.lordarel.sketchbook2.touch.business.utilities.StyleUtl;

/**
 * Shows the application's name and version.
 */
public class DialogAppInfos extends DialogFragment {

    public static final String TAG = "DialogAppInfos";

    /**
     * Used for the title, the message string and the dialog theme.
     */
    private final Context context;

    public DialogAppInfos(Context context) {
        this.context = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When no package info comes back, the version slot in the message is filled with an empty
        // string.
        PackageInfo packageInfo = PackageUtl.getPackageInfo(context);
        return new AlertDialog.Builder(context, StyleUtl.versionStyle())
                .setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setMessage(context.getString(R.string.label_app_infos_version,
                        null != packageInfo ? packageInfo.versionName : ""))
                .setPositiveButton(R.string.caption_btn_ok, null)
                .create();
    }
}
