/*
 * Binds a layout made of a LinearLayout holding one toggle button and two image buttons to a
 * FileEditorViewModel. Setting the view model, or a change in its btnAddFieldTextNormalChecked
 * ObservableBoolean, sets bits in mDirtyFlags and asks for a rebind. executeBindings then takes
 * those bits once and pushes the checked state and the listeners to the views. The toggle works in
 * both directions: the inverse listener writes user changes back into the observable. Three small
 * wrapper classes forward checked-change and click events to view-model methods; they are made
 * once and reused, and a rebind only replaces the view model they point at.
 */
package jp.co.lordarel.sketchbook2.touch.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

public class WidgetSubControllerBindingImpl extends WidgetSubControllerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts and no id-only views, so mapBindings collects only the four views
        // with binding indices 0 to 3.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.ImageButton mboundView2;
    @NonNull
    private final android.widget.ImageButton mboundView3;
    // listeners
    private OnCheckedChangeListenerImpl mFileEditorViewModelBtnAddFieldTextNormalCheckedChangeAndroidWidgetCompoundButtonOnCheckedChangeListener;
    private OnClickListenerImpl mFileEditorViewModelBtnCalendarSettingsClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mFileEditorViewModelBtnSerialSettingsClickAndroidViewViewOnClickListener;
    /**
     * Passed to CompoundButtonBindingAdapter.setListeners in executeBindings, so it runs whenever
     * the user flips btnAddFieldTextNormal.
     */
    private android.databinding.InverseBindingListener btnAddFieldTextNormalandroidCheckedAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the toggle state back into viewModel.btnAddFieldTextNormalChecked
            boolean viewModelBtnAddFieldTextNormalCheckedJavaLangBooleanIsChecked = btnAddFieldTextNormal.isChecked();
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel viewModel = mFileEditorViewModel;
            // viewModel.btnAddFieldTextNormalChecked
            android.databinding.ObservableBoolean viewModelBtnAddFieldTextNormalChecked = null;
            // viewModel.btnAddFieldTextNormalChecked != null
            boolean viewModelBtnAddFieldTextNormalCheckedJavaLangObjectNull = false;



            // If the view model or its observable is null, the user's toggle is not stored
            // anywhere and the view model is not told.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelBtnAddFieldTextNormalChecked = viewModel.btnAddFieldTextNormalChecked;

                viewModelBtnAddFieldTextNormalCheckedJavaLangObjectNull = (viewModelBtnAddFieldTextNormalChecked) != (null);
                if (viewModelBtnAddFieldTextNormalCheckedJavaLangObjectNull) {




                    viewModelBtnAddFieldTextNormalChecked.set(viewModelBtnAddFieldTextNormalCheckedJavaLangBooleanIsChecked);
                }
            }
        }
    };
    // state field(s)
    private long mDirtyFlags = -1;

    /**
     * mapBindings walks root and returns the four views in an array indexed by their binding
     * index, which the private constructor unpacks.
     */
    public WidgetSubControllerBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private WidgetSubControllerBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots this binding tracks; only slot 0 exists, used
        // for btnAddFieldTextNormalChecked.
        super(bindingComponent, root, 1
            , (android.widget.ToggleButton) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            );
        // Once mapBindings has found the views by their tags, the tags are cleared, and the root
        // then gets the binding's own tag.
        this.btnAddFieldTextNormal.setTag(null);
        this.mboundView2 = (android.widget.ImageButton) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageButton) bindings[3];
        this.mboundView3.setTag(null);
        this.widgetSubController.setTag(null);
        setRootTag(root);
        // Makes the first executeBindings pass bind every view, before any variable has been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR, because 0x4 falls inside both masks 0x7 and
                // 0x6, so the next pass rebinds the checked state and every listener anyway.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any flag being set until executeBindings takes and zeroes
            // mDirtyFlags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 6 is the only variable id this binding accepts, the same id sent by
        // notifyPropertyChanged below; any other id returns false so the caller knows this layout
        // has no such variable.
        if (6 == variableId) {
            setFileEditorViewModel((jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFileEditorViewModel(@Nullable jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel FileEditorViewModel) {
        // The field is written before the flag is set, so the pass that sees bit 0x2 reads the new
        // view model.
        this.mFileEditorViewModel = FileEditorViewModel;
        synchronized(this) {
            // Bit 0x2 means the view model was replaced; it matches both masks, so the checked
            // state and all three listeners are read again.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only one registered, by updateRegistration in executeBindings; changes on
        // unknown slots return false and cause no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeFileEditorViewModelBtnAddFieldTextNormalChecked((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFileEditorViewModelBtnAddFieldTextNormalChecked(android.databinding.ObservableBoolean FileEditorViewModelBtnAddFieldTextNormalChecked, int fieldId) {
        // ObservableBoolean reports a value change with field id 0; any other id is ignored and
        // returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 is the checked state alone; it matches 0x7 but not 0x6, so listeners
                    // are left as they are.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and zeroed under the lock, so a change that arrives while this pass
        // runs sets new bits and asks for a further pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean fileEditorViewModelBtnAddFieldTextNormalCheckedGet = false;
        jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel fileEditorViewModel = mFileEditorViewModel;
        android.databinding.ObservableBoolean fileEditorViewModelBtnAddFieldTextNormalChecked = null;
        jp.co.lordarel.sketchbook2.touch.databinding.WidgetSubControllerBindingImpl.OnCheckedChangeListenerImpl fileEditorViewModelBtnAddFieldTextNormalCheckedChangeAndroidWidgetCompoundButtonOnCheckedChangeListener = null;
        jp.co.lordarel.sketchbook2.touch.databinding.WidgetSubControllerBindingImpl.OnClickListenerImpl1 fileEditorViewModelBtnSerialSettingsClickAndroidViewViewOnClickListener = null;
        jp.co.lordarel.sketchbook2.touch.databinding.WidgetSubControllerBindingImpl.OnClickListenerImpl fileEditorViewModelBtnCalendarSettingsClickAndroidViewViewOnClickListener = null;

        // Example: flags 0x1 give 0x1 & 0x7 = 1 and 0x1 & 0x6 = 0, so only the toggle's checked
        // state is refreshed; flags 0x2 give nonzero for both masks, so listeners are rebuilt too.
        if ((dirtyFlags & 0x7L) != 0) {



                if ((dirtyFlags & 0x6L) != 0) {

                        // With a null view model the three local listeners stay null, and the
                        // calls at the end then remove the click and checked-change handlers.
                        if (fileEditorViewModel != null) {
                            // read fileEditorViewModel::btnAddFieldTextNormalCheckedChange
                            fileEditorViewModelBtnAddFieldTextNormalCheckedChangeAndroidWidgetCompoundButtonOnCheckedChangeListener = (((mFileEditorViewModelBtnAddFieldTextNormalCheckedChangeAndroidWidgetCompoundButtonOnCheckedChangeListener == null) ? (mFileEditorViewModelBtnAddFieldTextNormalCheckedChangeAndroidWidgetCompoundButtonOnCheckedChangeListener = new OnCheckedChangeListenerImpl()) : mFileEditorViewModelBtnAddFieldTextNormalCheckedChangeAndroidWidgetCompoundButtonOnCheckedChangeListener).setValue(fileEditorViewModel));
                            // read fileEditorViewModel::btnCalendarSettingsClick
                            fileEditorViewModelBtnCalendarSettingsClickAndroidViewViewOnClickListener = (((mFileEditorViewModelBtnCalendarSettingsClickAndroidViewViewOnClickListener == null) ? (mFileEditorViewModelBtnCalendarSettingsClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mFileEditorViewModelBtnCalendarSettingsClickAndroidViewViewOnClickListener).setValue(fileEditorViewModel));
                            // read fileEditorViewModel::btnSerialSettingsClick
                            fileEditorViewModelBtnSerialSettingsClickAndroidViewViewOnClickListener = (((mFileEditorViewModelBtnSerialSettingsClickAndroidViewViewOnClickListener == null) ? (mFileEditorViewModelBtnSerialSettingsClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mFileEditorViewModelBtnSerialSettingsClickAndroidViewViewOnClickListener).setValue(fileEditorViewModel));
                        }
                }

                // The observable is read again on every pass, even one caused only by bit 0x1,
                // because a new view model may hold a different ObservableBoolean.
                if (fileEditorViewModel != null) {
                        // read fileEditorViewModel.btnAddFieldTextNormalChecked
                        fileEditorViewModelBtnAddFieldTextNormalChecked = fileEditorViewModel.btnAddFieldTextNormalChecked;
                }
                // Moves slot 0's change listener to the current observable; passing null drops the
                // old registration, so a discarded view model no longer triggers rebinds.
                updateRegistration(0, fileEditorViewModelBtnAddFieldTextNormalChecked);


                // With no observable the toggle is set to false, the default of the local
                // variable.
                if (fileEditorViewModelBtnAddFieldTextNormalChecked != null) {
                        // read fileEditorViewModel.btnAddFieldTextNormalChecked.get()
                        fileEditorViewModelBtnAddFieldTextNormalCheckedGet = fileEditorViewModelBtnAddFieldTextNormalChecked.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.btnAddFieldTextNormal, fileEditorViewModelBtnAddFieldTextNormalCheckedGet);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // setListeners joins the view model's handler and the inverse listener, so one user
            // toggle calls both the view model and the write-back into the observable.
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.btnAddFieldTextNormal, (android.widget.CompoundButton.OnCheckedChangeListener)fileEditorViewModelBtnAddFieldTextNormalCheckedChangeAndroidWidgetCompoundButtonOnCheckedChangeListener, (android.databinding.InverseBindingListener)btnAddFieldTextNormalandroidCheckedAttrChanged);
            this.mboundView2.setOnClickListener(fileEditorViewModelBtnCalendarSettingsClickAndroidViewViewOnClickListener);
            this.mboundView3.setOnClickListener(fileEditorViewModelBtnSerialSettingsClickAndroidViewViewOnClickListener);
        }
    }
    /**
     * setValue returns null for a null view model, so the value given to setListeners in
     * executeBindings is null instead of a wrapper with nothing to forward to.
     */
    public static class OnCheckedChangeListenerImpl implements android.widget.CompoundButton.OnCheckedChangeListener{
        private jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel value;
        public OnCheckedChangeListenerImpl setValue(jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(android.widget.CompoundButton button, boolean isChecked) {
            // Passes both the button and its new state to the view model.
            this.value.btnAddFieldTextNormalCheckedChange(button, isChecked);
        }
    }
    /**
     * Wired to the image button at binding index 3.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel value;
        public OnClickListenerImpl1 setValue(jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.btnSerialSettingsClick(view);
        }
    }
    /**
     * Wired to the image button at binding index 2.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel value;
        public OnClickListenerImpl setValue(jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.btnCalendarSettingsClick(view);
        }
    }
}
