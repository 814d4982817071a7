/*
 * Tab with no item list: onCreateView binds the activity's static tabTimeViewModel, and
 * onActivityCreated only attaches the clear helper.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.fragments.calendars;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.continous_runs.CountinousRunOnDeleteTextLongTouch;
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetCalendarEditorTabTimeBinding;
import jp.co.lordarel.sketchbook2.touch.presenters.activities.EditCalendarActivity;

public class TabCalendarEditorTime extends Fragment {
  private static final String TAG = "TabCalendarEditorTime";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup containerViewGroup, Bundle savedInstanceState) {
    WidgetCalendarEditorTabTimeBinding binding = WidgetCalendarEditorTabTimeBinding.inflate(getLayoutInflater());
    binding.setCalendarEditorViewModel(EditCalendarActivity.tabTimeViewModel);
    return binding.getRoot();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Both ids are looked up in this tab's own root view, which exists once onCreateView has
    // returned it. The other calendar tabs do the same.
    new CountinousRunOnDeleteTextLongTouch(getView().findViewById(R.id.clearSimbolsOfCalendar),
        (EditText) getView().findViewById(R.id.simbolsOfCalendar), null);
  }
}
