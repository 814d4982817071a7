/*
 * Backs a serial number editor in which each item view model, keyed by serial item ID, holds the
 * user's text for format, reset rule, limits, repeat count, reset time and current count. On ok,
 * those values are copied into the matching global serial settings and counters. Only when the
 * robot link is online are both saved and written to the SD card; the screen learns the outcome
 * from a SucceededToCommit or FailedToCommit event on the event bus. addSymbolWithSerialIndex
 * builds a symbol string of @S[count-number] tokens from the same items.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities;

import android.content.Context;
import android.databinding.ObservableField;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.google.common.primitives.Ints;

import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBTimeOutException;
import jp.co.lordarel.sketchbook2.touch.business.entities.events.OwnEventNamesBase;
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb;
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.GlobalMBCommunication;
import jp.co.lordarel.sketchbook2.touch.business.entities.serials.MBSerialCounter;
import jp.co.lordarel.sketchbook2.touch.business.entities.serials.MBSerialSetting;
import jp.co.lordarel.sketchbook2.touch.business.factories.MBCmdWFactory;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.serials.SerialEditorItemViewModel;
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.DialogProgress;

public class SerialEditorViewModel extends ViewModelBase {

    public static final String TAG = SerialEditorViewModel.class.getSimpleName();

    /**
     * Starts as an empty string, so the first formatted token has nothing in front of it.
     */
    public ObservableField<String> simbolsOfSerial = new ObservableField<>("");
    /**
     * Keyed by serial item ID; the same key selects the entry in the global settings and counters,
     * so all three must use matching IDs.
     */
    public SparseArray<SerialEditorItemViewModel> serialSettings = new SparseArray<>();

    public SerialEditorViewModel(Context context) {
        super(context);
    }

    public void ok(View v){

        Log.d(TAG, "[TEST] [Binding] ok");
        Log.d(TAG, "編集内容をコミットします。");

        // The commit work runs as a Runnable passed to DialogProgress; the result comes back only
        // as an event.
        Glb.I().currAct.startProgress(new DialogProgress(this.context, new Runnable() {
            @Override
            public void run() {

                int i;

                //シリアル設定を反映
                for (i=0; i < serialSettings.size() && i < Glb.I().serialSettings.size(); i++) {
                    final int serialItemID = serialSettings.keyAt(i);
                    final SerialEditorItemViewModel serialSettingViewModel = serialSettings.get(serialItemID);
                    final MBSerialSetting setting = Glb.I().serialSettings.get(serialItemID);

                    // The selected keys are stored as char codes.
                    setting.format = (char) serialSettingViewModel.keyOfSelectedFormat();
                    setting.resetCondition = (char) serialSettingViewModel.keyOfSelectedResetCondition();

                    // Each field is parsed on its own; text that is not a whole number leaves the
                    // setting's previous value, repeatCount is narrowed to byte, and the reset
                    // time parts are cast to char.
                    Integer val;
                    if( (val = Ints.tryParse( serialSettingViewModel.maxVal.get() )) != null )
                        setting.maxVal = val;

                    if( (val = Ints.tryParse( serialSettingViewModel.minVal.get() )) != null )
                        setting.minVal = val;

                    if( (val = Ints.tryParse( serialSettingViewModel.repeatCount.get() )) != null )
                        setting.repeatCount = val.byteValue();

                    if( (val = Ints.tryParse( serialSettingViewModel.resetTimeH.get() )) != null )
                        setting.resetTimeH = (char)val.intValue();

                    if( (val = Ints.tryParse( serialSettingViewModel.resetTimeM.get() )) != null )
                        setting.resetTimeM = (char)val.intValue();

                }

                //カウント値をロボットへ反映

                for (i=0; i < serialSettings.size() && i < Glb.I().serialCounters.size(); i++) {

                    // The same positional bound applies here, this time against the size of the
                    // counters collection.
                    final int serialItemID = serialSettings.keyAt(i);
                    final SerialEditorItemViewModel serialSettingViewModel = serialSettings.get(serialItemID);
                    final MBSerialCounter counter = Glb.I().serialCounters.get(serialItemID);

                    Integer val;
                    // Counters change in memory whether or not the robot is online.
                    if( (val = Ints.tryParse( serialSettingViewModel.count.get() )) != null )
                        counter.nowCount = val;
                }

                /* ロボット未接続時の対応 */
                boolean result = false;
                // When offline, nothing is saved, result stays false and FailedToCommit is posted,
                // even though the settings and counters above were already changed in memory.
                if ( GlobalMBCommunication.I().isOnline() ) {

                        // A timeout from either save or the SD card write skips result = true, so
                        // the screen receives FailedToCommit.
                        try {
                            Glb.I().serialSettings.save(); //一括保存, シリアルカウンタはsave()されない
                            Glb.I().serialCounters.save(); //シリアルカウンタだけを保存
                            MBCmdWFactory.setCalendarAndSerialSettings_toSDCard();
                            result = true;
                        } catch (MBTimeOutException e) {
                            e.printStackTrace();
                        }

                }

                if (result) {
                    eventBus.post(new EventNames.SucceededToCommit());
                }
                else {
                    eventBus.post(new  EventNames.FailedToCommit());
                }

            }
        }));


    }

    public void close(View v){
        Log.d(TAG, "[TEST] [Binding] close");
        Log.d(TAG, "close");
        eventBus.post(new EventNames.Close());
    }

    public boolean addSymbolWithSerialIndex(int idx){
        Log.d(TAG, "シリアルシンボル追加："+idx);
        SerialEditorItemViewModel vm = serialSettings.get(idx);
        if (vm==null) {
            Log.d(TAG, String.format("シリアル設定が存在しない：%d", idx));
            Log.d(TAG, this.serialSettings.toString());
            Log.d(TAG, "シンボルの追加を中断");
            return false;
        }
        Integer count = Ints.tryParse(vm.count.get());
        Integer serialIdx = Ints.tryParse(vm.numofSerial.get());
        if (count!=null && serialIdx!=null ) {
            this.simbolsOfSerial.set(String.format("%s@S[%d-%d]", this.simbolsOfSerial.get(), count, serialIdx));
            Log.d(TAG, "シンボルを追加：" + this.simbolsOfSerial.get());
            return true;
        }else{
            Log.d(TAG, count==null?" カウンタ値取得失敗 ":" ");
            Log.d(TAG, serialIdx==null?" シリアル番号取得失敗 ":" ");
            Log.d(TAG, "シンボルの追加を中断");
            return false;
        }
    }

    /**
     * Event types for the screen; each constructor only logs, and subscribers react by class.
     */
    public static class EventNames extends OwnEventNamesBase
    {

        public static class Close {
            public Close(){
                Log.d(OwnEventNamesBase.class.getSimpleName(), "[TEST] Close" );
            }

        }

        public static class SucceededToCommit {

            public SucceededToCommit(){
                Log.d(OwnEventNamesBase.class.getSimpleName(), "[TEST] SucceededToCommit" );
            }

        }

        public static class FailedToCommit{
            public FailedToCommit(){
                Log.d(OwnEventNamesBase.class.getSimpleName(), "[TEST] FailedToCommit");
            }
        }

    }

}
