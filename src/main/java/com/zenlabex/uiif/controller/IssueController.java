/*
 * Runs applet work on a secure element through the shared TSMProxyUse singleton, mapping
 * lower-level error codes to 9000xxx codes. initTSmProxy connects, checks NFC support and lock
 * state, and returns the ICCID. issue, delete and keyUpdate share one flow: check the applet
 * status, get authorization data from CommunicateSPTSM, connect, fill an ITSMProxy.TSMPParam, run
 * the proxy operation, then disconnect. issue and delete also report a status code afterwards. The
 * ICCID sent in each operation is read from issueParam.iccId, the same kind of value
 * ComponentInitTmsRet returns.
 */
package com.zenlabex.uiif.controller;

import android.content.Context;

import com.zenlabex.uiif.commonlib.error.ErrorException;
import com.zenlabex.uiif.commonlib.model.tsmproxy.TSMProxyUse;
import com.zenlabex.uiif.commonlib.model.tsmproxy.tsm.ITSMProxy;
import com.zenlabex.uiif.commonlib.utility.DeviceUtility;
import com.zenlabex.uiif.lib.thread.IssueRunnable;
import com.zenlabex.uiif.utility.DebugLog;

import lombok.SneakyThrows;

public final class IssueController {

    /**
     * Device is not an NFC model.
     */
    public static final int THROW_NO_NFC = 1;
    /**
     * NFC is locked.
     */
    public static final int THROW_NFC_LOCK = 2;

    /**
     * Constructor.
     */
    private IssueController() {

    }

    /**
     * Init Tsm proxy.
     * 
     * @param context
     *            context
     * @param carrier
     *            carrier id
     * @param inputAid
     *            aid
     * @return component init tms return
     * @throws ErrorException
     *             error exception
     */
    public static ComponentInitTmsRet initTSmProxy(Context context, int carrier, byte[] inputAid) throws ErrorException {

        DebugLog.debugLog(2, "IssueController", "initTSmProxy");

        // iccId keeps its empty default unless every check below passes, and the result is
        // returned only when none of them threw.
        ComponentInitTmsRet result = new ComponentInitTmsRet();

        // One shared proxy instance serves every method here; init must run before
        // connectServiceEx for the given carrier.
        TSMProxyUse tsmProxyUse = TSMProxyUse.getInstance();

        try {
            // Failures while initializing or connecting.
            try {
                tsmProxyUse.init(carrier);
                tsmProxyUse.connectServiceEx(context, carrier);

                // Only carrier 3 is checked for an NFC model; other carriers skip this test.
                if (3 == carrier) {
                    if (!DeviceUtility.isNFCModel()) {
                        throw new ErrorException(THROW_NO_NFC);
                    }
                }
            } catch (ErrorException e) {
                // Any ErrorException from init, connect or the NFC check, including THROW_NO_NFC,
                // becomes 9000005 with the original code dropped, so callers can't tell these
                // causes apart.
                throw new ErrorException(9000005);
            }

            // Failures after the connection was made.
            try {
                // The ICCID is read only after a successful connect; its lock state is judged by
                // the proxy from the ICCID alone.
                String iccid = tsmProxyUse.getIccid(context, carrier);

                if (tsmProxyUse.isNFCLockFromIccid(iccid)) {
                    throw new ErrorException(THROW_NFC_LOCK);
                }

                result.iccId = iccid;

                // Is the TSM available to state.
                ITSMProxy.SearchReturn sr = GetCardDataController.search(context, inputAid);

                // A null search result counts as success; only a non-null result whose
                // _taskDoneRet is false fails the check.
                if (null != sr) {
                    if (!sr._taskDoneRet) {
                        throw new ErrorException(THROW_NFC_LOCK);
                    }
                }
            } catch (ErrorException e) {
                // Lock, ICCID and search failures all become 9000006, so THROW_NFC_LOCK itself
                // never reaches the caller.
                throw new ErrorException(9000006);
            }
        } finally {
            // Disconnect runs on both success and failure, even if init failed before any connect;
            // an exception thrown here replaces any pending one.
            tsmProxyUse.disconnectService(context);
        }

        return result;
    }

    /**
     * Issue Applet.
     * 
     * @param issueParam
     *            Parameter of install
     * @param progress
     *            progress
     * @throws ErrorException
     *             error exception
     */
    public static void issue(IssueRunnable.IssueParam issueParam, ITSMProxy.ItsmProxyProgress progress) throws ErrorException{

        DebugLog.debugLog(2, "IssueController", "issue");

        // Starts at 1 so that, when the status read fails with a code other than 9000024,
        // installation goes on as if the status were 1.
        int icStatus = 1;
        try {
            icStatus = GetCardDataController.getAppletStatus(issueParam.context, issueParam.carrier,
                    issueParam.byteAid, 2);
            // A status of 2 stops the install with 9000024, before any server or proxy call.
            if (2 == icStatus) {
                throw new ErrorException(9000024);
            }
        } catch (ErrorException e) {
            // Only this method's own 9000024 is rethrown; every other status-read error is
            // swallowed.
            if (9000024 == e.getErrorCode()) {
                throw e;
            }
        }

        DebugLog.debugLog(0, "IssueController", "icStatus = " + icStatus);
        // The status is stored as text, for example 1 becomes "1".
        issueParam.persoStatus = String.valueOf(icStatus);

        CommunicateSPTSM communicateSPTSM = new CommunicateSPTSM();

        SpAuthParam spAuthParam = null;

        String spAuthParamStr = "";

        try {
            // The SpAuthParam returned here is copied field by field into issueParam before authSp
            // is called with it; spAuthParam is also reused below to build the proxy parameters.
            spAuthParam = communicateSPTSM.authPersonalize(issueParam);

            issueParam.major = spAuthParam.major;
            issueParam.minor = spAuthParam.minor;
            issueParam.appLink = spAuthParam.appLink;
            issueParam.appLabel = spAuthParam.appLabel;
            issueParam.spAuthType = spAuthParam.spAuthType;
            // Each operation sets its own request type before authSp: "install" here, "delete" and
            // "spaxs" in the other methods.
            issueParam.requestType = "install";

            spAuthParamStr = communicateSPTSM.authSp(issueParam);
        } catch (ErrorException e) {
            // Server-side codes 1 and 2 become 9000008 and 9000007; any other code passes through
            // unchanged.
            if (1 == e.getErrorCode()) {
                throw new ErrorException(9000008);
            } else if (2 == e.getErrorCode()) {
                throw new ErrorException(9000007);
            } else {
                throw e;
            }
        }

        TSMProxyUse tsmProxyUse = TSMProxyUse.getInstance();
        // Stays true until connectServiceEx returns, so the catch below can tell a connect failure
        // (9000009) from a failure in the operation itself.
        boolean isConnectServiceEx = true;

        try {
            tsmProxyUse.connectServiceEx(issueParam.context, issueParam.carrier);
            isConnectServiceEx = false;

            ITSMProxy.TSMPParam param = new ITSMProxy.TSMPParam();

            param._spcode = issueParam.spCode;

            param._servicecode = issueParam.serviceCode;

            param._aid = issueParam.byteAid;

            param._MajorVersion = spAuthParam.major;

            param._MinorVersion = spAuthParam.minor;

            // Only "1" maps to "01"; any other value, including the empty default, maps to "02".
            if (spAuthParam.spAuthType.equals("1")) {
                param._spAuthType = "01";
            } else {
                param._spAuthType = "02";
            }

            param._appLink = spAuthParam.appLink;

            param._appLable = spAuthParam.appLabel;

            param._spAuthParam = spAuthParamStr;

            // The ICCID comes from issueParam, not from the server response.
            param._iccid = issueParam.iccId;

            tsmProxyUse.issue(issueParam.context, param, progress);
        } catch (ErrorException e) {
            if (isConnectServiceEx) {
                throw new ErrorException(9000009);
            } else {
                // Map TSM proxy error codes to dialog error codes.
                switch (e.getErrorCode()) {
                // Proxy codes map 1→9000010, 2→9000012, 3→9000014, 4→9000013; other codes are
                // rethrown unchanged, and exceptions that are not ErrorException skip this catch.
                case 1:
                    throw new ErrorException(9000010);
                case 2:
                    throw new ErrorException(9000012);
                case 3:
                    throw new ErrorException(9000014);
                case 4:
                    throw new ErrorException(9000013);
                default:
                    throw e;
                }
            }
        } finally {
            // A disconnect failure is only logged, so it can't replace the outcome of the issue
            // call; it also runs when the connect failed.
            try {
                tsmProxyUse.disconnectService(issueParam.context);
            } catch (Exception e) {
                DebugLog.debugLog(0, "IssueController", "disconnectService error");
                e.printStackTrace();
            }
        }

        try {
            // Reached only after the proxy install returns normally; the status "2" report is best
            // effort and any exception from it is logged, not thrown.
            communicateSPTSM.statusUpdate(issueParam, "2");
            // Failure is ignored.
        } catch (ErrorException e) {
            DebugLog.debugLog(0, "IssueController", "install statusUpdate Error status"
                    + ":2 code:" + e.getStrErrorCode());
        } catch(Exception e) {
            DebugLog.debugLog(0, "IssueController", "install statusUpdate Exception");
            e.printStackTrace();
        }
    }

    /**
     * Delete Applet.
     * 
     * @param issueParam
     *            issue parameter
     * @param progress
     *            progress
     */
    @SneakyThrows
    public static void delete(IssueRunnable.IssueParam issueParam, ITSMProxy.ItsmProxyProgress progress) {
        // With @SneakyThrows, the checked ErrorException thrown below leaves this method without a
        // throws clause, so the compiler won't make callers handle it.
        DebugLog.debugLog(2, "IssueController", "delete");

        try {
            // Unlike issue, any status-read failure is passed on, and a status of 1 (not 2)
            // rejects the request with 9000022.
            int icStatus = GetCardDataController.getAppletStatus(issueParam.context, issueParam.carrier,
                    issueParam.byteAid, 2);
            if (1 == icStatus) {
                throw new ErrorException(9000022);
            }
        } catch (ErrorException e) {
            throw e;
        }

        CommunicateSPTSM communicateSPTSM = new CommunicateSPTSM();

        SpAuthParam spAuthParam = null;

        String spAuthParamStr = "";

        try {
            // The session id call's return value is dropped here; the SpAuthParam comes from the
            // status "8" update that follows.
            communicateSPTSM.getSessionId(issueParam);

            spAuthParam = communicateSPTSM.statusUpdate(issueParam, "8");

            issueParam.major = spAuthParam.major;
            issueParam.minor = spAuthParam.minor;
            issueParam.appLink = spAuthParam.appLink;
            issueParam.appLabel = spAuthParam.appLabel;
            issueParam.spAuthType = spAuthParam.spAuthType;
            issueParam.requestType = "delete";

            spAuthParamStr = communicateSPTSM.authSp(issueParam);
        } catch (ErrorException e) {
            if (1 == e.getErrorCode()) {
                throw new ErrorException(9000008);
            } else if (2 == e.getErrorCode()) {
                throw new ErrorException(9000007);
            } else {
                throw e;
            }
        }

        TSMProxyUse tsmProxyUse = TSMProxyUse.getInstance();
        boolean isConnectServiceEx = true;

        try {
            // Same phase split as issue: a failed connect gives 9000009, and later proxy codes go
            // through the mapping below.
            tsmProxyUse.connectServiceEx(issueParam.context, issueParam.carrier);
            isConnectServiceEx = false;

            ITSMProxy.TSMPParam param = new ITSMProxy.TSMPParam();

            param._spcode = issueParam.spCode;

            param._servicecode = issueParam.serviceCode;

            param._aid = issueParam.byteAid;

            param._MajorVersion = spAuthParam.major;

            param._MinorVersion = spAuthParam.minor;

            if (spAuthParam.spAuthType.equals("1")) {
                param._spAuthType = "01";
            } else {
                param._spAuthType = "02";
            }

            param._appLink = spAuthParam.appLink;

            param._appLable = spAuthParam.appLabel;

            param._spAuthParam = spAuthParamStr;

            param._iccid = issueParam.iccId;

            // Runs the deletion with the same parameter set that issue builds; only the proxy call
            // differs.
            tsmProxyUse.delete(issueParam.context, param, progress);
        } catch (ErrorException e) {
            if (isConnectServiceEx) {
                throw new ErrorException(9000009);
            } else {
                // Map TSM proxy error codes to dialog error codes.
                switch (e.getErrorCode()) {
                case 1:
                    throw new ErrorException(9000010);
                case 2:
                    throw new ErrorException(9000012);
                case 3:
                    throw new ErrorException(9000014);
                case 4:
                    throw new ErrorException(9000013);
                default:
                    throw e;
                }
            }
        } finally {
            try {
                // Logged and swallowed, as in issue, so a failed disconnect never hides the delete
                // result.
                tsmProxyUse.disconnectService(issueParam.context);
            } catch (Exception e) {
                DebugLog.debugLog(0, "IssueController", "disconnectService error");
                e.printStackTrace();
            }
        }

        try {
            // The status "9" report comes after a successful delete and mirrors the "8" sent
            // before it; its failure is only logged.
            communicateSPTSM.statusUpdate(issueParam, "9");
            // Failure is ignored.
        } catch (ErrorException e) {
            DebugLog.debugLog(0, "IssueController", "delete statusUpdate Error status"
                    + ":9 code:" + e.getStrErrorCode());
        } catch(Exception e) {
            DebugLog.debugLog(0, "IssueController", "delete statusUpdate Exception");
            e.printStackTrace();
        }
    }

    /**
     * KeyUpdate Applet.
     * 
     * @param issueParam
     *            issue parameter
     * @param progress
     *            progress
     */
    @SneakyThrows
    public static void keyUpdate(IssueRunnable.IssueParam issueParam,
            ITSMProxy.ItsmProxyProgress progress) {
        DebugLog.debugLog(2, "IssueController", "keyUpdate");

        try {
            // Same status rule as delete: a read error propagates, and a status of 1 gives
            // 9000022.
            int icStatus = GetCardDataController.getAppletStatus(issueParam.context, issueParam.carrier,
                    issueParam.byteAid, 2);
            if (1 == icStatus) {
                throw new ErrorException(9000022);
            }
        } catch (ErrorException e) {
            throw e;
        }

        CommunicateSPTSM communicateSPTSM = new CommunicateSPTSM();

        SpAuthParam spAuthParam = null;

        String spAuthParamStr = "";

        try {
            // Here the session id call itself supplies the SpAuthParam, and no status update is
            // sent before the operation.
            spAuthParam = communicateSPTSM.getSessionId(issueParam);

            issueParam.major = spAuthParam.major;
            issueParam.minor = spAuthParam.minor;
            issueParam.appLink = spAuthParam.appLink;
            issueParam.appLabel = spAuthParam.appLabel;
            issueParam.spAuthType = spAuthParam.spAuthType;
            issueParam.requestType = "spaxs";

            spAuthParamStr = communicateSPTSM.authSp(issueParam);
        } catch (ErrorException e) {
            if (1 == e.getErrorCode()) {
                throw new ErrorException(9000008);
            } else if (2 == e.getErrorCode()) {
                throw new ErrorException(9000007);
            } else {
                throw e;
            }
        }

        TSMProxyUse tsmProxyUse = TSMProxyUse.getInstance();
        boolean isConnectServiceEx = true;

        try {
            // As in the other operations, the flag below is cleared only after this connect
            // succeeds.
            tsmProxyUse.connectServiceEx(issueParam.context, issueParam.carrier);
            isConnectServiceEx = false;

            ITSMProxy.TSMPParam param = new ITSMProxy.TSMPParam();

            param._spcode = issueParam.spCode;

            param._servicecode = issueParam.serviceCode;

            param._aid = issueParam.byteAid;

            param._MajorVersion = spAuthParam.major;

            param._MinorVersion = spAuthParam.minor;

            if (spAuthParam.spAuthType.equals("1")) {
                param._spAuthType = "01";
            } else {
                param._spAuthType = "02";
            }

            param._appLink = spAuthParam.appLink;

            param._appLable = spAuthParam.appLabel;

            param._spAuthParam = spAuthParamStr;

            param._iccid = issueParam.iccId;

            // Uses the same parameter set as issue and delete; only the proxy call is different.
            tsmProxyUse.keyUpdate(issueParam.context, param, progress);
        } catch (ErrorException e) {
            if (isConnectServiceEx) {
                throw new ErrorException(9000009);
            } else {
                // Map TSM proxy error codes to dialog error codes.
                switch (e.getErrorCode()) {
                case 1:
                    throw new ErrorException(9000010);
                case 2:
                    throw new ErrorException(9000012);
                case 3:
                    throw new ErrorException(9000014);
                case 4:
                    throw new ErrorException(9000013);
                default:
                    throw e;
                }
            }
        } finally {
            try {
                // Unlike issue and delete, no status update follows; the method ends once the
                // disconnect is tried.
                tsmProxyUse.disconnectService(issueParam.context);
            } catch (Exception e) {
                DebugLog.debugLog(0, "IssueController", "disconnectService error");
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds initTSmProxy's result; iccId starts empty and is set only after the NFC lock check
     * passes.
     */
    public static class ComponentInitTmsRet {
        /**
         * ICCID.
         */
        public String iccId = "";
    }
}
