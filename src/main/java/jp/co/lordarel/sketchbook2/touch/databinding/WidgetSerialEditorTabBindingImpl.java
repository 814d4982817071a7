/*
 * Binds the serial editor tab layout, which embeds the common parts layout as a nested binding,
 * and forwards the SerialEditorViewModel down to it. Setting the view model marks flag 0x1 and
 * schedules a rebind. executeBindings then hands the model to the nested binding and runs that
 * binding's pending work in the same pass. Invalidation, pending-work checks and the lifecycle
 * owner also reach the nested binding, so both stay in step.
 */
package jp.co.lordarel.sketchbook2.touch.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.SerialEditorViewModel;

public class WidgetSerialEditorTabBindingImpl extends WidgetSerialEditorTabBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include table is sized to the five binding slots; setIncludes says the view in slot
        // 1 contains the common parts layout, whose binding is stored in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, 
            new String[] {"widget_serial_editor_tab_common_parts"},
            new int[] {2},
            new int[] {jp.co.lordarel.sketchbook2.touch.R.layout.widget_serial_editor_tab_common_parts});
        sViewsWithIds = new SparseIntArray();
        // Slots 3 and 4 come from this id table, leaving 0 to 2 for the root, the include's
        // container and the nested binding.
        sViewsWithIds.put(R.id.serialSettingItems, 3);
        sViewsWithIds.put(R.id.btnAddSymbol, 4);
    }
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.LinearLayout mboundView1;
    private final jp.co.lordarel.sketchbook2.touch.databinding.WidgetSerialEditorTabCommonPartsBinding mboundView11;

    public WidgetSerialEditorTabBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private WidgetSerialEditorTabBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            );
        // Slots 0 and 1 are held here only to clear their binding tags; the base class does not
        // expose them.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (jp.co.lordarel.sketchbook2.touch.databinding.WidgetSerialEditorTabCommonPartsBinding) bindings[2];
        // Marks the nested binding as contained by this one, so it is driven through this
        // binding's passes.
        setContainedBinding(this.mboundView11);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 falls inside the mask 0x3 in executeBindings, so the first pass pushes the
                // view model into the nested binding even when none was set, passing null in that
                // case.
                mDirtyFlags = 0x2L;
        }
        mboundView11.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A change queued only in the nested binding still counts as pending here.
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Any other id is refused with false.
        if (9 == variableId) {
            setSerialEditorViewModel((SerialEditorViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSerialEditorViewModel(SerialEditorViewModel SerialEditorViewModel) {
        this.mSerialEditorViewModel = SerialEditorViewModel;
        synchronized(this) {
            // Uses the same lock under which executeBindings reads and clears the flags, so a
            // change made mid-pass is kept for the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The nested binding gets the same owner, so both observe under one lifecycle.
        mboundView11.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and reset under the lock and the work below uses the copy, so a
            // flag set during the pass triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SerialEditorViewModel serialEditorViewModel = mSerialEditorViewModel;
        // Example: after setSerialEditorViewModel the copy is 0x1, and 0x1 & 0x3 is nonzero, so
        // the nested binding receives the new model.
        if ((dirtyFlags & 0x3L) != 0) {
            mboundView11.setSerialEditorViewModel(serialEditorViewModel);
        }
        // Runs the nested binding's pending work now, so it is current when this pass returns.
        executeBindingsOn(mboundView11);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): serialEditorViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
