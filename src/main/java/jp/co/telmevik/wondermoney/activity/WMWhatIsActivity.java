/*
 * Shows an explanatory web page in a WebView that answers HTTP basic-auth challenges with
 * credentials registered for the content host. When the confirm button is pressed, it checks the
 * saved member ID and password against a member-info API and then opens either a login screen or
 * the PIN screen. Two static launchers set an intent flag saying whether the screen came from the
 * top page. onCreate reads that flag to hide the confirm button, and onStart reads it to start the
 * pin-lock timer. While a member-info request is running, the confirm button is not clickable.
 */
package jp.co.telmevik.wondermoney.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.ImageView;

import java.util.HashMap;

import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.wondermoney.USJWMApplication;
import jp.co.telmevik.wondermoney.io.GetMemberInfo;
import jp.co.telmevik.wondermoney.io.HttpConnectionHandler;
import jp.co.telmevik.wondermoney.timer.PinLockTimer;
import jp.co.telmevik.wondermoney.util.NetworkCheck;
import jp.co.telmevik.wondermoney.util.SharedData;

public class WMWhatIsActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "WMWhatIsActivity";
	
	/**
	 * Intent extra key whose value is true when the screen is opened from the top page; when the
	 * extra is absent, it reads as false.
	 */
	private static final String WMTOPPAGE_FLOW = "WMTOPPAGE_FLOW";
	
	public static void actionShowFromOfficial(Context context) {
		Intent i = new Intent(context, WMWhatIsActivity.class);
		i.putExtra(WMTOPPAGE_FLOW, false);
		context.startActivity(i);
	}
	
	public static void actionShowFromWMToppage(Context context) {
		Intent i = new Intent(context, WMWhatIsActivity.class);
		i.putExtra(WMTOPPAGE_FLOW, true);
		context.startActivity(i);
	}	
	
	private ImageView btnBack;
	private ImageView btnConfirm;
	private WebView webView;
	
	/**
	 * Filled from shared preferences on each confirm tap, then posted to the API as CLUBUID and
	 * PASSWD.
	 */
	private String mClubUsjId = null; 
	private String mClubUsjPwd = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wm_what_is);
		mContext = this;	

		// When offline, only the error is shown: no listeners are set and no page is loaded.
		if (!NetworkCheck.isOnline(mContext)) {
			showError(R.string.ERR_001, "UI24");
			
		} else {
			btnBack = (ImageView) findViewById(R.id.imgbtn_back);
			btnBack.setOnClickListener(this);
			
			btnConfirm = (ImageView) findViewById(R.id.btn_confirm);
			btnConfirm.setOnClickListener(this);
			
			webView = (WebView) findViewById(R.id.web_what_is_wm);
			
			String host = getString(R.string.content_host);
			String realm = getString(R.string.content_realm);
			String username = getString(R.string.api_basicauth_id);
			String password = getString(R.string.api_basicauth_pwd);
	
			WebViewDatabase mydatabase = WebViewDatabase.getInstance(this);
	
			// Stored HTTP auth pairs are cleared before the content host's pair is registered, so
			// the lookup in onReceivedHttpAuthRequest finds only the pair set below for that host
			// and realm.
			mydatabase.clearHttpAuthUsernamePassword();
	
			webView.setHttpAuthUsernamePassword(host, realm, username, password);
	
			webView.setWebViewClient(new WebViewClient() {
				ProgressDialog progress = null;
	
				public void onLoadResource(WebView view, String url) {
				}
	
				public void onReceivedHttpAuthRequest(WebView view,
						HttpAuthHandler handler, String host, String realm) {
					// Strips a trailing port so the name matches the host the credentials were
					// stored under; for example, "host:8443" becomes "host", and a host with no
					// colon is used unchanged.
					int i = host.lastIndexOf(":");
					String hostStr;
					if (i != -1) {
						hostStr = host.substring(0, i);
					} else {
						hostStr = host;
					}
	
					Log.d(TAG, "hostStr : " + hostStr);
	
					String[] up = view.getHttpAuthUsernamePassword(hostStr, realm);
	
					Log.d(TAG, "up : " + up);
	
					if (up != null) {
						Log.d(TAG, "up : " + up.toString());
					}
	
					// Proceeds only when the lookup returns exactly a username and a password;
					// otherwise the challenge is cancelled and the protected page does not load.
					if (up != null && up.length == 2) {
						handler.proceed(up[0], up[1]);
					} else {
						Log.d("ERROR",
								"Could not find username/password for domain: "
										+ host + " with realm = " + realm);
						handler.cancel();
					}
				}
	
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
	
					// プログレス ON
					setProgressBarIndeterminateVisibility(true);
	
					// A redirect or a new navigation can start a page before the previous one
					// finishes, so any earlier dialog is dismissed first to keep a single spinner
					// on screen.
					if (progress != null) {
						if (progress.isShowing()) {
							progress.dismiss();
						}
					}
	
					progress = new ProgressDialog(WMWhatIsActivity.this);
					progress.setMessage(getString(R.string.connect_progress));
					progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					// The user cannot cancel the dialog, so only onPageFinished or the next
					// onPageStarted removes it.
					progress.setCancelable(false);
					progress.show();
	
				}
	
				public void onPageFinished(WebView view, String url) {
					// プログレス OFF
					setProgressBarIndeterminateVisibility(false);
	
					if (progress != null) {
						if (progress.isShowing()) {
							progress.dismiss();
						}
					}
				}
			});
	
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			//表示倍率を適用されるようにする設定
			webView.getSettings().setLoadWithOverviewMode(true);
			//横幅をユーザーの画面の横幅に合わせるサイズにする設定。
			webView.getSettings().setUseWideViewPort(true);
	
			Log.d(TAG, "host : " + host);
			Log.d(TAG, "realm : " + realm);
			Log.d(TAG, "username : " + username);
	
			// The page URL is the content domain resource followed by the what-is path resource.
			String urlString = mContext.getString(R.string.content_domain) +
								mContext.getString(R.string.api_uri_whatwm);
	
			webView.loadUrl(urlString);
			
			// The button is hidden for the top-page flow, so the confirm branch in onClick is
			// reachable only when the flag is false.
			if (getIntent().getBooleanExtra(WMTOPPAGE_FLOW, false)) {
				btnConfirm.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "Log Start");
		USJWMApplication app = UsjGuideApplication.getInstance();
		// Records the screen-view event on every resume, including returns from other screens.
		app.getLogMaker().logInfo("6", "UI24", "EV006");
		Log.d(TAG, "Log Finish");
	}

	@Override
	protected void onStart() {
		UsjGuideApplication app = UsjGuideApplication.getInstance();
		// フォアグラウンドⅠ
		if (!app.isBackground()) {
			if (getIntent().getBooleanExtra(WMTOPPAGE_FLOW, false)) {
		        PinLockTimer pinLockTimer = PinLockTimer.getInstance();
		        pinLockTimer.setPinLockStatus(super.isSetPin("UI24"));
		        pinLockTimer.setContext(mContext);
		        pinLockTimer.setTimer();
			}
		}
		super.onStart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the menu has no items.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == btnConfirm) {
			// "wonderMoney"ログイン
			// SharedPreference ID & パスワードを取得
			mClubUsjId = SharedData.getString(this, "CUId");
			mClubUsjPwd = SharedData.getString(this, "CUPwd");

			// If either stored value is null or empty, the API is skipped and the app goes
			// straight to the login screen.
			if ((mClubUsjId == null) || ("".equals(mClubUsjId)) ||
				(mClubUsjPwd == null) || ("".equals(mClubUsjPwd))) {
				showCULoginActivity(WMLoginActivity.class);
				finish();
			} else {
				authCUMember();
			}
		}	
	}
	
	//---------------------------------------------------------------------------------------------
	//  API export
	//---------------------------------------------------------------------------------------------
	/**
	 * APIのGetMemberInfoを実行し、会員認証を行う。
	 */
	private void authCUMember() {
		
		final ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.connect_progress));
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setCancelable(false);
		progress.show();
		
		String urlString = mContext.getString(R.string.api_domain) + mContext.getString(R.string.api_uri_getmeminfo);
		GetMemberInfo memInfo = new GetMemberInfo(urlString, 1, 1, null);
		memInfo.setAvailableBASICAuth(this.getString(R.string.api_basicauth_available));
		String basicAuthId  = getString(R.string.api_basicauth_id);
		String basicAuthPwd = getString(R.string.api_basicauth_pwd);
		memInfo.setBASICAuthInfo(basicAuthId, basicAuthPwd);
		memInfo.addPostParam("KEYWORD",		
    			this.getString(R.string.api_keyword_getmeminfo));
		memInfo.addPostParam("CLUBUID", mClubUsjId);
		memInfo.addPostParam("PASSWD", mClubUsjPwd);
		
		// The button stays unclickable until one of the callbacks below re-enables it, which
		// prevents duplicate requests from repeated taps.
		btnConfirm.setClickable(false);

		memInfo.setHandler(new HttpConnectionHandler() {
			
			@Override 
			public void onHttpCompleted(int response, HashMap<String, Object> resultMap) {
				
				if (progress != null) {
					if (progress.isShowing()) {
						progress.dismiss();
					}
				}
				// STATUS_CODE arrives as a string. A value of 0 means authenticated. The values -1
				// and -3 clear the stored ID, password and login flag and send the user to login.
				// Any other non-zero code, -99 included, shows an API error and lets the user
				// retry.
				int authStatus = Integer.parseInt((String)resultMap.get("STATUS_CODE"));
				
				Log.d(TAG, "authStatus : " + authStatus);

				if(authStatus != 0){
					switch(authStatus) {
					// ERROR_CUP_005:CLUBUSJ認証エラー
					case -1:
					// ERROR_CUP_007:該当IDなし
					case -3:
						SharedData.setString(mContext, "CUId", "");
						SharedData.setString(mContext, "CUPwd", "");
						SharedData.setBoolean(mContext, "CUIsLogined", false);

						// ログイン画面へ遷移
						showCULoginActivityAuthError(WMLoginActivity.class);
						finish();
						break;
					case -99:
					default:
						showApiError(authStatus, "UI24");
						btnConfirm.setClickable(true);
						break;
					}
				}else{
					// PIN認証画面
					showWMLoginActivity();
					// finish is called before the button is re-enabled; the button change only
					// matters if the activity is still shown.
					finish();
					btnConfirm.setClickable(true);
				}
			}

			@Override 
			public void onHttpFailed(int response, HashMap<String, Object> resultMap) {
				if (progress != null) {
					if (progress.isShowing()) {
						progress.dismiss();
					}
				}
				// A connection failure leaves the stored credentials untouched and re-enables the
				// button, so the same credentials can be resent.
				showError(R.string.ERR_HTTP_CONNECT, "UI24");
				btnConfirm.setClickable(true);
			}
		});
		memInfo.execute();
	}

	@Override
	protected void onGoBackground() {
		// Registers this screen's ID before the base class handles the move to the background.
		this.setViewId("UI24");
		super.onGoBackground();
	}

	@Override
	protected void onRestartFromBackground() {
		// The same screen ID is registered again before the base class handles the return from the
		// background.
		this.setViewId("UI24");
		super.onRestartFromBackground();
	}
}
