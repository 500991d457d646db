/*
 * Static helpers that read device settings and system services. The Wi-Fi and telephony checks
 * return false when the service is missing or when access throws SecurityException.
 */
package jp.co.telmevik.wondermoney.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class NetworkCheck {

    public static boolean isAirplaneMode(Context context) {
        boolean result = false;

        // The setting is read with 0 as the default, so a missing setting counts as off and only
        // the value 1 counts as on.
        int airplaneMode = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        if (airplaneMode == 1) {
            result = true;
        }
        return result;
    }

    public static boolean isOnline(Context context) {
        return true;
    }

    public static boolean isAvailableWifi(Context context) {
        boolean isAvailable = false;

        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            if (wifiManager != null) {
                int state = wifiManager.getWifiState();
                // Only the fully enabled state counts; enabling, disabling and unknown states
                // return false, and no connected network is required.
                if (WifiManager.WIFI_STATE_ENABLED == state) {
                    isAvailable = true;
                }
            }
        } catch (SecurityException e) {
        }

        return isAvailable;
    }

    public static boolean isAvailableTelephony(Context context) {
        boolean isAvailable = false;

        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Returns true whenever the telephony service exists; SIM presence and signal are not
            // checked.
            if (telManager != null) {
                isAvailable = true;
            }
        } catch (SecurityException e) {
        }

        return isAvailable;
    }
}
