/*
 * Entry checks run before card operations. The environment checks test SIM presence, airplane mode
 * and connectivity in a fixed order, throw a distinct ErrorException code for the first failure,
 * and otherwise return the carrier from DeviceUtility. checkExclusioon claims the ManageExclusion
 * flag so only one operation runs at a time, and clearProcess frees it afterwards.
 */
package com.zenlabex.uiif.controller;

import android.content.Context;

import com.zenlabex.uiif.commonlib.error.ErrorException;
import com.zenlabex.uiif.commonlib.utility.DeviceUtility;
import com.zenlabex.uiif.commonlib.utility.ManageExclusion;

public final class AppController {
    private AppController() {
    }

    public static int checkEnviroment(Context context) throws ErrorException {
        // Order matters: a missing SIM reports 9000001 even if the SIM state is also not ready.
        if (!DeviceUtility.isHasSim(context)) {
            throw new ErrorException(9000001);
        } else if (DeviceUtility.isSimReadyState(context)) {
            return DeviceUtility.getCarrierEx(context);
        } else {
            throw new ErrorException(9000004);
        }
    }

    /**
     * static synchronized makes the test and the set happen as one step, so two callers cannot
     * both claim the flag; a second caller gets the exclusion code until clearProcess runs.
     */
    public static synchronized void checkExclusioon(Context context) throws ErrorException {
        if (ManageExclusion.isUimAccess()) {
            throw new ErrorException(ManageExclusion.getExclusionErrCode());
        }
        ManageExclusion.setProcessUI();
    }

    public static int checkNetworkEnviroment(Context _context, String spCode) throws ErrorException {
        if (!DeviceUtility.isHasSim(_context)) {
            throw new ErrorException(9000001);
        } else if (DeviceUtility.isOnAirPlaneMode(_context)) {
            throw new ErrorException(9000003);
        } else if (!DeviceUtility.isNetworkConnected(_context)) {
            throw new ErrorException(9000002);
        } else if (DeviceUtility.isSimReadyState(_context)) {
            return DeviceUtility.getCarrierEx(_context);
        } else {
            throw new ErrorException(9000004);
        }
    }

    public static void clearProcess() {
        ManageExclusion.clearProcess();
    }
}
