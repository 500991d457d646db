package jp.co.telmevik.wondermoney.io;

import java.util.HashMap;

import org.json.JSONException;

/**
 * テキストデータ取得レスポンス処理
 *
 */
public class GetTextData extends BaseConnection {

	/**
	 * コンストラクタ
	 * @param uri 接続URL
	 * @param requestMethod リクエストメソッド
	 * @param responseMethod レスポンスメソッド
	 * @param params パラメータマップ
	 */
	public GetTextData(String uri, int requestMethod, int responseMethod,
			HashMap<String, String> params) {
		super(uri, requestMethod, responseMethod);

	}

	/**
	 * 解析処理なし
	 * Textデータは基底クラスでマップ化される
	 */
	void parse(String js)
			throws JSONException {

	}

}
