/*
 * Builds one tab of the serial editor: onCreateView reads the tab's one-based serial number from
 * the arguments and binds the tab layout to the activity's shared EditSerialActivity.viewModel.
 * onActivityCreated then fetches or creates the per-serial item view model in
 * viewModel.serialSettings, inflates the item layout into the tab, attaches its spinner adapters
 * and wires the add-symbol and clear-symbol buttons. onStart, which runs after onActivityCreated,
 * selects the spinner entries from that item view model, so itemViewModel must already be set.
 * Both parts of the tab read and write the same static activity view model.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.fragments.serials;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb;
import jp.co.lordarel.sketchbook2.touch.business.entities.serials.MBSerialCounter;
import jp.co.lordarel.sketchbook2.touch.business.entities.serials.MBSerialSetting;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.continous_runs.CountinousRunOnDeleteTextLongTouch;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.serials.SerialEditorItemViewModel;
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetSerialEditorTabBinding;
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetSerialEditorTabItemBinding;
import jp.co.lordarel.sketchbook2.touch.presenters.activities.EditSerialActivity;

public class TabSerialEditor extends Fragment {
    public static class Bundles {
        public static final String NUMOF_SERIAL = Glb.I().getUniqKey("NUMOF_SERIAL");
    }

    private static final String TAG = "TabSerialEditor";

    private Integer numofSerial = 0;
    private SerialEditorItemViewModel itemViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is missing, which getIndexOfSerial maps to
            // index 0.
            numofSerial = getArguments().getInt(Bundles.NUMOF_SERIAL);
        }

        WidgetSerialEditorTabBinding bind = WidgetSerialEditorTabBinding.inflate(getLayoutInflater());
        bind.setSerialEditorViewModel(EditSerialActivity.viewModel);
        return bind.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int serialIndex = getIndexOfSerial();

        LinearLayout parent = (LinearLayout) getView().findViewById(R.id.serialSettingItems);
        WidgetSerialEditorTabItemBinding bind = WidgetSerialEditorTabItemBinding.inflate(getLayoutInflater());

        // A view model already stored for this index is reused, so values entered earlier survive
        // when the fragment is created again.
        itemViewModel = EditSerialActivity.viewModel.serialSettings.get(serialIndex);
        if (itemViewModel == null) {
            itemViewModel = new SerialEditorItemViewModel(getActivity());
            EditSerialActivity.viewModel.serialSettings.put(serialIndex, itemViewModel);

            // 新規作成時に限って設定情報を更新する。
            MBSerialSetting serial = Glb.I().serialSettings.size() > serialIndex ? Glb.I().serialSettings.get(serialIndex) : new MBSerialSetting(serialIndex + 1);
            // Uses the stored setting and counter when Glb holds that many entries, otherwise new
            // ones; for serialIndex 0 the counter is built with the char value 1, the
            // pre-incremented index.
            MBSerialCounter counter = Glb.I().serialCounters.size() > serialIndex ? Glb.I().serialCounters.get(serialIndex) : new MBSerialCounter((char) ++serialIndex);
            itemViewModel.setSetting(serial, counter);
        }

        // The item views are not attached to the fragment yet, so the spinners are looked up in
        // the item binding's root, not through getView().
        Spinner ddl = (Spinner) bind.getRoot().findViewById(R.id.formatSelection);
        ddl.setAdapter(itemViewModel.formatAdapter);

        ddl = (Spinner) bind.getRoot().findViewById(R.id.resetConditionSelection);
        ddl.setAdapter(itemViewModel.resetConditionAdapter);

        View temp = getView().findViewById(R.id.btnAddSymbol);
        temp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a tab opened as serial 2 this adds symbols to serial index 1.
                EditSerialActivity.viewModel.addSymbolWithSerialIndex(numofSerial - 1);
            }
        });

        bind.setSerialEditorItemViewModel(itemViewModel);
        // Once added here, the spinners can be found through getView(), which onStart relies on.
        parent.addView(bind.getRoot());

        View btn = getView().findViewById(R.id.clearSimbolsOfSerial);
        final EditText edTex = (EditText) getView().findViewById(R.id.simbolsOfSerial);
        // The object is held in no field; it is given only the clear button and the symbol field,
        // with null as the third argument.
        new CountinousRunOnDeleteTextLongTouch(btn, edTex, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        Spinner ddl = (Spinner) getView().findViewById(R.id.formatSelection);
        ddl.setSelection(itemViewModel.indexOfSelectedFormat());

        ddl = (Spinner) getView().findViewById(R.id.resetConditionSelection);
        ddl.setSelection(itemViewModel.indexOfSelectedResetCondition());
    }

    private int getIndexOfSerial() {
        // Maps the one-based serial number to a zero-based index, e.g. 3 gives 2, while 0 or null
        // give 0.
        return null != numofSerial && numofSerial > 0 ? numofSerial - 1 : 0;
    }
}
