/*
 * Keeps one row of the serial editor in step with a SerialEditorItemViewModel in both directions.
 * Six EditText fields and two spinners are filled from the view model's observable fields, and
 * text the user types is written back into those fields. A nine-bit mask in mDirtyFlags ties the
 * two directions together: setSerialEditorItemViewModel, invalidateAll and the handlers reached
 * through onFieldChange only set bits and ask for a rebind. executeBindings later takes the mask,
 * re-reads just the values whose bits are set, re-registers the observed fields and pushes the
 * values to the views, while the inverse listeners carry text from each EditText back into its
 * field.
 */
package jp.co.lordarel.sketchbook2.touch.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.AdapterViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.serials.SerialEditorItemViewModel;

/**
 * Holds one view model at a time in the inherited mSerialEditorItemViewModel; the dirty mask and
 * the two cached spinner adapters belong to each instance, while the two static layout tables are
 * shared by all instances and empty.
 */
public class WidgetSerialEditorTabItemBindingImpl extends WidgetSerialEditorTabItemBinding  {

    /**
     * Both tables stay null: the layout has no included layouts and no views found only by id, so
     * mapBindings locates every view from the binding tags the layout puts on them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    
    // views
    private final android.widget.LinearLayout mboundView0;
    /**
     * Each text field is bound to one String field of the view model: 3 resetTimeH, 4 resetTimeM,
     * 5 maxVal, 6 minVal, 7 count, 8 repeatCount. Fields 3 and 4 are also enabled or disabled
     * together by resetTimeEnabled.
     */
    private final EditText mboundView3;
    private final EditText mboundView4;
    private final EditText mboundView5;
    private final EditText mboundView6;
    private final EditText mboundView7;
    private final EditText mboundView8;
    // variables
    private OnItemSelectedImpl mSerialEditorItemViewModelFormatSelectedAndroidDatabindingAdaptersAdapterViewBindingAdapterOnItemSelected;
    private OnItemSelectedImpl1 mSerialEditorItemViewModelResetConditionSelectedAndroidDatabindingAdaptersAdapterViewBindingAdapterOnItemSelected;
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener mboundView3androidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Reads mSerialEditorItemViewModel when the text changes, not when the watcher was
        // attached, so a view model swapped in later receives edits without re-attaching anything.
        @Override
        public void onChange() {
            // Inverse of serialEditorItemViewModel.resetTimeH
            //         is serialEditorItemViewModel.resetTimeH.set((String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView3);
            // localize variables for thread safety
            // serialEditorItemViewModel
            SerialEditorItemViewModel serialEditorItemViewModel = mSerialEditorItemViewModel;
            // serialEditorItemViewModel.resetTimeH
            android.databinding.ObservableField<String> serialEditorItemViewModelResetTimeH = null;
            // serialEditorItemViewModel != null
            boolean serialEditorItemViewModelJavaLangObjectNull = false;
            // serialEditorItemViewModel.resetTimeH != null
            boolean serialEditorItemViewModelResetTimeHJavaLangObjectNull = false;

            serialEditorItemViewModelJavaLangObjectNull = (serialEditorItemViewModel) != (null);
            // With no view model, or a view model whose resetTimeH is null, the typed text is
            // simply dropped and nothing is flagged.
            if (serialEditorItemViewModelJavaLangObjectNull) {

                serialEditorItemViewModelResetTimeH = serialEditorItemViewModel.resetTimeH;

                serialEditorItemViewModelResetTimeHJavaLangObjectNull = (serialEditorItemViewModelResetTimeH) != (null);
                if (serialEditorItemViewModelResetTimeHJavaLangObjectNull) {

                    // Setting the field makes it report to onFieldChange slot 2, which sets bit
                    // 0x4; the next pass writes the same text back through
                    // TextViewBindingAdapter.setText, which leaves the view alone when the text
                    // already matches, so typing does not loop.
                    serialEditorItemViewModelResetTimeH.set(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same round trip as the hour field, for the minute field mboundView4 and resetTimeM, feeding
     * slot 1 and bit 0x2.
     */
    private android.databinding.InverseBindingListener mboundView4androidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of serialEditorItemViewModel.resetTimeM
            //         is serialEditorItemViewModel.resetTimeM.set((String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView4);
            // localize variables for thread safety
            // serialEditorItemViewModel
            SerialEditorItemViewModel serialEditorItemViewModel = mSerialEditorItemViewModel;
            // serialEditorItemViewModel.resetTimeM
            android.databinding.ObservableField<String> serialEditorItemViewModelResetTimeM = null;
            // serialEditorItemViewModel.resetTimeM != null
            boolean serialEditorItemViewModelResetTimeMJavaLangObjectNull = false;
            // serialEditorItemViewModel != null
            boolean serialEditorItemViewModelJavaLangObjectNull = false;

            serialEditorItemViewModelJavaLangObjectNull = (serialEditorItemViewModel) != (null);
            if (serialEditorItemViewModelJavaLangObjectNull) {

                serialEditorItemViewModelResetTimeM = serialEditorItemViewModel.resetTimeM;

                serialEditorItemViewModelResetTimeMJavaLangObjectNull = (serialEditorItemViewModelResetTimeM) != (null);
                if (serialEditorItemViewModelResetTimeMJavaLangObjectNull) {

                    // No parsing or range check happens here: whatever string the field holds, an
                    // empty one included, is stored as it is.
                    serialEditorItemViewModelResetTimeM.set(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same round trip for mboundView5 and maxVal, feeding slot 6 and bit 0x40.
     */
    private android.databinding.InverseBindingListener mboundView5androidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of serialEditorItemViewModel.maxVal
            //         is serialEditorItemViewModel.maxVal.set((String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView5);
            // localize variables for thread safety
            // serialEditorItemViewModel
            SerialEditorItemViewModel serialEditorItemViewModel = mSerialEditorItemViewModel;
            // serialEditorItemViewModel.maxVal != null
            boolean serialEditorItemViewModelMaxValJavaLangObjectNull = false;
            // serialEditorItemViewModel.maxVal
            android.databinding.ObservableField<String> serialEditorItemViewModelMaxVal = null;
            // serialEditorItemViewModel != null
            boolean serialEditorItemViewModelJavaLangObjectNull = false;

            serialEditorItemViewModelJavaLangObjectNull = (serialEditorItemViewModel) != (null);
            if (serialEditorItemViewModelJavaLangObjectNull) {

                serialEditorItemViewModelMaxVal = serialEditorItemViewModel.maxVal;

                serialEditorItemViewModelMaxValJavaLangObjectNull = (serialEditorItemViewModelMaxVal) != (null);
                if (serialEditorItemViewModelMaxValJavaLangObjectNull) {

                    serialEditorItemViewModelMaxVal.set(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same round trip for mboundView6 and minVal, feeding slot 3 and bit 0x8.
     */
    private android.databinding.InverseBindingListener mboundView6androidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of serialEditorItemViewModel.minVal
            //         is serialEditorItemViewModel.minVal.set((String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView6);
            // localize variables for thread safety
            // serialEditorItemViewModel
            SerialEditorItemViewModel serialEditorItemViewModel = mSerialEditorItemViewModel;
            // serialEditorItemViewModel != null
            boolean serialEditorItemViewModelJavaLangObjectNull = false;
            // serialEditorItemViewModel.minVal
            android.databinding.ObservableField<String> serialEditorItemViewModelMinVal = null;
            // serialEditorItemViewModel.minVal != null
            boolean serialEditorItemViewModelMinValJavaLangObjectNull = false;

            serialEditorItemViewModelJavaLangObjectNull = (serialEditorItemViewModel) != (null);
            if (serialEditorItemViewModelJavaLangObjectNull) {

                serialEditorItemViewModelMinVal = serialEditorItemViewModel.minVal;

                serialEditorItemViewModelMinValJavaLangObjectNull = (serialEditorItemViewModelMinVal) != (null);
                if (serialEditorItemViewModelMinValJavaLangObjectNull) {

                    serialEditorItemViewModelMinVal.set(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same round trip for mboundView7 and count, feeding slot 5 and bit 0x20.
     */
    private android.databinding.InverseBindingListener mboundView7androidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of serialEditorItemViewModel.count
            //         is serialEditorItemViewModel.count.set((String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView7);
            // localize variables for thread safety
            // serialEditorItemViewModel
            SerialEditorItemViewModel serialEditorItemViewModel = mSerialEditorItemViewModel;
            // serialEditorItemViewModel != null
            boolean serialEditorItemViewModelJavaLangObjectNull = false;
            // serialEditorItemViewModel.count != null
            boolean serialEditorItemViewModelCountJavaLangObjectNull = false;
            // serialEditorItemViewModel.count
            android.databinding.ObservableField<String> serialEditorItemViewModelCount = null;

            serialEditorItemViewModelJavaLangObjectNull = (serialEditorItemViewModel) != (null);
            if (serialEditorItemViewModelJavaLangObjectNull) {

                serialEditorItemViewModelCount = serialEditorItemViewModel.count;

                serialEditorItemViewModelCountJavaLangObjectNull = (serialEditorItemViewModelCount) != (null);
                if (serialEditorItemViewModelCountJavaLangObjectNull) {

                    serialEditorItemViewModelCount.set(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same round trip for mboundView8 and repeatCount, feeding slot 0 and bit 0x1.
     */
    private android.databinding.InverseBindingListener mboundView8androidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of serialEditorItemViewModel.repeatCount
            //         is serialEditorItemViewModel.repeatCount.set((String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView8);
            // localize variables for thread safety
            // serialEditorItemViewModel
            SerialEditorItemViewModel serialEditorItemViewModel = mSerialEditorItemViewModel;
            // serialEditorItemViewModel.repeatCount
            android.databinding.ObservableField<String> serialEditorItemViewModelRepeatCount = null;
            // serialEditorItemViewModel != null
            boolean serialEditorItemViewModelJavaLangObjectNull = false;
            // serialEditorItemViewModel.repeatCount != null
            boolean serialEditorItemViewModelRepeatCountJavaLangObjectNull = false;

            serialEditorItemViewModelJavaLangObjectNull = (serialEditorItemViewModel) != (null);
            if (serialEditorItemViewModelJavaLangObjectNull) {

                serialEditorItemViewModelRepeatCount = serialEditorItemViewModel.repeatCount;

                serialEditorItemViewModelRepeatCountJavaLangObjectNull = (serialEditorItemViewModelRepeatCount) != (null);
                if (serialEditorItemViewModelRepeatCountJavaLangObjectNull) {

                    serialEditorItemViewModelRepeatCount.set(((String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * Pending work, read and written only under synchronized(this): bits 0 to 6 mark a changed
     * observable field, bit 7 a new view model, and bit 8 a full refresh. It starts at -1L, every
     * bit set, but the constructor's invalidateAll replaces that with 0x100 straight away.
     */
    private long mDirtyFlags = -1L;

    /**
     * Collects the layout's nine tagged views into an array indexed 0 to 8 and hands it to the
     * private constructor; the count must stay one more than the highest index cast below.
     */
    public WidgetSerialEditorTabItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private WidgetSerialEditorTabItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of observable-field slots, matching local field ids 0 to 6 used by
        // onFieldChange and updateRegistration; the two spinners at indices 1 and 2 go to the base
        // class.
        super(bindingComponent, root, 7
            , (Spinner) bindings[1]
            , (Spinner) bindings[2]
            );
        // Clearing each view's tag after mapping removes the marker mapBindings used to find it;
        // only the root keeps a tag, set to this binding by setRootTag.
        this.formatSelection.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (EditText) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (EditText) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (EditText) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (EditText) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (EditText) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (EditText) bindings[8];
        this.mboundView8.setTag(null);
        this.resetConditionSelection.setTag(null);
        setRootTag(root);
        // Schedules the first full pass; without it no view would show view-model data until some
        // field changed.
        invalidateAll();
    }

    /**
     * Sets only bit 8, yet every mask in executeBindings contains 0x100, so a full pass re-reads
     * every value and is the only kind of pass that attaches the six text watchers. Example: 0x100
     * & 0x181 = 0x100, which is non-zero, so repeatCount is read and shown.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        // The rebind request is made outside the lock, after the flag is already visible to
        // executeBindings.
        requestRebind();
    }

    /**
     * Any set bit means executeBindings still has work; the mask is read under the same lock its
     * writers use.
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
     * Accepts only id 8 and returns false for any other id, so a caller setting variables
     * generically can tell this layout did not take the value. The object is cast unchecked, so a
     * value of another type throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 8 is the variable id of serialEditorItemViewModel
        if (8 == variableId) {
            setSerialEditorItemViewModel((jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.serials.SerialEditorItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSerialEditorItemViewModel(jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.serials.SerialEditorItemViewModel SerialEditorItemViewModel) {
        this.mSerialEditorItemViewModel = SerialEditorItemViewModel;
        synchronized(this) {
                mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    /**
     * Called when a field registered through updateRegistration reports a change; localFieldId is
     * the slot number used there, so these cases must stay in step with executeBindings. Returning
     * true makes the base class request a rebind; an unknown slot returns false and changes
     * nothing.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSerialEditorItemViewModelRepeatCount((android.databinding.ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeSerialEditorItemViewModelResetTimeM((android.databinding.ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeSerialEditorItemViewModelResetTimeH((android.databinding.ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeSerialEditorItemViewModelMinVal((android.databinding.ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeSerialEditorItemViewModelResetTimeEnabled((android.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeSerialEditorItemViewModelCount((android.databinding.ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeSerialEditorItemViewModelMaxVal((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, a change of the whole observable value, sets bit 0x1 and refreshes
     * mboundView8; any other property id is ignored.
     */
    private boolean onChangeSerialEditorItemViewModelRepeatCount(android.databinding.ObservableField<String> SerialEditorItemViewModelRepeatCount, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    /**
     * Slot 1: sets bit 0x2 so the next pass re-reads resetTimeM into the minute field.
     */
    private boolean onChangeSerialEditorItemViewModelResetTimeM(android.databinding.ObservableField<String> SerialEditorItemViewModelResetTimeM, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }
    /**
     * Slot 2: sets bit 0x4 so the next pass re-reads resetTimeH into the hour field.
     */
    private boolean onChangeSerialEditorItemViewModelResetTimeH(android.databinding.ObservableField<String> SerialEditorItemViewModelResetTimeH, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }
    /**
     * Slot 3: sets bit 0x8 so the next pass re-reads minVal into mboundView6.
     */
    private boolean onChangeSerialEditorItemViewModelMinVal(android.databinding.ObservableField<String> SerialEditorItemViewModelMinVal, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }
    /**
     * Slot 4: sets bit 0x10 so the next pass recomputes the enabled state of both the hour and the
     * minute field.
     */
    private boolean onChangeSerialEditorItemViewModelResetTimeEnabled(android.databinding.ObservableBoolean SerialEditorItemViewModelResetTimeEnabled, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }
    /**
     * Slot 5: sets bit 0x20 so the next pass re-reads count into mboundView7.
     */
    private boolean onChangeSerialEditorItemViewModelCount(android.databinding.ObservableField<String> SerialEditorItemViewModelCount, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
        }
        return false;
    }
    /**
     * Slot 6: sets bit 0x40 so the next pass re-reads maxVal into mboundView5.
     */
    private boolean onChangeSerialEditorItemViewModelMaxVal(android.databinding.ObservableField<String> SerialEditorItemViewModelMaxVal, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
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
        java.lang.String serialEditorItemViewModelRepeatCountGet = null;
        // The view model is read once into a local, so every read in this pass uses the same
        // object even if the setter runs meanwhile.
        jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.serials.SerialEditorItemViewModel serialEditorItemViewModel = mSerialEditorItemViewModel;
        android.databinding.ObservableField<java.lang.String> serialEditorItemViewModelResetTimeM = null;
        java.lang.String serialEditorItemViewModelResetTimeMGet = null;
        android.databinding.ObservableBoolean serialEditorItemViewModelResetTimeEnabled = null;
        android.databinding.ObservableField<java.lang.String> serialEditorItemViewModelResetTimeH = null;
        java.lang.String serialEditorItemViewModelMinValGet = null;
        android.databinding.ObservableField<java.lang.String> serialEditorItemViewModelMinVal = null;
        android.databinding.ObservableField<java.lang.String> serialEditorItemViewModelCount = null;
        java.lang.String serialEditorItemViewModelResetTimeHGet = null;
        android.databinding.ObservableField<java.lang.String> serialEditorItemViewModelMaxVal = null;
        java.lang.String serialEditorItemViewModelCountGet = null;
        java.lang.String serialEditorItemViewModelMaxValGet = null;
        boolean serialEditorItemViewModelResetTimeEnabledGet = false;
        OnItemSelectedImpl serialEditorItemViewModelFormatSelectedListener = null;
        OnItemSelectedImpl1 serialEditorItemViewModelResetConditionSelectedListener = null;
        android.databinding.ObservableField<java.lang.String> serialEditorItemViewModelRepeatCount = null;

        // 0x1ff covers all nine bits, so this block is skipped only when nothing is dirty. Each
        // inner mask is one field bit plus 0x180; for example, a count change sets 0x20, and 0x20
        // & 0x1a0 is non-zero while 0x20 & 0x181 is zero, so only count is re-read.
        if ((dirtyFlags & 0x1ffL) != 0) {

                if ((dirtyFlags & 0x181L) != 0) {

                        if (serialEditorItemViewModel != null) {
                            // read serialEditorItemViewModel.repeatCount
                            serialEditorItemViewModelRepeatCount = serialEditorItemViewModel.repeatCount;
                        }
                        // Moves slot 0's listener to the current field object, or drops it when
                        // the object is null, so later set calls reach onFieldChange; it runs even
                        // without a view model, so a previous model's field is no longer observed.
                        updateRegistration(0, serialEditorItemViewModelRepeatCount);


                        if (serialEditorItemViewModelRepeatCount != null) {
                            // read serialEditorItemViewModel.repeatCount.get()
                            serialEditorItemViewModelRepeatCountGet = serialEditorItemViewModelRepeatCount.get();
                        }
                }
                // The spinner adapters depend only on the view model itself, so they are rebuilt
                // only for bits 7 or 8; inside this branch the model is non-null, so setValue
                // returns the cached adapter rather than null.
                if ((dirtyFlags & 0x180L) != 0) {

                        if (serialEditorItemViewModel != null) {
                            // read serialEditorItemViewModel::formatSelected
                            serialEditorItemViewModelFormatSelectedListener = ((mSerialEditorItemViewModelFormatSelectedAndroidDatabindingAdaptersAdapterViewBindingAdapterOnItemSelected == null) ? (mSerialEditorItemViewModelFormatSelectedAndroidDatabindingAdaptersAdapterViewBindingAdapterOnItemSelected = new OnItemSelectedImpl()) : mSerialEditorItemViewModelFormatSelectedAndroidDatabindingAdaptersAdapterViewBindingAdapterOnItemSelected).setValue(serialEditorItemViewModel);
                            // read serialEditorItemViewModel::resetConditionSelected
                            serialEditorItemViewModelResetConditionSelectedListener = ((mSerialEditorItemViewModelResetConditionSelectedAndroidDatabindingAdaptersAdapterViewBindingAdapterOnItemSelected == null) ? (mSerialEditorItemViewModelResetConditionSelectedAndroidDatabindingAdaptersAdapterViewBindingAdapterOnItemSelected = new OnItemSelectedImpl1()) : mSerialEditorItemViewModelResetConditionSelectedAndroidDatabindingAdaptersAdapterViewBindingAdapterOnItemSelected).setValue(serialEditorItemViewModel);
                        }
                }

                if ((dirtyFlags & 0x182L) != 0) {

                        if (serialEditorItemViewModel != null) {
                            // read serialEditorItemViewModel.resetTimeM
                            serialEditorItemViewModelResetTimeM = serialEditorItemViewModel.resetTimeM;
                        }
                        updateRegistration(1, serialEditorItemViewModelResetTimeM);


                        if (serialEditorItemViewModelResetTimeM != null) {
                            // read serialEditorItemViewModel.resetTimeM.get()
                            serialEditorItemViewModelResetTimeMGet = serialEditorItemViewModelResetTimeM.get();
                        }
                }
                // resetTimeEnabled drives two views at once; when the model or the field is
                // missing the local stays false and both fields end up disabled.
                if ((dirtyFlags & 0x190L) != 0) {

                        if (serialEditorItemViewModel != null) {
                            // read serialEditorItemViewModel.resetTimeEnabled
                            serialEditorItemViewModelResetTimeEnabled = serialEditorItemViewModel.resetTimeEnabled;
                        }
                        updateRegistration(4, serialEditorItemViewModelResetTimeEnabled);


                        if (serialEditorItemViewModelResetTimeEnabled != null) {
                            // read serialEditorItemViewModel.resetTimeEnabled.get()
                            serialEditorItemViewModelResetTimeEnabledGet = serialEditorItemViewModelResetTimeEnabled.get();
                        }
                }
                if ((dirtyFlags & 0x184L) != 0) {

                        if (serialEditorItemViewModel != null) {
                            // read serialEditorItemViewModel.resetTimeH
                            serialEditorItemViewModelResetTimeH = serialEditorItemViewModel.resetTimeH;
                        }
                        updateRegistration(2, serialEditorItemViewModelResetTimeH);


                        if (serialEditorItemViewModelResetTimeH != null) {
                            // read serialEditorItemViewModel.resetTimeH.get()
                            serialEditorItemViewModelResetTimeHGet = serialEditorItemViewModelResetTimeH.get();
                        }
                }
                if ((dirtyFlags & 0x188L) != 0) {

                        if (serialEditorItemViewModel != null) {
                            // read serialEditorItemViewModel.minVal
                            serialEditorItemViewModelMinVal = serialEditorItemViewModel.minVal;
                        }
                        updateRegistration(3, serialEditorItemViewModelMinVal);


                        if (serialEditorItemViewModelMinVal != null) {
                            // read serialEditorItemViewModel.minVal.get()
                            serialEditorItemViewModelMinValGet = serialEditorItemViewModelMinVal.get();
                        }
                }
                if ((dirtyFlags & 0x1c0L) != 0) {

                        if (serialEditorItemViewModel != null) {
                            // read serialEditorItemViewModel.maxVal
                            serialEditorItemViewModelMaxVal = serialEditorItemViewModel.maxVal;
                        }
                        updateRegistration(6, serialEditorItemViewModelMaxVal);


                        if (serialEditorItemViewModelMaxVal != null) {
                            // read serialEditorItemViewModel.maxVal.get()
                            serialEditorItemViewModelMaxValGet = serialEditorItemViewModelMaxVal.get();
                        }
                }
                if ((dirtyFlags & 0x1a0L) != 0) {

                        if (serialEditorItemViewModel != null) {
                            // read serialEditorItemViewModel.count
                            serialEditorItemViewModelCount = serialEditorItemViewModel.count;
                        }
                        updateRegistration(5, serialEditorItemViewModelCount);


                        if (serialEditorItemViewModelCount != null) {
                            // read serialEditorItemViewModel.count.get()
                            serialEditorItemViewModelCountGet = serialEditorItemViewModelCount.get();
                        }
                }
        }
        // Each view update uses the same mask as the read that produced its value, so a view is
        // written only on a pass where that value was actually read.
        if ((dirtyFlags & 0x180L) != 0) {

            // With no model both listeners are still null here, so the spinners are handed null
            // and lose any listener from an earlier model.
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.formatSelection, serialEditorItemViewModelFormatSelectedListener, (AdapterViewBindingAdapter.OnNothingSelected) null, (InverseBindingListener) null);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.resetConditionSelection, serialEditorItemViewModelResetConditionSelectedListener, (AdapterViewBindingAdapter.OnNothingSelected) null, (InverseBindingListener) null);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, serialEditorItemViewModelResetTimeHGet);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            // The hour and minute fields share the single resetTimeEnabled bit, so they are always
            // enabled or disabled together.
            this.mboundView3.setEnabled(serialEditorItemViewModelResetTimeEnabledGet);
            this.mboundView4.setEnabled(serialEditorItemViewModelResetTimeEnabledGet);
        }
        // Attached only when bit 8 is set, that is after invalidateAll; the watchers look up the
        // view model when they fire, so replacing the model needs no new watcher.
        if ((dirtyFlags & 0x100L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView3, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, mboundView3androidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView4, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, mboundView4androidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView5, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, mboundView5androidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView6, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, mboundView6androidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView7, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, mboundView7androidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView8, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, mboundView8androidTextAttrChanged);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            // A null minute value, from a missing model or field, is passed on to setText as is.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, serialEditorItemViewModelResetTimeMGet);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, serialEditorItemViewModelMaxValGet);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, serialEditorItemViewModelMinValGet);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, serialEditorItemViewModelCountGet);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            // repeatCount is shown in mboundView8 under the same mask 0x181 that controlled its
            // read above.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, serialEditorItemViewModelRepeatCountGet);
        }
    }

    // Listener Stub Implementations
    public static class OnItemSelectedImpl implements android.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected{
        /**
         * The view model that receives format selections; one instance is reused and pointed at
         * each new model through setValue.
         */
        private jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.serials.SerialEditorItemViewModel value;
        /**
         * Returns this only for a non-null model, so the caller can pass the result straight to
         * the spinner and install no listener when there is no model.
         */
        public OnItemSelectedImpl setValue(jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.serials.SerialEditorItemViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
            // Forwards each selection unchanged to formatSelected; executeBindings installs this
            // adapter only after setValue with a non-null model.
            this.value.formatSelected(parent, view, position, id);
        }
    }
    /**
     * Same pattern as OnItemSelectedImpl, but it is used for resetConditionSelection and forwards
     * to resetConditionSelected instead.
     */
    public static class OnItemSelectedImpl1 implements android.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected{
        private jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.serials.SerialEditorItemViewModel value;
        public OnItemSelectedImpl1 setValue(jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.serials.SerialEditorItemViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
            // Forwards parent, view, position and id unchanged, so the view model sees exactly
            // what the spinner reported.
            this.value.resetConditionSelected(parent, view, position, id);
        }
    }
}
// flag mapping
//   flag 0 (0x1L): serialEditorItemViewModel.repeatCount
//   flag 1 (0x2L): serialEditorItemViewModel.resetTimeM
//   flag 2 (0x4L): serialEditorItemViewModel.resetTimeH
//   flag 3 (0x8L): serialEditorItemViewModel.minVal
//   flag 4 (0x10L): serialEditorItemViewModel.resetTimeEnabled
//   flag 5 (0x20L): serialEditorItemViewModel.count
//   flag 6 (0x40L): serialEditorItemViewModel.maxVal
//   flag 7 (0x80L): serialEditorItemViewModel
//   flag 8 (0x100L): null
//  flag mapping end
