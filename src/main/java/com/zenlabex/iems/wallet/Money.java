package com.zenlabex.iems.wallet;

import java.util.Date;

/**
 * 金額情報のクラスです。
 */
public class Money {
    /** 電子マネー残高 */
    private long mBalance;
    /** 電子マネー最終利用日 */
    private Date mLastDateOfUse;
    /** 電子マネー有効期限 */
    private Date mExpiryDate;
    /** ポイント残高 */
    private long mPointBalance;
    /** ポイント最終利用日 */
    private Date mLastDateOfPointUse;
    /** ポイント有効期限 */
    private Date mExpiryDateOfPoint;
    /** 購入累計金額 */
    private long mAccumulativePurchaseAmount;
    /** チャージ累計金額 */
    private long mAccumulativeChargeAmount;
    /** 獲得累計ポイント */
    private long mTotalRewardPoint;
    /** ロイヤリティランク */
    private int mLoyaltyRank;

    /**
     * @param balance 電子マネー残高
     * @param lastDateOfUse 電子マネー最終利用日
     * @param expiryDate 電子マネー有効期限
     * @param pointBalance ポイント残高
     * @param lastDateOfPointUse ポイント最終利用日
     * @param expiryDateOfPoint ポイント有効期限
     * @param accumulativePurchaseAmount 購入累計金額
     * @param accumulativeChargeAmount チャージ累計金額
     * @param totalRewardPoint 獲得累計ポイント
     * @param loyaltyRank ロイヤリティランク
     */
    protected Money(long balance, Date lastDateOfUse, Date expiryDate,
                    long pointBalance, Date lastDateOfPointUse, Date expiryDateOfPoint,
                    long accumulativePurchaseAmount,
                    long accumulativeChargeAmount, long totalRewardPoint,
                    int loyaltyRank) {
        this.mBalance = balance;
        this.mLastDateOfUse = lastDateOfUse;
        this.mExpiryDate = expiryDate;
        this.mPointBalance = pointBalance;
        this.mLastDateOfPointUse = lastDateOfPointUse;
        this.mExpiryDateOfPoint = expiryDateOfPoint;
        this.mAccumulativePurchaseAmount = accumulativePurchaseAmount;
        this.mAccumulativeChargeAmount = accumulativeChargeAmount;
        this.mTotalRewardPoint = totalRewardPoint;
        this.mLoyaltyRank = loyaltyRank;
    }

    /**
     * 電子マネー残高を取得します。
     * 
     * @return 電子マネー残高
     */
    public long getBalance() {
        return mBalance;
    }

    /**
     * 電子マネー最終利用日を取得します。
     * 
     * @return 電子マネー最終利用日
     */
    public Date getLastDateOfUse() {
        return mLastDateOfUse;
    }

    /**
     * 電子マネー有効期限を取得します。
     * 
     * @return 電子マネー有効期限
     */
    public Date getExpiryDate() {
        return mExpiryDate;
    }

    /**
     * ポイント残高を取得します。
     * 
     * @return ポイント残高
     */
    public long getPointBalance() {
        return mPointBalance;
    }

    /**
     * ポイント最終利用日を取得します。
     * 
     * @return ポイント最終利用日
     */
    public Date getLastDateOfPointUse() {
        return mLastDateOfPointUse;
    }

    /**
     * ポイント有効期限を取得します。
     * 
     * @return ポイント有効期限
     */
    public Date getExpiryDateOfPoint() {
        return mExpiryDateOfPoint;
    }

    /**
     * 購入累計金額を取得します。
     * 
     * @return 購入累計金額
     */
    public long getAccumulativePurchaseAmount() {
        return mAccumulativePurchaseAmount;
    }

    /**
     * チャージ累計金額を取得します。
     * 
     * @return チャージ累計金額
     */
    public long getAccumulativeChargeAmount() {
        return mAccumulativeChargeAmount;
    }

    /**
     * 獲得累計ポイントを取得します。
     * 
     * @return 獲得累計ポイント
     */
    public long getTotalRewardPoint() {
        return mTotalRewardPoint;
    }

    /**
     * ロイヤリティランクを取得します。
     * 
     * @return ロイヤリティランク
     */
    public int getLoyaltyRank() {
        return mLoyaltyRank;
    }
}
