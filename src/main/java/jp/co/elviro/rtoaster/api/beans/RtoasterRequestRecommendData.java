/*
 * Adds a list of element strings to the base request fields to form a recommendation request.
 */
package jp.co.elviro.rtoaster.api.beans;

import android.os.AsyncTask;

import java.util.List;
import java.util.TreeMap;

import jp.co.elviro.rtoaster.api.proxy.RtoasterResult;

public final class RtoasterRequestRecommendData extends AbstractRtoasterRequestData {

	/**
	 * プライベートコンストラクタ
	 */
	@SuppressWarnings("unused")
	private RtoasterRequestRecommendData() {}
	
	/**
	 * コンストラクタ
	 * @param sequenceNubmer
	 * @param appKeys
	 * @param elements
	 */
	public RtoasterRequestRecommendData(long sequenceNubmer, TreeMap<String, String> appKeys, List<String> elements, AsyncTask<IRtoasterURI, Integer, RtoasterResult> asyncTask) {
		// Java runs the base constructor first, so the sequence number, keys and task are stored
		// before the element list.
		super(sequenceNubmer, appKeys, asyncTask);
		// The list is stored without copying, so the caller's later edits to it are visible.
		this.elements = elements;
	}

	/** パラメータ群 */
	List<String> elements;

	/**
	 * @return the elements
	 */
	public List<String> getElements() {
		return elements;
	}
}
