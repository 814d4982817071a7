/*
 * Polls the machine connection on a background timer and reports each result to one listener.
 * setCheckEnabled turns polling on or off. Turning it on cancels any running timer and starts a
 * daemon Timer whose task first runs after one second and then every ten seconds. Each run is
 * skipped while the shared receiver is busy; otherwise it reads the machine alarm and calls the
 * listener's connected, disconnected or alarm-OK callbacks. The enable flag and the alarm value
 * are shared between the caller's thread and the timer thread.
 */
package jp.co.lordarel.sketchbook2.touch.business.usecases.communications;

import android.util.Log;

import java.util.EventListener;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBTimeOutException;
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.GlobalMBCommunication;
import jp.co.lordarel.sketchbook2.touch.business.factories.MBCmdRFactory;

public class MBConnectionChecker {
    public final static String TAG = "MBConnectionChecker";
    /**
     * Both values are milliseconds, passed straight to Timer.schedule.
     */
    public final static int DELAY_CONNECTION_CHECK = 1000;
    public final static int INTERVAL_CONNECTION_CHECK = 10000;
    // MBのアラーム
    private int mbAlarm = 0;
    /**
     * The task reads this flag too, so a run that is already scheduled returns early once checking
     * is disabled.
     */
    private boolean checkEnabled = false;


    public MBConnectionChecker(){
    }

    public void setCheckEnabled(boolean b) {
        Log.d(TAG, "接続状態チェックを" + ((b) ? "有効化" : "無効化"));
        checkEnabled = b;
        if(checkEnabled){
            startToCheckConnection();
        }else{
            stopToCheckConnection();
        }
    }

    public boolean isCheckEnabled() {
        return checkEnabled;
    }

    /**
     * 接続状態をチェックするタイマー
     */
    Timer checkConnectionTimer;

    /**
     * 周期的な接続状態を確認するハンドラ
     */
    ConnectionStatusChangeListener listener;
    public void setListener(ConnectionStatusChangeListener listener) {
        this.listener = listener;
    }
    public interface ConnectionStatusChangeListener extends EventListener{
        // 周期的チェックにて接続が無効と判定した時
        public void connectionDisabledOnPeriodicCheck();

        // 周期的チェックにて接続が有効と判定した時
        public void connectionEnabledOnPeriodicCheck();

        // 周期的チェックにてMBからのALARM判定した時
        public void alarmDetectedOnPeriodicCheck(int alarm);

        // 周期的チェックにてMBからのALARMがOKだった時
        public void alarmOkOnPeriodicCheck();

    }
    private void startToCheckConnection(){
        try {
            // Cancelling first keeps at most one timer alive when checking is enabled twice in a
            // row.
            stopToCheckConnection();
            // 例外を握りつぶす
            checkConnectionTimer = new Timer(true);
            // The first run comes after 1000 ms. Later runs use Timer's fixed-delay scheduling, so
            // each one is 10000 ms after the actual start of the previous run.
            checkConnectionTimer.schedule(
                    new CheckConnectionTask(),
                    DELAY_CONNECTION_CHECK,
                    INTERVAL_CONNECTION_CHECK);
        }catch(Exception e){
            Log.e(TAG, "startToCheckConnection 定期チェック開始失敗 : " + e.toString());
        }
    }
    private void stopToCheckConnection(){
        try {
            if(checkConnectionTimer != null) {
                checkConnectionTimer.cancel();
                // Clearing the reference makes a second stop do nothing and makes the next start
                // build a new Timer, because a cancelled Timer cannot take new tasks.
                checkConnectionTimer = null;
            }
            // 例外を握りつぶす
        }catch(Exception e){
            Log.e(TAG, "startToCheckConnection 定期チェック終了失敗 : " +  e.toString());
        }
    }


    /**
     * 接続状態をチェックするTask
     */
    class CheckConnectionTask extends TimerTask {
        @Override
        public void run() {
            // A run does nothing while disabled or while the receiver is busy, so the poll is
            // never sent in the middle of another command. Only the busy case is logged.
            if (!isCheckEnabled() || GlobalMBCommunication.I().isReceiverBusy()) {
                if (GlobalMBCommunication.I().isReceiverBusy()) {
                    // 他のコマンドを実行しているときは接続状態をチェックしない
                    Log.d(TAG, "メッセージレシーバがビジー状態のため、接続状態の定期チェックをスルーしました");
                }
                return;
            }
            boolean is_success = false;
            // When offline no command is sent and is_success stays false, so the listener hears
            // connectionDisabledOnPeriodicCheck.
            if (GlobalMBCommunication.I().isOnline()){
                try {
                    // On a timeout, mbAlarm keeps its previous value and is_success stays false.
                    mbAlarm = MBCmdRFactory.getMbAlarm();
                    is_success = true;
                    Log.d(TAG, "CheckConnectionTask　接続状態の定期チェック成功");
                } catch (MBTimeOutException e) {
                    Log.d(TAG, "CheckConnectionTask　接続状態の定期チェック失敗");
                }
            }

            // イベント送信
            if (listener != null) {
                // These callbacks run on the timer thread. With a nonzero alarm only
                // connectionEnabledOnPeriodicCheck is called, and this task itself makes no
                // alarmDetectedOnPeriodicCheck call.
                if (is_success) {
                    listener.connectionEnabledOnPeriodicCheck();
                    // ALARM検出時は通知しない
                    if (mbAlarm == 0) {
                        // ALARMがOK
                        listener.alarmOkOnPeriodicCheck();
                    }
                }else{
                    listener.connectionDisabledOnPeriodicCheck();
                }
            }
        }
    }
}
