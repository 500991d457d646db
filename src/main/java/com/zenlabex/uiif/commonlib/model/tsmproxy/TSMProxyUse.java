package com.zenlabex.uiif.commonlib.model.tsmproxy;

import android.content.Context;

import com.zenlabex.uiif.commonlib.error.ErrorException;
import com.zenlabex.uiif.commonlib.model.tsmproxy.tsm.ITSMProxy;
import com.zenlabex.uiif.commonlib.model.tsmproxy.tsm.ITSMProxy.ItsmProxyProgress;
import com.zenlabex.uiif.commonlib.model.tsmproxy.tsm.ITSMProxy.TSMPParam;
import com.zenlabex.uiif.commonlib.utility.StringUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * TSMProxyにインタフェースです。<br>
 */
public final class TSMProxyUse {
	private static TSMProxyUse instance = new TSMProxyUse();
	private volatile ITSMProxy proxy = null;

	/**
	 * コンストラクタです。
	 */
	private TSMProxyUse() {

	}

	/**
	 * @ja 初期化処理を行います。
	 * @param type キャリア種別
	 * @throws ErrorException TSMPインストールされていません
	 */
	public void init(final int type) throws ErrorException {
		if (proxy == null) {
			proxy = FactoryTSMProxy.getTSMProxy(type);
			if (proxy == null) {
				throw new ErrorException(5);
			}
		}
	}

	/**
	 * TSMProxy(MNO)インスタンスを返します。
	 * @return TSMProxyインスタンス
	 */
	public static TSMProxyUse getInstance() {
		if (instance != null) {
			return instance;
		} else {
			return new TSMProxyUse();
		}
	}

	/**
	 * UICCロック状態判定
	 * @return UICCロック状態判定
	 */
	public boolean isNFCLockFromIccid(final String iccid) {
		boolean ret = false;
		if (proxy == null) {
			return ret;
		}
		ret = proxy.isNFCLockFromIccid(iccid);
		return ret;
	}

	/**
	 * MNO側のICCID情報を取得します。<br>
	 * 20桁以上のICCIDは19桁に切り詰めます。<br>
	 * @param context コンテキスト
	 * @param type キャリア種別
	 * @return ICCID文字列または null
	 * @throws ErrorException TSMPインスタンス取得失敗
	 */
	public String getIccid(final Context context, final int type) throws ErrorException {
		init(type);

		String ret = proxy.getIccid(context);
		if (!StringUtility.isBlank(ret) && ret.length() > 19) {
			// 20桁以上のICCIDは切り捨てる
			ret = ret.substring(0, 19);
		}
		return ret;
	}

	/**
	 * TSMProxyのバージョンを取得します。<br>
	 * @param context コンテキスト
	 * @param type キャリア種別
	 * @return バージョン文字列または空文字("")
	 * @throws ErrorException TSMPインスタンス取得失敗
	 */
	public String getTSMProxyVersion(final Context context, final int type) throws ErrorException {
		String ret = "";

		init(type);

		ret = proxy.getTSMProxyVersion(context);

		return ret;

	}

	/**
	 * TSMProxyのサービスに接続します。<br>
	 * 接続後、\b isServiceConnected() の戻り値が \c true となります。<br>
	 * <br>
	 * 既に接続済みの場合は何も行いません。<br>
	 * @param context コンテキスト
	 * @param type キャリア種別
	 * @throws ErrorException TSMPインスタンス取得失敗／TSMPインストールされていません／サービス接続が失敗しました
	 */
	public void connectServiceEx(final Context context, final int type) throws ErrorException {
		if (proxy == null) {
			init(type);
		}
		if (proxy == null) {
			throw new ErrorException(TSMPROXY_NULL);
		}
		if (!proxy.isServiceConnected()) {
			if (!proxy.connectService(context)) {
				throw new ErrorException(6);
			}
			if (!proxy.isServiceConnected()) {
				throw new ErrorException(7);
			}
		}

	}

	/**
	 * TSMProxyのサービスを切断します。<br>
	 * TSMProxy のサービスが接続済みの場合、サービスを切断します。<br>
	 * 非接続の状態では何も行いません。<br>
	 * @param context コンテキスト
	 */
	public void disconnectService(final Context context) {
		if ((proxy != null) && (proxy.isServiceConnected())) {
			proxy.disconnectService(context);
		}

	}

	/**
	 * TSMProxyでサービスの発行(インストール)を実行します。<br>
	 * 処理が完了するまで待機します。<br>
	 * @param context コンテキスト
	 * @param param TSMP引数
	 * @param progress callback
	 * @throws ErrorException TSMPインスタンス呼び出し失敗
	 */
	public void issue(final Context context, final TSMPParam  param,final ItsmProxyProgress progress)
	throws ErrorException {
		if (proxy == null) {
			throw new ErrorException(TSMPROXY_NULL);
		}
		try {
			if (!proxy.issue(param, progress)) {
				throwProxyError(9000014);
			}

		} catch (ErrorException e) {
			switch (e.getErrorCode()) {
			case SERVICE_DISCONNECTED:
			case RETURN_FALSE:
			case UNKNOWN_ERROR:
			case 9000014:
				throw e;

			default:
				break;
			}
			throwProxyError(9000015);
		}

	}

	/**
	 * SP-TSMに対してSPAXSを実行します。<br>
	 * @param context コンテキスト
	 * @param param TSMP引数
	 * @param progress callback
	 * @throws ErrorException TSMPインスタンス呼び出し失敗
	 */
	public void keyUpdate(final Context context, final TSMPParam param,final ItsmProxyProgress progress)
	throws ErrorException {
		if (proxy == null) {
			throw new ErrorException(TSMPROXY_NULL);
		}

		StringBuffer buf = new StringBuffer().append("https://sptsm.example/").append("common/perso");
		param._sptsmUri = buf.toString();

		param._spParam = encodeMode("0");


		try {
			// Spaをsptsmproxyで実行する
			if (!proxy.spaxs(param, progress)) {
				throwProxyError(9000014);
			}

		} catch (ErrorException e) {
			switch (e.getErrorCode()) {
			case SERVICE_DISCONNECTED:
			case RETURN_FALSE:
			case UNKNOWN_ERROR:
			case 9000014:
					throw e;

			default:
				break;
			}
			throwProxyError(9000015);
		}


	}

	/**
	 * TSMP利用エラーを投げるメソッド<br>
	 * SP-TSMエラー、MNOエラー、既定エラーの順に優先してエラーを投げる<br>
	 * @param defaultErrCode 既定エラーコード
	 * @throws ErrorException エラー発行
	 */
	private void throwProxyError(final int defaultErrCode) throws ErrorException {

		if (proxy != null) {
			String sptsmErrMessage = proxy.getSptsmErrMessage();
			String mnoErrcode = proxy.getMNOErrCode();

			if (!StringUtility.isBlank(sptsmErrMessage)) {
				throw new ErrorException(sptsmErrMessage);
			} else if (!StringUtility.isBlank(mnoErrcode)) {
				throw new ErrorException(mnoErrcode);
			} else {
				throw new ErrorException(defaultErrCode);
			}
		}
	}

	/**
	 * @ja 携帯キャリアのTSMProxyに対して指定AIDで削除(DELETE系)を検索し、<br>
	 * TSMProxyで削除処理を実施します。<br>
	 * <br>
	 * @param context	コンテキスト
	 * @param param		削除サービス情報
	 * @param progress コールバック
	 * @throws ErrorException 削除エラー
	 */
	public void delete(final Context context, final TSMPParam param, final ItsmProxyProgress progress)
	throws ErrorException {
		if (proxy == null) {
			throw new ErrorException(TSMPROXY_NULL);
		}
		try {
			if (!proxy.delete(param, progress)) {
				throwProxyError(9000014);
			}
		} catch (ErrorException e) {
			switch (e.getErrorCode()) {
			case SERVICE_DISCONNECTED:
			case RETURN_FALSE:
			case UNKNOWN_ERROR:
			case 9000014:
				throw e;

			default:
				break;
			}
			throwProxyError(9000015);
		}

	}

	/**
	 * Spaのprameterエンコードするメソッド
	 * @param mode 認証モード
	 * @return エンコードの認証モード
	 * @throws ErrorException key認証パラメータエンコード
	 */
	private static String encodeMode(final String mode) throws ErrorException {
		String strMode = mode;
		String paramMode = "Mode";
		String SpaParam = "";
	    String param = String.format("%1$s=%2$s", paramMode, strMode);
	    try {
			SpaParam = URLEncoder.encode(param, ENCODE_UTF_8);
		} catch (UnsupportedEncodingException e) {
			throw new ErrorException(9000023);
		}
		return SpaParam;
	}

	/**
	 * 対象zAIDが存在するかを確認します。
	 * @param context		コンテキスト
	 * @param aid			対象zAID
	 * @param param			TSMP引数
	 * @return 検索結果
	 * @throws ErrorException TSMPインスタンス未取得／TSMP実行失敗
	 */
	public ITSMProxy.SearchReturn search(final android.content.Context context,  final byte[] aid, final TSMPParam param)
			throws ErrorException {
		if (proxy == null) {
			throw new ErrorException(TSMPROXY_NULL);
		}
		return proxy.search(aid, param);
	}

	/**@ja null*/
	public static final int TSMPROXY_NULL						= 1;
	/**@ja connectService呼ばない*/
	public static final int SERVICE_DISCONNECTED				= 2;
	/**@ja メソット呼び出しにFalse*/
	public static final int RETURN_FALSE						= 3;
	/**@ja TSMPROXY場合不明エラー*/
	public static final int UNKNOWN_ERROR						= 4;
	public static final String ENCODE_UTF_8 = "UTF-8";
	/**@ja TokenOption1*/
	public static final String SPAUTHTYPE_TOKEN_OPTION1= "01";
	/**@ja TokenOption2*/
	public static final String SPAUTHTYPE_TOKEN_OPTION2 = "02";
}
