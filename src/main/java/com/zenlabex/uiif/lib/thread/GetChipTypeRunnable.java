/*
 * Determines the device's chip type on a worker thread and stores it, with the carrier, in the
 * shared BundleDnpData. run first passes AppController's exclusion check, then reads the carrier
 * and probes a TSM service connection. It folds NFC and FeliCa support into a two-digit hex code
 * stored under CHIPTYPE. Failures become ErrorException codes sent through the callback, and a
 * completed or handled pass ends with onTaskDone.
 */
package com.zenlabex.uiif.lib.thread;

import android.content.Context;

import com.zenlabex.uiif.commonlib.error.ErrorException;
import com.zenlabex.uiif.commonlib.model.tsmproxy.TSMProxyUse;
import com.zenlabex.uiif.commonlib.utility.DeviceUtility;
import com.zenlabex.uiif.controller.AppController;
import com.zenlabex.uiif.data.BundleDnpData;
import com.zenlabex.uiif.lib.BundleDnp;
import com.zenlabex.uiif.utility.DebugLog;

public class GetChipTypeRunnable extends BaseRunnable implements Runnable {

    private Context context = null;

    private ErrorException error = null;

    /**
     * Constructor
     * 
     * @param context Context
     * @param callback IRunnableCallback
     */
    public GetChipTypeRunnable(Context context, IRunnableCallback callback) {
        this.context = context;
        this.mCallback = callback;
    }

    @Override
    public final void run() {
        DebugLog.debugLog(2, "GetChipTypeRunnable", "run");
        error = null;
        int result = 0;
        int carrier = 0;
        String chipType = "";
        BundleDnp bundleDnp = null;
        try {
            try {
                AppController.checkExclusioon(context);
            } catch (ErrorException e) {
                // A failed exclusion check maps to code 9000000 and, when a callback is set, ends
                // the run after onError.
                error = new ErrorException(9000000);
                if (null != mCallback) {
                    onError(error);
                    DebugLog.debugLog(0, "GetChipTypeRunnable",
                            "run:Error = "
                                    + error.getStrErrorCode());
                    return;
                }
            }
        } catch (Exception e) {
            // Any other exception raised during the check maps to 9000026 and always ends the run.
            error = new ErrorException(9000026);
            if (null != mCallback) {
                onError(error);
                DebugLog.debugLog(0, "GetChipTypeRunnable",
                        "run:Error = "
                                + error.getStrErrorCode());
                e.printStackTrace();
            }
            return;
        }

        try {
            try {
                BundleDnpData bundleDnpData = BundleDnpData.getInstance();
                bundleDnp = bundleDnpData.getBundleDnp();

                carrier = AppController.checkEnviroment(context);
                DebugLog.debugLog(2,
                        "GetChipTypeRunnable",
                        "carrier:"
                                + carrier);
                bundleDnpData.setInt("CARRIER", carrier);

                TSMProxyUse mTSMProxy = TSMProxyUse.getInstance();
                try {
                    try {
                        // A successful connection sets bit 0x10; a failed one leaves result at 0
                        // and is only logged, so devices without NFC still get a chip type.
                        mTSMProxy.connectServiceEx(context, carrier);
                        result = 16;
                    } catch (ErrorException e) {
                        /* ignore no nfc model */
                        DebugLog.debugLog(0, "GetChipTypeRunnable", "no nfc model");
                    }
                } finally {
                    // The proxy is disconnected whether or not the connection succeeded.
                    mTSMProxy.disconnectService(context);
                }

                // For carrier 3, the connection bit is cleared again unless DeviceUtility reports
                // an NFC model.
                if (3 == carrier) {
                    if (!DeviceUtility.isNFCModel()) {
                        result = 0;
                    }
                }

                if (DeviceUtility.isSupportFelica(context)) {
                    result |= 1;
                }
                // Two lowercase hex digits: connection plus FeliCa gives 16 | 1 = 17, written
                // "11"; FeliCa alone gives "01"; neither gives "00".
                chipType = String.format("%02x", result);
                DebugLog.debugLog(2, "GetChipTypeRunnable",
                        "chiptype:" + chipType);

                bundleDnpData.setStringBuffer("CHIPTYPE", new StringBuffer(
                        chipType));

            } catch (ErrorException e) {
                // This failure is reported as a progress code rather than through onError, and the
                // run still reaches onTaskDone, which then reports false.
                error = e;
                if (null != mCallback) {
                    mCallback.updateProgress(error.getStrErrorCode());
                }
                DebugLog.debugLog(0, "GetChipTypeRunnable",
                        "run:Error = "
                                + error.getStrErrorCode());
            } finally {
                // Runs after both success and a handled ErrorException.
                AppController.clearProcess();
            }
        } catch (Exception e) {
            // Other exceptions map to 9000026; with a callback set, the run returns after onError
            // without calling onTaskDone.
            error = new ErrorException(9000026);
            if (null != mCallback) {
                onError(error);
                DebugLog.debugLog(0, "GetChipTypeRunnable",
                        "run:Error = "
                                + error.getStrErrorCode());
                e.printStackTrace();
                return;
            }
        }

        if (null != mCallback) {
            boolean ret = true;
            // Success requires both that no error was recorded and that BundleDnpData supplied a
            // bundle.
            if ((null != error) || (null == bundleDnp)) {
                ret = false;
            }
            DebugLog.debugLog(2, "GetChipTypeRunnable", "result:" + ret);
            mCallback.onTaskDone(ret, bundleDnp);
            // Clearing the callback stops later progress, including updates through
            // CallbackProgressAdapter, from reaching it.
            mCallback = null;
        }
    }
}
