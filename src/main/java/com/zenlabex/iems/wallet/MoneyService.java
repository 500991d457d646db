package com.zenlabex.iems.wallet;

public class MoneyService {
	protected Wallet mWallet;
	
	protected MoneyService(Wallet wallet) {
		mWallet = wallet;
	}
	
	/**
	 * 金額情報を取得します。
	 * @return 金額情報
	 * @throws WalletException
	 */
	public Money getMoney() throws WalletException {
		
		return null;
	}
	
	/**
	 * 金額履歴情報を取得します。
	 * @param token 取得対象を次のtoken以降にする場合、前回最終取得日付のtokenを設定
	 * @param count 取得件数の最大値
	 * @return 金額履歴情報リスト
	 * @throws WalletException
	 */
	public MoneyHistoryList<MoneyHistory> getMoneyHistory(String token, int count) throws WalletException {
		return null;
	}

}
