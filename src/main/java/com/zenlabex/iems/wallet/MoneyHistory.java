package com.zenlabex.iems.wallet;

import java.util.Date;

/**
 * 金額履歴情報のクラスです。
 */
public class MoneyHistory {
    // 店舗名
    private String mShopName;
    // ロケーションID . POSのロケーションID
    private String mLocationId;
    // ロケーション別連番 . ロケーション別の連番
    private long mLocationSequenceNo;
    // POS ID
    private String mPosId;
    // 取引日時
    private Date mDealDateTime;
    // 取引種別
    private int mDealType;
    // 取引結果
    private int mDealResult;
    // 取引金額
    private long mDealAmount;
    // 取引後残高
    private long mRunningBalance;
    // 付与/取消ポイント
    private long mRewardPoint;
    // 備考
    private String mRemarks;

    /**
     * @param shopName
     *            店舗名
     * @param locationId
     *            ロケーションID . POSのロケーションID
     * @param locationSequenceNo
     *            ロケーション別連番 . ロケーション別の連番
     * @param posId
     *            POS ID
     * @param dealDateTime
     *            取引日時
     * @param dealType
     *            取引種別
     * @param dealResult
     *            取引結果
     * @param dealAmount
     *            取引金額
     * @param runningBalance
     *            取引後残高
     * @param rewardPoint
     *            付与/取消ポイント
     * @param remarks
     *            備考
     */
    protected MoneyHistory(String shopName, String locationId,
                           long locationSequenceNo, String posId, Date dealDateTime,
                           int dealType, int dealResult, long dealAmount,
                           long runningBalance, long rewardPoint,
                           String remarks) {
        this.mShopName = shopName;
        this.mLocationId = locationId;
        this.mLocationSequenceNo = locationSequenceNo;
        this.mPosId = posId;
        this.mDealDateTime = dealDateTime;
        this.mDealType = dealType;
        this.mDealResult = dealResult;
        this.mDealAmount = dealAmount;
        this.mRunningBalance = runningBalance;
        this.mRewardPoint = rewardPoint;
        this.mRemarks = remarks;
    }

    /**
     * 店舗名を取得します。
     * 
     * @return 店舗名
     */
    public String getShopName() {
        return mShopName;
    }

    /**
     * ロケーションIDを取得します。
     * 
     * @return ロケーションID
     */
    public String getLocationId() {
        return mLocationId;
    }

    /**
     * ロケーション別連番を取得します。
     * 
     * @return ロケーション別連番
     */
    public long getLocationSequenceNo() {
        return mLocationSequenceNo;
    }

    /**
     * POS IDを取得します。
     * 
     * @return POS ID
     */
    public String getPosId() {
        return mPosId;
    }

    /**
     * 取引日時を取得します。
     * 
     * @return 取引日時
     */
    public Date getDealDateTime() {
        return mDealDateTime;
    }

    /**
     * 取引種別を取得します。
     * 
     * @return 取引種別
     */
    public int getDealType() {
        return mDealType;
    }

    /**
     * 取引結果を取得します。
     * 
     * @return 取引結果
     */
    public int getDealResult() {
        return mDealResult;
    }

    /**
     * 取引金額を取得します。
     * 
     * @return 取引金額
     */
    public long getDealAmount() {
        return mDealAmount;
    }

    /**
     * 取引後残高を取得します。
     * 
     * @return 取引後残高
     */
    public long getRunningBalance() {
        return mRunningBalance;
    }

    /**
     * 付与/取消ポイントを取得します。
     * 
     * @return 付与/取消ポイント
     */
    public long getRewardPoint() {
        return mRewardPoint;
    }

    /**
     * 備考を取得します。
     * 
     * @return 備考
     */
    public String getRemarks() {
        return mRemarks;
    }

}
