/*
 * History entry that forwards all eleven shop, location, POS, deal, balance, point and remark
 * values unchanged to MoneyHistory and adds no state of its own. Its protected constructor limits
 * creation to this package and subclasses.
 */
package com.zenlabex.iems.wallet.usj;

import com.zenlabex.iems.wallet.MoneyHistory;

import java.util.Date;

/**
 * <p>A USJMoneyHistory instance has history data of the electronic money.</p>
 */
public class USJMoneyHistory extends MoneyHistory {

	protected USJMoneyHistory(String shopName, String locationId,
			long locationSequenceNo, String posId, Date dealDateTime,
			int dealType, int dealResult, long dealAmount,
			long runningBalance, long rewardPoint, String remarks) {
		super(shopName, locationId, locationSequenceNo, posId,
				dealDateTime, dealType, dealResult, dealAmount,
				runningBalance, rewardPoint, remarks);

	}


}
