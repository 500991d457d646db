/*
 * Shows the wallet's money screen: balance, expiry date and a rank image. onCreate reads launch
 * extras. It may also close at once, or hand off to the login screen. Each onResume logs the PIN
 * and notice state and checks the wallet PIN lock, then picks one path. It may show a sync error
 * dialog, ask about an applet update, start the sync service after a confirmation dialog, or go
 * straight to the balance fetch. Each dialog path ends in getMoneyInfo, whose AsyncTask shares
 * mProgress and mMoney with the UI thread. The request fields are cleared once the service starts,
 * so later resumes only fetch.
 */
package jp.co.telmevik.wondermoney.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlabex.iems.wallet.WalletException;
import com.zenlabex.iems.wallet.usj.USJMoney;
import com.zenlabex.iems.wallet.usj.USJMoneyService;
import com.zenlabex.iems.wallet.usj.USJWallet;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import jp.co.telmevik.common.utils.LogMaker;
import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.wondermoney.USJWMApplication;
import jp.co.telmevik.wondermoney.io.GetBitmapData;
import jp.co.telmevik.wondermoney.io.HttpConnectionHandler;
import jp.co.telmevik.wondermoney.service.WMOsaifuSettingService;
import jp.co.telmevik.wondermoney.timer.PinLockTimer;
import jp.co.telmevik.wondermoney.util.SharedData;

/**
 * WonderMoneyトップページ画面<br>
 */
public class WMToppageActivity extends BaseActivity implements View.OnClickListener {
	private static final String	TAG = "WMToppageActivity";
	/**
	 * Extra keys written by the static actionShow starters and read in onCreate; a missing int
	 * extra reads as 0 and a missing boolean as false.
	 */
	private static final String	INTENT_DATA_APPLET_UPDATE_TYPE = "APPLET_UPDATE_TYPE";
	private static final String	INTENT_DATA_DO_KEY_UPDATE = "DO_KEY_UPDATE";
	private static final String	INTENT_DATA_OSAIFU_SYNC_TYPE = "OSAIFU_SYNC_TYPE";
	private static final String	INTENT_DATA_FINISH_BACK = "FINISH_BACK";
	private static final String	INTENT_DATA_SYNC_CHECK_EXCEPTION = "SYNC_CHECK_EXCEPTION";
	private static final String	INTENT_DATA_SYNC_CHECK_ERRORCODE = "SYNC_CHECK_ERRORCODE";
	private static final String	INTENT_DATA_CU_LOGIN_RESTART    = "CU_LOGIN_RESTART";

	/**
	 * Written by GetMoneyInfoTask.doInBackground and read on the UI thread by showMoneyInfo, which
	 * runs only after a fetch that returned 0.
	 */
	private USJMoney mMoney;

	private ImageView btnGoHome;
	private ImageView btnSetting;
	private ImageView btnCharge;
	private ImageView btnUseHistory;
	private ImageView btnWhatsWM;
	private ImageView imgRank;
	private LinearLayout imgLayout;

	/**
	 * Set by the applet dialog's Yes/No buttons, or forced true in startSyncService when
	 * mAppletUpdateType is 1; sent to the service as APPLET_UPDATE.
	 */
	private boolean mDoAppletUpdate;
	private boolean mDoKeyUpdate;
	/**
	 * 0 means nothing requested; onResume treats mAppletUpdateType 2 as "ask the user" and
	 * startSyncService treats 1 as "update without asking".
	 */
	private int		mOsaifuSyncType;
	private int		mAppletUpdateType;

	/**
	 * mSyncCheckException picks the error table in getSyncCheckErrorMessageId; a nonzero
	 * mSyncCheckErrorCode makes onResume show the sync error dialog.
	 */
	private int		mSyncCheckException;
	private int		mSyncCheckErrorCode;

	/**
	 * Shared by the task's callbacks and onPause, which may have nulled it, so every use checks
	 * for null.
	 */
	private ProgressDialog mProgress;
	GetMoneyInfoTask mAsync;

	/**
	 * Set once a sync or applet dialog has been shown and never reset, so each instance shows at
	 * most one of them across repeated onResume calls.
	 */
	private boolean mIsAlreadyDrawSyncDialog = false;

	/**
	 * Any nonzero type or a true doKeyUpdate makes onResume open a dialog instead of fetching the
	 * balance directly.
	 */
	public static void actionShow(Context context,
									int osaifuSyncType,
									int AppletUpdateType,
									boolean doKeyUpdate) {

		Intent intent = new Intent(context, WMToppageActivity.class);
		intent.putExtra(INTENT_DATA_OSAIFU_SYNC_TYPE, osaifuSyncType);
		intent.putExtra(INTENT_DATA_APPLET_UPDATE_TYPE, AppletUpdateType);
		intent.putExtra(INTENT_DATA_DO_KEY_UPDATE, doKeyUpdate);
		context.startActivity(intent);
		return;
	}

	/**
	 * Only the error extras are set, so the sync and update types default to 0; after the error
	 * dialog closes, only the balance is fetched.
	 */
	public static void actionShowSyncError(Context context,
											int exceptionType, 
											int errorCode ) {

		Intent intent = new Intent(context, WMToppageActivity.class);
		intent.putExtra(INTENT_DATA_SYNC_CHECK_EXCEPTION, exceptionType);
		intent.putExtra(INTENT_DATA_SYNC_CHECK_ERRORCODE, errorCode);
		context.startActivity(intent);
		return;
	}

	/**
	 * With CLEAR_TOP the screens above an existing instance are removed, and onCreate then sees
	 * FINISH_BACK and closes this screen too.
	 */
	public static void actionShowFinishBack(Context context) {

		Intent intent = new Intent(context, WMToppageActivity.class);
		intent.putExtra(INTENT_DATA_FINISH_BACK, true);
		
		/* Activityクラスのスタックを削除	*/
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		return;
	}

	/**
	 * onCreate answers this extra by opening the login screen and finishing this one.
	 */
	public static void actionShowCULoginRestart(Context context) {

		Intent intent = new Intent(context, WMToppageActivity.class);
		intent.putExtra(INTENT_DATA_CU_LOGIN_RESTART, true);

		/* Activityクラスのスタックを削除	*/
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		return;
	}

	/**
	 * PIN unlock results are ignored here; the next onResume checks the lock state again.
	 */
	@Override
	protected void unlockPinCallback(int result) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		// Checked before setContentView, so a finish-back launch builds no views.
		boolean finishBackFlg = getIntent().getBooleanExtra(INTENT_DATA_FINISH_BACK,
															false);
		if (finishBackFlg) {
			finish();
			return;
		}

		boolean wmRestartFlg = getIntent().getBooleanExtra(INTENT_DATA_CU_LOGIN_RESTART,
															false);
		// This branch binds no buttons, so the screen only hands off to login and closes.
		if (wmRestartFlg) {
			//USJログイン画面へ遷移
			showCULoginActivityAuthError(WMLoginActivity.class);
			//画面を閉じる
			finish();
		}
		else {
			// Values are kept in fields because onResume and the dialog callbacks read and reset
			// them later.
			mOsaifuSyncType		= getIntent().getIntExtra(INTENT_DATA_OSAIFU_SYNC_TYPE,
														  0);
			mAppletUpdateType	= getIntent().getIntExtra(INTENT_DATA_APPLET_UPDATE_TYPE,
														  0);
			mDoKeyUpdate		= getIntent().getBooleanExtra(INTENT_DATA_DO_KEY_UPDATE, 
															  false);

			mSyncCheckException	= getIntent().getIntExtra(INTENT_DATA_SYNC_CHECK_EXCEPTION,
														  0);
			mSyncCheckErrorCode	= getIntent().getIntExtra(INTENT_DATA_SYNC_CHECK_ERRORCODE,
														  0);

			// The layout must be set before the findViewById calls below, or they return null.
			setContentView(R.layout.wm_toppage);

			// ホーム画面へのボタン
			btnGoHome = (ImageView) findViewById(R.id.btn_home);
			btnGoHome.setOnClickListener(this);

			// 設定画面へのボタン
			btnSetting = (ImageView) findViewById(R.id.btn_menu_setting);
			btnSetting.setOnClickListener(this);

			imgRank = (ImageView) findViewById(R.id.img_rank);
			imgLayout = (LinearLayout) findViewById(R.id.img_layout);

			btnCharge = (ImageView) findViewById(R.id.btn_charge);
			btnCharge.setOnClickListener(this);

			btnUseHistory = (ImageView) findViewById(R.id.btn_usehistory);
			btnUseHistory.setOnClickListener(this);

			btnWhatsWM = (ImageView) findViewById(R.id.btn_whats_wondermoney);
			btnWhatsWM.setOnClickListener(this);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();

		// Buttons stay disabled until the money task ends in onPostExecute or onCancelled.
		setButtonEnabled(false);
		// The log text is "<PIN state>:<notice state>" built from string resources; any nonzero
		// stored WMUseNotice value counts as notice on.
		boolean pinLockStatus = super.isSetPin("UI23");
		int intNoticeFlg = SharedData.getInt(this, "WMUseNotice");
		boolean noticeStatus = intNoticeFlg != 0 ? true : false;
		String strMessage =
				(pinLockStatus ? this.getString(R.string.str_log_pinlock_on) : this.getString(R.string.str_log_pinlock_off) ) +
				":" +
				(noticeStatus ? this.getString(R.string.str_log_notice_on): this.getString(R.string.str_log_notice_off) ) ;
		USJWMApplication app = ((USJWMApplication) UsjGuideApplication.getInstance());
		LogMaker logMaker = app.getLogMaker();
		logMaker.logInfo("6", "UI23", "EV006", strMessage);

		// PINロック状態の確認
		if(confirmPinLock() == false) {
			//お財布の同期処理に支障が出てる場合
			if(mSyncCheckErrorCode != 0) {
				int strMsgId = getSyncCheckErrorMessageId(); 
				showSyncCheckError(getString(strMsgId),"UI23");

				//表示後にクリアして二度と出ないようにする。
				mSyncCheckErrorCode = 0;

				//Applet更新の確認が必要な場合
			} else if(2 == mAppletUpdateType) {
				if (!mIsAlreadyDrawSyncDialog) {
					mIsAlreadyDrawSyncDialog = true;
					showConfirmAppletUpdateDialog();
				}
				//同期・更新が不要な場合
			} else if (true != mDoKeyUpdate && mOsaifuSyncType == 0 && mAppletUpdateType == 0) {
				getMoneyInfo();
			} else if (!mIsAlreadyDrawSyncDialog) {
				mIsAlreadyDrawSyncDialog = true;
				showStartSyncDialog();
			}
		}
	}

	/**
	 * The PIN timer is set up before super.onStart, and only when the app is not returning from
	 * background; mContext was already set in onCreate.
	 */
	@Override
	protected void onStart() {
		// バックグラウンドからの復帰でなければPINロック機能を有効にする
		if( !UsjGuideApplication.getInstance().isBackground() ) {
			boolean pinLockStatus = super.isSetPin("UI23");
			PinLockTimer timer = PinLockTimer.getInstance();
			timer.setPinLockStatus( pinLockStatus );
			timer.setContext(mContext);
			timer.setTimer();
		}

		super.onStart();
	}


	/**
	 * メニューを表示するか
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * このアクティビティを破棄する前に呼ばれる<br>
	 */
	@Override
	protected void onDestroy() {
		// PINロック機能無効
		PinLockTimer timer = PinLockTimer.getInstance();
		// Stopped here so the shared timer singleton does not keep running after this screen is
		// gone.
		timer.stopTimer();

		super.onDestroy();
	}

	public void onClick(View v) {
		// Matched by identity against the views bound in onCreate.
		if (v == btnGoHome) {
			finish();
		} else if (v == btnSetting) {
			// 設定画面を表示します。
			super.showWMSettingMenuActivity();
		} else if (v == btnCharge) {
			// バーコード画面を表示します。
			super.showWMBarcodeActivity();
		} else if (v == btnUseHistory) {
			// 利用履歴画面を表示します。
			Intent intentHistory = new Intent(this, WMMoneyHistoryActivity.class);
			startActivity(intentHistory);
		} else if (v == btnWhatsWM) {
			// ワンダーマネーにできること画面を表示します。
			super.showWMWhatIsActivityFromWMToppage();
		}
	}

	@Override
	protected void onPause() {
		Log.d(TAG,"SHOW onPause()");
		// The dialog is dismissed and the task cancelled so neither outlives the visible screen. A
		// cancelled task reports through onCancelled, which re-enables the buttons.
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
			mProgress = null;
		}

		if( mAsync != null && !mAsync.isCancelled() ) {
			mAsync.cancel(true);
		}
		super.onPause();
	}

	@Override
	protected void onGoBackground() {
		setViewId("UI23");
		super.onGoBackground();
	}

	@Override
	protected void onRestartFromBackground() {
		setViewId("UI23");
		super.onRestartFromBackground();
	}

	/**
	 * Relies on the buttons bound in onCreate's normal branch.
	 */
	private void setButtonEnabled( boolean isEnabled ) {
		btnSetting.setEnabled( isEnabled );
		btnGoHome.setEnabled( isEnabled );
		btnCharge.setEnabled( isEnabled );
		btnUseHistory.setEnabled( isEnabled );
		btnWhatsWM.setEnabled( isEnabled );
	}

	/**
	 * Order matters. First mDoAppletUpdate is derived, then key update is suppressed when an
	 * applet update runs. Next the process status is stored, then the service is started, and only
	 * then are the request fields cleared. The clearing sends later onResume calls to the plain
	 * fetch branch. The balance is fetched at once while the service runs.
	 */
	private void startSyncService(){
		// Applet更新が必要な場合はフラグを立てる
		if(1 == mAppletUpdateType) {
			mDoAppletUpdate = true;
		}
		// Applet更新時はKey更新を行わない
		if (mDoAppletUpdate) {
			mDoKeyUpdate = false;
		}
		
		Intent serviceIntent = new Intent(this, WMOsaifuSettingService.class);
		// Records process status 3 together with the current time in milliseconds as a string.
		SharedData.setInt(this,
				"WMOsaifuStatusProcess",
				3);
		SharedData.setString(this,
				"WMOsaifuStatusProcessTime",
				String.valueOf(System.currentTimeMillis()));
		serviceIntent.putExtra("NFC_FELICA_SERVICE_START",
				"5");
		serviceIntent.putExtra("OSAIFU_SYNC", mOsaifuSyncType);
		serviceIntent.putExtra("APPLET_UPDATE", mDoAppletUpdate);
		serviceIntent.putExtra("KEY_UPDATE", mDoKeyUpdate);
		startService(serviceIntent);

		mOsaifuSyncType = 0;
		mAppletUpdateType = 0;
		mDoKeyUpdate = false;

		getMoneyInfo();
	}

	/**
	 * Only an OK button exists and the dismiss listener starts the sync. Any way the dialog
	 * closes, including the back key, leads to startSyncService.
	 */
	private void showStartSyncDialog() {
		// ダイアログを表示して同期確認
		AlertDialog alertDialog = new AlertDialog.Builder(WMToppageActivity.this)
				.create();
		alertDialog.setTitle( getText(R.string.dialog_title_start_sync).toString() );
		alertDialog.setMessage(getText(R.string.dialog_msg_start_sync).toString());
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface paramDialogInterface) {
				startSyncService();
			}
		});
		alertDialog.show();
	}

	/**
	 * Yes/No only set mDoAppletUpdate; the dismiss listener decides what follows. For example,
	 * applet type 2, sync type 0, no key update and "No" clears mAppletUpdateType and fetches the
	 * balance. "Yes" goes on to the sync dialog.
	 */
	private void showConfirmAppletUpdateDialog() {
		// ダイアログを表示してApplet更新確認
		AlertDialog alertDialog = new AlertDialog.Builder(WMToppageActivity.this)
				.create();
		alertDialog.setTitle( getText(R.string.dialog_title_confirm_applet_update).toString() );
		alertDialog.setMessage(getText(R.string.dialog_msg_confirm_applet_update).toString());
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
				getText(R.string.dialog_button_yes).toString(),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mDoAppletUpdate = true;
				dialog.dismiss();
			}
		});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				getText(R.string.dialog_button_no).toString(),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mDoAppletUpdate = false;
				dialog.dismiss();
			}
		});
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface paramDialogInterface) {
				if (mDoKeyUpdate			||
					mDoAppletUpdate	||
					mOsaifuSyncType != 0) {
					// startSyncService, reached from this dialog, clears the request fields
					// afterwards.
					showStartSyncDialog();	
				} else {
					// 同期・更新が不要な場合はマネー情報を取得する
					mAppletUpdateType = 0;
					getMoneyInfo();
				}
			}
		});

		alertDialog.show();
	}

	/**
	 * 同期に支障をきたしている場合のエラー表示<br>
	 *	Wallet、Felica、NFCのエラー時
	 * 
	 * @param	message  メッセージ本文
	 * @param	viewId  画面ID
	 */
	private final void showSyncCheckError(String message, String viewId) {
		AlertDialog alertDialog = new AlertDialog.Builder(
										WMToppageActivity.this).create();
		alertDialog.setTitle(R.string.dialog_title_sync_check_failed);
		alertDialog.setMessage(message);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface paramDialogInterface) {
				getMoneyInfo();
			}
		});

		alertDialog.show();
		LogMaker.logError(this,
			viewId,
			message);
		return;
	}

	/**
	 * Exception type 0 uses the wallet table, 1 the FeliCa table and 2 the NFC table; anything
	 * else gets the unknown-error text. For example, type 1 with code 7 gives
	 * err_synccheck_osaifu_locked.
	 */
	private int getSyncCheckErrorMessageId() {
		int messageId;
		switch(mSyncCheckException){
		case 0:
			messageId = getWalletErrorMessageId();
			break;
		case 1:
			messageId = getFelicaErrorMessageId();
			break;
		case 2:
			messageId = getNfcErrorMessageId();
			break;
		default:
			messageId = R.string.err_synccheck_unknown_error;
			break;
		}
		return messageId;
	}

	private int getWalletErrorMessageId() {
		int messageId;
		switch(mSyncCheckErrorCode){
		// Only code 3 has its own text; every other wallet code maps to the unknown error.
		case 3:
			messageId =	R.string.err_synccheck_network_error;
			break;
		default:
			messageId =	R.string.err_synccheck_unknown_error;
			break;
		}
		return messageId;
	}

	private int getFelicaErrorMessageId() {
		int messageId;
		switch(mSyncCheckErrorCode){
		case 3:
			messageId = R.string.err_synccheck_sim_error;
			break;
		case 7:
			messageId = R.string.err_synccheck_osaifu_locked;
			break;
		default:
			messageId = R.string.err_synccheck_unknown_error;
			break;
		}
		return messageId;
	}

	private int getNfcErrorMessageId() {
		int messageId;
		switch(mSyncCheckErrorCode){
		// Codes 5 and 8 share the SIM error text.
		case 5:
		case 8:
			messageId =	R.string.err_synccheck_sim_error;
			break;
		case 9:
			messageId = R.string.err_synccheck_locked_or_unavailable;
			break;
		default:
			messageId =	R.string.err_synccheck_unknown_error;
			break;
		}
		return messageId;
	}

	// PINロック中ならPINロック画面へ遷移
	private boolean confirmPinLock() {
		// A WalletException leaves this false, so a failed lock check is treated as unlocked.
		boolean isPinLock = false;

		USJWMApplication app = ((USJWMApplication) UsjGuideApplication.getInstance());
		USJWallet usjWallet = app.getWallet();
		try {
			isPinLock = usjWallet.isLockPin();
		} catch (WalletException e) {
			e.printStackTrace();
		}

		if (isPinLock) {
			// Returns true after opening the PIN screen, and onResume then skips its sync and
			// fetch steps.
			showWMPinLockActivity(0);
		}

		return isPinLock;
	}

	private void showMoneyInfo() {
		// Skipped when no fetch has succeeded yet.
		if (mMoney != null) {
			long balance = mMoney.getBalance();
			Date expiryDate = mMoney.getExpiryDate();
			int loyaltyRank = mMoney.getLoyaltyRank();

			Log.d(TAG, "balance : " + balance);
			Log.d(TAG, "expiryDate : " + expiryDate);
			Log.d(TAG, "loyaltyRank : " + loyaltyRank);
			TextView textBalance = (TextView) findViewById(R.id.wm_balance_value);
			TextView textMoneyPeriod = (TextView) findViewById(R.id.wm_money_period);
			// Grouping follows the default locale, e.g. 12345 becomes "12,345" where commas group
			// digits.
			NumberFormat mNumFormat = NumberFormat.getNumberInstance();
			textBalance.setText(mNumFormat.format(balance));
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy/MM/dd", Locale.JAPAN);
			// A null expiry date shows the str_noset_date text instead.
			textMoneyPeriod.setText(expiryDate != null ? sdf.format(expiryDate) : getString(R.string.str_noset_date));

			//ランクが1より大きい場合はランク画像を表示させる
			if(loyaltyRank > 1){

				getRankImage(loyaltyRank);

			}else{
				imgRank.setVisibility(View.GONE);
				imgLayout.setVisibility(View.GONE);
			}

		}
	}

	private void getMoneyInfo() {
		// A fresh task is made on each call because an AsyncTask runs only once; the field keeps
		// only the latest, and that is the task onPause cancels.
		mAsync = new GetMoneyInfoTask();
		mAsync.execute();
	}

	/**
	 * doInBackground returns 0 on success or the WalletException type. onPostExecute maps 0 to
	 * showing the data, 6 to the PIN lock screen, and any other value to showWalletError.
	 */
	private class GetMoneyInfoTask extends AsyncTask<Void, Void, Integer> {


		@Override
		protected void onCancelled() {
			// Called instead of onPostExecute after cancel; it re-enables the buttons so the
			// screen stays usable.
			Log.d("", "onCancel");
			if (mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
			}
			super.onCancelled();
			setButtonEnabled(true);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
			}

			Log.d(TAG, "result : " + result);
			if (result == 0) {
				showMoneyInfo();
			} else if (result == 6) {
				showWMPinLockActivity(0);
			} else {
				showWalletError(result, "UI23");
			}

			setButtonEnabled(true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress = new ProgressDialog(WMToppageActivity.this);
			mProgress
			.setMessage(getString(R.string.get_money_info_progress));
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Not cancelable, so only task completion, cancellation or onPause removes the
			// spinner.
			mProgress.setCancelable(false);
			mProgress.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int result = 0;

			USJWMApplication app = ((USJWMApplication) UsjGuideApplication.getInstance());
			USJWallet usjWallet = app.getWallet();
			USJMoneyService moneyService = usjWallet.getUSJMoneyService();

			try {
				// On a WalletException the assignment is skipped and mMoney keeps its previous
				// value.
				mMoney = moneyService.getUSJMoney();
			} catch (WalletException e) {
				e.printStackTrace();
				result = e.getType();
			}
			return result;
		}
	}

	private void getRankImage(int loyaltyRank) {
		// The spinner replaces the rank image while the download runs.
		final ProgressBar progress = (ProgressBar) findViewById(R.id.img_progress);
		progress.setVisibility(View.VISIBLE);
		imgRank.setVisibility(View.GONE);

		// The URL is content_domain followed by api_uri_rankimage formatted with the rank number.
		String urlString = mContext.getString(R.string.content_domain) +
				mContext.getString(R.string.api_uri_rankimage, loyaltyRank);
		GetBitmapData bitmap =
			new GetBitmapData(urlString,
			0,
			2, null);
		// BASIC auth settings and credentials come from string resources.
		bitmap.setAvailableBASICAuth(getString(R.string.api_basicauth_available));
		String basicAuthId = getString(R.string.api_basicauth_id);
		String basicAuthPwd = getString(R.string.api_basicauth_pwd);
		bitmap.setBASICAuthInfo(basicAuthId, basicAuthPwd);

		// 取得結果のハンドラを設定
		bitmap.setHandler(new HttpConnectionHandler() {

			@Override
			public void onHttpCompleted(int operation,	HashMap<String, Object> resultMap) {

				progress.setVisibility(View.GONE);

				// The downloaded image is read from the "BITMAP" entry of the result map.
				Bitmap rankBitmap = (Bitmap) resultMap.get("BITMAP");

				imgRank.setImageBitmap(rankBitmap);
				imgRank.setVisibility(View.VISIBLE);
				imgLayout.setVisibility(View.VISIBLE);

			}

			@Override
			public void onHttpFailed(int operation,	HashMap<String, Object> resultMap) {
				// On failure the rank image stays hidden and the ERR_110 message is shown under
				// screen ID UI23.
				progress.setVisibility(View.GONE);
				showError(getString(R.string.ERR_110),"UI23");
			}

		});
		bitmap.execute();
	}
}
