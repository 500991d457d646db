/*
 * Gates Android logging behind one static flag that starts disabled. setDebugFlag on the singleton
 * turns logging on, and debugLog maps a priority from 0 to 4 onto a Log level.
 */
package com.zenlabex.uiif.utility;

import android.util.Log;

public final class DebugLog {
    private static DebugLog instance = new DebugLog();

    /**
     * The flag is static, so setting it through the instance affects every debugLog call in the
     * process.
     */
    private static boolean enabled = false;

    /** Constructor. */
    private DebugLog() {
    }

    /**
     * getInstance.
     * 
     * @return DebugLog
     */
    public static DebugLog getInstance() {
        return instance;
    }

    /**
     * setDebugFlag.
     * 
     * @param isEnabled boolean
     */
    public final void setDebugFlag(boolean isEnabled) {
        enabled = isEnabled;
    }

    /**
     * debugLog.
     * 
     * @param priority int (0 error, 1 warn, 2 info, 3 debug, 4 verbose)
     * @param tag String
     * @param message String
     */
    public static void debugLog(int priority, String tag, String message) {
        // Nothing is logged until setDebugFlag(true) has been called.
        if (enabled) {
            switch (priority) {
                case 4:
                    Log.v(tag, message);
                    break;
                case 3:
                    Log.d(tag, message);
                    break;
                case 2:
                    Log.i(tag, message);
                    break;
                case 1:
                    Log.w(tag, message);
                    break;
                case 0:
                    Log.e(tag, message);
                    break;
                // Priorities outside 0 to 4 are dropped silently, even when logging is enabled.
                default:
                    break;
            }
        }
    }
}
