/*
 * Declares the abstract binding for one item of R.layout.widget_calendar_editor_tab_day_item: a
 * bindable CalendarEditorDayItemViewModel slot plus static factories that inflate a new item or
 * bind an existing view. Unlike the tab binding it exposes no view fields, so callers work only
 * through the model. WidgetCalendarEditorTabDayItemBindingImpl implements the setter and performs
 * the binding.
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

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorDayItemViewModel;

/**
 * Binding for one day item: the day number and its code.
 */
@SuppressWarnings("ALL")
public abstract class WidgetCalendarEditorTabDayItemBinding extends ViewDataBinding {
  /**
   * Last model given to setCalendarEditorDayItemViewModel; null until set.
   */
  @Bindable
  protected CalendarEditorDayItemViewModel mCalendarEditorDayItemViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches; the shown subclass
   * passes 2.
   */
  protected WidgetCalendarEditorTabDayItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setCalendarEditorDayItemViewModel(@Nullable CalendarEditorDayItemViewModel calendarEditorDayItemViewModel);

  @Nullable
  public CalendarEditorDayItemViewModel getCalendarEditorDayItemViewModel() {
    return mCalendarEditorDayItemViewModel;
  }

  /**
   * Passing a row as root with attachToRoot false applies its layout params but leaves adding the
   * view to the caller.
   */
  @NonNull
  public static WidgetCalendarEditorTabDayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetCalendarEditorTabDayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WidgetCalendarEditorTabDayItemBinding>inflateInternal(inflater, R.layout.widget_calendar_editor_tab_day_item, root, attachToRoot, component);
  }

  /**
   * With no parent, the view is neither attached nor given parent layout params.
   */
  @NonNull
  public static WidgetCalendarEditorTabDayItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetCalendarEditorTabDayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WidgetCalendarEditorTabDayItemBinding>inflateInternal(inflater, R.layout.widget_calendar_editor_tab_day_item, null, false, component);
  }

  /**
   * The view must be the root of widget_calendar_editor_tab_day_item, since that layout id is
   * passed on.
   */
  public static WidgetCalendarEditorTabDayItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetCalendarEditorTabDayItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (WidgetCalendarEditorTabDayItemBinding)bind(component, view, R.layout.widget_calendar_editor_tab_day_item);
  }
}
