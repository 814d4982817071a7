/*
 * Holds application-wide state and helpers in one lazily created singleton: drawing paints and
 * preview bitmaps, serial and calendar settings, field templates, the machine model manager, the
 * operator's authority and the activity currently in front. The constructor sets only defaults.
 * reload(newAct) must run with a non-null activity before paints, bitmaps, font names or templates
 * are used, because those steps read resources and assets through currAct. The dialog, message and
 * toast helpers do not show anything themselves. They post work to one shared Handler, and the
 * posted work reads currAct when it runs, not when it was posted.
 */
package jp.co.lordarel.sketchbook2.touch.business.entities.globals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.google.common.base.Joiner;

import java.io.File;
import java.util.Properties;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.Def;
import jp.co.lordarel.sketchbook2.touch.business.entities.calendars.MBCalendar;
import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBTimeOutException;
import jp.co.lordarel.sketchbook2.touch.business.entities.serials.MBSerialCountersGeneral;
import jp.co.lordarel.sketchbook2.touch.business.entities.serials.MBSerialSettings;
import jp.co.lordarel.sketchbook2.touch.business.factories.MBCmdRFactory;
import jp.co.lordarel.sketchbook2.touch.business.utilities.PropertiesWriter;
import jp.co.lordarel.sketchbook2.touch.business.utilities.StyleUtl;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.mb.MBFile;
import jp.co.lordarel.sketchbook2.touch.presenters.activities.ActivityBase;
import jp.ne.gardatia.android.AppSystem;
import jp.ne.gardatia.gatling.shell.machine.MachineModel;
import jp.ne.gardatia.gatling.shell.machine.MachineModelManager;
import jp.ne.gardatia.gatling.shell.machine.MachineModelManagerAndroid;

/**
 * アプリケーション全体で共通となる変数・関数群
 */
public class Glb
{
    /** ロギングタグ */
    static public String TAG = Glb.class.getSimpleName();

    /** シングルトンオブジェクト */
    private static Glb m_glb = null;

    /**
     * シングルトンオブジェクトの取得
     * @return オブジェクト
     */
    public static Glb I()
    {
        // The instance is created on the first call and then returned unchanged, so every caller
        // shares the same fields.
        if(m_glb == null)
            m_glb = new Glb();
        return m_glb;
    }

    public Paint paintBase;           ///< Paint(共通)
    public Paint paintFig;            ///< Paint(ラインフィールド用)
    public Paint paintFigSelected;    ///< Paint(ラインフィールド・選択時用)
    public Paint paintCaption;        ///< Paint(フィールド表題用)
    public Paint paintRuledLine;      ///< Paint(プレビュー・ラインフィールド用)
    public Paint paintRuledLineNumber;///< Paint(プレビュー・ラインフィールド符番用)

    public ActivityBase currAct;      ///< 現在のActivity
    private Handler      currHandler; ///< 現在のHandler
    public MBSerialSettings        serialSettings;///< シリアル設定値
    public MBSerialCountersGeneral serialCounters;///< シリアル再カウント値
    public MBCalendar              calendarSettings;///< カレンダー設定値

    public int previewFigColor;         ///< プレビュー描画色
    public int previewFigColorSelected; ///< プレビュー描画色(選択時)
    public int previewFigTouchRange;    ///< プレビュー描画タッチ範囲

    public Bitmap bmpDummyDM;         ///< プレビューダミーDM
    public Bitmap bmpDummyQR;         ///< プレビューダミーQR
    public Bitmap bmpLabel5x2;        ///< 5x7ラベル画像
    public Bitmap bmpLabelMirror;     ///< ミラーラベル画像

    public SparseArray<String> fontTypeNames; ///< フォント種名

    private AUTHORITY authority = AUTHORITY.ADMIN;///< 操作モード

    public String defaultRootDirectoryPath;///< ルートディレクトリ

    public MachineModelManager machineModelManager;///< 機種モデルマネージャ

    /** フィールドテンプレート : テキストフィールド */ 
    public Properties paramsDefaultFieldTextNormal;
    /** フィールドテンプレート : 円弧テキスト */ 
    public Properties paramsDefaultFieldTextArc;
    /** フィールドテンプレート : 縦書きテキスト */ 
    public Properties paramsDefaultFieldTextVertical;
    /** フィールドテンプレート : バーコード */ 
    public Properties paramsDefaultFieldBarcode;
    /** フィールドテンプレート : QRコード */ 
    public Properties paramsDefaultFieldQrCode;

    /**
     * 一意なキーの取得
     * @param prefix キーのプレフィックス(重複しないよう管理しておくと親切)
     * @return 一意なキー
     */
    public static String getUniqKey(String prefix)
    {
        // The counter is static and is incremented before use, so the first key is "1", or
        // "prefix_1" when a prefix is given. Keys stay unique only for the life of the process.
        uniqKeyNumber++;
        return prefix == null ? uniqKeyNumber +""  : prefix+"_"+ uniqKeyNumber;
    }
    private static int uniqKeyNumber = 0;

    /**
     * コンストラクタ
     */
    private Glb()
    {
    	// Bitmaps stay null and Properties objects stay empty until reload fills them, so the
    	// constructor never touches an activity.
    	defaultRootDirectoryPath = Environment.getExternalStorageDirectory().getPath();
        serialSettings = new MBSerialSettings();
        serialCounters = new MBSerialCountersGeneral();
        calendarSettings = new MBCalendar();

        previewFigColor         = Def.MARKIN_BROWN_RIGHT;
        previewFigColorSelected = Color.RED;
        bmpDummyDM        = null;
        bmpDummyQR        = null;
        bmpLabel5x2       = null;
        bmpLabelMirror    = null;
        fontTypeNames     = new SparseArray<>();
        previewFigTouchRange = 20;

        paramsDefaultFieldTextNormal   = new Properties();
        paramsDefaultFieldTextArc      = new Properties();
        paramsDefaultFieldTextVertical = new Properties();
        paramsDefaultFieldBarcode      = new Properties();
        paramsDefaultFieldQrCode       = new Properties();
    }
    
    /**
     * リロード
     * @param newAct 現在のActivity
     */
    public void reload(ActivityBase newAct)
    {
        // The order matters. The activity must be set first because the paint, bitmap, font-name
        // and template steps all read it.
        setCurrentAct(newAct);
        initMachineModel();
        initPaints();
        initUncatchExceptionHandler();
        reloadBmp();
        initFontTypeNames();
        initPPGTemplates();
    }

    /**
     * 捕捉されなかった例外ハンドラ登録
     */
    private void initUncatchExceptionHandler()
    {
        //Activityが変わるたびに登録される
        final Thread.UncaughtExceptionHandler savedUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Each reload wraps whatever default handler is currently installed. After several reloads
        // the handlers are nested, and each layer closes the connection and logs before passing
        // the exception inward.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() 
        {
            public void uncaughtException(Thread t, Throwable e)
            {
                //MB接続を切る
                GlobalMBCommunication.I().closeBlocking();

                //終了
                Log.e("アプリ強制終了", e.toString());
                e.printStackTrace();
                // Passing the exception on to the earlier handler keeps the platform's normal
                // crash handling after the connection has been closed.
                savedUncaughtExceptionHandler.uncaughtException(t, e);
            }
        });
    }

    /**
     * @param newAct 新しいActivity
     */
    public void setCurrentAct(ActivityBase newAct)
    {
        currAct = newAct;
    }

    /**
     * Handlerの取得
     * @return Handler 現在のHandler
     */
    public Handler getHandler()
    {
        // new Handler() binds to the looper of the thread that first calls this method, so every
        // later post and postDelayed runs on that thread. It must first be reached from a thread
        // that has a looper.
        if(currHandler == null)
            currHandler = new Handler();
        return currHandler;
    }

    /**
     * Handlerの実行
     * @param r 実行するRunnable
     */
    public void post(Runnable r)
    {
        // A null Runnable is ignored here, but postDelayed does not check for it.
        if(r != null)
            getHandler().post(r);
    }

    /**
     * Handlerの実行
     * @param r 実行するRunnable
     * @param delayMillis 遅延(ms)
     */
    public void postDelayed(Runnable r, long delayMillis)
    {
        getHandler().postDelayed(r, delayMillis);
    }

    /**
     * 文字列の取得
     * @param intId 文字列ID
     * @return 文字列
     */
    public String getString(int intId)
    {
        // With no activity set, both getString overloads return an empty string instead of
        // failing.
        return currAct != null ? currAct.getString(intId) : "";
    }

    /**
     * 文字列の取得
     * @param intId 文字列ID
     * @param varargs フォーマット文字列の場合、入力文字列
     * @return 文字列
     */
    public String getString(int intId, Object... varargs)
    {
        return currAct != null ? currAct.getString(intId, varargs) : "";
    }

    /**
     * メッセージ表示
     * @param msg 表示させたい文字列
     */
    public void msg(final String msg)
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                // currAct is read when the Runnable executes, so the dialog attaches to whichever
                // activity is current at that moment. The title and button text are fixed and are
                // not resources.
                AlertDialog ad = new AlertDialog.Builder(currAct, StyleUtl.versionStyle())
                        .setTitle("Information")
                        .setMessage(msg)
                        .setPositiveButton("OK", null)
                        .create();
                ad.show();
            }
        });
    }

    /**
     * メッセージ表示
     * @param intId 表示させたい文字列リソースID
     */
    public void msg(int intId)
    {
        // Passes a null argument array rather than an empty one; getString forwards it unchanged.
        msg(intId, (Object[]) null);
    }

    /**
     * メッセージ表示
     * @param intId 表示させたい文字列リソースID
     * @param varargs フォーマット文字列の場合、入力文字列
     */
    public void msg(int intId, Object[] varargs)
    {
        String msgStr = getString(intId, varargs);
        msg(msgStr);
    }

    /**
     * ダイアログフラグメントの表示
     * @param dialog 表示させたいダイアログフラグメント
     */
    public void showDialogFragment(final DialogFragment dialog)
    {
        //IllegalStateExceptionをトレースするために trace を取っておく
        final StackTraceElement[] callerStackTrace = new Throwable().getStackTrace();
        // The caller's stack is captured before posting, because inside the posted Runnable the
        // stack would show only the handler thread.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    dialog.show(currAct.getSupportFragmentManager(), "showDialogFragment");
                }
                catch(RuntimeException e)
                {
                    //IllegalStateExceptionをトレースするためのハック
                    RuntimeException re = new RuntimeException("Uncaught exception handled...",e);
                    // The rethrown exception keeps the original as its cause but shows the stack
                    // of the code that asked for the dialog. Thrown on the handler thread, it
                    // reaches the uncaught-exception handler installed in reload.
                    re.setStackTrace(callerStackTrace);
                    throw (re);
                }
            }
        });
    }

    /**
     * トーストの表示
     * @param stringResID 表示させたいテキストのリソースID
     * @param duration    表示期間
     */
    public void toast(int stringResID, int duration)
    {
        toast(getString(stringResID),duration);
    }

    /**
     * トーストの表示
     * @param text     表示させたいテキスト
     * @param duration 表示期間
     */
    public void toast(final String text, final int duration)
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                // Like msg, this uses the activity current at run time.
                Toast.makeText(currAct, text, duration).show();
            }
        });
    }

    /** 権限 */
    public enum AUTHORITY
    {
    	/** 管理者権限 */
    	ADMIN,
    	/** オペレータ権限 */
    	OPERATOR;
    }

    /**
     * 権限設定
     * @param auth 権限
     */
    public void setAuthority(AUTHORITY auth)
    {
        authority = auth;
    }

    /**
     * 管理者権限
     * @return 判定結果(true:管理者/false:非管理者)
     */
    public boolean isAdmin()
    {
        // authority starts as ADMIN, so isAdmin is true until setAuthority changes it. Because
        // there are only two values, exactly one of isAdmin and isOperator is true.
        return authority == AUTHORITY.ADMIN ? true : false;
    }

    /**
     * オペレータ権限
     * @return 判定結果(true:オペレータ/false:非オペレータ)
     */
    public boolean isOperator()
    {
        return authority == AUTHORITY.OPERATOR ? true : false;
    }

    /**
     * 機種モデルの作成
     *
     * プリファレンスに保存された機種モデルを利用し、未保存ならデフォルトの機種モデルを用いる。
     */
    public void initMachineModel()
    {
        // The manager is given the application preference store, a fixed key and a default model.
        // Per the method's description, it uses the saved model when one exists and otherwise
        // falls back to the default.
        machineModelManager = new MachineModelManagerAndroid(
                AppSystem.INSTANCE.getPreference(),
                "jp.co.lordarel.sketchbook2.touch.VARIABLES.MACHINE_MODEL",
                MachineModel.createDefault());
    }

    /**
     * シリアル設定の読み込み
     * @throws MBTimeOutException 通信エラー
     */
    public void loadSerialSettings() throws MBTimeOutException
    {
        // Offline, both settings objects are replaced by fresh defaults rather than kept.
        if(GlobalMBCommunication.I().isOnline())
        {
            serialSettings = MBCmdRFactory.getSerialSettings();
            // If this second read throws, serialSettings has already been replaced while
            // serialCounters keeps its old value.
            serialCounters = MBCmdRFactory.getSerialCountersGeneral();
        }
        else
        {
            serialSettings = new MBSerialSettings();
            serialCounters = new MBSerialCountersGeneral();
        }
    }

    /**
     * ペイントの初期化
     */
    private void initPaints()
    {
        final int flag = Paint.ANTI_ALIAS_FLAG; 
        
        // The paints are rebuilt on every reload, so any references taken from an earlier reload
        // keep pointing at the old paints.
        paintBase = new Paint();
        paintBase.setFlags(flag);
        paintBase.setStyle(Paint.Style.STROKE);
        paintBase.setAntiAlias(true);
        paintBase.setStrokeWidth(1.f);
        paintBase.setColor(Def.MARKIN_BROWN);

        // The typeface is loaded from assets through currAct, so this step needs a non-null
        // activity.
        Typeface typeFace = Typeface.createFromAsset(currAct.getAssets(), "fonts/meiryo.ttc");
        paintBase.setTypeface(typeFace);

        // The copy constructor takes the base paint's stroke style, width, anti-alias flag and
        // typeface, so the derived paints differ only where they are changed here. paintCaption is
        // an exact copy of the base paint.
        paintFig = new Paint(paintBase);
        paintFig.setColor(Def.MEDIUM_BLUE);

        paintFigSelected = new Paint(paintBase);
        paintFigSelected.setColor(Color.RED);

        paintCaption = new Paint(paintBase);
        
        paintRuledLine = new Paint(paintBase);
        paintRuledLine.setColor(Def.MARKIN_BROWN_RIGHT);
        paintRuledLine.setStrokeWidth(1.f);

        paintRuledLineNumber = new Paint(paintBase);
        paintRuledLineNumber.setColor(Def.MARKIN_BROWN);
    }

    /**
     * Bitmapの再読み込み
     */
    private void reloadBmp()
    {
        // If no activity is set, the previous bitmaps are kept. After construction alone, that
        // means they are all null.
        if(currAct == null)
            return;

        Resources res = currAct.getResources();

        bmpDummyDM = BitmapFactory.decodeResource(res, R.drawable.dummy_dm);
        bmpDummyQR = BitmapFactory.decodeResource(res, R.drawable.dummy_qr);
        bmpLabel5x2 = BitmapFactory.decodeResource(res, R.drawable.lbl_5x7);
        bmpLabelMirror = BitmapFactory.decodeResource(res, R.drawable.lbl_mirror);
    }

    /**
     * フォント種名の取得
     * @param type フォント種別
     * @return フォント種名
     */
    public String getFontTypeName(int type)
    {
        String str = fontTypeNames.get(type);
        // A font type with no registered name returns "" instead of null.
        return str == null ? "" : str;
    }

    /**
     * フォント種名の初期化
     */
    private void initFontTypeNames()
    {
        // Clearing first stops repeated reloads from building up stale entries. Keys are appended
        // in ascending order, which is the order SparseArray.append handles directly.
        fontTypeNames.clear();
        fontTypeNames.append(0  , currAct.getString(R.string.font_type_name_tc_font));
        fontTypeNames.append(64 , currAct.getString(R.string.font_type_name_5x7_dot));
        fontTypeNames.append(128, currAct.getString(R.string.font_type_name_pc_font));
    }

    /**
     * アラーム文字列リソースIDのマップの取得
     *
     * @return アラーム文字列リソースIDのマップ
     */
    public SparseArray<Integer> getAlarmResourceKeys()
    {
        // A new map is built on every call. The keys are not appended in ascending order, so
        // append falls back to a sorted insert and lookups still work.
        SparseArray<Integer> res = new SparseArray<Integer>();
        res.append(91, R.string.msg_marking_alarm_orgx);     // X原点信号異常
        res.append(92, R.string.msg_marking_alarm_orgy);     // Y原点信号異常
        res.append(93, R.string.msg_marking_alarm_orgz);     // Z原点信号異常
        res.append(10, R.string.msg_marking_alarm_flnoerr);  // フィールド番号誤り
        res.append(11, R.string.msg_marking_alarm_nofile);   // ファイルなし
        res.append(15, R.string.msg_marking_alarm_sd_err);   // メモリカード異常
        res.append(19, R.string.msg_marking_alarm_rental_ovr);//レンタル有効期限終了
        res.append(80, R.string.msg_marking_alarm_head_mv_timeout);//ヘッド移動タイムオーバー
        res.append(20, R.string.msg_marking_alarm_serial_ovr);//シリアル超過
        res.append(21, R.string.msg_marking_alarm_serial_stop);//シリアルストップ

        res.append(51, R.string.msg_marking_alarm_execute1);   // 実行エラー１
        res.append(52, R.string.msg_marking_alarm_execute2);   // 実行エラー２
        res.append(53, R.string.msg_marking_alarm_execute3);   // 実行エラー３
        res.append(54, R.string.msg_marking_alarm_execute4);   // 実行エラー４
        res.append(55, R.string.msg_marking_alarm_execute5);   // 実行エラー５
        res.append(56, R.string.msg_marking_alarm_execute6);   // 実行エラー６
        res.append(57, R.string.msg_marking_alarm_execute7);   // 実行エラー７
        res.append(58, R.string.msg_marking_alarm_no_font);    // 実行エラー８(フォントなし)

        return res;
    }

    /**
     * アラーム文字列リソースIDを取得する
     * MB側でエラーが生じた場合に参照する
     *
     * @param code エラー定義コード
     * @return 文字列リソースId
     */
    public Integer getAlarmResourceKey(int code)
    {
        // Codes missing from the map fall back to the generic alarm string. For example, code 52
        // gives msg_marking_alarm_execute2, while code 99 gives msg_marking_alarm_any.
        return getAlarmResourceKeys().get(code, R.string.msg_marking_alarm_any);
    }

    /**
     * ﾃﾝﾌﾟﾚｰﾄの初期化
     */
    public void initPPGTemplates()
    {
        try
        {
            // The templates load in this order. If any load fails, the rest are skipped, while
            // those already loaded keep their data. The same Properties objects are reused on
            // every reload and never cleared, so each load puts file values over earlier keys.
            this.paramsDefaultFieldTextNormal.load(this.currAct.getApplicationContext().getAssets().open("fields/default-text-normal.ppg"));//テキストフィールド
            this.paramsDefaultFieldTextArc.load   (this.currAct.getApplicationContext().getAssets().open("fields/default-text-arc.ppg"   ));//円弧テキスト
            this.paramsDefaultFieldTextVertical.load(this.currAct.getApplicationContext().getAssets().open("fields/default-text-vertical.ppg"));//縦書きテキスト
            this.paramsDefaultFieldBarcode.load   (this.currAct.getApplicationContext().getAssets().open("fields/default-barcode.ppg"     ));//バーコード
            this.paramsDefaultFieldQrCode.load    (this.currAct.getApplicationContext().getAssets().open("fields/default-qr-code.ppg"    ));//QRコード
            Log.d(TAG,"フィールドプロパティテンプレートの読み込みに成功");
        }
        catch(Exception e)
        {
            Log.e(TAG,"フィールドプロパティテンプレートの読み込みに失敗");
            Log.e(TAG,e.toString());
            e.printStackTrace();
        }
    }

    /**
     * ローカルファイルの自動保存先パスを取得
     * @return 自動保存先パス
     */
    public String getAutoSaveFilePath()
    {
        //アプリ固有のデータディレクトリ
        String autoSaveDirPath = currAct.getApplicationInfo().dataDir;//   最後にスラッシュは入っていない
        
        String fname = ".autosave.ppg";
        
        // dataDir has no trailing slash, so one is added. A dataDir of "/data/data/app" gives
        // "/data/data/app/.autosave.ppg".
        return autoSaveDirPath +"/"+ fname;
    }

    /**
     * 自動保存処理を行う
     * 自動保存が不要な場合は利用者側で事前に確認すべき
     *
     * @param data 保存データ
     * @return 判定結果
     */
    public boolean saveFileAutomaticalyToLocal(MBFile data)
    {
        Log.d(TAG,"自動保存処理開始");
        // A missing or empty file returns false without writing anything, so callers cannot tell
        // it apart from a failed write by the return value alone.
        if(data == null || !data.isPresent())
        {
            Log.d(TAG, "指定されたMBファイルが空のため、自動保存は行わない");
            return false;
        }

        boolean ret = true;
        String filePath = getAutoSaveFilePath();

        // The machine model number is read here, so initMachineModel must already have run,
        // normally through reload.
        ret = PropertiesWriter.saveAsPpgFile(filePath, data, machineModelManager.getValue().getNumber());

        return ret;
    }

    /**
     * ローカルファイルの管理ディレクトリを取得
     * @return ローカルファイルの管理ディレクトリ
     */
    public String getLocalFileDirectory()
    {
        //sdcard/tokyo-chokoku.co.jp/sketchbook
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Guava's Joiner puts "/" between the three parts, giving the external storage root
        // followed by two fixed subdirectory names.
        path = Joiner.on("/").join( path, "tokyo-chokoku.co.jp", "sketchbook");

        File f = new File(path);
        if(!f.exists())
        {
            // If the directory does not exist and cannot be created, the app's private data
            // directory is returned instead. Callers therefore cannot assume the returned path is
            // on external storage.
            if(!f.mkdirs())
            {
                Log.d(TAG, "ローカルファイル管理ディレクトリの取得(または生成)に失敗：" + path);
                Log.d(TAG, "代わりにアプリ固有のデータディレクトリを利用："+ currAct.getApplicationInfo().dataDir);
                path = currAct.getApplicationInfo().dataDir;
            }
        }
        return path;
    }

    /**
     * 現在のActivity固有のプリファレンスを取得
     * @return プリファレンス
     */
    public SharedPreferences getPrivatePreference()
    {
        // These preferences belong to the current activity, so each activity sees its own store.
        // This store is separate from the application preference store used for the machine model.
        return currAct.getPreferences(Context.MODE_PRIVATE);
    }
}
