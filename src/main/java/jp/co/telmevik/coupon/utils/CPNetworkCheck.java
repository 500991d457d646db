/*
 * Static checks on device network state: the airplane mode setting, whether the telephony and
 * Wi-Fi services can be obtained, whether Wi-Fi is switched on, and whether any active network
 * exists. Each call queries the platform afresh, and no state is kept between calls.
 */
package jp.co.telmevik.coupon.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * ネットワーク状態をチェックするクラス
 */
public class CPNetworkCheck {

    //機内モードチェック
    public static boolean isAirplaneMode(Context context) {
        // A missing setting reads as 0, which counts as not in airplane mode.
        int airplaneMode = android.provider.Settings.System.getInt(
                context.getContentResolver(),
                android.provider.Settings.System.AIRPLANE_MODE_ON,
                0);

        return (airplaneMode == 1);
    }

    //電話機能の利用可否チェック
    public static boolean isAvailableTelephony(Context context) {
        TelephonyManager telephonyManager = null;
        boolean available = false;
        try {
            // A non-null service handle is enough for true; SIM and radio state are not checked.
            telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                available = true;
            }
        }
        catch (SecurityException se) {
            available = false;
        }
        return available;
    }

    //Wi-Fi有効チェック
    public static boolean isAvailableWifi(Context context) {
        WifiManager wifiManager = null;
        boolean available = false;
        final String LOG_TAG = "wi-fi";

        // Writes the fixed text "test" on every call.
        LogUtils.logD(LOG_TAG, "test");

        try {
            wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                // Only the fully enabled state counts; the enabling, disabling and unknown states
                // give false, and connection to a network is not checked.
                if (WifiManager.WIFI_STATE_ENABLED == wifiManager.getWifiState()) {
                    available = true;
                }
            }
        }
        catch (SecurityException se){
            available = false;
        }
        return available;
    }


    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // True whenever an active network is reported, without checking whether it is connected.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null;
    }
}
