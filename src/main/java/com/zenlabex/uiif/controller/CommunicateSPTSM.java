/*
 * Talks to a TSM server: each public call builds request parameters and a User-Agent header, posts
 * them through getResponseBody, then reads the XML reply and turns server codes into
 * ErrorException. The constructor makes its CookieManager the process-wide default cookie handler,
 * so the JSESSIONID cookie set by authPersonalize or getSessionId is kept in the store and copied
 * into sessionId. statusUpdate depends on that saved id: if the cookie is gone from the store,
 * ensureSessionCookie puts it back before the request. So one of those two calls should run before
 * statusUpdate.
 */
package com.zenlabex.uiif.controller;

import android.content.Context;

import com.zenlabex.uiif.commonlib.error.ErrorException;
import com.zenlabex.uiif.commonlib.model.web.rest.HeaderParam;
import com.zenlabex.uiif.commonlib.model.web.rest.Rest;
import com.zenlabex.uiif.commonlib.model.web.rest.UrlParam;
import com.zenlabex.uiif.commonlib.model.web.rest.XmlParse;
import com.zenlabex.uiif.commonlib.utility.DeviceUtility;
import com.zenlabex.uiif.commonlib.utility.StringUtility;
import com.zenlabex.uiif.lib.thread.IssueRunnable;
import com.zenlabex.uiif.utility.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.w3c.dom.Element;

public class CommunicateSPTSM {
    public static final int RESPONSE_ERROR = 1;
    public static final int SERVER_ERROR = 2;
    /**
     * Its store collects the cookies from every request this process makes, because the
     * constructor installs it as the default handler.
     */
    private CookieManager cookieManager = null;
    /**
     * Holds null until authPersonalize or getSessionId returns, and "" if the store held no
     * JSESSIONID cookie at that point.
     */
    private String sessionId = null;

    public CommunicateSPTSM() {
        this.cookieManager = new CookieManager();
        // setDefault is global, so building a second instance swaps the handler for the whole
        // process and leaves the earlier store unused.
        CookieHandler.setDefault(this.cookieManager);
    }

    /**
     * Sends type-1 parameters. parseResponse either returns an element or throws, so a normal
     * return always carries parsed fields and a refreshed sessionId.
     */
    public final SpAuthParam authPersonalize(IssueRunnable.IssueParam param) throws ErrorException {
        DebugLog.debugLog(2, "CommunicateSPTSM", "authPersonalize");
        ArrayList<UrlParam> params = buildUrlParams(param, 1);
        ArrayList<HeaderParam> headers = buildHeaders(param.context);
        SpAuthParam spAuthParam = null;
        try {
            Element elem = parseResponse(getResponseBody("https://tsm.example/issuer/auth", params, headers, true));
            if (elem != null) {
                spAuthParam = parseSpAuthParam(elem);
                this.sessionId = getSessionIdFromCookies(this.cookieManager);
            }
            return spAuthParam;
        } catch (ErrorException err) {
            // Any error whose string code is exactly three characters long is replaced by
            // ErrorException(2). Every other error passes through unchanged.
            if (3 == err.getStrErrorCode().length()) {
                throw new ErrorException(2);
            }
            throw err;
        }
    }

    /**
     * Sends type-4 parameters and checks the reply inline instead of through parseResponse. Any
     * code other than "0" and "S-CMM-99999" becomes 9037000, and the message field is not read.
     * The result is the reply's authToken value.
     */
    public final String authSp(IssueRunnable.IssueParam param) throws ErrorException {
        DebugLog.debugLog(2, "CommunicateSPTSM", "authSp");
        ArrayList<UrlParam> params = buildUrlParams(param, 4);
        ArrayList<HeaderParam> headers = buildHeaders(param.context);
        Element elem = null;
        try {
            elem = XmlParse.xmltoDocumentElement(getResponseBody("https://tsm.example/spauth/makeToken", params, headers, true));
            if (elem != null) {
                String code = XmlParse.getValue(elem, "code");
                if ("0".compareTo(code) != 0) {
                    if ("S-CMM-99999".compareTo(code) == 0) {
                        throw new ErrorException(9000025);
                    }
                    throw new ErrorException(9037000);
                }
            } else {
                throw new ErrorException(1);
            }
        } catch (ErrorException err) {
            // Same three-character collapse to code 2 as in the other calls. It also covers the 1,
            // 9000025 and 9037000 errors thrown just above.
            if (3 == err.getStrErrorCode().length()) {
                throw new ErrorException(2);
            }
            throw err;
        }
        String authToken = null;
        if (elem != null) {
            authToken = XmlParse.getValue(elem, "authToken");
            DebugLog.debugLog(2, "CommunicateSPTSM", "token received");
        }
        return authToken;
    }

    /**
     * Every request starts with SpCode, ServiceCode and Iccid. The type then adds call-specific
     * fields: 1 for authPersonalize, 2 for getSessionId, 3 for statusUpdate, 4 for authSp. Any
     * other type adds nothing. "uih" is a DeviceUtility hash of the same three ids.
     */
    private static ArrayList<UrlParam> buildUrlParams(IssueRunnable.IssueParam param, int type) throws ErrorException {
        ArrayList<UrlParam> urlParams = new ArrayList<>();
        urlParams.add(new UrlParam("SpCode", param.spCode));
        urlParams.add(new UrlParam("ServiceCode", param.serviceCode));
        urlParams.add(new UrlParam("Iccid", param.iccId));
        switch (type) {
            case 1:
                urlParams.add(new UrlParam("PersoStatus", param.persoStatus));
                urlParams.add(new UrlParam("aid", param.aid));
                urlParams.add(new UrlParam("tsmprover", param.tsmProVer));
                urlParams.add(new UrlParam("uih", DeviceUtility.getHash(param.spCode, param.serviceCode, param.iccId)));
                break;
            case 2:
                urlParams.add(new UrlParam("aid", param.aid));
                urlParams.add(new UrlParam("uih", DeviceUtility.getHash(param.spCode, param.serviceCode, param.iccId)));
                break;
            case 3:
                urlParams.add(new UrlParam("aid", param.aid));
                urlParams.add(new UrlParam("tsmprover", param.tsmProVer));
                break;
            case 4:
                urlParams.add(new UrlParam("Major", param.major));
                urlParams.add(new UrlParam("Minor", param.minor));
                urlParams.add(new UrlParam("SpAuthType", param.spAuthType));
                urlParams.add(new UrlParam("RequestType", param.requestType));
                break;
        }
        return urlParams;
    }

    /**
     * Returns the element only when code is "0". Otherwise the message field picks the error. A
     * four-digit numeric message is added to 9030000, so "0123" gives 9030123. A numeric message
     * of any other length, such as "12345", is passed as a string code. A non-numeric message
     * gives 9030000. An unparseable body gives 1.
     */
    private static Element parseResponse(String responseBody) throws ErrorException {
        Element elem = XmlParse.xmltoDocumentElement(responseBody);
        if (elem != null) {
            String code = XmlParse.getValue(elem, "code");
            if ("0".compareTo(code) == 0) {
                return elem;
            }
            if ("S-CMM-99999".compareTo(code) == 0) {
                throw new ErrorException(9000025);
            }
            String errorCode = XmlParse.getValue(elem, "message");
            if (StringUtility.checkAllNumber(errorCode)) {
                int length = errorCode.length();
                if (4 == length) {
                    throw new ErrorException(Integer.parseInt(errorCode) + 9030000);
                }
                throw new ErrorException(errorCode);
            }
            throw new ErrorException(9030000);
        }
        throw new ErrorException(1);
    }

    /**
     * Copies the five reply fields major, minor, applink, applabel and spauthtype into a new
     * SpAuthParam and logs each value.
     */
    private static SpAuthParam parseSpAuthParam(Element elem) {
        DebugLog.debugLog(2, "CommunicateSPTSM", "setSpAuthParam");
        SpAuthParam spAuthParam = new SpAuthParam();
        spAuthParam.major = XmlParse.getValue(elem, "major");
        DebugLog.debugLog(2, "CommunicateSPTSM", "major = " + spAuthParam.major);
        spAuthParam.minor = XmlParse.getValue(elem, "minor");
        DebugLog.debugLog(2, "CommunicateSPTSM", "minor = " + spAuthParam.minor);
        spAuthParam.appLink = XmlParse.getValue(elem, "applink");
        DebugLog.debugLog(2, "CommunicateSPTSM", "applink = " + spAuthParam.appLink);
        spAuthParam.appLabel = XmlParse.getValue(elem, "applabel");
        DebugLog.debugLog(2, "CommunicateSPTSM", "applabel = " + spAuthParam.appLabel);
        spAuthParam.spAuthType = XmlParse.getValue(elem, "spauthtype");
        DebugLog.debugLog(2, "CommunicateSPTSM", "spauthtype = " + spAuthParam.spAuthType);
        return spAuthParam;
    }

    /**
     * Sends type-2 parameters. sessionId is read from the cookie store after every successful
     * reply, even when it already held a value.
     */
    public final SpAuthParam getSessionId(IssueRunnable.IssueParam param) throws ErrorException {
        DebugLog.debugLog(2, "CommunicateSPTSM", "getSessionId");
        ArrayList<UrlParam> params = buildUrlParams(param, 2);
        ArrayList<HeaderParam> headers = buildHeaders(param.context);
        SpAuthParam spAuthParam = null;
        try {
            Element elem = parseResponse(getResponseBody("https://tsm.example/issuer/getSessionId", params, headers, true));
            if (elem != null) {
                spAuthParam = parseSpAuthParam(elem);
            }
            this.sessionId = getSessionIdFromCookies(this.cookieManager);
            return spAuthParam;
        } catch (ErrorException err) {
            if (3 == err.getStrErrorCode().length()) {
                throw new ErrorException(2);
            }
            throw err;
        }
    }

    /**
     * Scans cookies stored for all URIs and returns the first JSESSIONID value it finds.
     */
    private static String getSessionIdFromCookies(CookieManager cookieManager) {
        for (HttpCookie cookie : cookieManager.getCookieStore().getCookies()) {
            if (cookie.getName().equals("JSESSIONID")) {
                String sessionId = cookie.getValue();
                DebugLog.debugLog(2, "CommunicateSPTSM", "sessionId received");
                return sessionId;
            }
        }
        return "";
    }

    /**
     * Sends type-3 parameters plus two extra headers. The status type is always "1" and statusUpd
     * is sent as given.
     */
    public final SpAuthParam statusUpdate(IssueRunnable.IssueParam param, String statusUpd) throws ErrorException {
        DebugLog.debugLog(2, "CommunicateSPTSM", "statusUpdate statusUpd:" + statusUpd);
        ArrayList<UrlParam> params = buildUrlParams(param, 3);
        ArrayList<HeaderParam> headers = buildHeaders(param.context);
        headers.add(new HeaderParam("X-DNP-statustype", "1"));
        headers.add(new HeaderParam("X-DNP-statusupd", statusUpd));
        // This has to run before the request so the cookie handler attaches JSESSIONID to it.
        ensureSessionCookie("https://tsm.example/issuer/statusupdate");
        SpAuthParam spAuthParam = null;
        try {
            Element elem = parseResponse(getResponseBody("https://tsm.example/issuer/statusupdate", params, headers, true));
            if (elem != null) {
                spAuthParam = parseSpAuthParam(elem);
            }
            return spAuthParam;
        } catch (ErrorException err) {
            if (3 == err.getStrErrorCode().length()) {
                throw new ErrorException(2);
            }
            throw err;
        }
    }

    /**
     * Returns a new list on each call, so callers such as statusUpdate can append headers. The
     * agent string joins six fields with colons: "EMoneyClient", app version, "1", OS version,
     * model and manufacturer.
     */
    private ArrayList<HeaderParam> buildHeaders(Context context) {
        ArrayList<HeaderParam> headers = new ArrayList<>();
        String userAgent = String.format("%1$s:%2$s:%3$s:%4$s:%5$s:%6$s", new Object[]{"EMoneyClient", DeviceUtility.getAppVersion(context), "1", DeviceUtility.getOSVersion(), DeviceUtility.getModel(), DeviceUtility.getManufacturer()});
        DebugLog.debugLog(2, "CommunicateSPTSM", "getUserAgent:" + userAgent);
        headers.add(new HeaderParam("User-Agent", userAgent));
        return headers;
    }

    /**
     * Decodes the whole body as UTF-8. Any ErrorException raised by Rest is replaced by code 2, so
     * the original cause is not passed on.
     */
    public final String getResponseBody(String url, ArrayList<UrlParam> urlParams, ArrayList<HeaderParam> headers, boolean isPost) throws ErrorException {
        DebugLog.debugLog(2, "CommunicateSPTSM", "getResponseBody Rest start");
        try {
            byte[] bytes = new Rest(url, urlParams, headers, true).execute().getBody();
            String body = new String(bytes, "UTF-8");
            DebugLog.debugLog(2, "CommunicateSPTSM", "getResponseBody body length:" + body.length());
            return body;
        } catch (UnsupportedEncodingException e) {
            throw new ErrorException(1);
        } catch (ErrorException err) {
            throw new ErrorException(2);
        }
    }

    /**
     * Adds a cookie only when no JSESSIONID exists for any URI. The new cookie takes the saved
     * sessionId and is bound to the given URL. If the URL is malformed, the exception is ignored
     * and the store is left unchanged.
     */
    private void ensureSessionCookie(String url) {
        CookieStore cookieStore = this.cookieManager.getCookieStore();
        boolean found = false;
        for (HttpCookie cookie : cookieStore.getCookies()) {
            if (cookie.getName().equals("JSESSIONID")) {
                found = true;
                break;
            }
        }
        if (!found) {
            HttpCookie sessionCookie = new HttpCookie("JSESSIONID", this.sessionId);
            try {
                cookieStore.add(new URI(url), sessionCookie);
            } catch (URISyntaxException e) {
            }
        }
    }
}
