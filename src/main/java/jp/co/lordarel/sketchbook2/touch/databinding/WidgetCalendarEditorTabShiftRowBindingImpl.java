/*
 * Keeps a table row of six text views and the six String fields of a
 * CalendarEditorShiftRowViewModel in step, in both directions. Going to the view, setting the
 * model or changing a field sets bits in mDirtyFlags and requests a rebind. executeBindings then
 * takes and clears those bits under the lock, re-registers observers on the affected fields, reads
 * their values and writes them into the views. Going to the model, six inverse listeners are
 * attached once and copy edited text back into the matching field, skipping the write when no
 * model or field is present. The constructor must assign every view before its closing
 * invalidateAll, because the first executeBindings touches all of them.
 */
package jp.co.lordarel.sketchbook2.touch.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

/**
 * The bindings array has seven slots: 0 is the TableRow, 1 and 3 to 6 are held here, and slot 2 is
 * passed to the superclass as shiftNotation.
 */
public class WidgetCalendarEditorTabShiftRowBindingImpl extends WidgetCalendarEditorTabShiftRowBinding {

    /**
     * Both are null, so the row includes no other layouts and mapBindings gets no id-only views;
     * the array holds only the tagged views.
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
    private final android.widget.TableRow mboundView0;
    /**
     * Shows numberOfRow; it is a TextView, yet it still gets a two-way text watcher at the 0x80
     * step in executeBindings.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    /**
     * mboundView3 to mboundView6 carry startHour, startMin, endHour and endMin in that order, as
     * the setText calls in executeBindings show.
     */
    @NonNull
    private final android.widget.EditText mboundView3;
    @NonNull
    private final android.widget.EditText mboundView4;
    @NonNull
    private final android.widget.EditText mboundView5;
    @NonNull
    private final android.widget.EditText mboundView6;
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener mboundView1androidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Runs from the text watcher installed when bit 0x80 is processed, each time mboundView1's
        // text changes, and copies that text into numberOfRow.
        @Override
        public void onChange() {
            // Inverse of viewModel.numberOfRow.get()
            //         is viewModel.numberOfRow.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView1);
            // localize variables for thread safety
            // viewModel.numberOfRow != null
            boolean viewModelNumberOfRowJavaLangObjectNull = false;
            // viewModel
            jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorShiftRowViewModel viewModel = mCalendarEditorShiftRowViewModel;
            // viewModel.numberOfRow
            android.databinding.ObservableField<java.lang.String> viewModelNumberOfRow = null;



            // With no model bound the edit is dropped: the view keeps the typed text but nothing
            // is stored, and the next rebind with a model overwrites it.
            viewModelNumberOfRowJavaLangObjectNull = (viewModel) != (null);
            if (viewModelNumberOfRowJavaLangObjectNull) {


                viewModelNumberOfRow = viewModel.numberOfRow;

                // The model's numberOfRow field may itself be null, and a second check guards
                // against that before the write.
                viewModelNumberOfRowJavaLangObjectNull = (viewModelNumberOfRow) != (null);
                if (viewModelNumberOfRowJavaLangObjectNull) {




                    // Setting the field notifies this binding's own observer under registration 5,
                    // which sets 0x20 and schedules a rebind that pushes the text back into
                    // mboundView1; the adapter's setText leaves the view alone when the text is
                    // equal, so typing is not disturbed.
                    viewModelNumberOfRow.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same pattern as the listener above, copying mboundView3's text into startHour after the
     * model and field null checks.
     */
    private android.databinding.InverseBindingListener mboundView3androidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.startHour.get()
            //         is viewModel.startHour.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView3);
            // localize variables for thread safety
            // viewModel.startHour != null
            boolean viewModelStartHourJavaLangObjectNull = false;
            // viewModel
            jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorShiftRowViewModel viewModel = mCalendarEditorShiftRowViewModel;
            // viewModel.startHour
            android.databinding.ObservableField<java.lang.String> viewModelStartHour = null;



            // A null model here means the typed hour is lost, exactly as for numberOfRow.
            viewModelStartHourJavaLangObjectNull = (viewModel) != (null);
            if (viewModelStartHourJavaLangObjectNull) {


                viewModelStartHour = viewModel.startHour;

                viewModelStartHourJavaLangObjectNull = (viewModelStartHour) != (null);
                if (viewModelStartHourJavaLangObjectNull) {




                    // Triggers registration 4 and bit 0x10, so the rebind echoes the value into
                    // mboundView3 only.
                    viewModelStartHour.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Copies mboundView4's text into startMin, guarded by the same two null checks.
     */
    private android.databinding.InverseBindingListener mboundView4androidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.startMin.get()
            //         is viewModel.startMin.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView4);
            // localize variables for thread safety
            // viewModel.startMin != null
            boolean viewModelStartMinJavaLangObjectNull = false;
            // viewModel
            jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorShiftRowViewModel viewModel = mCalendarEditorShiftRowViewModel;
            // viewModel.startMin
            android.databinding.ObservableField<java.lang.String> viewModelStartMin = null;



            viewModelStartMinJavaLangObjectNull = (viewModel) != (null);
            if (viewModelStartMinJavaLangObjectNull) {


                viewModelStartMin = viewModel.startMin;

                viewModelStartMinJavaLangObjectNull = (viewModelStartMin) != (null);
                if (viewModelStartMinJavaLangObjectNull) {




                    viewModelStartMin.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Copies mboundView5's text into endHour; its echo comes back through registration 2 and bit
     * 0x4.
     */
    private android.databinding.InverseBindingListener mboundView5androidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.endHour.get()
            //         is viewModel.endHour.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView5);
            // localize variables for thread safety
            // viewModel.endHour != null
            boolean viewModelEndHourJavaLangObjectNull = false;
            // viewModel
            jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorShiftRowViewModel viewModel = mCalendarEditorShiftRowViewModel;
            // viewModel.endHour
            android.databinding.ObservableField<java.lang.String> viewModelEndHour = null;



            viewModelEndHourJavaLangObjectNull = (viewModel) != (null);
            if (viewModelEndHourJavaLangObjectNull) {


                viewModelEndHour = viewModel.endHour;

                viewModelEndHourJavaLangObjectNull = (viewModelEndHour) != (null);
                if (viewModelEndHourJavaLangObjectNull) {




                    viewModelEndHour.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Copies mboundView6's text into endMin; its echo comes back through registration 1 and bit
     * 0x2.
     */
    private android.databinding.InverseBindingListener mboundView6androidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.endMin.get()
            //         is viewModel.endMin.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView6);
            // localize variables for thread safety
            // viewModel.endMin != null
            boolean viewModelEndMinJavaLangObjectNull = false;
            // viewModel
            jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorShiftRowViewModel viewModel = mCalendarEditorShiftRowViewModel;
            // viewModel.endMin
            android.databinding.ObservableField<java.lang.String> viewModelEndMin = null;



            viewModelEndMinJavaLangObjectNull = (viewModel) != (null);
            if (viewModelEndMinJavaLangObjectNull) {


                viewModelEndMin = viewModel.endMin;

                viewModelEndMinJavaLangObjectNull = (viewModelEndMin) != (null);
                if (viewModelEndMinJavaLangObjectNull) {




                    viewModelEndMin.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Copies the text of shiftNotation, the EditText held by the superclass from bindings[2], into
     * shiftCode; its echo comes back through registration 0 and bit 0x1.
     */
    private android.databinding.InverseBindingListener shiftNotationandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.shiftCode.get()
            //         is viewModel.shiftCode.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(shiftNotation);
            // localize variables for thread safety
            // viewModel.shiftCode != null
            boolean viewModelShiftCodeJavaLangObjectNull = false;
            // viewModel
            jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorShiftRowViewModel viewModel = mCalendarEditorShiftRowViewModel;
            // viewModel.shiftCode
            android.databinding.ObservableField<java.lang.String> viewModelShiftCode = null;



            viewModelShiftCodeJavaLangObjectNull = (viewModel) != (null);
            if (viewModelShiftCodeJavaLangObjectNull) {


                viewModelShiftCode = viewModel.shiftCode;

                viewModelShiftCodeJavaLangObjectNull = (viewModelShiftCode) != (null);
                if (viewModelShiftCodeJavaLangObjectNull) {




                    viewModelShiftCode.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * mapBindings walks root and places each tagged view at its index in a seven-element array.
     * The private constructor then casts the entries to the fixed types.
     */
    public WidgetCalendarEditorTabShiftRowBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private WidgetCalendarEditorTabShiftRowBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of observable-field registrations this class uses, ids 0 to 5, one per
        // String field. The superclass also takes the shiftNotation view.
        super(bindingComponent, root, 6
            , (android.widget.EditText) bindings[2]
            );
        this.mboundView0 = (android.widget.TableRow) bindings[0];
        // Clearing the tag removes the layout marker that mapBindings used to find the view, so it
        // no longer carries that string.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.EditText) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.EditText) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.EditText) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.EditText) bindings[6];
        this.mboundView6.setTag(null);
        this.shiftNotation.setTag(null);
        // Links root to this binding object so the binding can be looked up from the view later.
        setRootTag(root);
        // Must come after every view field is set, because the first executeBindings writes to all
        // of them and installs the watchers.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs 0x80, which is enough because every mask in executeBindings contains
     * 0x80. For example, 0x80 & 0xc1 = 0x80, so a full invalidation reads all six fields and
     * reinstalls all six watchers.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is still set, including the all-ones value the field holds before
     * the constructor's invalidateAll.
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

    /**
     * Only id 3, the id also passed to notifyPropertyChanged for the view model, is accepted. Any
     * other id returns false without touching state, which tells the caller this layout has no
     * such variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            setCalendarEditorShiftRowViewModel((jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorShiftRowViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The reference is stored outside the lock. Bit 0x40 appears in all six field masks (0xc1 to
     * 0xe0), so the next pass re-reads and re-registers every field and moves observers off the
     * old model's fields. A null model clears all six views. Bit 0x80 is not set, so the watchers
     * are not reinstalled; they read the model at event time and do not need to be.
     */
    @Override
    public void setCalendarEditorShiftRowViewModel(@Nullable jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorShiftRowViewModel CalendarEditorShiftRowViewModel) {
        this.mCalendarEditorShiftRowViewModel = CalendarEditorShiftRowViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * localFieldId is the id given to updateRegistration in executeBindings: 0 shiftCode, 1
     * endMin, 2 endHour, 3 startMin, 4 startHour, 5 numberOfRow. Returning true lets the base
     * class request a rebind, and false for an unknown id does nothing.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCalendarEditorShiftRowViewModelShiftCode((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeCalendarEditorShiftRowViewModelEndMin((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeCalendarEditorShiftRowViewModelEndHour((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeCalendarEditorShiftRowViewModelStartMin((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeCalendarEditorShiftRowViewModelStartHour((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeCalendarEditorShiftRowViewModelNumberOfRow((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is the whole-object change that ObservableField.set reports. Only that change
     * dirties bit 0x1 and returns true.
     */
    private boolean onChangeCalendarEditorShiftRowViewModelShiftCode(android.databinding.ObservableField<java.lang.String> CalendarEditorShiftRowViewModelShiftCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks endMin dirty with bit 0x2 on a whole-object change.
     */
    private boolean onChangeCalendarEditorShiftRowViewModelEndMin(android.databinding.ObservableField<java.lang.String> CalendarEditorShiftRowViewModelEndMin, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks endHour dirty with bit 0x4 on a whole-object change.
     */
    private boolean onChangeCalendarEditorShiftRowViewModelEndHour(android.databinding.ObservableField<java.lang.String> CalendarEditorShiftRowViewModelEndHour, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks startMin dirty with bit 0x8 on a whole-object change.
     */
    private boolean onChangeCalendarEditorShiftRowViewModelStartMin(android.databinding.ObservableField<java.lang.String> CalendarEditorShiftRowViewModelStartMin, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks startHour dirty with bit 0x10 on a whole-object change.
     */
    private boolean onChangeCalendarEditorShiftRowViewModelStartHour(android.databinding.ObservableField<java.lang.String> CalendarEditorShiftRowViewModelStartHour, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks numberOfRow dirty with bit 0x20 on a whole-object change.
     */
    private boolean onChangeCalendarEditorShiftRowViewModelNumberOfRow(android.databinding.ObservableField<java.lang.String> CalendarEditorShiftRowViewModelNumberOfRow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copying and zeroing the flags in one locked step means a change that arrives during this
     * pass sets fresh bits and causes another pass, instead of being cleared unseen.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read into a local once, so all six blocks see the same object even if the
        // setter runs meanwhile.
        jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorShiftRowViewModel calendarEditorShiftRowViewModel = mCalendarEditorShiftRowViewModel;
        // read calendarEditorShiftRowViewModel.shiftCode.get()
        java.lang.String calendarEditorShiftRowViewModelShiftCodeGet = null;
        // read calendarEditorShiftRowViewModel.endMin.get()
        java.lang.String calendarEditorShiftRowViewModelEndMinGet = null;
        // read calendarEditorShiftRowViewModel.endHour.get()
        java.lang.String calendarEditorShiftRowViewModelEndHourGet = null;
        // read calendarEditorShiftRowViewModel.startMin.get()
        java.lang.String calendarEditorShiftRowViewModelStartMinGet = null;
        // read calendarEditorShiftRowViewModel.startHour.get()
        java.lang.String calendarEditorShiftRowViewModelStartHourGet = null;
        // read calendarEditorShiftRowViewModel.numberOfRow.get()
        java.lang.String calendarEditorShiftRowViewModelNumberOfRowGet = null;
        // 0xff covers all eight bits, so nothing is read when no bit is set.
        if ((dirtyFlags & 0xffL) != 0) {


            // 0xc1 is the shiftCode bit 0x1 plus the model bit 0x40 plus the full-invalidate bit
            // 0x80. If only endMin changed, the flags are 0x2; 0x2 & 0xc1 = 0, so this block is
            // skipped, while 0x2 & 0xc2 ≠ 0 reads endMin.
            if ((dirtyFlags & 0xc1L) != 0) {

                    // read calendarEditorShiftRowViewModel != null
                    boolean calendarEditorShiftRowViewModelJavaLangObjectNull = false;
                    // read calendarEditorShiftRowViewModel.shiftCode
                    android.databinding.ObservableField<java.lang.String> calendarEditorShiftRowViewModelShiftCode = null;


                    // read calendarEditorShiftRowViewModel != null
                    calendarEditorShiftRowViewModelJavaLangObjectNull = (calendarEditorShiftRowViewModel) != (null);
                    if (calendarEditorShiftRowViewModelJavaLangObjectNull) {


                        // read calendarEditorShiftRowViewModel.shiftCode
                        calendarEditorShiftRowViewModelShiftCode = calendarEditorShiftRowViewModel.shiftCode;
                    }
                    // Points registration 0 at the current field. Passing null, when there is no
                    // model or field, drops the observer on any previous field, so the old model's
                    // changes stop dirtying this row.
                    updateRegistration(0, calendarEditorShiftRowViewModelShiftCode);


                    // A null field leaves the value null, and the setText below then clears the
                    // view.
                    if (calendarEditorShiftRowViewModelShiftCode != null) {
                        // read calendarEditorShiftRowViewModel.shiftCode.get()
                        calendarEditorShiftRowViewModelShiftCodeGet = calendarEditorShiftRowViewModelShiftCode.get();
                    }
            }
            if ((dirtyFlags & 0xc2L) != 0) {

                    // read calendarEditorShiftRowViewModel != null
                    boolean calendarEditorShiftRowViewModelJavaLangObjectNull = false;
                    // read calendarEditorShiftRowViewModel.endMin
                    android.databinding.ObservableField<java.lang.String> calendarEditorShiftRowViewModelEndMin = null;


                    // read calendarEditorShiftRowViewModel != null
                    calendarEditorShiftRowViewModelJavaLangObjectNull = (calendarEditorShiftRowViewModel) != (null);
                    if (calendarEditorShiftRowViewModelJavaLangObjectNull) {


                        // read calendarEditorShiftRowViewModel.endMin
                        calendarEditorShiftRowViewModelEndMin = calendarEditorShiftRowViewModel.endMin;
                    }
                    // Registration 1 ties endMin changes to
                    // onChangeCalendarEditorShiftRowViewModelEndMin and bit 0x2.
                    updateRegistration(1, calendarEditorShiftRowViewModelEndMin);


                    if (calendarEditorShiftRowViewModelEndMin != null) {
                        // read calendarEditorShiftRowViewModel.endMin.get()
                        calendarEditorShiftRowViewModelEndMinGet = calendarEditorShiftRowViewModelEndMin.get();
                    }
            }
            if ((dirtyFlags & 0xc4L) != 0) {

                    // read calendarEditorShiftRowViewModel != null
                    boolean calendarEditorShiftRowViewModelJavaLangObjectNull = false;
                    // read calendarEditorShiftRowViewModel.endHour
                    android.databinding.ObservableField<java.lang.String> calendarEditorShiftRowViewModelEndHour = null;


                    // read calendarEditorShiftRowViewModel != null
                    calendarEditorShiftRowViewModelJavaLangObjectNull = (calendarEditorShiftRowViewModel) != (null);
                    if (calendarEditorShiftRowViewModelJavaLangObjectNull) {


                        // read calendarEditorShiftRowViewModel.endHour
                        calendarEditorShiftRowViewModelEndHour = calendarEditorShiftRowViewModel.endHour;
                    }
                    // Registration 2 ties endHour changes to bit 0x4.
                    updateRegistration(2, calendarEditorShiftRowViewModelEndHour);


                    if (calendarEditorShiftRowViewModelEndHour != null) {
                        // read calendarEditorShiftRowViewModel.endHour.get()
                        calendarEditorShiftRowViewModelEndHourGet = calendarEditorShiftRowViewModelEndHour.get();
                    }
            }
            if ((dirtyFlags & 0xc8L) != 0) {

                    // read calendarEditorShiftRowViewModel != null
                    boolean calendarEditorShiftRowViewModelJavaLangObjectNull = false;
                    // read calendarEditorShiftRowViewModel.startMin
                    android.databinding.ObservableField<java.lang.String> calendarEditorShiftRowViewModelStartMin = null;


                    // read calendarEditorShiftRowViewModel != null
                    calendarEditorShiftRowViewModelJavaLangObjectNull = (calendarEditorShiftRowViewModel) != (null);
                    if (calendarEditorShiftRowViewModelJavaLangObjectNull) {


                        // read calendarEditorShiftRowViewModel.startMin
                        calendarEditorShiftRowViewModelStartMin = calendarEditorShiftRowViewModel.startMin;
                    }
                    // Registration 3 ties startMin changes to bit 0x8.
                    updateRegistration(3, calendarEditorShiftRowViewModelStartMin);


                    if (calendarEditorShiftRowViewModelStartMin != null) {
                        // read calendarEditorShiftRowViewModel.startMin.get()
                        calendarEditorShiftRowViewModelStartMinGet = calendarEditorShiftRowViewModelStartMin.get();
                    }
            }
            if ((dirtyFlags & 0xd0L) != 0) {

                    // read calendarEditorShiftRowViewModel != null
                    boolean calendarEditorShiftRowViewModelJavaLangObjectNull = false;
                    // read calendarEditorShiftRowViewModel.startHour
                    android.databinding.ObservableField<java.lang.String> calendarEditorShiftRowViewModelStartHour = null;


                    // read calendarEditorShiftRowViewModel != null
                    calendarEditorShiftRowViewModelJavaLangObjectNull = (calendarEditorShiftRowViewModel) != (null);
                    if (calendarEditorShiftRowViewModelJavaLangObjectNull) {


                        // read calendarEditorShiftRowViewModel.startHour
                        calendarEditorShiftRowViewModelStartHour = calendarEditorShiftRowViewModel.startHour;
                    }
                    // Registration 4 ties startHour changes to bit 0x10.
                    updateRegistration(4, calendarEditorShiftRowViewModelStartHour);


                    if (calendarEditorShiftRowViewModelStartHour != null) {
                        // read calendarEditorShiftRowViewModel.startHour.get()
                        calendarEditorShiftRowViewModelStartHourGet = calendarEditorShiftRowViewModelStartHour.get();
                    }
            }
            if ((dirtyFlags & 0xe0L) != 0) {

                    // read calendarEditorShiftRowViewModel != null
                    boolean calendarEditorShiftRowViewModelJavaLangObjectNull = false;
                    // read calendarEditorShiftRowViewModel.numberOfRow
                    android.databinding.ObservableField<java.lang.String> calendarEditorShiftRowViewModelNumberOfRow = null;


                    // read calendarEditorShiftRowViewModel != null
                    calendarEditorShiftRowViewModelJavaLangObjectNull = (calendarEditorShiftRowViewModel) != (null);
                    if (calendarEditorShiftRowViewModelJavaLangObjectNull) {


                        // read calendarEditorShiftRowViewModel.numberOfRow
                        calendarEditorShiftRowViewModelNumberOfRow = calendarEditorShiftRowViewModel.numberOfRow;
                    }
                    // Registration 5 ties numberOfRow changes to bit 0x20.
                    updateRegistration(5, calendarEditorShiftRowViewModelNumberOfRow);


                    if (calendarEditorShiftRowViewModelNumberOfRow != null) {
                        // read calendarEditorShiftRowViewModel.numberOfRow.get()
                        calendarEditorShiftRowViewModelNumberOfRowGet = calendarEditorShiftRowViewModelNumberOfRow.get();
                    }
            }
        }
        // Each write uses the same mask as its read block. A view is updated only when its value
        // was actually read in this pass; otherwise the still-null local would wipe the view.
        if ((dirtyFlags & 0xe0L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, calendarEditorShiftRowViewModelNumberOfRowGet);
        }
        // Watchers are attached only when 0x80 is set, which only invalidateAll does, so a model
        // swap or a field change never stacks extra watchers.
        if ((dirtyFlags & 0x80L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView1, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView1androidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView3, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView3androidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView4, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView4androidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView5, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView5androidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView6, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView6androidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.shiftNotation, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, shiftNotationandroidTextAttrChanged);
        }
        // 0xd0 is the startHour bit 0x10 plus 0x40 and 0x80.
        if ((dirtyFlags & 0xd0L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, calendarEditorShiftRowViewModelStartHourGet);
        }
        // 0xc8 is the startMin bit 0x8 plus 0x40 and 0x80.
        if ((dirtyFlags & 0xc8L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, calendarEditorShiftRowViewModelStartMinGet);
        }
        // 0xc4 is the endHour bit 0x4 plus 0x40 and 0x80.
        if ((dirtyFlags & 0xc4L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, calendarEditorShiftRowViewModelEndHourGet);
        }
        // 0xc2 is the endMin bit 0x2 plus 0x40 and 0x80.
        if ((dirtyFlags & 0xc2L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, calendarEditorShiftRowViewModelEndMinGet);
        }
        // 0xc1 is the shiftCode bit 0x1 plus 0x40 and 0x80; the value goes to the superclass's
        // shiftNotation view.
        if ((dirtyFlags & 0xc1L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.shiftNotation, calendarEditorShiftRowViewModelShiftCodeGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): calendarEditorShiftRowViewModel.shiftCode
        flag 1 (0x2L): calendarEditorShiftRowViewModel.endMin
        flag 2 (0x4L): calendarEditorShiftRowViewModel.endHour
        flag 3 (0x8L): calendarEditorShiftRowViewModel.startMin
        flag 4 (0x10L): calendarEditorShiftRowViewModel.startHour
        flag 5 (0x20L): calendarEditorShiftRowViewModel.numberOfRow
        flag 6 (0x40L): calendarEditorShiftRowViewModel
        flag 7 (0x80L): null
    flag mapping end*/
}
