/*
 * Declares the abstract binding for the day tab layout: six LinearLayout rows as final fields, a
 * bindable CalendarEditorViewModel slot, and static factories that inflate or bind
 * R.layout.widget_calendar_editor_tab_day. WidgetCalendarEditorTabDayBindingImpl passes the rows
 * through the protected constructor and implements setCalendarEditorViewModel. Callers get an
 * instance from inflate or bind, then set the view model so the buttons receive their listeners.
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
import android.widget.LinearLayout;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel;

/**
 * Binding for the day tab: the DD, D and JJJ symbol buttons, the common parts and the six rows
 * the fragment fills with day items.
 */
@SuppressWarnings("ALL")
public abstract class WidgetCalendarEditorTabDayBinding extends ViewDataBinding {
  /**
   * The row fields are final and set only in the constructor, so they stay the same views for the
   * life of the binding.
   */
  @NonNull
  public final LinearLayout dayList11to15;

  @NonNull
  public final LinearLayout dayList16to20;

  @NonNull
  public final LinearLayout dayList1to5;

  @NonNull
  public final LinearLayout dayList21to25;

  @NonNull
  public final LinearLayout dayList26to31;

  @NonNull
  public final LinearLayout dayList6to10;

  /**
   * Holds the last model given to setCalendarEditorViewModel; it is null until set, and
   * getCalendarEditorViewModel returns it unchanged.
   */
  @Bindable
  protected CalendarEditorViewModel mCalendarEditorViewModel;

  /**
   * The row parameters come in alphabetical name order, not day order (11to15 before 1to5, 6to10
   * last). A subclass must pass them by position in this order, or rows end up in the wrong
   * fields.
   */
  protected WidgetCalendarEditorTabDayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout dayList11to15,
      LinearLayout dayList16to20,
      LinearLayout dayList1to5,
      LinearLayout dayList21to25,
      LinearLayout dayList26to31,
      LinearLayout dayList6to10) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dayList11to15 = dayList11to15;
    this.dayList16to20 = dayList16to20;
    this.dayList1to5 = dayList1to5;
    this.dayList21to25 = dayList21to25;
    this.dayList26to31 = dayList26to31;
    this.dayList6to10 = dayList6to10;
  }

  /**
   * The shown implementation stores the model, marks it dirty and schedules a rebind; a null model
   * leaves the three buttons without click listeners.
   */
  public abstract void setCalendarEditorViewModel(@Nullable CalendarEditorViewModel calendarEditorViewModel);

  @Nullable
  public CalendarEditorViewModel getCalendarEditorViewModel() {
    return mCalendarEditorViewModel;
  }

  /**
   * Uses the default DataBindingComponent; with attachToRoot true the inflated view is added to
   * root.
   */
  @NonNull
  public static WidgetCalendarEditorTabDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetCalendarEditorTabDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WidgetCalendarEditorTabDayBinding>inflateInternal(inflater, R.layout.widget_calendar_editor_tab_day, root, attachToRoot, component);
  }

  /**
   * With no parent, the inflated view is not attached and gets no layout params from a parent.
   */
  @NonNull
  public static WidgetCalendarEditorTabDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetCalendarEditorTabDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WidgetCalendarEditorTabDayBinding>inflateInternal(inflater, R.layout.widget_calendar_editor_tab_day, null, false, component);
  }

  /**
   * The view must be the root of widget_calendar_editor_tab_day, since that fixed layout id is
   * passed on.
   */
  public static WidgetCalendarEditorTabDayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetCalendarEditorTabDayBinding bind(@NonNull View view, @Nullable Object component) {
    return (WidgetCalendarEditorTabDayBinding)bind(component, view, R.layout.widget_calendar_editor_tab_day);
  }
}
