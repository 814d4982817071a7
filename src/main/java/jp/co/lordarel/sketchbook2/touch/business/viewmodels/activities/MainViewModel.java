/*
 * Shows the app's version name and code taken from the package info, and lets the user pick admin
 * or operator mode. The chosen mode is stored in the global state and then announced on the event
 * bus.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.databinding.ObservableField;
import android.util.Log;
import android.view.View;

import jp.co.lordarel.sketchbook2.touch.business.entities.events.OwnEventNamesBase;
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb;
import jp.co.lordarel.sketchbook2.touch.business.utilities.PackageUtl;

public class MainViewModel extends ViewModelBase {

    public static final String TAG = MainViewModel.class.getSimpleName();

    public ObservableField<String> versionName = new ObservableField<String>();
    public ObservableField<String> versionCode = new ObservableField<String>();

    public MainViewModel(Context context) {
        super(context);

        // If no package info comes back, both version fields stay null.
        PackageInfo packageInfo = PackageUtl.getPackageInfo(context);

        if (packageInfo!=null) {
            versionName.set(packageInfo.versionName);
            versionCode.set(String.valueOf(packageInfo.versionCode));
            Log.d(TAG, "versionName : " + this.versionName.get());
            Log.d(TAG, "versionCode : " + this.versionCode.get());
        }

    }

    public void nextWithAdminMode(View v){
        Log.d(TAG, "[TEST] [Binding] nextWithAdminMode");
        // The authority is set before the event is posted, so subscribers that read Glb already
        // see the chosen mode.
        Glb.I().setAuthority(Glb.AUTHORITY.ADMIN);
        eventBus.post( new EventNames.AdminModeSelected() );
    }

    public void nextWithOperatorMode(View v){
        Log.d(TAG, "[TEST] [Binding] nextWithOperatorMode");
        Glb.I().setAuthority(Glb.AUTHORITY.OPERATOR);
        eventBus.post( new EventNames.OperatorModeSelected() );
    }

    /**
     * Marker event classes; subscribers react by type, and each constructor only logs.
     */
    public static class EventNames extends OwnEventNamesBase
    {
        public static class OperatorModeSelected {
            public OperatorModeSelected(){
                Log.d(TAG, "[TEST] OperatorModeSelected!!" );
            }
        }

        public static class AdminModeSelected {
            public AdminModeSelected(){
                Log.d(TAG, "[TEST] AdminModeSelected!!" );
            }
        }

    }

}
