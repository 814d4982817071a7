/*
 * Runs the screen for editing a marking file: it reads a file from the machine or from local
 * storage, shows its fields, preview and parameters through a FileEditorViewModel, saves it back,
 * and starts PC-mode marking on the machine. The view model and the field list, preview and
 * parameter widgets talk over one per-activity EventBus, and the activity subscribes to that same
 * bus to turn posted requests into dialogs and child screens. onCreate must run first: it finds
 * the views, hands the bus out, registers everyone, then initializes the preview and parameter
 * editor inside a progress computation that finally sets wasCreated. Foreground and background
 * callbacks re-register the bus, run a capacity check or disconnect, and do nothing to the machine
 * until wasCreated is true. Work tied to the visible screen goes through resumeLatchedMessagePost,
 * which is latched at construction and in onStop and unlatched in onResume.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.activities

import android.app.Activity
import android.content.Intent
import android.databinding.DataBindingUtil
import android.databinding.Observable
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.Toast
import android.widget.ToggleButton

import com.google.common.base.Strings

import jp.co.lordarel.mb2.remote.file.MBRemoteFileRepositoryWithCache
import jp.co.lordarel.sketchbook2.touch.R
import jp.co.lordarel.sketchbook2.touch.business.entities.ParcelableString
import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBTimeOutException
import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBUnreadException
import jp.co.lordarel.sketchbook2.touch.business.entities.events.OwnBundles
import jp.co.lordarel.sketchbook2.touch.business.entities.events.OwnEventNamesBase
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.GlobalMBCommunication
import jp.co.lordarel.sketchbook2.touch.business.factories.MBCmdRFactory
import jp.co.lordarel.sketchbook2.touch.business.factories.MBCmdWFactory
import jp.co.lordarel.sketchbook2.touch.business.usecases.communications.CheckingCapacityManager
import jp.co.lordarel.sketchbook2.touch.business.usecases.communications.MBConnectionChecker
import jp.co.lordarel.sketchbook2.touch.business.usecases.communications.bluetooth.BTCheckingPreferenceManager
import jp.co.lordarel.sketchbook2.touch.business.utilities.FileUtl
import jp.co.lordarel.sketchbook2.touch.business.utilities.SysUtl
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel.EventNames
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.MBField
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.mb.MBFile
import jp.co.lordarel.sketchbook2.touch.databinding.ActivityEditFileBinding
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetSubControllerBinding
import jp.co.lordarel.sketchbook2.touch.fileio.PreprocessingMBFileFactory
import jp.co.lordarel.sketchbook2.touch.presenters.fragments.pcsend.PCSendAlertFragment
import jp.co.lordarel.sketchbook2.touch.presenters.fragments.pcsend.PCSendAlertFragmentDelegate
import jp.co.lordarel.sketchbook2.touch.presenters.views.DetectableKeyboardEventLayout
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.DialogAppInfos
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.DialogMachineModelSelector
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.DialogMarkingController
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.DialogProgress
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.DialogSimpleCompetition
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.fileselectors.DialogFileSelectorLocal
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.fileselectors.DialogFileSelectorMB
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.fileselectors.DialogWriteFileSelectorLocal
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.fileselectors.DialogWriteFileSelectorMB
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.fileselectors.OnFileSelectedListener
import jp.co.lordarel.sketchbook2.touch.presenters.views.widgets.WidgetEditParams
import jp.co.lordarel.sketchbook2.touch.presenters.views.widgets.WidgetFieldList
import jp.co.lordarel.sketchbook2.touch.presenters.views.widgets.WidgetFilePreview
import jp.ne.gardatia.android.AppSystem
import jp.ne.gardatia.android.activityresult.ActivityResult
import jp.ne.gardatia.android.dialog.ProgressDialogAPI
import jp.ne.gardatia.common.nameOf
import jp.ne.gardatia.gatling.shell.machine.MachineModel
import jp.ne.gardatia.listener.Listener
import jp.ne.gardatia.listener.ListenerToken
import jp.ne.gardatia.logger.Loggers
import jp.ne.gardatia.maybe.Maybe
import jp.ne.gardatia.maybe.toMaybe
import jp.ne.gardatia.messagepost.LatchedMessgaePost

import kotlinx.coroutines.runBlocking

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Besides the activity lifecycle, it answers the marking controller, the MB and local write
 * selectors, the MB read selector, the machine model selector, the periodic connection checker and
 * the PC-send alert, so most of its public overrides are called by those objects rather than by
 * the screen.
 */
class EditFileActivity : ActivityBase(),
        DialogMarkingController.OwnListener,
        DialogWriteFileSelectorMB.OwnListener,
        DialogWriteFileSelectorLocal.OwnListener,
        DialogFileSelectorMB.OwnListener,
        DialogMachineModelSelector.OwnListener,
        MBConnectionChecker.ConnectionStatusChangeListener,
        PCSendAlertFragmentDelegate
{
  companion object
  {
    val LOG = Loggers.Logger(EditFileActivity::class)
    var TAG: String = EditFileActivity::class.java.simpleName

    val IKEY_INIT_AT_RESUME = "IKEY_INIT_AT_RESUME"
    val IKEY_CALENDAR_SETTINGS = "IKEY_CALENDAR_SETTINGS"
    val IKEY_SERIAL_SETTINGS = "IKEY_SERIAL_SETTINGS"
  }

  /**
   * イベントバス
   */
  private lateinit var EditEventBus: EventBus

  /** [PCSendAlertFragment.onConfirm] のハンドルを保持する。 */
  private var OnPCSendAlertFragmentConfirmCallbackToken: ListenerToken? = null

  /**
   * メニューの接続状況ランプ
   */
  protected var menuConnectionDisplayLamp: MenuItem? = null

  // メインボタン
  protected var btnStart: ImageButton? = null
  protected var btnDistance: ImageButton? = null
  protected var btnOrigin: ImageButton? = null
  protected var btnZoomIn: ImageButton? = null
  protected var btnZoomReset: ImageButton? = null
  protected var btnZoomOut: ImageButton? = null
  protected var btnPrevAreaMoveLock: ToggleButton? = null
  protected var btnHelp: ImageButton? = null

  // フィールドリスト部分
  protected var fieldListBox : View? = null
  protected var fieldList: WidgetFieldList? = null

  // プレビュー部
  protected var filePreviewBox: View? = null
  protected var filePreview: WidgetFilePreview? = null

  // パラメータ部
  protected var paramEditor: WidgetEditParams? = null

  // Stays null until onCreate builds it; most members dereference it with !!, so they rely on
  // onCreate having run, while the activity-result handlers check it and log instead.
  internal var viewModel: FileEditorViewModel? = null

  //--------------------------------------------------------------------------------
  //                MBFile の読み込み/書き込み機能を担うファクトリ
  //--------------------------------------------------------------------------------

  /** 読み込んだ [MBFile]（一時変数） */
  internal var mbFileTmp: MBFile? = null

  // The callback given to the factory reloads every setting of the current view model; before a
  // view model exists it does nothing, and any exception is logged instead of being thrown back
  // into the factory.
  internal val model = PreprocessingMBFileFactory { viewModel?.let {
      try {
        it.reloadSettingsAll(null)
      } catch (e: Exception) {
        Log.e("[MBFileFactory]", "Uncaught exception handled", e)
      }
    }
  }

  //--------------------------------------------------------------------------------

  /** 初期化済みか。 */
  internal var wasCreated = false

  /** 子 Activity の結果を受け取るためのイベントリスナー。 */
  private val onReceivedActivityResult = Listener<Maybe<Intent>, ActivityResult>().also {
    // Both handlers receive every child result and each filters by its own request code; each
    // registration token is closed through getAutoDestroy.
    it.register(this::onReceivedCalendarSettings).also { token -> getAutoDestroy().invoke { token.close() } }
    it.register(this::onReceivedSerialSettings).also { token -> getAutoDestroy().invoke { token.close() } }
  }

  // Latched from the start, so anything posted before the first onResume waits until the screen is
  // resumed.
  private val resumeLatchedMessagePost = LatchedMessgaePost().also { it.latch() }

  //--------------------------------------------------------------------------------

  override fun onCreate(savedInstanceState: Bundle?)
  {
    super.onCreate(savedInstanceState)

    // Keeps the soft keyboard hidden when the editor opens.
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

    // システムキーボードの表示・非表示に反応
    setSystemKeyBoardEventListener()

    // Databinding 初期化
    viewModel = FileEditorViewModel(this)
    // The view model is bound to the layout before any view is looked up, so bound expressions see
    // it from the first layout pass.
    DataBindingUtil.setContentView<ActivityEditFileBinding>(this, R.layout.activity_edit_file).also {
      it.fileEditorViewModel = viewModel
    }
    // The sub controller (add-field toggles, delete, calendar and serial buttons) fills the editor's bottom row.
    WidgetSubControllerBinding.inflate(layoutInflater, findViewById<ViewGroup>(R.id.edit_sub_controller_box), true).fileEditorViewModel = viewModel

    // 画面インスタンスからイベントバスとアイテム取得
    EditEventBus = EventBus()
    // The casts are nullable, but initButtons and registEventBus later use !! on these, so every
    // id must exist in the layout.
    btnStart = findViewById(R.id.btn_start) as ImageButton?
    btnDistance = findViewById(R.id.btn_distance) as ImageButton?
    btnOrigin = findViewById(R.id.btn_origin) as ImageButton?
    btnZoomIn = findViewById(R.id.btn_zoom_in) as ImageButton?
    btnZoomReset = findViewById(R.id.btn_zoom_reset) as ImageButton?
    btnZoomOut = findViewById(R.id.btn_zoom_out) as ImageButton?
    btnPrevAreaMoveLock = findViewById(R.id.btn_area_move_lock) as ToggleButton?
    btnHelp = findViewById(R.id.btn_help) as ImageButton?
    fieldListBox = findViewById(R.id.widgetFieldListBox)
    // fieldList gets its view model here, before registEventBus, which dereferences it with !!.
    fieldList = findViewById(R.id.widgetFieldList) as WidgetFieldList?
    fieldList!!.init(this, viewModel)

    filePreviewBox = findViewById(R.id.edit_preview_area_box)
    filePreview = findViewById(R.id.edit_preview_area) as WidgetFilePreview?

    // パラメータエディタのインスタンス取得
    paramEditor = findViewById(R.id.widgetEditParams) as WidgetEditParams?

    // ViewModel および各 View インスタンスにイベントバスをセット
    viewModel!!.setEventBus(EditEventBus)
    // The preview posts on the same bus as the view model; the field list and parameter editor are
    // only registered on it as subscribers.
    filePreview!!.setEventBus(EditEventBus)

    // ボタン類の初期化
    initButtons()

    // イベントバス登録
    registEventBus()

    // 接続状態チェッカーを登録
    GlobalMBCommunication.setConnectionModeChangeListener(this)
    // Turns on the periodic check whose results come back through
    // connectionEnabledOnPeriodicCheck, connectionDisabledOnPeriodicCheck and
    // alarmDetectedOnPeriodicCheck.
    GlobalMBCommunication.setConnectionCheckEnable(true)

    // プレビュー・パラメータエディタの初期化
    ProgressDialogAPI.startCompute(
      "EditFileActivity.Connect.OnForeground",
      R.string.layer_now_in_process,
      R.string.layer_now_in_process_message,
      {
        // wasCreated becomes true only after both widgets are initialized, so foreground checks
        // and alarm messages wait for a usable screen.
        initPreviewArea()
        initParamEditor()
        wasCreated = true
      })

    // The bus was already registered a few lines above; onForeground unregisters before
    // registering again, because greenrobot EventBus refuses to register the same subscriber
    // twice.
    onSetup()

    // Foreground and background hooks are app-wide; their tokens are closed through getAutoDestroy
    // so they stop calling into this activity afterwards.
    AppSystem.onAppForeground.register { _, _ -> onForeground() }.also { token -> getAutoDestroy().invoke { token.close() } }
    AppSystem.onAppBackground.register { _, _ -> onBackground() }.also { token -> getAutoDestroy().invoke { token.close() } }

    // Only a fresh start asks for the machine model; after a restore from saved state the dialog
    // is not posted again, and the post waits for the latch to open in onResume.
    if (null == savedInstanceState) {
      resumeLatchedMessagePost.post(this::showDialogMachineModelSelector)
    }
  }

  override fun onResume() {
    super.onResume()
    // Releases messages posted while the activity was not resumed, such as the machine selector or
    // a settings-updated event.
    resumeLatchedMessagePost.unlatch()
  }

  override fun onStop() {
    // Latched before super.onStop so nothing posted from here on runs until the next onResume.
    resumeLatchedMessagePost.latch()
    super.onStop()
  }

  fun onSetup() {
    onForeground()
  }

  fun onForeground() {
    LOG.info("Enter Foreground")
    // Unregister then register, so this is correct both on first setup and on each later return to
    // the foreground.
    unregistEventBus()
    registEventBus()
    ProgressDialogAPI.startCompute(
      "EditFileActivity.Connect.OnForeground",
      R.string.layer_now_in_process,
      R.string.layer_now_in_process_message,
      {
        // Before the first setup computation finishes, coming to the foreground touches neither
        // the machine nor the lamp.
        if (wasCreated) {
          if (GlobalMBCommunication.I().isOnline) {
            // While online, a capacity check runs on the base event bus; when offline, the lamp is
            // switched off.
            CheckingCapacityManager(baseEventBus!!).check()
          } else {
            changeConnectionStatusDisplay(false)
          }
        }
      })
  }

  fun onBackground() {
    LOG.info("Enter Background")
    unregistEventBus()
    ProgressDialogAPI.startCompute(
      "EditFileActivity.Disconnect.OnBackground",
      R.string.layer_now_in_process,
      R.string.layer_now_in_process_message,
      {
        // Disconnects only when setup has finished and the link is online; otherwise going to the
        // background just leaves the bus unregistered.
        if (wasCreated && GlobalMBCommunication.I().isOnline) {
           LOG.info("Disconnect")
           safeDisconnect()
        }
      })
  }

  /**
   * イベントバス登録
   */
  private fun registEventBus()
  {
    // The same five subscribers are removed in unregistEventBus; any new subscriber has to be
    // added to both lists.
    EditEventBus.register(this)
    EditEventBus.register(viewModel!!)
    EditEventBus.register(fieldList!!)
    EditEventBus.register(filePreview!!)
    EditEventBus.register(paramEditor!!)
  }

  /**
   * イベントバス登録解除
   */
  private fun unregistEventBus()
  {
    EditEventBus.unregister(this)
    EditEventBus.unregister(viewModel)
    EditEventBus.unregister(fieldList)
    EditEventBus.unregister(filePreview)
    EditEventBus.unregister(paramEditor)
  }

  /**
   * [CheckingCapacityManager.EventNames.CanCommunicate]のイベント受け取り<br></br>
   * MB との通信が可能になった時のイベントを受け取る。
   *
   * @param event イベント
   */
  override fun eventSubscriberCanCommunicate(event: CheckingCapacityManager.EventNames.CanCommunicate)
  {
    Log.d(TAG, "eventSubscriberCanCommunicate")
    // 各コンポーネントの初期化（設定を読み込む）
    when (safeCommunicateBlocking {
      viewModel!!.reloadSettingsOnConnect(null)
      viewModel!!.syncControllerSettingWithTerminal()
    }) {
      Maybe.None -> {}
      is Maybe.Just -> Glb.I().toast(R.string.msg_mb_connected, Toast.LENGTH_SHORT)
    }
  }

  /**
   * プレビューエリア初期化
   */
  fun initPreviewArea()
  {
    Log.d(TAG, "??? initPreviewArea filePreview を初期化？ ???")
    if (null != filePreview) {
      Log.d(TAG, "!!! initPreviewArea 成功。filePreview を初期化 !!!")
      filePreview!!.init(this, viewModel)
    } else {
      Log.e(TAG, "!!! initPreviewArea 失敗。filePreview が Null !!!")
    }
  }

  /**
   * パラメータエディタ初期化
   */
  fun initParamEditor() {
    Log.d(TAG, "??? initParamEditor paramEditor を初期化？ ???")
    if (null != paramEditor) {
      Log.d(TAG, "!!! initParamEditor 成功。paramEditor を初期化 !!!")
      paramEditor!!.init(this, viewModel)
      return
    }
    Log.e(TAG, "!!! initParamEditor 失敗。paramEditor が Null !!!")
  }

  /**
   * システムキーボードの表示、非表示時の動作に対してのリスナーをセット
   */
  private fun setSystemKeyBoardEventListener() {
    Log.d(TAG, "システムキーボード表示・非表示イベント時の動作を設定")
    // The listener is installed with empty callbacks, so keyboard show and hide currently change
    // nothing on this screen.
    val keyboardLayout = this.findViewById(R.id.layoutActivityEditFile) as DetectableKeyboardEventLayout?
    Log.d(TAG, "??? キーボードの表示状態検知レイアウト取得可能？ ???")
    if (null != keyboardLayout) {
      Log.d(TAG, "!!! キーボードの表示状態検知レイアウト取得 !!!")
      Log.d(TAG, "--- キーボード表示、非表示時の挙動を設定 ---")
      keyboardLayout.keyboardListener = object : DetectableKeyboardEventLayout.KeyboardListener {
        override fun onKeyboardShown() {}
        override fun onKeyboardHidden() {}
      }
    } else {
      Log.d(TAG, "!!! キーボードの表示状態検知レイアウト取得不可 !!!")
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean
  {
    menuInflater.inflate(R.menu.menu_compact_for_act_edit, menu)
    // Cached for changeConnectionStatusDisplay, which does nothing until the menu exists.
    menuConnectionDisplayLamp = menu.findItem(R.id.menuConnectionDisplayLamp)
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean
  {
    when (item.itemId)
    {
      R.id.menuAppInfos -> showDialogAppInfos()
      // Reading from the machine needs the online mode; checkConndectionModeOnline shows the
      // offline message itself when it returns false.
      R.id.menuReadFileFromMB -> if (checkConndectionModeOnline()) showDialogReadMBFileSelector()
      R.id.menuReadFileFromLocal -> showReadLocalFileDialog()
      R.id.menuSaveFileToMB -> showDialogWriteFileSelectorMB()
      R.id.menuSaveFileToLocal -> showDialogWriteFileSelectorLocal()
      // In operator mode the machine model cannot be changed from the menu.
      R.id.menuSetMachineModel -> if (Glb.I().isOperator){
        Glb.I().msg(R.string.msg_this_operation_is_prohibited_in_operator_mode)
      } else {
        showDialogMachineModelSelector()
      }
      // Logging out finishes without setting a result, while quitting sets RESULT_OK first, so the
      // calling screen can tell the two apart.
      R.id.menuSystemLogout -> finish()
      // システムを終了
      R.id.menuSystemQuit -> {
        setResult(Activity.RESULT_OK)
        finish()
      }
      R.id.menuConnectToMB -> {
        // Connecting always tears the current link down first, so choosing connect while connected
        // reconnects.
        disconnect()
        startConnection()
      }
      // Disconnecting runs inside a progress dialog, and the toast follows once disconnect
      // returns.
      R.id.menuDisconnectFromMB -> startProgress(DialogProgress(this) { // ProgressDialog
        disconnect()
        Glb.I().toast(R.string.msg_mb_disconnected, Toast.LENGTH_SHORT)
      })
      else -> Log.d(TAG, "!!! UNKNOWN MENU SELECTED !!!")
    }
    // Every branch falls through to the base class result rather than returning true.
    return super.onOptionsItemSelected(item)
  }

  /**
   * ボタン類の初期化<br></br>
   */
  private fun initButtons()
  {
    btnStart!!.setOnClickListener{
      onPressStartButton()
    }

    btnDistance!!.setOnClickListener{
      if (!checkConndectionModeOnline()) {
        return@setOnClickListener
      }
      try {
        // Only a timeout is caught; exceptionDetected shows the reconnect hint for it.
        MBCmdWFactory.distance()
      } catch (e: MBTimeOutException) {
        exceptionDetected(e)
      }
    }

    btnOrigin!!.setOnClickListener{
      if (!checkConndectionModeOnline()) {
        return@setOnClickListener
      }
      try {
        // Resets the alarm, waits 1000 ms, then moves the pin to the origin, all on the click
        // handler.
        MBCmdWFactory.initAlarm()
        SysUtl.sleep(1000)
        MBCmdWFactory.movePinToOrigin()
      } catch (e: MBTimeOutException) {
        exceptionDetected(e)
      }
    }

    btnZoomIn!!.setOnClickListener {
      filePreview?.zoomIn()
    }

    btnZoomReset!!.setOnClickListener {
      filePreview?.zoomReset()
    }

    btnZoomOut!!.setOnClickListener {
      filePreview?.zoomOut()
    }

    // The lock toggle is given an empty listener, so its state is not read here.
    btnPrevAreaMoveLock!!.setOnCheckedChangeListener { _, _ -> }

    // The add-field toggles the sub controller's binding leaves out follow their view-model flags both ways, as its bound one does.
    val vm = viewModel!!
    // Each triple holds a toggle id, its view-model flag and its change handler; the click side
    // calls the handler and then stores the new state in the flag.
    listOf(Triple(R.id.btnAddFieldTextArc, vm.btnAddFieldTextArcChecked, vm::btnAddFieldTextArcCheckedChange),
      Triple(R.id.btnAddFieldTextVertical, vm.btnAddFieldTextVerticalChecked, vm::btnAddFieldTextVerticalCheckedChange),
      Triple(R.id.btnAddFieldQrCode, vm.btnAddFieldQrCodeChecked, vm::btnAddFieldQrCodeCheckedChange),
      Triple(R.id.btnAddFieldBarcode, vm.btnAddFieldBarcodeChecked, vm::btnAddFieldBarcodeCheckedChange),
      Triple(R.id.btnCopyField, vm.btnCopyFieldChecked, vm::btnCopyFieldCheckedChange)).forEach { (id, checked, change) ->
      val toggle = findViewById<ToggleButton>(id)!!
      // The flag callback below sets isChecked, and a CompoundButton does not call its listener
      // when the state is unchanged, so the two directions do not loop.
      toggle.setOnCheckedChangeListener { button, isChecked -> change(button, isChecked); checked.set(isChecked) }
      checked.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) { toggle.isChecked = checked.get() }
      })
    }
    // These buttons only post requests; the activity's own subscribers below answer them with
    // confirmation dialogs.
    findViewById<View>(R.id.btnClearField)!!.setOnClickListener { EditEventBus.post(EventNames.ClearSelectedFieldRequired()) }
    findViewById<View>(R.id.btnClearAllFields)!!.setOnClickListener { EditEventBus.post(EventNames.ClearAllFieldsRequired()) }

    btnHelp!!.setOnClickListener {
      val assets = getString(R.string.asset_manual_dir)
      val manualName = getString(R.string.asset_manual_file_name)
      // The manual is opened in another application; both outcomes are only logged.
      if (FileUtl.showPdfWithOtherApplication(this, assets, manualName)) {
        Log.d(TAG, "ヘルプファイル表示成功")
      } else {
        Log.d(TAG, "ヘルプファイル表示失敗")
      }
    }
  }

  /**
   * ファイルをMBから読みこむ
   *
   * @param fileIndex 読み込むファイルの指定番号
   */
  protected fun readMBFile(fileIndex: Int) = with (TAG + ".readMBFile") {
    // with makes the log tag string the receiver, so the activity has to be named explicitly as
    // this@EditFileActivity.
    startProgress(DialogProgress(this@EditFileActivity) { // ProgressDialog
      Log.d(this, "file index : " + fileIndex)
      try {
        // On a timeout mbFileTmp stays null, since afterReadFile always clears it, so the same
        // call reports a failed read.
        mbFileTmp = model.readFromMB(fileIndex, viewModel!!.eventBus)
      } catch (e: MBTimeOutException) {
        exceptionDetected(e)
      }
      afterReadFile()
    })
  }

  protected fun readMBFile_Current() {
    Log.d(TAG, "readMBFile_Current")
    startProgress(DialogProgress(this@EditFileActivity) { // ProgressDialog
      // As in readMBFile, a timeout leaves mbFileTmp null, so a read failure is reported.
      try {
        mbFileTmp = model.readCurrentFromMB(viewModel!!.eventBus)
      } catch (e: MBTimeOutException) {
        exceptionDetected(e)
      }
      afterReadFile()
    })
  }

  /**
   * ファイルをローカルから読みこむ
   *
   * @param filePath 読み込むファイルのパス
   */
  protected fun readLocalFile(filePath: String)
  {
    startProgress(DialogProgress(this) { // ProgressDialog
      mbFileTmp = model.readFromLocal(filePath, viewModel!!.eventBus)
      afterReadFile()
    })
  }

  /**
   * ファイルを読み込んだあと。ファイルが有効ならフィールドを再構築し、プレビューに表示する
   */
  internal fun afterReadFile()
  {
    Log.d(TAG, "afterReadFile")
    // Three outcomes: null means the read failed, a file that is not present was read but has no
    // field, and only a present file replaces the one being edited.
    if (null != mbFileTmp) {
      if (mbFileTmp!!.isPresent) {
        Glb.I().toast(R.string.msg_succeeded_to_read_file, Toast.LENGTH_SHORT)
        viewModel!!.mbFile = mbFileTmp
      } else {
        Glb.I().toast(R.string.msg_succeeded_to_read_file_but_there_is_no_field, Toast.LENGTH_SHORT)
      }
    } else {
      Glb.I().toast(R.string.msg_failed_to_read_file, Toast.LENGTH_SHORT)
    }
    // Cleared on every path so the next read starts from null.
    mbFileTmp = null
  }

  //--------------------------------------------------------------------------------

  /**
   * ファイル選択ダイアログ表示(MBリモート用)
   */
  private fun showDialogReadMBFileSelector() {
    // The dialog is built first and filled once the file list has been loaded under the progress
    // dialog.
    val dialog = DialogFileSelectorMB(this,
            R.layout.dialog_read_file_selector_mb,
            R.string.titleDialogReadFileSelectorMB,
            0,
            this)
    startProgress(DialogProgress(this) { // ProgressDialog
      val mbFileRepository = MBRemoteFileRepositoryWithCache()
      val names = SparseArray<ParcelableString>()
      try {
        // Entries are keyed by their index on the machine; if a timeout or unread error interrupts
        // the loop, the entries copied so far are still shown.
        for ((key, value) in mbFileRepository.loadFileList()) {
          names.append(key, ParcelableString(value.toString()))
        }
      } catch (e: MBTimeOutException) {
        exceptionDetected(e)
      } catch (e: MBUnreadException) {
        exceptionDetected(e)
      }
      dialog.setFileNames(names)
      Glb.I().showDialogFragment(dialog)
    })
  }

  override fun fileSelected(mb: DialogFileSelectorMB) {
    // The chosen index goes straight to readMBFile, which reads under its own progress dialog.
    readMBFile(mb.selectedFileIndex)
  }

  //---------------------
  // ローカルファイル選択ダイアログ表示処理
  //---------------------
  // It travels in the picker's arguments, which are serialized with the saved state; the activity
  // is not serializable, so its reference to the activity is transient.
  private class ReadLocalFileDialogListener(@Transient private val editor: EditFileActivity) : OnFileSelectedListener {
    /**
     * The error is reported as a long toast and then thrown again to the picker.
     */
    override fun onFileSelected(filePath: String, fileName: String, directoryPath: String) {
      try {
        editor.readLocalFile(filePath)
      } catch (e: Throwable) {
        val msg = "Unhandled Error: $e: ${e.message}"
        LOG.error(msg)
        Toast.makeText(editor, msg, Toast.LENGTH_LONG).show()
        throw e
      }
    }

    override fun onDirectorySelected(directoryPath: String) {}
    override fun onFileSelectCanceled() {}
  }
  // Created once per activity instance and handed to every local picker shown.
  private var readLocalFileDialogListener: ReadLocalFileDialogListener = ReadLocalFileDialogListener(this)

  private fun showReadLocalFileDialog() {
    val fragment = DialogFileSelectorLocal()
    val bundle = Bundle()
    // The picker starts in the stored local file directory, with the filesystem root as its top.
    bundle.putString("rootDirectory", "/")
    bundle.putString("initialDirectory",
            Glb.I().localFileDirectory)
    bundle.putString("previous", "..")
    bundle.putString("cancel", getString(R.string.caption_btn_cancel))
    // Stored as Serializable because the picker's arguments are saved with its state.
    bundle.putSerializable("listener", readLocalFileDialogListener)
    fragment.arguments = bundle
    // Not cancelable, so the picker closes only through its own buttons.
    fragment.isCancelable = false
    Glb.I().showDialogFragment(fragment)
  }

  /**
   * [ファイル選択ダイアログ]を表示する。（MB用）
   */
  private fun showDialogWriteFileSelectorMB() {
    // Saving to the machine needs the online mode as well as a valid file.
    if (!checkBeforeCommitMBFile(true)) {
      return
    }
    ProgressDialogAPI.startCompute(
      "EditFileActivity.WriteFile.OnForeground",
      R.string.layer_now_in_process,
      R.string.layer_now_in_process_message,
      {
        val mbFileRepository = MBRemoteFileRepositoryWithCache()
        // The full list of names on the machine is passed to the selector with the file to save.
        val allNames = mbFileRepository.loadFileList().toDenseList().toStringList()
        val dialog = DialogWriteFileSelectorMB(this, this, viewModel!!.mbFile, allNames)
        // The selector shows its error dialogs through the same global dialog helper.
        dialog.setNeedingShowOnError { Glb.I().showDialogFragment(it) }
        Glb.I().showDialogFragment(dialog)
      })
  }

  /**
   * [ファイル選択ダイアログ]を表示する。（ローカル用）
   */
  private fun showDialogWriteFileSelectorLocal()
  {
    // Local saves skip the online requirement but keep the field and serial checks.
    if (!checkBeforeCommitMBFile(false)) {
      return
    }
    val dialog = DialogWriteFileSelectorLocal(this, viewModel!!.mbFile)
    Glb.I().showDialogFragment(dialog)
  }

  /**
   * ローカルファイル 保存成功時
   */
  override fun succeededToSave() {
    Glb.I().toast(R.string.msg_file_saved_successfully, Toast.LENGTH_SHORT)
  }

  /**
   * ローカルファイル 保存失敗時
   */
  override fun failedToSave() {
    val message = getString(R.string.msg_failed_to_save_file)
    errorDetected(message)
  }

  override fun mbFileIsEmpty() {
    Glb.I().toast(R.string.msg_prease_load_file_and_try_again, Toast.LENGTH_LONG)
  }

  fun couldNotStartBecauseOfNowInOperatorMode() {
    Glb.I().msg(R.string.msg_this_operation_is_prohibited_in_operator_mode)
  }

  // 機種選択ダイアログ表示
  private fun showDialogMachineModelSelector() {
    // The selector opens with the model currently held by the machine model manager.
    Glb.I().showDialogFragment(DialogMachineModelSelector(
            this,
            Glb.I().machineModelManager.value))
  }

  // 機種が選択されたときに呼ばれる
  override fun machineModelSelected(modelOfUserSelected: MachineModel) {
    // The second argument is true exactly when the machine cannot currently be communicated with.
    viewModel!!.updateMachineModel(modelOfUserSelected, !GlobalMBCommunication.I().isCommunicatable)
  }

  /**
   * 不一致を検知したことを表示
   **/
  private fun showDialogForceSetMachineModel(modelSelected: MachineModel, modelNoOnMB: MachineModel) {
    // The message names the model on the machine first and the user's choice second.
    val label = getString(R.string.label_machine_model_selector_difference_confirm,
            modelNoOnMB.toLabel(),
            modelSelected.toLabel())
    val dialog = DialogSimpleCompetition(
            this,
            getString(R.string.title_machine_model_selector_difference_confirm),
            label,
            { viewModel!!.updateMachineModel(modelSelected, true) }, // 選択した機種に更新
            {})
    Glb.I().showDialogFragment(dialog)
  }

  //--------------------------------------------------------------------------------
  //                  PCモード関係 Start
  //--------------------------------------------------------------------------------

  override fun onPCSendAlertFragmentDidAttach(fragment: PCSendAlertFragment) {
    // The token is kept so the handler can be removed when the fragment detaches; the checks run
    // again at confirm time because the state may change while the alert is shown.
    OnPCSendAlertFragmentConfirmCallbackToken = fragment.onConfirm.register { _, _ ->
      if (validPCModeMarking()) {
        onStartPCModeByUser()
      }
    }
  }

  override fun onPCSendAlertFragmentWillDetach(fragment: PCSendAlertFragment) {
    // Closing and nulling the token means a later attach registers a fresh handler instead of
    // stacking two.
    OnPCSendAlertFragmentConfirmCallbackToken?.let {
      it.close()
    }
    OnPCSendAlertFragmentConfirmCallbackToken = null
  }

  /**
   * PC送信モードでの加工を実行してもいいのかどうかを判定する。<br>
   * 不適切な情報があればユーザーに警告を表示する。
   *
   * @return 問題ない場合はtrue; 不適切な情報があればfalse
   */
  private fun validPCModeMarking(): Boolean {
    // Checks run in order: a marking already in progress, the online and file checks, then any
    // alarm on the machine; the first failure stops with its own message.
    if (abortIfMarking()) {
      return false
    }
    if (!checkBeforeCommitMBFile(true)) {
      return false
    }

    try {
      // アラーム表示をチェック
      if (MBCmdRFactory.mbAlarm != '\u0000') {
        Glb.I().msg(R.string.msg_reset_alarm)
        return false
      }
    } catch (e: MBTimeOutException) {
      exceptionDetected(e)
      // A timeout while reading the alarm counts as not ready.
      return false
    }
    return true
  }

  private fun onPressStartButton() {
    // The alert fragment is shown only when the checks pass, and its confirm handler, registered
    // on attach, leads to onStartPCModeByUser.
    if (!validPCModeMarking()) {
      return
    }
    // 警告メッセージを表示、表示後の確認ボタン押下で本処理に継続
    PCSendAlertFragment().show(supportFragmentManager, "PCSendAlertFragment-0")
  }

  /**
   * ユーザー操作により PC モードを開始する。
   */
  private fun onStartPCModeByUser() {
    if (abortIfMarking()) {
      return
    }
    if (!checkBeforeCommitMBFile(true)) {
      return
    }
    try {
      // アラーム表示をチェック
      if (MBCmdRFactory.mbAlarm != '\u0000') {
        Glb.I().msg(R.string.msg_reset_alarm)
        return
      }
    } catch (e: MBTimeOutException) {
      exceptionDetected(e)
      return
    }
    // Start stays disabled while the marking controller is open; closedDialogMarkingController
    // enables it again.
    btnStart!!.isEnabled = false
    showDialogMarkingController()
  }

  private fun showDialogMarkingController() {
    // The controller receives the file currently held by the view model.
    val dialog = DialogMarkingController(this, this, viewModel!!.mbFile)
    Glb.I().showDialogFragment(dialog)
  }

  override fun succeededMarkingOnDialogMarkingController() {
    // Run through post, which the other dialog callbacks here also use for UI work.
    post {
      // 加工結果を反映
      viewModel!!.loadSettingsChangesWithMarking()
      Glb.I().toast(R.string.msg_finished_marking, Toast.LENGTH_SHORT)
    }
  }

  override fun canceledMarkingOnDialogMarkingController() {
    Glb.I().toast(R.string.msg_canceled_marking, Toast.LENGTH_SHORT)
  }

  override fun pausedMarkingOnDialogMarkingController(paused: Boolean) {
    // Nop
  }

  /**
   * マーキングコントローラのダイアログが閉じられたとき
   */
  override fun closedDialogMarkingController() {
    post {
      btnStart!!.isEnabled = true
    }
  }

  //--------------------------------------------------------------------------------
  //                  PCモード関係 End
  //--------------------------------------------------------------------------------

  /**
   * ダイアログ表示(全フィールド削除)
   */
  private fun showDialogFieldAllClear() {
    // With no field to clear, the user is asked to load a file instead of seeing the dialog.
    if (fieldExists()) {
      val dialog = DialogSimpleCompetition(this,
              getString(R.string.titleFieldAllClearDialog),
              getString(R.string.labelFieldAllClearDialog),
              { viewModel!!.clearAllField() },
              {})
      Glb.I().showDialogFragment(dialog)
    } else {
      // ファイル空
      mbFileIsEmpty()
    }
  }

  /**
   * ダイアログ表示(選択フィールド削除)
   *
   * @param targetMBField 削除するフィールド
   */
  private fun showDialogFieldClear(targetMBField: MBField?) {
    // With a null target, confirming does nothing.
    val dialog = DialogSimpleCompetition(this,
            getString(R.string.titleFieldClearDialog),
            getString(R.string.labelFieldClearDialog),
            { targetMBField?.let{ viewModel!!.clearField(it) } },
            {})
    Glb.I().showDialogFragment(dialog)
  }

  //--------------------------------------------------------------------------------
  //                      カレンダー設定
  //--------------------------------------------------------------------------------

  /**
   * RequestCode = 1000<br>
   * カレンダー設定画面を表示する。
   */
  internal fun showCalendarSettings()
  {
    // 1000 is the request code that onReceivedCalendarSettings matches.
    startActivityForResult(
      Intent(this@EditFileActivity, EditCalendarActivity::class.java),
      1000)
  }

  private fun onReceivedCalendarSettings(sender: Maybe<Intent>, args: ActivityResult) {
    // Results for other requests, such as 1001 for serial settings, are ignored here.
    if (args.requestCodeIsNot(1000)) return
    val MethodName = nameOf(this::onReceivedCalendarSettings)
    if (args.resultCodeIsNot(Activity.RESULT_OK)) {
      LOG.error("[${MethodName}, Error] カレンダ設定アクティビティが ResultCode ${args.resultCode} を返しました。")
      return
    }
    // return@with leaves only the with block, so with no selected field or no result intent the
    // update event below is still posted.
    val vm = viewModel
    if (null == vm) {
      LOG.error("[${MethodName}, Error] ViewModel が初期化される前にカレンダーの設定更新が要求されました. 処理を終了します.")
      return
    }
    with (vm) {
      if (!hasSelectedField()) {
        LOG.error("[${MethodName}, Error] 選択中のフィールドが存在しません.")
        return@with
      }
      val data = args.data
      when (data) {
        Maybe.None -> LOG.error("[${MethodName}, Error] 処理結果をまとめたインテントを受け取れませんでした.")
        is Maybe.Just -> {
          // The result intent is expected to carry extras; the !! throws when it has none.
          val resultBundle = data.value!!.extras!!

          // 設定されたカレンダー情報を入力欄に設定
          val settingsStr = resultBundle.getString(OwnBundles.BUNDLE_VALUE)
          if (settingsStr != null && 0 < settingsStr.length) {
            val mbParams = selectedMBField.mbParams
            // The returned text is appended to the field's current text: field text "AB" with
            // returned "12" becomes "AB12"; an empty or missing value leaves the text unchanged.
            mbParams.setText("%s%s".format(mbParams.mbData.text, settingsStr))
          }
        }
      }
    }

    // The update event goes through the latch, because a child result arrives before onResume and
    // the subscribers should see it once the screen is resumed.
    resumeLatchedMessagePost.post {
      EditEventBus.post(EventNames.CalendarSettingsUpdated())
    }
  }

  //--------------------------------------------------------------------------------
  //                        シリアル番号設定
  //--------------------------------------------------------------------------------

  /**
   * RequestCode = 1001<br>
   * シリアル番号設定画面を表示する。
   */
  internal fun showSerialSettings()
  {
    val intent = Intent(this@EditFileActivity, EditSerialActivity::class.java)
    // 現在のシリアル番号を渡す
    intent.putExtra(EditSerialActivity.SELECTED_SERIAL_NO, viewModel!!.selectedMBField.selectedSerialNo)
    startActivityForResult(intent, 1001)
  }

  private fun onReceivedSerialSettings(sender: Maybe<Intent>, args: ActivityResult) {
    // Only results for request code 1001 are handled; the rest mirrors the calendar handler,
    // including posting the event when no field is selected.
    if (args.requestCodeIsNot(1001)) return
    val MethodName = nameOf(this::onReceivedSerialSettings)
    if (args.resultCodeIsNot(Activity.RESULT_OK)) {
      LOG.error("[${MethodName}, Error] シリアル設定アクティビティが ResultCode ${args.resultCode} を返しました。")
      return
    }
    val vm = viewModel
    if (null == vm) {
      LOG.error("[${MethodName}, Error] ViewModel が初期化される前にシリアルの設定更新が要求されました. 処理を終了します.")
      return
    }
    with (vm) {
      if (!hasSelectedField()) {
        LOG.error("[${MethodName}, Error] 選択中のフィールドが存在しません.")
        return@with
      }
      val data = args.data
      when (data) {
        Maybe.None -> LOG.error("[${MethodName}, Error] 処理結果をまとめたインテントを受け取れませんでした.")
        is Maybe.Just -> {
          val resultBundle = data.value!!.extras!!

          // 設定されたシリアル情報を入力欄に設定
          val settingsStr = resultBundle.getString(OwnBundles.BUNDLE_VALUE)
          if (settingsStr != null && 0 < settingsStr.length) {
            val mbParams = selectedMBField.mbParams
            // As with the calendar, the returned text is appended to the field's text rather than
            // replacing it.
            mbParams.setText("%s%s".format(mbParams.mbData.text, settingsStr))
          }
        }
      }
    }

    // Same latch as the calendar update, so the event waits for the screen to resume.
    resumeLatchedMessagePost.post {
      EditEventBus.post(EventNames.SerialSettingsUpdated())
    }
  }

  /**
   * アプリケーション情報表示
   */
  private fun showDialogAppInfos() {
    val dialog = DialogAppInfos(this)
    Glb.I().showDialogFragment(dialog)
  }

  override fun onPause()
  {
    Log.d(TAG, "onPause")
    super.onPause()
  }

  private fun safeDisconnect() {
    // Used alone when going to the background; disconnect adds closing the link and switching off
    // the lamp.
    GlobalMBCommunication.disableExclusionBlocking()
  }

  // runBlocking holds the calling thread until communicateBlocking finishes with the block's
  // result wrapped as a Maybe.
  fun <R> safeCommunicateBlocking(block: suspend () -> R): Maybe<R> = runBlocking {
    communicateBlocking(block)
  }

  /**
   * アクティビティ破棄
   */
  override fun onDestroy()
  {
    // finally makes sure super.onDestroy runs even if disconnecting throws.
    try {
      Log.d(TAG, "Activityを破棄しました。")
      disconnect()
    } finally {
      super.onDestroy()
    }
  }

  /**
   * 接続解除のみ実行
   */
  private fun disconnect()
  {
    // The lamp is switched off even when no link was open.
    safeDisconnect()
    GlobalMBCommunication.I().closeBlocking()
    changeConnectionStatusDisplay(false)
  }

  private fun checkConndectionModeOnline(): Boolean
  {
    // Shows the offline message as a side effect, so callers only need to return when it gives
    // false.
    return GlobalMBCommunication.I().isOnline.let {
      if (!it) {
        Glb.I().msg(R.string.msg_now_offline_mode_change_online)
      }
      return@let it
    }
  }

  //--------------------------------------------------------------------------------
  //                      接続状況を表示するランプ
  //--------------------------------------------------------------------------------

  override fun connectionEnabledOnPeriodicCheck()
  {
    // Both periodic results end up in the same lamp update.
    changeConnectionStatusDisplay(true)
  }

  override fun connectionDisabledOnPeriodicCheck()
  {
    changeConnectionStatusDisplay(false)
  }

  override fun alarmDetectedOnPeriodicCheck(alarm: Int) {
    // Alarms found by the periodic check go through the same handling as other alarm reports.
    alarmDetected(alarm)
  }

  override fun alarmOkOnPeriodicCheck() {
    // Nop
  }

  private fun changeConnectionStatusDisplay(IsNowOnline: Boolean)
  {
    // Runs through post; before onCreateOptionsMenu has cached the lamp item, the change is
    // dropped.
    post {
      if (null != menuConnectionDisplayLamp) {
        // 接続状態に応じてランプを切り替え
        val Icon = if (IsNowOnline) R.drawable.menu_connection_lamp_on else R.drawable.menu_connection_lamp_off
        menuConnectionDisplayLamp!!.setIcon(Icon)
      }
    }
  }

  /**
   * タイムアウト検知時の表示
   */
  fun showDialogSolveTimeout()
  {
    Log.d(TAG, "接続の復旧")
    Glb.I().toast(R.string.msg_now_offline_mode_change_online, Toast.LENGTH_LONG)
  }

  override fun exceptionDetected(ex: Exception) {
    Log.d(TAG, ex.javaClass.simpleName)
    // Matching is by simple class name, so only an exception whose class is named exactly
    // MBTimeOutException shows the hint; a subclass with another name does not.
    if (ex.javaClass.simpleName == MBTimeOutException::class.java.simpleName) {
      showDialogSolveTimeout()
    }
  }

  override fun alarmDetected(alarm: Int) {
    post {
      // Before setup finishes no message is shown; the alarm is only logged.
      if (wasCreated) {
        // アラーム検知 終了コードチェック (アラーム: 9999 または 23 の場合、何もしない)
        if (9999 != alarm && 23 != alarm) {
          // The code is shown both as a number and as the text of its resource;
          // getAlarmResourceKey must return a key for every code that reaches here.
          Glb.I().msg(
            getString(R.string.msg_marking_alarm_detected, alarm) + "\n" +
            getString(Glb.I().getAlarmResourceKey(alarm)!!))
        }
      } else {
        // 初期化が完了する前にアラートが返ってきた。
        // ランプは点灯せず、処理は停止しない。

        if (9999 != alarm) {
          Log.d(TAG, "アラームを検知しました。初期化完了次第、ランプを点灯します。")
        }
      }
    }
  }

  override fun errorDetected(errorMsg: String) {
    Glb.I().msg(errorMsg)
  }

  /**
   * フィールドが存在するかどうか<br></br>
   *
   * @return true:存在する false:存在しない
   */
  private fun fieldExists(): Boolean {
    // Delegates to the view model, which owns the file being edited.
    return viewModel!!.hasField()
  }

  /**
   * MBファイルを確定する前のチェック
   *
   * @param onlineRequired オンライン接続が必要か
   * @return true:操作可能
   * false:オフライン、フィールドが空、またはシリアル番号の重複
   */
  private fun checkBeforeCommitMBFile(onlineRequired: Boolean): Boolean
  {
    // Order of checks: online when required, at least one field, no serial number repeated across
    // the file, no field with more than one serial number; only the first failure's message is
    // shown.
    if (onlineRequired && !checkConndectionModeOnline()) {
      return false
    }
    // フィールドの有無を確認
    if (!fieldExists()) {
      Glb.I().toast(R.string.msg_prease_load_file_and_try_again, Toast.LENGTH_LONG)
      return false
    }
    if (viewModel!!.mbFile.hasSameSerialInFile()) {
      Glb.I().toast(R.string.msg_unable_to_mark_same_serial_number_in_a_file, Toast.LENGTH_LONG)
      return false
    }
    if (viewModel!!.mbFile.hasMultipleSerialInField()) {
      Glb.I().toast(R.string.msg_unable_to_mark_multiple_serial_number_in_a_field, Toast.LENGTH_LONG)
      return false
    }

    return true
  }

  private fun abortIfMarking(): Boolean {
    // Returns true both when marking is in progress and when asking the machine times out, so
    // callers stop in either case; the message is shown only after setup has finished.
    return try {
      if (MBCmdRFactory.isMarking) {
        if (wasCreated) {
          Glb.I().msg(R.string.msg_because_marking_task_is_in_progress_you_can_not_operate)
        }
        return true
      }
      return false
    } catch (e: MBTimeOutException) {
      exceptionDetected(e)
      return true
    }
  }

  //--------------------------------------------------------------------------------
  //                      プレビューエリア
  //--------------------------------------------------------------------------------

  /**
   * プレビュー再描画
   */
  private fun reDrawPreviewArea() {
    // Redrawing is posted so it runs after any pending view updates.
    post {
      filePreview?.reDraw()
    }
  }

  /**
   * プレビューエリアのズーム倍率・パン位置を初期状態に戻す
   */
  private fun resetPreviewBehavior() {
    // Zoom and pan are reset before the redraw, all inside one posted block; it is used when the
    // machine model number changes.
    post {
      filePreview?.let {
        it.zoomReset()
        it.resetPreviewFramePos()
        reDrawPreviewArea()
      }
    }
  }

  //--------------------------------------------------------------------------------

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // The optional intent is passed both as the sender and inside the result, and every registered
    // handler receives it.
    super.onActivityResult(requestCode, resultCode, data)
    // 子 Activity から戻ってきたときの結果をリスナーに通知
    onReceivedActivityResult.invoke(data.toMaybe(), ActivityResult(requestCode, resultCode, data.toMaybe()))
  }

  //--------------------------------------------------------------------------------
  //                   以下、イベントリスナー
  //--------------------------------------------------------------------------------

  /**
   * [BTCheckingPreferenceManager.EventNames.AdapterIsNotEnabled]のイベント受け取り<br></br>
   * BluetoothAdapterが有功でない時に発行されるイベントを受け取る。
   *
   * @param event イベント
   */
  @Subscribe
  override fun eventSubscriberAdapterIsNotEnabled(event: BTCheckingPreferenceManager.EventNames.AdapterIsNotEnabled) {
    Log.d(TAG, "[TEST] eventSubscriberAdapterIsNotEnabled")
    // The preview is set up again and the file's settings reloaded, as on a first setup.
    initPreviewArea()
    Log.d(TAG, "設定情報を更新")
    viewModel!!.loadSettingsChangesWithFile()
  }

  @Subscribe
  fun eventSubscriberSelectedMachineModelIsDeferentFromMB(event: EventNames.SelectedMachineModelIsDeferentFromMB) {
    Log.d(TAG, "[TEST] eventSubscriberSelectedMachineModelIsDeferentFromMB")
    // Both model numbers come from the event's bundle and are mapped back to MachineModel values
    // before the confirmation dialog.
    showDialogForceSetMachineModel(
            MachineModel.findById(event.msg.getInt(FileEditorViewModel.BundleNames.MACHINE_MODEL_NUM_SELECTED)),
            MachineModel.findById(event.msg.getInt(FileEditorViewModel.BundleNames.MACHINE_MODEL_NUM_ON_MB)))
  }

  @Subscribe
  fun eventSubscriberMachineModelNumUpdated(event: EventNames.MachineModelNumUpdated) {
    Log.d(TAG, "[TEST] eventSubscriberMachineModelNumUpdated")
    // A new machine model resets the preview zoom and pan.
    resetPreviewBehavior()
  }

  /**
   * [FileEditorViewModel.EventNames.ClearAllFieldsRequired]のイベント受け取り
   *
   * @param event イベント
   */
  @Subscribe
  fun eventSubscriberClearAllFieldsRequired(event: EventNames.ClearAllFieldsRequired) {
    Log.d(TAG, "[TEST] eventSubscriberClearAllFieldsRequired")
    // Posted by the clear-all button; the dialog itself checks that a field exists.
    showDialogFieldAllClear()
  }

  /**
   * [FileEditorViewModel.EventNames.ClearSelectedFieldRequired]のイベント受け取り
   *
   * @param event イベント
   */
  @Subscribe
  fun eventSubscriberClearSelectedFieldRequired(event: EventNames.ClearSelectedFieldRequired) {
    Log.d(TAG, "[TEST] eventSubscriberClearSelectedFieldRequired")
    // Without a selected field the request is silently ignored.
    if (viewModel!!.hasSelectedField()) {
      showDialogFieldClear(viewModel!!.selectedMBField)
    }
  }

  /**
   * [FileEditorViewModel.EventNames.ShowCalendarSettingsRequired]のイベント受け取り
   *
   * @param event イベント
   */
  @Subscribe
  fun eventSubscriberShowCalendarSettingsRequired(event: EventNames.ShowCalendarSettingsRequired) {
    Log.d(TAG, "[TEST] eventSubscriberShowCalendarSettingsRequired")
    val vm = viewModel
    // Settings screens open only for a selected field whose text can be edited; otherwise the user
    // is told which of the two is missing.
    if (null != vm && vm.hasSelectedField()) {
      if (vm.canEditText()) {
        // Under a progress dialog the settings are read from the machine, then the settings screen
        // opens, only for a selected field whose text can be edited.
        startProgress(DialogProgress(this, CalendarSettingsRequiredRunnable(vm, this)))
      } else {
        Glb.I().msg(R.string.msg_editing_of_this_field_is_prohibited)
      }
    } else {
      Glb.I().msg(R.string.msg_select_a_field)
    }
  }

  /**
   * [FileEditorViewModel.EventNames.ShowSerialSettingsRequired]のイベント受け取り
   *
   * @param event イベント
   */
  @Subscribe
  fun eventSubscriberShowSerialSettingsRequired(event: EventNames.ShowSerialSettingsRequired) {
    Log.d(TAG, "[TEST] eventSubscriberShowSerialSettingsRequired")
    val vm = viewModel
    // Same conditions and messages as for the calendar request.
    if (null != vm && vm.hasSelectedField()) {
      if (vm.canEditText()) {
        // Under a progress dialog the settings are read from the machine, then the settings screen
        // opens, only for a selected field whose text can be edited.
        startProgress(DialogProgress(this, SerialSettingsRequiredRunnable(vm, this)))
      } else {
        Glb.I().msg(R.string.msg_editing_of_this_field_is_prohibited)
      }
    } else {
      Glb.I().msg(R.string.msg_select_a_field)
    }
  }

  @Subscribe
  fun eventSubscriberNotice(event: OwnEventNamesBase.Notice) {
    Log.d(TAG, "[TEST] eventSubscriberNotice")
    // A null or empty message shows no toast.
    OwnBundles.getMsg(event.msg).let {
      if (!Strings.isNullOrEmpty(it)) {
        Toast.makeText(this, it, Toast.LENGTH_LONG).show()
      }
    }
  }

  @Subscribe
  fun eventSubscriberErrorHasDetected(event: OwnEventNamesBase.ErrorHasDetected) {
    Log.d(TAG, "[TEST] eventSubscriberErrorHasDetected")
    // Error messages are shown the same way as notices, as a long toast.
    OwnBundles.getMsg(event.msg).let {
      if (!Strings.isNullOrEmpty(it)) {
        Toast.makeText(this, it, Toast.LENGTH_LONG).show()
      }
    }
  }

  //--------------------------------------------------------------------------------
}
