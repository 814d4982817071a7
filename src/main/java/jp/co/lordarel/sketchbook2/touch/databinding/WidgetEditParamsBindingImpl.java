/*
 * Keeps the parameter editor panel in step with a FileEditorViewModel: five panel rows are shown
 * or hidden from ObservableInt fields of the model's paramsAccessibility, and four input controls
 * are enabled from the model's isEnable ObservableBoolean. Eight dirty bits share one long under
 * the object's lock: 0x1 markingPower, 0x2 height, 0x4 textHeight, 0x8 isEnable, 0x10 text, 0x20
 * markingSpeed, 0x40 a new model and 0x80 invalidateAll. A change in one of the six observables
 * goes through onFieldChange to a handler that sets one bit, and executeBindings then rereads and
 * reapplies only the values whose masks contain that bit.
 */
package jp.co.lordarel.sketchbook2.touch.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import jp.co.lordarel.sketchbook2.touch.R;

public class WidgetEditParamsBindingImpl extends WidgetEditParamsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so mapBindings fills the twelve slots from this layout's
        // own views only.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 10 and 11 are views found by id rather than by tag; executeBindings touches
        // neither of them.
        sViewsWithIds.put(R.id.paramEditorCloseButton, 10);
        sViewsWithIds.put(R.id.tbox_param_text, 11);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    @NonNull
    private final android.widget.LinearLayout mboundView8;

    public WidgetEditParamsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: 0 to 9 are tagged views, and 10 and 11 are the id-only views above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private WidgetEditParamsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six local fields, one per observable that updateRegistration registers in slots 0 to 5
        // and that the matching case in onFieldChange handles.
        super(bindingComponent, root, 6
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.Spinner) bindings[2]
            , (android.widget.Spinner) bindings[4]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[11]
            , (android.widget.EditText) bindings[9]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        // The four controls passed up from slots 2, 4, 7 and 9 also carry bindings, so their
        // lookup tags are cleared here as well.
        this.spinnerParamForce.setTag(null);
        this.spinnerParamSpeed.setTag(null);
        this.tboxParamHeight.setTag(null);
        this.tboxParamTextHeight.setTag(null);
        setRootTag(root);
        // The field initialiser sets every bit, and invalidateAll then narrows them to 0x80 before
        // the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask in executeBindings includes 0x80, so this bit alone rereads and
                // reapplies everything.
                mDirtyFlags = 0x80L;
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
        // Only variable id 6, the one the setter reports through notifyPropertyChanged, is
        // handled; other ids return false.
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
            // Every mask in executeBindings also includes 0x40, so swapping the model rereads all
            // fields and moves the six observable registrations to the new model's objects.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, so these case numbers must stay in
        // line with those calls; an unknown slot returns false and schedules no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeFileEditorViewModelParamsAccessibilityMarkingPower((android.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeFileEditorViewModelParamsAccessibilityHeight((android.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeFileEditorViewModelParamsAccessibilityTextHeight((android.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeFileEditorViewModelIsEnable((android.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeFileEditorViewModelParamsAccessibilityText((android.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeFileEditorViewModelParamsAccessibilityMarkingSpeed((android.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFileEditorViewModelParamsAccessibilityMarkingPower(android.databinding.ObservableInt FileEditorViewModelParamsAccessibilityMarkingPower, int fieldId) {
        // fieldId 0 is what an observable reports when its whole value changes, and any other id
        // is ignored; returning true makes the base class schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Works like the handler above but sets bit 0x2; the next four handlers set 0x4, 0x8, 0x10 and
     * 0x20 in the same way.
     */
    private boolean onChangeFileEditorViewModelParamsAccessibilityHeight(android.databinding.ObservableInt FileEditorViewModelParamsAccessibilityHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFileEditorViewModelParamsAccessibilityTextHeight(android.databinding.ObservableInt FileEditorViewModelParamsAccessibilityTextHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFileEditorViewModelIsEnable(android.databinding.ObservableBoolean FileEditorViewModelIsEnable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFileEditorViewModelParamsAccessibilityText(android.databinding.ObservableInt FileEditorViewModelParamsAccessibilityText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFileEditorViewModelParamsAccessibilityMarkingSpeed(android.databinding.ObservableInt FileEditorViewModelParamsAccessibilityMarkingSpeed, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so bits set by observable callbacks during this
            // pass are kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults of 0 and false are what the views receive when the model,
        // paramsAccessibility or an observable is null.
        int fileEditorViewModelParamsAccessibilityMarkingPowerGet = 0;
        jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel fileEditorViewModel = mFileEditorViewModel;
        int fileEditorViewModelParamsAccessibilityHeightGet = 0;
        android.databinding.ObservableInt fileEditorViewModelParamsAccessibilityTextHeight = null;
        int fileEditorViewModelParamsAccessibilityTextHeightGet = 0;
        int fileEditorViewModelParamsAccessibilityTextGet = 0;
        android.databinding.ObservableBoolean fileEditorViewModelIsEnable = null;
        android.databinding.ObservableInt fileEditorViewModelParamsAccessibilityHeight = null;
        android.databinding.ObservableInt fileEditorViewModelParamsAccessibilityText = null;
        jp.co.lordarel.sketchbook2.touch.business.entities.params.ParamsAccessibility fileEditorViewModelParamsAccessibility = null;
        int fileEditorViewModelParamsAccessibilityMarkingSpeedGet = 0;
        android.databinding.ObservableInt fileEditorViewModelParamsAccessibilityMarkingSpeed = null;
        boolean fileEditorViewModelIsEnableGet = false;
        android.databinding.ObservableInt fileEditorViewModelParamsAccessibilityMarkingPower = null;

        // 0xff is the union of all eight bits, so this gate passes on any pending change.
        if ((dirtyFlags & 0xffL) != 0) {


            // 0xc8 is isEnable's bit 0x8 plus the new-model and invalidate bits.
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (fileEditorViewModel != null) {
                        // read fileEditorViewModel.isEnable
                        fileEditorViewModelIsEnable = fileEditorViewModel.isEnable;
                    }
                    // Registers the current observable in slot 3 in place of any earlier one;
                    // passing null when the model is missing only drops the old registration.
                    updateRegistration(3, fileEditorViewModelIsEnable);


                    if (fileEditorViewModelIsEnable != null) {
                        // read fileEditorViewModel.isEnable.get()
                        fileEditorViewModelIsEnableGet = fileEditorViewModelIsEnable.get();
                    }
            }
            // 0xf7 is every bit except 0x8, so paramsAccessibility is reread for any change other
            // than isEnable alone.
            if ((dirtyFlags & 0xf7L) != 0) {

                    if (fileEditorViewModel != null) {
                        // read fileEditorViewModel.paramsAccessibility
                        fileEditorViewModelParamsAccessibility = fileEditorViewModel.paramsAccessibility;
                    }


                // Worked example: after markingPower changes the flags are 0x1; this mask 0xc1
                // matches while 0xc2, 0xc4, 0xd0 and 0xe0 do not, so only markingPower is reread
                // and only its two views are updated below.
                if ((dirtyFlags & 0xc1L) != 0) {

                        if (fileEditorViewModelParamsAccessibility != null) {
                            // read fileEditorViewModel.paramsAccessibility.markingPower
                            fileEditorViewModelParamsAccessibilityMarkingPower = fileEditorViewModelParamsAccessibility.markingPower;
                        }
                        // Registers before reading, so a change after this point calls back into
                        // onFieldChange case 0.
                        updateRegistration(0, fileEditorViewModelParamsAccessibilityMarkingPower);


                        if (fileEditorViewModelParamsAccessibilityMarkingPower != null) {
                            // read fileEditorViewModel.paramsAccessibility.markingPower.get()
                            fileEditorViewModelParamsAccessibilityMarkingPowerGet = fileEditorViewModelParamsAccessibilityMarkingPower.get();
                        }
                }
                if ((dirtyFlags & 0xc2L) != 0) {

                        if (fileEditorViewModelParamsAccessibility != null) {
                            // read fileEditorViewModel.paramsAccessibility.height
                            fileEditorViewModelParamsAccessibilityHeight = fileEditorViewModelParamsAccessibility.height;
                        }
                        updateRegistration(1, fileEditorViewModelParamsAccessibilityHeight);


                        if (fileEditorViewModelParamsAccessibilityHeight != null) {
                            // read fileEditorViewModel.paramsAccessibility.height.get()
                            fileEditorViewModelParamsAccessibilityHeightGet = fileEditorViewModelParamsAccessibilityHeight.get();
                        }
                }
                if ((dirtyFlags & 0xc4L) != 0) {

                        if (fileEditorViewModelParamsAccessibility != null) {
                            // read fileEditorViewModel.paramsAccessibility.textHeight
                            fileEditorViewModelParamsAccessibilityTextHeight = fileEditorViewModelParamsAccessibility.textHeight;
                        }
                        updateRegistration(2, fileEditorViewModelParamsAccessibilityTextHeight);


                        if (fileEditorViewModelParamsAccessibilityTextHeight != null) {
                            // read fileEditorViewModel.paramsAccessibility.textHeight.get()
                            fileEditorViewModelParamsAccessibilityTextHeightGet = fileEditorViewModelParamsAccessibilityTextHeight.get();
                        }
                }
                if ((dirtyFlags & 0xd0L) != 0) {

                        if (fileEditorViewModelParamsAccessibility != null) {
                            // read fileEditorViewModel.paramsAccessibility.text
                            fileEditorViewModelParamsAccessibilityText = fileEditorViewModelParamsAccessibility.text;
                        }
                        updateRegistration(4, fileEditorViewModelParamsAccessibilityText);


                        if (fileEditorViewModelParamsAccessibilityText != null) {
                            // read fileEditorViewModel.paramsAccessibility.text.get()
                            fileEditorViewModelParamsAccessibilityTextGet = fileEditorViewModelParamsAccessibilityText.get();
                        }
                }
                if ((dirtyFlags & 0xe0L) != 0) {

                        if (fileEditorViewModelParamsAccessibility != null) {
                            // read fileEditorViewModel.paramsAccessibility.markingSpeed
                            fileEditorViewModelParamsAccessibilityMarkingSpeed = fileEditorViewModelParamsAccessibility.markingSpeed;
                        }
                        updateRegistration(5, fileEditorViewModelParamsAccessibilityMarkingSpeed);


                        if (fileEditorViewModelParamsAccessibilityMarkingSpeed != null) {
                            // read fileEditorViewModel.paramsAccessibility.markingSpeed.get()
                            fileEditorViewModelParamsAccessibilityMarkingSpeedGet = fileEditorViewModelParamsAccessibilityMarkingSpeed.get();
                        }
                }
            }
        }
        // The apply steps reuse the read masks, so each view is written only when the value it
        // depends on was reread in this pass.
        if ((dirtyFlags & 0xc1L) != 0) {

            // The row container and the force spinner get the same int;
            // FileEditorViewModel.setVisibility decides what that int does to each view.
            jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel.setVisibility(this.mboundView1, fileEditorViewModelParamsAccessibilityMarkingPowerGet);
            jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel.setVisibility(this.spinnerParamForce, fileEditorViewModelParamsAccessibilityMarkingPowerGet);
        }
        // 0xe0 is the markingSpeed bit 0x20 plus 0x40 and 0x80.
        if ((dirtyFlags & 0xe0L) != 0) {

            jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel.setVisibility(this.mboundView3, fileEditorViewModelParamsAccessibilityMarkingSpeedGet);
            jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel.setVisibility(this.spinnerParamSpeed, fileEditorViewModelParamsAccessibilityMarkingSpeedGet);
        }
        // The text bit 0x10 drives only the row at mboundView5; tboxParamText itself is not
        // changed here.
        if ((dirtyFlags & 0xd0L) != 0) {

            jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel.setVisibility(this.mboundView5, fileEditorViewModelParamsAccessibilityTextGet);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel.setVisibility(this.mboundView6, fileEditorViewModelParamsAccessibilityHeightGet);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel.setVisibility(this.mboundView8, fileEditorViewModelParamsAccessibilityTextHeightGet);
        }
        // With a null model or a null isEnable the local stays false, so the four controls are set
        // disabled.
        if ((dirtyFlags & 0xc8L) != 0) {

            this.spinnerParamForce.setEnabled(fileEditorViewModelIsEnableGet);
            this.spinnerParamSpeed.setEnabled(fileEditorViewModelIsEnableGet);
            this.tboxParamHeight.setEnabled(fileEditorViewModelIsEnableGet);
            this.tboxParamTextHeight.setEnabled(fileEditorViewModelIsEnableGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
