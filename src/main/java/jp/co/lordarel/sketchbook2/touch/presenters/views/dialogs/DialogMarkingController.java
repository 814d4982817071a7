/*
 * Runs a marking job on the controller from a dialog. The first resume posts a start that checks
 * the file, resets controller state, syncs the machine model, writes the file in PC marking mode
 * and sends the start command. A wait timer then polls once and hands over to a check timer, which
 * reads the marking, pausing and alarm flags every 300 ms, reports an alarm, success or failure,
 * and keeps the pause toggle in step with the controller. The toggle sends pause or resume, and
 * Cancel sends the stop sequence. Each final outcome goes through a notify method that tells the
 * listener and then calls cleanUp, which cancels both timers, turns the connection check back on
 * and dismisses the dialog.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.StringWriter;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBTimeOutException;
import jp.co.lordarel.sketchbook2.touch.business.entities.events.OwnListenerBase;
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb;
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.GlobalMBCommunication;
import jp.co.lordarel.sketchbook2.touch.business.factories.MBCmdRFactory;
import jp.co.lordarel.sketchbook2.touch.business.factories.MBCmdWFactory;
import jp.co.lordarel.sketchbook2.touch.business.utilities.StyleUtl;
import jp.co.lordarel.sketchbook2.touch.business.utilities.SysUtl;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.mb.MBFile;
import jp.ne.gardatia.logger.Logger;
import jp.ne.gardatia.logger.LoggersJvm;

/**
 * 打刻コントロールに関するダイアログ
 */
public class DialogMarkingController extends DialogFragment {

    /**
     * Instance tag used by every Log call in this class.
     */
    public final String TAG = DialogMarkingController.class.getSimpleName();

    private static Logger LOG = LoggersJvm.Logger(DialogMarkingController
            .class);

    /**
     * ダイアログのインタフェース
     *
     */
    public interface OwnListener extends OwnListenerBase {
        /**
         * 打刻処理が正常終了したことを受け取る
         */
        void succeededMarkingOnDialogMarkingController();

        /**
         * 打刻アラームが検出された場合の処理
         */
        @Override
        void alarmDetected(int no);

        /**
         * 一時停止ボタンが押下されたことが検知された場合の処理
         * @param isRestart true: 打刻再開
         *                  false: 一時停止
         */
        void pausedMarkingOnDialogMarkingController(boolean isRestart);

        /**
         * キャンセルボタンが押下されたことが検知された場合の処理
         */
        void canceledMarkingOnDialogMarkingController();

        /**
         * ダイアログが閉じられる直前の処理
         */
        void closedDialogMarkingController();
    }

    /**
     * Receives every outcome; the notify methods call it, and all of them except notifyPause and
     * notifyClosed then clean up.
     */
    private OwnListener listener;

    private Context context;

    /**
     * Resources for the dialog body and its title, used only in onCreateDialog.
     */
    final int layoutId = R.layout.dialog_marking_controller;
    final int titleId = R.string.title_marking_controller;

    MBFile mbFile;

    ToggleButton btnRestartOrPause;
    Button btnCancel;

    /**
     * Both timers are daemon timers, created off the UI thread and cancelled and nulled by cleanUp
     * under this object's lock.
     */
    Timer mTimerCheckMarking = null;
    Timer mTimerWaitMarking = null;

    /** Set once the start is scheduled, so a later resume does not start the job again. */
    boolean startScheduled = false;

    /** Set when Cancel is pressed, so the poll does not report the stop it causes as the job's end. */
    volatile boolean canceling = false;

    /**
     * コンストラクタ
     * @param context 利用するコンテキスト
     * @param listener ダイアログのインタフェース
     */
    public DialogMarkingController(Context context, OwnListener listener, MBFile mbFile) {
        // The stored context builds the AlertDialog and resolves every message string, including
        // those read on timer threads.
        this.context = context;
        this.listener = listener;
        this.mbFile = mbFile;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Log.d(TAG, "onCreateDialog");

        AlertDialog.Builder builder =
                new AlertDialog.Builder(context, StyleUtl.versionStyle());

        LayoutInflater inflater =
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View content = inflater.inflate(layoutId, null);

        builder.setCancelable(false);

        /*
         * グローバルな利用変数の設定
         */
        btnRestartOrPause = content.findViewById(R.id.btn_marking_controller_restart_or_pause);
        // 機能は有効だが、状態を更新中は使用不可
        btnRestartOrPause.setChecked(false);
        // Stays disabled until the wait poll calls enableAllControlls, so no pause command can be
        // sent before the job has started.
        btnRestartOrPause.setEnabled(false);
        // Attached only after setChecked(false), so setting the initial state sends no command to
        // the controller.
        btnRestartOrPause.setOnCheckedChangeListener(btnRestartOrPauseCheckedChangeListener);

        btnCancel = content.findViewById(R.id.btn_marking_controller_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raised before any command is sent, so a check poll that sees the stopped job in
                // the meantime returns without reporting an end.
                canceling = true;
                try {
                    // Order is pause, stop, clear the exec file number, then move the pin to
                    // origin, with 10 + 10 + 500 = 520 ms of sleeps on the click thread.
                    MBCmdWFactory.pauseMarking();
                    SysUtl.sleep(10);
                    MBCmdWFactory.stopMarking();
                    SysUtl.sleep(10);
                    MBCmdWFactory.clearExecFileNumberArea();
                    SysUtl.sleep(500);
                    MBCmdWFactory.movePinToOrigin();
                    // Reports the cancel and then cleans up; if any command times out,
                    // notifyException cleans up instead and notifyCancel is not called.
                    notifyCancel();
                } catch (MBTimeOutException e) {
                    notifyException(e);
                }
            }
        });
        // 機能は有効だが、状態を変更中は使用不可
        btnCancel.setEnabled(false);

        AlertDialog dialog = builder
            .setView(content)
            .setTitle(titleId)
                .create();

        return dialog;
    }

    CompoundButton.OnCheckedChangeListener btnRestartOrPauseCheckedChangeListener =
        new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // The command is chosen from the controller's own pause flag, not from
                    // isChecked, so a paused controller is resumed even when the toggle is out of
                    // step.
                    final boolean isRestart = MBCmdRFactory.isPausing();
                    if (isRestart) {
                        MBCmdWFactory.resumeMarking();
                    } else {
                        MBCmdWFactory.pauseMarking();
                    }
                    // Checked means paused: after a resume (isRestart true) the toggle is
                    // unchecked, and after a pause it is checked, without running this listener
                    // again.
                    setCheckedToBtnRestartOrPauseWoCallbacks(!isRestart);
                    // チェックの状態変更の番人ここから
                    btnRestartOrPause.setEnabled(false);
                    Glb.I().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btnRestartOrPause.setEnabled(true);
                            try {
                                setCheckedToBtnRestartOrPauseWoCallbacks(MBCmdRFactory.isPausing());
                            } catch (MBTimeOutException e) {
                                notifyException(e);
                            }
                        }
                    }, 100);
                    // チェックの状態変更の番人ここまで
                    notifyPause(isRestart);
                } catch (MBTimeOutException e) {
                    notifyException(e);
                }
            }
        };

    /**
     * Detaches the listener around setChecked so that a change made by the code sends no pause or
     * resume command.
     */
    private void setCheckedToBtnRestartOrPauseWoCallbacks(boolean checked) {
        btnRestartOrPause.setOnCheckedChangeListener(null );
        btnRestartOrPause.setChecked(checked);
        btnRestartOrPause.setOnCheckedChangeListener(btnRestartOrPauseCheckedChangeListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Only the first resume schedules the start, 1000 ms later; a resume during the job leaves
        // it running. The start runs on whatever Glb posts to, not in onResume itself.
        if (startScheduled) {
            return;
        }
        startScheduled = true;
        Glb.I().postDelayed(new Runnable() {
            @Override
            public void run() {
                startMarking();
            }
        }, 1000);
    }

    /**
     * Returns whether the start command was sent; the posted caller ignores the result. Every
     * false path reports through notifyError or notifyException, which dismisses the dialog.
     */
    private boolean startMarking() {
        Log.d(TAG, "prepareMarking 打刻開始準備");
        try {
            Log.d(TAG, "??? ファイルが空でないか？ ???");
            // A null file, a null field list or an empty field list all stop here before any
            // command is sent.
            if (mbFile == null || mbFile.getMbFields() == null || mbFile.getMbFields().size() <= 0) {
                Log.d(TAG, "!!! ファイルが空のため打刻不可 !!!");
                notifyError(context.getString(R.string.msg_marking_file_is_empty));
                return false;
            }
            Log.d(TAG, "!!! ファイルが空でない !!!");
            // 通信チェックの中止
            GlobalMBCommunication.I().setConnectionCheckEnable(false);
            // 初期化
            MBCmdWFactory.resetPausingStatus();
            SysUtl.sleep(30);
            MBCmdWFactory.clearMBModeFileMarkingFile();
            SysUtl.sleep(30);
            MBCmdWFactory.clearExecFileNumberArea();
            SysUtl.sleep(30);
            Log.d(TAG, "既に打刻中でしょうか？");
            // The flags were just cleared, so a marking flag still on means another job owns the
            // controller.
            if (MBCmdRFactory.isMarking()) {    // 既に打刻中
                Log.d(TAG, "打刻を開始できませんでした - 既に他の打刻が開始されています");
                notifyError(context.getString(R.string.msg_another_marking_task_is_in_progress));
                return false;
            }
            Log.d(TAG, "他の打刻は行われていません");

            Log.d(TAG, "シリアルカウンタ値を書き込み");
            // The serial counters are saved before the file is written.
            Glb.I().serialCounters.save();
            SysUtl.sleep(10);
            // 機種設定を同期
            if (!FileEditorViewModel.syncMachineModel()) {
                LOG.error("機種設定の同期に失敗しました", null);
                notifyError(context.getString(R.string.internal_error_could_not_start_marking));
                return false;
            }

            Log.d(TAG, "ファイルをPC打刻モードで書き込み");
            Glb.I().toast(R.string.msg_writting_marking_file, Toast.LENGTH_SHORT);
            MBCmdWFactory.setFileWithPCMarkingMode(mbFile);
            Log.d(TAG, "ファイルをPC打刻モードで書き込み ... 完了");

            Log.d(TAG, "??? 打刻ファイル番号がPCモード（999）になっている？ ???");
            // A controller that is not in MB mode is in PC marking mode, the only state in which
            // the start command is sent.
            if (!MBCmdRFactory.isMBMode()) {
                Log.d(TAG, "!!! PCモードになっているため、打刻可能 !!!");
                Log.d(TAG, "打刻開始命令を送信");
                MBCmdWFactory.startMarking();
                // Returns at once; the polling runs on the timer thread, so the start runnable
                // does not block.
                waitToStartMarking();
                Log.d(TAG, "打刻を開始しました");
                return true;
            }
            Log.d(TAG, "!!! PCモードになっていないため、打刻不可 !!!");
        } catch (MBTimeOutException e) {
            Log.d(TAG, "打刻を開始できませんでした - コントローラとの通信がタイムアウトしました");
            notifyException(e);
            return false;
        }
        // Reached only when the controller is still in MB mode; the message joins two strings with
        // a newline.
        StringWriter sw = new StringWriter();
        sw.append(context.getString(R.string.internal_error_could_not_start_marking));
        sw.append('\n');
        sw.append(context.getString(R.string.internal_error_d94_should_be_999));
        sw.flush();
        Log.d(TAG, "打刻を開始できませんでした - PC打刻モードになっていません");
        notifyError(sw.toString());
        return false;
    }

    /**
     * Called from the wait timer's thread, so the views are changed inside a runnable posted
     * through Glb.
     */
    private void enableAllControlls() {
        Glb.I().post(new Runnable() {
            @Override
            public void run() {
                // 再開・一時停止ボタンをアクティブに
                btnRestartOrPause.setEnabled(true);
                // 「キャンセル」ボタンをアクティブに
                btnCancel.setEnabled(true);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including the one made by cleanUp, and tells the listener
        // before the fragment finishes closing.
        notifyClosed();
        super.onDismiss(dialog);
    }

    /**
     * Synchronized with startCheckMarking, so a check timer cannot be created once cleanup has
     * nulled the wait timer.
     */
    private synchronized void cleanUp() {
        Log.d(TAG, "cleanUp");
        if (mTimerWaitMarking != null) {
            mTimerWaitMarking.cancel();
            mTimerWaitMarking = null;
        }
        if (mTimerCheckMarking != null) {
            mTimerCheckMarking.cancel();
            mTimerCheckMarking = null;
        }
        // Turned back on even when the start failed before disabling it, for example on an empty
        // file.
        GlobalMBCommunication.I().setConnectionCheckEnable(true);
        dismiss();
    }

    private void waitToStartMarking() {
        Log.d(TAG, "打刻開始まで待機します");
        // This is a daemon timer, cancelled by cleanUp. The first poll runs after 1000 ms. The
        // start command itself sets the marking flag, so a flag still off then means the job has
        // already ended or was refused: that poll hands over to the check loop in every case, or
        // stops on a timeout. Each poll sleeps up to 4 × 30 = 120 ms.
        final Timer timer = mTimerWaitMarking = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    boolean isMarking = MBCmdRFactory.isMarking();
                    SysUtl.sleep(30);
                    if (!isMarking) {
                        isMarking = MBCmdRFactory.isMarking();
                        SysUtl.sleep(30);
                    }
                    final boolean isPausing = MBCmdRFactory.isPausing();
                    SysUtl.sleep(30);
                    char alarmNo = MBCmdRFactory.getMbAlarm();
                    SysUtl.sleep(30);
                    if (isPausing) {
                        Glb.I().post(new Runnable() {
                            @Override
                            public void run() {
                                setCheckedToBtnRestartOrPauseWoCallbacks(true);
                            }
                        });
                    }
                    // Whatever the flags show, the check loop reads them again and reports an
                    // alarm, the end of the job or its progress.
                    Log.d(TAG, "打刻の制御に関するボタンを有効にします");
                    enableAllControlls();
                    Log.d(TAG, "打刻状態チェックに移行します");
                    startCheckMarking();
                    // Stops the 500 ms repeat after the first poll; the field stays set, and
                    // startCheckMarking relies on that to tell that cleanup has not run.
                    timer.cancel();
                } catch (MBTimeOutException e) {
                    timer.cancel();
                    notifyException(e);
                }
            }
        }, 1000, 500);
    }

    private synchronized void startCheckMarking() {
        Log.d(TAG, "startCheckMarking");
        // The dialog was already cleaned up while this wait was polling.
        if (mTimerWaitMarking == null) {
            return;
        }
        // Ensures that only one check loop polls the controller at a time.
        if (mTimerCheckMarking != null) {
            mTimerCheckMarking.cancel();
        }
        mTimerCheckMarking = new Timer(true);
        // Starts at once and repeats every 300 ms; each run spends 150 ms of its own in sleeps.
        mTimerCheckMarking.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    boolean isMarking = MBCmdRFactory.isMarking();
                    SysUtl.sleep(50);
                    final boolean isPausing = MBCmdRFactory.isPausing();
                    SysUtl.sleep(50);
                    char alarmNo = MBCmdRFactory.getMbAlarm();
                    SysUtl.sleep(50);
                    // After Cancel the stop it sends reads as the job's end; Cancel reports it.
                    if (canceling) {
                        return;
                    }
                    // An alarm is reported in preference to the end of the job; '\0' means no
                    // alarm, and the char is passed on as its int code.
                    if (alarmNo != '\0') {
                        Log.d(TAG, "打刻アラームが検出されたため中断");
                        notifyAlarm(alarmNo);
                    } else if (!isMarking) {
                        Log.d(TAG, "打刻完了");
                        // A marking result of '\0' counts as a normal end; any other value is
                        // reported as a failure.
                        if ('\0' == MBCmdRFactory.getMarkingResult()) {
                            Log.d(TAG, "打刻正常終了");
                            notifySucceededMarking();
                        } else {
                            Log.d(TAG, "打刻異常終了");
                            notifyError(context.getString(R.string.msg_failed_marking));
                        }
                        // The notify call above has already cancelled this timer, but Timer.cancel
                        // does not stop a running task, so these clear commands still run.
                        MBCmdWFactory.clearMarking();
                        SysUtl.sleep(10);
                        MBCmdWFactory.clearExecFileNumberArea();
                    } else {
                        // The toggle is changed only when it differs from the controller's pause
                        // flag, so a poll that sees no change leaves the toggle as it is.
                        if (isPausing) {
                            Log.d(TAG, "now pausing...");
                            Glb.I().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!btnRestartOrPause.isChecked()) {
                                        setCheckedToBtnRestartOrPauseWoCallbacks(true);
                                    }
                                }
                            });
                        } else {
                            Log.d(TAG, "now marking...");
                            Glb.I().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (btnRestartOrPause.isChecked()) {
                                        setCheckedToBtnRestartOrPauseWoCallbacks(false);
                                    }
                                }
                            });
                        }
                    }
                } catch (MBTimeOutException e) {
                    notifyException(e);
                }
            }
        }, 0, 300);
    }

    /**
     * 打刻完了したことを呼び出し元に伝えます
     */
    private void notifySucceededMarking() {
        // The listener is told first, then the timers stop and the dialog is dismissed.
        listener.succeededMarkingOnDialogMarkingController();
        cleanUp();
    }

    /**
     * 一時停止された状態になったことを呼び出し元に伝えます
     * @param isRestart true: 再開
     *                  false: 一時停止
     */
    private void notifyPause(boolean isRestart) {
        // Does not clean up, so the dialog and both timers keep running.
        listener.pausedMarkingOnDialogMarkingController(isRestart);
    }

    /**
     * Cancelボタンが押された状態になったことを呼び出し元に伝えます
     */
    private void notifyCancel() {
        listener.canceledMarkingOnDialogMarkingController();
        cleanUp();
    }

    /**
     * 打刻アラームが検出された状態になったことを呼び出し元に伝えます
     * @param no アラーム番号
     */
    private void notifyAlarm(int no) {
        listener.alarmDetected(no);
        cleanUp();
    }

    /**
     * エラーが発生したことを呼び出し元に伝えます
     */
    private void notifyError(String message) {
        listener.errorDetected(message);
        cleanUp();
    }

    /**
     * 打刻処理中に例外が発生したことを呼び出し元に伝えます
     * @param e 発生した例外
     */
    private void notifyException(Exception e) {
        listener.exceptionDetected(e);
        cleanUp();
    }

    /**
     * ダイアログが閉じられる直前の処理を呼び出し元に伝えます
     */
    private void notifyClosed() {
        listener.closedDialogMarkingController();
    }
}
