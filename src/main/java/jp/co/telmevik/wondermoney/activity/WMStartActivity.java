/*
 * Decides where the Wonder Money flow begins. Without the stored terms-registration flag it shows
 * the official intro screen. Without a saved club ID and password it opens the login screen.
 * Otherwise it posts those credentials to the member-info API behind a spinner and routes on the
 * returned status code. Routing branches open another screen and finish this one.
 */
package jp.co.telmevik.wondermoney.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;

import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.wondermoney.io.GetMemberInfo;
import jp.co.telmevik.wondermoney.io.HttpConnectionHandler;
import jp.co.telmevik.wondermoney.util.SharedData;

public class WMStartActivity extends BaseActivity {
	private static final String TAG = "WMStartActivity";

	/**
	 * Filled from SharedData in startWonderMoney and sent as POST parameters by authCUMember.
	 */
	String mClubUsjId = null;
	String mClubUsjPwd = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		startWonderMoney();
	}

	private void startWonderMoney() {
		//WonderMoney利用規約登録済かチェック
		boolean registFlg = SharedData.getBoolean(this, "WMUseRegist");
		if (!registFlg) {
			//WonderMoney公式表示
			super.showWMWhatIsActivityFromOfficial();
			//画面を閉じる
			finish();
		} else {
			//USJidとUSJパスワードが保存されているかチェック
			mClubUsjId = SharedData.getString(this, "CUId");
			mClubUsjPwd = SharedData.getString(this, "CUPwd");
			// Null and empty both count as missing. The -1/-3 handler writes empty strings, so
			// after a rejected login the next start goes straight to the login screen.
			if (mClubUsjId == null || "".equals(mClubUsjId) || mClubUsjPwd == null || "".equals(mClubUsjPwd)) {
				//USJログイン画面へ遷移
				showCULoginActivity(WMLoginActivity.class);
				//画面を閉じる
				finish();
			} else {
				authCUMember();
			}
		}
	}

	private void authCUMember() {
		final ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.connect_progress));
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The spinner cannot be cancelled by the user, so it stays up until one of the two
		// callbacks dismisses it.
		progress.setCancelable(false);
		progress.show();

		String urlString = mContext.getString(R.string.api_domain) +
				mContext.getString(R.string.api_uri_getmeminfo);
		GetMemberInfo memInfo = new GetMemberInfo(urlString, 1, 1, null);
		memInfo.setAvailableBASICAuth(getString(R.string.api_basicauth_available));
		String basicAuthId = getString(R.string.api_basicauth_id);
		String basicAuthPwd = getString(R.string.api_basicauth_pwd);
		memInfo.setBASICAuthInfo(basicAuthId, basicAuthPwd);
		memInfo.addPostParam("KEYWORD", getString(R.string.api_keyword_getmeminfo));
		memInfo.addPostParam("CLUBUID", mClubUsjId);
		memInfo.addPostParam("PASSWD", mClubUsjPwd);
		memInfo.setHandler(new HttpConnectionHandler() {
			@Override
			public void onHttpCompleted(int operation,	HashMap<String, Object> resultMap) {
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}

				String strStatusCode = (String)resultMap.get("STATUS_CODE");
				// STATUS_CODE must hold numeric text; for example "-3" becomes -3 and takes the
				// credential-clearing branch.
				int authStatus = Integer.parseInt(strStatusCode);
				Log.d(TAG, "authStatus : " + authStatus);
				// 0 opens the Wonder Money login screen. -1 and -3 reset the stored login. Any
				// other code goes to the API error path with screen code "UI23".
				switch (authStatus) {
				case 0:
					showWMLoginActivity();
					//画面を閉じる
					finish();
					break;
				case -1:
				case -3:
					//値をクリアしてUSJログイン画面へ
					SharedData.setString(WMStartActivity.this.mContext, "CUId", "");
					SharedData.setString(WMStartActivity.this.mContext, "CUPwd", "");
					// Also clears the logged-in flag so the saved state matches the emptied
					// credentials.
					SharedData.setBoolean(WMStartActivity.this.mContext, "CUIsLogined", false);
					showCULoginActivityAuthError(WMLoginActivity.class);
					//画面を閉じる
					finish();
					break;
				default:
					showApiErrorFinish(authStatus, "UI23");
					break;
				}

				return;
			}

			@Override
			public void onHttpFailed(int operation,	HashMap<String, Object> resultMap) {
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				// Reached when the connection itself fails, so no status code is read here.
				showErrorFinish(R.string.ERR_HTTP_CONNECT, "UI23");
				return;
			}
		});
		// Only starts the request; the result arrives later through the handler set above.
		memInfo.execute();

	}
}
