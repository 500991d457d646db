package jp.co.telmevik.wondermoney.io;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 画像データ取得レスポンス処理
 *
 */
public class GetBitmapData extends BaseConnection{

	/**
	 * コンストラクタ
	 * @param uri 接続URL
	 * @param requestMethod リクエストメソッド
	 * @param responseMethod レスポンスメソッド
	 * @param params パラメータマップ
	 */
	public GetBitmapData(String uri, int requestMethod, int responseMethod,
			HashMap<String, String> params) {
		super(uri, requestMethod, responseMethod);
	}

	/**
	 * 解析処理なし
	 * ＢＩＴＭＡＰデータは基底クラスでマップ化される
	 */
	void parse(String js)
    		throws JSONException {
	}

}
