/*
 * Shows a dialog for choosing a bonded Bluetooth device from a spinner. The constructor records
 * the bonded devices and their names in two lists with matching indexes, and onCreateDialog lists
 * the names in that order, so a spinner position is also an index into devices. The event bus must
 * be set through setEventBus before the dialog is shown or built. The positive button posts
 * ButtonBluetoothConnectClicked carrying this fragment, whose getSelectedDevice gives the chosen
 * device. The negative button posts ButtonCancelClicked. Both buttons then dismiss the dialog.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.NoSuchElementException;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.events.OwnEventNamesBase;
import jp.co.lordarel.sketchbook2.touch.business.utilities.StyleUtl;

public class DialogConnectionSelector extends DialogFragmentBase {

    static final String TAG = "DialogConnectionSelector";
    /**
     * devices and deviceNames are filled together, so the same index refers to the same device in
     * both.
     */
    private ArrayList<BluetoothDevice> devices;
    private ArrayList<String> deviceNames;
    final int layoutId = R.layout.dialog_connection_selector;

    final int titleId = R.string.title_connection_selector;


    public DialogConnectionSelector(Context context, BluetoothAdapter btAdapter) {
        super(context);

        Log.d(TAG, "デバイスリストを生成します。");
        devices = new ArrayList<>();
        deviceNames = new ArrayList<>();

        // With no bonded devices both lists stay empty, the spinner shows nothing and
        // getSelectedDevice returns null.
        for (BluetoothDevice d : btAdapter.getBondedDevices()) {
            Log.d(TAG, d.getName() + ":" + d.getAddress());
            devices.add(d);
            deviceNames.add(d.getName());
        }
        Log.d(TAG, "デバイスリストを生成しました。");
    }

    /** For the framework's re-creation after a restore (see DialogFragmentBase). */
    public DialogConnectionSelector() {
    }

    public static class EventNames extends OwnEventNamesBase {

        public static class ButtonCancelClicked {
            public ButtonCancelClicked() {
                Log.d(TAG, "[TEST] ButtonCancelClicked");
            }
        }

        public static class ButtonBluetoothConnectClicked {
            DialogInterface dialog;
            Object userpointer = null;

            public ButtonBluetoothConnectClicked(DialogInterface dialog, Object user_pointer) {
                this.dialog = dialog;
                this.userpointer = user_pointer;

                Log.d(TAG, "[TEST] ButtonBluetoothConnectClicked");
            }

            public DialogInterface getDialog() {
                return dialog;
            }

            /**
             * Throws instead of returning null when no pointer was given; the connect button
             * always passes this fragment.
             */
            public Object getUserPointer() {
                if (null == userpointer) {
                    throw new NoSuchElementException("user pointer is not set.");
                }
                return userpointer;
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog re-created without an event bus is dismissed in the base class's onCreate, and
        // this check stops it from being built.
        if (null == eventBus) {
            throw new IllegalStateException("eventBus should not be null");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, StyleUtl.versionStyle());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(layoutId, null);
        builder.setView(view)
                .setTitle(titleId)
                .setPositiveButton(R.string.caption_btn_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The event carries this fragment as its user pointer, so a subscriber can
                        // cast it back and call getSelectedDevice; it is posted before dismiss is
                        // called.
                        eventBus.post(new EventNames.ButtonBluetoothConnectClicked(dialog, DialogConnectionSelector.this));
                        DialogConnectionSelector.this.dismiss();
                    }
                })
                .setNegativeButton(R.string.caption_btn_negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        eventBus.post(new EventNames.ButtonCancelClicked());
                        DialogConnectionSelector.this.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();

        //region selector
        {
            Spinner _deviceSelector = (Spinner) view.findViewById(R.id.spinner_connection_selector);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.ctrl_spinner_item);
            _deviceSelector.setAdapter(adapter);

            // Names keep the order of devices, which getSelectedDevice uses to map the spinner
            // position back to a device.
            adapter = new ArrayAdapter<>(context, R.layout.ctrl_spinner_item, deviceNames);
            adapter.setDropDownViewResource(R.layout.ctrl_spinner_dropdown_item);
            _deviceSelector.setAdapter(adapter);
        }
        //endregion

        return dialog;
    }

    public BluetoothDevice getSelectedDevice() {
        Dialog dialog = getDialog();
        Spinner _deviceSelector = (Spinner) dialog.findViewById(R.id.spinner_connection_selector);

        int index = (_deviceSelector.getSelectedItemPosition());
        // getSelectedItemPosition returns -1 when nothing is selected, which this check turns into
        // null along with any index past the end of devices.
        if (index < 0 || index >= devices.size()) {
            return null;
        } else {
            return devices.get(_deviceSelector.getSelectedItemPosition());
        }
    }
}
