/*
 * Tab that shows one bound item view per entry of Glb.I().calendarSettings.D, spread over six
 * fixed rows. onCreateView binds the activity's static tabDayViewModel to the layout.
 * onActivityCreated then fills the rows and attaches the clear helper to the symbol field. Item
 * view models are kept in tabDayViewModel.days, so a recreated view reuses them instead of
 * building new ones.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.fragments.calendars;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.continous_runs.CountinousRunOnDeleteTextLongTouch;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorDayItemViewModel;
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetCalendarEditorTabDayBinding;
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetCalendarEditorTabDayItemBinding;
import jp.co.lordarel.sketchbook2.touch.presenters.activities.EditCalendarActivity;

public class TabCalendarEditorDay extends Fragment {
  private static final String TAG = "TabCalendarEditorDay";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup containerViewGroup, Bundle savedInstanceState) {
    WidgetCalendarEditorTabDayBinding binding = WidgetCalendarEditorTabDayBinding.inflate(getLayoutInflater());
    binding.setCalendarEditorViewModel(EditCalendarActivity.tabDayViewModel);
    return binding.getRoot();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The rows take positions 0-4, 5-9, 10-14, 15-19, 20-24 and 25-30, at most 31 entries in all.
    // The calls must stay in ascending order with no gaps, because addYearView matches position i
    // to days.get(i).
    addYearView((LinearLayout) getActivity().findViewById(R.id.dayList1to5), 0, 5);
    addYearView((LinearLayout) getActivity().findViewById(R.id.dayList6to10), 5, 5);
    addYearView((LinearLayout) getActivity().findViewById(R.id.dayList11to15), 10, 5);
    addYearView((LinearLayout) getActivity().findViewById(R.id.dayList16to20), 15, 5);
    addYearView((LinearLayout) getActivity().findViewById(R.id.dayList21to25), 20, 5);
    addYearView((LinearLayout) getActivity().findViewById(R.id.dayList26to31), 25, 6);

    new CountinousRunOnDeleteTextLongTouch(getView().findViewById(R.id.clearSimbolsOfCalendar),
        (EditText) getView().findViewById(R.id.simbolsOfCalendar), null);
  }

  /**
   * Adds one view per position from startInclusive for count entries, stopping early at the end of
   * D. For example, with 28 entries the 25-30 call adds only positions 25, 26 and 27.
   */
  private void addYearView(LinearLayout container, int startInclusive, int count) {
    int stopExclusive = startInclusive + count;
    for (int i = startInclusive; i < stopExclusive && i < Glb.I().calendarSettings.D.size(); i++) {
      int keyIndex = Glb.I().calendarSettings.D.keyAt(i);
      String D = Glb.I().calendarSettings.D.get(keyIndex);
      WidgetCalendarEditorTabDayItemBinding binding = WidgetCalendarEditorTabDayItemBinding.inflate(getLayoutInflater());
      CalendarEditorDayItemViewModel viewModel;
      // On a first build days starts empty and each new model is appended, so its size equals i
      // whenever a model is created. At i = 0 the size is 0, and after the add it is 1.
      if (EditCalendarActivity.tabDayViewModel.days.size() > i) { // reuse item view models kept from an earlier view
        viewModel = EditCalendarActivity.tabDayViewModel.days.get(i);
      } else {
        viewModel = new CalendarEditorDayItemViewModel(getActivity(), keyIndex, D);
        EditCalendarActivity.tabDayViewModel.days.add(viewModel);
      }
      binding.setCalendarEditorDayItemViewModel(viewModel);
      container.addView(binding.getRoot());
    }
  }
}
