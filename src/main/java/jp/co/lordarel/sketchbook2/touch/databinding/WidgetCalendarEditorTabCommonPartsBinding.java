/*
 * Base class of the data binding for the calendar editor's common tab parts: it holds the two
 * views reached by id and the bound CalendarEditorViewModel. Its static inflate and bind methods
 * create an instance through ViewDataBinding for this layout.
 * WidgetCalendarEditorTabCommonPartsBindingImpl supplies the views to the constructor, stores a
 * model passed to setCalendarEditorViewModel and requests a rebind.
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
import android.widget.ImageButton;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel;

/**
 * Binding for widget_calendar_editor_tab_common_parts: the symbol text of the calendar code, its
 * clear button and the close and OK buttons of every calendar tab.
 */
@SuppressWarnings("ALL")
public abstract class WidgetCalendarEditorTabCommonPartsBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton clearSimbolsOfCalendar;

  @NonNull
  public final EditText simbolsOfCalendar;

  @Bindable
  protected CalendarEditorViewModel mCalendarEditorViewModel;

  /**
   * _localFieldCount is the number of observable slots; the implementation passes 1, for
   * simbolsOfCalendar.
   */
  protected WidgetCalendarEditorTabCommonPartsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton clearSimbolsOfCalendar,
      EditText simbolsOfCalendar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clearSimbolsOfCalendar = clearSimbolsOfCalendar;
    this.simbolsOfCalendar = simbolsOfCalendar;
  }

  /**
   * The implementation stores the model, marks it dirty and requests a rebind; a null model clears
   * the text and both click listeners.
   */
  public abstract void setCalendarEditorViewModel(@Nullable CalendarEditorViewModel calendarEditorViewModel);

  @Nullable
  public CalendarEditorViewModel getCalendarEditorViewModel() {
    // Null until a model has been set.
    return mCalendarEditorViewModel;
  }

  @NonNull
  public static WidgetCalendarEditorTabCommonPartsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetCalendarEditorTabCommonPartsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and creates its binding; root and attachToRoot act as they do in
    // LayoutInflater.
    return ViewDataBinding.<WidgetCalendarEditorTabCommonPartsBinding>inflateInternal(inflater, R.layout.widget_calendar_editor_tab_common_parts, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetCalendarEditorTabCommonPartsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetCalendarEditorTabCommonPartsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no root, no layout parameters from a parent are applied and the view is not attached.
    return ViewDataBinding.<WidgetCalendarEditorTabCommonPartsBinding>inflateInternal(inflater, R.layout.widget_calendar_editor_tab_common_parts, null, false, component);
  }

  public static WidgetCalendarEditorTabCommonPartsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetCalendarEditorTabCommonPartsBinding bind(@NonNull View view, @Nullable Object component) {
    // For a view already inflated from this layout; the result is cast to this class.
    return (WidgetCalendarEditorTabCommonPartsBinding)bind(component, view, R.layout.widget_calendar_editor_tab_common_parts);
  }
}
