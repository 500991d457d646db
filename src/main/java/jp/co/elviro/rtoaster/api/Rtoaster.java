/*
 * Static facade that sends tracking and recommendation requests and sets up push notifications.
 * setup must run first: until it sets the initialized flag, createRtoasterObject returns null, and
 * every track or recommend call returns without sending anything. Each request builds a new client
 * from shared static state, which covers the account, the member or device id, the location URI,
 * the IP address, and the device, OS and app versions, plus optional basic auth. The request is
 * then handed to an async HTTP call with a callback. Recommendation replies are parsed into one
 * string map per element, and their session ids are kept in sessionIdTable, keyed by element id.
 */
package jp.co.elviro.rtoaster.api;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.elviro.rtoaster.api.beans.RtoasterBasicData;
import jp.co.elviro.rtoaster.api.beans.RtoasterRequestRecommendDataV3;
import jp.co.elviro.rtoaster.api.beans.RtoasterRequestTrackDataV3;
import jp.co.elviro.rtoaster.api.proxy.AsyncHttpRequestV3;
import jp.co.elviro.rtoaster.api.proxy.AsyncTaskCallback;
import jp.co.elviro.rtoaster.api.proxy.ElviroRtoasterV3;
import jp.co.elviro.rtoaster.api.proxy.RtoasterInvalidParameterException;
import jp.co.elviro.rtoaster.api.proxy.RtoasterResult;
import jp.mynd.darjeeling.android.MyndPush;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Rtoaster {

    /**
     * Receives the parsed recommendation entries, one map per response element. On failure or
     * cancel it gets an empty list, never null. It is not called at all when setup has not run or
     * the request parameters are rejected.
     */
    public interface RecommendListener {
        void onResult(List<TreeMap<String, String>> contents);
    }

    private static Application application = null;
    private static String rtoasterAccountId = null;
    private static String siteHostname = null;
    private static String basicUsername = null;
    private static String basicPassword = null;
    private static String referrer = null;
    private static String userAgent = null;
    private static String ipAddress = null;
    /**
     * Request timeout handed to every AsyncHttpRequestV3: 60 * 1000 = 60000.
     */
    private static long TIMEOUT = 60 * 1000;


    /**
     * Set to true by the first setup call and never reset; createRtoasterObject reads it without
     * locking.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    private static String memberId = null;
    /**
     * Latest session id per element id, filled from recommend replies and read by click to tag a
     * click track; a repeated element id overwrites the earlier session.
     */
    private static HashMap<String, String> sessionIdTable = new HashMap<>();

    /**
     * Kept for other code in this package; setupPushFramework overwrites it on each call.
     */
    protected static Intent launchIntent = null;


    /**
     * The push library is given an intent aimed at PushReceiver rather than launchIntent itself.
     */
    public static void setupPushFramework(Context context, String subDomain, String appHash, int notificationIcon, Intent launchIntent) {
        Rtoaster.launchIntent = launchIntent;
        Intent intent = new Intent(context, PushReceiver.class);
        MyndPush.setup(context, subDomain, appHash, notificationIcon, intent);
    }

    private static void identifyForPush(String customerId) { MyndPush.identify(customerId); }

    /**
     * Does nothing until setMemberId has been called; unlike getMemberId, it does not fall back to
     * the device id.
     */
    public static void identifyForPush() {
        if (memberId != null) identifyForPush(memberId);
    }

    private static void track(String location) {
        track(location, null);
    }

    public static void track(String location, TreeMap<String, String> appKeys) {
        track(location, referrer, appKeys);
    }

    /**
     * Uses the referrer passed in; the public overload supplies the static one set by setReferrer.
     * Returns silently when setup has not run, and a rejected parameter set is only printed, not
     * rethrown.
     */
    private static void track(String location, String referrer, TreeMap<String, String> appKeys) {
        ElviroRtoasterV3 rtoaster = createRtoasterObject(location);
        if (rtoaster == null) return;
        try {
            RtoasterRequestTrackDataV3 trackData = new RtoasterRequestTrackDataV3(appKeys, referrer, userAgent, new AsyncHttpRequestV3(new AsyncTaskCallback() {
                @Override
                public void preExecute() {}
                @Override
                public void postExecute(RtoasterResult rtoasterResult) {
                    rtoasterResult.getRtoasterResponse();
                }
                @Override
                public void progressUpdate(Integer... integers) {}
                @Override
                public void cancel() {}
            }, TIMEOUT));

            rtoaster.track(trackData);

        } catch (RtoasterInvalidParameterException e) {
            e.printStackTrace();
        }
    }

    public static void trackRecommend(String location, List<String> elementIds, TreeMap<String, String> appKeys, TreeMap<String, String> parameters, RecommendListener listener) {
        trackRecommend(location, referrer, elementIds, appKeys, parameters, listener);
    }

    /**
     * The listener is called later from the async callback, and never when setup has not run or
     * the parameters are rejected.
     */
    private static void trackRecommend(String location, String referrer, List<String> elementIds, TreeMap<String, String> appKeys, TreeMap<String, String> parameters, RecommendListener listener) {
        ElviroRtoasterV3 rtoaster = createRtoasterObject(location);
        if (rtoaster == null) return;

        try {
            RtoasterRequestRecommendDataV3 recommendData = new RtoasterRequestRecommendDataV3(appKeys, referrer, userAgent, elementIds, parameters, new AsyncHttpRequestV3(new AsyncTaskCallback() {
                @Override
                public void preExecute() {}
                @Override
                public void postExecute(RtoasterResult rtoasterResult) {
                    ArrayList<TreeMap<String, String>> resultArray = new ArrayList<>();
                    try {
                        Exception exception = rtoasterResult.getException();
                        String response = rtoasterResult.getRtoasterResponse();
                        // Only a non-null reply with no exception is parsed; otherwise the
                        // exception or connection result is logged and the listener gets the
                        // still-empty list.
                        if (response != null && exception == null) {
                            JSONArray jsonArray = (new JSONObject(response)).getJSONArray("recommendResponseList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject recommendObject = jsonArray.getJSONObject(i);
                                // Both keys are required: a missing elementId or sessionId throws
                                // JSONException, which discards entries already parsed and sends
                                // an empty list instead.
                                String elementId = recommendObject.getString("elementId");
                                String sessionId = recommendObject.getString("sessionId");
                                sessionIdTable.put(elementId, sessionId);
                                TreeMap<String, String> result = new TreeMap<>();
                                // Every field, including elementId and sessionId, is copied as a
                                // string; e.g.
                                // {"elementId":"e1","sessionId":"s9","contents":"..."} yields a
                                // map with those three keys.
                                Iterator<String> it = recommendObject.keys();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    String value = recommendObject.getString(key);
                                    result.put(key, value);
                                }
                                resultArray.add(result);
                            }
                        } else if (exception != null) {
                            AndroidLogger.e(exception);
                        } else {
                            AndroidLogger.e(rtoasterResult.getConnectionResult().toString());
                        }
                        listener.onResult(resultArray);
                    } catch (JSONException e) {
                        AndroidLogger.e(e);
                        listener.onResult(new ArrayList<TreeMap<String, String>>());
                    }
                }
                @Override
                public void progressUpdate(Integer... integers) {}
                @Override
                public void cancel() { listener.onResult(new ArrayList<TreeMap<String, String>>()); }
            }, TIMEOUT));

            rtoaster.recommend(recommendData);

        } catch (RtoasterInvalidParameterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only tracks when a recommend reply has stored a session id for this element; the id is sent
     * as appKey "_rt.sid" at location "click".
     */
    private static void click(String elementId) {
        if (sessionIdTable.containsKey(elementId)) {
            TreeMap<String, String> appKeys = new TreeMap<>();
            appKeys.put("_rt.sid", sessionIdTable.get(elementId));
            track("click", appKeys);
        }
    }

    /**
     * Null before setup; otherwise the explicit member id, or the Android device id when none has
     * been set.
     */
    private static String getMemberId() {
        return application == null ? null : memberId == null ? Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID) : memberId;
    }

    private static URI getLocationUri() { return getLocationUri(""); }

    private static URI getLocationUri(String location) {
        URI uri;

        if (location != null && location.contains("://")) {
            uri = URI.create(location);
        } else {
            // Falls back to a fixed default when no hostname is set, which includes right after
            // setup, since setup clears it.
            if (siteHostname == null) siteHostname = "app://site.example/";
            if (!siteHostname.contains("://")) siteHostname = "app://" + siteHostname;
            if (!siteHostname.endsWith("/")) siteHostname = siteHostname + "/";
            if (location == null) {
                uri = URI.create(siteHostname);
            } else {
                // Drops one leading slash so the join does not produce a double slash.
                String s = (location.length() > 0 && location.startsWith("/")) ? location.substring(1) : location;
                uri = URI.create(siteHostname + s);
            }
        }

        return uri;
    }

    /**
     * An address set through setIpAddress wins. Otherwise every interface is scanned and the last
     * non-loopback IPv4 address seen is kept. Finding none, or a SocketException, gives an empty
     * string.
     */
    private static String getIpAddress() {
        String deviceIpAddress;
        if (ipAddress != null) {
            deviceIpAddress = ipAddress;
        } else {
            deviceIpAddress = "";
            try {
                Enumeration<NetworkInterface> networkInterfaceEnum = NetworkInterface.getNetworkInterfaces();
                while (networkInterfaceEnum.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaceEnum.nextElement();
                    Enumeration<InetAddress> ipAddressEnum = networkInterface.getInetAddresses();
                    while (ipAddressEnum.hasMoreElements()) {
                        InetAddress inetAddress = ipAddressEnum.nextElement();
                        if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                            deviceIpAddress = inetAddress.getHostAddress();
                        }
                    }
                }
            } catch (SocketException e) {
                AndroidLogger.e(e);
            }
        }
        return deviceIpAddress;
    }

    private static String getDeviceName() { return String.format("%s %s", Build.MANUFACTURER, Build.MODEL); }

    /**
     * Release name followed by the API level in parentheses, such as "9 (28)".
     */
    private static String getOsVersion() { return String.format("%s (%d)", Build.VERSION.RELEASE, Build.VERSION.SDK_INT); }

    /**
     * Version name and code as "1.2 (12)"; an unknown package leaves it empty. It needs
     * application, which is set only by setup.
     */
    private static String getAppVersion() {
        PackageManager packageManager = application.getPackageManager();
        String appVersionString = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
            appVersionString = String.format("%s (%d)", packageInfo.versionName, packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            AndroidLogger.e(e);
        }
        return appVersionString;
    }

    /**
     * Builds a new client for each request from the current static state, so setters take effect
     * on the next call. Basic auth is applied only when both username and password are non-null.
     */
    private static ElviroRtoasterV3 createRtoasterObject(String location) {
        ElviroRtoasterV3 rtoasterObject;
        if (!initialized.get()) {
            rtoasterObject = null;
        } else {
            RtoasterBasicData rtoasterBasicData = new RtoasterBasicData(rtoasterAccountId, getMemberId(), getLocationUri(location), getIpAddress(), getDeviceName(), getOsVersion(), getAppVersion());
            rtoasterObject = ElviroRtoasterV3.createRtoaster(rtoasterBasicData);
            if (basicUsername != null && basicPassword != null) rtoasterObject.setBasicAuth(basicUsername, basicPassword);
        }
        return rtoasterObject;
    }

    /**
     * Keys whose value cannot be read as a string are skipped rather than failing the whole
     * conversion.
     */
    protected static TreeMap<String, String> makeTreeMapFromJson(JSONObject jsonObject) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        for (Iterator<String> keys = jsonObject.keys(); keys.hasNext();) {
            String key = keys.next();
            try {
                String val = jsonObject.getString(key);
                treeMap.put(key, val);
            } catch (JSONException e) {}
        }
        return treeMap;
    }

    public synchronized static void setup(Application application, String rtoasterAccountId, String username, String password) {
        setup(application, null, rtoasterAccountId, username, password);
    }

    /**
     * Only the first call has any effect; later calls, even with other credentials, are ignored
     * because initialized stays true. It clears siteHostname, so setSiteHostname must be called
     * after setup to take effect.
     */
    private synchronized static void setup(Application application, String sdkHost, String rtoasterAccountId, String username, String password) {
        if (!initialized.get()) {
            Rtoaster.application = application;
            Rtoaster.rtoasterAccountId = rtoasterAccountId;
            Rtoaster.siteHostname = null;
            Rtoaster.basicUsername = username;
            Rtoaster.basicPassword = password;
            AndroidLogger.setContext(application);
            initialized.set(true);
        }
    }

    public static void setMemberId(String memberId) {
        Rtoaster.memberId = memberId;
    }

    /**
     * Sends the bundle's "darjeeling_silent" value through PushReceiver under the acknowledgement
     * tag; trackPushOpened does the same with the opened tag.
     */
    public static void trackPushAcknowledged(Bundle data) {
        PushReceiver.sendPushTrack(data.getString("darjeeling_silent"), "_rtsdk.dtack");
    }

    public static void trackPushOpened(Bundle data) {
        PushReceiver.sendPushTrack(data.getString("darjeeling_silent"), "_rtsdk.dtopend");
    }

    public static void setSiteHostname(String hostname) { siteHostname = hostname; }

    public static void setReferrer(String referrer) { Rtoaster.referrer = referrer; }

    public static void setUserAgent(String userAgent) { Rtoaster.userAgent = userAgent; }

    /**
     * Overrides the interface scan in getIpAddress; passing null restores it.
     */
    public static void setIpAddress(String ipAddress) { Rtoaster.ipAddress = ipAddress; }

}
