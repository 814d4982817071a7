/*
 * Builds the day tab binding by mapping the inflated views into twelve slots and passing the six
 * rows to the base class. Each rebind wraps the current CalendarEditorViewModel in three reused
 * click listeners. Setting the view model sets flag 0x1 and invalidateAll sets 0x2. Either one
 * makes executeBindings pass the model to the included common-parts binding and reset the button
 * listeners. Invalidation, pending checks, lifecycle owner and execution are each forwarded to
 * that included binding.
 */
package jp.co.lordarel.sketchbook2.touch.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import jp.co.lordarel.sketchbook2.touch.R;

/**
 * Binds the day tab: three buttons that call add-symbol methods on CalendarEditorViewModel, plus
 * an included common-parts layout that receives the same view model.
 */
public class WidgetCalendarEditorTabDayBindingImpl extends WidgetCalendarEditorTabDayBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 12 slots: 0 is the root, 1 the container of the common-parts include, 2, 3, 4 the
        // symbol buttons, 5 the included binding and 6 to 11 the item rows found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // Slot 1 holds an include of the common-parts layout whose binding goes into slot 5;
        // mapBindings uses this to build the nested binding.
        sIncludes.setIncludes(1, 
            new String[] {"widget_calendar_editor_tab_common_parts"},
            new int[] {5},
            new int[] {R.layout.widget_calendar_editor_tab_common_parts});
        // Maps view ids to slots so mapBindings can find the rows, which carry no binding
        // expressions; these ids must exist in the layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dayList1to5, 6);
        sViewsWithIds.put(R.id.dayList6to10, 7);
        sViewsWithIds.put(R.id.dayList11to15, 8);
        sViewsWithIds.put(R.id.dayList16to20, 9);
        sViewsWithIds.put(R.id.dayList21to25, 10);
        sViewsWithIds.put(R.id.dayList26to31, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * Slot 5 is the nested common-parts binding, not a view.
     */
    @NonNull
    private final jp.co.lordarel.sketchbook2.touch.databinding.WidgetCalendarEditorTabCommonPartsBinding mboundView11;
    @NonNull
    private final android.widget.Button mboundView2;
    @NonNull
    private final android.widget.Button mboundView3;
    @NonNull
    private final android.widget.Button mboundView4;
    // listeners
    private OnClickListenerImpl mCalendarEditorViewModelAddSymbolDDAndroidViewViewOnClickListener;
    /**
     * The listeners are created the first time a non-null model is bound and reused afterwards;
     * later passes only change their target.
     */
    private OnClickListenerImpl1 mCalendarEditorViewModelAddSymbolDAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mCalendarEditorViewModelAddSymbolJJJAndroidViewViewOnClickListener;

    /**
     * mapBindings walks the view tree once and fills a 12-element array using the tables above.
     */
    public WidgetCalendarEditorTabDayBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast to its view type, so the casts must match the layout or construction
     * throws ClassCastException.
     */
    private WidgetCalendarEditorTabDayBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The item rows are handed to the base class in its field order (by name).
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the tag removes the binding marker that mapBindings used to find this view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (jp.co.lordarel.sketchbook2.touch.databinding.WidgetCalendarEditorTabCommonPartsBinding) bindings[5];
        // Registers the included binding as contained in this one.
        setContainedBinding(this.mboundView11);
        this.mboundView2 = (android.widget.Button) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.Button) bindings[4];
        this.mboundView4.setTag(null);
        // setRootTag lets a later lookup on the root return this instance; invalidateAll then
        // schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 instead of OR-ing is enough, because executeBindings tests 0x3 and
                // 0x2 alone triggers every step.
                mDirtyFlags = 0x2L;
        }
        // A full rebind here also forces a full rebind of the common-parts layout.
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
        // Pending work in the included layout counts as pending here.
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 4 is the id this class pairs with setCalendarEditorViewModel and passes to
        // notifyPropertyChanged. Any other id returns false, so the caller can tell the variable
        // is not part of this layout.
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
            // Flag 0x1 marks a new model; notifyPropertyChanged tells observers of this binding,
            // and requestRebind schedules executeBindings instead of running it now.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the common-parts layout observes with the same owner.
        mboundView11.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so only setting the model or
        // invalidating can dirty this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and cleared under the lock, so a change that arrives during the pass sets
        // new bits and gets its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel calendarEditorViewModel = mCalendarEditorViewModel;
        OnClickListenerImpl calendarEditorViewModelAddSymbolDDAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 calendarEditorViewModelAddSymbolDAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 calendarEditorViewModelAddSymbolJJJAndroidViewViewOnClickListener = null;

        // 0x3 covers a new model (0x1) and a full invalidate (0x2). For example, after
        // invalidateAll the flags are 0x2, 0x2 & 0x3 = 0x2, so the listeners are rebuilt.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null model the three locals stay null, so the buttons below get null
                // listeners and clicks do nothing.
                if (calendarEditorViewModel != null) {
                    // read calendarEditorViewModel::addSymbolDD
                    calendarEditorViewModelAddSymbolDDAndroidViewViewOnClickListener = (((mCalendarEditorViewModelAddSymbolDDAndroidViewViewOnClickListener == null) ? (mCalendarEditorViewModelAddSymbolDDAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mCalendarEditorViewModelAddSymbolDDAndroidViewViewOnClickListener).setValue(calendarEditorViewModel));
                    // read calendarEditorViewModel::addSymbolD
                    calendarEditorViewModelAddSymbolDAndroidViewViewOnClickListener = (((mCalendarEditorViewModelAddSymbolDAndroidViewViewOnClickListener == null) ? (mCalendarEditorViewModelAddSymbolDAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mCalendarEditorViewModelAddSymbolDAndroidViewViewOnClickListener).setValue(calendarEditorViewModel));
                    // read calendarEditorViewModel::addSymbolJJJ
                    calendarEditorViewModelAddSymbolJJJAndroidViewViewOnClickListener = (((mCalendarEditorViewModelAddSymbolJJJAndroidViewViewOnClickListener == null) ? (mCalendarEditorViewModelAddSymbolJJJAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mCalendarEditorViewModelAddSymbolJJJAndroidViewViewOnClickListener).setValue(calendarEditorViewModel));
                }
        }
        // The same model, null included, goes to the common-parts layout before the button
        // listeners are set.
        if ((dirtyFlags & 0x3L) != 0) {

            this.mboundView11.setCalendarEditorViewModel(calendarEditorViewModel);
            this.mboundView2.setOnClickListener(calendarEditorViewModelAddSymbolDDAndroidViewViewOnClickListener);
            this.mboundView3.setOnClickListener(calendarEditorViewModelAddSymbolDAndroidViewViewOnClickListener);
            this.mboundView4.setOnClickListener(calendarEditorViewModelAddSymbolJJJAndroidViewViewOnClickListener);
        }
        // Runs the nested binding's pending work now, inside this pass.
        executeBindingsOn(mboundView11);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel value;
        /**
         * Returns null for a null model so the result can go straight to setOnClickListener; the
         * stored value is the model the click calls into.
         */
        public OnClickListenerImpl setValue(jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null here because setValue is only called with a non-null model before
            // the listener is installed.
            this.value.addSymbolDD(arg0); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, routed to addSymbolD.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel value;
        public OnClickListenerImpl1 setValue(jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.addSymbolD(arg0); 
        }
    }
    /**
     * Same pattern, routed to addSymbolJJJ.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel value;
        public OnClickListenerImpl2 setValue(jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.addSymbolJJJ(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): calendarEditorViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
