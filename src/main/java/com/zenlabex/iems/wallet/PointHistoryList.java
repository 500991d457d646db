package com.zenlabex.iems.wallet;

import java.util.ArrayList;

/**
 * ポイント履歴情報のリストを格納するクラスです。
 * 
 * @param <E>
 *            E ポイント履歴情報のクラス
 */
public class PointHistoryList<E> extends ArrayList<E> {
	/**
	 * 最後に取得したポイント情報の日付
	 */
	private String mToken;

	/**
	 * @param token
	 *            最後に取得したポイント情報の日付。(token)
	 */
	public PointHistoryList(String token) {
		this.mToken = token;
	}

	/**
	 * 最後に取得したポイント情報の日付を取得します。
	 * 
	 * @return 最後に取得したポイント情報の日付
	 */
	public String getToken() {
		return mToken;
	}
}
