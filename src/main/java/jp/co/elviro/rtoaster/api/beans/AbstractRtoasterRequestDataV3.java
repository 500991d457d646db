/*
 * Holds the common data for V3 requests: a sorted key map and an AsyncTask whose input type is
 * RtoasterRequest instead of IRtoasterURI. The values are returned through getters. Unlike the
 * older base class, its constructor takes no sequence number.
 */
package jp.co.elviro.rtoaster.api.beans;

import android.os.AsyncTask;

import java.util.TreeMap;

import jp.co.elviro.rtoaster.api.proxy.RtoasterRequest;
import jp.co.elviro.rtoaster.api.proxy.RtoasterResult;

public abstract class AbstractRtoasterRequestDataV3 {
	
	/**
	 * コンストラクタ
	 * @param appKeys
	 */
	protected AbstractRtoasterRequestDataV3(TreeMap<String, String> appKeys, AsyncTask<RtoasterRequest, Integer, RtoasterResult> asyncTask) {
		// Both references are kept as given, and a null argument is stored and later returned
		// unchanged.
		this.appKeys = appKeys;
		this.asyncTask = asyncTask;
	}

	/**
	 * 引数なしコンストラクタ
	 */
	protected AbstractRtoasterRequestDataV3() {}
	
	/** シーケンスナンバ */
	private long sequenceNumber;
	
	/** キー群 */
	private TreeMap<String,String> appKeys;
	
	/** AsyncTask */
	private AsyncTask<RtoasterRequest, Integer, RtoasterResult> asyncTask;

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
	public AsyncTask<RtoasterRequest, Integer, RtoasterResult> getAsyncTask() {
		return asyncTask;
	}
	
}
