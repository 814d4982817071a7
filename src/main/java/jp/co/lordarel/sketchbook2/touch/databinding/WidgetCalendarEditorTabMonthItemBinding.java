/*
 * Declares the binding for one month item layout, widget_calendar_editor_tab_month_item: a single
 * CalendarEditorMonthItemViewModel slot, an abstract setter the subclass implements, and static
 * factories. The factories inflate the layout or bind an existing view of it. No views are exposed
 * as fields, so callers reach the item only through its model and the root view. The factories
 * without a component delegate with DataBindingUtil.getDefaultComponent().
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
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorMonthItemViewModel;

/**
 * Binding for one month item: the month number and its code.
 */
@SuppressWarnings("ALL")
public abstract class WidgetCalendarEditorTabMonthItemBinding extends ViewDataBinding {
  /**
   * Held by reference; the subclass reads its code and numofMonth fields on each rebind and
   * registers for their changes.
   */
  @Bindable
  protected CalendarEditorMonthItemViewModel mCalendarEditorMonthItemViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass registers; this item passes
   * two.
   */
  protected WidgetCalendarEditorTabMonthItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implementations mark the model dirty and schedule a rebind. A null model is accepted: the next
   * rebind gives both views null text, and edits are no longer written back.
   */
  public abstract void setCalendarEditorMonthItemViewModel(@Nullable CalendarEditorMonthItemViewModel calendarEditorMonthItemViewModel);

  @Nullable
  public CalendarEditorMonthItemViewModel getCalendarEditorMonthItemViewModel() {
    return mCalendarEditorMonthItemViewModel;
  }

  @NonNull
  public static WidgetCalendarEditorTabMonthItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters; the caller still has to add
    // the item view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetCalendarEditorTabMonthItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WidgetCalendarEditorTabMonthItemBinding>inflateInternal(inflater, R.layout.widget_calendar_editor_tab_month_item, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetCalendarEditorTabMonthItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetCalendarEditorTabMonthItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the item root gets no layout parameters until it is added to a
    // container.
    return ViewDataBinding.<WidgetCalendarEditorTabMonthItemBinding>inflateInternal(inflater, R.layout.widget_calendar_editor_tab_month_item, null, false, component);
  }

  public static WidgetCalendarEditorTabMonthItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetCalendarEditorTabMonthItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from widget_calendar_editor_tab_month_item.
    return (WidgetCalendarEditorTabMonthItemBinding)bind(component, view, R.layout.widget_calendar_editor_tab_month_item);
  }
}
