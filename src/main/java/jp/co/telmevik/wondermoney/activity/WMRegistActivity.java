/*
 * Registration screen where a member logged in with stored credentials sets a fixed-length
 * password and picks the email address for notices, then registers with the wallet. reDraw checks
 * the network, reads the stored ID and password, wires the views and calls getMemberInfo, which
 * posts to the member API and, on status 0, shows the PC and mobile addresses and sets the two
 * unable flags. refreshNotifyCheckState then maps the stored "WMUseNotice" value (0 none, 1 PC, 2
 * mobile) onto the checkboxes, and it must run after the flags are set. The register button
 * validates input and runs RegistTask, which calls wallet.regist in the background and hands a
 * SyncManager to onPostExecute for the move to the top page.
 */
package jp.co.telmevik.wondermoney.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlabex.iems.wallet.WalletException;
import com.zenlabex.iems.wallet.usj.USJWallet;

import java.util.HashMap;

import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.wondermoney.USJWMApplication;
import jp.co.telmevik.wondermoney.io.GetMemberInfo;
import jp.co.telmevik.wondermoney.io.HttpConnectionHandler;
import jp.co.telmevik.wondermoney.timer.PinLockTimer;
import jp.co.telmevik.wondermoney.util.NetworkCheck;
import jp.co.telmevik.wondermoney.util.SharedData;
import jp.co.telmevik.wondermoney.util.SyncManager;

public class WMRegistActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "WMRegistActivity";

	SyncManager mSyncManager;

	/**
	 * Filled in reDraw from the stored "CUId", then sent to the member API and to wallet.regist.
	 */
	String mClubUsjId = null;
	String mClubUsjPwd = null;
	private ProgressDialog mProgress;
	private RegistTask mAsync;
	private Activity mActivity;

	private ImageView btnBack;
	private ImageView btnRegist;
	private TextView tvWmPwd;
	private TextView tvWmPwdCfm;

	private CheckBox chkUseNotice;
	private CheckBox chkMailAddrPC;
	private CheckBox chkMailAddrMobile;
	/**
	 * Mirrors chkUseNotice after a click, and changeNotifyCheckState branches on it.
	 */
	private boolean mIsEmailNotify = true;

	private TextView tvMailAddrPC;
	private TextView tvMailAddrMobile;

	/**
	 * True when the member API returns no PC address or EMAILERR "1". Both flags stay false until
	 * a status-0 reply arrives.
	 */
	private boolean mPcUnableFlag = false;
	private boolean mHdyUnableFlag = false;

	/**
	 * Set only after every password check passes, and read by doInBackground.
	 */
	private String mPin;

	/**
	 * Written in doInBackground with the 0/1/2 notice target passed to wallet.regist.
	 */
	private int mSelectAddr = 0;

	/**
	 * Kept so that onRestart can call reDraw with the same bundle onCreate received.
	 */
	private Bundle mBundle;

	public static void actionShow(Context context) {

		Intent intent = new Intent(context, WMRegistActivity.class);
		context.startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wm_regist);
		// All view setup lives in reDraw so onRestart can repeat it.
		reDraw(savedInstanceState);
		Log.d("WMRegistActivity", "Log Start");
		USJWMApplication app = UsjGuideApplication.getInstance();
		
		app.getLogMaker().logInfo("6", "UI27", "EV006");
		
		Log.d("WMRegistActivity", "Log Finish");
	}
	@Override
	protected void onRestart()
	{
		Log.d("WMRegistActivity", "SHOW onRestart()");
		super.onRestart();

		//ダイアログ表示中以外の時のみリドロー
		if (!isExistDialog) {
			reDraw(mBundle);
		}

	}
	
	private void reDraw(Bundle savedInstanceState) {

		mBundle = savedInstanceState;

		mContext = this;
		mActivity = this;

		//ネットワークチェック
		if (!NetworkCheck.isOnline(mContext)) {
			showError(getString(R.string.ERR_001), "UI27");

		} else {

			mClubUsjId = SharedData.getString(this, "CUId");
			mClubUsjPwd = SharedData.getString(this, "CUPwd");

			btnBack = (ImageView) findViewById(R.id.imgbtn_back);
			btnBack.setOnClickListener(this);

			btnRegist = (ImageView) findViewById(R.id.btn_regist);
			btnRegist.setOnClickListener(this);

			chkUseNotice = (CheckBox) findViewById(R.id.chk_usenotice);
			chkUseNotice.setOnClickListener(this);
			// Each redraw starts with notices on and the stored choice set to 2 (mobile).
			// refreshNotifyCheckState may move it to PC if mobile turns out unusable.
			chkUseNotice.setChecked(true);
			SharedData.setInt(this, "WMUseNotice", 2);

			chkMailAddrPC = (CheckBox) findViewById(R.id.chk_mail_addr_pc);
			chkMailAddrMobile = (CheckBox) findViewById(R.id.chk_mail_addr_mobile);
			chkMailAddrPC.setOnClickListener(this);
			chkMailAddrMobile.setOnClickListener(this);

			tvWmPwd = (TextView) findViewById(R.id.txt_wm_pwd);
			tvWmPwdCfm = (TextView) findViewById(R.id.txt_wm_pwd_cfm);

			// Enter or Done on the confirmation field hides the keyboard. Returning true consumes
			// every editor action, including ones that do not match.
			tvWmPwdCfm.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					
					Log.d("WMRegistActivity", "event : " + event);
					// Soft keyboards report Done with a null event, and hardware Enter arrives as
					// a KeyEvent. The key check ignores the action, so both down and up match.
					if ((event == null && actionId == EditorInfo.IME_ACTION_DONE)
							|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						
						
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);

					}
					return true;
				}
			});

			tvMailAddrPC = (TextView) findViewById(R.id.lbl_mail_addr_pc);
			tvMailAddrMobile = (TextView) findViewById(R.id.lbl_mail_addr_mobile);

			// Wonder Moneyユーザ情報参照API
			getMemberInfo();
			
			//タイマー停止
			PinLockTimer timer = PinLockTimer.getInstance();
			timer.setContext(mContext);
			timer.stopTimer();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so the options menu has no entries.
		return true;
	}
	
	@Override
	protected void onGoBackground() {
		// Sets the view id to "UI27" before the base class handles the background transition.
		setViewId("UI27");
		super.onGoBackground();
	}
	@Override
	protected void onRestartFromBackground() {
		setViewId("UI27");
		super.onRestartFromBackground();
	}
	
	/**
	 * Shows a non-cancelable spinner, then posts KEYWORD, CLUBUID and PASSWD, with basic auth if
	 * the resource enables it. Both handler callbacks dismiss the spinner first.
	 */
	private void getMemberInfo() {
		final ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.connect_progress));
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setCancelable(false);
		progress.show();
		
		String urlString = mContext.getString(R.string.api_domain)
				+ mContext.getString(R.string.api_uri_getmeminfo);

		GetMemberInfo memInfo = new GetMemberInfo(urlString,
				1,
				1, null);

		// BASIC認証を使用するか否か
		memInfo.setAvailableBASICAuth(getString(R.string.api_basicauth_available));

		String id = getString(R.string.api_basicauth_id), pw = getString(R.string.api_basicauth_pwd);
		memInfo.setBASICAuthInfo(id, pw);

		// API用キーワード
		memInfo.addPostParam("KEYWORD",
				getString(R.string.api_keyword_getmeminfo));

		// クラブUSJ ID
		memInfo.addPostParam("CLUBUID", mClubUsjId);

		// クラブUSJ パスワード
		memInfo.addPostParam("PASSWD", mClubUsjPwd);

		memInfo.setHandler(new HttpConnectionHandler() {

			@Override
			public void onHttpCompleted(int transactionId,
					HashMap<String, Object> resultMap) {

				if ((progress != null) && (progress.isShowing()))
					progress.dismiss();


				String statusCode = (String) resultMap
						.get("STATUS_CODE");
				// parseInt needs a numeric string, so a null or non-numeric STATUS_CODE throws
				// here.
				int authStatus = Integer.parseInt(statusCode);
				Log.d("WMRegistActivity", "authStatus : " + authStatus);

				switch (authStatus) {

				case 0:

					// 成功
					String pcMailAddress = (String) resultMap
							.get("EMAIL");
					String pcMailAddressErr = (String) resultMap
							.get("EMAILERR");
					String hdyMailAddress = (String) resultMap
							.get("HDYMAIL");
					String hdyMailAddressErr = (String) resultMap
							.get("HDYMAILERR");

					String addSubText = "";

					// Only the exact empty string counts as unset and shows the placeholder with
					// the flag true. Otherwise the flag follows EMAILERR. Example: EMAIL "a@b"
					// with EMAILERR "1" sets the flag and shows "a@b" followed by the str_unable
					// text.
					if ("".equals(pcMailAddress)) {
						pcMailAddress = getString(R.string.str_pcmail_noset);
						mPcUnableFlag = true;
					} else {
						mPcUnableFlag = "1"
								.equals(pcMailAddressErr);
						addSubText = mPcUnableFlag ? getString(R.string.str_unable)
								: "";
					}
					tvMailAddrPC.setText(pcMailAddress + addSubText);

					// Reset so the PC suffix does not carry over to the mobile label.
					addSubText = "";

					if ("".equals(hdyMailAddress)) {
						hdyMailAddress = getString(R.string.str_hdymail_noset);
						mHdyUnableFlag = true;
					} else {
						mHdyUnableFlag = "1"
								.equals(hdyMailAddressErr);
						addSubText = mHdyUnableFlag ? getString(R.string.str_unable)
								: "";
					}

					tvMailAddrMobile.setText(hdyMailAddress + addSubText);

					// Runs only after both flags are known, because its case choices depend on
					// them.
					refreshNotifyCheckState();

					btnRegist.setEnabled(true);

					break;
				// Statuses -1 and -3 clear the stored credentials and login flag, return to the
				// top page for a fresh login and close this screen.
				case -1:
				case -3:

					SharedData.setString(mActivity, "CUId", "");
					SharedData.setString(mActivity, "CUPwd", "");
					SharedData.setBoolean(mActivity, "CUIsLogined", false);
					
					showWMToppageActivityCULoginRestart();
					finish();

					break;
				default:

					// Other statuses show the API error and leave notices on, with both address
					// boxes unchecked and disabled. The register button is not enabled in this
					// branch.
					showApiError(authStatus, "UI27");

					chkUseNotice.setEnabled(true);
					chkUseNotice.setChecked(true);

					chkMailAddrPC.setChecked(false);
					chkMailAddrPC.setEnabled(false);

					chkMailAddrMobile.setChecked(false);
					chkMailAddrMobile.setEnabled(false);
					break;
				}

			}
			

			@Override
			public void onHttpFailed(int transactionId,
					HashMap<String, Object> resultMap) {

				if ((progress != null) && (progress.isShowing()))
					progress.dismiss();

				// Without member info, every input is cleared and disabled and registration is
				// blocked.
				setDisabled();
				btnRegist.setEnabled(false);
				
				showError(R.string.ERR_HTTP_CONNECT,
						"UI27");
			}
		});

		memInfo.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//ダイアログ表示中以外の時のみ通知設定を更新
		if (!isExistDialog) {
			refreshNotifyCheckState();
		}

	}

	@Override
	public void onClick(View v) {
		// Back opens the agreement screen explicitly instead of only finishing this one.
		if (v == btnBack) {
			WMAgreementActivity.actionShow(this);
			finish();
		} else if (v == btnRegist) {
			
			String wmPasswdStr = tvWmPwd.getText().toString();
			String wmPasswdCfmStr = tvWmPwdCfm.getText().toString();
			
			// Both fields must have exactly this length, taken from a resource integer.
			int wmPwdLength = getResources().getInteger(R.integer.wmpwd_length);
			
			
			// Checks run in order: empty password, empty confirmation, password length,
			// confirmation length, then equality. Only the first failure is reported.
			if (TextUtils.isEmpty(wmPasswdStr)) {
				String itemStr = getString(R.string.str_wm_pwd);
				showDialog(this, "", getString(R.string.ERR_100, itemStr));
			} else if (TextUtils.isEmpty(wmPasswdCfmStr)) {
				String itemStr = getString(R.string.str_wm_pwd_cfm);
				showDialog(this, "", getString(R.string.ERR_100, itemStr));
			} else if (wmPasswdStr.length() != wmPwdLength) {
				
				String itemStr = getString(R.string.str_wm_pwd);
				showDialog(this, "", getString(R.string.ERR_101,itemStr));
				
			} else if (wmPasswdCfmStr.length() != wmPwdLength) {
				
				String itemStr = getString(R.string.str_wm_pwd_cfm);
				showDialog(this, "", getString(R.string.ERR_101,itemStr));
				
			} else if (!wmPasswdStr.equals(wmPasswdCfmStr)) {
				//Wonder Moneyパスワードと確認が一致しない
				showDialog(this, "", getString(R.string.ERR_102));
				
			} else {

				mPin = wmPasswdStr;

				// A new task is created on each valid click, because an AsyncTask instance can
				// execute only once.
				mAsync = new RegistTask();
				mAsync.execute();

			}
		} else if (v == chkUseNotice) {
			mIsEmailNotify = ((CheckBox) v).isChecked();
			changeNotifyCheckState();
		} else if (v == chkMailAddrPC) {
			if (chkMailAddrPC.isChecked()) {
				chkMailAddrMobile.setChecked(false);
			} else {
				chkMailAddrPC.setChecked(true);
			}
		} else if (v == chkMailAddrMobile) {
			if (chkMailAddrMobile.isChecked()) {
				chkMailAddrPC.setChecked(false);
			} else {
				chkMailAddrMobile.setChecked(true);
			}
		}

	}

	/**
	 * With notices on, each usable address box is enabled and is forced checked when the other
	 * address is unusable. If both are usable and neither is checked, mobile is checked. With
	 * notices off, both boxes are cleared and disabled. If both addresses are unusable, the notice
	 * box itself ends unchecked and disabled.
	 */
	private void changeNotifyCheckState() {

		if (mIsEmailNotify) {
			if (!mPcUnableFlag) {
				chkMailAddrPC.setEnabled(true);
				if (mHdyUnableFlag) {
					chkMailAddrPC.setChecked(true);
				}
			}
			if (!mHdyUnableFlag) {
				chkMailAddrMobile.setEnabled(true);
				if (mPcUnableFlag) {
					chkMailAddrMobile.setChecked(true);
				} else if (!chkMailAddrPC.isChecked()
						&& !chkMailAddrMobile.isChecked()) {
					chkMailAddrMobile.setChecked(true);
				}
			}
		} else {
			chkMailAddrPC.setChecked(false);
			chkMailAddrPC.setEnabled(false);
			chkMailAddrMobile.setChecked(false);
			chkMailAddrMobile.setEnabled(false);
		}
		if (mPcUnableFlag && mHdyUnableFlag) {
			chkUseNotice.setChecked(false);
			chkUseNotice.setEnabled(false);
		}

	}

	/**
	 * Notice unchecked gives 0. Otherwise PC checked gives 1, mobile checked gives 2, and neither
	 * gives 0. PC wins if both are checked.
	 */
	private int getWMUseNoticeValue() {
		
		return chkUseNotice.isChecked() ? chkMailAddrPC.isChecked() ? 1
				: chkMailAddrMobile.isChecked() ? 2
						: 0
				:0;
	}

	private void refreshNotifyCheckState() {

		if ((chkUseNotice != null) && (chkMailAddrPC != null)
				&& (chkMailAddrMobile != null)) {
			// Holds the value written back, which can differ from the stored one. Example: stored
			// 1 with PC unusable and mobile usable checks mobile and saves 2.
			int tempNotify = 0;

			int notify = SharedData.getInt(this, "WMUseNotice");
			Log.d("WMRegistActivity", "Notify : " + notify);

			// A stored value outside 0 to 2 matches no case, so the boxes are left as they are and
			// 0 is saved.
			switch (notify) {
			// 通知しない
			case 0:
				chkUseNotice.setChecked(false);

				chkMailAddrPC.setChecked(false);
				chkMailAddrPC.setEnabled(false);

				chkMailAddrMobile.setChecked(false);
				chkMailAddrMobile.setEnabled(false);
				tempNotify = 0;
				break;
			// PCメールに通知
			case 1:
				if (mPcUnableFlag && !mHdyUnableFlag) {
					// PCメールが使用できず携帯メールが使用できるとき

					chkUseNotice.setChecked(true);

					chkMailAddrPC.setChecked(false);
					chkMailAddrPC.setEnabled(false);
					chkMailAddrMobile.setChecked(true);
					chkMailAddrMobile.setEnabled(true);
					tempNotify = 2;
				} else {
					// Also covers the case where both addresses are unusable: everything ends
					// unchecked and tempNotify is later forced to 0.
					chkUseNotice.setChecked(!mPcUnableFlag);

					chkMailAddrPC.setChecked(!mPcUnableFlag);
					chkMailAddrPC.setEnabled(!mPcUnableFlag);

					chkMailAddrMobile.setChecked(false);
					chkMailAddrMobile.setEnabled(!mHdyUnableFlag);
					tempNotify = 1;
				}
				break;

			// 携帯メールに通知
			case 2:
				if (mHdyUnableFlag && !mPcUnableFlag) {
					// 携帯メールが使用できずPCメールが使用できるとき

					chkUseNotice.setChecked(true);

					chkMailAddrPC.setChecked(true);
					chkMailAddrPC.setEnabled(true);
					chkMailAddrMobile.setChecked(false);
					chkMailAddrMobile.setEnabled(false);
					tempNotify = 1;
				} else {
					chkUseNotice.setChecked(!mHdyUnableFlag);

					chkMailAddrPC.setChecked(false);
					chkMailAddrPC.setEnabled(!mPcUnableFlag);

					chkMailAddrMobile.setChecked(!mHdyUnableFlag);
					chkMailAddrMobile.setEnabled(!mHdyUnableFlag);
					tempNotify = 2;
				}
				break;
			}
			// 両方のアドレスが使用できない場合
			if (mPcUnableFlag && mHdyUnableFlag) {
				// 通知しないにする
				chkUseNotice.setEnabled(false);
				tempNotify = 0;
			}

			SharedData.setInt(this, "WMUseNotice", tempNotify);
		}
	}

	/**
	 * onPreExecute shows a non-cancelable spinner, and doInBackground returns 0 on success or the
	 * WalletException type. onPostExecute dismisses the spinner and routes on that result.
	 */
	private class RegistTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
			}
			if (result == 0) {
				SharedData.setBoolean(WMRegistActivity.this,
						"WMUseRegist", true);
				// The saved choice is recomputed from the checkboxes with the same function that
				// produced mSelectAddr.
				SharedData.setInt(WMRegistActivity.this,
						"WMUseNotice", getWMUseNoticeValue());

				// A result of 0 means regist and loadSyncStatus both completed, so mSyncManager is
				// set here. A non-zero error code selects the error form of the top-page call.
				int errorCode = mSyncManager.getErrorCode();
				if (errorCode == 0) {
					showWMToppageActivity(
							mSyncManager.getOsaifuSyncStatus(),
							mSyncManager.getAppletUpdateStatus(),
							mSyncManager.getKeyUpdateStatus());

				} else {
					showWMToppageActivity(
							mSyncManager.getExceptionType(), errorCode);
				}

				finish();

			} else {
				
				// After a wallet error, the inputs are cleared and disabled and the register
				// button is disabled, so this screen cannot submit again.
				showWalletError(result, "UI27");


				setDisabled();
				btnRegist.setEnabled(false);
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress = new ProgressDialog(WMRegistActivity.this);
			mProgress.setMessage(getString(R.string.regist_progress));
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgress.setCancelable(false);
			mProgress.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {

			int result = 0;

			USJWMApplication app = UsjGuideApplication.getInstance();
			USJWallet wallet = app.getWallet();
			try {

				// The target (0, 1 or 2) is read from the checkboxes and passed to regist with the
				// ID and the validated PIN.
				mSelectAddr = getWMUseNoticeValue();

				wallet.regist(mClubUsjId, mSelectAddr, mPin);

				// Created only after regist returns. The statuses it loads are read in
				// onPostExecute.
				mSyncManager = new SyncManager(mContext, wallet);
				mSyncManager.loadSyncStatus();

			} catch (WalletException e) {
				e.printStackTrace();
				result = e.getType();
			}

			return result;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Back on key-up opens the agreement screen and finishes, and the event is still passed to
		// the superclass.
		if (e != null && e.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& e.getAction() == KeyEvent.ACTION_UP) {
			WMAgreementActivity.actionShow(this);
			finish();
		}
		return super.dispatchKeyEvent(e);
	}

	/**
	 * Clears and disables all three checkboxes and empties both address labels and both password
	 * fields. It is used after an API connection failure and after a registration failure.
	 */
	private void setDisabled() {
		chkUseNotice.setChecked(false);
		chkUseNotice.setEnabled(false);

		chkMailAddrPC.setChecked(false);
		chkMailAddrPC.setEnabled(false);

		chkMailAddrMobile.setChecked(false);
		chkMailAddrMobile.setEnabled(false);
		tvMailAddrPC.setText("");
		tvMailAddrMobile.setText("");

		tvWmPwd.setText("");
		tvWmPwdCfm.setText("");

	}

}
