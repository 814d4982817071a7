/*
 * Tab that shows one bound item view per entry of Glb.I().calendarSettings.Y in two rows of five.
 * onCreateView binds the activity's static tabYearViewModel. onActivityCreated fills the rows and
 * attaches the clear helper to the symbol field. Item view models are kept in
 * tabYearViewModel.years, so a recreated view reuses them.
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
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorYearItemViewModel;
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetCalendarEditorTabYearBinding;
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetCalendarEditorTabYearItemBinding;
import jp.co.lordarel.sketchbook2.touch.presenters.activities.EditCalendarActivity;

public class TabCalendarEditorYear extends Fragment {
  private static final String TAG = "TabCalendarEditorYear";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup containerViewGroup, Bundle savedInstanceState) {
    WidgetCalendarEditorTabYearBinding binding = WidgetCalendarEditorTabYearBinding.inflate(getLayoutInflater());
    binding.setCalendarEditorViewModel(EditCalendarActivity.tabYearViewModel);
    return binding.getRoot();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Positions 0-4 and 5-9 are shown, so entries of Y past position 9 get no view. The calls must
    // stay in ascending order for years.get(i) to match position i.
    addYearView((LinearLayout) getActivity().findViewById(R.id.yearList0to4), 0, 5);
    addYearView((LinearLayout) getActivity().findViewById(R.id.yearList5to9), 5, 5);

    new CountinousRunOnDeleteTextLongTouch(getView().findViewById(R.id.clearSimbolsOfCalendar),
        (EditText) getView().findViewById(R.id.simbolsOfCalendar), null);
  }

  /**
   * Stops at startInclusive + count or at the size of Y, whichever comes first. With 7 entries the
   * second call adds positions 5 and 6.
   */
  private void addYearView(LinearLayout container, int startInclusive, int count) {
    int stopExclusive = startInclusive + count;
    for (int i = startInclusive; i < stopExclusive && i < Glb.I().calendarSettings.Y.size(); i++) {
      int keyIndex = Glb.I().calendarSettings.Y.keyAt(i);
      String Y = Glb.I().calendarSettings.Y.get(keyIndex);
      WidgetCalendarEditorTabYearItemBinding binding = WidgetCalendarEditorTabYearItemBinding.inflate(getLayoutInflater());
      CalendarEditorYearItemViewModel viewModel;
      // Because positions are visited from 0 upward and new models are appended, years.size()
      // equals i whenever a model is created.
      if (EditCalendarActivity.tabYearViewModel.years.size() > i) { // reuse item view models kept from an earlier view
        viewModel = EditCalendarActivity.tabYearViewModel.years.get(i);
      } else {
        viewModel = new CalendarEditorYearItemViewModel(getActivity(), keyIndex, Y);
        EditCalendarActivity.tabYearViewModel.years.add(viewModel);
      }
      binding.setCalendarEditorYearItemViewModel(viewModel);
      container.addView(binding.getRoot());
    }
  }
}
