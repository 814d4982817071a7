/*
 * Declares the month tab's binding contract: three LinearLayout fields, a CalendarEditorViewModel
 * slot filled through an abstract setter, and static factories. The factories either inflate
 * widget_calendar_editor_tab_month or attach to a view already inflated from it. The overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent() to the component-taking
 * overloads, which hand the work to ViewDataBinding. The getter only reads the stored field back;
 * all writes go through the subclass setter so that a rebind follows.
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
 * Binding for the month tab: the MM and M symbol buttons, the common parts and the three rows
 * the fragment fills with month items.
 */
@SuppressWarnings("ALL")
public abstract class WidgetCalendarEditorTabMonthBinding extends ViewDataBinding {
  /**
   * Set once in the constructor from the view the subclass found by id in the inflated layout.
   */
  @NonNull
  public final LinearLayout monthList1to4;

  @NonNull
  public final LinearLayout monthList5to8;

  @NonNull
  public final LinearLayout monthList9to12;

  /**
   * Written only by the subclass setter, which also sets a dirty bit and requests a rebind.
   * Assigning this field directly would leave the buttons and the include showing the old model.
   */
  @Bindable
  protected CalendarEditorViewModel mCalendarEditorViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass registers; the month tab
   * passes zero.
   */
  protected WidgetCalendarEditorTabMonthBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout monthList1to4,
      LinearLayout monthList5to8,
      LinearLayout monthList9to12) {
    super(_bindingComponent, _root, _localFieldCount);
    this.monthList1to4 = monthList1to4;
    this.monthList5to8 = monthList5to8;
    this.monthList9to12 = monthList9to12;
  }

  /**
   * Implementations store the model, mark it dirty and schedule a rebind. A null model is accepted
   * and removes both button listeners.
   */
  public abstract void setCalendarEditorViewModel(@Nullable CalendarEditorViewModel calendarEditorViewModel);

  @Nullable
  public CalendarEditorViewModel getCalendarEditorViewModel() {
    return mCalendarEditorViewModel;
  }

  @NonNull
  public static WidgetCalendarEditorTabMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the view
    // itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetCalendarEditorTabMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WidgetCalendarEditorTabMonthBinding>inflateInternal(inflater, R.layout.widget_calendar_editor_tab_month, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetCalendarEditorTabMonthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetCalendarEditorTabMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root view gets no layout parameters until the caller adds
    // it to a container.
    return ViewDataBinding.<WidgetCalendarEditorTabMonthBinding>inflateInternal(inflater, R.layout.widget_calendar_editor_tab_month, null, false, component);
  }

  public static WidgetCalendarEditorTabMonthBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetCalendarEditorTabMonthBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from widget_calendar_editor_tab_month, because bind
    // looks the binding class up by that layout id.
    return (WidgetCalendarEditorTabMonthBinding)bind(component, view, R.layout.widget_calendar_editor_tab_month);
  }
}
