package com.zenlabex.iems.wallet.usj;

import android.util.Log;

import com.zenlabex.iems.wallet.MoneyHistoryList;
import com.zenlabex.iems.wallet.MoneyService;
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
 * Money service that fetches the money balance and the money history
 * for the logged-in wallet user.
 */
public class USJMoneyService extends MoneyService {

    /** Log tag */
    private static final String TAG = USJMoneyService.class.getSimpleName();

    /** 
     * Allowed range of the number of history entries per request
     */
    private static final int COUNT_MAX = 100;
    private static final int COUNT_MIN = 1;

    /** 
     * Creates the service for the given wallet.
     */
    protected USJMoneyService(Wallet wallet) {
        super(wallet);
    }

    /** 
     * Gets the money balance, point balance and loyalty information of the logged-in user.
     * 
     * @return the money information
     * @throws WalletException when not logged in, PIN locked, on a connection error or a bad response
     */
    public USJMoney getUSJMoney() throws WalletException {
        Log.d(TAG, "[getUSJMoney()] START");

        /* Login and PIN lock check */
        if (!mWallet.isLogin()) {
            Log.e(TAG, "[getUSJMoney()] ERROR : Not Login");
            throw new WalletException(2);
        }
        if (mWallet.isLockPin()) {
            Log.e(TAG, "[getUSJMoney()] ERROR : PIN Lock");
            throw new WalletException(6);
        }

        /* Request parameters */
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("userToken", mWallet.getUserToken());

        WalletURLConnection wuConnection = new WalletURLConnection();
        wuConnection.setTimeOut(mWallet.getTimeOut());
        int status = wuConnection.post("https://emoney-wallet.example/mwallet/webapi/park/money/info", requestParams);
        if (status != 200) {
            Log.e(TAG, "[getUSJMoney()] ERROR : HTTP Connection Error");
            throw new WalletException(5);
        }

        String resultMessage = wuConnection.getResultMessage();
        int balance;
        Date lastDateOfUse;
        Date expiryDate;
        int pointBalance;
        Date lastDateOfPointUse;
        Date expiryDateOfPoint;
        long accumulativepurchaseAmount;
        long accumulativeChargeAmount;
        long totalRewardPoint;
        int loyaltyRank;
        String loyaltyRankName;

        try {
            JSONObject json = JsonUtil.createJsonObject(resultMessage);

            //money
            balance = json.getInt("balance");
            lastDateOfUse = DateUtil.getDate(JsonUtil.getString(json, "lastDateOfUse"));
            expiryDate = DateUtil.getDate(JsonUtil.getString(json, "expiryDate"));
            //points
            pointBalance = json.getInt("pointBalance");
            lastDateOfPointUse = DateUtil.getDate(JsonUtil.getString(json, "lastDateOfPointUse"));
            expiryDateOfPoint = DateUtil.getDate(JsonUtil.getString(json, "expiryDateOfPoint"));
            //totals and loyalty rank
            accumulativepurchaseAmount = json.getInt("accumulativePurchaseAmount");
            accumulativeChargeAmount = json.getInt("accumulativeChargeAmount");
            totalRewardPoint = json.getInt("totalRewardPoint");
            loyaltyRank = json.getInt("loyaltyRank");
            loyaltyRankName = JsonUtil.getString(json, "loyaltyRankName");

        } catch (WalletException we) {
            throw we;
        } catch (Exception e) {
            Log.e(TAG, "[getUSJMoney()] ERROR : Exception = " + e);
            throw new WalletException(1);
        }

        Log.d(TAG, "[getUSJMoney()] Success");
        return new USJMoney(balance, lastDateOfUse, expiryDate, pointBalance, lastDateOfPointUse,
                expiryDateOfPoint, accumulativepurchaseAmount, accumulativeChargeAmount, totalRewardPoint,
                loyaltyRank, loyaltyRankName);
    }

    /** 
     * Gets a page of the money history of the logged-in user.
     * 
     * @param token paging token returned by the previous call
     * @param count number of entries to get (1 to 100)
     * @return the history list, or null when the server returns no entries
     * @throws WalletException when not logged in, PIN locked, count out of range,
     *         on a connection error or a bad response
     */
    public MoneyHistoryList<USJMoneyHistory> getUSJMoneyHistory(String token, int count)
            throws WalletException {
        Log.d(TAG, "[getUSJMoneyHistory()] START");

        /* Login and PIN lock check */
        if (!mWallet.isLogin()) {
            Log.e(TAG, "[getUSJMoneyHistory()] ERROR : Not Login");
            throw new WalletException(2);
        }
        if (mWallet.isLockPin()) {
            Log.e(TAG, "[getUSJMoneyHistory()] ERROR : PIN Lock");
            throw new WalletException(6);
        }
        //count out of range is a parameter error
        if (count < COUNT_MIN || count > COUNT_MAX) {
            Log.e(TAG, "[getUSJMoneyHistory()] ERROR : count = " + count);
            throw new WalletException(9);
        }

        String countString = String.valueOf(count);
        /* Request parameters */
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("userToken", mWallet.getUserToken());
        requestParams.put("nextToken", token);
        requestParams.put("count", countString);

        WalletURLConnection wuConnection = new WalletURLConnection();
        wuConnection.setTimeOut(mWallet.getTimeOut());
        int status = wuConnection.post("https://emoney-wallet.example/mwallet/webapi/park/money/history",
                requestParams);
        if (status != 200) {
            Log.e(TAG, "[getUSJMoneyHistory()] ERROR : HTTP Connection Error");
            throw new WalletException(5);
        }

        String message = wuConnection.getResultMessage();
        List<USJMoneyHistory> history = new ArrayList<USJMoneyHistory>();
        String nextToken = null;

        try {
            JSONObject json = JsonUtil.createJsonObject(message);
            JSONObject deal;

            int getCount = json.getInt("count");
            nextToken = JsonUtil.getString(json, "nextToken");
            JSONArray transaction = json.getJSONArray("transaction");

            //no entries
            if (getCount == 0) {
                return null;
            }

            for (int index = 0; index < getCount; index++) {
                deal = transaction.getJSONObject(index);

                String shopName = JsonUtil.getString(deal, "shopName");

                String locationId = JsonUtil.getString(deal, "locationId");

                long locationSequenceNo = deal.getLong("locationSequenceNo");

                String posId = JsonUtil.getString(deal, "posId");

                Date dealDateTime = DateUtil.getDate(JsonUtil.getString(deal, "dealDatetime"));

                int dealType = deal.getInt("dealType");

                //-1 when the deal result is null
                int dealResult = -1;
                if (deal.get("dealResult") != JSONObject.NULL) {
                    dealResult = deal.getInt("dealResult");
                }

                long dealAmount = deal.getInt("dealAmount");

                long runningBalance = deal.getInt("runningBalance");

                long rewardPoint = deal.getInt("rewardPoint");

                String remarks = JsonUtil.getString(deal, "remarks");

                history.add(new USJMoneyHistory(shopName, locationId, locationSequenceNo, posId,
                        dealDateTime, dealType, dealResult, dealAmount, runningBalance,
                        rewardPoint, remarks));
            }
        } catch (WalletException e) {
            throw e;
        } catch (Exception e) {
            Log.e(TAG, "[getUSJMoneyHistory()] ERROR : Exception = " + e);
            throw new WalletException(1);
        }

        MoneyHistoryList<USJMoneyHistory> moneyHistoryList = new MoneyHistoryList<USJMoneyHistory>(
                nextToken);
        moneyHistoryList.addAll(history);

        Log.d(TAG, "[getUSJMoneyHistory()] Success");
        return moneyHistoryList;
    }


}
