/*
 * Runs a five-tab calendar settings dialog whose tab fragments find their view model through
 * static fields. onCreate builds one CalendarEditorViewModel from this activity, stores it in all
 * six static fields, gives it a new EventBus and only then adds the tabs. The activity is
 * registered on that bus only between onStart and onStop. Its three subscribers each set an
 * activity result and finish, and onDestroy clears the static fields.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.widget.TabHost;
import android.widget.Toast;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.events.OwnBundles;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.CalendarEditorViewModel;
import jp.co.lordarel.sketchbook2.touch.presenters.fragments.calendars.TabCalendarEditorDay;
import jp.co.lordarel.sketchbook2.touch.presenters.fragments.calendars.TabCalendarEditorMonth;
import jp.co.lordarel.sketchbook2.touch.presenters.fragments.calendars.TabCalendarEditorShift;
import jp.co.lordarel.sketchbook2.touch.presenters.fragments.calendars.TabCalendarEditorTime;
import jp.co.lordarel.sketchbook2.touch.presenters.fragments.calendars.TabCalendarEditorYear;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Calendar settings dialog with five tabs. The tabs share one view model, so the symbols and the
 * edits of every tab go together with OK on any tab; it posts on a private EventBus whose events
 * reach the subscribers here.
 */
public class EditCalendarActivity extends ActivityBase {
	public final String TAG = EditCalendarActivity.class.getSimpleName();
	
	/**
	 * Tab specs are kept for the activity's lifetime after onCreate adds them to the tab host.
	 */
	TabHost.TabSpec tabShift;
	TabHost.TabSpec tabMonth;
	TabHost.TabSpec tabDay;
	TabHost.TabSpec tabYear;
	TabHost.TabSpec tabTime;
	
	
	/**
	 * Static so the tab fragments' code can reach them without references being passed. They are
	 * replaced on every onCreate and cleared in onDestroy.
	 */
	public static CalendarEditorViewModel viewModel;

	/**
	 * Each of these refers to the same object as viewModel once onCreate has run.
	 */
	public static CalendarEditorViewModel tabShiftViewModel;
	public static CalendarEditorViewModel tabMonthViewModel;
	public static CalendarEditorViewModel tabDayViewModel;
	public static CalendarEditorViewModel tabYearViewModel;
	public static CalendarEditorViewModel tabTimeViewModel;

	/**
	 * Created per activity in onCreate; every subscriber below is reached only through this bus.
	 */
	private EventBus EditEventBus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

		setContentView(R.layout.activity_calendar_editor);
		setTitle(R.string.titleOfDialogCalendarEditor);
		// The view model is built with this activity, which is why the static fields are cleared
		// in onDestroy.
		viewModel = new CalendarEditorViewModel(this);
        tabShiftViewModel = viewModel;
        tabMonthViewModel = viewModel;
        tabDayViewModel = viewModel;
        tabYearViewModel = viewModel;
        tabTimeViewModel = viewModel;

		this.EditEventBus = new EventBus();
		viewModel.setEventBus(this.EditEventBus);
        // The tab fields hold the same object as viewModel, so each of these calls sets the same
        // bus on it.
        tabShiftViewModel.setEventBus(this.EditEventBus);
        tabMonthViewModel.setEventBus(this.EditEventBus);
        tabDayViewModel.setEventBus(this.EditEventBus);
        tabYearViewModel.setEventBus(this.EditEventBus);
        tabTimeViewModel.setEventBus(this.EditEventBus);
		
		
		FragmentTabHost mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		// setup must come before addTab; fragments are placed in the R.id.content container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.content);
        this.tabShift = mTabHost.newTabSpec("tabShift").setIndicator(getString(R.string.titleOfCalendarSettingsTabShift));
		// No argument bundle is passed; the fragment finds its model through the static fields set
		// above.
		mTabHost.addTab(this.tabShift, TabCalendarEditorShift.class, null);
        this.tabMonth = mTabHost.newTabSpec("tabMonth").setIndicator(getString(R.string.titleOfCalendarSettingsTabMonth));
		mTabHost.addTab(this.tabMonth, TabCalendarEditorMonth.class, null);
        this.tabDay = mTabHost.newTabSpec("tabDay").setIndicator(getString(R.string.titleOfCalendarSettingsTabDay));
		mTabHost.addTab(this.tabDay, TabCalendarEditorDay.class, null);
		this.tabYear = mTabHost.newTabSpec("tabYear").setIndicator(getString(R.string.titleOfCalendarSettingsTabYear));
		mTabHost.addTab(this.tabYear, TabCalendarEditorYear.class, null);
        this.tabTime = mTabHost.newTabSpec("tabTime").setIndicator(getString(R.string.titleOfCalendarSettingsTabTime));
		mTabHost.addTab(this.tabTime, TabCalendarEditorTime.class, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		viewModel = null;
		tabShiftViewModel = tabMonthViewModel = tabDayViewModel = tabYearViewModel = tabTimeViewModel = null;
	}

	@Override
	protected void onStart(){
		super.onStart();
		// Events posted while the activity is stopped do not reach these subscribers.
		EditEventBus.register(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EditEventBus.unregister(this);
	}

    @Subscribe
    public void eventSubscriberSucceededToCommit (CalendarEditorViewModel.EventNames.SucceededToCommit event){
        Log.d(TAG, "[TEST] eventSubscriberSucceededToCommit");
        // Example: symbols "AB" give the result extra "@C[AB]"; null or empty symbols give
        // RESULT_OK with no intent.
        if (event.getSimbolsOfCalendar() != null && event.getSimbolsOfCalendar().length() > 0) {
            // The launching intent is reused as the result, so its existing extras go back to the
            // caller with the value.
            Intent intent = getIntent();
            intent.putExtra(OwnBundles.BUNDLE_VALUE, String.format("@C[%s]", event.getSimbolsOfCalendar()));
            setResult(Activity.RESULT_OK, intent);
        }
        else {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }
    
    @Subscribe
    public void eventSubscriberFailedToCommit (CalendarEditorViewModel.EventNames.FailedToCommit event){
        Log.d(TAG, "[TEST] eventSubscriberFailedToCommit");
		// On a failed commit the user sees a short message and the caller gets RESULT_CANCELED.
		Toast.makeText(this, R.string.failedToChangeSettings, Toast.LENGTH_SHORT).show();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
    
    @Subscribe
    public void eventSubscriberClose (CalendarEditorViewModel.EventNames.Close event){
        Log.d(TAG, "[TEST] eventSubscriberClose");
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
