/*
 * Checks in a fixed order whether the device can use Wi-Fi: the hardware is present, Wi-Fi is
 * switched on, and an access point is selected. check() stops at the first failing step, posts
 * that step's event to the bus and returns false. Only when all three steps pass does it return
 * true, and then it posts nothing.
 */
package jp.co.lordarel.sketchbook2.touch.business.usecases.communications.wifi;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import jp.co.lordarel.sketchbook2.touch.business.entities.events.OwnEventNamesBase;
import jp.co.lordarel.sketchbook2.touch.data.settings.WifiService;

import org.greenrobot.eventbus.EventBus;

public class WifiCheckingPreferenceManager {
    public final static String TAG = "WifiCheckingPreferenceManager";
    private BluetoothAdapter btAdapter = null;
    private EventBus eventBus;

    public static class EventNames extends OwnEventNamesBase {
        /**
         * 接続先が設定されていないときに通知する
         */
        public static class ConnectedNetworkNotFound {
            public ConnectedNetworkNotFound(){
                Log.d(TAG, "[TEST] ConnectedNetworkNotFound");
            }
        }

        /**
         * Wifiがオフの時に送信
         */
        public static class WifiDisabled {
            public WifiDisabled(){
                Log.d(TAG, "[TEST] WifiDisabled");
            }
        }

        /**
         * Wifiが搭載されていない時に送信
         */
        public static class WifiDeviceNotFound {
            public WifiDeviceNotFound(){
                Log.d(TAG, "[TEST] WifiDeviceNotFound");
            }
        }


    }

    public WifiCheckingPreferenceManager(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    /**
     * At most one event is posted per call, the one for the first failing step. A device without
     * Wi-Fi therefore reports WifiDeviceNotFound and never WifiDisabled or
     * ConnectedNetworkNotFound.
     */
    public boolean check(Context context) {
        // The initial true is overwritten by the first step before any return can read it.
        boolean ret = true;

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // Wifi搭載チェック
        Log.d(TAG,"Q. Wifiは搭載されていますか？");
        ret = WifiService.doesExists(context);
        if (!ret) {
            Log.d(TAG,"A. Wifiを搭載していません。");
            eventBus.post(new EventNames.WifiDeviceNotFound());
            return ret;
        }else{
            Log.d(TAG,"A. Wifiを搭載しています。");
        }

        // Wifi ON/OFF チェック
        Log.d(TAG,"Q. Wifiはオンですか？");
        ret = WifiService.isEnabled(context);
        if(!ret){
            Log.d(TAG,"A. Wifiはオフです。");
            eventBus.post(new EventNames.WifiDisabled());
            return ret;
        }else{
            Log.d(TAG,"A. Wifiはオンです。");
        }

        // AP指定チェック
        Log.d(TAG,"Q. 接続先は設定されていますか？");
        ret = WifiService.isNetworkSelected(context);
        if(!ret){
            Log.d(TAG,"A. 設定されていません。");
            eventBus.post(new EventNames.ConnectedNetworkNotFound());
            return ret;
        }else{
            Log.d(TAG,"A. 設定されています。");
        }

        // Reaching this point means all three answers were yes, so ret is true.
        return ret;
    }
}
