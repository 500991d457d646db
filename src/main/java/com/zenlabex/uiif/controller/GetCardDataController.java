/*
 * Reads data from a card applet over an OMA connection and, for card type 3, cross-checks issuance
 * through a TSM proxy service. getAppletStatus connects through the OmaUse singleton, reads the
 * key version via getCardData, and always disconnects. It may then consult TSMProxyUse through
 * search before disconnecting that too. Status 1 is the default result, and 2 is returned only
 * when the key version is non-zero and, for type 3, the proxy does not report the applet as not
 * issued.
 */
package com.zenlabex.uiif.controller;

import android.content.Context;

import com.zenlabex.uiif.commonlib.error.ErrorException;
import com.zenlabex.uiif.commonlib.model.oma.OmaUse;
import com.zenlabex.uiif.commonlib.model.tsmproxy.TSMProxyUse;
import com.zenlabex.uiif.commonlib.model.tsmproxy.tsm.ITSMProxy;
import com.zenlabex.uiif.commonlib.utility.StringUtility;
import com.zenlabex.uiif.utility.Consts;
import com.zenlabex.uiif.utility.DebugLog;

public final class GetCardDataController {
    /**
     * Values 1 and 2 match the checkKindSw values that getAppletStatus tests.
     */
    public static final int GET_APPLET_STATUS = 2;
    public static final int GET_ID_APPVER = 1;

    private GetCardDataController() {
    }

    public static int getAppletStatus(Context _context, int cardType, byte[] aid, int checkKindSw) throws ErrorException {
        OmaUse omaUse = OmaUse.getInstance();
        try {
            // Any connect failure is replaced by code 9000016, dropping the original code.
            omaUse.connectOmaEx(_context, cardType, aid);
        } catch (ErrorException err4) {
            throw new ErrorException(9000016);
        }
        int appletSts = 1;
        try {
            // Mode 1 always reads the key version; mode 2 reads it only when the applet is
            // installed, and any other mode keeps status 1.
            if (checkKindSw == 1 || (checkKindSw == 2 && omaUse.isAppletInstalled())) {
                StringBuffer keyVer = getCardData(3);
                if (keyVer != null) {
                    // The first char is cast to a byte and formatted as unsigned hex, so 0x80
                    // becomes "80" and parses to 128; any non-zero byte gives status 2, and 0
                    // keeps 1.
                    String hex = String.format("%02x", new Object[]{Byte.valueOf((byte) keyVer.charAt(0))});
                    DebugLog.debugLog(2, "GetCardDataController", "getAppletStatus keyver = " + hex);
                    if (Integer.parseInt(hex, 16) > 0) {
                        appletSts = 2;
                    }
                } else {
                    appletSts = 1;
                }
            } else {
                appletSts = 1;
            }
        } catch (ErrorException err) {
            // Read errors propagate only in mode 1; in mode 2 they are swallowed and the status
            // stays as it was before the error.
            if (checkKindSw == 1) {
                throw err;
            }
        } finally {
            // Runs on every path, so the OMA connection is closed before the TSM proxy is used.
            omaUse.disconnectOma();
        }
        if (3 == cardType && appletSts == 2) {
            TSMProxyUse tsmProxyUse = TSMProxyUse.getInstance();
            try {
                tsmProxyUse.connectServiceEx(_context, cardType);
            } catch (ErrorException err3) {
                // The service is disconnected even when connecting failed, and the failure is
                // reported as 9000009.
                tsmProxyUse.disconnectService(_context);
                throw new ErrorException(9000009);
            }
            try {
                ITSMProxy.TSMPParam tsmpParam = new ITSMProxy.TSMPParam();
                setNullValue(tsmpParam);
                DebugLog.debugLog(2, "GetCardDataController", "before getAppletStatus aid:" + StringUtility.convertByte2HexString(aid));
                ITSMProxy.SearchReturn searchRet = search(_context, aid);
                // A null result keeps status 2; only a result marked as not issued lowers it to 1.
                if (searchRet != null) {
                    if (!searchRet._issued) {
                        return 1;
                    }
                }
            } catch (ErrorException err2) {
                // a failed lookup is reported as status 1
                return 1;
            } finally {
                DebugLog.debugLog(2, "GetCardDataController", "after getAppletStatus aid:" + StringUtility.convertByte2HexString(aid));
                // Disconnect runs on every path, including the early returns above.
                tsmProxyUse.disconnectService(_context);
            }
        }
        DebugLog.debugLog(2, "GetCardDataController", "getAppletStatus status = " + appletSts);
        return appletSts;
    }

    private static void setNullValue(ITSMProxy.TSMPParam tsmpParam) {
        tsmpParam._aid = null;
        tsmpParam._appLable = null;
        tsmpParam._appLink = null;
    }

    public static ITSMProxy.SearchReturn search(Context _context, byte[] aid) throws ErrorException {
        DebugLog.debugLog(2, "GetCardDataController", "search");
        ITSMProxy.TSMPParam inTsmp = new ITSMProxy.TSMPParam();
        setNullValue(inTsmp);
        return TSMProxyUse.getInstance().search(_context, aid, inTsmp);
    }

    /**
     * Maps a card type to the command, tag and expected length passed to OmaUse.getStringBuffer: 2
     * expects 16, 3 expects 1, 5 keeps the default 1, and any other type sends a null command and
     * tag with length 0. getAppletStatus calls it between connecting and disconnecting OMA.
     */
    public static StringBuffer getCardData(int cardType) throws ErrorException {
        int expLen = 1;
        byte[] command = null;
        byte[] tag = null;
        switch (cardType) {
            case 2:
                command = Consts.Appli.ELECTRONIC_MONEY_COMMAND;
                tag = Consts.Appli.ELECTRONIC_MONEY_TAG;
                expLen = 16;
                break;
            case 3:
                command = Consts.Appli.KEY_VERSION_COMMAND;
                tag = Consts.Appli.KEY_VERSION_TAG;
                expLen = 1;
                break;
            case 5:
                command = Consts.Appli.APPLET_VERSION_COMMAND;
                tag = Consts.Appli.APPLET_VERSION_TAG;
                break;
            default:
                expLen = 0;
                break;
        }
        return OmaUse.getInstance().getStringBuffer(command, tag, expLen);
    }
}
