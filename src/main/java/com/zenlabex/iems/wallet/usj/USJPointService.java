/*
 * Fetches one page of point transaction history for the logged-in wallet from the server. The
 * single method checks login state, PIN lock and the requested count on the shared Wallet, then
 * posts the user token, paging token and count. It turns the JSON "transaction" array into
 * USJPointHistory objects. These are wrapped in a PointHistoryList that carries the server's next
 * paging token for the following call.
 */
package com.zenlabex.iems.wallet.usj;

import android.util.Log;

import com.zenlabex.iems.wallet.PointHistoryList;
import com.zenlabex.iems.wallet.PointService;
import com.zenlabex.iems.wallet.Wallet;
import com.zenlabex.iems.wallet.WalletException;
import com.zenlabex.iems.wallet.network.WalletURLConnection;
import com.zenlabex.iems.wallet.util.DateUtil;
import com.zenlabex.iems.wallet.util.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * USJポイント Service
 *
 */
public class USJPointService extends PointService {

    private static final String TAG = USJPointService.class.getSimpleName();

    /** countの最大値 */
    private static final int COUNT_MAX = 100;
    /** countの最小値 */
    private static final int COUNT_MIN = 1;

    /**
     * コンストラクタ
     * @param wallet Wallet
     */
    protected USJPointService(Wallet wallet) {
        super(wallet);
    }

    /**
     * USJポイント取引履歴を取得する。
     * @param nextToken ネクストトークン
     * @param count 取得件数（1-100）
     * @return 取引履歴リスト（0件の場合はnull）
     * @throws WalletException 例外
     */
    public PointHistoryList<USJPointHistory> getUSJPointHistory(String nextToken,
            int count) throws WalletException {

        Log.d(TAG, "[getUSJPointHistory()] START");

        // Checks run in this order (login, PIN lock, then count), and each throws before any
        // network traffic, so an invalid count on a locked wallet reports the lock (code 6), not
        // the count (code 9).
        if (!mWallet.isLogin()) {
            Log.e(TAG, "[getUSJPointHistory()] ERROR : Not Login");
            throw new WalletException(2);
        }

        if (mWallet.isLockPin()) {
            Log.e(TAG, "[getUSJPointHistory()] ERROR : PIN Lock");
            throw new WalletException(6);
        }

        // The range is inclusive: count 1 and 100 pass, while 0 or 101 throws code 9.
        if (count < COUNT_MIN || count > COUNT_MAX) {
            Log.e(TAG, "[getUSJPointHistory()] ERROR : count = " + count);
            throw new WalletException(9);
        }

        String countStr = String.valueOf(count);

        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userToken", mWallet.getUserToken());
        // nextToken is put in the map unchanged; the token returned in the result is what the
        // caller passes here to get the following page.
        paramMap.put("nextToken", nextToken);
        paramMap.put("count", countStr);

        WalletURLConnection wuConnection = new WalletURLConnection();
        wuConnection.setTimeOut(mWallet.getTimeOut());
        int status = wuConnection.post("https://wallet-api.example/mwallet/webapi/app/point/history",
                paramMap);
        // Any status other than exactly 200 is reported as code 5, and the body is not read.
        if (status != 200) {
            Log.e(TAG, "[getUSJPointHistory()] ERROR : HTTP Connection Error");
            throw new WalletException(5);
        }

        String message = wuConnection.getResultMessage();

        List<USJPointHistory> retList = new ArrayList<USJPointHistory>();
        String retNextToken;

        try {
            JSONObject resultJson = JsonUtil.createJsonObject(message);
            int retCount = resultJson.getInt("count");
            retNextToken = JsonUtil.getString(resultJson, "nextToken");
            JSONArray transactionJson = resultJson.getJSONArray("transaction");

            // A zero count returns null rather than an empty list. nextToken and the "transaction"
            // array are read first, so a reply missing "transaction" still fails with code 1 even
            // when count is 0.
            if (0 == retCount) {
                return null;
            }

            // The loop trusts the server's count rather than the array length, so the array must
            // hold at least count entries or getJSONObject throws.
            for (int cnt = 0; cnt < retCount; cnt++) {
                JSONObject historyJson = transactionJson.getJSONObject(cnt);

                Date date = DateUtil.getDate(JsonUtil.getString(historyJson, "pointDatetime"));
                String pointService = JsonUtil.getString(historyJson, "pointServiceName");
                long addnlPt = historyJson.getLong("additionalPoint");
                long balance = historyJson.getLong("pointBalance");
                Date expiryDate = DateUtil.getDate(JsonUtil.getString(historyJson,
                        "expiryDateOfPoint"));
                Date cancelDate = DateUtil.getDate(JsonUtil.getString(historyJson,
                        "cancelledPointDatetime"));
                String remarks = JsonUtil.getString(historyJson, "remarks");

                USJPointHistory resInfo
                        = new USJPointHistory(date, pointService, addnlPt, balance,
                        expiryDate, cancelDate, remarks);
                retList.add(resInfo);
            }
        } catch (WalletException e) {
            throw e;
        } catch (Exception e) {
            Log.e(TAG, "[getUSJPointHistory()] ERROR : Exception = " + e);
            throw new WalletException(1);
        }

        // Built only after every entry parsed, so the caller never receives a partly filled list.
        PointHistoryList<USJPointHistory> ret = new PointHistoryList<USJPointHistory>(retNextToken);
        ret.addAll(retList);

        Log.d(TAG, "[getUSJPointHistory()] Success");

        return ret;
    }
}
