/*
 * Builds a two-button alert in which each button posts an event object on the bus inherited from
 * DialogFragmentBase. Subscribers on that bus learn the chosen mode from the class of the event.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.events.OwnEventNamesBase;
import jp.co.lordarel.sketchbook2.touch.business.utilities.StyleUtl;

/**
 * Asks whether to work online (connect to the machine) or offline, and posts the answer on the
 * event bus. Closing it any other way posts nothing.
 */
public class DialogOnlineOfflineModeSelector extends DialogFragmentBase {

    public static final String TAG = "DialogOnlineOfflineModeSelector";

    public DialogOnlineOfflineModeSelector(Context context) {
        super(context);
    }

    /** For the framework's re-creation after a restore (see DialogFragmentBase). */
    public DialogOnlineOfflineModeSelector() {
    }

    /**
     * The two event classes carry no data, because the type alone tells the choice. Their
     * constructors do nothing but write a debug log line.
     */
    public static class OwnEventNames extends OwnEventNamesBase {

        public static class OnlineModeSelected {
            public OnlineModeSelected() {
                // TAG here is the outer dialog's tag, so both log lines appear under the same tag.
                Log.d(TAG, "[TEST] OnlineModeSelected");
            }
        }

        public static class OfflineModeSelected {
            public OfflineModeSelected() {
                Log.d(TAG, "[TEST] OfflineModeSelected");
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // context and eventBus both come from DialogFragmentBase, and eventBus must be set before
        // either button is clicked.
        return new AlertDialog.Builder(context, StyleUtl.versionStyle())
                .setTitle(R.string.title_online_offline_mode_selector)
                .setPositiveButton(R.string.caption_btn_online, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each click posts a new event object, and the subscriber that runs is
                        // chosen by the event's class.
                        eventBus.post(new OwnEventNames.OnlineModeSelected());
                    }
                })
                .setNegativeButton(R.string.caption_btn_offline, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        eventBus.post(new OwnEventNames.OfflineModeSelected());
                    }
                })
                .create();
    }
}
