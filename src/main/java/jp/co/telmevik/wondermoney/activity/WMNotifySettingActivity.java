/*
 * Shows and edits the member's e-mail notification choice: none, PC address or mobile address. On
 * create and on every restart, reDraw binds the views and requests member info using the stored
 * credentials. The reply fills the two address labels and sets the unable flags that decide which
 * checkboxes may be enabled. Checks come from the saved "WMUseNotice" value (0, 1 or 2) on first
 * display and from the on-screen state afterwards. Leaving by the back button or back key sends
 * the chosen value to the wallet in MailNotifyTask. The value is saved locally only when the
 * wallet returns 0, and once an error is recorded, leaving skips the wallet call.
 */
package jp.co.telmevik.wondermoney.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlabex.iems.wallet.WalletException;
import com.zenlabex.iems.wallet.usj.USJWallet;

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

/**
 * The activity listens for clicks on its own views; onClick tells them apart by comparing the
 * clicked view with each field.
 */
public class WMNotifySettingActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "WMNotifySettingActivity";
	
	/*********************************************************************
	 * インスタンス変数定義
	 *********************************************************************/
	// 戻るボタン
	private ImageView btnBack;
	// 登録情報編集ボタン
	private ImageView btnModify;
	// 通知を利用するチェックボックス
	private CheckBox chkUseNotice;
	// ＰＣアドレスチェックボックス
	private CheckBox chkMailAddrPC;
	// 携帯アドレスチェックボックス
	private CheckBox chkMailAddrMobile;
	// ＰＣアドレス表示テキスト
	private TextView tvMailAddrPC;
	// 携帯アドレス表示テキスト
	private TextView tvMailAddrMobile;
	
	/**
	 * Read from SharedData in reDraw and sent as CLUBUID and PASSWD in both member-info requests;
	 * the stored copies are blanked when authentication fails.
	 */
	private String mClubUsjId = null;
	private String mClubUsjPwd = null;
	
	/**
	 * Dialog shown by MailNotifyTask while the wallet is updated; onPause dismisses it and sets it
	 * to null.
	 */
	private ProgressDialog mProgress;
	// メールの受信設定か
	private boolean mIsEmailNotify = false;
	// PCアドレス無効フラグ
	private boolean mPcUnableFlag = false;
	// 携帯アドレス無効フラグ
	private boolean mHdyUnableFlag = false;
	/**
	 * Set to true by an API error status or by any HTTP failure and never reset in this class, so
	 * from then on leaving the screen finishes without contacting the wallet.
	 */
	private boolean mErrorOccuered = false;
	
	private Activity mActivity;
	/**
	 * Keeps the bundle given to onCreate so onRestart can pass the same one back into reDraw.
	 */
	private Bundle mBundle;
	
	// 初回表示か
	private boolean mFirstView = false;
	// 戻る処理の実行中か
	boolean mIsBackEvent = false;
	
	/*********************************************************************
	 * クラスメソッド
	 * @param context
	 *********************************************************************/
	public static void actionShow(Context context) {
		Intent intent = new Intent(context, WMNotifySettingActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wm_notify_setting);
		// While true, the first successful member-info reply restores checks from the saved
		// setting instead of from the screen; the reply then clears it.
		mFirstView = true;
		reDraw(savedInstanceState);

	}

	/* (non Javadoc)
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	protected void onRestart() {
		Log.d(TAG, "SHOW onRestart()");
		super.onRestart();
		// Member info is fetched again on each restart; mFirstView is false by then, so the reply
		// rebuilds the checks from the current use-notice box.
		reDraw(mBundle);
	}

	/**
	 * Rebinds every view and listener and reloads the credentials, then starts the asynchronous
	 * request; the checkbox state is finished later in its handler.
	 */
	private void reDraw(Bundle savedInstanceState) {
		mBundle = savedInstanceState;
		mContext = this;
		mActivity = this;
		
		mClubUsjId = SharedData.getString(mActivity, "CUId");
		mClubUsjPwd = SharedData.getString(mActivity, "CUPwd");

		btnBack = (ImageView) findViewById(R.id.imgbtn_back);
		btnBack.setOnClickListener(this);
		chkUseNotice = (CheckBox) findViewById(R.id.chk_usenotice);
		chkUseNotice.setOnClickListener(this);
		btnModify = (ImageView) findViewById(R.id.btn_modify);
		btnModify.setOnClickListener(this);
		chkMailAddrPC = (CheckBox) findViewById(R.id.chk_mail_addr_pc);
		chkMailAddrMobile = (CheckBox) findViewById(R.id.chk_mail_addr_mobile);
		chkMailAddrPC.setOnClickListener(this);
		chkMailAddrMobile.setOnClickListener(this);
		tvMailAddrPC = (TextView) findViewById(R.id.lbl_mail_addr_pc);
		tvMailAddrMobile = (TextView) findViewById(R.id.lbl_mail_addr_mobile);

		getMemberInfo();
	}
	
	
	/* (non Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		Log.d(TAG, "SHOW onResume()");
		super.onResume();
		// On first display this runs before member info arrives, while both unable flags are still
		// false; the handler runs it again with the real flags.
		refreshNotifyCheckState();
		
		// メールマガジンなどの設定画面表示ログ
        Log.d(TAG,"Log Start");
		USJWMApplication app = UsjGuideApplication.getInstance();

		app.getLogMaker().logInfo("6",
								  "UI32",
								  "EV006");
		Log.d(TAG,"Log Finish");
	}

	/* (non Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		// The pin-lock timer is configured only while the application is not flagged as in the
		// background, using the pin status for screen "UI32".
		if (!UsjGuideApplication.getInstance().isBackground()) {
			PinLockTimer timer = PinLockTimer.getInstance();
			timer.setPinLockStatus(super.isSetPin("UI32"));
			timer.setContext(mContext);
			timer.setTimer();

		}
		super.onStart();
	}
	
	/* (non Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		Log.d(TAG, "SHOW onPause()");

		// Clearing the field here means a later onPostExecute or onCancelled finds no showing
		// dialog to dismiss.
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
			mProgress = null;
		}
		
		// cancel(true) leads to onCancelled instead of onPostExecute, which resets mIsBackEvent so
		// the user can try leaving again.
		if (mAsync != null && !mAsync.isCancelled()) {
			mAsync.cancel(true);
		}

		super.onPause();
	}
	
	@Override
	protected void onGoBackground() {
		setViewId("UI32");
		super.onGoBackground();
	}

	@Override
	protected void onRestartFromBackground() {
		setViewId("UI32");
		super.onRestartFromBackground();
	}

	/**
	 * Shows a non-cancelable spinner, then posts KEYWORD, CLUBUID and PASSWD with BASIC auth
	 * settings from resources; both handler callbacks dismiss the spinner before acting on the
	 * result.
	 */
	private void getMemberInfo() {
		final ProgressDialog progress = new ProgressDialog(WMNotifySettingActivity.this);
		progress.setMessage(getString(R.string.connect_progress));
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setCancelable(false);
		progress.show();
		String urlString = mContext.getString(R.string.api_domain)
				+ mContext.getString(R.string.api_uri_getmeminfo);
		GetMemberInfo memInfo = new GetMemberInfo(urlString,
				1,
				1, null);
		memInfo.setAvailableBASICAuth(getString(R.string.api_basicauth_available));
		String basicAuthId = getString(R.string.api_basicauth_id);
		String basicAuthPwd = getString(R.string.api_basicauth_pwd);
		memInfo.setBASICAuthInfo(basicAuthId, basicAuthPwd);
		memInfo.addPostParam("KEYWORD", getString(R.string.api_keyword_getmeminfo));
		memInfo.addPostParam("CLUBUID", mClubUsjId);
		memInfo.addPostParam("PASSWD", mClubUsjPwd);
		memInfo.setHandler(new HttpConnectionHandler() {

			@Override
			public void onHttpCompleted(int response, HashMap<String, Object> resultMap) {
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				// The handler expects STATUS_CODE to be a numeric string: 0 is success, -1 and -3
				// are authentication failures, anything else is an API error.
				int authStatus = Integer.parseInt((String)resultMap.get("STATUS_CODE"));
				Log.d(TAG, "authStatus : " + authStatus);

				switch (authStatus) {
				case 0: // 認証成功
					String pcEmail = (String)resultMap.get("EMAIL");
					String pcEmailErr = (String)resultMap.get("EMAILERR");
					String hdyMail = (String)resultMap.get("HDYMAIL");
					String hdyMailErr = (String)resultMap.get("HDYMAILERR");
					String pcUnableStr = "";
					
					// 空文字の場合は未設定の文言を設定しておく
					if ("".equals(pcEmail)) {
						pcEmail = getString(R.string.str_pcmail_noset);
						mPcUnableFlag = true;
					} else {
						// Example: EMAIL "a@b" with EMAILERR "1" sets the flag and the label reads
						// the address followed by the unable text; any other EMAILERR leaves it
						// usable.
						mPcUnableFlag = "1".equals(pcEmailErr);
						if (mPcUnableFlag) {
							pcUnableStr = getString(R.string.str_unable);
						}
					}
					tvMailAddrPC.setText(pcEmail + pcUnableStr);
					
					String hdyUnableStr = "";
					if ("".equals(hdyMail)) {
						hdyMail = getString(R.string.str_hdymail_noset);
						mHdyUnableFlag = true;
					} else {
						mHdyUnableFlag = "1".equals(hdyMailErr);
						if (mHdyUnableFlag) {
							hdyUnableStr = getString(R.string.str_unable);
						}
					}
					tvMailAddrMobile.setText(hdyMail + hdyUnableStr);
					
					// First reply: checks come from the saved value. Later replies keep the user's
					// current use-notice choice and only re-fit the address boxes to the new
					// flags.
					if (mFirstView) {
						refreshNotifyCheckState();
						mFirstView = false;
					} else {
						// 画面上の「利用する」の状態からチェックを振り直す
						mIsEmailNotify = chkUseNotice.isChecked();
						changeNotifyCheckState();
					}
					break;

				// Authentication failure blanks the stored credentials and login flag, sends the
				// user to the login top page and closes this screen.
				case -1:
				case -3: // 認証失敗
					SharedData.setString(mActivity, "CUId", "");
					SharedData.setString(mActivity, "CUPwd", "");
					SharedData.setBoolean(mActivity, "CUIsLogined", false);
					showWMToppageActivityCULoginRestart();
					finish();
					break;
				// Disabling the use-notice box stops further edits, and the error flag makes
				// leaving close without an update.
				default: // その他はエラー扱い
					mErrorOccuered = true;
					showApiError(authStatus, "UI32");
					chkUseNotice.setEnabled(false);
					break;
				}
			}

			@Override
			public void onHttpFailed(int response, HashMap<String, Object> resultMap) {
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				// 通信が失敗した場合はチェックも振らない
				chkMailAddrPC.setChecked(false);
				chkMailAddrPC.setEnabled(false);
				chkMailAddrMobile.setChecked(false);
				chkMailAddrMobile.setEnabled(false);
				chkUseNotice.setChecked(false);
				chkUseNotice.setEnabled(false);
				mErrorOccuered = true;
				showError(R.string.ERR_HTTP_CONNECT, "UI32");
			}
		});
		memInfo.execute();
	}
	
	/* (non Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/* (non Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// mIsBackEvent keeps repeated taps from starting a second task; it is reset in
		// onPostExecute and onCancelled.
		if (v == btnBack) { // 戻るボタン押下時は設定を変更して終了する
			if (!mIsBackEvent) {
				mIsBackEvent = true;
				updateNotifySetting();
			}
		} else if (v == chkUseNotice) { // 利用する
			mIsEmailNotify = ((CheckBox)v).isChecked();
			changeNotifyCheckState();
		} else if (v == chkMailAddrPC) { // PCメールチェック時
			// The PC and mobile boxes behave as a radio pair: checking one unchecks the other, and
			// unchecking the checked one re-checks it, so one stays selected.
			if (chkMailAddrPC.isChecked()) {
				chkMailAddrMobile.setChecked(false);
			} else { // PCアドレスのチェックを外そうとする場合、常にチェックが振られるように対応
				chkMailAddrPC.setChecked(true);
			}
		} else if (v == chkMailAddrMobile) {
			if (chkMailAddrMobile.isChecked()) {
				chkMailAddrPC.setChecked(false);
			} else {
				chkMailAddrMobile.setChecked(true);
			}
		} else if (v == btnModify) {
			callMemberModify();
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event != null) {
			// Back is handled on key release and consumed, so the activity closes only through
			// finish in updateNotifySetting or onPostExecute.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_UP ) {
				if (!mIsBackEvent) {
					mIsBackEvent = true;
					updateNotifySetting();
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * With no prior error the wallet update runs in the background; otherwise the screen closes at
	 * once and the saved setting is left as it was.
	 */
	private void updateNotifySetting() {
		if (!isErrorOccuered()) {
			mAsync = new MailNotifyTask();
			mAsync.execute();
		} else {
			finish();
		}
	}
	
	/**
	 * 通知設定の状態からチェックを変更
	 */
	private void changeNotifyCheckState() {
		// Traces: PC usable and mobile unable checks PC; PC unable and mobile usable checks
		// mobile; both usable with neither checked defaults to mobile.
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
				} else {
					if (!chkMailAddrPC.isChecked() && !chkMailAddrMobile.isChecked()) {
						chkMailAddrMobile.setChecked(true);				
					}
				}
			}
		} else {
			chkMailAddrPC.setChecked(false);
			chkMailAddrPC.setEnabled(false);
			chkMailAddrMobile.setChecked(false);						
			chkMailAddrMobile.setEnabled(false);														
		}
		
		// When neither address is usable, the use-notice box is forced off and locked, whatever
		// the branch above did.
		if (mPcUnableFlag && mHdyUnableFlag) {
			chkUseNotice.setChecked(false);
			chkUseNotice.setEnabled(false);
		}
	}

	/**
	 * ＷＭに送る通知の値を取得
	 * 0:利用しない、1:メールアドレス(PC)宛、2:メール(携帯)宛
	 * 
	 * @return
	 */
	private int getWMUseNoticeValue() {
		// Maps the screen to the wallet value. PC is tested first, so it would win if both boxes
		// were checked; with use-notice off the result is 0.
		int value = 0;
		if (chkUseNotice.isChecked()) {
			if (chkMailAddrPC.isChecked()) {
				value = 1;
			} else if (chkMailAddrMobile.isChecked()) {
				value = 2;
			}
		}
		return value;
	}

	/**
	 * 画面切り替え時、前回より保存している通知設定からチェックを振る
	 */
	private void refreshNotifyCheckState() {
		// Views are null until reDraw has run, so this can be called before the layout is bound.
		if (chkUseNotice == null || chkMailAddrPC == null || chkMailAddrMobile == null) {
			return;
		}
		// 前回保存している通知設定を取得
		int notify = SharedData.getInt(WMNotifySettingActivity.this, "WMUseNotice");
		Log.d(TAG, "Notify : " + notify);
		int mod_notify = 0;
		// Example: saved 1 with the PC address unable leaves use-notice and both boxes unchecked,
		// and the check below then disables both. Values other than 0, 1 and 2 leave the boxes as
		// they are and save 0.
		if (notify == 0) {
			chkUseNotice.setChecked(false);
			
			chkMailAddrPC.setChecked(false);
			chkMailAddrPC.setEnabled(false);
			chkMailAddrMobile.setChecked(false);						
			chkMailAddrMobile.setEnabled(false);														
		} else if (notify == 1) {
			chkUseNotice.setChecked(!mPcUnableFlag);
			chkMailAddrPC.setChecked(!mPcUnableFlag);
			chkMailAddrPC.setEnabled(!mPcUnableFlag);
			chkMailAddrMobile.setChecked(false);
			chkMailAddrMobile.setEnabled(!mHdyUnableFlag);									
			mod_notify = 1;
		} else if (notify == 2) {
			chkUseNotice.setChecked(!mHdyUnableFlag);
			chkMailAddrPC.setChecked(false);
			chkMailAddrPC.setEnabled(!mPcUnableFlag);
			chkMailAddrMobile.setChecked(!mHdyUnableFlag);
			chkMailAddrMobile.setEnabled(!mHdyUnableFlag);
			mod_notify = 2;
		}
		if (!chkMailAddrPC.isChecked() && !chkMailAddrMobile.isChecked()) {
			chkMailAddrPC.setEnabled(false);
			chkMailAddrMobile.setEnabled(false);
		}
		
		// With both addresses unusable the saved value becomes 0, whatever was stored.
		if (mPcUnableFlag && mHdyUnableFlag) {
			// 両方共に設定なければ編集しない設定にする
			chkUseNotice.setEnabled(false);
			mod_notify = 0;
		} 
			
		// Writes back the value as adjusted above, so the next call starts from it.
		SharedData.setInt(WMNotifySettingActivity.this, "WMUseNotice", mod_notify);
	}
	
	private boolean isErrorOccuered() {
		return mErrorOccuered;
	}
	
	
	/**
	 * Posts to the member-info URL with the session keyword and reads MOSESSION from the reply. It
	 * then opens a browser on the auto-login page with MSID and OKURL; the OK URL is URL-encoded
	 * as UTF-8, so ':' and '/' become %3A and %2F.
	 */
	private void callMemberModify() {
		final ProgressDialog progress = new ProgressDialog(WMNotifySettingActivity.this);
		progress.setMessage(getString(R.string.connect_progress));
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setCancelable(false);
		progress.show();
		String urlString = mContext.getString(R.string.api_domain)
				+ mContext.getString(R.string.api_uri_getmeminfo);
		GetMemberInfo memInfo = new GetMemberInfo(urlString,
				1,
				1, null);
		memInfo.setAvailableBASICAuth(getString(R.string.api_basicauth_available));
		String basicAuthId = getString(R.string.api_basicauth_id);
		String basicAuthPwd = getString(R.string.api_basicauth_pwd);
		memInfo.setBASICAuthInfo(basicAuthId, basicAuthPwd);
		memInfo.addPostParam("KEYWORD", getString(R.string.api_keyword_getsession));
		memInfo.addPostParam("CLUBUID", mClubUsjId);
		memInfo.addPostParam("PASSWD", mClubUsjPwd);
		memInfo.setHandler(new HttpConnectionHandler() {
			
			@Override
			public void onHttpCompleted(int response, HashMap<String, Object> resultMap) {
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				String sessionId = (String)resultMap.get("MOSESSION");

				String encodeUrl;
				try {
					encodeUrl = URLEncoder.encode(getString(R.string.api_domain)
							+ getString(R.string.api_uri_autologin_ok_modify), "utf-8");
					String urlString = mContext.getString(R.string.web_domain)
							+ mContext.getString(R.string.api_uri_autologin)
							+ "&MSID=" + sessionId
							+ "&OKURL=" + encodeUrl;
					Log.d(TAG, "urlString : " + mContext.getString(R.string.web_domain)
							+ mContext.getString(R.string.api_uri_autologin));
					Uri uri = Uri.parse(urlString);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					// メールマガジンの変更画面 → ブラウザに遷移
					Log.d(TAG,"Log Start");
					USJWMApplication app = UsjGuideApplication.getInstance();
					app.getLogMaker().logInfo("7",
											  "UI32",
											  "EV016");
					Log.d(TAG,"Log Finish");
				} catch (UnsupportedEncodingException e) {
					// Every Java platform must support UTF-8, so this catch only logs; the browser
					// is not opened if it is reached.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onHttpFailed(int response, HashMap<String, Object> resultMap) {
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				// 通信が失敗した場合はチェックも振らない
				chkMailAddrPC.setChecked(false);
				chkMailAddrPC.setEnabled(false);
				chkMailAddrMobile.setChecked(false);
				chkMailAddrMobile.setEnabled(false);
				chkUseNotice.setChecked(false);
				chkUseNotice.setEnabled(false);
				
				mErrorOccuered = true;
				showError(R.string.ERR_HTTP_CONNECT, "UI32");
			}
		});
		memInfo.execute();
	}

	/**
	 * Kept so onPause can cancel a running update.
	 */
	MailNotifyTask mAsync;
	/**
	 * Sends the checked option to the wallet off the main thread. The result is 0 on success or
	 * the WalletException type; a non-zero result shows a wallet error and keeps the screen open
	 * for another try.
	 */
	private class MailNotifyTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onCancelled() {
			Log.d("", "onCancel");
			mIsBackEvent = false;
			if (mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
			} 
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mIsBackEvent = false;
			if (mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
			} 
			// Only on success is the same value saved locally before closing, so the local setting
			// follows what the wallet accepted.
			if (result == 0) {
				Toast.makeText(WMNotifySettingActivity.this, R.string.msg_mail_notify, Toast.LENGTH_LONG).show();
				SharedData.setInt(mActivity, "WMUseNotice", getWMUseNoticeValue());
				finish();
			} else {
				showWalletError(result, "UI32");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress = new ProgressDialog(WMNotifySettingActivity.this);
			mProgress.setMessage(getString(R.string.mail_notify_progress));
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
				// The value is read from the checkboxes as they are when the background work runs;
				// a WalletException turns into a non-zero result instead of propagating.
				wallet.setMailNotify(getWMUseNoticeValue());
			} catch (WalletException e) {
				e.printStackTrace();
				result = e.getType();
			} 
			return result;
		}
		
	}
	
}
