/*
 * View-model state and logic for a screen that edits one MBFile: it tracks one selected field and
 * one pending field waiting to be added, and announces each change by posting the EventNames
 * classes on the inherited event bus. Some of those events are also handled by this class, which
 * copies field accessibility into the bound ParamsAccessibility and refreshes field text. Six
 * ObservableBoolean toggles choose the pending field: checking one builds it through
 * MBFieldFactory and unchecks the rest, and createAdditionalField then inserts it and selects it.
 * Serial, calendar, machine-model and MB-mode settings come from global singletons, and the
 * controller is contacted only while GlobalMBCommunication reports online. Failed loads or writes
 * are posted as ExceptionTimedOut events, and failed machine-model writes also show a toast on the
 * main thread.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.calendars.MBCalendar;
import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBTimeOutException;
import jp.co.lordarel.sketchbook2.touch.business.entities.events.OwnBundles;
import jp.co.lordarel.sketchbook2.touch.business.entities.events.OwnEventNamesBase;
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb;
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.GlobalMBCommunication;
import jp.co.lordarel.sketchbook2.touch.business.entities.params.MBParams;
import jp.co.lordarel.sketchbook2.touch.business.entities.params.ParamsAccessibility;
import jp.co.lordarel.sketchbook2.touch.business.entities.serials.MBSerialSetting;
import jp.co.lordarel.sketchbook2.touch.business.factories.MBCmdRFactory;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.MBField;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.mb.MBFile;
import jp.co.lordarel.sketchbook2.touch.fileio.MBFieldFactory;
import jp.ne.gardatia.android.AppSystem;
import jp.ne.gardatia.gatling.shell.machine.MachineModel;
import jp.ne.gardatia.gatling.shell.machine.MachineModelManager;
import jp.ne.gardatia.gatling.shell.machine.MachineModelManagerCommunicationException;
import jp.ne.gardatia.logger.Logger;
import jp.ne.gardatia.logger.LoggersJvm;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FileEditorViewModel extends ViewModelBase {
    // TAG, Logger
    public final static String TAG = FileEditorViewModel.class.getSimpleName();
    /**
     * Used only to record errors from machine-model communication and from posting events; routine
     * tracing goes through Log.d with TAG.
     */
    private static final Logger LOG = LoggersJvm.Logger(FileEditorViewModel.class);

    //region ### EventWithBNames ###
    public static class BundleNames {
        /**
         * Keys for the Bundle carried by SelectedMachineModelIsDeferentFromMB; each holds the
         * integer that MachineModel.getId() returns.
         */
        public static String MACHINE_MODEL_NUM_SELECTED = Glb.getUniqKey("MACHINE_MODEL_NUM_SELECTED");
        public static String MACHINE_MODEL_NUM_ON_MB = Glb.getUniqKey("MACHINE_MODEL_NUM_ON_MB");
        public static String FIELD_INDEX = Glb.getUniqKey("FIELD_INDEX");
    }

    /**
     * Each nested class is an event type that subscribers match by class. Apart from two classes
     * that carry a Bundle, they hold no data, and their constructors only log.
     */
    public static class EventNames extends OwnEventNamesBase {
        // region ## System ##
        public static class NewMBFileWasSet {
            public NewMBFileWasSet() {
                Log.d(TAG, "[TEST] NewMBFileWasSet");
            }
        }
        // endregion

        // region ## Fields ##
        public static class FieldSelected {
            public FieldSelected() {
                Log.d(TAG, "[TEST] FieldSelected");
            }
        }
        public static class FieldUnselected {
            public FieldUnselected() {
                Log.d(TAG, "[TEST] FieldUnselected");
            }
        }
        public static class AdditionalFieldSet {
            public AdditionalFieldSet() {
                Log.d(TAG, "[TEST] AdditionalFieldSet");
            }
        }
        public static class AdditionalFieldUnset {
            public AdditionalFieldUnset() {
                Log.d(TAG, "[TEST] AdditionalFieldUnset");
            }
        }

        public static class AdditionalFieldCreated {
            public AdditionalFieldCreated() {
                Log.d(TAG, "[TEST] AdditionalFieldCreated");
            }
        }

        public static class ClearSelectedFieldRequired {
            public ClearSelectedFieldRequired() {
                Log.d(TAG, "[TEST] ClearSelectedFieldRequired");
            }
        }
        public static class FieldHasBeenCleared {
            public FieldHasBeenCleared() {
                Log.d(TAG, "[TEST] FieldHasBeenCleared");
            }
        }

        public static class ClearAllFieldsRequired {
            public ClearAllFieldsRequired() {
                Log.d(TAG, "[TEST] ClearAllFieldsRequired");
            }
        }
        public static class AllFieldsHaveBeenCleared {
            public AllFieldsHaveBeenCleared() {
                Log.d(TAG, "[TEST] AllFieldsHaveBeenCleared");
            }
        }

        public static class ShowPropertyEditorRequired {
            public ShowPropertyEditorRequired() {
                Log.d(TAG, "[TEST] ShowPropertyEditorRequired");
            }
        }

        public static class ClosePropertyEditorRequired {
            public ClosePropertyEditorRequired() {
                Log.d(TAG, "[TEST] ClosePropertyEditorRequired");
            }
        }

        /**
         * eventSubscriberPropertyOfFieldUpdated reads this Bundle under
         * MBParams.BundleNames.UPDATED_PARAM for the parameter name and OwnBundles.BUNDLE_VALUE
         * for the new text.
         */
        public static class PropertyOfFieldUpdated {
            Bundle msg;
            public PropertyOfFieldUpdated(Bundle msg) {
                this.msg = msg;
                Log.d(TAG, "[TEST] PropertyOfFieldUpdated");
            }
            public Bundle getMsg() {
                return msg;
            }
        }
        // endregion

        // region ## System Dialog ##
        public static class MachineModelNumUpdated {
            public MachineModelNumUpdated() {
                Log.d(TAG, "[TEST] MachineModelNumUpdated");
            }
        }
        /**
         * Posted by updateMachineModel when the chosen model differs from the controller's; the
         * Bundle holds both model ids under the BundleNames keys.
         */
        public static class SelectedMachineModelIsDeferentFromMB {
            Bundle msg;
            public SelectedMachineModelIsDeferentFromMB(Bundle msg) {
                this.msg = msg;
                Log.d(OwnEventNamesBase.class.getSimpleName(), "[TEST] SelectedMachineModelIsDeferentFromMB");
            }
            public Bundle getMsg() { return msg; }
        }
        // endregion

        // region ## Machine Model ##
        public static class HaveToSelectMachineModel {
            public HaveToSelectMachineModel() {
                Log.d(TAG, "[TEST] HaveToSelectMachineModel");
            }
        }
        public static class MotorParameterUpdated {
            public MotorParameterUpdated() {
                Log.d(TAG, "[TEST] MotorParameterUpdated");
            }
        }
        public static class ShowSerialSettingsRequired {
            public ShowSerialSettingsRequired() {
                Log.d(TAG, "[TEST] ShowSerialSettingsRequired");
            }
        }
        public static class SerialSettingsUpdated {
            public SerialSettingsUpdated() {
                Log.d(TAG, "[TEST] SerialSettingsUpdated");
            }
        }
        public static class ShowCalendarSettingsRequired {
            public ShowCalendarSettingsRequired() {
                Log.d(TAG, "[TEST] ShowCalendarSettingsRequired");
            }
        }
        public static class CalendarSettingsUpdated {
            public CalendarSettingsUpdated() {
                Log.d(TAG, "[TEST] CalendarSettingsUpdated");
            }
        }
        // endregion
    }
    //endregion

    //region ### ObservableValue ###
    public ObservableInt isAdmin = new ObservableInt((Glb.I().isAdmin()) ? View.VISIBLE : View.GONE);
    /**
     * Read once at construction, as is the VISIBLE/GONE flag above; nothing in this class updates
     * either value later.
     */
    public ObservableBoolean isEnable = new ObservableBoolean(Glb.I().isAdmin());
    /**
     * The instance that bindings observe. It is never replaced, only overwritten through fill:
     * from the selected field's accessibility on FieldSelected, and from defaultAccessibility on
     * FieldUnselected.
     */
    public ParamsAccessibility paramsAccessibility = new ParamsAccessibility();
    /**
     * A default-constructed instance that this class never changes; it is the source used to reset
     * paramsAccessibility.
     */
    private final ParamsAccessibility defaultAccessibility = new ParamsAccessibility();

    /**
     * Captures the online state at construction; the methods below ask GlobalMBCommunication
     * directly instead of reading this value.
     */
    public ObservableBoolean isOnline = new ObservableBoolean(GlobalMBCommunication.I().isOnline());

    /**
     * Written only by loadMBMode, inside a runnable handed to Glb.I().post.
     */
    public ObservableBoolean btnMBModeChecked = new ObservableBoolean(false);

    // endregion

    // region Fields

    public ObservableBoolean btnCopyFieldChecked = new ObservableBoolean(false);
    public ObservableBoolean btnAddFieldTextNormalChecked = new ObservableBoolean(false);
    public ObservableBoolean btnAddFieldTextArcChecked = new ObservableBoolean(false);
    public ObservableBoolean btnAddFieldTextVerticalChecked = new ObservableBoolean(false);
    public ObservableBoolean btnAddFieldBarcodeChecked = new ObservableBoolean(false);
    public ObservableBoolean btnAddFieldQrCodeChecked = new ObservableBoolean(false);

    /**
     * Holds the same six observables declared above, so toggleAddFieldChecks changes the bound
     * values. Field initializers run in declaration order, so all six exist when this array is
     * built.
     */
    ObservableBoolean[] btnAddFieldChecks = {
            btnCopyFieldChecked,
            btnAddFieldTextNormalChecked,
            btnAddFieldTextArcChecked,
            btnAddFieldTextVerticalChecked,
            btnAddFieldBarcodeChecked,
            btnAddFieldQrCodeChecked
    };



    // endregion

    // region ### Member Vars ###
    protected MBFile mbFile;

    // フィールド操作管理用
    private MBField selectedMBField = null;
    /**
     * The pending field. A check handler sets it, and createAdditionalField consumes it; the
     * selected field above is a member of the file or null.
     */
    protected MBField additionalMBField = null;

    // endregion
    //region ### Constructor ###
    public FileEditorViewModel(Context context) {
        super(context);

        // The editor starts with an empty MBFile of size 0 rather than null, so hasMBFile is true
        // until setMbFile(null) is called.
        mbFile = new MBFile(0);
        mbFile.setEventBus(eventBus);
    }

    /**
     * The file held since construction moves to the new bus too, so fields added to it later
     * post where the screen listens.
     */
    @Override
    public void setEventBus(EventBus eventBus) {
        super.setEventBus(eventBus);
        // Guarded because mbFile is null after setMbFile(null).
        if (hasMBFile()) mbFile.setEventBus(eventBus);
    }
    //endregion

    //region ### Methods ###

    // region ## Online OffLine 管理 ##
    public void reloadSettingsOnConnect(final Runnable callback) {
        // loadCalendarSettings catches its own timeouts, so the MBTimeOutException that loadMBMode
        // declares is the one that lands in the catch below.
        try {
            loadCalendarSettings(null);

            // When offline, the callback is never handed on; HaveToSelectMachineModel is posted
            // instead.
            if (GlobalMBCommunication.I().isOnline()) {
                loadMBMode();
                Glb.I().post(callback);
            }
            else {
                eventBus.post(new EventNames.HaveToSelectMachineModel());
            }
        }
        catch (MBTimeOutException e) {
            eventBus.post(new GlobalMBCommunication.EventNames.ExceptionTimedOut(OwnBundles.genException(e)));
        }
    }

    /**
     * The terminal's model is the one that wins. The controller's model is read, and if it is not
     * the same instance as the terminal's, the terminal's model is written to the controller. Both
     * controller calls run on the calling thread, and toasts go through AppSystem.runOnMain. The
     * method returns false only when reading or writing threw
     * MachineModelManagerCommunicationException.
     */
    public static boolean syncMachineModel() {
        // 機種設定の同期
        boolean result = true;

        MachineModelManager mng = Glb.I().machineModelManager;

        final MachineModel modelTerminal = mng.getValue();
        final MachineModel modelController;
        try {
            // The unknown-model callback ignores its arguments.
            modelController = mng.receiveFromControllerBlocking((model, boardId) -> {
                return null;
            });

            // Models are compared by reference. When they match, no toast is shown and true is
            // returned.
            if (modelController == modelTerminal) {
                // 同期済みなら何もしない
                result = true;
            } else {
                // 同期ズレ有り、端末の機種設定をコントローラへ送信
                try {
                    // Overwrites the controller's model with the terminal's value read above.
                    mng.sendToControllerBlocking(modelTerminal);
                    result = true;
                } catch (final MachineModelManagerCommunicationException e) {
                    LOG.error("Exception in syncControllerSettingWithTerminal", e);
                    AppSystem.runOnMain(() -> {
                        Glb.I().toast(R.string.toast_msg_send_machine_model_failure, Toast.LENGTH_LONG);
                        return Unit.INSTANCE;
                    });
                    result = false;
                }
                // The success toast is shown only when the send above did not throw, since the
                // inner catch sets result to false.
                if (result) {
                    AppSystem.runOnMain(() -> {
                        Glb.I().toast(R.string.toast_msg_send_machine_model_success, Toast.LENGTH_LONG);
                        return Unit.INSTANCE;
                    });
                }
            }
        } catch (final MachineModelManagerCommunicationException e) {
            LOG.error("Exception in syncControllerSettingWithTerminal", e);
            AppSystem.runOnMain(() -> {
                Glb.I().toast(R.string.toast_msg_send_machine_model_failure, Toast.LENGTH_LONG);
                return Unit.INSTANCE;
            });
            result = false;
        }

        return result;
    }

    /**
     * The boolean from syncMachineModel is discarded, so the toasts are the caller's only signal.
     */
    public void syncControllerSettingWithTerminal() {
        // 機種設定の同期
        syncMachineModel();
    }
    // endregion

    // region 設定値読み込み

    public void reloadSettingsAll(final Runnable callback) {
        // Same flow as reloadSettingsOnConnect, plus serial settings first and an SD-card restore
        // step that runs only when online, before MB mode is read.
        try {
            loadSerialSettings(null);
            loadCalendarSettings(null);

            if (GlobalMBCommunication.I().isOnline()) {
                MBCmdRFactory.safeRestoreMBFileInfomationFromSDCard();

                loadMBMode();
                Glb.I().post(callback);
            } else {
                eventBus.post(new EventNames.HaveToSelectMachineModel());
            }
        } catch (MBTimeOutException e) {
            eventBus.post(new GlobalMBCommunication.EventNames.ExceptionTimedOut(OwnBundles.genException(e)));
        }
    }
    // endregion

    public MBFile getMbFile() {
        // Returns whatever toStrictCopy produces rather than the held instance, or null when no
        // file is held.
        MBFile returnValue = null;
        if (mbFile != null) {
            returnValue = mbFile.toStrictCopy();
        }
        return returnValue;
    }

    public void setMbFile(MBFile value) {
        // Compared by reference, so passing the current file again posts nothing. Before the swap,
        // the selection and the pending field are cleared, each posting its event only if it was
        // set. Null is accepted and leaves the editor with no file.
        if (value != mbFile) {
            unselectField();
            clearAdditionalField();
            mbFile = value;
            eventBus.post(new EventNames.NewMBFileWasSet());
        }
    }

    /**
     * Guards every loop over getMbFields(): it is true only when a file is held and that file's
     * isPresent() returns true.
     */
    public boolean hasField() {
        return hasMBFile() && mbFile.isPresent();
    }

    public boolean hasMBFile() {
        return mbFile != null;
    }

    /**
     * Asks each field's MBParams to refresh its display text; nothing happens without a file or
     * fields.
     */
    public void updateTextDisp() {
        if (hasField()) {
            for (MBField fld: mbFile.getMbFields()) {
                fld.getMbParams().updateTextDisp();
            }
        }
    }

    public boolean canEditText() {
        // The null check comes first so isFieldType is never called with no selection.
        return (selectedMBField != null &&
                !selectedMBField.isFieldType(6) &&
                !selectedMBField.isFieldType(5));
    }

    // region ## フィールド選択・解除管理 ##
    public void setSelectedMBField(final MBField value) {
        // Passing null unselects. Passing the field that is already selected posts nothing.
        // Otherwise clearEmptyField must run before the assignment, because it acts on the old
        // selection: an empty old field is removed from the file, and that also clears any pending
        // field.
        if (value != null) {
            Log.d(TAG, "フィールドを選択状態に：" + value.getSectionName());
            if (!this.selectedFieldIs(value)) {
                this.clearEmptyField();
                selectedMBField = value;
                eventBus.post(new EventNames.FieldSelected());
            }
        } else {
            unselectField();
        }
    }

    /**
     * FieldUnselected is posted only when something was selected, so calling this repeatedly is
     * harmless.
     */
    public void unselectField() {
        if (hasSelectedField()) {
            Log.d(TAG, "フィールドの選択状態を解除：" + selectedMBField.getSectionName());
            selectedMBField = null;
            eventBus.post(new EventNames.FieldUnselected());
        }
    }

    /**
     * Returns true only when the selected field reported isEmpty() and clearField was called on
     * it; clearField also unselects it.
     */
    public boolean clearEmptyField() {
        boolean result = false;

        if (hasSelectedField() && selectedMBField.isEmpty()) {
            this.clearField(selectedMBField);
            result = true;
        }

        return result;
    }

    public MBField getSelectedMBField() {
        return selectedMBField;
    }

    public boolean hasSelectedField() {
        return (selectedMBField != null);
    }

    public boolean hasNotSelectedField() {
        return !hasSelectedField();
    }

    /**
     * Compares by reference. With no selection, passing null returns true.
     */
    public boolean selectedFieldIs(final MBField value) {
        return (value == selectedMBField);
    }

    /**
     * Matches by getFieldIndex() rather than by instance, and returns false when nothing is
     * selected.
     */
    public boolean selectedFieldIs(final int value) {
        return (hasSelectedField() && selectedMBField.getFieldIndex() == value);
    }
    // endregion

    // region ## フィールド追加関連 ##
    public MBField getAdditionalMBField() {
        return additionalMBField;
    }

    public boolean hasAdditionalField() {
        return additionalMBField != null;
    }

    /**
     * Besides dropping the pending field, this unchecks all six add-mode toggles. Nothing,
     * including the event, happens when no field is pending.
     */
    protected void clearAdditionalField() {
        if (hasAdditionalField()) {
            Log.d(TAG, "追加対象フィールドをクリア");
            additionalMBField = null;
            toggleAddFieldChecks(false, null);
            eventBus.post(new EventNames.AdditionalFieldUnset());
        }
    }

    /**
     * Order matters. The new field gets this bus before it joins the file, and it is selected
     * after it is added. setSelectedMBField can already clear the pending field, if the old
     * selection was empty; the clearAdditionalField call then also unchecks the toggles. The
     * AdditionalFieldCreated subscriber in this class calls clearAdditionalField again, which by
     * then finds nothing pending.
     */
    public void createAdditionalField() {
        // 追加フィールドがあれば追加
        if (hasMBFile() && hasAdditionalField()) {
            Log.d(TAG, "フィールド追加");
            additionalMBField.setEventBus(eventBus);
            mbFile.addMBField(additionalMBField);
            setSelectedMBField(additionalMBField);
            clearAdditionalField();

            eventBus.post(new EventNames.AdditionalFieldCreated());
        }
    }

    /**
     * Copy mode needs a selection: checking with no field selected takes the else branch, which
     * only posts AdditionalFieldUnset.
     */
    public void btnCopyFieldCheckedChange(final CompoundButton buttonView, final boolean isChecked) {
        Log.d(TAG, "[TEST] [Binding] btnCopyFieldCheckedChange " + String.valueOf(isChecked));
        if (isChecked && hasSelectedField()) {
            // Unchecks every other toggle before the pending field is replaced, so at most this
            // toggle stays checked.
            toggleAddFieldChecks(false, btnCopyFieldChecked);
            Log.d(TAG, "フィールドコピーモード");
            additionalMBField = MBFieldFactory.createCopyOf(selectedMBField);
            eventBus.post(new EventNames.AdditionalFieldSet());
        } else {
            // Unchecking only posts the event; additionalMBField keeps its value until
            // clearAdditionalField runs or another check replaces it.
            Log.d(TAG, "フィールドコピーモード解除");
            eventBus.post(new EventNames.AdditionalFieldUnset());
        }
    }

    /**
     * Same pattern as the copy handler, minus the selection requirement: uncheck the other
     * toggles, build a fresh template with MBFieldFactory, and announce it.
     */
    public void btnAddFieldTextNormalCheckedChange(final View view, final boolean isChecked) {
        Log.d(TAG, "[TEST] [Binding] btnAddFieldTextNormalCheckedChange " + String.valueOf(isChecked));
        if (isChecked) {
            toggleAddFieldChecks(false, btnAddFieldTextNormalChecked);
            Log.d(TAG, "ノーマルテキスト追加モード");
            additionalMBField = MBFieldFactory.createTemplateText();
            eventBus.post(new EventNames.AdditionalFieldSet());
        } else {
            Log.d(TAG, "ノーマルテキスト追加モード解除");
            eventBus.post(new EventNames.AdditionalFieldUnset());
        }

    }

    /**
     * Identical to the normal-text handler except for the template built, here
     * createTemplateTextArc.
     */
    public void btnAddFieldTextArcCheckedChange(final View view, boolean isChecked) {
        Log.d(TAG, "[TEST] [Binding] btnAddFieldTextArcCheckedChange " + String.valueOf(isChecked));
        if (isChecked) {
            toggleAddFieldChecks(false, btnAddFieldTextArcChecked);
            Log.d(TAG, "円弧テキスト追加モード");
            additionalMBField = MBFieldFactory.createTemplateTextArc();
            eventBus.post(new EventNames.AdditionalFieldSet());
        } else {
            Log.d(TAG, "円弧テキスト追加モード解除");
            eventBus.post(new EventNames.AdditionalFieldUnset());
        }
    }

    /**
     * Identical pattern; the template comes from createTemplateTextVertical.
     */
    public void btnAddFieldTextVerticalCheckedChange(final CompoundButton buttonView, final boolean isChecked) {
        Log.d(TAG, "[TEST] [Binding] btnAddFieldTextVerticalCheckedChange " + String.valueOf(isChecked));
        if (isChecked) {
            toggleAddFieldChecks(false, btnAddFieldTextVerticalChecked);
            Log.d(TAG, "縦書きテキスト追加モード");
            additionalMBField = MBFieldFactory.createTemplateTextVertical();
            eventBus.post(new EventNames.AdditionalFieldSet());
        } else {
            Log.d(TAG, "縦書きテキスト追加モード解除");
            eventBus.post(new EventNames.AdditionalFieldUnset());
        }
    }

    /**
     * Identical pattern; the template comes from createTemplateBarcode.
     */
    public void btnAddFieldBarcodeCheckedChange(final View view, boolean isChecked) {
        Log.d(TAG, "[TEST] [Binding] btnAddFieldBarcodeCheckedChange " + String.valueOf(isChecked));
        if (isChecked) {
            toggleAddFieldChecks(false, btnAddFieldBarcodeChecked);
            Log.d(TAG, "バーコード追加モード");
            additionalMBField = MBFieldFactory.createTemplateBarcode();
            eventBus.post(new EventNames.AdditionalFieldSet());
        } else {
            Log.d(TAG, "バーコード追加モード解除");
            eventBus.post(new EventNames.AdditionalFieldUnset());
        }
    }

    /**
     * Identical pattern; the template comes from createTemplateQrCode.
     */
    public void btnAddFieldQrCodeCheckedChange(final View view, boolean isChecked) {
        Log.d(TAG, "[TEST] [Binding] btnAddFieldQrCodeCheckedChange " + String.valueOf(isChecked));
        if (isChecked) {
            toggleAddFieldChecks(false, btnAddFieldQrCodeChecked);
            Log.d(TAG, "QRコード追加モード");
            additionalMBField = MBFieldFactory.createTemplateQrCode();
            eventBus.post(new EventNames.AdditionalFieldSet());
        } else {
            Log.d(TAG, "QRコード追加モード解除");
            eventBus.post(new EventNames.AdditionalFieldUnset());
        }
    }

    /**
     * Flipping a boolean that differs from value sets it to value, so each toggle other than
     * exception ends equal to value. Example: Normal is true and Arc is being checked, so
     * toggleAddFieldChecks(false, Arc) sets Normal to false and leaves Arc alone. A null exception
     * skips none.
     */
    protected void toggleAddFieldChecks(final boolean value, final ObservableBoolean exception) {
        for (ObservableBoolean btn: btnAddFieldChecks) {
            if ((btn.get() != value)
                    && btn != exception) {
                btn.set(!btn.get());
            }
        }
    }

    /**
     * Does nothing when no field is selected or the type already matches. Otherwise the selected
     * field is replaced in place by a field of the new type, which then becomes the selection.
     */
    public void convertSelectedField(final int convertTo) {
        // Short-circuit order keeps getMbParams() from being reached with no file or no selection.
        boolean changed = (hasMBFile() && hasSelectedField() && selectedMBField.getMbParams().mbData.type != convertTo);

        if (changed) {
            MBField newField = MBFieldFactory.createAnotherTypeOf(selectedMBField, convertTo);
            mbFile.replaceMBField(selectedMBField, newField);
            // Selecting the new field posts FieldSelected, so the accessibility copy refreshes for
            // the new type.
            setSelectedMBField(newField);
        }
    }
    // endregion

    // region ## Field削除管理 ##
    public void clearAllField() {
        // Selection and pending field are cleared first so their events fire. The explicit toggle
        // reset then unchecks any toggle that is still on, even when nothing was pending and
        // clearAdditionalField changed nothing.
        if (hasMBFile()) {
            unselectField();
            clearAdditionalField();
            mbFile.getMbFields().clear();
            toggleAddFieldChecks(false, null);
            eventBus.post(new EventNames.AllFieldsHaveBeenCleared());
        }
    }

    public void clearField(final MBField target) {
        // A null target, a missing file, no fields, or a target not in the file's list does
        // nothing. When the target is found, the current selection is dropped even if it is a
        // different field.
        if (target != null
                && hasField()
                && (mbFile.getMbFields().indexOf(target) >= 0)) {
            unselectField();
            clearAdditionalField();
            mbFile.getMbFields().remove(target);
            toggleAddFieldChecks(false, null);

            eventBus.post(new EventNames.FieldHasBeenCleared());
        }
    }
    // endregion

    // region ## システム設定関係 ##
    public void loadSettingsChangesWithMarking() {
        // Runs the same two loads as loadSettingsChangesWithFile. Each load handles its own
        // timeout, so one failing does not stop the other.
        loadSerialSettings(null);
        loadCalendarSettings(null);
    }

    public void loadSettingsChangesWithFile() {
        this.loadSerialSettings(null);
        this.loadCalendarSettings(null);
    }

    /**
     * On success, SerialSettingsUpdated is posted before the callback is handed on; its
     * subscribers in this class rebuild each field's text. On timeout, the callback is not handed
     * on.
     */
    public void loadSerialSettings(final Runnable callback) {
        try {
            Glb.I().loadSerialSettings();
            eventBus.post(new EventNames.SerialSettingsUpdated());
            Glb.I().post(callback);
        } catch (MBTimeOutException e) {
            eventBus.post(new GlobalMBCommunication.EventNames.ExceptionTimedOut(OwnBundles.genException(e)));
        }
    }

    public void loadCalendarSettings(final Runnable callback) {
        try {
            // Replaces the global calendar with a fresh MBCalendar on every call. It is filled
            // from the MB only when online; offline, the new default instance remains.
            // CalendarSettingsUpdated is posted in both cases.
            Glb.I().calendarSettings = new MBCalendar();
            if (GlobalMBCommunication.I().isOnline()) {
                Glb.I().calendarSettings.initWithMBSettings();
            }
            eventBus.post(new EventNames.CalendarSettingsUpdated());

            Glb.I().post(callback);
        } catch (MBTimeOutException e) {
            eventBus.post(new GlobalMBCommunication.EventNames.ExceptionTimedOut(OwnBundles.genException(e)));
        }
    }

    public void btnCalendarSettingsClick(View sender) {
        Log.d(TAG, "[TEST] [Binding] btnCalendarSettingsClick");

        if(GlobalMBCommunication.I().isOnline()) {
            eventBus.post(new EventNames.ShowCalendarSettingsRequired());
        }
        else {
            // ErrorHasDetected is reached through EventNames' base class OwnEventNamesBase.
            eventBus.post(new EventNames.ErrorHasDetected(OwnBundles.genMsg(R.string.msg_now_offline_mode_change_online)));
        }
    }
    public void btnSerialSettingsClick(final View sender) {
        Log.d(TAG, "[TEST] [Binding] btnSerialSettingsClick");

        if (GlobalMBCommunication.I().isOnline()) {
            eventBus.post(new EventNames.ShowSerialSettingsRequired());
        } else {
            eventBus.post(new EventNames.ErrorHasDetected(OwnBundles.genMsg(R.string.msg_now_offline_mode_change_online)));
        }
    }
    // endregion

    // region ## 機種関係 ##
    public void updateMachineModel(final MachineModel model, final boolean skipCheckController) {
        // Shadows the class TAG so this method's log lines carry their own tag.
        final String TAG = FileEditorViewModel.TAG + ".updateMachineModelNo";
        try {
            Log.d(TAG, "選択された機種番号：" + model.toLabel());

            // A mismatch with the controller asks the user first (SelectedMachineModelIsDeferentFromMB);
            // the confirmation's OK comes back here with the check skipped.
            if (!skipCheckController) {
                Log.d(TAG, "機種設定値が異なるか調査 ... スキップしない");
                // A null model from the controller skips the confirmation, and the new model is
                // applied directly.
                final MachineModel modelController = MBCmdRFactory.getMachineModel();
                if (modelController != null && model != modelController) {
                    Log.d(TAG, String.format("機種設定の更新（新：%s, コントローラ：%s）", model.toLabel(), modelController.toLabel()));
                    final Bundle msg = new Bundle();
                    msg.putInt(BundleNames.MACHINE_MODEL_NUM_SELECTED, model.getId());
                    msg.putInt(BundleNames.MACHINE_MODEL_NUM_ON_MB, modelController.getId());
                    eventBus.post(new EventNames.SelectedMachineModelIsDeferentFromMB(msg));
                    // Returns before anything changes; the terminal model stays as it was until
                    // the confirmation calls back with skipCheckController true.
                    return;
                }
            } else {
                Log.d(TAG, "機種設定値が異なるか調査 ... スキップ");
            }

            // The terminal's model is set before the controller write. If the write below fails,
            // the terminal keeps the new model and the failure is reported by toast and by
            // ExceptionTimedOut.
            Glb.I().machineModelManager.setValue(model);

            // Anything thrown while posting is logged and swallowed, so the controller write below
            // still runs.
            try {
                eventBus.post(new EventNames.MachineModelNumUpdated());
                eventBus.post(new EventNames.MotorParameterUpdated());
            }catch (Throwable t) {
                LOG.error("Unhandled Exception", t);
            }

            // オンライン時はMBへの書き込みを行う
            if (GlobalMBCommunication.I().isOnline()) {
                MachineModelManager mng = Glb.I().machineModelManager;
                // The write runs on the calling thread.
                mng.sendToControllerBlocking(model);
                Log.d(TAG, String.format("機種設定　書き込み完了：%s", model.toLabel()));
                AppSystem.runOnMain(() -> {
                    Glb.I().toast(R.string.toast_msg_send_machine_model_success, Toast.LENGTH_LONG);
                    return Unit.INSTANCE;
                });
            } else {
                Log.d(TAG, String.format("機種設定　オフラインモードのためMBへの書き込みをスキップ：%s", model.toLabel()));
            }
        } catch (MBTimeOutException | MachineModelManagerCommunicationException e) {
            // Both timeout and communication failures get the same toast and the same
            // ExceptionTimedOut event.
            AppSystem.runOnMain(() -> {
                Glb.I().toast(R.string.toast_msg_send_machine_model_failure, Toast.LENGTH_LONG);
                return Unit.INSTANCE;
            });
            eventBus.post(new GlobalMBCommunication.EventNames.ExceptionTimedOut(OwnBundles.genException(e)));
        }
    }
    // endregion

    public void loadMBMode() throws MBTimeOutException {
        // The value is computed on the calling thread; when offline, the && skips the MB query and
        // the result is false. Only the observable update is handed to Glb.I().post.
        final boolean isMBMode = GlobalMBCommunication.I().isOnline() && MBCmdRFactory.isMBMode();
        Glb.I().post(new Runnable() {
            public void run() {
                btnMBModeChecked.set(isMBMode);
            }
        });
    }
    //endregion

    //region ### Binding Methods ###
    public static void setVisibility(View v, int visibility) {
        // Static helper for layout bindings that need to set a view's visibility.
        v.setVisibility(visibility);
    }
    //endregion

    //region ### Event Subscribers ###
    @Subscribe
    public void eventSubscriberFieldSelected(final EventNames.FieldSelected event)
    {
        Log.d(TAG, "[TEST] eventSubscriberFieldSelected");
        // FieldSelected is posted right after selectedMBField is assigned; this copies that
        // field's accessibility into the bound instance.
        selectedMBField.getMbParams().accessibility.fill(this.paramsAccessibility);
    }

    @Subscribe
    public void eventSubscriberFieldUnselected(final EventNames.FieldUnselected event)
    {
        Log.d(TAG, "[TEST] eventSubscriberFieldUnselected");
        // Resets the bound accessibility to the untouched default instance.
        defaultAccessibility.fill(this.paramsAccessibility);
    }

    @Subscribe
    public void eventSubscriberAdditionalFieldCreated(final EventNames.AdditionalFieldCreated event)
    {
        Log.d(TAG, "[TEST] eventSubscriberAdditionalFieldCreated");
        // Usually a no-op, because createAdditionalField clears the pending field before posting
        // this event.
        this.clearAdditionalField();
    }

    @Subscribe
    public void eventSubscriberPropertyOfFieldUpdated(final EventNames.PropertyOfFieldUpdated event)
    {
        Log.d(TAG, "[TEST] eventSubscriberPropertyOfFieldUpdated");
        // Runs only when serial settings are loaded and the update names the TEXT parameter; each
        // serial setting's counter is then updated with the new text from the Bundle.
        if (Glb.I().serialSettings != null
                && event.getMsg().getString(MBParams.BundleNames.UPDATED_PARAM) == MBParams.ParamNames.TEXT)
        {
            Log.d(TAG, "テキストが更新された");
            for (MBSerialSetting serialSet: Glb.I().serialSettings) {
                serialSet.updateCounterWithText(event.getMsg().getString(OwnBundles.BUNDLE_VALUE));
            }
        }
    }

    @Subscribe
    public void eventSubscriberSerialSettingsUpdated(final EventNames.SerialSettingsUpdated event) {
        // For each field, text is rebuilt from the serial settings before the display text is
        // refreshed, so the display uses the rebuilt value.
        Log.d(TAG, "[TEST] eventSubscriberSerialSettingsUpdated updateTextWithSerial");
        if (hasField()) {
            for (MBField fld: mbFile.getMbFields()) {
                fld.getMbParams().updateTextWithSerial();
                fld.getMbParams().updateTextDisp();
            }
        }
    }

    @Subscribe
    public void eventSubscriberSerialCalenderSettingsUpdated(final EventNames.SerialSettingsUpdated event) {
        Log.d(TAG, "[TEST] eventSubscriberSerialCalenderSettingsUpdated");
        updateTextDisp();
    }
    //endregion
}
