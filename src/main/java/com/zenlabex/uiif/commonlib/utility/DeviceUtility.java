/*
 * Static helpers that read device and SIM facts from Android system services, the package manager
 * and system settings; AppController chains several of them into its SIM and network checks. The
 * only shared state is the static carrier cache, which getCarrierEx fills on the first lookup that
 * recognises a carrier and then returns without querying the SIM again.
 */
package com.zenlabex.uiif.commonlib.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public final class DeviceUtility {
    /**
     * Shared by every caller in the process; it starts at 4 so the first getCarrierEx call reads
     * the SIM.
     */
    private static int carrierCache = 4;
    public static final int SIM_SUPPORT_VER = 30;

    private DeviceUtility() {
    }

    /**
     * Returns "" when the package lookup throws anything, since the catch takes every Throwable.
     */
    public static String getAppVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        String appVer = "";
        try {
            appVer = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable err) {
        }
        return appVer;
    }

    public static int getCarrierEx(Context context) {
        int carrier;
        // 4 means the carrier is unknown; it is looked up again on the next call
        if (carrierCache != 4) {
            return carrierCache;
        }
        carrier = 4;
        String simSerialNumber = ((TelephonyManager) context.getSystemService("phone")).getSimSerialNumber();
        // A blank serial or one shorter than 7 characters skips the comparison and leaves the
        // unknown value 4.
        if (!StringUtility.isBlank(simSerialNumber) && 7 <= simSerialNumber.length()) {
            // Characters at indexes 4 to 6 pick the carrier: for a serial "ABCD100XYZ" the slice
            // is "100", giving 1, and "104" also gives 1.
            String carrierNo = simSerialNumber.substring(4, 7);
            if (carrierNo.equals("100")) {
                carrier = 1;
            } else if (carrierNo.equals("200")) {
                carrier = 2;
            } else if (carrierNo.equals("300")) {
                carrier = 3;
            }
            if (carrierNo.equals("104")) {
                carrier = 1;
            }
        }
        // A result of 4 is cached too, but the check at the top makes the next call read the SIM
        // again.
        carrierCache = carrier;
        return carrierCache;
    }

    /**
     * The three parts are joined in this order with no separator before StringUtility.generateHash
     * is applied.
     */
    public static String getHash(String spCode, String serviceCode, String iccId) {
        StringBuilder sb = new StringBuilder();
        sb.append(spCode);
        sb.append(serviceCode);
        sb.append(iccId);
        return StringUtility.generateHash(sb.toString());
    }

    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getOSVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static boolean isHasSim(Context context) {
        return ((TelephonyManager) context.getSystemService("phone")).hasIccCard();
    }

    public static boolean isNFCModel() {
        String model = getModel();
        // Only these two model strings count as lacking NFC; every other model returns true.
        if (model.equals("ISW11SC") || model.equals("ISW16SH")) {
            return false;
        }
        return true;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService("connectivity");
        // Returns false when there is no active network.
        return connManager.getActiveNetworkInfo() != null ? connManager.getActiveNetworkInfo().isConnected() : false;
    }

    public static boolean isOnAirPlaneMode(Context context) {
        // The setting defaults to 0 when absent, and any non-zero value counts as airplane mode
        // on.
        if (Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) == 0) {
            return false;
        }
        return true;
    }

    public static boolean isSimReadyState(Context context) {
        // 5 is TelephonyManager.SIM_STATE_READY; every other SIM state returns false.
        if (((TelephonyManager) context.getSystemService("phone")).getSimState() == 5) {
            return true;
        }
        return false;
    }

    public static boolean isSupportFelica(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // Only the presence of this package is checked; any Exception from the lookup, such as
            // the package not being found, yields false.
            pm.getPackageInfo("com.felicanetworks.mfc", 0);
            installed = true;
        } catch (Exception e) {
        }
        return installed;
    }
}
