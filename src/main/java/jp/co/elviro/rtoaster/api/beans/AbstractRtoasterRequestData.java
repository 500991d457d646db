/*
 * Holds the common data for a request through the Rtoaster API: a sequence number, a sorted map of
 * keys and the AsyncTask that runs the request. A subclass constructor sets these once, and the
 * getters read them back. The no-argument constructor leaves the number at zero and both
 * references null.
 */
package jp.co.elviro.rtoaster.api.beans;

import android.os.AsyncTask;

import java.util.TreeMap;

import jp.co.elviro.rtoaster.api.proxy.RtoasterResult;

public abstract class AbstractRtoasterRequestData {
	
	/**
	 * コンストラクタ
	 * @param sequenceNubmer
	 * @param appKeys
	 */
	protected AbstractRtoasterRequestData(long sequenceNubmer, TreeMap<String, String> appKeys, AsyncTask<IRtoasterURI, Integer, RtoasterResult> asyncTask) {
		this.sequenceNumber = sequenceNubmer;
		// The map is stored by reference, so any later change the caller makes to it shows through
		// getAppKeys.
		this.appKeys = appKeys;
		this.asyncTask = asyncTask;
	}

	/**
	 * 引数なしコンストラクタ
	 */
	protected AbstractRtoasterRequestData() {}
	
	/** シーケンスナンバ */
	private long sequenceNumber;
	
	/** キー群 */
	private TreeMap<String,String> appKeys;
	
	/** AsyncTask */
	private AsyncTask<IRtoasterURI, Integer, RtoasterResult> asyncTask;

	/**
	 * @return the sequenceNumber
	 */
	public long getSequenceNumber() {
		return sequenceNumber;
	}

	/**
	 * @return the appKeys
	 */
	public TreeMap<String, String> getAppKeys() {
		return appKeys;
	}
	public AsyncTask<IRtoasterURI, Integer, RtoasterResult> getAsyncTask() {
		return asyncTask;
	}
	
}
