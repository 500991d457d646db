/*
 * Parses a JSON response whose banner object supplies image, url and outpark_url; any missing key
 * throws JSONException.
 */
package jp.co.telmevik.guideapp.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ConciergeData extends APIObject {

	private static final String TAG = "ConciergeData";

	public String image;
	public String url;
    public String outpark_url;

	public ConciergeData(Context context, String json) throws JSONException {
		super(context);
		setDataType(14);
		// Wrapping the text under a root key lets the parser read it as an object before the
		// banner lookup.
		String content = "{root:" + json + "}";
		JSONObject rootObject = new JSONObject(content).getJSONObject("root");
		JSONObject bannerObject = rootObject.getJSONObject("banner");
		image = bannerObject.getString("image");
		url = bannerObject.getString("url");
        outpark_url  = bannerObject.getString("outpark_url");
	}
}
