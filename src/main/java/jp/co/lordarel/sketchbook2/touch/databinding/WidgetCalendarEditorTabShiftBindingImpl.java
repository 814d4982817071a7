/*
 * Connects the shift tab to a CalendarEditorViewModel. numofEnabledShifts drives the spinner's
 * selected position, and spinner selections are written back to it. The S button forwards clicks
 * to addSymbolS, and the included common-parts binding receives the same model. The ObservableInt
 * is registered as local field 0, so its changes set bit 0x1 through onFieldChange; a new model
 * sets 0x2 and a full invalidate sets 0x4. executeBindings takes and clears these bits under the
 * lock, applies only the outputs whose masks match, then flushes the include's pending bindings.
 */
package jp.co.lordarel.sketchbook2.touch.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.AdapterViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import jp.co.lordarel.sketchbook2.touch.R;

/**
 * Binds the shift tab: numofEnabledShifts both ways to the spinner's selected position, the S
 * button to addSymbolS, and the view model into the included common parts.
 */
public class WidgetCalendarEditorTabShiftBindingImpl extends WidgetCalendarEditorTabShiftBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six slots: 0 the root, 1 the container of the common-parts include, 2 the spinner, 3 the
        // S button, 4 the included binding and 5 the shift table found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1, 
            new String[] {"widget_calendar_editor_tab_common_parts"},
            new int[] {4},
            new int[] {R.layout.widget_calendar_editor_tab_common_parts});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.shiftTable, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final jp.co.lordarel.sketchbook2.touch.databinding.WidgetCalendarEditorTabCommonPartsBinding mboundView11;
    @NonNull
    private final android.widget.Button mboundView3;
    // listeners
    private OnClickListenerImpl mCalendarEditorViewModelAddSymbolSAndroidViewViewOnClickListener;
    // Inverse Binding Event Handlers
    private InverseBindingListener numofEnabledShiftsandroidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of calendarEditorViewModel.numofEnabledShifts.get()
            //         is calendarEditorViewModel.numofEnabledShifts.set((int) callbackArg_0)
            int callbackArg_0 = numofEnabledShifts.getSelectedItemPosition();
            // localize variables for thread safety
            // calendarEditorViewModel.numofEnabledShifts != null
            boolean calendarEditorViewModelNumofEnabledShiftsJavaLangObjectNull = false;
            // calendarEditorViewModel
            jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel calendarEditorViewModel = mCalendarEditorViewModel;
            // calendarEditorViewModel.numofEnabledShifts
            ObservableInt calendarEditorViewModelNumofEnabledShifts = null;

            // A null model or a null numofEnabledShifts drops the selection. Otherwise set fires a
            // change that comes back as bit 0x1 and pushes the same position onto the spinner
            // again.
            calendarEditorViewModelNumofEnabledShiftsJavaLangObjectNull = (calendarEditorViewModel) != (null);
            if (calendarEditorViewModelNumofEnabledShiftsJavaLangObjectNull) {

                calendarEditorViewModelNumofEnabledShifts = calendarEditorViewModel.numofEnabledShifts;

                calendarEditorViewModelNumofEnabledShiftsJavaLangObjectNull = (calendarEditorViewModelNumofEnabledShifts) != (null);
                if (calendarEditorViewModelNumofEnabledShiftsJavaLangObjectNull) {

                    calendarEditorViewModelNumofEnabledShifts.set(((int) (callbackArg_0)));
                }
            }
        }
    };

    public WidgetCalendarEditorTabShiftBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One walk of the view tree fills all six slots; the spinner (slot 2) and the table (slot
        // 5) go to the base-class fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private WidgetCalendarEditorTabShiftBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: slot 0 observes calendarEditorViewModel.numofEnabledShifts.
        super(bindingComponent, root, 1
            , (android.widget.Spinner) bindings[2]
            , (android.widget.TableLayout) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (jp.co.lordarel.sketchbook2.touch.databinding.WidgetCalendarEditorTabCommonPartsBinding) bindings[4];
        setContainedBinding(this.mboundView11);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        // The spinner is a base-class field, so its binding tag is cleared through that field.
        this.numofEnabledShifts.setTag(null);
        setRootTag(root);
        // Runs after every field is assigned; the all-ones initial flags become 0x4.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit. It is the only bit that installs the spinner's
                // item-selected listener, and it is part of both other masks.
                mDirtyFlags = 0x4L;
        }
        // The include's flags are separate and need their own invalidate.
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
        // Pending work in the include counts too, because executeBindings flushes it.
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 4 maps to the view model here, as in the month tab; any other id returns false.
        if (4 == variableId) {
            setCalendarEditorViewModel((jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCalendarEditorViewModel(@Nullable jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel CalendarEditorViewModel) {
        this.mCalendarEditorViewModel = CalendarEditorViewModel;
        synchronized(this) {
            // 0x2 is in both the 0x7 and 0x6 masks, so a new model refreshes the spinner, the
            // button and the include.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the include shares this binding's lifecycle owner.
        mboundView11.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only local field; any other id reports no change.
                return onChangeCalendarEditorViewModelNumofEnabledShifts((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCalendarEditorViewModelNumofEnabledShifts(ObservableInt CalendarEditorViewModelNumofEnabledShifts, int fieldId) {
        // ObservableInt reports a value change with field id 0. That sets 0x1, and returning true
        // asks for a rebind.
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
            // Reading and clearing under the lock means a change made during this pass sets new
            // bits instead of being lost.
            mDirtyFlags = 0;
        }
        int calendarEditorViewModelNumofEnabledShiftsGet = 0;
        jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel calendarEditorViewModel = mCalendarEditorViewModel;
        ObservableInt calendarEditorViewModelNumofEnabledShifts = null;
        OnClickListenerImpl calendarEditorViewModelAddSymbolSAndroidViewViewOnClickListener = null;

        // 0x7 matches any bit, so the spinner value is re-read on every pass that has work. For
        // example, a spinner change alone gives 0x1: that passes 0x7 but not 0x6, so only the
        // selection is pushed back.
        if ((dirtyFlags & 0x7L) != 0) {


                if (calendarEditorViewModel != null) {
                    // read calendarEditorViewModel.numofEnabledShifts
                    calendarEditorViewModelNumofEnabledShifts = calendarEditorViewModel.numofEnabledShifts;
                }
                // Re-registers slot 0 on the current field. A null model registers null, which
                // drops the listener on any earlier field.
                updateRegistration(0, calendarEditorViewModelNumofEnabledShifts);


                // With no model or field the value stays 0, so the spinner is moved to the first
                // position.
                if (calendarEditorViewModelNumofEnabledShifts != null) {
                    // read calendarEditorViewModel.numofEnabledShifts.get()
                    calendarEditorViewModelNumofEnabledShiftsGet = calendarEditorViewModelNumofEnabledShifts.get();
                }
            // 0x6 is model replaced (0x2) or full refresh (0x4); a change in numofEnabledShifts
            // alone leaves the listener and the include as they are.
            if ((dirtyFlags & 0x6L) != 0) {

                    if (calendarEditorViewModel != null) {
                        // read calendarEditorViewModel::addSymbolS
                        calendarEditorViewModelAddSymbolSAndroidViewViewOnClickListener = (((mCalendarEditorViewModelAddSymbolSAndroidViewViewOnClickListener == null) ? (mCalendarEditorViewModelAddSymbolSAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mCalendarEditorViewModelAddSymbolSAndroidViewViewOnClickListener).setValue(calendarEditorViewModel));
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {

            this.mboundView11.setCalendarEditorViewModel(calendarEditorViewModel);
            // With a null model the listener is null, which clears the button's click handling.
            this.mboundView3.setOnClickListener(calendarEditorViewModelAddSymbolSAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Also runs right after the inverse listener has stored a selection, setting the same
            // position back.
            AdapterViewBindingAdapter.setSelectedItemPosition(this.numofEnabledShifts, calendarEditorViewModelNumofEnabledShiftsGet);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The null callbacks leave the inverse listener as the only reaction to selection
            // changes.
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.numofEnabledShifts, (AdapterViewBindingAdapter.OnItemSelected)null, (AdapterViewBindingAdapter.OnNothingSelected)null, numofEnabledShiftsandroidSelectedItemPositionAttrChanged);
        }
        // Flushes the include in this same pass, after it has received the current model.
        executeBindingsOn(mboundView11);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel value;
        public OnClickListenerImpl setValue(jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel value) {
            this.value = value;
            // Returns null for a null model, so the button's listener is removed instead of
            // pointing at nothing.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view on to addSymbolS.
            this.value.addSymbolS(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): calendarEditorViewModel.numofEnabledShifts
        flag 1 (0x2L): calendarEditorViewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
