/*
 * Concrete binding for activity_main. It watches MainViewModel.versionName as an observable, shows
 * its text in textMainMenuVersion, and wires the connection button to
 * MainViewModel.nextWithAdminMode through one reusable listener. Three dirty bits record a
 * versionName change, a replaced model and a full invalidation. executeBindings reads and clears
 * them under a lock and updates only the parts whose bits are set.
 */
package jp.co.lordarel.sketchbook2.touch.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

public class ActivityMainBindingImpl extends ActivityMainBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // No includes and no id-only views: all three views are found by their tags, filling an array
    // of 3.
    sIncludes = null;
    sViewsWithIds = null;
  }
  // listeners
  @Nullable
  private OnClickListenerImpl mMainViewModelNextWithAdminModeAndroidViewViewOnClickListener;

  public ActivityMainBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 1 local field: slot 0 is used for versionName.
    super(bindingComponent, root, 1
        , (android.widget.Button) bindings[2]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.TextView) bindings[1]
        );
    this.btnConnection.setTag(null);
    this.layoutActivityMain.setTag(null);
    this.textMainMenuVersion.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x4 lies inside both the 0x7 and 0x6 masks, so a full invalidation refreshes both the text
      // and the click listener.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 7: mainViewModel
    if (7 == variableId) {
      setMainViewModel((jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.MainViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setMainViewModel(@Nullable jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.MainViewModel MainViewModel) {
    this.mMainViewModel = MainViewModel;
    synchronized(this) {
      // 0x2 marks a replaced model, which refreshes both the text and the listener.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(7);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field 0 is the versionName registration made by updateRegistration(0, ...).
    switch (localFieldId) {
      case 0 :
        return onChangeMainViewModelVersionName((android.databinding.ObservableField<java.lang.String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeMainViewModelVersionName(android.databinding.ObservableField<java.lang.String> MainViewModelVersionName, int fieldId) {
    // 0: the whole observable changed
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    String mainViewModelVersionNameGet = null;
    jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.MainViewModel mainViewModel = mMainViewModel;
    android.databinding.ObservableField<java.lang.String> mainViewModelVersionName = null;
    OnClickListenerImpl mainViewModelNextWithAdminModeAndroidViewViewOnClickListener = null;

    // Any bit re-reads versionName; for example, versionName.set leaves only 0x1, so the text
    // updates but the listener block below is skipped.
    if ((dirtyFlags & 0x7L) != 0) {



        if (mainViewModel != null) {
          // read mainViewModel.versionName
          mainViewModelVersionName = mainViewModel.versionName;
        }
        // Moves slot 0 onto the current model's field, so changes on a replaced model's field stop
        // being reported.
        updateRegistration(0, mainViewModelVersionName);


        if (mainViewModelVersionName != null) {
          // read mainViewModel.versionName.get()
          mainViewModelVersionNameGet = mainViewModelVersionName.get();
        }
    }
    // Only a replaced model or a full invalidation touches the listener, since a versionName
    // change cannot affect it.
    if ((dirtyFlags & 0x6L) != 0) {

        if (mainViewModel != null) {
          // read MainViewModel::nextWithAdminMode
          mainViewModelNextWithAdminModeAndroidViewViewOnClickListener = (((mMainViewModelNextWithAdminModeAndroidViewViewOnClickListener == null) ? (mMainViewModelNextWithAdminModeAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mMainViewModelNextWithAdminModeAndroidViewViewOnClickListener).setValue(mainViewModel));
        }
        this.btnConnection.setOnClickListener(mainViewModelNextWithAdminModeAndroidViewViewOnClickListener);
    }
    if ((dirtyFlags & 0x7L) != 0) {

      // The text stays null when either the model or its versionName field is null.
      android.databinding.adapters.TextViewBindingAdapter.setText(this.textMainMenuVersion, mainViewModelVersionNameGet);
    }
  }
  /**
   * Forwards each click, with the clicked view, to nextWithAdminMode on the model it was last
   * given.
   */
  public static class OnClickListenerImpl implements android.view.View.OnClickListener{
    private jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.MainViewModel value;
    public OnClickListenerImpl setValue(jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.MainViewModel value) {
      this.value = value;
      // Returning null for a null model lets the caller clear the button's listener in the same
      // expression.
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.nextWithAdminMode(arg0); 
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): mainViewModel.versionName
      flag 1 (0x2L): mainViewModel
      flag 2 (0x4L): null
    flag mapping end*/
}
