/*
 * Holds push settings parsed from a JSON object in the constructor. When their keys are missing or
 * null, resetTime defaults to 0400 and ignoreInpark to false.
 */
package jp.co.telmevik.guideapp.model;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushData extends APIObject {
	public String resetTime;
	public boolean ignoreInpark;
	private static final long serialVersionUID = -5178173201620761874L;

	public PushData(Context context, String data) throws JSONException {
		super(context);

		JSONObject jsonData = new JSONObject(data);
		this.resetTime = !jsonData.isNull("resetTime") ? jsonData.getString("resetTime") : "0400";
		this.ignoreInpark = !jsonData.isNull("ignoreInpark") ? jsonData.getBoolean("ignoreInpark") : false;
	}

	/**
	 * Reports the data as valid for any cache term, so the cacheTerm argument is ignored.
	 */
	@Override
	public boolean isValidTime(long cacheTerm) {
		return true;
	}

	public class WaitTimeItem implements Serializable {
		private static final long serialVersionUID = -7060373907700010605L;
	}
}
