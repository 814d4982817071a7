/*
 * Gives one shift-table row typed access to its shift-code EditText and its
 * CalendarEditorShiftRowViewModel. The static inflate overloads create the row from
 * widget_calendar_editor_tab_shift_row, and the bind overloads wrap a row that is already
 * inflated. The short overloads add DataBindingUtil's default component and forward to the long
 * ones. Once a binding exists, callers hand it its view model through the abstract setter, which a
 * concrete subclass implements, and read it back through the getter.
 */
package jp.co.lordarel.sketchbook2.touch.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorShiftRowViewModel;

/**
 * Binding for one row of the shift table: row number, shift code and start and end times.
 */
@SuppressWarnings("ALL")
public abstract class WidgetCalendarEditorTabShiftRowBinding extends ViewDataBinding {
  /**
   * Final reference to the row's shift-code EditText, fixed in the constructor so callers can
   * reach it without a view lookup.
   */
  @NonNull
  public final EditText shiftNotation;

  @Bindable
  protected CalendarEditorShiftRowViewModel mCalendarEditorShiftRowViewModel;

  protected WidgetCalendarEditorTabShiftRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText shiftNotation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.shiftNotation = shiftNotation;
  }

  public abstract void setCalendarEditorShiftRowViewModel(@Nullable CalendarEditorShiftRowViewModel calendarEditorShiftRowViewModel);

  @Nullable
  public CalendarEditorShiftRowViewModel getCalendarEditorShiftRowViewModel() {
    return mCalendarEditorShiftRowViewModel;
  }

  /**
   * With attachToRoot false, root still supplies the row's layout parameters, as with
   * LayoutInflater, but the caller must add the view to root itself.
   */
  @NonNull
  public static WidgetCalendarEditorTabShiftRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetCalendarEditorTabShiftRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WidgetCalendarEditorTabShiftRowBinding>inflateInternal(inflater, R.layout.widget_calendar_editor_tab_shift_row, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetCalendarEditorTabShiftRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null root and false, so the returned row has no parent and no parent layout
   * parameters.
   */
  @NonNull
  @Deprecated
  public static WidgetCalendarEditorTabShiftRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WidgetCalendarEditorTabShiftRowBinding>inflateInternal(inflater, R.layout.widget_calendar_editor_tab_shift_row, null, false, component);
  }

  public static WidgetCalendarEditorTabShiftRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetCalendarEditorTabShiftRowBinding bind(@NonNull View view, @Nullable Object component) {
    return (WidgetCalendarEditorTabShiftRowBinding)bind(component, view, R.layout.widget_calendar_editor_tab_shift_row);
  }
}
