/*
 * Runs a four-tab serial-number editor in which every tab is a TabSerialEditor that is told its
 * number, 1 to 4, through its argument bundle. An optional SELECTED_SERIAL_NO extra picks the tab
 * that opens first. One static SerialEditorViewModel gets a private EventBus, on which the
 * activity listens between onStart and onStop. A successful commit returns the view model's
 * simbolsOfSerial text to the caller, and failure or close returns RESULT_CANCELED.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.widget.TabHost;
import android.widget.Toast;

import java.util.ArrayList;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.events.OwnBundles;
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.SerialEditorViewModel;
import jp.co.lordarel.sketchbook2.touch.presenters.fragments.serials.TabSerialEditor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EditSerialActivity extends ActivityBase {
	
	public static final String TAG = EditSerialActivity.class.getSimpleName();
	public static final String SELECTED_SERIAL_NO = Glb.getUniqKey("SELECTED_SERIAL_NO");
	
	/**
	 * Static so tab fragments can reach it; replaced on every onCreate and set to null in
	 * onDestroy.
	 */
	public static SerialEditorViewModel viewModel;
	
	ArrayList<TabHost.TabSpec> tabs = new ArrayList<TabHost.TabSpec>(); 
	
	private EventBus EditEventBus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		
		// 0 stands for no selection, which leaves the first tab current.
		int currentId = 0;
		Bundle args = getIntent().getExtras();
		if (args != null) {
			if (args.containsKey(SELECTED_SERIAL_NO)) {
				currentId = args.getInt(SELECTED_SERIAL_NO);
			}
		}
		setContentView(R.layout.activity_serial_editor);
		setTitle(R.string.titleOfDialogSerialEditor);
		viewModel = new SerialEditorViewModel(this);
		
		this.EditEventBus = new EventBus();
		viewModel.setEventBus(this.EditEventBus);
		FragmentTabHost mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.content);
		for (int i=1; i<=4; i++) {
			// Tags run "tabSerial1" to "tabSerial4" and the indicators show "1" to "4".
			TabHost.TabSpec tab = mTabHost.newTabSpec("tabSerial"+i).setIndicator(String.valueOf(i)).setContent(getIntent());
			Bundle arg = new Bundle();
			arg.putInt(TabSerialEditor.Bundles.NUMOF_SERIAL, i);
			mTabHost.addTab(tab, TabSerialEditor.class, arg);
		}
		// Example: currentId 3 selects tab index 2, the third tab; a value outside 1 to 4, or a
		// missing extra, keeps the first tab.
		if (currentId > 0 && currentId <= 4) {
			mTabHost.setCurrentTab(currentId-1);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		viewModel = null;
	}

	@Override
	protected void onStart(){
		super.onStart();
		EditEventBus.register(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EditEventBus.unregister(this);
	}


	@Subscribe
	public void eventSubscriberSucceededToCommit (SerialEditorViewModel.EventNames.SucceededToCommit event){
		Log.d(TAG, "[TEST] eventSubscriberSucceededToCommit");
		Intent intent = getIntent();
		// Read from the static view model when the event arrives and put into the launching intent
		// even when it is empty, unlike the calendar editor.
		intent.putExtra(OwnBundles.BUNDLE_VALUE, viewModel.simbolsOfSerial.get());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	@Subscribe
	public void eventSubscriberFailedToCommit (SerialEditorViewModel.EventNames.FailedToCommit event){
		Log.d(TAG, "[TEST] eventSubscriberFailedToCommit");
		Toast.makeText(this, R.string.failedToChangeSettings, Toast.LENGTH_SHORT).show();
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	@Subscribe
	public void eventSubscriberClose (SerialEditorViewModel.EventNames.Close event){
		Log.d(TAG, "[TEST] eventSubscriberClose");
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
}
