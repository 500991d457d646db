/*
 * Builds a V3 recommendation request on top of the V3 track request. It adds element names and a
 * sorted parameter map to the keys, referrer, user agent and task that the parent holds.
 */
package jp.co.elviro.rtoaster.api.beans;

import android.os.AsyncTask;

import java.util.List;
import java.util.TreeMap;

import jp.co.elviro.rtoaster.api.proxy.RtoasterRequest;
import jp.co.elviro.rtoaster.api.proxy.RtoasterResult;

public final class RtoasterRequestRecommendDataV3 extends RtoasterRequestTrackDataV3 {

	/**
	 * プライベートコンストラクタ
	 */
	@SuppressWarnings("unused")
	private RtoasterRequestRecommendDataV3() {}
	
	/**
	 * コンストラクタ
	 * @param appKeys
	 * @param elements
	 */
	public RtoasterRequestRecommendDataV3(TreeMap<String, String> appKeys, String referrer, String userAgent, List<String> elements, TreeMap<String, String> parameters, AsyncTask<RtoasterRequest, Integer, RtoasterResult> asyncTask) {
		// A null referrer or userAgent keeps the parent's defaults, because the parent constructor
		// overwrites each field only when the argument is non-null.
		super(appKeys, referrer, userAgent, asyncTask);
		this.elements = elements;
		this.parameters = parameters;
	}

	/** パラメータ群 */
	List<String> elements;
	/**
	 * Stores extra key-value parameters in a sorted map. Like elements, it has package access, so
	 * classes in this package can read it without the getter.
	 */
	TreeMap<String,String> parameters;

	/**
	 * @return the elements
	 */
	public List<String> getElements() {
		return elements;
	}

	/**
	 * @return the parameters
	 */
	public TreeMap<String, String> getParameters() {
		return parameters;
	}
}
