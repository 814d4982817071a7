/*
 * Bindable item model for one month in the calendar editor: the constructor turns the month number
 * into its decimal string, e.g. 12 becomes "12", and stores the code as given; both start empty.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments;

import android.content.Context;
import android.databinding.ObservableField;

import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.ViewModelBase;

public class CalendarEditorMonthItemViewModel extends ViewModelBase {

  public static final String TAG = "CalendarEditorMonthItemViewModel";
  public ObservableField<String> numofMonth = new ObservableField<>("");
  public ObservableField<String> code = new ObservableField<>("");

  public CalendarEditorMonthItemViewModel(Context context, int numofMonth, String code) {
    super(context);
    this.numofMonth.set(String.valueOf(numofMonth));
    this.code.set(code);
  }
}
