/*
 * Tab that shows one bound item view per entry of Glb.I().calendarSettings.M in three rows of
 * four. onCreateView binds the activity's static tabMonthViewModel. onActivityCreated fills the
 * rows and attaches the clear helper to the symbol field. Item view models are stored in
 * tabMonthViewModel.months and reused when the view is built again.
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
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorMonthItemViewModel;
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetCalendarEditorTabMonthBinding;
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetCalendarEditorTabMonthItemBinding;
import jp.co.lordarel.sketchbook2.touch.presenters.activities.EditCalendarActivity;

public class TabCalendarEditorMonth extends Fragment {
  private static final String TAG = "TabCalendarEditorMonth";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup containerViewGroup, Bundle savedInstanceState) {
    WidgetCalendarEditorTabMonthBinding binding = WidgetCalendarEditorTabMonthBinding.inflate(getLayoutInflater());
    binding.setCalendarEditorViewModel(EditCalendarActivity.tabMonthViewModel);
    return binding.getRoot();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Positions 0-3, 4-7 and 8-11 cover at most 12 entries. The calls must stay in ascending order
    // so that months.get(i) matches position i of M.
    addMonthView((LinearLayout) getActivity().findViewById(R.id.monthList1to4), 0, 4);
    addMonthView((LinearLayout) getActivity().findViewById(R.id.monthList5to8), 4, 4);
    addMonthView((LinearLayout) getActivity().findViewById(R.id.monthList9to12), 8, 4);

    new CountinousRunOnDeleteTextLongTouch(getView().findViewById(R.id.clearSimbolsOfCalendar),
        (EditText) getView().findViewById(R.id.simbolsOfCalendar), null);
  }

  /**
   * The loop ends at startInclusive + count or at the size of M, whichever comes first. With 10
   * entries the 8-11 call adds only positions 8 and 9. With fewer than 9 entries it adds nothing.
   */
  private void addMonthView(LinearLayout container, int startInclusive, int count) {
    int stopExclusive = startInclusive + count;
    for (int i = startInclusive; i < stopExclusive && i < Glb.I().calendarSettings.M.size(); i++) {
      int keyIndex = Glb.I().calendarSettings.M.keyAt(i);
      String M = Glb.I().calendarSettings.M.get(keyIndex);
      WidgetCalendarEditorTabMonthItemBinding binding = WidgetCalendarEditorTabMonthItemBinding.inflate(getLayoutInflater());
      CalendarEditorMonthItemViewModel viewModel;
      // A model is created only when months holds i or fewer items. Because positions are visited
      // in order from 0, each new model lands at index i.
      if (EditCalendarActivity.tabMonthViewModel.months.size() > i) { // reuse item view models kept from an earlier view
        viewModel = EditCalendarActivity.tabMonthViewModel.months.get(i);
      } else {
        viewModel = new CalendarEditorMonthItemViewModel(getActivity(), keyIndex, M);
        EditCalendarActivity.tabMonthViewModel.months.add(viewModel);
      }
      binding.setCalendarEditorMonthItemViewModel(viewModel);
      container.addView(binding.getRoot());
    }
  }
}
