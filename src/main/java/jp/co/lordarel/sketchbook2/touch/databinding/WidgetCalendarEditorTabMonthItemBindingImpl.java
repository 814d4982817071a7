/*
 * Keeps one month item's views in sync with its CalendarEditorMonthItemViewModel. numofMonth flows
 * into the TextView, and code flows into the EditText. An inverse listener writes edits in the
 * EditText back into code. Both ObservableFields are registered as local fields 0 and 1, so their
 * changes reach onFieldChange and set flag bits; replacing the model or invalidating sets other
 * bits. executeBindings takes and clears the flags under the lock, re-reads only the values whose
 * masks match, and installs the text watcher only on a full invalidate.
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
 * Binds one month item: numofMonth one way to the TextView, code both ways to the EditText.
 */
public class WidgetCalendarEditorTabMonthItemBindingImpl extends WidgetCalendarEditorTabMonthItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No includes and no views located only by id: every bound view is found by its binding
        // tag.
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
        @Override
        public void onChange() {
            // Inverse of calendarEditorMonthItemViewModel.code.get()
            //         is calendarEditorMonthItemViewModel.code.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView2);
            // localize variables for thread safety
            // calendarEditorMonthItemViewModel.code != null
            boolean calendarEditorMonthItemViewModelCodeJavaLangObjectNull = false;
            // calendarEditorMonthItemViewModel
            jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorMonthItemViewModel calendarEditorMonthItemViewModel = mCalendarEditorMonthItemViewModel;
            // calendarEditorMonthItemViewModel.code
            ObservableField<java.lang.String> calendarEditorMonthItemViewModelCode = null;

            // A null model or a null code field silently drops the edit. Otherwise set fires a
            // change that sets bit 0x1, and the next rebind writes the same string back into the
            // EditText.
            calendarEditorMonthItemViewModelCodeJavaLangObjectNull = (calendarEditorMonthItemViewModel) != (null);
            if (calendarEditorMonthItemViewModelCodeJavaLangObjectNull) {

                calendarEditorMonthItemViewModelCode = calendarEditorMonthItemViewModel.code;

                calendarEditorMonthItemViewModelCodeJavaLangObjectNull = (calendarEditorMonthItemViewModelCode) != (null);
                if (calendarEditorMonthItemViewModelCodeJavaLangObjectNull) {

                    calendarEditorMonthItemViewModelCode.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public WidgetCalendarEditorTabMonthItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 is the root, 1 the TextView and 2 the EditText, all found by binding
        // tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private WidgetCalendarEditorTabMonthItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: slot 0 watches code and slot 1 watches numofMonth, matching the
        // updateRegistration calls.
        super(bindingComponent, root, 2
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.EditText) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Runs after every view field is assigned and replaces the all-ones initial flags with
        // 0x8.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-refresh bit; it is part of both text masks and is the only bit
                // that reinstalls the text watcher.
                mDirtyFlags = 0x8L;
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
        // Only variable id 2 maps to the item model; any other id returns false.
        if (2 == variableId) {
            setCalendarEditorMonthItemViewModel((jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorMonthItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCalendarEditorMonthItemViewModel(@Nullable jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorMonthItemViewModel CalendarEditorMonthItemViewModel) {
        this.mCalendarEditorMonthItemViewModel = CalendarEditorMonthItemViewModel;
        synchronized(this) {
            // 0x4 is in both the 0xd and 0xe masks, so a new model refreshes both the month text
            // and the code.
            mDirtyFlags |= 0x4L;
        }
        // Uses the same id that setVariable accepts.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids match the updateRegistration calls in executeBindings; an unknown id reports no
        // change.
        switch (localFieldId) {
            case 0 :
                return onChangeCalendarEditorMonthItemViewModelCode((ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeCalendarEditorMonthItemViewModelNumofMonth((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCalendarEditorMonthItemViewModelCode(ObservableField<java.lang.String> CalendarEditorMonthItemViewModelCode, int fieldId) {
        // ObservableField reports a value change with field id 0. Only then is bit 0x1 set, and
        // returning true asks for a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCalendarEditorMonthItemViewModelNumofMonth(ObservableField<java.lang.String> CalendarEditorMonthItemViewModelNumofMonth, int fieldId) {
        // Same rule for numofMonth, setting bit 0x2.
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
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock means a change made while this pass runs sets fresh bits for
            // the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String calendarEditorMonthItemViewModelCodeGet = null;
        jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorMonthItemViewModel calendarEditorMonthItemViewModel = mCalendarEditorMonthItemViewModel;
        ObservableField<java.lang.String> calendarEditorMonthItemViewModelCode = null;
        ObservableField<java.lang.String> calendarEditorMonthItemViewModelNumofMonth = null;
        java.lang.String calendarEditorMonthItemViewModelNumofMonthGet = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd = 0x1 | 0x4 | 0x8: code changed, model replaced, or full refresh. For example, a
            // change to numofMonth alone gives 0x2, and 0x2 & 0xd is 0, so the EditText is left
            // untouched.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (calendarEditorMonthItemViewModel != null) {
                        // read calendarEditorMonthItemViewModel.code
                        calendarEditorMonthItemViewModelCode = calendarEditorMonthItemViewModel.code;
                    }
                    // Re-registers slot 0 on the current code field. With a null model it
                    // registers null, which drops the listener on any earlier field.
                    updateRegistration(0, calendarEditorMonthItemViewModelCode);


                    if (calendarEditorMonthItemViewModelCode != null) {
                        // read calendarEditorMonthItemViewModel.code.get()
                        calendarEditorMonthItemViewModelCodeGet = calendarEditorMonthItemViewModelCode.get();
                    }
            }
            // 0xe = 0x2 | 0x4 | 0x8: numofMonth changed, model replaced, or full refresh.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (calendarEditorMonthItemViewModel != null) {
                        // read calendarEditorMonthItemViewModel.numofMonth
                        calendarEditorMonthItemViewModelNumofMonth = calendarEditorMonthItemViewModel.numofMonth;
                    }
                    // Slot 1 follows the current numofMonth field in the same way; a null model
                    // unregisters it.
                    updateRegistration(1, calendarEditorMonthItemViewModelNumofMonth);


                    if (calendarEditorMonthItemViewModelNumofMonth != null) {
                        // read calendarEditorMonthItemViewModel.numofMonth.get()
                        calendarEditorMonthItemViewModelNumofMonthGet = calendarEditorMonthItemViewModelNumofMonth.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xeL) != 0) {

            // With no model or field the value stays null, so the TextView is given null text.
            TextViewBindingAdapter.setText(this.mboundView1, calendarEditorMonthItemViewModelNumofMonthGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Also runs right after the inverse listener has stored a user edit, because that
            // store sets bit 0x1.
            TextViewBindingAdapter.setText(this.mboundView2, calendarEditorMonthItemViewModelCodeGet);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Installed only on a full refresh (0x8). The three null callbacks leave the inverse
            // listener as the only reaction to text changes.
            TextViewBindingAdapter.setTextWatcher(this.mboundView2, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, mboundView2androidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): calendarEditorMonthItemViewModel.code
        flag 1 (0x2L): calendarEditorMonthItemViewModel.numofMonth
        flag 2 (0x4L): calendarEditorMonthItemViewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
