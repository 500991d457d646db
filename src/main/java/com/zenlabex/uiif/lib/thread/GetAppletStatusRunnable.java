/*
 * Reads an applet's status on a worker thread and reports the outcome through the callback held in
 * the base class. The constructor stores the context and AID. run first passes the exclusion
 * check, then checks the environment to get a carrier value, initialises the proxy with that
 * carrier and the AID, and stores the applet status under "STATUS". Failures become numeric error
 * codes, exclusion is released after the status step, and the final result goes to onTaskDone.
 */
package com.zenlabex.uiif.lib.thread;

import android.content.Context;

import com.zenlabex.uiif.commonlib.error.ErrorException;
import com.zenlabex.uiif.controller.AppController;
import com.zenlabex.uiif.controller.GetCardDataController;
import com.zenlabex.uiif.controller.IssueController;
import com.zenlabex.uiif.data.BundleDnpData;
import com.zenlabex.uiif.lib.BundleDnp;
import com.zenlabex.uiif.utility.DebugLog;

/**
 * 
 * IMP internal class, gets the applet status.
 * 
 */

public class GetAppletStatusRunnable extends BaseRunnable implements Runnable {

    /**
     * Java Class Name
     */
    private static final String CLASS_NAME = "GetAppletStatusRunnable";

    /**
     * Stored Activity context (the very activity)
     */
    private Context context = null;

    /**
     * Stored AID from App that Executed UI API
     */
    private byte[] aid = null;

    /**
     * Error Class
     */
    private ErrorException error = null;

    /**
     * IMP Internal Construction
     * 
     * @param context
     *            Activity context
     * @param aid
     *            AID
     * @param callback
     *            Callback
     */
    public GetAppletStatusRunnable(Context context, byte[] aid, IRunnableCallback callback) {

        this.context = context;
        this.aid = aid;
        mCallback = callback;
    }

    /**
     * Gets the applet status and notifies the result to the app.
     */
    @Override
    public final void run() {

        DebugLog.debugLog(2, CLASS_NAME, "run");
        boolean bRet = false;
        int carrier;
        BundleDnpData bundleData = BundleDnpData.getInstance();
        BundleDnp bundleDnp = null;

        // Cleared at the start so an error left by an earlier run of this object cannot turn this
        // run's result into failure.
        error = null;

        try {
            try {
                AppController.checkExclusioon(context);
            } catch (ErrorException connErr) {
                // Any exclusion failure is replaced by code 9000000 and reported through onError;
                // the run stops here only when a callback is set.
                error = new ErrorException(9000000);
                if (null != mCallback) {
                    onError(error);
                    DebugLog.debugLog(0, CLASS_NAME, "run:Error = " + error.getStrErrorCode());
                    return;
                }
            }
            // The carrier from the environment check feeds both the proxy setup and the status
            // query, so these steps must keep this order.
            try {
                // Check Environment
                carrier = AppController.checkEnviroment(context);
                DebugLog.debugLog(2, CLASS_NAME, "carrier = " + carrier);

                // Init TSMProxy
                IssueController.initTSmProxy(context, carrier, aid);

                // 戻り値用バンドル
                bundleDnp = bundleData.getBundleDnp();

                // AppletStatus取得
                bundleData.setInt("STATUS", GetCardDataController.getAppletStatus(context, carrier, aid, 2));

            } catch (ErrorException appErr) {
                // Errors from this block go to updateProgress rather than onError, and still reach
                // onTaskDone below as a false result.
                error = appErr;
                if (null != mCallback) {
                    mCallback.updateProgress(error.getStrErrorCode());
                }
                DebugLog.debugLog(0, CLASS_NAME, "run:Error = " + error.getStrErrorCode());
            } finally {
                // Release Exclusion
                AppController.clearProcess();
            }

        } catch (Exception e) {
            // Any other exception, including one thrown by the exclusion or release calls, maps to
            // 9000026 and ends the run without calling onTaskDone.
            error = new ErrorException(9000026);
            if (null != mCallback) {
                onError(error);
                DebugLog.debugLog(0, CLASS_NAME, "run:Error = " + error.getStrErrorCode());
                e.printStackTrace();
            }
            return;
        }

        // Callback To APP
        if (null != mCallback) {
            // True only with no error and a non-null bundle; for example, if the status query
            // throws, error is set and the result is false even though bundleDnp was already
            // fetched.
            bRet = !(null != error || null == bundleDnp);

            DebugLog.debugLog(2, CLASS_NAME, "result:" + bRet);
            mCallback.onTaskDone(bRet, bundleDnp);
            // Cleared after delivery, so a later run of this object finds no callback and reports
            // nothing.
            mCallback = null;
        }

    }
}
