package jp.co.elviro.rtoaster.api.proxy;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import jp.co.elviro.rtoaster.api.beans.RtoasterBasicData;
import jp.co.elviro.rtoaster.api.beans.RtoasterRequestRecommendDataV3;
import jp.co.elviro.rtoaster.api.beans.RtoasterRequestTrackDataV3;

public abstract class AbstractRtoasterV3 {

	/**
	 * オーバーライド用に利用するプロテクテッドコンストラクタ
	 */
	protected AbstractRtoasterV3() {}
	
	/**
	 * コンストラクタ
	 * @param rtoasterBasicData　各種データ
	 */
	protected AbstractRtoasterV3(RtoasterBasicData rtoasterBasicData) {
		this.rtoasterBasicData = rtoasterBasicData;
	}
	
	/** 基本情報 */
	protected RtoasterBasicData rtoasterBasicData;
	
	/** 初期ベクトルのサイズ */
	protected static final int INITIAL_VECTOR_SIZE = 16;
	
	/** 例外キュー */
	private static BlockingDeque<Exception> queue = new LinkedBlockingDeque<Exception>();

	/**
	 * 例外キューから最後尾の例外オブジェクトを取得
	 * @return 例外オブジェクト
	 */
	public static Exception getLastException() {
		return queue.getLast();
	}
	
	/**
	 * 例外キューに例外オブジェクトを追加
	 * @param e 例外オブジェクト
	 */
	protected void enqueueException(Exception e) {
		queue.add(e);
	}
	
	/**
	 * ElviroRtoasterV3インスタンスの生成
	 * @return ElviroRtoasterV3
	 */
	public static ElviroRtoasterV3 createRtoaster(RtoasterBasicData rtoasterBasicData) {
		return new ElviroRtoasterV3(rtoasterBasicData);
	}

	/**
	 * Base64urlエンコード
	 * @param src Base64
	 * @return Base64url
	 */
	protected static String base64urlEncode(String src) {
		return src.replaceAll("\\+","_").replaceAll("/","-").replaceAll("=","\\.").replaceAll("\\\\","\\\\\\");
	}

	/**
	 * Base64urlデコード
	 * @param src Base64url
	 * @return Base64
	 */
	protected static String base64urlDecode(String src) {
		return src.replaceAll("_", "+").replaceAll("-", "/").replaceAll("\\.", "=");
	}

	/**
	 * 利用者が行ったアクションをログとして送信します。
	 * @param data
	 * @return 送信処理の成否
	 */
	public abstract RtoasterError track(RtoasterRequestTrackDataV3 data);

	/**
	 * 利用者が行ったアクションに基づいて、リコメンド結果を取得します。
	 * @param data
	 * @return 送受信処理の成否
	 */
	public abstract RtoasterError recommend(RtoasterRequestRecommendDataV3 data);

}
