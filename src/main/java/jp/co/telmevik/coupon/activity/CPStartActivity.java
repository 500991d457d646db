/*
 * Decides where the coupon feature opens. On create it reads a saved id and password from
 * SharedData. If both are present it posts them to the member-info API behind a spinner; otherwise
 * it opens the login screen with the coupon menu as its target and finishes. The HTTP handler
 * sends status 0 to the menu; -1 or -3 clears the stored account and reopens login; any other
 * status or a connection failure ends with an error tagged "UI33".
 */
package jp.co.telmevik.coupon.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;

import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.wondermoney.activity.CULoginActivity;
import jp.co.telmevik.wondermoney.io.GetMemberInfo;
import jp.co.telmevik.wondermoney.io.HttpConnectionHandler;
import jp.co.telmevik.wondermoney.util.SharedData;

public class CPStartActivity extends CPBaseActivity {

	private static final String TAG = "CPStartActivity";

	protected Context mContext = null;

	String mClubUsjId = null;

	String mClubUsjPwd = null;

	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		mContext = this;
		
		startCoupon();
		

	}

	private void startCoupon() {
		// 保存済みアカウントの取得

		mClubUsjId = SharedData.getString(this, "CUId");
		mClubUsjPwd = SharedData.getString(this, "CUPwd");
		
		// Both values must be non-null and non-empty, so a saved id with an empty password still
		// goes to the login screen.
		if (mClubUsjId != null && !"".equals(mClubUsjId) && mClubUsjPwd != null && !"".equals(mClubUsjPwd)) {

			// 会員認証
			authCUMember();

		} else {
			// COUPONログイン画面起動
			CULoginActivity.actionShow(this, CPMenuActivity.class);
			// Finishing removes this activity from the back stack, so leaving the login screen
			// does not come back here.
			finish();
		}
	}
	
	private void authCUMember() {
		
		// プログレスダイアログ
		final ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.connect_progress));
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The dialog cannot be cancelled by the user; only the two handler callbacks dismiss it.
		progress.setCancelable(false);
		progress.show();
		
		// 送信先URL構築
		String urlString = mContext.getString(R.string.api_domain) + mContext.getString(R.string.api_uri_getmeminfo);
		
		int timeout = 1;
		int retry = 1;
		
		// Timeout and retry are both passed as 1; the null fourth argument is left as it stands.
		GetMemberInfo memInfo = new GetMemberInfo(urlString, timeout, retry, null);
		// Basic認証設定
		memInfo.setAvailableBASICAuth(getString(R.string.api_basicauth_available));
		String basicAuthId = getString(R.string.api_basicauth_id);
		String basicAuthPwd = getString(R.string.api_basicauth_pwd);
		memInfo.setBASICAuthInfo(basicAuthId, basicAuthPwd);
		// POSTパラメータ設定
		memInfo.addPostParam("KEYWORD", getString(R.string.api_keyword_getmeminfo));
		memInfo.addPostParam("CLUBUID", mClubUsjId);
		memInfo.addPostParam("PASSWD", mClubUsjPwd);
		// イベントリスナー
		memInfo.setHandler(new HttpConnectionHandler() {
			public void onHttpCompleted(int response, HashMap<String, Object> resultMap) {
				
				// ステータスコード取得
				int authStatus = Integer.parseInt((String) resultMap.get("STATUS_CODE"));
				Log.d(TAG, "authStatus : " + authStatus);
				
				// プログレスの消去
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				
				// 会員認証の成功判定
				if (authStatus == 0) {
					
					// メニューに遷移
					Intent cuIntent = new Intent(mContext, CPMenuActivity.class);
		        	mContext.startActivity(cuIntent);
		        	
		        	// 画面終了
		        	finish();
		        	
				} else {
					
					// エラーコード判定
					switch (authStatus) {
						case -1 :
						case -3 :
					
							// 会員情報削除
							SharedData.setString(mContext, "CUId", "");
							SharedData.setString(mContext, "CUPwd", "");
							SharedData.setBoolean(mContext, "CUIsLogined", false);
							
						
				        	// ログイン画面に遷移
							CULoginActivity.actionShow(mContext, CPMenuActivity.class);
				        	
				        	// 画面終了
				        	finish();
				        	
				        	break;
				        	
						// Any other nonzero status, for example -2, shows the API error and
						// finishes.
						default :
							// エラー表示して終了
							showApiErrorFinish(authStatus, "UI33");
							
							break;

					}
					
				}
			}
			
			public void onHttpFailed(int response, HashMap<String, Object> resultMap) {
				// プログレスの消去
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				
				
				// HTTP接続失敗のエラーを表示して終了
				showErrorFinish(R.string.ERR_HTTP_CONNECT, "UI33");
			}
		});
		// execute only starts the request; dismissal and navigation happen in the handler
		// callbacks.
		memInfo.execute();
	}


}
