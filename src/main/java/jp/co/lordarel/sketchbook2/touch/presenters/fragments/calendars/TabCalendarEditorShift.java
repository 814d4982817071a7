/*
 * Tab that builds one table row per shift from Glb.I().calendarSettings.getShifts() and binds each
 * row to a CalendarEditorShiftRowViewModel. The row models are kept in tabShiftViewModel.shifts
 * and reused when the view is rebuilt. onCreateView puts the view model's adapter on the spinner.
 * onStart later selects its index each time the tab starts. Every row's notation field gets a
 * watcher that cuts its text down to a single character.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.fragments.calendars;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.google.common.base.Strings;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.calendars.MBCalendarShift;
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.continous_runs.CountinousRunOnDeleteTextLongTouch;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorShiftRowViewModel;
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetCalendarEditorTabShiftBinding;
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetCalendarEditorTabShiftRowBinding;
import jp.co.lordarel.sketchbook2.touch.presenters.activities.EditCalendarActivity;

public class TabCalendarEditorShift extends Fragment {
  private static final String TAG = "TabCalendarEditorShift";

  private EditText editText;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup containerViewGroup, Bundle savedInstanceState) {
    WidgetCalendarEditorTabShiftBinding binding = WidgetCalendarEditorTabShiftBinding.inflate(getLayoutInflater());
    Spinner spinner = (Spinner) binding.getRoot().findViewById(R.id.numofEnabledShifts);
    spinner.setAdapter(EditCalendarActivity.tabShiftViewModel.numofEnabledShiftsAdapter);
    binding.setCalendarEditorViewModel(EditCalendarActivity.tabShiftViewModel);
    return binding.getRoot();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    TableLayout tableLayout = (TableLayout) getView().findViewById(R.id.shiftTable);
    // i counts rows in the order getShifts() returns them, and shifts is indexed the same way. So
    // a new model is appended at index i, and later rebuilds find it there.
    int i = 0;
    for (MBCalendarShift shift : Glb.I().calendarSettings.getShifts()) {
      WidgetCalendarEditorTabShiftRowBinding binding = WidgetCalendarEditorTabShiftRowBinding.inflate(getLayoutInflater());
      CalendarEditorShiftRowViewModel viewModel;
      if (EditCalendarActivity.tabShiftViewModel.shifts.size() > i) { // reuse row view models kept from an earlier view
        viewModel = EditCalendarActivity.tabShiftViewModel.shifts.get(i);
      } else {
        viewModel = new CalendarEditorShiftRowViewModel(getActivity(), shift, i);
        EditCalendarActivity.tabShiftViewModel.shifts.add(viewModel);
      }
      binding.setCalendarEditorShiftRowViewModel(viewModel);
      tableLayout.addView(binding.getRoot());

      EditText shiftNotation = (EditText) binding.getRoot().findViewById(R.id.shiftNotation);
      shiftNotation.addTextChangedListener(new TextWatcher() {

        private EditText et;

        // An anonymous class cannot take constructor arguments, so this setter stores the row's
        // own field and returns the watcher for addTextChangedListener.
        public TextWatcher setEditText(EditText et) {
          this.et = et;
          return this;
        }

        public void afterTextChanged(Editable s) {
          // keep only the second character so the notation stays one character long
          if (!Strings.isNullOrEmpty(s.toString())) {
            if (s.toString().length() > 1) {
              // Example: the field holds A and B is typed after it, giving AB. That is replaced by
              // B with the cursor after it. The setText calls afterTextChanged again with one
              // character, so nothing more changes.
              et.setText(s.subSequence(1, 2));
              et.setSelection(1);
            }
          }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
      }.setEditText(shiftNotation));
      i++;
    }

    new CountinousRunOnDeleteTextLongTouch(getView().findViewById(R.id.clearSimbolsOfCalendar),
        (EditText) getView().findViewById(R.id.simbolsOfCalendar), null);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs on every start and takes the index from EditCalendarActivity.viewModel, not from
    // tabShiftViewModel.
    Spinner spinner = (Spinner) getView().findViewById(R.id.numofEnabledShifts);
    spinner.setSelection(EditCalendarActivity.viewModel.indexOfSelectedNumofEnabledShiftsAdapter());
  }
}
