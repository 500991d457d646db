/*
 * Turns the member-info JSON response into result-map entries. The body must be an array whose
 * first element is an object. Eight string fields of that object are copied into mResultMap
 * through putString, and a missing field is stored as an empty string.
 */
package jp.co.telmevik.wondermoney.io;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会員情報取得JSONレスポンス処理
 *
 */
public class GetMemberInfo extends BaseConnection {

	/**
	 * コンストラクタ
	 * @param uri 接続URL
	 * @param requestMethod リクエストメソッド
	 * @param responseMethod レスポンスメソッド
	 * @param params パラメータマップ
	 */
	public GetMemberInfo(String uri, int requestMethod, int responseMethod,
			HashMap<String, String> params) {
		super(uri, requestMethod, responseMethod);

	}

	/**
	 * 会員情報取得解析処理
	 * レスポンスJSONデータを解析しマップ化
	 */
	void parse(String js)
			throws JSONException {

			// A null body leaves the new result map empty.
			if(js==null)
			{

				return;
			}

			// If the body is not a JSON array, or the array is empty, a JSONException is thrown;
			// the base response handler maps it to ERR_HTTP_CONNECT.
			JSONArray array = (JSONArray)new JSONArray(js);
			JSONObject jo = (JSONObject) array.get(0);

			if(jo == null) {

				return;
			}

			Log.d("parse" , "jo : " + jo.length());

			putString(jo, "STATUS_CODE");

			putString(jo, "CLUBUID");

			putString(jo, "MOSESSION");

			putString(jo, "NAME");

			putString(jo, "EMAIL");

			putString(jo, "EMAILERR");

			putString(jo, "HDYMAIL");

			putString(jo, "HDYMAILERR");


	}

}
