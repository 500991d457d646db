/*
 * Holds a partial wake lock and a Wi-Fi lock for one caller so the CPU and Wi-Fi stay up between
 * get and release. get creates and acquires each lock only when no held lock of that kind exists,
 * so repeated get calls do not stack acquisitions. release frees whichever locks are held and
 * drops the references, so the next get builds fresh ones.
 */
package com.zenlabex.uiif.commonlib.utility;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.zenlabex.uiif.utility.DebugLog;

public class Locks {
    private Context context = null;
    private PowerManager.WakeLock wakeLock = null;
    private WifiManager.WifiLock wifiLock = null;

    public Locks(Context _context) {
        this.context = _context;
    }

    public final void get() {
        DebugLog.debugLog(2, "Locks", "lock get");
        if (this.wakeLock == null || !this.wakeLock.isHeld()) {
            PowerManager pManager = (PowerManager) this.context.getSystemService("power");
            // Level 1 is PowerManager.PARTIAL_WAKE_LOCK, which keeps the CPU running while the
            // screen may turn off; the class name serves as the lock tag.
            this.wakeLock = pManager.newWakeLock(1, getClass().getName());
            if (this.wakeLock != null) {
                this.wakeLock.acquire();
            }
        }
        if (this.wifiLock == null || !this.wifiLock.isHeld()) {
            WifiManager wManager = (WifiManager) this.context.getSystemService("wifi");
            // Without a Wi-Fi service only the wake lock is taken.
            if (wManager != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("wifilock");
                sb.append(getClass().getName());
                this.wifiLock = wManager.createWifiLock(1, sb.toString());
                if (this.wifiLock != null) {
                    this.wifiLock.acquire();
                }
            }
        }
    }

    public final void release() {
        DebugLog.debugLog(2, "Locks", "lock release");
        // A lock that is not held is left as it is; a released lock's reference is cleared.
        if (this.wakeLock != null && this.wakeLock.isHeld()) {
            this.wakeLock.release();
            this.wakeLock = null;
        }
        if (this.wifiLock != null && this.wifiLock.isHeld()) {
            this.wifiLock.release();
            this.wifiLock = null;
        }
    }
}
