/*
 * Runs one issue, delete or key-update request on a worker thread. It first checks exclusion
 * through AppController, then takes a Locks lock, resolves the carrier, initialises the TSM proxy
 * and hands the filled IssueParam to IssueController. Failures become ErrorException codes
 * reported through onError or updateProgress, and onTaskDone reports success only when no error
 * was recorded. The lock release and AppController.clearProcess sit in a finally block, so they
 * run even after an early return from the locked section.
 */
package com.zenlabex.uiif.lib.thread;

import android.content.Context;

import com.zenlabex.uiif.commonlib.error.ErrorException;
import com.zenlabex.uiif.commonlib.model.tsmproxy.TSMProxyUse;
import com.zenlabex.uiif.commonlib.utility.Locks;
import com.zenlabex.uiif.controller.AppController;
import com.zenlabex.uiif.controller.IssueController;
import com.zenlabex.uiif.utility.DebugLog;

public class IssueRunnable extends BaseRunnable implements Runnable {

    private IssueParam param = null;

    /**
     * Holds the failure of the current run; run resets it to null at the start, and onTaskDone
     * reports false whenever it is non-null at the end.
     */
    private ErrorException error = null;

    /**
     * Constructor
     * 
     * @param param IssueParam
     * @param callback IRunnableCallback
     */
    public IssueRunnable(IssueParam param, IRunnableCallback callback) {
        this.param = param;
        this.mCallback = callback;
    }

    /**
     * error process.
     * 
     * @param mode int
     */
    private void reportError(final int mode) {
        // Mode 1 replaces error with code 9000000 and goes to onError; any other mode expects the
        // caller to have set error already and only passes its code to updateProgress.
        if (1 == mode) {
            error = new ErrorException(9000000);
        }
        if (null != mCallback) {
            if (1 == mode) {
                onError(error);
            } else {
                mCallback.updateProgress(error.getStrErrorCode());
            }
        }
        DebugLog.debugLog(0, "IssueRunnable", "Error = "
                + error.getStrErrorCode());
    }

    @Override
    public final void run() {
        DebugLog.debugLog(2, "IssueRunnable", "run");
        error = null;
        String reqtype = param.requestType;

        try {
            AppController.checkExclusioon(param.context);
        } catch (ErrorException e) {
            // An exclusion failure is reported as 9000000 and the run ends before the lock is
            // taken, so neither onTaskDone nor the finally block below runs.
            reportError(1);
            return;
        } catch (Exception e) {
            // Any other exception here maps to 9000026; when a callback is set, the run stops
            // without calling onTaskDone.
            error = new ErrorException(9000026);
            if (null != mCallback) {
                onError(error);
                DebugLog.debugLog(0, "IssueRunnable", "run:Error = "
                        + error.getStrErrorCode());
                e.printStackTrace();
                return;
            }
        }

        Locks lock = new Locks(param.context);
        try {
            /* Monopolize */
            lock.get();
            // carrier, iccId and tsmProVer are written back into param in this block, so the
            // IssueController sequence chosen by requestType sees the values of this run.
            param.carrier = AppController.checkNetworkEnviroment(param.context,
                    reqtype);
            DebugLog.debugLog(2, "IssueRunnable", "carrier = " + param.carrier);
            IssueController.ComponentInitTmsRet initResult;
            // Perform TsmProxy initialize
            initResult =
                    IssueController.initTSmProxy(param.context, param.carrier,
                            param.byteAid);
            param.iccId = initResult.iccId;
            DebugLog.debugLog(2, "IssueRunnable", "TsmProxy iccid = " + param.iccId);
            param.tsmProVer = TSMProxyUse.getInstance().getTSMProxyVersion(param.context,
                    param.carrier);
            DebugLog.debugLog(2, "IssueRunnable", "TsmProxy tsmProVer = "
                    + param.tsmProVer);
            // issue, delete or key update
            if (reqtype.equals("install")) {
                // Perform Issue sequence
                IssueController.issue(param, mProgressCallback);
            } else if (reqtype.equals("delete")) {
                // Perform Delete sequence
                IssueController.delete(param, mProgressCallback);
            } else {
                // Perform Update sequence
                IssueController.keyUpdate(param, mProgressCallback);
            }
        } catch (ErrorException e) {
            // An ErrorException from any step in the locked section keeps its own code and is sent
            // through updateProgress; the run then still ends with onTaskDone(false, null).
            error = e;
            reportError(2);
        } catch (Exception e) {
            // Unexpected exceptions become 9000026; the return skips onTaskDone, but the finally
            // block still releases the lock first.
            error = new ErrorException(9000026);
            if (null != mCallback) {
                onError(error);
                DebugLog.debugLog(0, "IssueRunnable", "run:Error = "
                        + error.getStrErrorCode());
                e.printStackTrace();
                return;
            }
        } finally {
            // Failures while releasing are only logged, so they cannot replace the outcome already
            // stored in error.
            try {
                /* release Monopolize */
                lock.release();
                AppController.clearProcess();
            } catch (Exception e) {
                DebugLog.debugLog(0, "IssueRunnable",
                        "release or clearProcess Exception");
                e.printStackTrace();
            }
        }

        if (null != mCallback) {
            // ret stays true only when no step above set error; no result data is passed.
            boolean ret = true;
            if (null != error) {
                ret = false;
            }
            mCallback.onTaskDone(ret, null);
        }
    }

    /**
     * Carries one request: callers fill the request fields, while run overwrites carrier (default
     * 4), iccId and tsmProVer before calling IssueController.
     */
    public static class IssueParam {
        /** Context. */
        public Context context = null;
        /** spCode. */
        public String spCode = "";
        /** serviceCode. */
        public String serviceCode = "";
        /** aid. */
        public String aid = "";
        /** carrier. */
        public int carrier = 4;
        /** iccId. */
        public String iccId = "";
        /** tsmProVer. */
        public String tsmProVer = "";
        /** major version. */
        public String major = "";
        /** minor version. */
        public String minor = "";
        /** applink. */
        public String appLink = "";
        /** applabel. */
        public String appLabel = "";
        /** spAuthType. */
        public String spAuthType = "";
        /** requestType: "install", "delete", otherwise key update. */
        public String requestType = "";
        /** byteAid. */
        public byte[] byteAid = null;
        /** persoStatus. */
        public String persoStatus = "";
    }
}
