/*
 * Binds the serial-code editing strip, widget_serial_editor_tab_common_parts, and exposes its
 * symbol EditText and the ImageButton beside it as final fields. Callers reach simbolsOfSerial and
 * clearSimbolsOfSerial directly, while the SerialEditorViewModel is assigned later through the
 * abstract setter that a subclass implements. The static inflate overloads create the strip, and
 * the bind overloads wrap one that is already inflated. The short overloads pass DataBindingUtil's
 * default component to the long ones.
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
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.SerialEditorViewModel;

/**
 * Binding for the symbol text of the serial code, its clear button and the close and OK buttons.
 */
@SuppressWarnings("ALL")
public abstract class WidgetSerialEditorTabCommonPartsBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton clearSimbolsOfSerial;

  @NonNull
  public final EditText simbolsOfSerial;

  /**
   * Null until the concrete setter assigns it; getSerialEditorViewModel returns it as it stands.
   */
  @Bindable
  protected SerialEditorViewModel mSerialEditorViewModel;

  /**
   * Both views are final and set once here, before any view model is known.
   */
  protected WidgetSerialEditorTabCommonPartsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton clearSimbolsOfSerial,
      EditText simbolsOfSerial) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clearSimbolsOfSerial = clearSimbolsOfSerial;
    this.simbolsOfSerial = simbolsOfSerial;
  }

  public abstract void setSerialEditorViewModel(@Nullable SerialEditorViewModel serialEditorViewModel);

  @Nullable
  public SerialEditorViewModel getSerialEditorViewModel() {
    return mSerialEditorViewModel;
  }

  @NonNull
  public static WidgetSerialEditorTabCommonPartsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetSerialEditorTabCommonPartsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WidgetSerialEditorTabCommonPartsBinding>inflateInternal(inflater, R.layout.widget_serial_editor_tab_common_parts, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetSerialEditorTabCommonPartsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetSerialEditorTabCommonPartsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a root with no parent, so the caller must add it to a container.
    return ViewDataBinding.<WidgetSerialEditorTabCommonPartsBinding>inflateInternal(inflater, R.layout.widget_serial_editor_tab_common_parts, null, false, component);
  }

  public static WidgetSerialEditorTabCommonPartsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetSerialEditorTabCommonPartsBinding bind(@NonNull View view, @Nullable Object component) {
    // view must come from widget_serial_editor_tab_common_parts, because the result is cast to
    // this class.
    return (WidgetSerialEditorTabCommonPartsBinding)bind(component, view, R.layout.widget_serial_editor_tab_common_parts);
  }
}
