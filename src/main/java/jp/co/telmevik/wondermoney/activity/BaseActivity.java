/*
 * Base screen that the app's activities extend. It uses flags shared through the application
 * singleton to tell going to the background apart from opening another screen, and it logs both
 * leaving and returning. It turns wallet, Felica, NFC and API error codes into string resources
 * and shows them in modal dialogs; depending on the method, OK closes the dialog, opens a URL,
 * finishes the screen or returns to the top page. It runs PIN unlock in an AsyncTask that reads
 * mPin and reports back through unlockPinCallback. It also collects one-line helpers that start
 * the other screens.
 */
package jp.co.telmevik.wondermoney.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenlabex.iems.wallet.WalletException;
import com.zenlabex.iems.wallet.usj.FelicaWalletException;
import com.zenlabex.iems.wallet.usj.NFCWalletException;
import com.zenlabex.iems.wallet.usj.USJWallet;

import jp.co.telmevik.common.utils.LogMaker;
import jp.co.telmevik.common.utils.LogSender;
import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.wondermoney.USJWMApplication;

/**
 * BaseActivityクラス（USJゲストガイドアプリ独自拡張）
 */
public class BaseActivity extends Activity {

	/**
	 * Tag for the Logcat debug and warning lines written by this class.
	 */
	private static final String TAG = "BaseActivity";

	/**
	 * Stays null until unlockPin sets it to this activity; UnlockPinTask uses it as the context
	 * for its progress dialog.
	 */
	protected Context mContext = null;
	// 画面ID
	protected String mViewId = "";
	// PIN
	protected String mPin = null;

	// ダイアログ表示フラグ
	protected boolean isExistDialog = false;

	/**
	 * 画面が非表示になる時に呼び出されるメソッド オーバーライド
	 */
	@Override
	protected void onUserLeaveHint() {
		// Activity起動による遷移の場合は、スルー
		if (!UsjGuideApplication.getInstance().isStartActivityFlag()){
			// バックグラウンドフラグON
			UsjGuideApplication.getInstance().setBackground(true);
			// バックグラウンドにする時にログを出す
			this.onGoBackground();
		} else {
			// フラグを初期化
			UsjGuideApplication.getInstance().setStartActivityFlag(false);
		}
	}

	/**
	 * 画面が開始されるときに呼び出されるメソッド オーバーライド
	 */
	@Override
	protected void onStart() {
		// The framework requires the super call before any work in onStart.
		super.onStart();

		// Runs on every start, including the first one. The background flag is only true after
		// onUserLeaveHint set it, so a normal launch logs nothing but still clears the flag.
		this.checkFromBackGround();
	}

	/**
	 * バックグランドに移行する際にログを出し、送信する
	 */
	protected void onGoBackground() {
		Log.d(TAG, "Log Start (onGoBackground)");
		USJWMApplication app = UsjGuideApplication.getInstance();
		// Records the leave event under the current mViewId, which is still "" if the subclass
		// never called setViewId.
		app.getLogMaker().logInfo("99", mViewId, "EV003");
		LogSender logSender = UsjGuideApplication.getInstance().getLogSender();
		// Sending happens here, right after the entry is recorded, so the background entry goes
		// out as part of this same call.
		logSender.sendLog(app);
		Log.d(TAG, "Log Finish  (onGoBackground)");
	}

	/**
	 * バックグランドから復帰する際にログを出す
	 */
	protected void onRestartFromBackground() {
		Log.d(TAG, "Log Start (onRestartFromBackground)");
		USJWMApplication app = UsjGuideApplication.getInstance();
		// Only records the return event. Nothing is sent here, so the entry waits for a later
		// sendLog call.
		app.getLogMaker().logInfo("7", mViewId, "EV004");
		Log.d(TAG, "Log Finish (onRestartFromBackground)");
	}

	/**
	 * 画面IDを設定する
	 *
	 * @param viewId
	 *            画面ID
	 */
	protected void setViewId(String viewId) {
		// Subclasses call this so their lifecycle and error log entries carry their own screen ID.
		this.mViewId = viewId;
	}

	// バックグラウンドフラグをチェック
	private void checkFromBackGround() {
		// Applicationはアプリ単位で共有される　
		if (UsjGuideApplication.getInstance().isBackground()) {
			// バックグランドからactivityを起動したらログを出す
			this.onRestartFromBackground();
		}
		// フラグ初期化
		UsjGuideApplication.getInstance().setBackground(false);
	}

	/**
	 * 
	 * Activity起動フラグON
	 * 
	 */
	public void setStartActivityFlag() {
		// The flag lives on the application, so any screen can set it. onUserLeaveHint clears it
		// again, so one setting covers exactly one leave.
		UsjGuideApplication.getInstance().setStartActivityFlag(true);
	}

	/**
	 * 
	 * オーバーライド
	 * 
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode, android.os.Bundle options) {
		// The flag is set once the launch request is made, so the onUserLeaveHint that follows
		// this navigation is treated as moving to another screen, not as going to the background.
		super.startActivityForResult(intent, requestCode, options);
		// Activity起動フラグを立てる
		this.setStartActivityFlag();
	}

	/**
	 * WalletExceptionのコードをメッセージに変換
	 *
	 * @param we 例外
	 * @return エラーメッセージ
	 */
	protected String getWalletErrorMessage(WalletException we) {
		// 例外コードから対応するエラーメッセージを作成して返す
		int type = we.getType();
		// Only the exception's type code is used; its message text is ignored.
		return this.getWalletErrorMessage(type);
	}

	/**
	 * WalletExceptionのコードから対応するエラーメッセージを返す
	 *
	 * @param errorType 例外コード
	 * @return エラーメッセージ
	 */
	protected String getWalletErrorMessage(int errorType) {
		// 例外コードから対応するエラーメッセージを取得
		int errMsgId;
		// Codes 1 to 12 each map to their own message. Any other code, such as 0, 13 or a negative
		// value, falls to ERR_099. For example, type 11 gives ERR_010.
		switch (errorType) {
			case 1:
				errMsgId = R.string.ERR_020;
				break;
			case 2:
				errMsgId = R.string.ERR_015;
				break;
			case 3:
				errMsgId = R.string.ERR_014;
				break;
			case 4:
				errMsgId = R.string.ERR_013;
				break;
			case 5:
				errMsgId = R.string.ERR_019;
				break;
			case 6:
				errMsgId = R.string.ERR_021;
				break;
			case 7:
				errMsgId = R.string.ERR_012;
				break;
			case 8:
				errMsgId = R.string.ERR_011;
				break;
			case 9:
				errMsgId = R.string.ERR_016;
				break;
			case 10:
				errMsgId = R.string.ERR_018;
				break;
			case 11:
				errMsgId = R.string.ERR_010;
				break;
			case 12:
				errMsgId = R.string.ERR_017;
				break;

			default:
				// その他一般エラー
				errMsgId = R.string.ERR_099;
				break;
		}
		// The resource ID is resolved to text through this activity's resources.
		return this.getString(errMsgId);
	}

	protected String getFelicaWalletErrorMessage(FelicaWalletException we) {
		int type = we.getType();
		// Like the wallet version, only the type code decides the message.
		return getFelicaWalletErrorMessage(type);
	}

	protected String getFelicaWalletErrorMessage(int errorType) {
		int errMsgId;
		// Only codes 3 to 8 have their own text. For example, 1, 2 and 9 all get
		// err_felica_system_error.
		switch (errorType) {
			case 3:
				errMsgId = R.string.err_felica_no_sim;
				break;
			case 4:
				errMsgId = R.string.err_felica_used_by_other_app;
				break;
			case 5:
				errMsgId = R.string.err_felica_utility_version_error;
				break;
			case 6:
				errMsgId = R.string.err_felica_mfc_version_error;
				break;
			case 7:
				errMsgId = R.string.err_felica_felica_lock;
				break;
			case 8:
				errMsgId = R.string.err_felica_felica_not_initialize;
				break;
			default:
				errMsgId = R.string.err_felica_system_error;
				break;
		}
		return getString(errMsgId);
	}

	protected String getNFCWalletErrorMessage(NFCWalletException we) {
		int type = we.getType();
		return getNFCWalletErrorMessage(type);
	}

	protected String getNFCWalletErrorMessage(int errorType) {
		int errMsgId;
		// Only codes 2, 5, 8, 9 and 11 are mapped. For example, 3 falls to err_nfc_system_error.
		switch (errorType) {
			case 2:
				errMsgId = R.string.err_nfc_nfc_library_error;
				break;
			case 5:
				errMsgId = R.string.err_nfc_uim_not_insert;
				break;
			case 8:
				errMsgId = R.string.err_nfc_uim_unavailable;
				break;
			case 9:
				errMsgId = R.string.err_nfc_lock_or_unsupported;
				break;
			case 11:
				errMsgId = R.string.err_nfc_exclusive_error;
				break;
			default:
				errMsgId = R.string.err_nfc_system_error;
				break;

		}
		return getString(errMsgId);
	}

	/**
	 * ダイアログ表示 ※OKボタンを押下するとダイアログを閉じる
	 *
	 * @param activity
	 *            引数に指定されたアクティビティにダイアログレイアウトを表示
	 * @param title
	 *            タイトル
	 * @param msg
	 *            メッセージ
	 */
	protected static void showDialog(Activity activity, String title, String msg) {

		// Static so it can show a dialog on any activity passed in. Unlike showError, it neither
		// logs nor sets isExistDialog.
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
			new DialogInterface.OnClickListener() {
				// The listener is empty: tapping an AlertDialog button dismisses the dialog by
				// default, so nothing more is needed.
				public void onClick(DialogInterface dialog, int which) {

				}
			});
		// ダイアログの外枠非アクティブ
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();

	}

	protected final void showError(int resCode, String viewId, String url) {
		final String msg = this.getString(resCode);
		// The resource overloads only resolve the text and delegate, so they behave the same as
		// the String versions.
		this.showError(msg, viewId, url);
	}

	protected final void showError(int resCode, String viewId) {
		final String msg = this.getString(resCode);
		this.showError(msg, viewId);
	}

	protected final void showErrorFinish(int resCode, String viewId) {
		final String msg = this.getString(resCode);
		this.showErrorFinish(msg, viewId);
	}

	protected final void showFelicaWalletError(int errorType, String viewId) {

		// Always shows a plain dialog; a Felica error never finishes the screen.
		final String errMsg = getFelicaWalletErrorMessage(errorType);
		this.showError(errMsg, viewId);

	}

	protected final void showNFCWalletError(int errorType, String viewId) {
		final String errMsg = getNFCWalletErrorMessage(errorType);
		this.showError(errMsg, viewId);
	}

	protected final void showWalletError(int errorType, String viewId) {
		final String errMsg = getWalletErrorMessage(errorType);
		// Codes 11 and 2 (ERR_010 and ERR_015) take the user back to the top page when they tap
		// OK; every other code only closes the dialog. For example, type 2 shows ERR_015 and then
		// leaves this screen.
		if (errorType == 11 ||
			errorType == 2) {
			this.showErrorFinishRoot(errMsg, viewId);
		}
		else {
			this.showError(errMsg, viewId);
		}
	}

	protected final void showWalletErrorFinish(int errorType, String viewId) {
		final String errMsg = getWalletErrorMessage(errorType);
		// Finishes the screen on OK whatever the code is.
		this.showErrorFinish(errMsg, viewId);
	}

	/**
	 * エラーダイアログ表示処理
	 *
	 * @param msg
	 *            エラーメッセージ
	 * @param viewId
	 *            画面ID
	 */
	protected final void showError(String msg, final String viewId) {
		// A null url means OK does nothing but close the dialog.
		this.showError(msg, viewId, null);
	}

	protected final void showError(String msg, final String viewId, final String url) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(msg);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// ダイアログを表示フラグをOFF
					isExistDialog = false;

					// When a URL is given, tapping OK hands it to whatever app handles ACTION_VIEW
					// for that URI.
					if (url != null) {
						// 指定されたURLのページを開く
						Uri requestUri = Uri.parse(url);
						Intent requestIntent = new Intent(Intent.ACTION_VIEW,
							requestUri);
						startActivity(requestIntent);
					}
				}
			});
		alertDialog.setCanceledOnTouchOutside(false);
		// show() returns at once, so the flag and the error log below are set before the user
		// answers.
		alertDialog.show();

		// ダイアログを表示フラグをON
		this.isExistDialog = true;

		Log.d(TAG, "Log Start");
		// 共通エラーログ生成（JSON）
		LogMaker.logError(this, viewId, msg);
		Log.d(TAG, "Log Finish");
	}

	/**
	 * エラーダイアログ表示処理（Activity終了）
	 *
	 * @param msg
	 *            エラーメッセージ
	 * @param viewId
	 *            画面ID
	 */
	protected final void showErrorFinish(String msg, final String viewId) {
		// Unlike showError, this dialog leaves isExistDialog unchanged.
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(msg);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					// Activity終了
					finish();
				}
			});
		alertDialog.setCanceledOnTouchOutside(false);
		// Touches outside the dialog don't close it, so the screen finishes only through OK.
		alertDialog.show();


		Log.d(TAG, "Log Start");
		// 共通エラーログ生成（JSON）
		LogMaker.logError(this, viewId, msg);
		Log.d(TAG, "Log Finish");
	}

	/**
	 * エラーダイアログ表示処理（アプリルートToppageへ戻る）
	 *
	 * @param msg
	 *            エラーメッセージ
	 * @param viewId
	 *            画面ID
	 */
	protected final void showErrorFinishRoot(String msg, final String viewId) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(msg);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// アプリ根本へ戻る
					showWMToppageActivityFinishBack();
					// The top page is started first and only then is this screen finished, so the
					// user always has a screen to land on.
					finish();
				}
			});
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();


		Log.d(TAG, "Log Start");
		// 共通エラーログ生成（JSON）
		LogMaker.logError(this, viewId, msg);
		Log.d(TAG, "Log Finish");
	}

	/**
	 * HTTPリクエストエラー処理
	 *
	 * @param resId
	 *            エラーメッセージのリソースID
	 * @param viewName
	 *            画面名
	 */
	protected final void showHttpError(int resId, String viewName) {
		final String errorMessage;

		// エラーメッセージの取得
		errorMessage = this.getString(resId);

		// Shows the message without ending the screen; showHttpErrorFinish is the version that
		// finishes.
		this.showError(errorMessage, viewName);
	}

	/**
	 * HTTPリクエストエラー処理及び対象画面終了処理
	 *
	 * @param resId
	 *            エラーメッセージのリソースID
	 * @param viewName
	 *            画面名
	 */
	protected final void showHttpErrorFinish(int resId, String viewName) {
		final String errorMessage;

		// エラーメッセージの取得
		errorMessage = this.getString(resId);

		this.showErrorFinish(errorMessage, viewName);
	}

	/**
	 * API失敗時エラーダイアログ表示処理
	 *
	 * @param viewName
	 *            画面名
	 */
	protected final void showApiError(int apiErrorCode, String viewName) {
		// The 0 start value is always replaced: each case and the default assign a resource. -99
		// gives ERR_003; -3 and -1 give ERR_004; -98 gives ERR_031; -97 gives ERR_030; any other
		// code, for example -2, gives ERR_099.
		int errMessageId = 0;
		switch (apiErrorCode) {
			// サーバー時刻取得失敗の場合
			case -99:
				errMessageId = R.string.ERR_003;
				break;
			// システムエラー
			case -3:
			case -1:
				errMessageId = R.string.ERR_004;
				break;
				// 更新中エラー
			case -98:
				errMessageId = R.string.ERR_031;
				break;
			// 通信エラー
			case -97:
				errMessageId = R.string.ERR_030;
				break;
			default:
				errMessageId = R.string.ERR_099;
				break;
		}
		// エラーメッセージ表示
		final String errMessage = this.getString(errMessageId);
		this.showError(errMessage, viewName);
	}

	/**
	 * API失敗時エラーダイアログ表示処理及び対象画面終了処理
	 *
	 * @param viewName
	 *            画面名
	 */
	protected final void showApiErrorFinish(int apiErrorCode, String viewName) {
		int errMessageId = 0;
		// Uses the same mapping as showApiError, so a change to one switch must be made in the
		// other as well.
		switch (apiErrorCode) {
			// サーバー時刻取得失敗の場合
			case -99:
				errMessageId = R.string.ERR_003;
				break;
			// システムエラー
			case -3:
			case -1:
				errMessageId = R.string.ERR_004;
				break;
			// 更新中エラー
			case -98:
				errMessageId = R.string.ERR_031;
				break;
			// 通信エラー
			case -97:
				errMessageId = R.string.ERR_030;
				break;
			default:
				errMessageId = R.string.ERR_099;
				break;
		}
		// エラーメッセージ表示
		String errMessage = this.getString(errMessageId);
		this.showErrorFinish(errMessage, viewName);
	}

	protected boolean isLockPin(String viewId) {
		boolean isLockPin = false;
		try {
			USJWMApplication app = UsjGuideApplication.getInstance();
			USJWallet wallet = app.getWallet();
			// If a WalletException is thrown, the error dialog is shown and false is returned, so
			// a failed check reads as "not locked".
			isLockPin = wallet.isLockPin();
		} catch (WalletException e) {
			// エラーダイアログを表示する
			showWalletError(e.getType(), viewId);
		}
		return isLockPin;
	}

	protected boolean isSetPin(String viewId) {
		boolean setPin;
		try {
			USJWMApplication app = UsjGuideApplication.getInstance();
			USJWallet wallet = app.getWallet();
			setPin = wallet.isSetPin();
		} catch (WalletException e) {
			// A failed check shows the dialog and reports the PIN as not set. Codes 2 and 11 also
			// send the user to the top page.
			showWalletError(e.getType(), viewId);
			setPin = false;
		}
		return setPin;
	}

	protected boolean unlockPin() {
		// mContext must be set before the task starts, because onPreExecute reads it to build the
		// progress dialog.
		this.mContext = this;
		UnlockPinTask task = new UnlockPinTask();
		// An AsyncTask can run only once, so each call builds a new task. true only means the task
		// was started; the unlock result arrives later in unlockPinCallback.
		task.execute();
		return true;
	}

	protected class UnlockPinTask extends AsyncTask<Void, Void, Integer> {

		/**
		 * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
		 */
		private ProgressDialog mProgress;
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try {
				// If the activity's window is already gone, dismiss throws
				// IllegalArgumentException; this is caught here so the callback below still runs.
				mProgress.dismiss();
			} catch (IllegalArgumentException e) {
				// ウィンドウが既に破棄されている場合
				Log.w(TAG, "progress dismiss failed", e);
			}
			// pin解除結果
			unlockPinCallback(result);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// ロック解除中 プログレスダイアログ表示
			mProgress = new ProgressDialog(BaseActivity.this.mContext);
			mProgress.setMessage(BaseActivity.this.getString(R.string.pin_unlock_progress));
			mProgress.setProgressStyle( ProgressDialog.STYLE_SPINNER );
			// Not cancelable, so the user can't dismiss the spinner while the unlock is running.
			mProgress.setCancelable(false);
			mProgress.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// 非同期処理はここ
			// 成功時は0、失敗時はエラーコードを返す
			int result = 0;
			// Runs off the UI thread and reads mPin as it is at that moment, so the subclass must
			// store the entered PIN before calling unlockPin.
			USJWMApplication app = UsjGuideApplication.getInstance();
			USJWallet wallet = app.getWallet();
			try {
				// ロック解除
				wallet.unlockPin(mPin);
			}
			catch (WalletException e) {
				// A failure returns the exception's type code, which the callback can pass on to
				// showWalletError or getWalletErrorMessage.
				result = e.getType();
			}
			return result;
		}

	}

	/**
	 * アンロック結果（サブクラスでオーバーライドして処理する）
	 *
	 * @param result 成功時は0、失敗時はエラーコード
	 */
	protected void unlockPinCallback(int result) {
	}

	/**
	 * PIN入力欄に入力されたデータが正しいか判定する
	 *
	 * @param pin 入力PIN
	 * @return true:数値4桁
	 */
	protected boolean validatePin(String pin) {
		boolean isValid = false;

		// Empty or null input fails at once. The length must be exactly 4 and Integer.parseInt
		// must succeed. For example, "0123" passes, "123" fails on length and "12a4" fails on
		// parsing.
		if (!TextUtils.isEmpty(pin)) {
			if (pin.length() == 4) {
				try {
					Integer.parseInt(pin);
					isValid = true;
				} catch (NumberFormatException e) {
					// The parse error is swallowed on purpose, so isValid stays false.
					;
				}
			}
		}

		return isValid;
	}

	// ---------------------------------------------------------------------
	// 共通アクティビティ表示まとめ

	/**
	 * CU_LoginActivity表示
	 */
	public void showCULoginActivity() {
		// Each of these helpers passes this activity to the target screen's static launcher, so
		// callers don't build Intents themselves.
		CULoginActivity.actionShow(this);
	}
	public void showCULoginActivity(Class nextActivity) {
		// nextActivity is passed through to the login screen unchanged.
		CULoginActivity.actionShow(this, nextActivity);
	}
	public void showCULoginActivityAuthError(Class nextActivity) {
		CULoginActivity.actionShowAuthError(this, nextActivity);
	}

	/**
	 * CU_LogoutActivity表示
	 */
	public void showCULogoutActivity() {
		CULogoutActivity.actionShow(this);
	}

	/**
	 * WM_WhatIsActivity表示
	 * 公式サイトから呼ばれた
	 */
	public void showWMWhatIsActivityFromOfficial() {
		WMWhatIsActivity.actionShowFromOfficial(this);
	}

	/**
	 * WM_WhatIsActivity表示
	 * WM_ToppageActivityから呼ばれた
	 */
	public void showWMWhatIsActivityFromWMToppage() {
		WMWhatIsActivity.actionShowFromWMToppage(this);
	}

	/**
	 * WM_LoginActivity表示
	 */
	public void showWMLoginActivity() {
		WMLoginActivity.actionShow(this);
	}

	/**
	 * WM_ToppageActivity表示
	 */
	public void showWMToppageActivity(int osaifuSyncStatus, int appletUpdateStatus, boolean keyUpdateStatus) {

		// The three status values are passed through to the top page without any checks.
		WMToppageActivity.actionShow(this, osaifuSyncStatus, appletUpdateStatus, keyUpdateStatus);

	}
	public void showWMToppageActivity(int exceptionType, int errorCode) {

		// Hands the exception type and error code to the top page's sync-error entry point.
		WMToppageActivity.actionShowSyncError(this, exceptionType, errorCode);

	}
	public void showWMToppageActivityFinishBack() {

		// Used by showErrorFinishRoot, which then finishes this screen.
		WMToppageActivity.actionShowFinishBack(this);

	}
	public void showWMToppageActivityCULoginRestart() {

		WMToppageActivity.actionShowCULoginRestart(this);

	}

	/**
	 * WM_AgreementActivity表示
	 */
	public void showWMAgreementActivity() {
		WMAgreementActivity.actionShow(this);
	}

	/**
	 * WM_RegistActivity表示
	 */
	public void showWMRegistActivity() {
		WMRegistActivity.actionShow(this);
	}

	/**
	 * WMPinLockActivity表示
	 *
	 * @param fromPageType 表示元ID
	 */
	public void showWMPinLockActivity(final int fromPageType) {

		// fromPageType tells the PIN lock screen which screen opened it.
		WMPinLockActivity.actionShow(this, fromPageType);

	}

	/**
	 * WM_BarcodeActivity表示
	 */
	public void showWMBarcodeActivity() {
		WMBarcodeActivity.actionShow(this);
	}

	/**
	 * WM_MoneyHistoryActivity表示
	 */
	public void showWMMoneyHistoryActivity() {
		WMMoneyHistoryActivity.actionShow(this);
	}

	/**
	 * WM_SettingMenuActivity表示
	 */
	public void showWMSettingMenuActivity() {
		WMSettingMenuActivity.actionShow(this);
	}

	/**
	 * WM_PinLockSettingActivity表示
	 */
	public void showWMPinLockSettingActivity() {
		WMPinLockSettingActivity.actionShow(this);
	}

	/**
	 * WM_NotifySettingActivity表示
	 */
	public void showWMNotifySettingActivity() {
		WMNotifySettingActivity.actionShow(this);
	}

	/**
	 * WM_OsaifuSettingActivity表示
	 * おサイフケータイ設定画面に遷移
	 */
	public void showWMOsaifuSettingActivity() {
		WMOsaifuSettingActivity.actionShow(this);
	}

	/**
	 * WM_OsaifuSettingErrorActivity表示
	 * おサイフケータイ機能が利用不可のエラー画面
	 */
	public void showWMOsaifuSettingErrorActivity() {
		// Opens the error screen shown when the wallet phone feature can't be used.
		WMOsaifuSettingErrorActivity.actionShow(this);
	}
}
