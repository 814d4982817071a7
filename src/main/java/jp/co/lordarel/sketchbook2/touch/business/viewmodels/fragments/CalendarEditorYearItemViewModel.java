/*
 * Bindable item model for one year in the calendar editor: the constructor turns the year number
 * into its decimal string and stores the code as given; both fields start as empty strings.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments;

import android.content.Context;
import android.databinding.ObservableField;

import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.ViewModelBase;

public class CalendarEditorYearItemViewModel extends ViewModelBase {

  public static final String TAG = "CalendarEditorYearItemViewModel";
  public ObservableField<String> numofYear = new ObservableField<>("");
  public ObservableField<String> code = new ObservableField<>("");

  public CalendarEditorYearItemViewModel(Context context, int numofYear, String code) {
    super(context);
    this.numofYear.set(String.valueOf(numofYear));
    this.code.set(code);
  }
}
