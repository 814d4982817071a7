package jp.co.lordarel.sketchbook2.touch.business.usecases.communications;

import android.content.Context;
import android.util.Log;

import jp.co.lordarel.sketchbook2.touch.business.entities.events.OwnEventNamesBase;

import org.greenrobot.eventbus.EventBus;

public class CheckingConnectionMethodManager {
    public static final String TAG = "CheckingConnectionMethodManager";
    private Context context;
    private EventBus eventBus;

    /**
     * Each nested class is an event type. EventBus delivers by class, so renaming one breaks its
     * subscribers.
     */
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
     * check() posts only UsingWifi. Nothing in this class posts UsingBluetooth.
     */
    public void check() {
        eventBus.post(new EventNames.UsingWifi());
    }
}
