/*
 * Declares the shift tab binding: a Spinner and a TableLayout exposed as final fields, a
 * CalendarEditorViewModel slot with an abstract setter, and static factories. The factories
 * inflate widget_calendar_editor_tab_shift or bind a view already inflated from it. The two view
 * fields are set once in the constructor from views the subclass located. Factories without a
 * component pass DataBindingUtil.getDefaultComponent() on to the component-taking overloads, which
 * hand off to ViewDataBinding.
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
import android.widget.Spinner;
import android.widget.TableLayout;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel;

/**
 * Binding for the shift tab: the shift-count spinner, the table the fragment fills with one row
 * per shift, the S symbol button and the common parts.
 */
@SuppressWarnings("ALL")
public abstract class WidgetCalendarEditorTabShiftBinding extends ViewDataBinding {
  /**
   * The subclass binds its selected position both ways to the model's numofEnabledShifts.
   */
  @NonNull
  public final Spinner numofEnabledShifts;

  /**
   * No binding expression in the subclass writes to this table; code outside the binding changes
   * it through this field.
   */
  @NonNull
  public final TableLayout shiftTable;

  /**
   * Written only by the subclass setter, so the dirty bit and the rebind always come with it.
   */
  @Bindable
  protected CalendarEditorViewModel mCalendarEditorViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass registers; the shift tab
   * passes one.
   */
  protected WidgetCalendarEditorTabShiftBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Spinner numofEnabledShifts,
      TableLayout shiftTable) {
    super(_bindingComponent, _root, _localFieldCount);
    this.numofEnabledShifts = numofEnabledShifts;
    this.shiftTable = shiftTable;
  }

  /**
   * Implementations also pass the model into the included common parts and rewire the S button. A
   * null model clears the button listener.
   */
  public abstract void setCalendarEditorViewModel(@Nullable CalendarEditorViewModel calendarEditorViewModel);

  @Nullable
  public CalendarEditorViewModel getCalendarEditorViewModel() {
    return mCalendarEditorViewModel;
  }

  @NonNull
  public static WidgetCalendarEditorTabShiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters; the caller adds the view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetCalendarEditorTabShiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WidgetCalendarEditorTabShiftBinding>inflateInternal(inflater, R.layout.widget_calendar_editor_tab_shift, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetCalendarEditorTabShiftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetCalendarEditorTabShiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root gets no layout parameters until the caller adds it.
    return ViewDataBinding.<WidgetCalendarEditorTabShiftBinding>inflateInternal(inflater, R.layout.widget_calendar_editor_tab_shift, null, false, component);
  }

  public static WidgetCalendarEditorTabShiftBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetCalendarEditorTabShiftBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from widget_calendar_editor_tab_shift.
    return (WidgetCalendarEditorTabShiftBinding)bind(component, view, R.layout.widget_calendar_editor_tab_shift);
  }
}
