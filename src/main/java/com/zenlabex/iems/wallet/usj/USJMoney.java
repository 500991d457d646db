/*
 * Money record that adds a loyalty rank name to the ten balance, date, purchase, charge, point and
 * rank values passed straight to the Money constructor.
 */
package com.zenlabex.iems.wallet.usj;

import com.zenlabex.iems.wallet.Money;

import java.util.Date;

public class USJMoney extends Money {

	private String mLoyaltyRankName;

	protected USJMoney(long balance, Date lastDateOfUse, Date expiryDate,
			long pointBalance, Date lastDateOfPointUse, Date expiryDateOfPoint,
			long accumulativepurchaseAmount, long accumulativeChargeAmount,
			long totalRewardPoint, int loyaltyRank, String loyaltyRankName) {

		super(balance, lastDateOfUse, expiryDate, pointBalance,
				lastDateOfPointUse, expiryDateOfPoint,
				accumulativepurchaseAmount, accumulativeChargeAmount,
				totalRewardPoint, loyaltyRank);

		// The name is stored as given, null included, next to the numeric loyaltyRank passed to
		// Money. The constructor is protected, so only this package or subclasses create
		// instances.
		mLoyaltyRankName = loyaltyRankName;
	}

	/**
	 * <p>Get name of loyalty rank</p>
	 * @return name of loyalty rank
	 */
	public String getLoyaltyRankName() {
		return mLoyaltyRankName;
	}

}
