/*
 * Adds the referrer URL, kept as a string, to the base request fields to form a tracking request.
 */
package jp.co.elviro.rtoaster.api.beans;

import android.os.AsyncTask;

import java.net.URI;
import java.util.TreeMap;

import jp.co.elviro.rtoaster.api.proxy.RtoasterResult;

public final class RtoasterRequestTrackData extends AbstractRtoasterRequestData {

	/**
	 * プライベートコンストラクタ
	 */
	@SuppressWarnings("unused")
	private RtoasterRequestTrackData() {}
	
	/**
	 * コンストラクタ
	 * @param sequenceNubmer
	 * @param referrer
	 * @param appKeys
	 */
	public RtoasterRequestTrackData(long sequenceNubmer, URI referrer, TreeMap<String, String> appKeys, AsyncTask<IRtoasterURI, Integer, RtoasterResult> asyncTask) {
		super(sequenceNubmer, appKeys, asyncTask);
		// The URI is converted once here, so getReferrer returns a plain string. A null referrer
		// throws NullPointerException after the base fields have already been set.
		this.referrer = referrer.toString();
	}

	/** 利用者が直前にヒットしていたURL文字列 */
	private String referrer;

	/**
	 * @return the referer
	 */
	public String getReferrer() {
		return referrer;
	}
	
}
