/*
 * Declares the binding for one year item layout, widget_calendar_editor_tab_year_item, typed to a
 * CalendarEditorYearItemViewModel. It exposes no view fields:
 * WidgetCalendarEditorTabYearItemBindingImpl holds the views privately and implements the abstract
 * setter. That setter stores the view model, marks it dirty and schedules a rebind. The inflate
 * and bind overloads create or wrap an item, and the short overloads supply DataBindingUtil's
 * default component.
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
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorYearItemViewModel;

/**
 * Binding for one year item: the year digit and its code.
 */
@SuppressWarnings("ALL")
public abstract class WidgetCalendarEditorTabYearItemBinding extends ViewDataBinding {
  /**
   * The Impl setter sets this field, and each executeBindings pass reads it; while it is null,
   * both views are bound to null text.
   */
  @Bindable
  protected CalendarEditorYearItemViewModel mCalendarEditorYearItemViewModel;

  protected WidgetCalendarEditorTabYearItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * The Impl version accepts null, and the next pass then writes null text into both views.
   */
  public abstract void setCalendarEditorYearItemViewModel(@Nullable CalendarEditorYearItemViewModel calendarEditorYearItemViewModel);

  @Nullable
  public CalendarEditorYearItemViewModel getCalendarEditorYearItemViewModel() {
    return mCalendarEditorYearItemViewModel;
  }

  @NonNull
  public static WidgetCalendarEditorTabYearItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetCalendarEditorTabYearItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WidgetCalendarEditorTabYearItemBinding>inflateInternal(inflater, R.layout.widget_calendar_editor_tab_year_item, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetCalendarEditorTabYearItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetCalendarEditorTabYearItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns an unparented item that the caller must add to a container.
    return ViewDataBinding.<WidgetCalendarEditorTabYearItemBinding>inflateInternal(inflater, R.layout.widget_calendar_editor_tab_year_item, null, false, component);
  }

  public static WidgetCalendarEditorTabYearItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetCalendarEditorTabYearItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (WidgetCalendarEditorTabYearItemBinding)bind(component, view, R.layout.widget_calendar_editor_tab_year_item);
  }
}
