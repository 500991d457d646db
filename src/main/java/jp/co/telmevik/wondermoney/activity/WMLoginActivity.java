/*
 * Logs the wallet in on a background AsyncTask and routes to the next screen by the outcome; it
 * sets no layout of its own. onCreate reads the stored "CUId" value and ends with an error if it
 * is missing, otherwise it starts LoginTask. The task logs in unless it can be skipped, loads the
 * sync status through a SyncManager, and returns 0 or the WalletException type. onPostExecute then
 * opens the top page, the agreement screen or a wallet error.
 */
package jp.co.telmevik.wondermoney.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.zenlabex.iems.wallet.WalletException;
import com.zenlabex.iems.wallet.usj.USJWallet;

import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.wondermoney.USJWMApplication;
import jp.co.telmevik.wondermoney.util.SharedData;
import jp.co.telmevik.wondermoney.util.SyncManager;

public class WMLoginActivity extends BaseActivity{

	private static final String TAG = "WMLoginActivity";

	public static void actionShow(Context context) {
		Intent intent = new Intent(context, WMLoginActivity.class);
		context.startActivity(intent);
	}

	private String clubUsjId;
	LoginTask mAsync;
	private ProgressDialog mProgress;
	SyncManager mSyncManager;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		// Usj-IDを取得
		clubUsjId = SharedData.getString(this, "CUId");
		// A null or empty ID ends the screen before any task starts.
		if (clubUsjId == null || "".equals(clubUsjId)) {
			showErrorFinish(R.string.ERR_099, "UI23");
			return;
		}
		login();
	}
	
	private void login() {

		this.mAsync = new LoginTask();
		this.mAsync.execute();
	}

	private class LoginTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog is kept in a field so onPostExecute can dismiss it.
			mProgress = new ProgressDialog(WMLoginActivity.this);
			mProgress.setMessage(getString(R.string.login_wm));
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgress.setCancelable(false);
			mProgress.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {

			// 0 means success; any WalletException replaces it with the exception's type.
			int result = 0;

			USJWMApplication myApplication = UsjGuideApplication.getInstance();
			USJWallet mWallet = myApplication.getWallet();

			try {

				// 既にログインされてれば再度ログインを行わない
				int backGroundProcess = SharedData.getInt(mContext, "WMOsaifuStatusProcess");
				
				// Login is skipped only when the wallet is already logged in and the stored status
				// is non-zero; for example, isLogin() true with status 0 still logs in again.
				if (!(mWallet.isLogin() && backGroundProcess != 0)) {
					mWallet.login(clubUsjId);
				} else {
					Log.d(TAG, "[doInBackground()] Login Skip");
				}
				
				// Created after login inside the same try, so a failed login leaves mSyncManager
				// unset; onPostExecute reads it only when the result is 0.
				mSyncManager = new SyncManager(mContext, mWallet);
				mSyncManager.loadSyncStatus();

			} catch (WalletException e) {
				e.printStackTrace();
				result = e.getType();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			if (mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
			}

			if (result.intValue() == 0) {

				// お財布機能が設定されている
				SharedData.setBoolean(WMLoginActivity.this, "WMUseRegist", true);

				// A sync error code of 0 passes the three sync flags; any other code uses the
				// overload that takes the exception type and that code.
				int syncStatus =  mSyncManager.getErrorCode();
				if(syncStatus == 0){
					//会員証画面へ遷移
					showWMToppageActivity(mSyncManager.getOsaifuSyncStatus(), mSyncManager.getAppletUpdateStatus(), mSyncManager.getKeyUpdateStatus());
				}else{
					showWMToppageActivity(mSyncManager.getExceptionType(), syncStatus);
				}
				// 終了
				finish();
			} else if (result.intValue() == 11) {

				// お財布機能未設定
				// WMAgreementActivityへ遷移
				showWMAgreementActivity();
				// Finishing keeps the back key from returning to this screen.
				finish();
			} else {
				// 終了
				showWalletErrorFinish(result, "UI23");
			}
		}
	}
}
