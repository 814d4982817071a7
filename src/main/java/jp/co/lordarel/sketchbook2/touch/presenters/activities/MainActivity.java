/*
 * Start screen that turns a mode choice into a launch of EditFileActivity. onCreate binds a
 * MainViewModel to the layout and gives it a private EventBus, and this activity listens on that
 * bus only between onStart and onStop. An admin or operator choice opens the online/offline
 * dialog, which gets the same bus so its answer comes back here. Offline opens the editor at once
 * and online calls startConnection. The overridden CheckingCapacityManager handlers also open the
 * editor, except CanCommunicate while not online.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.widget.Toast;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb;
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.GlobalMBCommunication;
import jp.co.lordarel.sketchbook2.touch.business.usecases.communications.CheckingCapacityManager;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.MainViewModel;
import jp.co.lordarel.sketchbook2.touch.databinding.ActivityMainBinding;
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.DialogFragmentBase;
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.DialogOnlineOfflineModeSelector;
import jp.ne.gardatia.logger.Logger;
import jp.ne.gardatia.logger.LoggersJvm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends ActivityBase {
  private static final Logger LOG = LoggersJvm.Logger(MainActivity.class);
  /**
   * Each activity instance creates its own bus in onCreate, so only this activity, its view model
   * and its dialogs exchange events on it. It must exist before onStart registers on it.
   */
  private EventBus MainEventBus;
  private MainViewModel viewModel;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Asks for a 32-bit window surface format with no alpha channel.
    getWindow().setFormat(PixelFormat.RGBX_8888);
    Glb.I().reload(this);
    viewModel = new MainViewModel(this);
    ActivityMainBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
    binding.setMainViewModel(viewModel);
    // The same bus instance goes to the view model here and to every dialog built in
    // showDialogOnlineOfflineSelector.
    MainEventBus = new EventBus();
    viewModel.setEventBus(MainEventBus);

  }

  protected void showDialogOnlineOfflineSelector() {
    LOG.debug("オンライン、オフライン選択ダイアログを表示", null);
    // A new dialog is built on each call, and handing it MainEventBus is how its
    // OnlineModeSelected or OfflineModeSelected event reaches the subscribers below.
    DialogFragmentBase dillg = new DialogOnlineOfflineModeSelector(this);
    dillg.setEventBus(MainEventBus);
    Glb.I().showDialogFragment(dillg);
  }

  @Override
  public void eventSubscriberCanCommunicate(CheckingCapacityManager.EventNames.CanCommunicate e) {
    // The editor opens only when online. Otherwise a message is shown and no activity is started.
    if (GlobalMBCommunication.I().isOnline()) {
      LOG.debug("オンラインモードで編集画面へ移動", null);
      Glb.I().toast(R.string.msg_mb_connected, Toast.LENGTH_LONG);
      Intent intent = new Intent(this, EditFileActivity.class);
      // Every editor launch in this class puts this extra as true and uses request code 1.
      intent.putExtra(EditFileActivity.Companion.getIKEY_INIT_AT_RESUME(), true);
      startActivityForResult(intent, 1);
    } else {
      LOG.debug("オフラインのため編集画面へ移動不可", null);
      Glb.I().msg(R.string.msg_con_not_abailable);
    }
  }

  @Override
  public void eventSubscriberAnotherClientConnected(CheckingCapacityManager.EventNames.AnotherClientConnected e) {
    LOG.debug("他のデバイスが接続済みのため、オフラインモードで編集画面へ移動", null);
    Glb.I().toast(R.string.msg_another_client_connected, Toast.LENGTH_LONG);
    Intent intent = new Intent(this, EditFileActivity.class);
    intent.putExtra(EditFileActivity.Companion.getIKEY_INIT_AT_RESUME(), true);
    startActivityForResult(intent, 1);
  }

  @Override
  public void eventSubscriberAlarmSafetyLockDetected(CheckingCapacityManager.EventNames.AlarmSafetyLockDetected e) {
    LOG.debug("SafetyLock中のため、オフラインモードで編集画面へ移動", null);
    Glb.I().toast(R.string.msg_marking_alarm_safety_lock_detected, Toast.LENGTH_LONG);
    Intent intent = new Intent(this, EditFileActivity.class);
    intent.putExtra(EditFileActivity.Companion.getIKEY_INIT_AT_RESUME(), true);
    startActivityForResult(intent, 1);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    LOG.debug("Activityを破棄しました。", null);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Paired with the unregister in onStop, so events posted on the bus while the activity is
    // stopped are not delivered to it.
    MainEventBus.register(this);
    LOG.debug("[TEST] " + getClass().getSimpleName() + " EventBus Register", null);
  }

  @Override
  protected void onStop() {
    super.onStop();
    MainEventBus.unregister(this);
    LOG.debug("[TEST] " + getClass().getSimpleName() + " EventBus Unregister", null);
  }

  /**
   * Admin and operator selections lead to the same next step. This class does not treat them
   * differently.
   */
  @Subscribe
  public void eventSubscriberAdminModeSelected(MainViewModel.EventNames.AdminModeSelected e) {
    LOG.debug("[TEST] eventSubscriberAdminModeSelected", null);
    LOG.debug("管理者権限で次の手順へ", null);
    showDialogOnlineOfflineSelector();
  }

  @Subscribe
  public void eventSubscriberOperatorModeSelected(MainViewModel.EventNames.OperatorModeSelected e) {
    LOG.debug("[TEST] eventSubscriberOperatorModeSelected", null);
    LOG.debug("オペレータ権限で次の手順へ", null);
    showDialogOnlineOfflineSelector();
  }

  /**
   * The online choice does not open the editor here. The other editor launches in this class come
   * from the CheckingCapacityManager handlers above.
   */
  @Subscribe
  public void onOnlineModeSelected(DialogOnlineOfflineModeSelector.OwnEventNames.OnlineModeSelected e) {
    LOG.debug("[TEST] onOnlineModeSelected", null);
    LOG.debug("オンラインモードで次の手順へ", null);
    LOG.debug("接続処理を開始", null);
    startConnection();
  }

  @Subscribe
  public void eventSubscriberOfflineModeSelected(DialogOnlineOfflineModeSelector.OwnEventNames.OfflineModeSelected e) {
    LOG.debug("[TEST] eventSubscriberOfflineModeSelected", null);
    LOG.debug("オフラインモードで次の手順へ", null);
    LOG.debug("編集画面へ移動", null);
    Intent intent = new Intent(this, EditFileActivity.class);
    intent.putExtra(EditFileActivity.Companion.getIKEY_INIT_AT_RESUME(), true);
    startActivityForResult(intent, 1);
  }

}
