/*
 * Turns integer error codes from three wallet kinds (FeliCa, NFC and a general wallet) into
 * localized notification text for services that extend this class. Each kind has a pair of
 * methods. The one-argument form picks a string resource with a switch and resolves it through
 * getString. The two-argument form calls it, records the text through LogMaker under the given
 * screen ID between two debug lines, and returns that same text. onHandleIntent does nothing, so
 * any real work on an intent comes from subclasses.
 */
package jp.co.telmevik.wondermoney.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import jp.co.telmevik.common.utils.LogMaker;
import jp.co.telmevik.guideapp.R;

/**
 * サービスのベースとなるクラスです。
 *
 */
public class BaseService extends IntentService {
	/**
	 * ログ出力用タグ
	 */
	private static final String TAG = "BaseService";

	/**
	 * コンストラクタ
	 *
	 * @param name サービス名
	 */
	public BaseService(String name) {
		// IntentService uses this name for its worker thread.
		super(name);
	}

	/**
	 * コンストラクタ
	 */
	public BaseService() {
		// Android creates manifest-declared services through a no-argument constructor, so this
		// one falls back to TAG as the worker name.
		super(TAG);
	}

	/**
	 * サービス開始時の処理
	 *
	 * @param intent サービスの対象となるIntent
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// do nothing.
	}

	/**
	 * Felicaウォレットの通知エラーメッセージを返します。
	 *
	 * @param errorId エラーID
	 * @param name ログ出力用の画面ID
	 * @return メッセージ
	 */
	protected String getNotificationFelicaWalletErrorMessage(int errorId, String name) {
		// The message is resolved before logging, so the logged text and the returned text are the
		// same string.
		String errMsg = getNotificationFelicaWalletErrorMessage(errorId);

		Log.d(TAG, "Log Start");
		// BaseService.this gives LogMaker the service itself as its Context.
		LogMaker.logError(BaseService.this, name, errMsg);
		Log.d(TAG, "Log Finish");

		return errMsg;
	}


	/**
	 * Felicaウォレットの通知エラーメッセージを返します。<br>
	 * 本ソースにはログ出力を行っていません。
	 *
	 * @param errorId エラーID
	 * @return メッセージ
	 */
	protected String getNotificationFelicaWalletErrorMessage(int errorId) {
		int errMsgId;

		// Only the listed codes get their own text; code 7 gives the lock message, while 17, 0 or
		// any negative value has no case and falls to the system-error default.
		switch(errorId) {
		// Felica対応（未対応）
		case 1:
			errMsgId = R.string.ntf_felica_felica_unsupported;
			break;
		// 申込み時間満了
		case 2:
			errMsgId = R.string.ntf_felica_expirydate_error;
			break;
		// mopaカードSIM未ロード
		case 3:
			errMsgId = R.string.ntf_felica_no_sim;
			break;
		// Felicaで他アプリが利用中
		case 4:
			errMsgId = R.string.ntf_felica_used_by_other_app;
			break;
		// Felicaウォレットのバージョンが不正
		case 5:
			errMsgId = R.string.ntf_felica_utility_version_error;
			break;
		// Felicaウォレットのバージョンが不正（mopaカードのバージョンが不正）
		case 6:
			errMsgId = R.string.ntf_felica_mfc_version_error;
			break;
		// Felicaエリアがロック中
		case 7:
			errMsgId = R.string.ntf_felica_felica_lock;
			break;
		// Felicaエリアが未初期化
		case 8:
			errMsgId = R.string.ntf_felica_felica_not_initialize;
			break;
		// APIの実行順序に誤りがある場合
		case 9:
			errMsgId = R.string.ntf_felica_site_operation_error;
			break;
		// FeliCaクライアント側のブートチェックに失敗
		case 10:
			errMsgId = R.string.ntf_felica_bootcheck_error;
			break;
		// FeliCaに空きエリアがない場合
		case 11:
			errMsgId = R.string.ntf_felica_felica_area_full;
			break;
		// FeliCaサーバ（外部）の正常なメンテナンス（予定してあるもの）
		case 12:
			errMsgId = R.string.ntf_felica_fn_maintenance_nomal;
			break;
		// FeliCaサーバ（外部）のネットワークエラー
		case 13:
			errMsgId = R.string.ntf_felica_fn_network_error;
			break;
		// FeliCaサーバ（外部）のシステムエラー
		case 14:
			errMsgId = R.string.ntf_felica_fn_system_error;
			break;
		// FeliCaサーバ（外部）輻輳
		case 15:
			errMsgId = R.string.ntf_felica_fn_congestion;
			break;
		// FeliCaサーバ（外部）の予定外のメンテナンス
		case 16:
			errMsgId = R.string.ntf_felica_fn_maintenance_non_schedule;
			break;
		// TokuPokeでFelicaがOFFの場合
		case 18:
			errMsgId = R.string.ntf_felica_tokupoke_unsupported;
			break;
		// APIの戻り値が異常値/詳細不明の異常
		// エラーコード異常も含む
		default:
			errMsgId = R.string.ntf_felica_system_error;
			break;
		}
		// The text comes from the app's resources for the current locale, so callers get display
		// text rather than an ID.
		return getString(errMsgId);
	}

	/**
	 * NFCウォレットの通知エラーメッセージを返します。
	 *
	 * @param errorId エラーID
	 * @param name ログ出力用の画面ID
	 * @return メッセージ
	 */
	protected String getNotificationNfcWalletErrorMessage(int errorId, String name) {
		// Same resolve-then-log order as the FeliCa variant, so log and return value match.
		String errMsg = getNotificationNfcWalletErrorMessage(errorId);

		Log.d(TAG, "Log Start");
		LogMaker.logError(BaseService.this, name, errMsg);
		Log.d(TAG, "Log Finish");

		return errMsg;
	}

	/**
	 * NFCウォレットの通知エラーメッセージを返します。<br>
	 * 本ソースにはログ出力を行っていません。
	 *
	 * @param errorId エラーID
	 * @return メッセージ
	 */
	protected String getNotificationNfcWalletErrorMessage(int errorId) {
		int errMsgId;
		// Codes 2 and 10 share the library-error text, which the default also uses, so an unknown
		// code such as 14 reads exactly like code 2.
		switch (errorId) {
		case 1:
			errMsgId = R.string.ntf_nfc_nfc_unsupported;
			break;
		case 2:
		case 10:
			errMsgId = R.string.ntf_nfc_library_error;
			break;
		case 3:
			errMsgId = R.string.ntf_nfc_uim_capacity_shortage;
			break;
		case 4:
			errMsgId = R.string.ntf_nfc_not_initialize;
			break;
		case 5:
			errMsgId = R.string.ntf_nfc_uim_not_insert;
			break;
		case 6:
			errMsgId = R.string.ntf_nfc_network_error;
			break;
		case 7:
			errMsgId = R.string.ntf_nfc_fright_mode;
			break;
		case 8:
			errMsgId = R.string.ntf_nfc_uim_unavailable;
			break;
		case 9:
			errMsgId = R.string.ntf_nfc_lock_or_unsupported;
			break;
		case 11:
			errMsgId = R.string.ntf_nfc_exclusive_error;
			break;
		case 12:
			errMsgId = R.string.ntf_nfc_service_unsupported;
			break;
		case 13:
			errMsgId = R.string.ntf_nfc_maintenance;
			break;
		default:
			// As the last branch, this needs no break.
			errMsgId = R.string.ntf_nfc_library_error;
		}
		return getString(errMsgId);
	}


	/**
	 * Walletの通知エラーメッセージを返します。
	 *
	 * @param errorId エラーID
	 * @param name ログ出力用の画面ID
	 * @return メッセージ
	 */
	protected String getNotificationWalletErrorMessage(int errorId, String name) {
		// Same resolve-then-log order as the other two wallet kinds.
		String errMsg = getNotificationWalletErrorMessage(errorId);

		Log.d(TAG, "Log Start");
		LogMaker.logError(BaseService.this, name, errMsg);
		Log.d(TAG, "Log Finish");

		return errMsg;
	}

	/**
	 * Walletの通知エラーメッセージを返します。<br>
	 * 本ソースにはログ出力を行っていません。
	 *
	 * @param errorId エラーID
	 * @return メッセージ
	 */
	protected String getNotificationWalletErrorMessage(int errorId) {
		int errMsgId;
		// Codes 2 to 6 and 10 map to their own text; code 1 is grouped with default, so 1 and any
		// unknown code such as 7 both give the system-error message.
		switch(errorId) {
		case 2:	// セキュア携帯ID認証失敗
			errMsgId = R.string.ntf_wallet_not_login;
			break;
		case 3:
			errMsgId = R.string.ntf_wallet_network_error;
			break;
		case 4:
			errMsgId = R.string.ntf_wallet_maintainance;
			break;
		case 5:
			errMsgId = R.string.ntf_wallet_server_error;
			break;
		case 6:
			errMsgId = R.string.ntf_wallet_pin_lock;
			break;
		case 10:
			errMsgId = R.string.ntf_wallet_timeout_error;
			break;

		case 1:	//ウォレット/申込サーバ共通エラー
		default:
			errMsgId = R.string.ntf_wallet_system_error;
			break;
		}
		return getString(errMsgId);
	}
}
