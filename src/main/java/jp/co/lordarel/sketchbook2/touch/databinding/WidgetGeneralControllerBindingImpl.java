/*
 * Maps the general controller layout onto the base binding's fields and tracks its state with a
 * single dirty flag. The static table gives each button id a slot in the array that mapBindings
 * fills. The constructor casts those slots into the base fields and then invalidates, which
 * schedules a rebind. No expression reads the view model, so executeBindings only clears the
 * flags, and setting the view model just stores the reference.
 */
package jp.co.lordarel.sketchbook2.touch.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel;

public class WidgetGeneralControllerBindingImpl extends WidgetGeneralControllerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is left for the root LinearLayout, so the eight buttons take slots 1 through 8
        // and mapBindings is asked for 9 slots in total.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_start, 1);
        sViewsWithIds.put(R.id.btn_distance, 2);
        sViewsWithIds.put(R.id.btn_origin, 3);
        sViewsWithIds.put(R.id.btn_zoom_in, 4);
        sViewsWithIds.put(R.id.btn_zoom_reset, 5);
        sViewsWithIds.put(R.id.btn_zoom_out, 6);
        sViewsWithIds.put(R.id.btn_area_move_lock, 7);
        sViewsWithIds.put(R.id.btn_help, 8);
    }

    public WidgetGeneralControllerBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private WidgetGeneralControllerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 0 means nothing is observed; the slot order here must match the
        // table above, e.g. slot 7 holds the area move lock ToggleButton.
        super(bindingComponent, root, 0
            , (android.widget.ToggleButton) bindings[7]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            );
        // Clears the binding tag that mapBindings read from the root, then setRootTag ties the
        // root view to this binding.
        this.widgetGeneralController.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only flag this binding uses; it replaces the all-ones value from the
                // field initializer.
                mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, telling the caller the variable does not belong to this
        // layout.
        if (6 == variableId) {
            setFileEditorViewModel((FileEditorViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFileEditorViewModel(FileEditorViewModel FileEditorViewModel) {
        // No dirty flag or rebind follows, since no binding expression depends on this value.
        this.mFileEditorViewModel = FileEditorViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so a pass only resets the flags, after which hasPendingBindings
            // reports false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 1 (0x2L): null
    flag mapping end*/
}
