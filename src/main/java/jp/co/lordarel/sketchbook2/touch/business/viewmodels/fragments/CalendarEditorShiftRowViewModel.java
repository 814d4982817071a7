/*
 * Bindable row model for one shift in the calendar editor, copying an MBCalendarShift's code and
 * start and end times into string fields for display.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments;

import android.content.Context;
import android.databinding.ObservableField;

import jp.co.lordarel.sketchbook2.touch.business.entities.calendars.MBCalendarShift;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.ViewModelBase;

public class CalendarEditorShiftRowViewModel extends ViewModelBase {

  public static final String TAG = "CalendarEditorShiftRowViewModel";
  public ObservableField<String> numberOfRow = new ObservableField<>("");
  public ObservableField<String> shiftCode = new ObservableField<>("");
  public ObservableField<String> startHour = new ObservableField<>("");
  public ObservableField<String> startMin = new ObservableField<>("");
  public ObservableField<String> endHour = new ObservableField<>("");
  public ObservableField<String> endMin = new ObservableField<>("");

  private MBCalendarShift shift;

  public CalendarEditorShiftRowViewModel(Context context, MBCalendarShift shift, int rowIndex) {
    super(context);
    this.shift = shift;
    // The row number is one-based, e.g. rowIndex 0 shows "1"; with a null shift only this is set
    // and the other fields stay empty.
    numberOfRow.set(String.valueOf(rowIndex + 1));
    if (shift != null) {
      // Trimming makes a space shift code show as an empty string.
      shiftCode.set(Character.toString(shift.shiftCode).trim());
      // Times are not zero-padded, e.g. 5 shows as "5".
      startHour.set(Integer.toString(shift.startH));
      startMin.set(Integer.toString(shift.startM));
      endHour.set(Integer.toString(shift.endH));
      endMin.set(Integer.toString(shift.endM));
    }
  }
}
