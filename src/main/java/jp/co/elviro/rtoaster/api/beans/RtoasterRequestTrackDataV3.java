/*
 * Adds a referrer and a user agent, each with a fixed default, to the V3 base request fields to
 * form a tracking request. The public no-argument constructor keeps both defaults and leaves the
 * keys and task null.
 */
package jp.co.elviro.rtoaster.api.beans;

import android.os.AsyncTask;

import java.util.TreeMap;

import jp.co.elviro.rtoaster.api.proxy.RtoasterRequest;
import jp.co.elviro.rtoaster.api.proxy.RtoasterResult;

public class RtoasterRequestTrackDataV3 extends AbstractRtoasterRequestDataV3 {

	/**
	 * コンストラクタ：デフォルト
	 */
	public RtoasterRequestTrackDataV3() {}
	
	/**
	 * コンストラクタ：ユーザーの指定する引数だけセットします。
	 * @param appKeys
	 * @param referrer
	 * @param userAgent
	 */
	public RtoasterRequestTrackDataV3(TreeMap<String, String> appKeys, String referrer, String userAgent, AsyncTask<RtoasterRequest, Integer, RtoasterResult> asyncTask) {
		super(appKeys, asyncTask);
		if (referrer != null) {
			this.referrer = referrer;
		}
		if (userAgent != null) {
			this.userAgent = userAgent;
		}
	}

	/** 利用者が直前にヒットしていたURL文字列 */
	private String referrer = "app://rtoaster.jp/";
	/** ユーザーエージェント */
	private String userAgent = "rtoaster";

	/**
	 * @return the referer
	 */
	public String getReferrer() {
		return referrer;
	}

	/**
	 * @return the userAgent
	 */
	public String getUserAgent() {
		return userAgent;
	}
}
