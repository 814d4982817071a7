/*
 * Decides which link the app uses to reach the machine and announces the choice on the event bus.
 * check() looks for the Wi-Fi host key in the application preferences and posts either a UsingWifi
 * or a UsingBluetooth event, so subscribers react to the posted event rather than to a return
 * value.
 */
package jp.co.lordarel.sketchbook2.touch.business.usecases.communications;

import android.content.Context;
import android.util.Log;

import jp.co.lordarel.sketchbook2.touch.business.entities.events.OwnEventNamesBase;
import jp.co.lordarel.sketchbook2.touch.data.mb.wifi.WifiCommunication;
import jp.ne.gardatia.android.AppSystem;

import org.greenrobot.eventbus.EventBus;

public class CheckingConnectionMethodManager {
    public static final String TAG = "CheckingConnectionMethodManager";
    private Context context;
    private EventBus eventBus;

    public static class EventNames extends OwnEventNamesBase {

        public static class UsingWifi {
            public UsingWifi(){
                Log.d(TAG, "[TEST] UsingWifi");
            }
        }
        public static class UsingBluetooth {
            public UsingBluetooth(){
                Log.d(TAG, "[TEST] UsingBlueTooth");
            }
        }
    }

    public CheckingConnectionMethodManager(Context context, EventBus eventBus) {
        this.eventBus = eventBus;
        this.context = context;
    }
    /**
     * A machine address in the settings means Wi-Fi; without one the machine is reached over Bluetooth.
     */
    public void check() {
        // Only whether the key is present is tested; the stored value is not read here.
        if (AppSystem.INSTANCE.getPreference().getData().contains(WifiCommunication.KEY_MACHINE_HOST)) {
            eventBus.post(new EventNames.UsingWifi());
        } else {
            eventBus.post(new EventNames.UsingBluetooth());
        }
    }
}
