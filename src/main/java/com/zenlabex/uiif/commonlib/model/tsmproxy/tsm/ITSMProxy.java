package com.zenlabex.uiif.commonlib.model.tsmproxy.tsm;

import android.content.Context;

import com.zenlabex.uiif.commonlib.error.ErrorException;

/**
 * ITSMProxyインターフェースです。
 */
public interface ITSMProxy {
	/** @ja TokenOption1 */
	String TSM_SPAUTHTYPE_TOKEN_OPTION1 = "01";
	/** @ja TokenOption2 */
	String TSM_SPAUTHTYPE_TOKEN_OPTION2 = "02";

	/**
	 * TSMProxyのサービスに接続します。<br>
	 * 接続後、isServiceConnected()の戻り値がtrueとなります。<br>
	 * @param context 呼び出し元アプリのContext
	 * @return サービス接続に成功した場合はtrue、失敗した場合はfalse
	 */
	boolean connectService(final Context context);

	/**
	 * ICCIDからLOCK状態か判別処理を実行します。
	 * @return LOCK状態の場合：true、それ以外：false
	 */
	boolean isNFCLockFromIccid(final String iccid);

	/**
	 * TSMProxyのサービスを切断します。<br>
	 * <br>
	 * TSMProxyのサービスが接続済みの場合、サービスを切断します。<br>
	 * 非接続の状態では何も行いません。<br>
	 * @param context 呼び出し元アプリのContext
	 */
	void disconnectService(final Context context);

	/**
	 * TSMProxyのサービスと接続済か判断します。<br>
	 * @return サービスに接続済の場合:true 未接続:false
	 */
	boolean isServiceConnected();

	/**
	 * MNO側のICCID情報を取得します。<br>
	 * @param context	Intent元のアクティビティ
	 * @return ICCID文字列または null
	 */
	String getIccid(final Context context);

	/**
	 * @ja 携帯キャリアのTSMProxyに対してzAIDで指定のパッケージの情報を取得し、<br>
	 * TSMProxyで指定zAIDが存在するかどうかを確認します。<br>
	 * <br>
	 * @param aid		対象zAID
	 * @param param		TSMP引数
	 * @return			検索結果
	 * @throws ErrorException	TSMP実行失敗／TSMPが未接続状態
	 */
	ITSMProxy.SearchReturn search(final byte[] aid,final TSMPParam param)
			throws ErrorException;

	/**
	 * @ja SP-TSMに対してSPAXSを実行します。<br>
	 * @param param			TSMP引数
	 * @param progress		コールバック
	 * @return              true：成功、false：失敗
	 * @throws ErrorException	TSMP実行失敗／TSMPが未接続状態
	 */
	boolean spaxs(final TSMPParam param,final ItsmProxyProgress progress)throws ErrorException;

	/**
	 * @ja 携帯キャリアのTSMProxyに対して指定SPコードのサービスの発行(インストール)を実行します。<br>
	 * <br>
	 * @param param		発行パラメータ
	 * @param progress	コールバック
	 * @return			true：成功、false：失敗
	 * @throws ErrorException	TSMP実行失敗／TSMPが未接続状態
	 */
	boolean issue(final TSMPParam param, final ItsmProxyProgress progress) throws ErrorException;

	/**
	 * @ja 携帯キャリアのTSMProxyに対して指定AIDで削除(DELETE系)を検索し、<br>
	 * TSMProxyで削除処理を実施します。<br>
	 * <br>
	 * @param param		削除サービス情報
	 * @param progress コールバック
	 * @return		   true：成功、false：失敗
	 * @throws ErrorException TSMP実行失敗／TSMPが未接続状態
	 */
	boolean delete(final TSMPParam param, final ItsmProxyProgress progress) throws ErrorException;

	/**
	 * @ja TSMPのバージョン取得<br>
	 * <br>
	 * @param context	Intent元のアクティビティ
	 * @return TSMPのバージョン
	 */
	String getTSMProxyVersion(final Context context);
	/**
	 * @ja SP-TSM情報取得
	 * @return SP-TSMerror情報
	 */
	String getSptsmErrMessage();
		/**
	 * @ja MNO側エラー情報
	 * @return MNO errorcode
	 */
	String getMNOErrCode();
	/**
	 * システムアプリ側callBackメソッド
	 */
	static interface ItsmProxyProgress {
	/**
	 * callBackメソッド定義
	 * @param currentStatus 進捗状態またはエラーコード
	 */
		void updateProgress(String currentStatus);

	}

	/**
	 * zAID検索の戻り値
	 *
	 */
	public class SearchReturn {
		/**
		 * @ja タスク実行結果
		 */
		public boolean		_taskDoneRet = false;
		// 対象のzAIDが存在するかどうか
		/**
		 * @ja zAID 対象存在判定フラグ
		 */
		public boolean		_issued = false;
	}

	/**
	 * TSM引数
	 *
	 */
	public static class TSMPParam {
		//共通
		/**
		 * @ja SPコード（サービスプロバイダを識別する値）
		 * */
		public String _spcode = "";
		/**
		 * @ja サービスコード
		 * */
		public String _servicecode = "";
		/**
		 * @ja メジャーバージョン
		 * */
		public String _MajorVersion = "";
		/**
		 * @ja マイナーバージョン
		 * */
		public String _MinorVersion = "";
		/**
		 * @ja 認証方式（"01"／"02"）
		 * */
		public String _spAuthType = "";
		/**
		 * @ja 認証パラメタ（SPの認証情報）
		 * */
		public String _spAuthParam = "";
		/**
		 * @ja ICCID
		 * */
		public String _iccid= "";
		//DELETE・検索
		/**
		 * @ja zAID
		 * */
		public byte[]  _aid = null;
		/**
		 * @ja アプリのリンク情報
		 * */
		public String _appLink = "";
		/**
		 * @ja アプリのラベル情報
		 * */
		public String _appLable = "";
		//ALL
		/**
		 * @ja SP引数
		 * */
		public String _spParam="";

		//SPAXS
		/**
		 * @ja SP-TSM接続アドレス
		 * */
		public String _sptsmUri = "";
	}

}
