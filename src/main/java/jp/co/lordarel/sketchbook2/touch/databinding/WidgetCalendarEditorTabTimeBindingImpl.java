/*
 * Connects a CalendarEditorViewModel to a layout holding three buttons and an included
 * common-parts layout. Setting the model marks bit 0x1 and requests a rebind. executeBindings then
 * hands the model to the included binding and gives each button a cached listener that calls
 * addSymbolhh, addSymbolmm or addSymbolss on the model. The layout has no observable fields. The
 * included binding's invalidation, pending state, lifecycle owner and execution are forwarded from
 * this object.
 */
package jp.co.lordarel.sketchbook2.touch.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

public class WidgetCalendarEditorTabTimeBindingImpl extends WidgetCalendarEditorTabTimeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The array is sized to the six binding slots. The entry says the view at index 1
        // (mboundView1) contains the included layout, and its binding is stored in slot 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1, 
            new String[] {"widget_calendar_editor_tab_common_parts"},
            new int[] {5},
            new int[] {jp.co.lordarel.sketchbook2.touch.R.layout.widget_calendar_editor_tab_common_parts});
        sViewsWithIds = null;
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
    private OnClickListenerImpl mCalendarEditorViewModelAddSymbolhhAndroidViewViewOnClickListener;
    /**
     * The three listener fields are created on first use and reused afterwards; only the model
     * they point at changes.
     */
    private OnClickListenerImpl1 mCalendarEditorViewModelAddSymbolmmAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mCalendarEditorViewModelAddSymbolssAndroidViewViewOnClickListener;

    public WidgetCalendarEditorTabTimeBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills six slots: 0 and 1 are the layouts, 2 to 4 the buttons, and 5 the
        // included binding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private WidgetCalendarEditorTabTimeBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 because this layout registers no observable fields.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (jp.co.lordarel.sketchbook2.touch.databinding.WidgetCalendarEditorTabCommonPartsBinding) bindings[5];
        // Marks this object as the container of the included binding, so that binding's rebinds
        // run through this one.
        setContainedBinding(this.mboundView11);
        this.mboundView2 = (android.widget.Button) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.Button) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidate bit. Both masks in executeBindings are 0x3, so it has
                // the same effect as a model change.
                mDirtyFlags = 0x2L;
        }
        // The included layout is invalidated too, since its bindings are not covered by this
        // object's flags.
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
        // Pending work in the included binding counts as pending here as well.
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 4, the same id passed to notifyPropertyChanged, is accepted; other ids
        // return false.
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
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding receives the same lifecycle owner as this one.
        mboundView11.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no field was ever registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel calendarEditorViewModel = mCalendarEditorViewModel;
        OnClickListenerImpl calendarEditorViewModelAddSymbolhhAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 calendarEditorViewModelAddSymbolmmAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 calendarEditorViewModelAddSymbolssAndroidViewViewOnClickListener = null;
        if ((dirtyFlags & 0x3L) != 0) {

                // Each cached listener is created on first use and then rebound with setValue.
                // When the model is null this branch is skipped, so the three locals stay null and
                // the buttons lose their handlers.
                if (calendarEditorViewModel != null) {
                    // listeners are only created while a view model is bound
                    calendarEditorViewModelAddSymbolhhAndroidViewViewOnClickListener = ((mCalendarEditorViewModelAddSymbolhhAndroidViewViewOnClickListener == null) ? (mCalendarEditorViewModelAddSymbolhhAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mCalendarEditorViewModelAddSymbolhhAndroidViewViewOnClickListener).setValue(calendarEditorViewModel);
                    calendarEditorViewModelAddSymbolmmAndroidViewViewOnClickListener = ((mCalendarEditorViewModelAddSymbolmmAndroidViewViewOnClickListener == null) ? (mCalendarEditorViewModelAddSymbolmmAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mCalendarEditorViewModelAddSymbolmmAndroidViewViewOnClickListener).setValue(calendarEditorViewModel);
                    calendarEditorViewModelAddSymbolssAndroidViewViewOnClickListener = ((mCalendarEditorViewModelAddSymbolssAndroidViewViewOnClickListener == null) ? (mCalendarEditorViewModelAddSymbolssAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mCalendarEditorViewModelAddSymbolssAndroidViewViewOnClickListener).setValue(calendarEditorViewModel);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The model is passed to the included binding on every model change or full
            // invalidation, including a null model.
            this.mboundView11.setCalendarEditorViewModel(calendarEditorViewModel);
            this.mboundView2.setOnClickListener(calendarEditorViewModelAddSymbolhhAndroidViewViewOnClickListener);
            this.mboundView3.setOnClickListener(calendarEditorViewModelAddSymbolmmAndroidViewViewOnClickListener);
            this.mboundView4.setOnClickListener(calendarEditorViewModelAddSymbolssAndroidViewViewOnClickListener);
        }
        // Runs the included binding's pending work on every pass, even when this object's own
        // flags were zero.
        executeBindingsOn(mboundView11);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel value;
        /**
         * Returns null for a null model, so a caller that assigns the result to a button ends up
         * with no handler. The instance itself stays cached either way.
         */
        public OnClickListenerImpl setValue(jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // value is not null here, because the button only gets this object when setValue
            // returned it for a non-null model.
            this.value.addSymbolhh(view); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel value;
        /**
         * Same contract as OnClickListenerImpl.setValue; this listener forwards clicks to
         * addSymbolmm.
         */
        public OnClickListenerImpl1 setValue(jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.addSymbolmm(view); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel value;
        /**
         * Same contract again; this listener forwards clicks to addSymbolss.
         */
        public OnClickListenerImpl2 setValue(jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.addSymbolss(view); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): calendarEditorViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
