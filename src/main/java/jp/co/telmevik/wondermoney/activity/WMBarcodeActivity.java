/*
 * Fetches the member's barcodes from the wallet in a background task and shows them with the
 * screen kept on at full brightness. onCreate checks the network and starts a GetBarcodeTask. The
 * task shows a spinner and calls the wallet. On success showBarcode fills up to two image and
 * number pairs and wires the reload button; on failure the error code goes to showWalletError.
 * onPause dismisses the spinner, cancels a running task and restores the brightness saved in
 * onResume, and onResume refetches only if that task had been cancelled.
 */
package jp.co.telmevik.wondermoney.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlabex.iems.wallet.Barcode;
import com.zenlabex.iems.wallet.WalletException;
import com.zenlabex.iems.wallet.usj.USJWallet;

import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.wondermoney.USJWMApplication;
import jp.co.telmevik.wondermoney.timer.PinLockTimer;
import jp.co.telmevik.wondermoney.util.NetworkCheck;

public class WMBarcodeActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "WMBarcodeActivity";

	/**
	 * Starts this screen from any Context with no extras.
	 */
	public static void actionShow(Context context) {
		Intent intent = new Intent(context, WMBarcodeActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Written on the background thread in doInBackground and read on the UI thread in showBarcode;
	 * getBarcode clears it first so a failed fetch leaves nothing to show.
	 */
	private Barcode mBarcode;

	private ProgressDialog mProgress;
	GetBarcodeTask mAsync;
	/**
	 * Window brightness captured in onResume before it is forced to 1f, so onPause can put it
	 * back.
	 */
	private float mSystemBrightness;

	private ImageView btnBack;
	private ImageView btnReloadBarCode;
	private ImageView imgBarCode1;
	private TextView tvBarNum1;
	private ImageView imgBarCode2;
	private TextView tvBarNum2;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wm_barcode);

		mContext = this;

		// check Network
		if (!NetworkCheck.isOnline(mContext)) {
			// Returning here means btnBack gets no listener and no fetch starts, so mAsync stays
			// null.
			showDialog(WMBarcodeActivity.this, "",
					getString(R.string.ERR_001));
			return;
		}
		
		// Button
		btnBack = (ImageView) findViewById(R.id.imgbtn_back);
		btnBack.setOnClickListener(this);

		getBarcode();
	}

	@Override
	protected void onPause() {

		super.onPause();

		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
			// Nulling the field makes the task's own dismiss checks skip it; the next task builds
			// a new dialog in onPreExecute.
			mProgress = null;
		}

		// Only a pending or running task is cancelled; the cancelled state is what onResume later
		// checks to refetch.
		if (mAsync != null && !mAsync.isCancelled()
				&& mAsync.getStatus() != AsyncTask.Status.FINISHED) {
			mAsync.cancel(true);
		}

		// 明るさを戻す
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = mSystemBrightness;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onResume() {

		super.onResume();

		// 画面を暗転させないようにする
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		mSystemBrightness = lp.screenBrightness;
		
		lp.screenBrightness = 1f;
		getWindow().setAttributes(lp);

		// After onCreate the task just started is not cancelled, so no duplicate fetch runs; a
		// finished task is not rerun either, so a shown barcode stays as it is.
		if (mAsync != null && mAsync.isCancelled()) {
			getBarcode();
		}
		
        Log.d(TAG, "Log Start");
        USJWMApplication myApplication = UsjGuideApplication.getInstance();
        myApplication.getLogMaker().logInfo("6", "UI28", "EV006");
        Log.d(TAG, "Log Finish");
	}
	
	@Override
	protected void onStart() {
		
		// The timer is armed here only when the app is not in the background, and before
		// super.onStart.
		if(!UsjGuideApplication.getInstance().isBackground()){
			PinLockTimer timer = PinLockTimer.getInstance();
			timer.setPinLockStatus(super.isSetPin("UI28"));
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
	protected void onGoBackground() {
		setViewId("UI28");
		super.onGoBackground();
	}
	
	@Override
	protected void onRestartFromBackground() {
		setViewId("UI28");
		super.onRestartFromBackground();
	}

	public void onClick(View v) {

		if (v == btnBack) {
			finish();
		} else if (v == btnReloadBarCode) {

			// check Network
			if (!NetworkCheck.isOnline(mContext)) {
				showDialog(WMBarcodeActivity.this, "",
						getString(R.string.ERR_001));
				return;
			}

			((ImageView) findViewById(R.id.btn_reload_barcode)).setVisibility(View.GONE);
			getBarcode();
		}
	}

	private class GetBarcodeTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgress = new ProgressDialog(WMBarcodeActivity.this);
			mProgress.setMessage(getString(R.string.get_barcode_progress));
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// The user cannot dismiss the spinner, so it ends only when the task completes or
			// onPause cancels it.
			mProgress.setCancelable(false);
			mProgress.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Zero means success; a WalletException replaces it with e.getType().
			int result = 0;

			USJWMApplication myApplication = UsjGuideApplication.getInstance();
			USJWallet mWallet = myApplication.getWallet();

			try {
				mBarcode = mWallet.getMemberBarcode(0, 0);
			} catch (WalletException e) {
				e.printStackTrace();
				result = e.getType();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			if (mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
			}

			// For example, a wallet error whose type is 3 skips showBarcode and passes 3 to
			// showWalletError with this screen's id.
			if (result.intValue() == 0) {

				showBarcode();
			} else {

				showWalletError(result, "UI28");
			}
		}

		@Override
		protected void onCancelled() {
			Log.d("", "onCancel");

			if (mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
			}

			super.onCancelled();
		}
	}

	private void getBarcode() {
		this.mBarcode = null;

		mAsync = new GetBarcodeTask();
		mAsync.execute();
	}

	private void showBarcode() {

		// Null if the task failed or the wallet returned no barcode.
		if (mBarcode == null) {
			return;
		}

		Bitmap bitmap_bc1 = mBarcode.getImage1();
		String bc_num1 = mBarcode.getNumber1();
		Bitmap bitmap_bc2 = mBarcode.getImage2();
		String bc_num2 = mBarcode.getNumber2();

		imgBarCode1 = (ImageView) findViewById(R.id.img_barcode1);
		tvBarNum1 = (TextView) findViewById(R.id.lbl_barnum1);
		imgBarCode2 = (ImageView) findViewById(R.id.img_barcode2);
		tvBarNum2 = (TextView) findViewById(R.id.lbl_barnum2);

		// Each of the four parts is shown only when non-null, so a barcode with only a first image
		// and number leaves the second views untouched.
		if (bitmap_bc1 != null) {
			imgBarCode1.setImageBitmap(bitmap_bc1);
			imgBarCode1.setVisibility(View.VISIBLE);
		}
		if (bc_num1 != null) {
			tvBarNum1.setText(bc_num1);
			tvBarNum1.setVisibility(View.VISIBLE);
		}
		if (bitmap_bc2 != null) {
			imgBarCode2.setImageBitmap(bitmap_bc2);
			imgBarCode2.setVisibility(View.VISIBLE);
		}
		if (bc_num2 != null) {
			tvBarNum2.setText(bc_num2);
			tvBarNum2.setVisibility(View.VISIBLE);
		}

		btnReloadBarCode = (ImageView) findViewById(R.id.btn_reload_barcode);
		btnReloadBarCode.setOnClickListener(this);
		
		// The PIN lock timer is rearmed after each successful display, as in onStart.
		PinLockTimer timer = PinLockTimer.getInstance();
		timer.setPinLockStatus(super.isSetPin("UI28"));
		timer.setContext(mContext);
		timer.setTimer();
	}
}
