/*
 * Reads the slide interval from a JSON object under key interval after wrapping the text under
 * root; a missing or non-integer interval throws JSONException.
 */
package jp.co.telmevik.guideapp.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class TutorialData extends APIObject {
	
	public int interval;			// スライド間隔

	private static final String TAG = "TutorialData";
	
	public TutorialData(Context context, String json) throws JSONException {
		super(context);
		
		this.setDataType(16);

		// ルート要素で包む
		String buffer = "{root:" + json + "}";
		JSONObject tutorial_data_root = new JSONObject(buffer);
		JSONObject tutorial_interval = tutorial_data_root.getJSONObject("root");
		this.interval = tutorial_interval.getInt("interval");
	}

}
