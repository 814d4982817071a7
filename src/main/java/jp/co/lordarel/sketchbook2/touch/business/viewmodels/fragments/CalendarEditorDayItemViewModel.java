/*
 * Bindable item model for one day in the calendar editor: the constructor turns the day number
 * into its decimal string, e.g. 7 becomes "7", and stores the code as given; both fields start as
 * empty strings.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments;

import android.content.Context;
import android.databinding.ObservableField;

import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.ViewModelBase;

public class CalendarEditorDayItemViewModel extends ViewModelBase {

  public static final String TAG = "CalendarEditorDayItemViewModel";
  public ObservableField<String> numofDay = new ObservableField<>("");
  public ObservableField<String> code = new ObservableField<>("");

  public CalendarEditorDayItemViewModel(Context context, int numofDay, String code) {
    super(context);
    this.numofDay.set(String.valueOf(numofDay));
    this.code.set(code);
  }
}
