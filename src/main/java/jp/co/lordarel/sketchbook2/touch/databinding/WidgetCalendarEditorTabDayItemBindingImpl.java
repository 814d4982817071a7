/*
 * Binds one day item: numofDay is shown one way in a TextView, and code is shown in an EditText
 * and written back to the model as the user types. The two observable fields are watched in local
 * slots 0 (code) and 1 (numofDay). A change in either sets its own dirty bit, so executeBindings
 * updates only the view it affects. A new model sets 0x4, which refreshes both views and moves the
 * watches to the new fields. The first full pass (0x8) installs the text watcher that carries
 * edits back.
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
 * Binds one day item: numofDay one way to the TextView, code both ways to the EditText.
 */
public class WidgetCalendarEditorTabDayItemBindingImpl extends WidgetCalendarEditorTabDayItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No includes and no id-only views; mapBindings finds all three views by their binding
        // tags.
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
        // Runs on each text change in the EditText and copies the text into code; it does nothing
        // when the model or its code field is null.
        @Override
        public void onChange() {
            // Inverse of calendarEditorDayItemViewModel.code.get()
            //         is calendarEditorDayItemViewModel.code.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView2);
            // localize variables for thread safety
            // calendarEditorDayItemViewModel.code != null
            boolean calendarEditorDayItemViewModelCodeJavaLangObjectNull = false;
            // calendarEditorDayItemViewModel
            jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorDayItemViewModel calendarEditorDayItemViewModel = mCalendarEditorDayItemViewModel;
            // calendarEditorDayItemViewModel.code
            ObservableField<java.lang.String> calendarEditorDayItemViewModelCode = null;

            calendarEditorDayItemViewModelCodeJavaLangObjectNull = (calendarEditorDayItemViewModel) != (null);
            if (calendarEditorDayItemViewModelCodeJavaLangObjectNull) {

                calendarEditorDayItemViewModelCode = calendarEditorDayItemViewModel.code;

                calendarEditorDayItemViewModelCodeJavaLangObjectNull = (calendarEditorDayItemViewModelCode) != (null);
                if (calendarEditorDayItemViewModelCodeJavaLangObjectNull) {

                    // Setting code fires fieldId 0, which sets 0x1 and schedules a rebind of the
                    // EditText only.
                    calendarEditorDayItemViewModelCode.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public WidgetCalendarEditorTabDayItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the number of tagged views: the root, the TextView and the EditText.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private WidgetCalendarEditorTabDayItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots: 0 for code, 1 for numofDay.
        super(bindingComponent, root, 2
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.EditText) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone triggers every branch in executeBindings, since each mask (0xd, 0xe,
                // 0x8) contains it, and only that bit installs the text watcher.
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
        // Id 1 is the id this class pairs with setCalendarEditorDayItemViewModel and notifies on;
        // other ids return false.
        if (1 == variableId) {
            setCalendarEditorDayItemViewModel((jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorDayItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCalendarEditorDayItemViewModel(@Nullable jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorDayItemViewModel CalendarEditorDayItemViewModel) {
        this.mCalendarEditorDayItemViewModel = CalendarEditorDayItemViewModel;
        synchronized(this) {
            // 0x4 means the whole model changed, so both fields are reread and their watches
            // moved.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; unknown slots report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeCalendarEditorDayItemViewModelCode((ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeCalendarEditorDayItemViewModelNumofDay((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCalendarEditorDayItemViewModelCode(ObservableField<java.lang.String> CalendarEditorDayItemViewModelCode, int fieldId) {
        // fieldId 0 is the whole-value change an ObservableField reports on set; returning true
        // tells the base class to rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCalendarEditorDayItemViewModelNumofDay(ObservableField<java.lang.String> CalendarEditorDayItemViewModelNumofDay, int fieldId) {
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
            mDirtyFlags = 0;
        }
        java.lang.String calendarEditorDayItemViewModelCodeGet = null;
        jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorDayItemViewModel calendarEditorDayItemViewModel = mCalendarEditorDayItemViewModel;
        ObservableField<java.lang.String> calendarEditorDayItemViewModelCode = null;
        ObservableField<java.lang.String> calendarEditorDayItemViewModelNumofDay = null;
        java.lang.String calendarEditorDayItemViewModelNumofDayGet = null;

        // 0xf is the union of all four bits, so any pending change enters this block.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd = code (0x1) + model (0x4) + full (0x8); a numofDay-only change (0x2) skips it
            // and leaves the EditText untouched.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (calendarEditorDayItemViewModel != null) {
                        // read calendarEditorDayItemViewModel.code
                        calendarEditorDayItemViewModelCode = calendarEditorDayItemViewModel.code;
                    }
                    // Registering a null field removes the watch on the previous model's code, so
                    // the old model no longer dirties this item.
                    updateRegistration(0, calendarEditorDayItemViewModelCode);


                    if (calendarEditorDayItemViewModelCode != null) {
                        // read calendarEditorDayItemViewModel.code.get()
                        calendarEditorDayItemViewModelCodeGet = calendarEditorDayItemViewModelCode.get();
                    }
            }
            // 0xe = numofDay (0x2) + model + full. For example, flags 0x1 give 0x1 & 0xe = 0, so
            // typing into code never rewrites the TextView.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (calendarEditorDayItemViewModel != null) {
                        // read calendarEditorDayItemViewModel.numofDay
                        calendarEditorDayItemViewModelNumofDay = calendarEditorDayItemViewModel.numofDay;
                    }
                    updateRegistration(1, calendarEditorDayItemViewModelNumofDay);


                    if (calendarEditorDayItemViewModelNumofDay != null) {
                        // read calendarEditorDayItemViewModel.numofDay.get()
                        calendarEditorDayItemViewModelNumofDayGet = calendarEditorDayItemViewModelNumofDay.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xeL) != 0) {

            // A null model or field leaves the local null, which clears the TextView.
            TextViewBindingAdapter.setText(this.mboundView1, calendarEditorDayItemViewModelNumofDayGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // setText skips text equal to what the EditText already holds, so text written back by
            // the listener does not loop into the view.
            TextViewBindingAdapter.setText(this.mboundView2, calendarEditorDayItemViewModelCodeGet);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Installed only on the full pass; the before, on and after hooks are null, so the
            // inverse listener is the only receiver.
            TextViewBindingAdapter.setTextWatcher(this.mboundView2, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, mboundView2androidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): calendarEditorDayItemViewModel.code
        flag 1 (0x2L): calendarEditorDayItemViewModel.numofDay
        flag 2 (0x4L): calendarEditorDayItemViewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
