package jp.co.telmevik.coupon.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenlabex.iems.wallet.WalletException;
import com.zenlabex.iems.wallet.usj.USJWallet;

import jp.co.telmevik.common.utils.LogMaker;
import jp.co.telmevik.common.utils.LogSender;
import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.wondermoney.USJWMApplication;

/**
 * クーポンアプリ用Activity。共通機能を実装
 */
public class CPBaseActivity extends Activity {
	private static final String TAG = "CPBaseActivity";

	protected Context mContext = null;
	protected String mViewId = "";
	protected String mPin = null;

	// ロガー
	protected LogMaker logMaker = null;
	protected boolean cpDebug = false;

	/**
	 * クーポン接続先取得
	 * <p>
	 * @return boolean {@link #cpDebug }
	 * @exception なし
	 */
	public boolean isCpDebug() {
		return cpDebug;
	}

	/**
	 * クーポン接続先設定
	 * <p>
	 * カスタムプロパティ(string.xml)からcp_debugを読み取り設定する
	 * <p>
	 * @return なし
	 * @exception なし
	 */
	public void setCpDebug() {
		// Only the exact string "true" enables it; any other value, including a different case,
		// leaves it false.
		cpDebug = "true".equals(getString(R.string.cp_debug));
	}

	/**
	 * クーポン接続先設定
	 * <p>
	 * @param cpDebug 設定値
	 * @return なし
	 * @exception なし
	 */
	public void setCpDebug(boolean cpDebug) {
		this.cpDebug = cpDebug;
	}

	/**
	 * ロガー取得
	 * <p>
	 * @param なし
	 * @return LogMaker ロガー
	 * @exception なし
	 */
	public LogMaker getLogMaker() {
		if (logMaker == null) {
			logMaker = new LogMaker(this);
		}
		return logMaker;
	}


	/**
	 * アクティビティ停止時処理.
	 * <p>
	 * 背景へ遷移時の処理を行う
	 * <p>
	 * @param なし
	 * @return なし
	 * @exception なし
	 */
	@Override
	protected void onUserLeaveHint() {
		// The flag is one-shot: a self-started transition clears it here, so only the next leave
		// that no startActivityForResult call announced counts as going to background.
		if(!UsjGuideApplication.getInstance().isStartActivityFlag()){
			// 自分以外のアクティビティにより、バックグラウンドに移動した場合のみ処理する
			UsjGuideApplication.getInstance().setBackground(true);
			// バックグランドになった時の処理する
			onGoBackground();
		}else{
			// 自分自身のアクティビティがバックグランドに移動する場合
			UsjGuideApplication.getInstance().setStartActivityFlag(false);
		}
	}

	/**
	 * アクティビティ開始時処理.
	 * <p>
	 * バックグラウンドからの復帰をチェックする
	 * <p>
	 * @param なし
	 * @return なし
	 * @exception なし
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// ロガーの取得
		getLogMaker();
		// バックグランドからわれたかを判断
		checkFromBackGround();
		//クーポンデバッグかどうかを設定する
		setCpDebug();
	}

	/**
	 * アプリがバックグランド化されたのチェック
	 * @exception なし
	 */
	private void checkFromBackGround(){
		if(UsjGuideApplication.getInstance().isBackground()){
			// 復帰時の処理を行う
			onRestartFromBackground();
		}
		// Always cleared, so onRestartFromBackground runs at most once per return, and a fresh
		// start with no prior leave logs nothing.
		UsjGuideApplication.getInstance().setBackground(false);
	}

	/**
	 * アクティビティからの遷移であることをセットする
	 * @exception なし
	 */
	public void setStartActivityFlag(){
		UsjGuideApplication.getInstance().setStartActivityFlag(true);
	}

	/**
	 * アクティビティを起動
	 * <p>
	 * 起動時のチェックを行う
	 * <p>
	 * @param intent Intent
	 * @param requestCode リクエストコード
	 * @return なし
	 * @exception なし
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode, android.os.Bundle options){
		// The flag is set after the launch so that the onUserLeaveHint this launch triggers sees
		// it and treats the move as in-app instead of going to background.
		super.startActivityForResult(intent, requestCode, options);
		setStartActivityFlag();
	}

	/**
	 * バックグランドになった時の処理を実装
	 * <p>
	 * @exception なし
	 */
	protected void onGoBackground(){
		Log.d(TAG, "Log Start (onGoBackground)");
		// The view ID logged here is whatever setViewId last stored. After sending, the buffered
		// logs are handed to the application's LogSender.
		getLogMaker().logInfo("99", mViewId, "EV003");
		// ログを送信
		LogSender logSender = UsjGuideApplication.getInstance().getLogSender();
		logSender.sendLog(this.getApplicationContext());
		Log.d(TAG, "Log Finish  (onGoBackground)");
	}

	/**
	 * バックグランドからの復帰時の処理を実装
	 * <p>
	 * バックグランドからの復帰時の処理を行う
	 * 基本はログを出力する
	 * <p>
	 * @exception なし
	 */
	protected void onRestartFromBackground(){
		Log.d(TAG, "Log Start (onRestartFromBackground)");
		getLogMaker().logInfo("7", mViewId, "EV004");
		Log.d(TAG, "Log Finish (onRestartFromBackground)");
	}

	/**
	 * view IDをセットする。
	 * <p>
	 * @param view_id view id
	 * @return なし
	 * @exception なし
	 */
	protected void setViewId(String view_id) {
		mViewId = view_id;
	}

	/**
	 * WalletからのExceptionの内容からエラーメッセージを取得する
	 *
	 * @param we WalletException
	 * @return エラー文言
	 */
	protected String getWalletErrorMessage(WalletException we) {
		int type = we.getType();

		return getWalletErrorMessage(type);
	}

	/**
	 * Walletのエラータイプをエラーメッセージに変換する
	 *
	 * @param errorType Walletのエラーコード
	 * @return エラー文言
	 */
	protected String getWalletErrorMessage(int errorType) {

		int errMsgId;

		// Types outside 1 to 12, including 0 (the task's success code), fall to the generic
		// ERR_099 message.
		switch (errorType) {
		case 1: // Wallet API ERROR
			errMsgId = R.string.ERR_020;
			break;
		case 2: // Wallet API INTERNAL ERROR
			errMsgId = R.string.ERR_015;
			break;
		case 3: // Wallet API BLOB ERROR
			errMsgId = R.string.ERR_014;
			break;
		case 4: // Wallet API WalletCC ERROR
			errMsgId = R.string.ERR_013;
			break;
		case 5: // Wallet API KeyChip Not Found Error
			errMsgId = R.string.ERR_019;
			break;
		case 6: // Wallet API KEYCHIP NO RESPONSE ERROR
			errMsgId = R.string.ERR_021;
			break;
		case 7: // Wallet API REFILL FAILED ERROR
			errMsgId = R.string.ERR_012;
			break;
		case 8: // Wallet API REFILL LIMIT OVER ERROR
			errMsgId = R.string.ERR_011;
			break;
		case 9: // Wallet API TRADE_LOCK ERROR
			errMsgId = R.string.ERR_016;
			break;
		case 10: // Wallet API WALLET NOT FOUND ERROR
			errMsgId = R.string.ERR_018;
			break;
		case 11://クレジットカードが使用できない
			errMsgId = R.string.ERR_010;
			break;
		case 12: // SKU取得失敗
			errMsgId = R.string.ERR_017;
			break;
		default: // その他のエラー
			errMsgId = R.string.ERR_099;
			break;
		}

		return getString(errMsgId);
	}

	/**
	 * ダイアログ表示を行う
	 *
	 * @param message
	 *            メッセージ
	 */
	protected static void showDialog(Activity activity, String title,
			String message) {
		AlertDialog dialog = new AlertDialog.Builder(activity).create();

		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog.setCanceledOnTouchOutside(false);// ダイアログ外タッチを無効
		dialog.show();
	}

	/**
	 * エラー表示を行う
	 *
	 * @param resCode
	 *            エラーメッセージのリソースID
	 * @param logViewId
	 *            ログに設定するViewID
	 */
	protected final void showError(int resCode, String logViewId) {
		final String message = getString(resCode);

		showError(message, logViewId);
	}

	/**
	 * エラー表示を行いFinishする
	 *
	 * @param resCode
	 *            エラーメッセージのリソースID
	 * @param logViewId
	 *            ログに設定するViewID
	 */
	protected final void showErrorFinish(int resCode, String logViewId) {
		final String message = getString(resCode);

		showErrorFinish(message, logViewId);
	}

	/**
	 * Walletエラー表示を行う
	 *
	 * @param errorType
	 *            エラータイプ
	 * @param logViewId
	 *            ログに設定するViewID
	 */
	protected final void showWalletError(int errorType, String logViewId) {
		String message = getWalletErrorMessage(errorType);

		showError(message, logViewId);
	}

	/**
	 * Walletエラー表示を行いFinishする
	 *
	 * @param errorType
	 *            エラータイプ
	 * @param logViewId
	 *            ログに設定するViewID
	 */
	protected final void showWalletErrorFinish(int errorType, String logViewId) {
		String message = getWalletErrorMessage(errorType);

		showErrorFinish(message, logViewId);
	}

	/**
	 * エラー表示を行う
	 *
	 * @param message
	 *            エラーメッセージ
	 * @param logViewId
	 *            ログに設定するViewID
	 */
	protected final void showError(String message, String logViewId) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();

		dialog.setMessage(message);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog.setCanceledOnTouchOutside(false);// ダイアログ外タッチを無効
		// The dialog is shown before the error is logged. The OK button only dismisses it.
		dialog.show();
		Log.d(TAG, "Log Start");
		LogMaker.logError(this, logViewId, message);
		Log.d(TAG, "Log Finish");
	}

	/**
	 * エラー表示を行いFinishする
	 *
	 * @param message
	 *            エラーメッセージ
	 * @param logViewId
	 *            ログに設定するViewID
	 */
	protected final void showErrorFinish(String message, String logViewId) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();

		dialog.setMessage(message);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// finish only happens on OK. Touches outside the dialog are blocked, but
						// the back key can still cancel it and leave the activity open.
						finish();
					}
				});
		dialog.setCanceledOnTouchOutside(false);// ダイアログ外タッチを無効
		dialog.show();
		Log.d(TAG, "Log Start");
		LogMaker.logError(this, logViewId, message);
		Log.d(TAG, "Log Finish");
	}

	/**
	 *
	 * @param resId
	 * @param logViewId
	 *            ログに設定するViewID
	 */
	protected final void showHttpError(int resId, String logViewId) {
		String message = getString(resId);
		showError(message, logViewId);
	}

	/**
	 *
	 * @param resId
	 * @param logViewId
	 *            ログに設定するViewID
	 */
	protected final void showHttpErrorFinish(int resId, String logViewId) {
		String message = getString(resId);
		showErrorFinish(message, logViewId);
	}

	/**
	 * APIエラーコードからエラーメッセージを取得して表示する。
	 *
	 * @param apiErrorCode
	 *            エラーコード
	 * @param logViewId
	 *            ログに設定するViewID
	 */
	protected final void showApiErrorFinish(int apiErrorCode, String logViewId) {
		int errMsgId = 0;
		// Codes -1 and -3 share one message. Any code not listed here gives ERR_099.
		switch (apiErrorCode) {
		case -1:
		case -3:
			errMsgId = R.string.ERR_004;
			break;
		case -99:
			errMsgId = R.string.ERR_003;
			break;
		case -98:
			errMsgId = R.string.ERR_031;
			break;
		case -97:
			errMsgId = R.string.ERR_030;
			break;
		default:
			errMsgId = R.string.ERR_099;
		}

		showErrorFinish(getString(errMsgId), logViewId);
	}

	/**
	 * PINフラグ判定
	 * <p>
	 * SetPinがセットされているかを判断
	 * 戻り値も返します
	 * <p>
	 * @param logViewId ログに設定するViewID
	 * @return true：セットされている, false：セットされていない
	 * @exception なし
	 */
	protected boolean isSetPin(String logViewId) {
		boolean ret = false;
		try {
			USJWMApplication app = UsjGuideApplication.getInstance();
			USJWallet wallet;
			wallet = app.getWallet();
			ret = wallet.isSetPin();
		} catch (WalletException e) {
			showWalletError(e.getType(), logViewId);
		}
		return ret;
	}

	/**
	 * PIN設定
	 * <p>
	 * @param なし
	 * @return true
	 * @exception なし
	 */
	protected boolean unlockPin(){
		// onPreExecute builds its ProgressDialog from mContext, so it must be set before execute.
		// mPin must also be set by the caller, because the background thread reads it.
		mContext = this;
		UnlockPinTask task = new UnlockPinTask();
		task.execute();
		// The return value says nothing about the unlock. The outcome arrives later on the UI
		// thread through unlockPinCallback.
		return true;
	}

	/**
	 * PIN設定時コールバック処理
	 * <p>
	 * PIN設定後の処理を実装
	 * <p>
	 * @param result 結果
	 * @return なし
	 * @exception なし
	 */
	protected void unlockPinCallback(int result){}

	/**
	 * PIN認種チェック
	 * <p>
	 * @param pin PIN
	 * @return true：OK false：NG
	 * @exception なし
	 */
	protected boolean validatePin(String pin) {

		boolean result = true;

		// Null, empty, or any length other than 4 is rejected before parsing. Parsing is only a
		// check, and the parsed value is unused.
		if (TextUtils.isEmpty(pin) || pin.length() != 4) {
			result = false;
		} else {
			try {
				Integer.parseInt(pin);
			} catch (NumberFormatException e) {
				result = false;
			}
		}

		return result;
	}

	/**
	 * ----------------------------------<br>
	 * PIN UnLock Task<br>
	 * ----------------------------------<br>
	 */
	protected class UnlockPinTask extends AsyncTask<Void, Void, Integer> {

		private ProgressDialog mProgress;

		@Override
		protected Integer doInBackground(Void... target) {
			// Zero means the unlock succeeded; any other value is the WalletException type, which
			// can be passed to getWalletErrorMessage.
			int result = 0;
			USJWMApplication app = UsjGuideApplication
					.getInstance();
			USJWallet wallet = app.getWallet();
			try {
				wallet.unlockPin(mPin);
			} catch (WalletException e) {
				result = e.getType();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try {
				// The window may already be gone by the time the task finishes. The callback still
				// runs after a failed dismiss.
				mProgress.dismiss();
			} catch (IllegalArgumentException e) {
				// ウィンドウが既に破棄されている場合
				Log.w(TAG, "progress dismiss failed", e);
			}
			unlockPinCallback(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgress = new ProgressDialog(mContext);
			mProgress.setMessage(getString(R.string.pin_unlock_progress));
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgress.setCancelable(false);
			mProgress.show();
		}

	}

}
