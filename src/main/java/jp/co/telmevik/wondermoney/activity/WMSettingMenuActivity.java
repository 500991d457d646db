/*
 * Runs the wallet settings menu screen: it shows on/off labels for password lock, usage notices
 * and the osaifu link, opens their sub-screens, and starts a service that deletes the IC area.
 * onCreate wires the views and hides the osaifu row when the chip type reads 0, and onResume
 * either shows a stored IC-area-deletion failure or calls setStatus. setStatus fills the labels
 * from SharedData and then takes one of two paths for the osaifu row. If SharedData holds a recent
 * in-progress value, it shows that state and polls once a second until WMOsaifuStatusProcess reads
 * 0. Otherwise it queries the wallet in settingCheckTask. Each path ends in updateDisplay, which
 * clears mIsProcessing and re-enables the close button.
 */
package jp.co.telmevik.wondermoney.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlabex.iems.wallet.WalletException;
import com.zenlabex.iems.wallet.usj.NFCWalletException;
import com.zenlabex.iems.wallet.usj.USJWallet;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.wondermoney.USJWMApplication;
import jp.co.telmevik.wondermoney.service.WMOsaifuSettingService;
import jp.co.telmevik.wondermoney.timer.PinLockTimer;
import jp.co.telmevik.wondermoney.util.SharedData;

/**
 * One listener serves every clickable view; onClick tells them apart by comparing the view
 * reference with each field.
 */
public class WMSettingMenuActivity extends BaseOsaifuActivity implements
		View.OnClickListener {

	private static final String TAG = WMSettingMenuActivity.class
			.getSimpleName();

	private ImageView btnClose;
	private ImageView btnDeleteIcArea;
	private TextView lblDelIcAreaNotice;

	private TextView lblPwdLockStatus;

	private TextView lblUseNoticeStatus;

	private TextView lblOsaifuStatus;

	private LinearLayout rowPwdLock;
	private LinearLayout rowUseNotice;

	private LinearLayout rowOsaifu;
	private LinearLayout rowOsaifuLine;

	/**
	 * These three hold string resource ids rather than text; updateDisplay passes them straight to
	 * setText.
	 */
	private int mPasswordStatus;
	private int mNoticeStatus;
	private int mOsaifuStatus;
	/**
	 * Holds the parsed start time from WMOsaifuStatusProcessTime and is read only inside
	 * checkSPOsaifuStatusTimeout.
	 */
	private Long mLastServiceTime;

	/**
	 * Set to true when setStatus begins a refresh and cleared only by updateDisplay, so calls to
	 * setStatus in between do nothing.
	 */
	private boolean mIsProcessing = false;

	/**
	 * Set only when reading the chip type fails in setOsaifuSettingVisibility; nothing here resets
	 * it, so every later setStatus reports that error instead of querying the wallet.
	 */
	private Exception mErrorInfo = null;

	/**
	 * Applied to both the delete button and its notice in updateDisplay, so the two always share
	 * visibility.
	 */
	private int mDeleteIcAreaVisibility = View.GONE;

	/**
	 * Local copy of WMOsaifuStatusProcess: 0 means idle, and 1 to 4 pick the busy message onClick
	 * shows; 4 is also set directly when IC area deletion starts.
	 */
	private int mBackGroundProcess = 0;

	/**
	 * Non-null exactly while polling runs; setAutoUpdate refuses to start a second timer, and
	 * onPause or a 0 process value cancels it.
	 */
	private Timer mTimer = null;
	/**
	 * Created during field initialisation on the main thread, so runnables posted from the timer
	 * thread update views on the UI thread.
	 */
	private Handler mHandler = new Handler();

	settingCheckTask mAsync;
	
	/**
	 * Starts the screen with a plain intent that carries no extras.
	 */
	public static void actionShow(Context context) {
		Intent i = new Intent(context, WMSettingMenuActivity.class);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wm_setting_menu);

		// mContext is read later by PinLockTimer, the polling task and onPostExecute.
		mContext = this;
		// ----- 戻るボタン
		this.btnClose = (ImageView) findViewById(R.id.btn_close);
		this.btnClose.setOnClickListener(this);

		// ----- ICエリア削除ボタン
		this.btnDeleteIcArea = (ImageView) findViewById(R.id.btn_del_ic_area);
		this.btnDeleteIcArea.setOnClickListener(this);

		// ----- パスワードロック項目
		this.rowPwdLock = (LinearLayout) findViewById(R.id.row_pwdlock);
		this.rowPwdLock.setOnClickListener(this);

		// ----- インフォメーション通知項目
		this.rowUseNotice = (LinearLayout) findViewById(R.id.row_usenotice);
		this.rowUseNotice.setOnClickListener(this);

		// ----- おさいふ本体連携設定項目
		this.rowOsaifu = (LinearLayout) findViewById(R.id.row_osaifu);
		this.rowOsaifu.setOnClickListener(this);
		this.rowOsaifuLine = (LinearLayout) findViewById(R.id.row_osaifu_line);

		this.lblPwdLockStatus = (TextView) findViewById(R.id.lbl_pwdlock_status);
		this.lblUseNoticeStatus = (TextView) findViewById(R.id.lbl_usenotice_status);
		this.lblOsaifuStatus = (TextView) findViewById(R.id.lbl_osaifu_status);

		this.lblDelIcAreaNotice = (TextView) findViewById(R.id.lbl_delete_ic_area_notice);
		// The resource text is passed through Html.fromHtml so any markup in it is rendered rather
		// than shown literally.
		this.lblDelIcAreaNotice.setText(Html.fromHtml(getText(
				R.string.msg_del_ic_area_notice).toString()));
		this.lblDelIcAreaNotice.setVisibility(View.GONE);
		// ロック状態、インフォメーション通知、おさいふ連携の状態を初期化
		mPasswordStatus = R.string.str_off;
		mNoticeStatus = R.string.str_off;
		mOsaifuStatus = R.string.str_off;

		// おさいふ設定の項目の表示・非表示を設定
		setOsaifuSettingVisibility();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 戻るボタンを押下不可にする
		btnClose.setEnabled(false);

		// 画面起動時にログを書き出し
		USJWMApplication usjApp = UsjGuideApplication.getInstance();
		usjApp.getLogMaker().logInfo("6", "UI30", "EV006");

		// A nonzero WMDeleteIcAreaErrorCode means an IC area deletion failed; the status refresh
		// then waits until the user presses OK.
		int errType = SharedData.getInt(WMSettingMenuActivity.this,
				"WMDeleteIcAreaErrorCode");
		if (errType != 0) {
			showDeleteIcAreaFeiledDialog();
		} else {
			setStatus();
		}
	}

	private void showDeleteIcAreaFeiledDialog() {

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getText(R.string.dialog_title_delete_ic_area_failed).toString());
		// The message is built here from both stored keys, so it must be read before the removals
		// below.
		alertDialog.setMessage(getDeleteIcAreaErrorMessage());
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
				       setStatus();
					}
				});
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		
		//ダイアログ表示後、sharedDataの情報をクリア
		SharedData.remove(WMSettingMenuActivity.this,
				"WMDeleteIcAreaExceptionType");
		SharedData.remove(WMSettingMenuActivity.this,
				"WMDeleteIcAreaErrorCode");
	}

	/**
	* 設定状態の表示更新付加処理
	*/
	private void setStatus() {
		// Refreshes the labels unless a refresh is already running. While a confirm dialog is
		// open, it only re-enables the close button.
		if (!mIsProcessing) {
			if (isExistDialog) {
				btnClose.setEnabled(true);
			} else {
				mIsProcessing = true;

				int notifyValue = SharedData.getInt(
						WMSettingMenuActivity.this,
						"WMUseNotice");
				// Any nonzero stored value counts as on.
				mNoticeStatus = notifyValue != 0 ? R.string.str_on
						: R.string.str_off;

				boolean isSetPin = super.isSetPin("UI30");
				mPasswordStatus = isSetPin ? R.string.str_on
						: R.string.str_off;

				// A stored chip-type error is shown, and the labels are updated without querying
				// the wallet.
				if (mErrorInfo != null) {
					if (mErrorInfo instanceof WalletException) {
						WalletException wle = (WalletException) mErrorInfo;
						showWalletError(wle.getType(), "UI30");
					} else if (mErrorInfo instanceof NFCWalletException) {
						NFCWalletException fwe = (NFCWalletException) mErrorInfo;
						showNFCWalletError(fwe.getType(), "UI30");
					}

					updateDisplay();
				} else {
					// If the osaifu row was hidden at creation, there is no osaifu state to fetch.
					if (rowOsaifu.getVisibility() == View.GONE
							|| rowOsaifuLine.getVisibility() == View.GONE) {
						// おさいふ項目非表示時は、処理しない
						updateDisplay();
					} else {
						setOsaifuStatusLbl();
					}
				}
			}
		}
	}

	@Override
	protected void onStart() {
		// Skipped while the app is in the background; otherwise the PIN lock timer is rearmed with
		// the current PIN setting.
		if (!UsjGuideApplication.getInstance().isBackground()) {
			PinLockTimer timer = PinLockTimer.getInstance();
			timer.setPinLockStatus(super.isSetPin("UI30"));
			timer.setContext(mContext);
			timer.setTimer();
		}
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Returns true without inflating anything, so the options menu has no items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops polling when the screen leaves the foreground; a later onResume can restart it
		// through setOsaifuStatusLbl.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			Log.d(TAG, "[onPause()] Timer : STOP");
		}
	}

	/**
	 * ボタンをクリックされた際に呼ばれる共通イベント
	 */
	public void onClick(View v) {
		if (v == this.btnClose) {
			// 画面を終了して前の画面に戻る
			finish();
		} else if (v == this.rowPwdLock) {
			showWMPinLockSettingActivity();
		} else if (v == this.rowUseNotice) {
			showWMNotifySettingActivity();
		} else if (v == this.rowOsaifu) {
			// mBackGroundProcess decides the action: at 0 the setting screen opens, and at 1 to 4
			// a dialog names the operation still running. Other values do nothing.
			switch (mBackGroundProcess) {
			case 0:
				// A stored osaifu setting error code sends the user to the error screen instead of
				// the setting screen.
				if (SharedData.getInt(WMSettingMenuActivity.this,
						"WMOsaifuSettingErrorCode") == 0) {
					showWMOsaifuSettingActivity();
				} else {
					showWMOsaifuSettingErrorActivity();
				}
				break;
			case 1:
				showDialog(WMSettingMenuActivity.this, "", ""
						+ getText(R.string.err_setting_osaifu));
				break;
			case 2:
				showDialog(WMSettingMenuActivity.this, "", ""
						+ getText(R.string.err_deleting_osaifu));
				break;
			case 3:
				showDialog(WMSettingMenuActivity.this, "", ""
						+ getText(R.string.err_syncing_osaifu));
				break;
			case 4:
				showDialog(WMSettingMenuActivity.this, "", ""
						+ getText(R.string.err_deleting_icarea));
				break;
			}
		} else if (v == this.btnDeleteIcArea) {
			// Deletion can only be confirmed when idle; busy states get the same messages as the
			// osaifu row.
			switch (mBackGroundProcess) {
			case 0:
				showConfirmDeleteICAreaDialog();
				break;
			case 1:
				showDialog(WMSettingMenuActivity.this, "", ""
						+ getText(R.string.err_setting_osaifu));
				break;
			case 2:
				showDialog(WMSettingMenuActivity.this, "", ""
						+ getText(R.string.err_deleting_osaifu));
				break;
			case 3:
				showDialog(WMSettingMenuActivity.this, "", ""
						+ getText(R.string.err_syncing_osaifu));
				break;
			case 4:
				showDialog(WMSettingMenuActivity.this, "", ""
						+ getText(R.string.err_deleting_icarea));
				break;
			}
		}
	}

	@Override
	protected void onGoBackground() {
		// The view id is set before the base class handles the transition.
		this.setViewId("UI30");
		super.onGoBackground();
	}

	@Override
	protected void onRestartFromBackground() {
		this.setViewId("UI30");
		super.onRestartFromBackground();
	}

	/**
	 * isExistDialog is set after show() and cleared by either button; setStatus checks it to avoid
	 * refreshing while the dialog is open.
	 */
	private void showConfirmDeleteICAreaDialog() {

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getText(R.string.dialog_title_confirm_delete_ic_area).toString());
		alertDialog.setMessage(getText(R.string.dialog_msg_confirm_delete_ic_area).toString());
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.dialog_button_yes).toString(),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The service starts before the dialog is dismissed, which also starts the
						// polling timer.
						startDeleteIcAreaService();
						dialog.dismiss();
						isExistDialog = false;
					}
				});

		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getText(R.string.dialog_button_no).toString(),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						isExistDialog = false;
					}
				});
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		isExistDialog = true;
	}

	private void startDeleteIcAreaService() {
		Intent osaifuServiceIntent = new Intent(WMSettingMenuActivity.this,
				WMOsaifuSettingService.class);
		
		// ICエリア削除開始時にログを書き込む
		USJWMApplication usjApp = UsjGuideApplication.getInstance();
		usjApp.getLogMaker().logInfo("7","UI30", "EV020", "ICArea");

		// Stores process 4 and its start time in milliseconds as a string;
		// checkSPOsaifuStatusTimeout later measures elapsed time from this value.
		SharedData.setInt(WMSettingMenuActivity.this,
				"WMOsaifuStatusProcess", 4);
		SharedData.setString(WMSettingMenuActivity.this,
				"WMOsaifuStatusProcessTime", ""
						+ System.currentTimeMillis());
		osaifuServiceIntent.putExtra(
				"NFC_FELICA_SERVICE_START",
				"6");
		startService(osaifuServiceIntent);
		Toast.makeText(WMSettingMenuActivity.this, R.string.msg_del_ic_area,
				Toast.LENGTH_LONG).show();
		// The local copy is set at once so clicks before the first timer tick already show the
		// deleting-IC-area message. setAutoUpdate then starts the timer because the value is
		// nonzero.
		mBackGroundProcess = 4;
		setAutoUpdate();
	}

	private void setOsaifuSettingVisibility() {
		USJWMApplication app = UsjGuideApplication.getInstance();
		USJWallet wallet = app.getWallet();

		// If getDeviceInfo throws, chipType stays 0, so the row is hidden and the exception is
		// kept for setStatus.
		int chipType = 0;
		try {
			chipType = wallet.getDeviceInfo().getChipType();
		} catch (Exception e) {
			mErrorInfo = e;
		}

		if (chipType == 0) {
			rowOsaifu.setVisibility(View.GONE);
			rowOsaifuLine.setVisibility(View.GONE);
		}
	}

	private void updateDisplay() {
		lblPwdLockStatus.setText(mPasswordStatus);
		lblUseNoticeStatus.setText(mNoticeStatus);
		lblOsaifuStatus.setText(mOsaifuStatus);
		btnDeleteIcArea.setVisibility(mDeleteIcAreaVisibility);
		lblDelIcAreaNotice.setVisibility(mDeleteIcAreaVisibility);
		// This ends the refresh cycle that setStatus or settingCheckTask began.
		mIsProcessing = false;
		btnClose.setEnabled(true);
	}

	private void setOsaifuStatusLbl() {

		mBackGroundProcess = SharedData.getInt(WMSettingMenuActivity.this,
				"WMOsaifuStatusProcess");

		// 0 means no background operation is stored, so a fresh wallet query runs.
		if (mBackGroundProcess == 0) {
			settingCheck();
		} else {

			// true means the stored operation is still within the timeout.
			if (checkSPOsaifuStatusTimeout()) {

				String logOsaifuStatus = "";
				switch (mBackGroundProcess) {
				case 1:
					mOsaifuStatus = R.string.str_registering;
					logOsaifuStatus = "under_registration";
					break;
				case 2:
					mOsaifuStatus = R.string.str_releasing;
					logOsaifuStatus = "under_deletion";
					break;
				case 3:
					mOsaifuStatus = R.string.str_syncing;
					logOsaifuStatus = "under_synchronization";
					break;
				case 4:
					mOsaifuStatus = R.string.str_off;
					logOsaifuStatus = "under_deletion_ic_area";
					break;
				// An unknown nonzero value blanks the label, disables the row and shows wallet
				// error 1, returning before logging or polling.
				default:
					mOsaifuStatus = R.string.str_blank;
					rowOsaifu.setEnabled(false);
					mDeleteIcAreaVisibility = View.GONE;
					updateDisplay();
					showWalletError(1, "UI30");
					return;
				}
				// おさいふ設定アプリの状態ログ書き込む
				USJWMApplication usjApp = UsjGuideApplication.getInstance();
				usjApp.getLogMaker().logInfo("7","UI30",
						"EV023", logOsaifuStatus);

				// Polling starts here and keeps the in-progress label until the process key reads
				// 0.
				setAutoUpdate();
				updateDisplay();
			} else {
				// A timed-out state has already been cleared by checkSPOsaifuStatusTimeout, so the
				// wallet is queried again.
				settingCheck();
			}
		}
	}

	/**
	 * おさいふ設定処理中状態のタイムアウトを確認する
	 * 
	 * @return タイムアウトしていなければtrue
	 */
	private boolean checkSPOsaifuStatusTimeout() {

		// Example: a stored time of 1,000,000 and a current time of 1,045,500 give span 45 after
		// integer division. That counts as timed out if the osaifu_setting_timeout resource is 45
		// or less.
		Long curTime = System.currentTimeMillis();
		String strProcessTime = SharedData.getString(
				WMSettingMenuActivity.this,
				"WMOsaifuStatusProcessTime");

		// If no start time is stored, the state is treated as not timed out.
		if (strProcessTime != null) {
			mLastServiceTime = Long.parseLong(strProcessTime);

			int span = (int) ((curTime - mLastServiceTime) / 1000);
			if (span >= Integer.parseInt(getString(R.string.osaifu_setting_timeout))) {
				// Both the process value and its start time are cleared so the next check starts
				// from idle.
				SharedData.remove(WMSettingMenuActivity.this,
						"WMOsaifuStatusProcess");
				// おさいふ設定アプリ連携開始時刻をクリア
				SharedData.setString(WMSettingMenuActivity.this,
						"WMOsaifuStatusProcessTime", null);
				return false;
			}
		}

		return true;
	}

	private void setAutoUpdate() {

		// Polling starts only when there is no running timer and an operation is in progress.
		if (mTimer == null && mBackGroundProcess != 0) {
			mTimer = new Timer();
			AutoUpdateTimerTask timerTask = new AutoUpdateTimerTask();
			// The first check runs after one second, and later checks run every second.
			mTimer.schedule(timerTask, 1000L,
					1000L);

			Log.d(TAG, "[setAutoUpdate()] Timer : START");
		}
	}

	class AutoUpdateTimerTask extends TimerTask {

		@Override
		public void run() {
			// TimerTask.run executes on the timer's thread, so the work is posted to the UI thread
			// through mHandler.
			mHandler.post(new Runnable() {
				@Override
				public void run() {

					int processStatus = SharedData.getInt(mContext,
							"WMOsaifuStatusProcess");

					// A nonzero value means the operation is still running; nothing changes and
					// the next tick checks again.
					if (processStatus == 0) {

						if (mTimer != null) {
							mTimer.cancel();
							mTimer = null;
							Log.d(TAG, "[run()] Timer : STOP");
						}

						mDeleteIcAreaVisibility = View.GONE;

						// Reads back the value onPostExecute writes: 1 and 2 show on, and 1 and 3
						// also show the IC area delete controls.
						int osaifuStatus = SharedData.getInt(mContext,
								"WMOsaifuStatus");
						switch (osaifuStatus) {
						case 1:
							mOsaifuStatus = R.string.str_on;
							mDeleteIcAreaVisibility = View.VISIBLE;
							break;
						case 2:
							mOsaifuStatus = R.string.str_on;
							break;
						case 3:
							mDeleteIcAreaVisibility = View.VISIBLE;
							mOsaifuStatus = R.string.str_off;
							break;
						default:
							mOsaifuStatus = R.string.str_off;
							break;
						}

						// Returning to idle sends later clicks back to the normal actions.
						mBackGroundProcess = 0;

						updateDisplay();

						// The deletion may have just failed, so the failure dialog is checked
						// after the display refresh.
						int errType = SharedData.getInt(mContext,
								"WMDeleteIcAreaErrorCode");
						if (errType != 0) {
							showDeleteIcAreaFeiledDialog();
						}

					}

				}
			});
		}
	}

	/**
	 * Exception type 0 selects the wallet message table and any other value the FeliCa one. For
	 * example, exType 1 with errType 7 gives err_del_ic_area_felica_lock.
	 */
	private String getDeleteIcAreaErrorMessage() {
		int exType = SharedData.getInt(WMSettingMenuActivity.this,
				"WMDeleteIcAreaExceptionType");
		int errType = SharedData.getInt(WMSettingMenuActivity.this,
				"WMDeleteIcAreaErrorCode");
		// Both lookups have a default case, so strId is always a real resource id by the time
		// getString runs.
		int strId = -1;
		if (exType == 0) {
			strId = getWalletExceptionMessageId(errType);
		} else {
			strId = getFelicaWalletExceptionMessageId(errType);
		}
		return getString(strId);
	}

	/**
	 * Codes not listed here map to the system error message.
	 */
	private int getWalletExceptionMessageId(int errCode) {
		int strId = -1;
		switch (errCode) {
		case 2:
			strId = R.string.err_del_ic_area_not_login;
			break;
		case 3:
			strId = R.string.err_del_ic_area_network_error;
			break;
		case 4:
			strId = R.string.err_del_ic_area_maintainance;
			break;
		case 5:
			strId = R.string.err_del_ic_area_server_error;
			break;
		case 6:
			strId = R.string.err_del_ic_area_pin_lock;
			break;
		case 10:
			strId = R.string.err_del_ic_area_timeout_error;
			break;
		default :
			strId = R.string.err_del_ic_area_system_error;
			break;
		}
		return strId;
	}

	/**
	 * Several FeliCa codes share one message: 12 and 16 give maintenance, and 13 and 14 give
	 * server error.
	 */
	private int getFelicaWalletExceptionMessageId(int errCode) {
		int strId = -1;
		switch (errCode) {
		case 3:
			strId = R.string.err_del_ic_area_no_sim_error;
			break;
		case 4:
			strId = R.string.err_del_ic_area_used_by_other_app;
			break;
		case 7:
			strId = R.string.err_del_ic_area_felica_lock;
			break;
		case 8:
			strId = R.string.err_del_ic_area_not_initialize;
			break;
		case 12:
		case 16:
			strId = R.string.err_del_ic_area_maintainance;
			break;
		case 13:
		case 14:
			strId = R.string.err_del_ic_area_server_error;
			break;
		case 15:
			strId = R.string.err_del_ic_area_timeout_error;
			break;
		default :
			strId = R.string.err_del_ic_area_system_error;
			break;
		}
		return strId;
	}

	/**
	 * 設定情報の取得を非同期で開始する
	 */
	private void settingCheck() {
		// A new task is made for each call because an AsyncTask instance can be executed only
		// once.
		mAsync = new settingCheckTask();
		mAsync.execute(new Void[0]);
	}

	/**
	 * Wallet連携に必要な情報(設定情報等)を取得するためのクラス
	 * 取得に時間が掛かるため、非同期で処理する
	 */
	private class settingCheckTask extends AsyncTask<Void, Void, Integer> {
		private ProgressDialog mProgress;

		/**
		 * Runs on the UI thread before the background work; it blanks every label and shows a
		 * spinner that cannot be cancelled until onPostExecute dismisses it.
		 */
		protected void  onPreExecute() {
			super.onPreExecute();
			/* 状態表示用のUIを取得 */
			lblOsaifuStatus = (TextView) findViewById(R.id.lbl_osaifu_status);
			lblPwdLockStatus.setText("");
			lblUseNoticeStatus.setText("");
			lblOsaifuStatus.setText("");
			btnDeleteIcArea.setVisibility(View.GONE);
			lblDelIcAreaNotice.setVisibility(View.GONE);
			mDeleteIcAreaVisibility = View.GONE;
			/* Infoをクリア */
			clearInfo();
			/* プログレスバー生成 */
			mProgress = new ProgressDialog(WMSettingMenuActivity.this);
			/* メッセージ表示 */
			mProgress.setMessage(getString(R.string.get_setting_info_progress));
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			/* バックボタンキャンセル不可 */
			mProgress.setCancelable(false);
			/* プログレスバー表示 */
			mProgress.show();
		}

		/**
		 * Runs on a worker thread and loads the recommended type before the e-money status. A
		 * result of 0 means success, and any other value is an error code.
		 */
		protected Integer doInBackground(Void... params) {
			/* 推奨タイプを取得する */
			loadRecommendType();
			/* 端末サービス設定状態取得 */
			return loadEmoneyStatus();
		}

		protected void  onPostExecute(Integer result) {
			super.onPostExecute(result);
			/* アプリインスタンスを取得する */
			USJWMApplication app = UsjGuideApplication
					.getInstance();
			mProgress.dismiss();
			if (result == 0) {
				// おさいふアプリ連携設定状態を取得してラベルをセット
				if (isFeliCaRegist() || isNfcRegist()) {
					mOsaifuStatus = R.string.str_on;
					app.getLogMaker()
					.logInfo("7",
							"UI30", "EV023", "already_regist");
				} else {
					mOsaifuStatus = R.string.str_off;
					// When the recommended type is 2, the NFC status is logged instead of the
					// FeliCa status; unlisted status values produce no log entry.
					int status = mFelicaStatus;
					if (2 == mRecommendType) {
						status = mNfcStatus;
					}
					if (status == 0) {
						app.getLogMaker().logInfo("7",
								"UI30", "EV023", "no_regist");
					} else if (status == 2) {
						app.getLogMaker().logInfo("7",
								"UI30", "EV023", "disagree");
					} else if (status == 3) {
						app.getLogMaker().logInfo("7",
								"UI30", "EV023", "only_server");
					} else if (status == 4) {
						app.getLogMaker().logInfo("7",
								"UI30", "EV023", "only_device");
					}
				}

				// アプリが保持しているおさいふ連携設定状態を更新
				if (isFeliCaRegist()) {
					SharedData.setInt(mContext, "WMOsaifuStatus",
							1);
				} else if (isNfcRegist()) {
					SharedData.setInt(mContext, "WMOsaifuStatus",
							2);
				} else if (isExistTokupokeArea()) {
					SharedData.setInt(mContext, "WMOsaifuStatus",
							3);
				} else {
					SharedData.setInt(mContext, "WMOsaifuStatus",
							0);
				}

				// The delete controls depend only on whether the area exists, so they show even
				// when a registration is active.
				if (isExistTokupokeArea()) {
					mDeleteIcAreaVisibility = View.VISIBLE;
				}

				// おさいふ項目を有効にする
				rowOsaifu.setEnabled(true);
				updateDisplay();

			} else {
				// エラーが発生したらラベルに表示
				mOsaifuStatus = R.string.str_blank;
				rowOsaifu.setEnabled(false);
				mDeleteIcAreaVisibility = View.GONE;
				updateDisplay();
				// The result code goes to the error dialog that matches mExceptionType; any other
				// type shows no dialog after the blanked display.
				if (mExceptionType == 1) {
					showFelicaWalletError(result, "UI30");
				} else if (mExceptionType == 2) {
					showNFCWalletError(result, "UI30");
				} else if (mExceptionType == 0) {
					showWalletError(result, "UI30");
				}
			}
		}
	}
}
