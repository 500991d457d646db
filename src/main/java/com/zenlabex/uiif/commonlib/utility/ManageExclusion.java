/*
 * Process-wide flag marking that a UI operation owns access: setProcessUI marks it taken,
 * clearProcess frees it, and isUimAccess reports whether it is taken. These methods are not
 * synchronized, so AppController.checkExclusioon does the check and the set under its own class
 * lock.
 */
package com.zenlabex.uiif.commonlib.utility;

public final class ManageExclusion {
    private static int processState = 0;
    public static final int STS_NO_PROCESS = 0;
    public static final int STS_UI_PROCESS = 1;
    public static final int STS_UI_SERVICE_PROCESS = 2;

    private ManageExclusion() {
    }

    public static void clearProcess() {
        processState = 0;
    }

    public static int getExclusionErrCode() {
        // AppController throws this code when the flag is already taken.
        return 528385;
    }

    public static boolean isUimAccess() {
        if (processState == 0) {
            return false;
        }
        return true;
    }

    public static void setProcessUI() {
        processState = 1;
    }
}
