/*
 * Binding type for the activity_edit_file layout. It keeps non-null references to the layout's
 * views that have ids, holds the FileEditorViewModel bound to the layout, and offers static
 * inflate and bind factories that all resolve to R.layout.activity_edit_file. The constructor only
 * stores the view references it receives. A subclass supplies setFileEditorViewModel and the rest
 * of the view wiring.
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
import android.widget.RelativeLayout;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel;
import jp.co.lordarel.sketchbook2.touch.presenters.views.DetectableKeyboardEventLayout;
import jp.co.lordarel.sketchbook2.touch.presenters.views.widgets.WidgetEditParams;
import jp.co.lordarel.sketchbook2.touch.presenters.views.widgets.WidgetFilePreview;

@SuppressWarnings("ALL")
public abstract class ActivityEditFileBinding extends ViewDataBinding {
  @NonNull
  public final WidgetFilePreview editPreviewArea;

  @NonNull
  public final RelativeLayout editPreviewAreaBox;

  @NonNull
  public final LinearLayout editRootLayout;

  @NonNull
  public final DetectableKeyboardEventLayout layoutActivityEditFile;

  @NonNull
  public final WidgetEditParams widgetEditParams;

  @NonNull
  public final RelativeLayout widgetEditParamsBox;

  @NonNull
  public final RelativeLayout widgetFieldListBox;

  /**
   * Written by the subclass setter; getFileEditorViewModel returns it, and it stays null until a
   * model is set.
   */
  @Bindable
  protected FileEditorViewModel mFileEditorViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches; every view argument
   * is stored as it is given.
   */
  protected ActivityEditFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WidgetFilePreview editPreviewArea, RelativeLayout editPreviewAreaBox, LinearLayout editRootLayout,
      DetectableKeyboardEventLayout layoutActivityEditFile, WidgetEditParams widgetEditParams,
      RelativeLayout widgetEditParamsBox, RelativeLayout widgetFieldListBox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editPreviewArea = editPreviewArea;
    this.editPreviewAreaBox = editPreviewAreaBox;
    this.editRootLayout = editRootLayout;
    this.layoutActivityEditFile = layoutActivityEditFile;
    this.widgetEditParams = widgetEditParams;
    this.widgetEditParamsBox = widgetEditParamsBox;
    this.widgetFieldListBox = widgetFieldListBox;
  }

  /**
   * Subclasses must store the model here and schedule a rebind so that views using it update.
   */
  public abstract void setFileEditorViewModel(@Nullable FileEditorViewModel fileEditorViewModel);

  @Nullable
  public FileEditorViewModel getFileEditorViewModel() {
    return mFileEditorViewModel;
  }

  @NonNull
  public static ActivityEditFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEditFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_edit_file into root, attached or not according to attachToRoot as with
    // LayoutInflater, and returns its binding.
    return ViewDataBinding.<ActivityEditFileBinding>inflateInternal(inflater, R.layout.activity_edit_file, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEditFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the new tree is not attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEditFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and false, the layout's root gets no layout params from a parent.
    return ViewDataBinding.<ActivityEditFileBinding>inflateInternal(inflater, R.layout.activity_edit_file, null, false, component);
  }

  public static ActivityEditFileBinding bind(@NonNull View view) {
    // Binds an already inflated view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEditFileBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_edit_file layout, since that layout id is
    // what the binding is looked up by.
    return (ActivityEditFileBinding)bind(component, view, R.layout.activity_edit_file);
  }
}
