package jp.co.elviro.rtoaster.api.proxy;

import java.net.URI;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import jp.co.elviro.rtoaster.api.beans.IRtoasterURI;
import jp.co.elviro.rtoaster.api.beans.RtoasterBasicData;
import jp.co.elviro.rtoaster.api.beans.RtoasterRequestRecommendData;
import jp.co.elviro.rtoaster.api.beans.RtoasterRequestTrackData;

public abstract class AbstractRtoaster implements IRtoaster {

	/**
	 * オーバーライド用に利用するプロテクテッドコンストラクタ
	 */
	protected AbstractRtoaster() {}
	
	/**
	 * コンストラクタ
	 * @param rtoasterBasicData　各種データ
	 */
	protected AbstractRtoaster(RtoasterBasicData rtoasterBasicData) {
		this.rtoasterBasicData = rtoasterBasicData;
	}
	
	/** 基本情報 */
	protected RtoasterBasicData rtoasterBasicData;
	
	/** 初期ベクトルのサイズ */
	protected static final int INITIAL_VECTOR_SIZE = 16;
	
	/** 例外キュー */
	private static BlockingDeque<Exception> queue = new LinkedBlockingDeque<Exception>();
	
	/**
	 * IRtoasterURIのインスタンス生成
	 * @param uri
	 * @param iv
	 * @return IRtoasterURI
	 */
	public static IRtoasterURI createIRtoasterURI(URI uri, byte[] iv) {
		return new RtoasterURI(uri, iv);
	}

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
	 * IRtoasterインスタンスの生成
	 * @return IRtoaster
	 */
	public static IRtoaster createRtoaster(RtoasterBasicData rtoasterBasicData) {
		return new ElviroRtoaster(rtoasterBasicData);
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

	/* (非 Javadoc)
	 * @see jp.co.elviro.rtoaster.api.proxy.IRtoaster#track(jp.co.elviro.rtoaster.api.beans.RtoasterRequestTrackData)
	 */
	@Override
	public abstract RtoasterError track(RtoasterRequestTrackData data);

	/* (非 Javadoc)
	 * @see jp.co.elviro.rtoaster.api.proxy.IRtoaster#recommend(jp.co.elviro.rtoaster.api.beans.RtoasterRequestRecommendData)
	 */
	@Override
	public abstract RtoasterError recommend(RtoasterRequestRecommendData data);

}
