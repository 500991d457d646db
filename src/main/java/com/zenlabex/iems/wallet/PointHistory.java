package com.zenlabex.iems.wallet;

import java.util.Date;

/**
 * ポイント履歴情報のクラスです。
 * 
 */
public class PointHistory {
	//付与/取消日時
	private Date mPointDatetime;
	//付与/取消店舗名
	private String mPointServiceName;
	//付与ポイント
	private long mAdditionalPoint;
	//ポイント残高
	private long mPointBalance;
	//ポイント有効期限
	private Date mExpiryDateOfPoint;
	//取消ポイント日時
	private Date mCancelledPointDatetime;
	//備考
	private String mRemarks;
	
	/**
	 * @param pointDateTime　付与/取消日時
	 * @param pointServiceName　付与/取消店舗名
	 * @param additionalPoint　付与ポイント
	 * @param pointBalance　ポイント残高
	 * @param expiryDateOfPoint　ポイント有効期限
	 * @param cancelledPointDatetime　取消ポイント日時
	 * @param remarks　備考
	 */
	protected PointHistory(Date pointDateTime,
						   String pointServiceName,
                           long additionalPoint,
                           long pointBalance,
                           Date expiryDateOfPoint,
                           Date cancelledPointDatetime,
                           String remarks) {
		this.mPointDatetime = pointDateTime;
		this.mPointServiceName = pointServiceName;
		this.mAdditionalPoint = additionalPoint;
		this.mPointBalance = pointBalance;
		this.mExpiryDateOfPoint = expiryDateOfPoint;
		this.mCancelledPointDatetime = cancelledPointDatetime;
		this.mRemarks = remarks;
	}
	
	/**
	 * 付与/取消日時を取得します。
	 * 
	 * @return 付与/取消日時
	 */
	public Date getPointDateTime() {
		return mPointDatetime;
	}
	
	/**
	 * 付与/取消店舗名を取得します。
	 * 
	 * @return 付与/取消店舗名
	 */
	public String getPointServiceName() {
		return mPointServiceName;
	}
	
	/**
	 * 付与ポイントを取得します。
	 * 
	 * @return 付与ポイント
	 */
	public long getAdditionalPoint() {
		return mAdditionalPoint;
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
	 * ポイント有効期限を取得します。
	 * 
	 * @return ポイント有効期限
	 */
	public Date getExpiryDateOfPoint() {
		return mExpiryDateOfPoint;
	}
	
	/**
	 * 取消ポイント日時を取得します。
	 * 
	 * @return 取消ポイント日時
	 */
	public Date getCancelledPointDatetime() {
		return mCancelledPointDatetime;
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
