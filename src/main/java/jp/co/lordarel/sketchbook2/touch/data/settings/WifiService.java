package jp.co.lordarel.sketchbook2.touch.data.settings;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The terminal's Wi-Fi as the connection checks see it.
 */
public class WifiService {

    private WifiService() {
    }

    private static WifiManager manager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** Wi-Fi hardware is present. */
    public static boolean doesExists(Context context) {
        return manager(context) != null;
    }

    /** Wi-Fi is switched on. */
    public static boolean isEnabled(Context context) {
        return manager(context).isWifiEnabled();
    }

    /** The terminal is joined to a network (a network id is assigned). */
    public static boolean isNetworkSelected(Context context) {
        WifiInfo info = manager(context).getConnectionInfo();
        return info != null && info.getNetworkId() != -1;
    }
}
