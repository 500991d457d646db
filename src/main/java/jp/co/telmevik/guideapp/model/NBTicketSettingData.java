/*
 * Reads the ticket settings object in its constructor, storing the admission_maxlength integer,
 * the android entry of req_versions and, when present, its message. The object is tagged with data
 * type 18, and a missing required key throws JSONException.
 */
package jp.co.telmevik.guideapp.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link NBTicketSettingData}はチケットバージョンなどの情報を取得します。
 * 
 */
public class NBTicketSettingData extends APIObject {

	private static final String TAG = NBTicketSettingData.class.getSimpleName();

	public int admission_maxlength;
	public String req_version;
	public String version_message = null;

	public NBTicketSettingData(Context context, String data) throws JSONException {
		super(context);
		this.setDataType(18);

		String article = "{root:" + data + "}";
		JSONObject root = new JSONObject(article);
		JSONObject item = root.getJSONObject("root");
		this.admission_maxlength = item.getInt("admission_maxlength");
		JSONObject versions = item.getJSONObject("req_versions");
		this.req_version = versions.getString("android");
		// Without a message key, version_message stays null.
		if (versions.has("message")) {
			this.version_message = versions.getString("message");
		}
	}
}
