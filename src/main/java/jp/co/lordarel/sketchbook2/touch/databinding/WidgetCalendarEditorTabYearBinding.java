/*
 * Gives the year tab typed access to its two item rows and to the shared CalendarEditorViewModel.
 * The rows yearList0to4 and yearList5to9 are plain LinearLayouts passed in at construction, so
 * year item views are added to them from outside this class. Static inflate overloads create the
 * tab from widget_calendar_editor_tab_year, and bind overloads wrap an existing one. Each short
 * overload forwards to a long one with DataBindingUtil's default component, and the view model is
 * assigned afterwards through the abstract setter.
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
 * Binding for the year tab: the YYYY, YY and Y symbol buttons, the common parts and the two rows
 * the fragment fills with year items.
 */
@SuppressWarnings("ALL")
public abstract class WidgetCalendarEditorTabYearBinding extends ViewDataBinding {
  /**
   * Container that the caller fills with item views; nothing in this class adds children to it.
   */
  @NonNull
  public final LinearLayout yearList0to4;

  @NonNull
  public final LinearLayout yearList5to9;

  /**
   * Null until a concrete setter assigns it; the getter returns it unchanged.
   */
  @Bindable
  protected CalendarEditorViewModel mCalendarEditorViewModel;

  /**
   * Both rows are final, so a binding refers to the same two containers for its whole lifetime.
   */
  protected WidgetCalendarEditorTabYearBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout yearList0to4,
      LinearLayout yearList5to9) {
    super(_bindingComponent, _root, _localFieldCount);
    this.yearList0to4 = yearList0to4;
    this.yearList5to9 = yearList5to9;
  }

  public abstract void setCalendarEditorViewModel(@Nullable CalendarEditorViewModel calendarEditorViewModel);

  @Nullable
  public CalendarEditorViewModel getCalendarEditorViewModel() {
    return mCalendarEditorViewModel;
  }

  @NonNull
  public static WidgetCalendarEditorTabYearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetCalendarEditorTabYearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WidgetCalendarEditorTabYearBinding>inflateInternal(inflater, R.layout.widget_calendar_editor_tab_year, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetCalendarEditorTabYearBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetCalendarEditorTabYearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the caller must add the returned root view to a container itself.
    return ViewDataBinding.<WidgetCalendarEditorTabYearBinding>inflateInternal(inflater, R.layout.widget_calendar_editor_tab_year, null, false, component);
  }

  public static WidgetCalendarEditorTabYearBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetCalendarEditorTabYearBinding bind(@NonNull View view, @Nullable Object component) {
    return (WidgetCalendarEditorTabYearBinding)bind(component, view, R.layout.widget_calendar_editor_tab_year);
  }
}
