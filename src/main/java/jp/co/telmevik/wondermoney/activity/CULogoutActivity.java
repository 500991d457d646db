/*
 * Runs the logged-in member's account screen, with back, modify and logout buttons. onCreate reads
 * the stored member id and password once. Modify sends them to the member-info API to get a
 * session id, then opens an auto-login web page that carries the session id and a URL-encoded
 * return address. Logout checks a background-process status in SharedData: it either refuses with
 * an error, or clears the stored credentials and login flag and switches to the login screen.
 */
package jp.co.telmevik.wondermoney.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.wondermoney.USJWMApplication;
import jp.co.telmevik.wondermoney.io.GetMemberInfo;
import jp.co.telmevik.wondermoney.io.HttpConnectionHandler;
import jp.co.telmevik.wondermoney.timer.PinLockTimer;
import jp.co.telmevik.wondermoney.util.SharedData;

public class CULogoutActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "CULogoutActivity";
	
	private ImageView btnBack;
	private ImageView btnLogout;
	private ImageView btnModify;
	private String mClubUsjId = null;
	private String mClubUsjPwd = null;

	public static void actionShow(Context context) {
		Intent intent = new Intent(context, CULogoutActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.cu_logout);
		mContext = this;
		
		// Read once here; callMemberModify sends these values, so changes to the stored
		// credentials after creation are not picked up.
		mClubUsjId = SharedData.getString(this, "CUId");
		mClubUsjPwd = SharedData.getString(this, "CUPwd");

		// Stops the pin-lock timer while this screen is shown, as the login screen also does.
		PinLockTimer pinLokTimer = PinLockTimer.getInstance();
		pinLokTimer.stopTimer();

        btnBack = (ImageView) findViewById(R.id.imgbtn_back);
        btnBack.setOnClickListener(this);
        
        btnModify = (ImageView) findViewById(R.id.btn_modify);
        btnModify.setOnClickListener(this);
        
        btnLogout = (ImageView) findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(this);
        
        // ---------------------------------------------
      	// Send Log
      	// ---------------------------------------------
      	Log.d(TAG, "Log Start");
      	USJWMApplication app = UsjGuideApplication.getInstance();
      	app.getLogMaker().logInfo("6", "UI22", "EV006");
      	Log.d(TAG, "Log Finish");

	}

	@Override
	protected void onGoBackground() {
	 
		// Sets this screen's id before the base class handles going to the background or coming
		// back.
		setViewId("UI22");
		
		super.onGoBackground();
	}
	
	@Override
	protected void onRestartFromBackground() {
	
		setViewId("UI22");
		
		super.onRestartFromBackground();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

	@Override
	public void onClick(View view) {

		if (view == btnBack) {
			finish();

		}else if (view == btnModify) {

			callMemberModify();

		} else if (view == btnLogout) {

			//---------------------------------------------------------
			// "Back-ground-Job" Status check, If NG, can't logout
			//---------------------------------------------------------
			int mbgStatus = 0;
			// Read as an int from SharedData; the switch below decides whether this value allows
			// logout.
			mbgStatus = SharedData.getInt(this, "WMOsaifuStatusProcess");

			boolean canLogout = false;
			int errResId = R.string.err_logout_setting_osaifu;
			// 0 allows logout; 1 to 4 block it with the wallet-setting error; any other value
			// removes the status and its time entry and then allows logout. For example, a stored
			// 7 is cleared and logout goes ahead.
			switch(mbgStatus) {
				case 0: //No background process, logout allowed
					canLogout = true;
					break;
				case 1:
				case 2:
				case 3:
				case 4: //Osaifu process in progress, logout not allowed
					errResId = R.string.err_logout_setting_osaifu;
					break;
				default: //Unknown status, clear it and allow logout
					SharedData.remove(this, "WMOsaifuStatusProcess");
					SharedData.setString(this, "WMOsaifuStatusProcessTime", null);
					canLogout = true;
					break;
			}

			if(canLogout) {
				//-------------------------------------------------------
				// LoginId, Password Clear
				//-------------------------------------------------------
				SharedData.setString(this, "CUId", "");
				SharedData.setString(this, "CUPwd", "");
				SharedData.setBoolean(this, "CUIsLogined", false);

				super.showCULoginActivity();
				finish();
			}else{
				//-------------------------------------------------------
				// Show Error
				//-------------------------------------------------------
				showError(errResId, "UI22");
			}
		}
	}

	/**
	 * Fetches a session id for the stored member and opens the member-modify web page through an
	 * auto-login URL. The progress dialog blocks input until either callback dismisses it.
	 */
	private void callMemberModify() {
		final ProgressDialog progress = new ProgressDialog(this);

		progress.setMessage(getString(R.string.connect_progress));
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setCancelable(false);
		progress.show();

		String urlString = mContext.getString(R.string.api_domain)
				+ mContext.getString(R.string.api_uri_getmeminfo);

		GetMemberInfo memInfo = new GetMemberInfo(urlString, 1, 1, null);

		// ---------------------------------------------------------------
		// Basic-Authentication Settings
		// ---------------------------------------------------------------
		memInfo.setAvailableBASICAuth(getString(R.string.api_basicauth_available));
		String basicAuthId = getString(R.string.api_basicauth_id);
		String basicAuthPwd = getString(R.string.api_basicauth_pwd);
		memInfo.setBASICAuthInfo(basicAuthId, basicAuthPwd);

		// ---------------------------------------------------------------
		// Data Set
		// ---------------------------------------------------------------
		memInfo.addPostParam("KEYWORD", getString(R.string.api_keyword_getsession));
		memInfo.addPostParam("CLUBUID", mClubUsjId);
		memInfo.addPostParam("PASSWD", mClubUsjPwd);

		// ------------------------------------------
		// API call
		// ------------------------------------------
		memInfo.setHandler(new HttpConnectionHandler() {
			public void onHttpCompleted(int requestcode, HashMap<String, Object> resultdata) {
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}

				String sessionId = (String) resultdata
						.get("MOSESSION");

				try {
					// The return URL is encoded as UTF-8 so it fits in a single query value. UTF-8
					// is a charset every Java platform must support, so the catch below is not
					// reached in practice.
					String encodeUrl = URLEncoder.encode(getString(R.string.api_domain)
							+ getString(R.string.api_uri_autologin_ok_modify2), "utf-8");

					// The final address is web_domain plus the auto-login path, followed by &MSID=
					// with the session id and &OKURL= with the encoded return URL.
					String urlString = mContext.getString(R.string.web_domain)
							+ mContext.getString(R.string.api_uri_autologin)
							+"&MSID="+sessionId
							+"&OKURL="+encodeUrl;
					Log.d(TAG, "OKURL : " + encodeUrl);
					Uri uri = Uri.parse(urlString);

					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);

					// ---------------------------------------------
					// Send Log
					// ---------------------------------------------
					Log.d(TAG, "Log Start");
					USJWMApplication app = UsjGuideApplication.getInstance();
					app.getLogMaker().logInfo("7", "UI22", "EV015");
					Log.d(TAG, "Log Finish");

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			// Unlike the login screen, a failure here only shows the connection error; the stored
			// credentials are left as they are.
			public void onHttpFailed(int requestcode, HashMap<String, Object> resultmap) {

				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}

				// ----------------------------------------
				// Show Error Message
				// ----------------------------------------
				showError(R.string.ERR_HTTP_CONNECT, "UI22");
			}
		});

		memInfo.execute();
	}

}
