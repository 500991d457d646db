/*
 * Runs the member login screen. On creation it reads the stored member id and password. If both
 * are present it checks them against the member-info API; if either is missing it shows the login
 * form. Submitting the form validates the input and posts it to the auth API. On success either
 * path stores the id, password and login flag in SharedData; on failure it clears them.
 * gotoLoginAfter then picks the next screen from the launch intent's flags and the static
 * nextActivity that the actionShow* starters set.
 */
package jp.co.telmevik.wondermoney.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import jp.co.elviro.rtoaster.api.Rtoaster;
import jp.co.telmevik.common.utils.UserCodeGetter;
import jp.co.telmevik.guideapp.Constants;
import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.wondermoney.USJWMApplication;
import jp.co.telmevik.wondermoney.io.GetMemberInfo;
import jp.co.telmevik.wondermoney.io.HttpConnectionHandler;
import jp.co.telmevik.wondermoney.io.MemberAuth;
import jp.co.telmevik.wondermoney.timer.PinLockTimer;
import jp.co.telmevik.wondermoney.util.DataCheck;
import jp.co.telmevik.wondermoney.util.SharedData;

public class CULoginActivity extends BaseActivity  implements View.OnClickListener {

	private static final String TAG = "CULoginActivity";

	private static final String INTENT_DATA_NEXT_ACTIVITY_FLG = "NEXT_ACTIVITY_FLG";
	private static final String INTENT_DATA_FOR_RESULT_FLG = "FOR_RESULT_FLG";
	private static final String INTENT_DATA_AUTH_ERROR_FLG = "AUTH_ERROR_FLG";
	private Activity mActivity = null;
	/**
	 * Static, so it is shared by every instance. The actionShow variants set it right after
	 * startActivity, and gotoLoginAfter reads it and clears it after starting that class.
	 */
	private static Class nextActivity = null;
	private ImageView btnBack;
	private ImageView btnLogin;
	private ImageView btnForgetPwd;
	private ImageView btnRegist;
	/**
	 * Holds the parsed STATUS_CODE of the last auth response; the initial -999 is replaced on
	 * every completed auth call.
	 */
	private int mAuthStatus = -999;
	/**
	 * The typed login id, sent as the EMAIL parameter of the auth call.
	 */
	private String mCuLoginEMail = null;
	/**
	 * The stored member id loaded by checkLogin; only authCheck sends it.
	 */
	private String mClubUsjId = null;
	/**
	 * Shared by both paths: checkLogin loads the stored password here, and a valid form submission
	 * overwrites it with the typed one before authCUMember sends and stores it.
	 */
	private String mClubUsjPwd = null;

	private TextView tvCUId;
	private TextView tvCUPwd;

	private ProgressDialog mProgress;
	private LinearLayout loginLL;
	
	/**
	 * Sets no next activity and no result flag, so a successful login ends in the
	 * showCULogoutActivity branch of gotoLoginAfter.
	 */
	public static void actionShow(Context context) {
		Intent intent = new Intent(context, CULoginActivity.class);
		intent.putExtra(INTENT_DATA_NEXT_ACTIVITY_FLG, false);
		context.startActivity(intent);
		nextActivity = null;
	}

	public static void actionShow(Context context, Class nxAct) {
		Intent intent = new Intent(context, CULoginActivity.class);
		intent.putExtra(INTENT_DATA_NEXT_ACTIVITY_FLG, true);
		context.startActivity(intent);
		nextActivity = nxAct;
	}

	/**
	 * Sets the next-activity flag but leaves nextActivity null, so gotoLoginAfter skips its first
	 * branch and returns RESULT_OK with LOGIN_OK to the fragment.
	 */
	public static void actionShowForResults(Context context, Fragment fr, int requestCd ) {
		Intent intent = new Intent(context, CULoginActivity.class);
		intent.putExtra(INTENT_DATA_NEXT_ACTIVITY_FLG, true);
		intent.putExtra(INTENT_DATA_FOR_RESULT_FLG, true);
		fr.startActivityForResult(intent, requestCd);
		nextActivity = null;
	}

	/**
	 * Same routing as the two-argument actionShow, plus a flag that makes onCreate show ERR_004 at
	 * once.
	 */
	public static void actionShowAuthError(Context context, Class nxAct) {
		Intent intent = new Intent(context, CULoginActivity.class);
		intent.putExtra(INTENT_DATA_NEXT_ACTIVITY_FLG, true);
		intent.putExtra(INTENT_DATA_AUTH_ERROR_FLG, true);
		context.startActivity(intent);
		nextActivity = nxAct;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mActivity = this;
		setContentView(R.layout.cu_login);

		loginLL = (LinearLayout)findViewById(R.id.culogin_ll);
		// Kept hidden so a stored-credential check can pass without the form ever appearing;
		// checkLogin or a failed check makes it visible.
		loginLL.setVisibility(View.INVISIBLE);
		PinLockTimer pinLokTimer = PinLockTimer.getInstance();
		pinLokTimer.stopTimer();

		// -------------------------------------------------------------
		// USER Login Check
		// -------------------------------------------------------------
		checkLogin();

		btnBack = (ImageView) findViewById(R.id.imgbtn_back);
		btnBack.setOnClickListener(this);

		btnLogin = (ImageView) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);

		btnForgetPwd = (ImageView) findViewById(R.id.btn_forgetpwd);
		btnForgetPwd.setOnClickListener(this);

		btnRegist = (ImageView) findViewById(R.id.btn_regist);
		btnRegist.setOnClickListener(this);

		tvCUId = (TextView)findViewById(R.id.txt_loginid);
		tvCUPwd = (TextView)findViewById(R.id.txt_passwd);

		// ---------------------------------------------------
		// Information Message Area
		// ---------------------------------------------------
		TextView tvMsgArea = (TextView)findViewById(R.id.lbl_pinlock_msg);

		// When a next screen is requested, the form and the explanatory message are shown at once,
		// even if checkLogin has started a check with stored credentials.
		if (getIntent().getBooleanExtra(INTENT_DATA_NEXT_ACTIVITY_FLG, false)) {
			if(loginLL != null && !loginLL.isShown()){
				loginLL.setVisibility(View.VISIBLE);
			}
			tvMsgArea.setText(R.string.msg_pinlock_exceptmenu);
			tvMsgArea.setVisibility(View.VISIBLE);
		}

		if (getIntent().getBooleanExtra(INTENT_DATA_AUTH_ERROR_FLG, false)) {
			showError(getString(R.string.ERR_004), "UI21");
		}	

		// ----------------------------------------------------------------
		// Keyboard Done Event Process
		// ----------------------------------------------------------------
		tvCUPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Hides the keyboard on the IME Done action (no key event) or on an Enter key
				// event; returning true consumes every editor action, not only these two.
				if ((event == null && actionId == EditorInfo.IME_ACTION_DONE)
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// --------------------------------------------------
					// Done, Keyboard Hide
					// --------------------------------------------------
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return true;
			}
		});

		// ---------------------------------------------------
		// Send Log
		// ---------------------------------------------------
		Log.d(TAG, "Log Start");
		USJWMApplication app = UsjGuideApplication.getInstance();
		app.getLogMaker().logInfo("6", "UI21", "EV006");
		Log.d(TAG, "Log Finish");

	}

	@Override
	protected void onGoBackground() {

		// The screen id is set before calling super so the base class's background handling sees
		// this screen.
		setViewId("UI21");

		super.onGoBackground();
	}

	@Override
	protected void onRestartFromBackground() {

		setViewId("UI21");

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
		
		} else if (view == btnLogin) {
			// -------------------------------------------
			// User Input Check
			// -------------------------------------------
			String inputCUIDStr = tvCUId.getText().toString();
			String inputCUPWDStr = tvCUPwd.getText().toString();

			// Checks run in order and only the first failure shows a dialog: empty id, empty
			// password, id not passing isHankaku, password not passing isHankaku. For example, id
			// "abc" with an empty password gives ERR_100 with the password label.
			if (TextUtils.isEmpty(inputCUIDStr)) {
				String itemStr = getString(R.string.str_login_id);
				showDialog(this, "", getString(R.string.ERR_100, itemStr));

			} else if (TextUtils.isEmpty(inputCUPWDStr)) {
				String itemStr = getString(R.string.str_passwd);
				showDialog(this, "", getString(R.string.ERR_100, itemStr));

			} else if (!DataCheck.isHankaku(inputCUIDStr)) {
				String itemStr = getString(R.string.str_login_id);
				showDialog(this, "", getString(R.string.ERR_103, itemStr));

			} else if (!DataCheck.isHankaku(inputCUPWDStr)) {
				String itemStr = getString(R.string.str_passwd);
				showDialog(this, "", getString(R.string.ERR_103, itemStr));

			} else {
				// Only input that passes every check reaches authentication.
				mCuLoginEMail = inputCUIDStr;
				mClubUsjPwd = inputCUPWDStr;

				//----------------------------------------------
				// Authentication
				//----------------------------------------------
				authCUMember();
			}

		} else if (view == btnForgetPwd) {

			// The forgot-password and registration buttons open a page built from a domain string
			// and a path string in an external viewer, then log an event.
			String urlString = mContext.getString(R.string.web_domain)
					+ mContext.getString(R.string.web_uri_forgetpwd);

			Uri uri = Uri.parse(urlString);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);

			// ---------------------------------------------
			// Send Log
			// ---------------------------------------------
			Log.d(TAG, "Log Start");
			USJWMApplication app = UsjGuideApplication.getInstance();
			app.getLogMaker().logInfo("7", "UI21", "EV013");
			Log.d(TAG, "Log Finish");

		} else if (view == btnRegist) {

			String urlString = mContext.getString(R.string.web_domain_regist)
					+ mContext.getString(R.string.web_uri_regist);

			Uri uri = Uri.parse(urlString);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);

			// ---------------------------------------------
			// Send Log
			// ---------------------------------------------
			Log.d(TAG, "Log Start");
			USJWMApplication app = UsjGuideApplication.getInstance();
			app.getLogMaker().logInfo("7", "UI21", "EV014");
			Log.d(TAG, "Log Finish");

		}
	}

	/**
	 * Login Check
	 * 
	 * Re-authenticates with the stored credentials, otherwise shows the login form
	 * 
	 */
	private void checkLogin() {

		mClubUsjId = SharedData.getString(this, "CUId");
		mClubUsjPwd = SharedData.getString(this, "CUPwd");

		// Null and empty count the same; if either value is missing, no network call is made and
		// the form is shown.
		if ((mClubUsjId == null || "".equals(mClubUsjId)) || (mClubUsjPwd == null || "".equals(mClubUsjPwd))) {
			//----------------------------------------
			// Show Login Form
			//----------------------------------------
			if(loginLL != null){
				loginLL.setVisibility(View.VISIBLE);
			}
			return;
		}

		authCheck();
	}

	/**
	 * Authentication Login
	 */
	private void authCUMember() {
		// A local dialog captured by both callbacks, unlike authCheck, which keeps its dialog in
		// mProgress.
		final ProgressDialog progress = new ProgressDialog(this);

		progress.setMessage(getString(R.string.connect_progress));
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setCancelable(false);
		progress.show();

		String urlString = mContext.getString(R.string.api_domain)
				+ mContext.getString(R.string.api_uri_auth);

		MemberAuth memAuth = new MemberAuth(urlString, 1, 1, null);
		// ---------------------------------------------------------------
		// Basic-Authentication Settings
		// ---------------------------------------------------------------
		memAuth.setAvailableBASICAuth(getString(R.string.api_basicauth_available));
		String basicAuthId = getString(R.string.api_basicauth_id);
		String basicAuthPwd = getString(R.string.api_basicauth_pwd);
		memAuth.setBASICAuthInfo(basicAuthId, basicAuthPwd);

		// ---------------------------------------------------------------
		// Data Set
		// ---------------------------------------------------------------
		memAuth.addPostParam("KEYWORD", getString(R.string.api_keyword_auth));
		memAuth.addPostParam("EMAIL", mCuLoginEMail);
		memAuth.addPostParam("PASSWD", mClubUsjPwd);

		// Stays disabled until a callback re-enables it, so a second tap cannot send another
		// request while one is pending.
		btnLogin.setClickable(false); // Connection Start, Button Disable

		// ------------------------------------------
		// API call
		// ------------------------------------------
		memAuth.setHandler(new HttpConnectionHandler() {

			public void onHttpCompleted(int requestcode,
					HashMap<String, Object> resultdata) {

				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}

				// A STATUS_CODE of 0 means success; any other value takes the error branch below.
				mAuthStatus = Integer.parseInt((String) resultdata.get("STATUS_CODE"));
				Log.d(TAG, "mAuthStatus : " + mAuthStatus);

				// Defaults to 1, and a failed parse keeps 1, so only a parsable "2" selects the
				// locked-account message.
				int detailCodeInt = 1;
				if(resultdata.get("DETAIL_CODE") != null){
					try{
						detailCodeInt = Integer.parseInt((String) resultdata.get("DETAIL_CODE"));
					}catch(Exception e){
					}
				}

				if (mAuthStatus != 0) {
					// --------------------------------------------------
					// If authentication not OK, Get resources ID
					// --------------------------------------------------
					int resId = 0;
					// Maps the status to a message: -1 gives ERR_004, or ERR_005 when the detail
					// is 2; -97 gives ERR_030; -98 gives ERR_031; anything else gives ERR_003. For
					// example, status "-1" with detail "2" gives ERR_005 plus the lock URL below.
					switch (mAuthStatus) {
						case -1:
							resId = R.string.ERR_004;
							if(detailCodeInt == 2){
								resId = R.string.ERR_005;
							}
							break;
						case -97:
							resId = R.string.ERR_030;
							break;
						case -98:
							resId = R.string.ERR_031;
							break;
						default:
							resId = R.string.ERR_003;
							break;
					}

					// -----------------------------------
					// Clear cid,pwd,login-flg
					// -----------------------------------
					SharedData.setString(mActivity, "CUId", "");
					SharedData.setString(mActivity, "CUPwd", "");
					SharedData.setBoolean(mActivity, "CUIsLogined", false);

					// ------------------------------------
					// Show Error (with lock URL if account is locked)
					// ------------------------------------
					if(mAuthStatus == -1 && detailCodeInt == 2){
						showError(resId, "UI21", Constants.CLOGIN_ACLOCK_URL);
					}else {
						showError(resId, "UI21");
					}
					btnLogin.setClickable(true);

				} else {
					// --------------------------
					// Auth-OK
					// --------------------------
					String cuId = (String)resultdata.get("CLUBUID");
					Log.d(TAG, "cuId : " + cuId);
					SharedData.setString(mActivity, "CUId", cuId);
					SharedData.setString(mActivity,"CULastId", cuId);
					SharedData.setString(mActivity, "CUPwd", mClubUsjPwd);
					SharedData.setBoolean(mActivity, "CUIsLogined", true);
					// The returned id is registered with both setMemberId helpers before moving
					// on.
					Rtoaster.setMemberId(cuId);
					UserCodeGetter.setMemberId(cuId);

					// gotoLoginAfter calls finish in every branch, so re-enabling the button
					// afterwards only matters while the activity is closing.
					gotoLoginAfter();
					btnLogin.setClickable(true); // Connection Finish

				}
			}

			// A connection failure is treated like a rejected login: the stored credentials and
			// the login flag are cleared.
			public void onHttpFailed(int requestcode, HashMap<String, Object> resultmap) {

				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}

				// -----------------------------------
				// Clear cid,pwd,login-flg
				// -----------------------------------
				SharedData.setString(mActivity, "CUId", "");
				SharedData.setString(mActivity, "CUPwd", "");
				SharedData.setBoolean(mActivity, "CUIsLogined", false);

				// ----------------------------------------
				// Show Error Message
				// ----------------------------------------
				showError(R.string.ERR_HTTP_CONNECT, "UI21");
				btnLogin.setClickable(true); // Connection Finish

			}
		});

		memAuth.execute();
	}

	/**
	 * Check Auth
	 * Get Member Info
	 * 
	 */
	private void authCheck() {
		// Kept in a field and set to null after dismissing, so each callback dismisses it at most
		// once.
		mProgress = new ProgressDialog(this);

		mProgress.setMessage(getString(R.string.connect_progress));
		mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgress.setCancelable(false);
		mProgress.show();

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
		memInfo.addPostParam("KEYWORD", getString(R.string.api_keyword_getmeminfo));
		// Sends the stored member id as CLUBUID, whereas the form path sends the typed id as
		// EMAIL.
		memInfo.addPostParam("CLUBUID", mClubUsjId);
		memInfo.addPostParam("PASSWD", mClubUsjPwd);

		// ------------------------------------------
		// API call
		// ------------------------------------------
		memInfo.setHandler(new HttpConnectionHandler() {
			public void onHttpCompleted(int requestcode, HashMap<String, Object> resultdata) {

				int authStatus = Integer.parseInt((String) resultdata.get("STATUS_CODE"));
				Log.d(TAG, "authStatus : " + authStatus);

				// Any non-zero status shows the form, clears the stored credentials and lets
				// showApiError choose the message from the status.
				if (authStatus != 0) {
					if(loginLL != null){
						loginLL.setVisibility(View.VISIBLE);
					}

					// ----------------------------------------------------
					// If Not OK, Clear UserId/Password & NOT-Login Status
					// ----------------------------------------------------
					SharedData.setString(mActivity, "CUId", "");
					SharedData.setString(mActivity, "CUPwd", "");
					SharedData.setBoolean(mActivity, "CUIsLogined", false);

					showApiError(authStatus, "UI21");

					if(mProgress != null && mProgress.isShowing()){
						mProgress.dismiss();
						mProgress = null;
					}
				} else {

					if(mProgress != null && mProgress.isShowing()){
						mProgress.dismiss();
						mProgress = null;
					}

					// On success the form stays hidden and the screen moves straight on.
					gotoLoginAfter();
				}
			}

			public void onHttpFailed(int requestcode, HashMap<String, Object> resultmap) {

				if(mProgress != null && mProgress.isShowing()){
					mProgress.dismiss();
					mProgress = null;
				}

				if(loginLL != null){
					loginLL.setVisibility(View.VISIBLE);
				}

				// ----------------------------------------------
				// CU Clear  LoginId & Password
				// ----------------------------------------------
				SharedData.setString(mActivity, "CUId", "");
				SharedData.setString(mActivity, "CUPwd", "");
				SharedData.setBoolean(mActivity, "CUIsLogined", false);

				// -------------------------------------
				// Show Error
				// -------------------------------------
				showError(R.string.ERR_HTTP_CONNECT, "UI21");
			}
		});

		memInfo.execute();
	}


	private void gotoLoginAfter() {
		// The first-login event is logged only while KEY_CU_LOGIN_ONCE is false; the flag is then
		// persisted, so later logins skip it.
		Boolean cuLoginOnce = SharedData.getBoolean(this, "KEY_CU_LOGIN_ONCE");
		if(!cuLoginOnce) {
			// ---------------------------------------------
			// Send Log
			// ---------------------------------------------
			USJWMApplication app = UsjGuideApplication.getInstance();
			app.getLogMaker().logInfo("7", "UI21", "EV024");
			SharedData.setBoolean(this, "KEY_CU_LOGIN_ONCE", true);
		}

		// ---------------------------------------------
		// Send Log
		// ---------------------------------------------
		USJWMApplication app = UsjGuideApplication.getInstance();
		app.getLogMaker().logInfo("7", "UI21", "EV032");

		// Routing priority: a requested next screen that is set; then a result-mode launch;
		// otherwise the logout screen. For example, actionShowAuthError(ctx, X) ends here by
		// starting X.
		if (getIntent().getBooleanExtra(
				INTENT_DATA_NEXT_ACTIVITY_FLG, false) && nextActivity != null && !nextActivity.equals("")) {

				Intent intent = new Intent(this, nextActivity);
				startActivity(intent);
				// Cleared so a later plain launch does not reuse the previous target.
				nextActivity = null;

			finish();

		} else if (getIntent().getBooleanExtra(
				INTENT_DATA_FOR_RESULT_FLG, false)) {
			//-------------------------------------------------------
			// Finish, Return Result To Caller
			//-------------------------------------------------------
			Intent data = new Intent();
			data.putExtra("LOGIN_OK", true);
			// The result intent also replaces this activity's intent, so later getIntent calls see
			// only LOGIN_OK.
			setIntent(data);
			setResult(RESULT_OK, data);
			finish();
		} else {
			// After a plain launch, a successful login leads to the logout screen, and
			// nextActivity is reset for the next launch.
			super.showCULogoutActivity();
			nextActivity = null;
			finish();

		}
	}

}
