/*
 * Concrete binding for activity_edit_file. It maps the inflated view tree into an 11-slot array,
 * including two included layouts, widget_general_controller and widget_edit_params, whose own
 * bindings receive the same FileEditorViewModel. Setting the model marks a dirty bit and requests
 * a rebind; executeBindings then hands the model to both included bindings and runs their pending
 * work. invalidateAll, hasPendingBindings and setLifecycleOwner each also reach the two included
 * bindings, so they stay in step with this one.
 */
package jp.co.lordarel.sketchbook2.touch.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import jp.co.lordarel.sketchbook2.touch.R;

public class ActivityEditFileBindingImpl extends ActivityEditFileBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // 11 slots: 0 is the root, 1 to 3 are tagged views, 4 and 5 are the included bindings, and 6
    // to 10 are the views found by id.
    sIncludes = new ViewDataBinding.IncludedLayouts(11);
    // widget_general_controller is included inside the view in slot 1, the horizontal scroller,
    // and its binding lands in slot 4.
    sIncludes.setIncludes(1, 
        new String[] {"widget_general_controller"},
        new int[] {4},
        new int[] {R.layout.widget_general_controller});
    // widget_edit_params is included inside slot 3, and its binding lands in slot 5.
    sIncludes.setIncludes(3, 
        new String[] {"widget_edit_params"},
        new int[] {5},
        new int[] {R.layout.widget_edit_params});
    // Maps view ids to slots 6 to 10 for views that carry no binding expression.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.edit_root_layout, 6);
    sViewsWithIds.put(R.id.edit_preview_area_box, 7);
    sViewsWithIds.put(R.id.edit_preview_area, 8);
    sViewsWithIds.put(R.id.widgetFieldListBox, 9);
    sViewsWithIds.put(R.id.widgetEditParamsBox, 10);
  }
  // views
  @NonNull
  private final android.widget.HorizontalScrollView mboundView1;
  @Nullable
  private final jp.co.lordarel.sketchbook2.touch.databinding.WidgetGeneralControllerBinding mboundView11;
  @NonNull
  private final android.widget.ScrollView mboundView2;
  @Nullable
  private final jp.co.lordarel.sketchbook2.touch.databinding.WidgetEditParamsBinding widgetEditParams1;

  public ActivityEditFileBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the tree once and fills the array that the private constructor unpacks.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private ActivityEditFileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 0 local fields: no observable is watched here, which is why onFieldChange always returns
    // false.
    super(bindingComponent, root, 0
        , (jp.co.lordarel.sketchbook2.touch.presenters.views.widgets.WidgetFilePreview) bindings[8]
        , (android.widget.RelativeLayout) bindings[7]
        , (android.widget.LinearLayout) bindings[6]
        , (jp.co.lordarel.sketchbook2.touch.presenters.views.DetectableKeyboardEventLayout) bindings[0]
        , (jp.co.lordarel.sketchbook2.touch.presenters.views.widgets.WidgetEditParams) bindings[3]
        , (android.widget.RelativeLayout) bindings[10]
        , (android.widget.RelativeLayout) bindings[9]
        );
    this.layoutActivityEditFile.setTag(null);
    this.mboundView1 = (android.widget.HorizontalScrollView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView11 = (jp.co.lordarel.sketchbook2.touch.databinding.WidgetGeneralControllerBinding) bindings[4];
    // Registers the included binding as a child of this binding.
    setContainedBinding(this.mboundView11);
    this.mboundView2 = (android.widget.ScrollView) bindings[2];
    this.mboundView2.setTag(null);
    this.widgetEditParams1 = (jp.co.lordarel.sketchbook2.touch.databinding.WidgetEditParamsBinding) bindings[5];
    setContainedBinding(this.widgetEditParams1);
    this.widgetEditParams.setTag(null);
    setRootTag(root);
    // Flags a full first pass so the included bindings get the model.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assignment replaces any pending bits with the full-rebind bit 0x2; because 0x2 falls
      // inside the 0x3 mask, the next pass pushes the model.
      mDirtyFlags = 0x2L;
    }
    // The included bindings are invalidated too, or their views would keep stale values.
    mboundView11.invalidateAll();
    widgetEditParams1.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in either included binding counts as pending here.
    if (mboundView11.hasPendingBindings()) {
      return true;
    }
    if (widgetEditParams1.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 6: fileEditorViewModel
    if (6 == variableId) {
      setFileEditorViewModel((jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setFileEditorViewModel(@Nullable jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel FileEditorViewModel) {
    this.mFileEditorViewModel = FileEditorViewModel;
    synchronized(this) {
      // Set under the same lock executeBindings uses to read and clear the bits, so no update is
      // lost between the two.
      mDirtyFlags |= 0x1L;
    }
    // Tells observers of the @Bindable property, then schedules executeBindings.
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The included bindings share this owner so that lifecycle-aware sources in them follow the
    // same lifecycle.
    mboundView11.setLifecycleOwner(lifecycleOwner);
    widgetEditParams1.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and clear in one step, so a set made during this pass sets fresh bits and causes
      // another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel fileEditorViewModel = mFileEditorViewModel;
    // Mask 0x3 covers a replaced model (0x1) and a full invalidation (0x2); for example, after
    // setFileEditorViewModel the bits are 0x1 and both included bindings receive the new model.
    if ((dirtyFlags & 0x3L) != 0) {

      this.mboundView11.setFileEditorViewModel(fileEditorViewModel);
      this.widgetEditParams1.setFileEditorViewModel(fileEditorViewModel);
    }
    // Runs regardless of the bits, so pending changes inside the included bindings apply in the
    // same pass.
    executeBindingsOn(mboundView11);
    executeBindingsOn(widgetEditParams1);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): fileEditorViewModel
      flag 1 (0x2L): null
    flag mapping end*/
}
