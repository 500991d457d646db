/*
 * Exposes the library's card operations to an app: each public method checks its arguments on the
 * caller's thread, fills a parameter object, starts a new Thread running the matching runnable and
 * returns at once. The boolean only says whether the arguments were accepted and the thread
 * started; the outcome arrives later through the TaskStatus callback, wrapped in a
 * TaskStatusAdapter. Install, delete and key update share buildIssueParam and differ only in the
 * requestType string. The applet version, ID and key version reads share parseAid and
 * GetCardDataRunnable and differ only in bundle key and type.
 */
package com.zenlabex.uiif.lib;

import android.content.Context;

import com.zenlabex.uiif.commonlib.utility.StringUtility;
import com.zenlabex.uiif.lib.thread.GetAppletStatusRunnable;
import com.zenlabex.uiif.lib.thread.GetCardDataRunnable;
import com.zenlabex.uiif.lib.thread.GetChipTypeRunnable;
import com.zenlabex.uiif.lib.thread.IssueRunnable;
import com.zenlabex.uiif.utility.DebugLog;

/**
 * 
 * 
 * UI機能サービス定義
 * 
 * 
 */
public class UIIFLibServiceDnp {

    /**
     * コンストラクタ
     * 
     * @param isDebug
     *            デバッグログ出力フラグ
     */
    public UIIFLibServiceDnp(boolean isDebug) {
        // デバッグログ設定
        DebugLog.getInstance().setDebugFlag(isDebug);
    }

    /**
     * AID文字列から配列変換
     * 
     * @param context
     *            Activity
     * @param aid
     *            AID文字列
     * @param status
     *            進捗通知先
     * @return aid バイト配列のAID
     */
    private byte[] parseAid(Context context, String aid, TaskStatus status) {

        // Starts as null, so a failed context or callback check also returns null, which every
        // caller treats the same as a bad AID.
        byte[] buff = null;

        if (!checkContextAndStatus(context, status)) {
            return buff;
        }
        // The AID is converted only after the context and callback pass, so a null here is logged
        // as an AID problem and returned unchanged.
        buff = StringUtility.asByteArray(aid);
        if (buff == null) {
            DebugLog.debugLog(0, "UIIFLibServiceDnp", "param error : aid is null or blank or bad string or length is odd number");
        }
        return buff;
    }

    /**
     * 発行系パラメータチェック
     * 
     * @param context
     *            Activity
     * @param spCode
     *            SPコード
     * @param serviceCode
     *            サービスコード
     * @param aid
     *            AID文字列
     * @param status
     *            進捗通知先
     * @return パラメータ
     */
    private IssueRunnable.IssueParam buildIssueParam(Context context, String spCode, String serviceCode, String aid, TaskStatus status) {

        // Unlike parseAid, this also requires non-blank SP and service codes; a missing context or
        // callback logs both this message and the one from checkContextAndStatus.
        IssueRunnable.IssueParam param = null;
        byte[] buff = null;

        if (!checkContextAndStatus(context, status) ||
                StringUtility.isBlank(spCode) || StringUtility.isBlank(serviceCode)) {
            DebugLog.debugLog(0, "UIIFLibServiceDnp", "param error : (context or spCode or serviceCode or callback) is null or blank");
            return null;
        }

        // The AID is checked last, so a bad AID is only reported when every other argument passed.
        buff = StringUtility.asByteArray(aid);
        if (buff == null) {
            DebugLog.debugLog(0, "UIIFLibServiceDnp", "param error : aid is null or blank or bad string or length is odd number");
            return null;
        }

        // Both the AID string and its byte form go into the parameter; requestType is left for the
        // calling method to set.
        param = new IssueRunnable.IssueParam();
        param.context = context;
        param.spCode = spCode;
        param.serviceCode = serviceCode;
        param.aid = aid;
        param.byteAid = buff;

        return param;
    }

    /**
     * Contextパラメータチェック
     * 
     * @param context
     *            Activity
     * @param status
     *            進捗通知先
     * @return true:正常 false:異常
     */
    private static boolean checkContextAndStatus(Context context, TaskStatus status) {

        // Every public method runs this check, directly or through parseAid or buildIssueParam; on
        // failure the caller returns false or null and starts no thread.
        if (context == null || status == null) {
            DebugLog.debugLog(0, "UIIFLibServiceDnp", "param error : (context or callback) is null");
            return false;
        }
        return true;
    }

    /**
     * インストール
     * 
     * @param context
     *            Activity
     * @param spCode
     *            SPコード
     * @param serviceCode
     *            サービスコード
     * @param aid
     *            AID文字列
     * @param status
     *            進捗通知先
     * @return true:正常 false:異常
     */
    public final boolean install(Context context, String spCode, String serviceCode, String aid, TaskStatus status) {

        DebugLog.debugLog(2, "UIIFLibServiceDnp", "install");
        // A null parameter means validation failed and was logged; no thread starts and the status
        // callback is never called.
        IssueRunnable.IssueParam param = buildIssueParam(context, spCode, serviceCode, aid, status);
        if (param == null) {
            return false;
        }
        // The request type is set before the thread starts because the runnable receives this same
        // object; delete and keyUpdate differ from install only in this string.
        param.requestType = "install";
        (new Thread(new IssueRunnable(param, new TaskStatusAdapter(status)))).start();
        // Logged after start, so it means the request was handed off, not that it finished.
        DebugLog.debugLog(2, "UIIFLibServiceDnp", "install param OK");
        return true;
    }

    /**
     * 削除
     * 
     * @param context
     *            Activity
     * @param spCode
     *            SPコード
     * @param serviceCode
     *            サービスコード
     * @param aid
     *            AID文字列
     * @param status
     *            進捗通知先
     * @return true:正常 false:異常
     */
    public final boolean delete(Context context, String spCode, String serviceCode, String aid, TaskStatus status) {

        DebugLog.debugLog(2, "UIIFLibServiceDnp", "delete");
        IssueRunnable.IssueParam param = buildIssueParam(context, spCode, serviceCode, aid, status);
        if (param == null) {
            return false;
        }
        // Same path as install with only the request type changed.
        param.requestType = "delete";
        (new Thread(new IssueRunnable(param, new TaskStatusAdapter(status)))).start();
        DebugLog.debugLog(2, "UIIFLibServiceDnp", "delete param OK");
        return true;
    }

    /**
     * キーアップデート（鍵更新）
     * 
     * @param context
     *            Activity
     * @param spCode
     *            SPコード
     * @param serviceCode
     *            サービスコード
     * @param aid
     *            AID文字列
     * @param status
     *            進捗通知先
     * @return true:正常 false:異常
     */
    public final boolean keyUpdate(Context context, String spCode, String serviceCode, String aid, TaskStatus status) {

        DebugLog.debugLog(2, "UIIFLibServiceDnp", "keyUpdate");
        IssueRunnable.IssueParam param = buildIssueParam(context, spCode, serviceCode, aid, status);
        if (param == null) {
            return false;
        }
        // Key update is sent as this request type on the same issue runnable, not as a separate
        // runnable.
        param.requestType = "spaxs";
        (new Thread(new IssueRunnable(param, new TaskStatusAdapter(status)))).start();
        DebugLog.debugLog(2, "UIIFLibServiceDnp", "keyUpdate param OK");
        return true;
    }

    /**
     * アプレットバージョン情報取得
     * 
     * @param context
     *            Activity
     * @param aid
     *            AID文字列
     * @param status
     *            進捗通知先
     * @return true:正常 false:異常
     */
    public final boolean getAppletVersion(Context context, String aid, TaskStatus status) {

        DebugLog.debugLog(2, "UIIFLibServiceDnp", "getAppletVersion");
        byte[] buff = parseAid(context, aid, status);
        if (buff == null) {
            return false;
        }
        // Type 5 result is stored under APPLETVERSION; GetCardDataRunnable first requires the
        // applet status check to return 2 for this type.
        GetCardDataRunnable.GetCardDataParam param = new GetCardDataRunnable.GetCardDataParam();
        param.aid = buff;
        param.bundleKey = "APPLETVERSION";
        param.type = 5;
        (new Thread(new GetCardDataRunnable(context, param, new TaskStatusAdapter(
                status)))).start();
        DebugLog.debugLog(2, "UIIFLibServiceDnp", "getAppletVersion param OK");
        return true;
    }

    /**
     * ICチップタイプ情報取得
     * 
     * @param context
     *            Activity
     * @param status
     *            進捗通知先
     * @return true:正常 false:異常
     */
    public final boolean getChipType(Context context, TaskStatus status) {

        DebugLog.debugLog(2, "UIIFLibServiceDnp", "getChipType");

        // No AID is needed, so only the context and callback are checked.
        if (!checkContextAndStatus(context, status)) {
            return false;
        }
        (new Thread(new GetChipTypeRunnable(context, new TaskStatusAdapter(status)))).start();
        DebugLog.debugLog(2, "UIIFLibServiceDnp", "getChipType param OK");
        return true;
    }

    /**
     * ID領域情報取得
     * 
     * @param context
     *            Activity
     * @param aid
     *            AID文字列
     * @param status
     *            進捗通知先
     * @return true:正常 false:異常
     */
    public final boolean getId(Context context, String aid, TaskStatus status) {

        DebugLog.debugLog(2, "UIIFLibServiceDnp", "getId");
        byte[] buff = parseAid(context, aid, status);
        if (buff == null) {
            return false;
        }
        // Type 2 read whose StringBuffer is delivered under the key ID.
        GetCardDataRunnable.GetCardDataParam param = new GetCardDataRunnable.GetCardDataParam();
        param.aid = buff;
        param.bundleKey = "ID";
        param.type = 2;
        (new Thread(new GetCardDataRunnable(context, param, new TaskStatusAdapter(
                status)))).start();
        DebugLog.debugLog(2, "UIIFLibServiceDnp", "getId param OK");
        return true;
    }

    /**
     * 鍵バージョン情報取得
     * 
     * @param context
     *            Activity
     * @param aid
     *            AID文字列
     * @param status
     *            進捗通知先
     * @return true:正常 false:異常
     */
    public final boolean getKeyVersion(Context context, String aid, TaskStatus status) {

        DebugLog.debugLog(2, "UIIFLibServiceDnp", "getKeyVersion");
        byte[] buff = parseAid(context, aid, status);
        if (buff == null) {
            return false;
        }
        // Type 3 is handled specially in GetCardDataRunnable: it skips the applet status check,
        // fails when the first returned byte is zero, and on carrier 3 also asks TSMProxy whether
        // the applet is issued.
        GetCardDataRunnable.GetCardDataParam param = new GetCardDataRunnable.GetCardDataParam();
        param.aid = buff;
        param.bundleKey = "KEYVERSION";
        param.type = 3;
        (new Thread(new GetCardDataRunnable(context, param, new TaskStatusAdapter(
                status)))).start();
        DebugLog.debugLog(2, "UIIFLibServiceDnp", "getKeyVersion param OK");
        return true;
    }

    /**
     * インストールステータス情報取得
     * 
     * @param context
     *            Activity
     * @param aid
     *            AID文字列
     * @param status
     *            進捗通知先
     * @return true:正常 false:異常
     */
    public final boolean getAppletStatus(Context context, String aid, TaskStatus status) {

        DebugLog.debugLog(2, "UIIFLibServiceDnp", "getAppletStatus");
        // The AID bytes go straight to GetAppletStatusRunnable, with no bundle key or type.
        byte[] buff = parseAid(context, aid, status);
        if (buff == null) {
            return false;
        }
        (new Thread(new GetAppletStatusRunnable(context, buff, new TaskStatusAdapter(
                status)))).start();
        DebugLog.debugLog(2, "UIIFLibServiceDnp", "getAppletStatus param OK");
        return true;
    }
}
