/*
 * Wraps the time tab layout, widget_calendar_editor_tab_time, in a binding that carries the
 * editor-wide CalendarEditorViewModel and exposes no individual views. The static inflate
 * overloads build the tab, and the bind overloads attach to a tab that is already inflated. Each
 * short overload supplies DataBindingUtil's default component to its longer twin. After creating
 * the binding, callers pass the view model through the abstract setter, which a subclass
 * implements, and the getter returns the field as it then stands.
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
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel;

/**
 * Binding for the time tab: the hh, mm and ss symbol buttons and the common parts.
 */
@SuppressWarnings("ALL")
public abstract class WidgetCalendarEditorTabTimeBinding extends ViewDataBinding {
  /**
   * Null until a setter assigns it; the year tab binding holds a field of this same
   * CalendarEditorViewModel type.
   */
  @Bindable
  protected CalendarEditorViewModel mCalendarEditorViewModel;

  protected WidgetCalendarEditorTabTimeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setCalendarEditorViewModel(@Nullable CalendarEditorViewModel calendarEditorViewModel);

  @Nullable
  public CalendarEditorViewModel getCalendarEditorViewModel() {
    return mCalendarEditorViewModel;
  }

  @NonNull
  public static WidgetCalendarEditorTabTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetCalendarEditorTabTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WidgetCalendarEditorTabTimeBinding>inflateInternal(inflater, R.layout.widget_calendar_editor_tab_time, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetCalendarEditorTabTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetCalendarEditorTabTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WidgetCalendarEditorTabTimeBinding>inflateInternal(inflater, R.layout.widget_calendar_editor_tab_time, null, false, component);
  }

  /**
   * view must be the root of a tab inflated from widget_calendar_editor_tab_time, because the
   * result is cast to this type.
   */
  public static WidgetCalendarEditorTabTimeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetCalendarEditorTabTimeBinding bind(@NonNull View view, @Nullable Object component) {
    return (WidgetCalendarEditorTabTimeBinding)bind(component, view, R.layout.widget_calendar_editor_tab_time);
  }
}
