/*
 * Runs one card-data read on a worker thread and reports it through the callback. It checks the
 * process exclusion, determines the carrier, initialises TSMProxy for the AID, checks the applet
 * status (except for type 3), opens OMA and reads data of param.type, then disconnects OMA and
 * releases the exclusion in a finally block. Type 3 also rejects a zero first byte and, on carrier
 * 3, asks TSMProxy whether the applet is issued. Each failure sends its code through
 * updateProgress and ends with onTaskDone(false, null); success stores the data under
 * param.bundleKey in the shared BundleDnpData.
 */
package com.zenlabex.uiif.lib.thread;

import android.content.Context;

import com.zenlabex.uiif.commonlib.error.ErrorException;
import com.zenlabex.uiif.commonlib.model.oma.OmaUse;
import com.zenlabex.uiif.commonlib.model.tsmproxy.TSMProxyUse;
import com.zenlabex.uiif.commonlib.model.tsmproxy.tsm.ITSMProxy;
import com.zenlabex.uiif.commonlib.utility.StringUtility;
import com.zenlabex.uiif.controller.AppController;
import com.zenlabex.uiif.controller.GetCardDataController;
import com.zenlabex.uiif.controller.IssueController;
import com.zenlabex.uiif.data.BundleDnpData;
import com.zenlabex.uiif.lib.BundleDnp;
import com.zenlabex.uiif.utility.DebugLog;

/**
 * 
 * 
 * IMP internal class
 * 
 */
public class GetCardDataRunnable extends BaseRunnable implements Runnable {

    /**
     * Java Class Name
     */
    private final static String CLASS_NAME = "GetCardDataRunnable";

    /**
     * Stored Activity context (the very activity)
     */
    private Context context = null;

    /**
     * Error Class
     */
    private ErrorException error = null;

    /**
     * Parameter structure
     */
    private GetCardDataParam param = null;

    /**
     * IMP Internal Construction
     * 
     * @param context
     *            Activity context
     * @param param
     *            Parameter structure
     * @param callback
     *            Callback
     */
    public GetCardDataRunnable(Context context, GetCardDataParam param, IRunnableCallback callback) {

        this.context = context;
        this.param = param;
        // Stored in the inherited field that onError and reportError use; with a null callback run
        // does the work but notifies nobody.
        mCallback = callback;
    }

    /**
     * Gets the card data and notifies the result to the app.
     */
    @Override
    public final void run() {

        DebugLog.debugLog(2, CLASS_NAME, "run bundleKey = " + param.bundleKey);
        boolean bRet = false;
        StringBuffer data = null;
        int carrier = 4;
        BundleDnpData bundleData = null;
        BundleDnp bundleDnp = null;
        OmaUse omaUse = null;
        // Error Step
        int errStep = 0;

        // Reset on each run, because success below is decided only by error being null at the end.
        error = null;

        // Check and set exclusion
        try {
            try {
                // This return comes before the try whose finally calls clearProcess, so on this
                // path the app gets 9000000 and onTaskDone(false, null) without clearProcess being
                // called.
                AppController.checkExclusioon(context);
            } catch (ErrorException connErr) {
                // Not exclusive
                error = new ErrorException(9000000);
                if (null != mCallback) {
                    onError(error);
                    DebugLog.debugLog(0, CLASS_NAME, "run:Error = " + error.getStrErrorCode());
                }
                return;
            }

            try {
                // Check Environment.
                carrier = AppController.checkEnviroment(context);
                // errStep is still 0 here, so a failing environment check keeps its own error code
                // in reportError.
                DebugLog.debugLog(2, CLASS_NAME, "carrier = " + carrier);

                // Init TSMProxy
                errStep = 3;
                DebugLog.debugLog(2, CLASS_NAME, "run before getAppletStatus aid:" + StringUtility.convertByte2HexString(param.aid));
                IssueController.initTSmProxy(context, carrier, param.aid);
                DebugLog.debugLog(2, CLASS_NAME, "run after getAppletStatus aid:" + StringUtility.convertByte2HexString(param.aid));

                // アプレットのインストール状態を確認する（鍵バージョン取得時を除く）
                if (3 != param.type
                        && 2 != GetCardDataController.getAppletStatus(context, carrier, param.aid, 1)) {
                    // Type 3 short-circuits the status call; for other types any status other than
                    // 2 becomes 9000022 through step 4.
                    errStep = 4;
                    throw new ErrorException(9000022);
                }

                // OMA接続
                errStep = 1;
                // Step 1 maps an OMA connect failure to 9000016; omaUse is set before connecting,
                // so the finally block disconnects even if connectOmaEx throws.
                omaUse = OmaUse.getInstance();
                omaUse.connectOmaEx(context, carrier, param.aid);

                // Only read on the success path, where this line is certain to have run.
                bundleData = BundleDnpData.getInstance();

                // カード情報取得
                errStep = 3;
                data = GetCardDataController.getCardData(param.type);

                // 鍵バージョンチェック（先頭バイトが0の場合はエラー）
                if (3 == param.type) {
                    // The char is narrowed to its low byte and %02x prints a byte unsigned, so n
                    // is 0 to 255: 0x00 gives "00" and 0, failing with 9000022; 0x105 gives "05"
                    // and 5, passing. Empty or null data throws a runtime exception, which the
                    // outer catch turns into 9000026 after the finally block runs.
                    String h = String.format("%02x", (byte) data.charAt(0));
                    int n = Integer.parseInt(h, 16);
                    if (0 == n) {
                        errStep = 4;
                        throw new ErrorException(9000022);
                    }
                }
            } catch (ErrorException appErr) {
                error = appErr;
                // reportError only sends progress here; the final onTaskDone(false, null) comes
                // from the callback block below.
                reportError(errStep);
            } finally {
                // OMA切断
                if (null != omaUse) {
                    omaUse.disconnectOma();
                }
                // Release Exclusion
                AppController.clearProcess();
            }

            // 鍵バージョン取得時はTSMProxyで発行状態を確認する
            if (3 == param.type) {
                if (null == error) {
                    try {
                        // アプリ識別子（AID）を取得する。
                        byte[] aid = param.aid;

                        // アプレットのインストール状態を確認する。
                        if (3 == carrier) {
                            TSMProxyUse tsmProxy = TSMProxyUse.getInstance();
                            try {
                                tsmProxy.connectServiceEx(context, carrier);
                            } catch (ErrorException err) {
                                // 通信エラー
                                tsmProxy.disconnectService(context);
                                // Thrown outside the try below, so it keeps 9000009 instead of
                                // becoming 9000022.
                                throw new ErrorException(9000009);
                            }
                            try {
                                ITSMProxy.TSMPParam tsmParam = new ITSMProxy.TSMPParam();
                                tsmParam._aid = null;
                                tsmParam._appLable = null;
                                tsmParam._appLink = null;
                                // アプレット検索
                                DebugLog.debugLog(2, CLASS_NAME, "before getKeyVersion aid:" + StringUtility.convertByte2HexString(aid));
                                // A null search result counts as installed; only a non-null result
                                // with _issued false fails.
                                ITSMProxy.SearchReturn searchResult = GetCardDataController.search(context, aid);

                                // インストールされていないと判定した場合
                                if (null != searchResult) {
                                    if (!searchResult._issued) {
                                        throw new ErrorException(9000022);
                                    }
                                }
                            } catch (ErrorException err) {
                                // Any search failure, including not issued, is reported as
                                // 9000022.
                                throw new ErrorException(9000022);
                            } finally {
                                DebugLog.debugLog(2, CLASS_NAME, "after getKeyVersion aid:" + StringUtility.convertByte2HexString(aid));
                                // TSMProxy切断
                                tsmProxy.disconnectService(context);
                            }
                        }
                    } catch (ErrorException appErr) {
                        error = appErr;
                        reportError(3);
                    }
                }
            }
        } catch (Exception e) {
            // Any other exception becomes 9000026, reported at once through onError, and the
            // callback block below is skipped.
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
            // 結果の成否を判定して、ログを出力する。
            if (null == error) {
                // On failure bundleDnp stays null, so the app receives onTaskDone(false, null).
                bundleDnp = bundleData.getBundleDnp();
                bundleData.setStringBuffer(param.bundleKey, data);
                bRet = true;
            }

            DebugLog.debugLog(2, CLASS_NAME, "result:" + bRet);
            mCallback.onTaskDone(bRet, bundleDnp);

            // Each notification in run checks mCallback for null, so clearing it means a later run
            // of this instance reports nothing.
            mCallback = null;
        }

    }

    /**
     * Report Error To APP
     * 
     * @param step
     *            Error Step
     */
    private void reportError(int step) {

        // Steps 1, 2 and 4 replace the error with a fixed code; any other step, such as 0 or 3,
        // keeps the caught exception's own code.
        if (1 == step) {
            error = new ErrorException(9000016);
        } else if (2 == step) {
            error = new ErrorException(9000000);
        } else if (4 == step) {
            error = new ErrorException(9000022);
        }
        if (null != mCallback) {
            // Step 2 goes through onError, which also calls onTaskDone(false, null); other steps
            // send only the progress code.
            if (2 == step) {
                onError(error);
            } else {
                mCallback.updateProgress(error.getStrErrorCode());
            }
            DebugLog.debugLog(0, CLASS_NAME, "run:Error = " + error.getStrErrorCode());
        }
    }

    /**
     * 
     * 
     * カード情報取得のパラメータ構造
     * 
     */
    public static class GetCardDataParam {

        /**
         * アプリのaid
         */
        public byte[] aid = null;

        /**
         * 取得カード情報タイプ
         */
        public int type = 0;

        /**
         * キーストリング
         */
        public String bundleKey = "";
    }
}
