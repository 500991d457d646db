/*
 * Lets the user turn the wallet PIN lock on or off, and enter a new PIN twice when turning it on.
 * Nothing is saved until the user leaves through the on-screen back image or the hardware back
 * key, which both call updatePinLockSetting. That method compares the lock state read at creation
 * with the checkbox and validates the two fields. It then starts SetPinTask or UnsetPinTask, or
 * simply finishes. Each task shows a spinner, calls the wallet on a background thread, and maps a
 * WalletException to its type code; 0 means success and closes the screen.
 */
package jp.co.telmevik.wondermoney.activity;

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
import android.widget.Toast;

import com.zenlabex.iems.wallet.WalletException;
import com.zenlabex.iems.wallet.usj.USJWallet;

import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.wondermoney.USJWMApplication;
import jp.co.telmevik.wondermoney.timer.PinLockTimer;

/**
 * WM暗証番号設定画面Activity
 */
public class WMPinLockSettingActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "WMPinLockSettingActivity";

	private CheckBox chkPwdLock;
	private TextView tvWmPwd;
	private TextView tvWmPwdCfm;
	private ImageView btnBack;

	private ProgressDialog mProgress;

	/**
	 * Lock state read once in onCreate; updatePinLockSetting compares the checkbox against this
	 * value to decide whether anything changed.
	 */
	private boolean defalutPwdLockStatus = false;

	/**
	 * Holds the running set or unset task so that onPause can cancel it.
	 */
	AsyncTask mAsync;

	/**
	 * Set when a leave request starts a save. It is cleared on a validation error, a rejected PIN,
	 * and task completion or cancellation, so repeated back presses cannot start a second task.
	 */
	boolean mIsBackEvent = false;

	public static void actionShow(Context context) {
		Intent intent = new Intent(context, WMPinLockSettingActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		// When a PIN is already set, the PIN entry screen is shown first (with argument -1) before
		// these settings can be changed.
		defalutPwdLockStatus = super.isSetPin("UI31");
		if (defalutPwdLockStatus) {
			Log.d(TAG, "CALL PinLockActivity POS:2");
			super.showWMPinLockActivity(-1);
		}

		setContentView(R.layout.wm_pin_lock_setting);

		btnBack = (ImageView) findViewById(R.id.imgbtn_back);
		btnBack.setOnClickListener(this);

		chkPwdLock = (CheckBox) findViewById(R.id.chk_pwdlock);
		chkPwdLock.setOnClickListener(this);
		chkPwdLock.setChecked(defalutPwdLockStatus);

		tvWmPwd = (TextView) findViewById(R.id.txt_wm_pwd);
		tvWmPwdCfm = (TextView) findViewById(R.id.txt_wm_pwd_cfm);

		// The two PIN fields are editable only while the lock box is checked; onClick keeps them
		// in step after that.
		tvWmPwd.setEnabled(defalutPwdLockStatus);
		tvWmPwdCfm.setEnabled(defalutPwdLockStatus);

		tvWmPwdCfm.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard closes on the Done action or on an Enter key. Returning true in
				// every case consumes the action, so the field never passes it on.
				if ((event == null && actionId == EditorInfo.IME_ACTION_DONE)
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

				}
				return true;
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "Log Start");
		USJWMApplication app = UsjGuideApplication.getInstance();
		app.getLogMaker().logInfo("6", "UI31",
				"EV006");
		Log.d(TAG, "Log Finish");

	}

	@Override
	protected void onStart() {
		// The lock timer is re-armed with the current PIN state only when the application is not
		// in the background.
		if(!(UsjGuideApplication.getInstance().isBackground())){
			PinLockTimer timer = PinLockTimer.getInstance();
			timer.setPinLockStatus(super.isSetPin("UI31"));
			timer.setContext(mContext);
			timer.setTimer();
		}
		

		super.onStart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			// Same guard as in dispatchKeyEvent, so a tap and a key press share one save.
			if (!mIsBackEvent) {
				mIsBackEvent = true;
				updatePinLockSetting();
			}
		} else if (v == chkPwdLock) {

			tvWmPwd.setEnabled(((CheckBox) v).isChecked());
			tvWmPwdCfm.setEnabled(((CheckBox) v).isChecked());
		}
	}

	@Override
	protected void onPause() {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
			mProgress = null;
		}
		// Cancelling here makes the task finish through onCancelled instead of onPostExecute, and
		// onCancelled clears mIsBackEvent.
		if (mAsync != null && !mAsync.isCancelled()) {
			mAsync.cancel(true);
		}
		super.onPause();
	}

	@Override
	protected void onGoBackground() {
		setViewId("UI31");
		super.onGoBackground();
	}

	@Override
	protected void onRestartFromBackground() {
		setViewId("UI31");
		super.onRestartFromBackground();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		boolean ret = true;
		// Only the release of the back key starts the save. Every other event, including the back
		// key's press, goes to the superclass.
		if (e != null && e.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& e.getAction() == KeyEvent.ACTION_UP) {
			if (!mIsBackEvent) {
				mIsBackEvent = true;
				updatePinLockSetting();
			}
		} else {
			ret = super.dispatchKeyEvent(e);
		}
		return ret;
	}

	private void updatePinLockSetting() {

		// チェックボックスがOFFにされたまたは、はじめからOFFの場合は保存する必要なし
		// 暗証ロックがはじめから設定されているが、暗証ロックする際にパスワードが空白の場合保存する必要なし

		String wmPasswdStr = tvWmPwd.getText().toString();
		String wmPasswdCfmStr = tvWmPwdCfm.getText().toString();

		// The save path is taken when the lock is newly turned on, or when it was already on and a
		// new PIN was typed. For example, if the lock was on, the box is still checked and the
		// field is empty, no branch matches and the screen just finishes.
		if ((!defalutPwdLockStatus && chkPwdLock.isChecked())
				|| (defalutPwdLockStatus && (chkPwdLock.isChecked() && (wmPasswdStr != null && !""
						.equals(wmPasswdStr))))) {

			boolean error = false;
			// チェックボックス「暗証ロックする」がONにされた場合
			// 文字数チェック
			int wmPwdLength = getResources()
					.getInteger(R.integer.wmpwd_length);

			// Both fields must be non-empty, each exactly wmpwd_length characters long, and equal.
			// Only the first failure is reported: if the length is 4, "123" in the first field
			// gives ERR_101 for that field even when the confirmation matches.
			if (wmPasswdStr != null && !"".equals(wmPasswdStr)) {

				if (wmPasswdCfmStr != null && !"".equals(wmPasswdCfmStr)) {

					if (wmPasswdStr.length() != wmPwdLength) {
						String itemStr = getString(R.string.str_wm_pwd);
						showDialog(this, "",
								getString(R.string.ERR_101, itemStr));

						error = true;
					} else if (wmPasswdCfmStr.length() != wmPwdLength) {
						String itemStr = getString(R.string.str_wm_pwd_cfm);
						showDialog(this, "",
								getString(R.string.ERR_101, itemStr));
						error = true;
					} else if (!wmPasswdStr.equals(wmPasswdCfmStr)) {
						showDialog(this, "",
								getString(R.string.ERR_102));
						error = true;
					}
				} else {
					String itemStr = getString(R.string.str_wm_pwd_cfm);
					showDialog(this, "",
							getString(R.string.ERR_100, itemStr));

					error = true;
				}

			} else {
				// EMPTY CHECK
				String itemStr = getString(R.string.str_wm_pwd);
				showDialog(this, "", getString(R.string.ERR_100, itemStr));
				error = true;
			}

			// エラーあり
			if (error) {
				// Clearing the flag lets the user correct the input and press back again.
				mIsBackEvent = false;
			} else {

				setPin(wmPasswdStr);
			}

		} else if ( defalutPwdLockStatus && (!chkPwdLock.isChecked())) {

			// チェックボックスが OFFにされた場合

			setPin(null);
			
			// The timer stops as soon as removal starts, before the unset task reports its result.
			PinLockTimer timer = PinLockTimer.getInstance();
			timer.stopTimer();
			
		}else {

			// No change to save, so the screen closes directly.
			finish();
		}

	}

	/**
	 * WMパスワードの設定を保存する
	 */
	private void setPin(String pin) {

		// A null or empty pin means removal. Any other pin must pass validatePin before SetPinTask
		// runs; a rejected pin shows an error and re-enables leaving.
		if (TextUtils.isEmpty(pin)) {
			UnsetPinTask task = new UnsetPinTask();
			mAsync = task;
			task.execute();
		} else {
			if (validatePin(pin)) {

				SetPinTask task = new SetPinTask();
				mAsync = task;
				task.execute(pin);
			} else {
				showError(getString(R.string.toast_error_pin_code), "UI31");
				mIsBackEvent = false;
			}
		}
	}

	private class UnsetPinTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onCancelled() {
			mIsBackEvent = false;
			Log.d("", "onCancel");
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

			// Result 0 means success. Any other value is the WalletException type; it is passed to
			// showWalletError and the screen stays open.
			if (result.intValue() == 0) {
				Toast.makeText(WMPinLockSettingActivity.this,
						R.string.msg_unset_pin, Toast.LENGTH_LONG).show();
				finish();
			} else {
				showWalletError(result, "UI31");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress = new ProgressDialog(WMPinLockSettingActivity.this);
			mProgress.setMessage(getString(R.string.unset_pin_progress));
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// The spinner cannot be dismissed, so the user cannot act while the wallet call runs.
			mProgress.setCancelable(false);
			mProgress.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int result = 0;
			USJWMApplication app = UsjGuideApplication.getInstance();
			USJWallet wallet = app.getWallet();
			try {
				wallet.unsetPin();
			} catch (WalletException e) {
				e.printStackTrace();

				// The exception's type becomes the task result, which onPostExecute reads.
				result = e.getType();
			}

			return result;
		}

	}

	private class SetPinTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onCancelled() {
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
			if (mProgress.isShowing())
				mProgress.dismiss();

			// Success shows the confirmation toast and closes the screen. Any other code goes to
			// showWalletError, as in UnsetPinTask.
			if (result.intValue() == 0) {
				Toast.makeText(WMPinLockSettingActivity.this,
						R.string.msg_set_pin, Toast.LENGTH_LONG).show();
				finish();
			} else {

				showWalletError(result, "UI31");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgress = new ProgressDialog(WMPinLockSettingActivity.this);
			mProgress.setMessage(getString(R.string.set_pin_progress));
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgress.setCancelable(false);
			mProgress.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			int result = 0;
			// Only the first parameter is read; setPin always passes exactly one pin.
			String pin = params[0];
			USJWMApplication app = UsjGuideApplication.getInstance();
			USJWallet wallet = app.getWallet();
			try {
				wallet.setPin(pin);
			} catch (WalletException e) {
				e.printStackTrace();

				result = e.getType();
			}

			return result;

		}

	}
}
