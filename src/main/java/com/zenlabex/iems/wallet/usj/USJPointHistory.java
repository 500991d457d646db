package com.zenlabex.iems.wallet.usj;

import com.zenlabex.iems.wallet.PointHistory;

import java.util.Date;

/**
 * ポイント利用履歴クラス。
 */
public class USJPointHistory extends PointHistory {

	/**
	 * コンストラクタ
	 *
	 * @param pointDateTime
	 *            ポイント日時
	 * @param pointServiceName
	 *            ポイントサービス名称
	 * @param additionalPoint
	 *            加算ポイント
	 * @param pointBalance
	 *            ポイント残高
	 * @param pointExpiryDate
	 *            ポイント有効期限
	 * @param cancelledPointDatetime
	 *            ポイント取消日時
	 * @param remarks
	 *            備考
	 */
	protected USJPointHistory(Date pointDateTime, String pointServiceName,
			long additionalPoint, long pointBalance, Date pointExpiryDate,
			Date cancelledPointDatetime, String remarks) {
		super(pointDateTime, pointServiceName, additionalPoint, pointBalance,
				pointExpiryDate, cancelledPointDatetime, remarks);
	}
}
