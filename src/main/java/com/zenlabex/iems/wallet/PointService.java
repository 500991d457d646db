/*
 * Holds the Wallet that created it; Wallet.getPointService builds a new one per call and passes
 * itself.
 */
package com.zenlabex.iems.wallet;

public class PointService {
	protected Wallet mWallet;
	
	protected PointService(Wallet wallet) {
		mWallet = wallet;
	}
}
