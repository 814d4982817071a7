/*
 * Gives one serial editor tab typed access to its add-symbol Button, to the serialSettingItems
 * container and to the SerialEditorViewModel it holds. Both views are final references supplied to
 * the constructor, so click handlers and child views are attached from outside this class. The
 * inflate overloads build the tab from widget_serial_editor_tab, and the bind overloads wrap one
 * that is already inflated. Each short overload forwards with DataBindingUtil's default component,
 * and the view model is set afterwards through the abstract setter.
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
import android.widget.Button;
import android.widget.LinearLayout;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.SerialEditorViewModel;

/**
 * Binding for one serial tab: the common parts, the container the fragment fills with the
 * settings item and the add-symbol button.
 */
@SuppressWarnings("ALL")
public abstract class WidgetSerialEditorTabBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAddSymbol;

  /**
   * Container that is filled from outside; this class never adds children to it.
   */
  @NonNull
  public final LinearLayout serialSettingItems;

  /**
   * Null until a concrete setter assigns it; the common-parts binding holds a field of the same
   * type.
   */
  @Bindable
  protected SerialEditorViewModel mSerialEditorViewModel;

  protected WidgetSerialEditorTabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAddSymbol,
      LinearLayout serialSettingItems) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddSymbol = btnAddSymbol;
    this.serialSettingItems = serialSettingItems;
  }

  /**
   * Abstract here, so what a call triggers beyond storing the model depends on the concrete
   * subclass.
   */
  public abstract void setSerialEditorViewModel(@Nullable SerialEditorViewModel serialEditorViewModel);

  @Nullable
  public SerialEditorViewModel getSerialEditorViewModel() {
    return mSerialEditorViewModel;
  }

  @NonNull
  public static WidgetSerialEditorTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetSerialEditorTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root still supplies layout parameters, as with LayoutInflater, and
    // the caller adds the view.
    return ViewDataBinding.<WidgetSerialEditorTabBinding>inflateInternal(inflater, R.layout.widget_serial_editor_tab, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetSerialEditorTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetSerialEditorTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WidgetSerialEditorTabBinding>inflateInternal(inflater, R.layout.widget_serial_editor_tab, null, false, component);
  }

  public static WidgetSerialEditorTabBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetSerialEditorTabBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a widget_serial_editor_tab layout, because the result is cast to
    // this class.
    return (WidgetSerialEditorTabBinding)bind(component, view, R.layout.widget_serial_editor_tab);
  }
}
