/*
 * Keeps one year item's TextView and EditText in step with its CalendarEditorYearItemViewModel.
 * Setting the view model, or a change in one of its two ObservableFields, sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings then takes the bits, re-reads and
 * re-registers only the fields whose bits are set, and pushes their values into the views. Text
 * typed into the EditText travels back through an InverseBindingListener into the code field,
 * which marks that field dirty again. Every access to mDirtyFlags after construction sits inside
 * synchronized(this).
 */
package jp.co.lordarel.sketchbook2.touch.databinding;

import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

/**
 * Binds one year item: numofYear one way to the TextView, code both ways to the EditText.
 */
public class WidgetCalendarEditorTabYearItemBindingImpl extends WidgetCalendarEditorTabYearItemBinding {

    /**
     * Both are null because the layout includes no other layouts and has no id-only views, so
     * mapBindings collects only the tagged bound views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.EditText mboundView2;
    // Inverse Binding Event Handlers
    private InverseBindingListener mboundView2androidTextAttrChanged = new InverseBindingListener() {
        // Runs on each text change of mboundView2 once executeBindings has installed the watcher.
        // The typed text is dropped when there is no view model or no code field. Otherwise
        // code.set notifies field id 0, which sets flag 0x1 in onFieldChange and schedules a
        // rebind that writes the same string back into the EditText.
        @Override
        public void onChange() {
            // Inverse of calendarEditorYearItemViewModel.code.get()
            //         is calendarEditorYearItemViewModel.code.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView2);
            // localize variables for thread safety
            // calendarEditorYearItemViewModel.code != null
            boolean calendarEditorYearItemViewModelCodeJavaLangObjectNull = false;
            // calendarEditorYearItemViewModel
            jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorYearItemViewModel calendarEditorYearItemViewModel = mCalendarEditorYearItemViewModel;
            // calendarEditorYearItemViewModel.code
            ObservableField<java.lang.String> calendarEditorYearItemViewModelCode = null;

            calendarEditorYearItemViewModelCodeJavaLangObjectNull = (calendarEditorYearItemViewModel) != (null);
            if (calendarEditorYearItemViewModelCodeJavaLangObjectNull) {

                calendarEditorYearItemViewModelCode = calendarEditorYearItemViewModel.code;

                calendarEditorYearItemViewModelCodeJavaLangObjectNull = (calendarEditorYearItemViewModelCode) != (null);
                if (calendarEditorYearItemViewModelCodeJavaLangObjectNull) {

                    calendarEditorYearItemViewModelCode.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public WidgetCalendarEditorTabYearItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers the 3 tagged views into bindings[0..2] by their binding index, and
        // the private constructor casts them by that index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private WidgetCalendarEditorTabYearItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observable fields this binding can listen to, matching local field
        // ids 0 and 1 in onFieldChange.
        super(bindingComponent, root, 2
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.EditText) bindings[2];
        this.mboundView2.setTag(null);
        // Records this binding on root so that DataBindingUtil can look it up from the view.
        setRootTag(root);
        // Forces the first full bind, which gives every view its value and installs the text
        // watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, because 0x8 alone already selects both reads in
                // executeBindings (both masks 0xd and 0xe include it) as well as the watcher step
                // gated on 0x8.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * True while any flag is set, that is, between a change and the executeBindings pass that
     * clears the flags.
     */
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
        // 5 is the id this binding accepts for the year item view model; any other id is ignored
        // and reported with false.
        if (5 == variableId) {
            setCalendarEditorYearItemViewModel((jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorYearItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCalendarEditorYearItemViewModel(@Nullable jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorYearItemViewModel CalendarEditorYearItemViewModel) {
        this.mCalendarEditorYearItemViewModel = CalendarEditorYearItemViewModel;
        synchronized(this) {
            // 0x4 falls inside both masks 0xd and 0xe, so a new view model makes the next pass
            // re-read and re-register both code and numofYear.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateRegistration: 0 for code and 1 for numofYear.
        // Any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeCalendarEditorYearItemViewModelCode((ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeCalendarEditorYearItemViewModelNumofYear((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCalendarEditorYearItemViewModelCode(ObservableField<java.lang.String> CalendarEditorYearItemViewModelCode, int fieldId) {
        // ObservableField.set notifies with field id 0, so only that case sets the flag and
        // returns true to report a change.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCalendarEditorYearItemViewModelNumofYear(ObservableField<java.lang.String> CalendarEditorYearItemViewModelNumofYear, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags in one locked step, so a change that arrives during this
            // pass sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String calendarEditorYearItemViewModelCodeGet = null;
        jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorYearItemViewModel calendarEditorYearItemViewModel = mCalendarEditorYearItemViewModel;
        ObservableField<java.lang.String> calendarEditorYearItemViewModelCode = null;
        ObservableField<java.lang.String> calendarEditorYearItemViewModelNumofYear = null;
        java.lang.String calendarEditorYearItemViewModelNumofYearGet = null;

        // 0xf covers all four flags. For example, a typed edit sets only 0x1, which passes 0xd but
        // not 0xe, so only code is re-read and only the EditText is rewritten.
        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xdL) != 0) {

                    if (calendarEditorYearItemViewModel != null) {
                        // read calendarEditorYearItemViewModel.code
                        calendarEditorYearItemViewModelCode = calendarEditorYearItemViewModel.code;
                    }
                    // Called even with null: it moves listener 0 from any previous code field to
                    // the current one, or drops it when there is none.
                    updateRegistration(0, calendarEditorYearItemViewModelCode);


                    if (calendarEditorYearItemViewModelCode != null) {
                        // read calendarEditorYearItemViewModel.code.get()
                        calendarEditorYearItemViewModelCodeGet = calendarEditorYearItemViewModelCode.get();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (calendarEditorYearItemViewModel != null) {
                        // read calendarEditorYearItemViewModel.numofYear
                        calendarEditorYearItemViewModelNumofYear = calendarEditorYearItemViewModel.numofYear;
                    }
                    updateRegistration(1, calendarEditorYearItemViewModelNumofYear);


                    if (calendarEditorYearItemViewModelNumofYear != null) {
                        // read calendarEditorYearItemViewModel.numofYear.get()
                        calendarEditorYearItemViewModelNumofYearGet = calendarEditorYearItemViewModelNumofYear.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xeL) != 0) {

            // Receives null when the view model or its numofYear is missing, which leaves the
            // TextView empty.
            TextViewBindingAdapter.setText(this.mboundView1, calendarEditorYearItemViewModelNumofYearGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            TextViewBindingAdapter.setText(this.mboundView2, calendarEditorYearItemViewModelCodeGet);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Runs only on the 0x8 pass that follows invalidateAll, so the watcher is attached
            // once per invalidation and not on every change.
            TextViewBindingAdapter.setTextWatcher(this.mboundView2, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, mboundView2androidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): calendarEditorYearItemViewModel.code
        flag 1 (0x2L): calendarEditorYearItemViewModel.numofYear
        flag 2 (0x4L): calendarEditorYearItemViewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
