/*
 * Static logging helper that writes to Android's Log only after setContext has been given a
 * context and the app is debuggable. Every public v, i and e call funnels into sendLog. sendLog
 * builds a tag from LOG_TAG plus the calling class's simple name and method. Calls without a
 * message log the "=>" marker.
 */
package jp.co.elviro.rtoaster.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class AndroidLogger {

    private static final int LEVEL_VERBOSE  = 0;
    private static final int LEVEL_INFO     = 1;
    private static final int LEVEL_ERROR    = 2;

    public static final String LOG_TAG      = "Rtoaster";

    private static final String MARKER = "=>";

    private static Context context = null;

    public static void v() {
        sendLog(LEVEL_VERBOSE, MARKER);
    }

    public static void v(String logMessage) {
        sendLog(LEVEL_VERBOSE, logMessage);
    }

    public static void i(String logMessage) {
        sendLog(LEVEL_INFO, logMessage);
    }

    public static void i() {
        sendLog(LEVEL_INFO, MARKER);
    }

    public static void e(String logMessage) {
        sendLog(LEVEL_ERROR, logMessage);
    }

    public static void e() {
        sendLog(LEVEL_ERROR, MARKER);
    }

    static void setContext(Context context) { AndroidLogger.context = context; }

    static boolean extractDebug() {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
    }

    private static void sendLog(int level, String logMessage) {
        if (extractDebug() && logMessage != null) {
            // Index 2 skips sendLog and the public wrapper to reach the real caller, so sendLog
            // must only be called through exactly one wrapper.
            StackTraceElement e = new Exception().getStackTrace()[2];
            String[] packageTree = e.getClassName().split("\\.");
            String filename = packageTree[packageTree.length - 1];
            // A caller Foo.bar in package a.b gives the tag "Rtoaster.Foo.bar".
            String logTag = LOG_TAG + "." + filename + "." + e.getMethodName();
            switch (level) {
                case LEVEL_VERBOSE:
                    Log.v(logTag, logMessage);
                    break;
                case LEVEL_ERROR:
                    Log.e(logTag, logMessage);
                    break;
                // LEVEL_INFO lands here.
                default:
                    Log.i(logTag, logMessage);
                    break;
            }
        }
    }

    public static void e(Exception e) {
        // The stack trace goes to standard error, not through Log.
        if (extractDebug()) {
            e.printStackTrace();
        }
    }
}
