/*
 * Wires the year tab of a calendar editor to a CalendarEditorViewModel. The constructor takes the
 * views that mapBindings found, setCalendarEditorViewModel stores the model and raises a dirty
 * bit, and executeBindings later hands the model to an included common-parts binding and attaches
 * three click listeners to the buttons. Two dirty bits are shared under the object's lock: 0x1 for
 * a new model and 0x2 for invalidateAll, and every apply step tests them together with mask 0x3.
 * The included binding's pending work is folded into hasPendingBindings, invalidateAll,
 * setLifecycleOwner and executeBindings, so callers only deal with this object.
 */
package jp.co.lordarel.sketchbook2.touch.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import jp.co.lordarel.sketchbook2.touch.R;

public class WidgetCalendarEditorTabYearBindingImpl extends WidgetCalendarEditorTabYearBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eight slots in the bindings array: slots 0 to 4 are the tagged views, slot 5 receives
        // the included binding, and slots 6 and 7 hold the two year lists looked up by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // The common-parts layout is included inside the view at slot 1, and its binding object
        // lands in slot 5, which the constructor casts to
        // WidgetCalendarEditorTabCommonPartsBinding.
        sIncludes.setIncludes(1, 
            new String[] {"widget_calendar_editor_tab_common_parts"},
            new int[] {5},
            new int[] {R.layout.widget_calendar_editor_tab_common_parts});
        // Views with ids but no bound expressions; their slot numbers 6 and 7 must match the
        // indices the private constructor passes to the superclass.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.yearList0to4, 6);
        sViewsWithIds.put(R.id.yearList5to9, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final jp.co.lordarel.sketchbook2.touch.databinding.WidgetCalendarEditorTabCommonPartsBinding mboundView11;
    @NonNull
    private final android.widget.Button mboundView2;
    @NonNull
    private final android.widget.Button mboundView3;
    @NonNull
    private final android.widget.Button mboundView4;
    // listeners
    private OnClickListenerImpl mCalendarEditorViewModelAddSymbolYYYYAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mCalendarEditorViewModelAddSymbolYAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mCalendarEditorViewModelAddSymbolYYAndroidViewViewOnClickListener;

    public WidgetCalendarEditorTabYearBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    /**
     * The local field count of 0 passed to super means no observable fields are registered, which
     * is why onFieldChange always returns false.
     */
    private WidgetCalendarEditorTabYearBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the lookup tag once the view is held in its field; the same step is repeated for
        // each tagged view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (jp.co.lordarel.sketchbook2.touch.databinding.WidgetCalendarEditorTabCommonPartsBinding) bindings[5];
        // Registers the included binding as a child of this one, so its rebind requests go through
        // this binding.
        setContainedBinding(this.mboundView11);
        this.mboundView2 = (android.widget.Button) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.Button) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Starts the first bind pass; mDirtyFlags, initialised to all ones, is reset here to just
        // 0x2.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Marks the included binding fully dirty as well, so a full refresh reaches both layouts.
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
        // True if either this binding or the included one has work queued, e.g. flags of 0 here
        // but a pending change in the included layout still gives true.
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 4 is handled, the same id the setter reports through
        // notifyPropertyChanged; any other id returns false and leaves the binding unchanged.
        if (4 == variableId) {
            setCalendarEditorViewModel((jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCalendarEditorViewModel(@Nullable jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel CalendarEditorViewModel) {
        this.mCalendarEditorViewModel = CalendarEditorViewModel;
        synchronized(this) {
            // Sets bit 0x1 under the lock before asking for a rebind, so the next executeBindings
            // sees the new model; the value itself is applied later, not here.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setLifecycleOwner(@Nullable android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included layout observes the same lifecycle owner.
        mboundView11.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step, so a setter that runs during this pass
        // sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel calendarEditorViewModel = mCalendarEditorViewModel;
        OnClickListenerImpl calendarEditorViewModelAddSymbolYYYYAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 calendarEditorViewModelAddSymbolYAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 calendarEditorViewModelAddSymbolYYAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // Each listener is created once, cached in its field and re-pointed at the current
                // model by setValue; with a null model none is built, the three locals stay null
                // and the buttons below lose their click handlers.
                if (calendarEditorViewModel != null) {
                    // read calendarEditorViewModel::addSymbolYYYY
                    calendarEditorViewModelAddSymbolYYYYAndroidViewViewOnClickListener = (((mCalendarEditorViewModelAddSymbolYYYYAndroidViewViewOnClickListener == null) ? (mCalendarEditorViewModelAddSymbolYYYYAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mCalendarEditorViewModelAddSymbolYYYYAndroidViewViewOnClickListener).setValue(calendarEditorViewModel));
                    // read calendarEditorViewModel::addSymbolY
                    calendarEditorViewModelAddSymbolYAndroidViewViewOnClickListener = (((mCalendarEditorViewModelAddSymbolYAndroidViewViewOnClickListener == null) ? (mCalendarEditorViewModelAddSymbolYAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mCalendarEditorViewModelAddSymbolYAndroidViewViewOnClickListener).setValue(calendarEditorViewModel));
                    // read calendarEditorViewModel::addSymbolYY
                    calendarEditorViewModelAddSymbolYYAndroidViewViewOnClickListener = (((mCalendarEditorViewModelAddSymbolYYAndroidViewViewOnClickListener == null) ? (mCalendarEditorViewModelAddSymbolYYAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mCalendarEditorViewModelAddSymbolYYAndroidViewViewOnClickListener).setValue(calendarEditorViewModel));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Passes the model, even when null, on to the included binding whenever either bit is
            // set.
            this.mboundView11.setCalendarEditorViewModel(calendarEditorViewModel);
            this.mboundView2.setOnClickListener(calendarEditorViewModelAddSymbolYYYYAndroidViewViewOnClickListener);
            // Buttons map as mboundView2 to addSymbolYYYY, mboundView3 to addSymbolYY and
            // mboundView4 to addSymbolY.
            this.mboundView3.setOnClickListener(calendarEditorViewModelAddSymbolYYAndroidViewViewOnClickListener);
            this.mboundView4.setOnClickListener(calendarEditorViewModelAddSymbolYAndroidViewViewOnClickListener);
        }
        // Runs the included binding's pending bindings on every pass, whether or not this
        // binding's own bits were set.
        executeBindingsOn(mboundView11);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel value;
        /**
         * Returns this listener for a non-null model and null otherwise, so the caller can hand
         * the result straight to setOnClickListener.
         */
        public OnClickListenerImpl setValue(jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to the model's addSymbolYYYY; the next two listener classes
            // follow the same pattern, calling addSymbolY and addSymbolYY.
            this.value.addSymbolYYYY(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel value;
        public OnClickListenerImpl1 setValue(jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.addSymbolY(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel value;
        public OnClickListenerImpl2 setValue(jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.addSymbolYY(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
