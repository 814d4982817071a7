/*
 * Binds a CalendarEditorViewModel to a layout of a root LinearLayout, an EditText, two Buttons and
 * an ImageButton. A dirty mask records what has changed: a new view model, a change in its
 * simbolsOfCalendar observable, or the first full pass. Setters and change callbacks only set bits
 * and ask for a rebind. executeBindings later takes the mask and pushes values to the views for
 * each bit that is set. Text typed in the EditText goes back through an inverse listener that
 * writes it into the observable.
 */
package jp.co.lordarel.sketchbook2.touch.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel;

/**
 * Binds CalendarEditorViewModel to the text field and two buttons. simbolsOfCalendar is two-way on
 * the EditText, close is on slot 2 and ok is on slot 3.
 */
public class WidgetCalendarEditorTabCommonPartsBindingImpl extends WidgetCalendarEditorTabCommonPartsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only clearSimbolsOfCalendar is looked up by id. Slots 1 to 3 are views tagged for binding
        // in the layout, and slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.clearSimbolsOfCalendar, 4);
    }
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.Button mboundView2;
    private final android.widget.Button mboundView3;
    /**
     * Both listener objects are created the first time they are needed and then reused. On each
     * rebind, setValue points them at the current view model.
     */
    private OnClickListenerImpl mCalendarEditorViewModelOkAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mCalendarEditorViewModelCloseAndroidViewViewOnClickListener;

    public WidgetCalendarEditorTabCommonPartsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills five slots, 0 to 4, from the tagged views and the id table. The
        // private constructor casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private WidgetCalendarEditorTabCommonPartsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 gives one observable slot, index 0, used for simbolsOfCalendar.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.EditText) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.Button) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        this.simbolsOfCalendar.setTag(null);
        setRootTag(root);
        // invalidateAll marks the first full pass, so the first executeBindings sets the text,
        // both listeners and the text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 stands for the first pass. Assigning it clears the other bits, but
                // nothing is lost: every branch in executeBindings also runs for 0x4.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the all-ones starting value, means a rebind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 4 is the variable that setCalendarEditorViewModel announces through
        // notifyPropertyChanged. Any other id is reported as not handled by returning false.
        if (4 == variableId) {
            setCalendarEditorViewModel((CalendarEditorViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCalendarEditorViewModel(CalendarEditorViewModel CalendarEditorViewModel) {
        this.mCalendarEditorViewModel = CalendarEditorViewModel;
        synchronized(this) {
            // Bit 0x2 makes the next pass re-read the text and rebuild both click listeners.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 is the only observable slot. executeBindings registers it for
            // simbolsOfCalendar.
            case 0 :
                return onChangeCalendarEditorViewModelSimbolsOfCalendar((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCalendarEditorViewModelSimbolsOfCalendar(ObservableField<java.lang.String> CalendarEditorViewModelSimbolsOfCalendar, int fieldId) {
        // Only a notice with field id 0 marks the text dirty. Any other field id returns false and
        // leaves the mask as it is.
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
        // The mask is read and zeroed in one locked step. A change that arrives while the views
        // are being updated therefore sets a fresh bit and gets its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String calendarEditorViewModelSimbolsOfCalendarGet = null;
        jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel calendarEditorViewModel = mCalendarEditorViewModel;
        ObservableField<java.lang.String> calendarEditorViewModelSimbolsOfCalendar = null;
        android.view.View.OnClickListener calendarEditorViewModelOkAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener calendarEditorViewModelCloseAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x7L) != 0) {

                if (calendarEditorViewModel != null) {
                    // read calendarEditorViewModel.simbolsOfCalendar
                    calendarEditorViewModelSimbolsOfCalendar = calendarEditorViewModel.simbolsOfCalendar;
                }
                // This runs even when the observable is null. Slot 0 then moves to the new
                // observable, or drops the old one when the view model or its field is gone.
                // Without this step, changes in a newly set observable would not reach
                // onFieldChange.
                updateRegistration(0, calendarEditorViewModelSimbolsOfCalendar);

                if (calendarEditorViewModelSimbolsOfCalendar != null) {
                    // read calendarEditorViewModel.simbolsOfCalendar.get()
                    calendarEditorViewModelSimbolsOfCalendarGet = calendarEditorViewModelSimbolsOfCalendar.get();
                }
        }
        // The listeners depend only on the view model, so a text-only change skips this block. For
        // example, with mask 0x1, 0x1 & 0x6 is 0, while 0x1 & 0x7 is still nonzero and the text is
        // re-read.
        if ((dirtyFlags & 0x6L) != 0) {

                // With a null view model, both listeners stay null and the buttons lose their
                // click handlers.
                if (calendarEditorViewModel != null) {
                    // read (calendarEditorViewModel)::ok
                    calendarEditorViewModelOkAndroidViewViewOnClickListener = (((mCalendarEditorViewModelOkAndroidViewViewOnClickListener == null) ? (mCalendarEditorViewModelOkAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mCalendarEditorViewModelOkAndroidViewViewOnClickListener).setValue(calendarEditorViewModel));
                    // read (calendarEditorViewModel)::close
                    calendarEditorViewModelCloseAndroidViewViewOnClickListener = (((mCalendarEditorViewModelCloseAndroidViewViewOnClickListener == null) ? (mCalendarEditorViewModelCloseAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mCalendarEditorViewModelCloseAndroidViewViewOnClickListener).setValue(calendarEditorViewModel));
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Slot 2 gets close and slot 3 gets ok, matching the two listener classes below.
            this.mboundView2.setOnClickListener(calendarEditorViewModelCloseAndroidViewViewOnClickListener);
            this.mboundView3.setOnClickListener(calendarEditorViewModelOkAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindingAdapter.setText(this.simbolsOfCalendar, calendarEditorViewModelSimbolsOfCalendarGet);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The watcher is added only on the first pass (bit 0x4). It carries the inverse
            // listener that copies typed text back into the view model.
            TextViewBindingAdapter.setTextWatcher(this.simbolsOfCalendar, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, simbolsOfCalendarandroidTextAttrChanged);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private CalendarEditorViewModel value;
        public OnClickListenerImpl setValue(CalendarEditorViewModel value) {
            this.value = value;
            // Returning null for a null view model means a button never gets a listener without a
            // view model behind it.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is set here, because executeBindings installs this listener only after
            // setValue has received a view model.
            this.value.ok(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private CalendarEditorViewModel value;
        public OnClickListenerImpl1 setValue(CalendarEditorViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Works the same way as OnClickListenerImpl, but calls close on the view model.
            this.value.close(arg0); 
        }
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener simbolsOfCalendarandroidTextAttrChanged = new InverseBindingListener() {
        // Runs on every text edit and writes the typed text back into simbolsOfCalendar.
        @Override
        public void onChange() {
            // Inverse of calendarEditorViewModel.simbolsOfCalendar.get()
            //         is calendarEditorViewModel.simbolsOfCalendar.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(simbolsOfCalendar);
            // calendarEditorViewModel.simbolsOfCalendar != null
            boolean calendarEditorViewModelSimbolsOfCalendarJavaLangObjectNull = false;
            // calendarEditorViewModel.simbolsOfCalendar
            ObservableField<java.lang.String> calendarEditorViewModelSimbolsOfCalendar = null;
            // calendarEditorViewModel
            CalendarEditorViewModel calendarEditorViewModel = mCalendarEditorViewModel;

            // Each step of the chain is checked for null. If the view model or its field is
            // missing, the typed text is dropped and nothing is written.
            calendarEditorViewModelSimbolsOfCalendarJavaLangObjectNull = (calendarEditorViewModel) != (null);
            if (calendarEditorViewModelSimbolsOfCalendarJavaLangObjectNull) {

                calendarEditorViewModelSimbolsOfCalendar = calendarEditorViewModel.simbolsOfCalendar;

                calendarEditorViewModelSimbolsOfCalendarJavaLangObjectNull = (calendarEditorViewModelSimbolsOfCalendar) != (null);
                if (calendarEditorViewModelSimbolsOfCalendarJavaLangObjectNull) {

                    // Setting the observable reaches onFieldChange through slot 0 and sets bit
                    // 0x1, so the next pass re-reads this same text into the EditText.
                    calendarEditorViewModelSimbolsOfCalendar.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): calendarEditorViewModel.simbolsOfCalendar
        flag 1 (0x2L): calendarEditorViewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
