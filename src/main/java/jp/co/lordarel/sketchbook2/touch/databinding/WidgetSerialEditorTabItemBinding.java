/*
 * Inflates or binds the widget_serial_editor_tab_item layout and exposes its two spinners plus the
 * view model shown on them. Each inflate and bind overload without a component passes
 * DataBindingUtil's default component to its deprecated counterpart, which hands the layout id to
 * ViewDataBinding. The view model is read through the getter here and stored through the abstract
 * setter of the concrete subclass.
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

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.serials.SerialEditorItemViewModel;

/**
 * Binding for the settings of one serial: format and reset-condition spinners, reset time,
 * limits, count and repeat count.
 */
@SuppressWarnings("ALL")
public abstract class WidgetSerialEditorTabItemBinding extends ViewDataBinding {
  @NonNull
  public final Spinner formatSelection;

  @NonNull
  public final Spinner resetConditionSelection;

  @Bindable
  protected SerialEditorItemViewModel mSerialEditorItemViewModel;

  /**
   * The spinners arrive already found in the root view; _localFieldCount goes to ViewDataBinding
   * unchanged.
   */
  protected WidgetSerialEditorTabItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Spinner formatSelection,
      Spinner resetConditionSelection) {
    super(_bindingComponent, _root, _localFieldCount);
    this.formatSelection = formatSelection;
    this.resetConditionSelection = resetConditionSelection;
  }

  public abstract void setSerialEditorItemViewModel(@Nullable SerialEditorItemViewModel serialEditorItemViewModel);

  @Nullable
  public SerialEditorItemViewModel getSerialEditorItemViewModel() {
    // Stays null until the subclass has stored a model in the field.
    return mSerialEditorItemViewModel;
  }

  @NonNull
  public static WidgetSerialEditorTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetSerialEditorTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; when false, root still supplies
    // the layout parameters if it is not null.
    return ViewDataBinding.<WidgetSerialEditorTabItemBinding>inflateInternal(inflater, R.layout.widget_serial_editor_tab_item, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetSerialEditorTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetSerialEditorTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated view stays detached and its layout parameters are not
    // resolved against a container.
    return ViewDataBinding.<WidgetSerialEditorTabItemBinding>inflateInternal(inflater, R.layout.widget_serial_editor_tab_item, null, false, component);
  }

  public static WidgetSerialEditorTabItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetSerialEditorTabItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from this layout; the generic bind result is cast to this binding type.
    return (WidgetSerialEditorTabItemBinding)bind(component, view, R.layout.widget_serial_editor_tab_item);
  }
}
