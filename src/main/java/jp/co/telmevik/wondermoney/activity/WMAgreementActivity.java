/*
 * Fetches a text document over HTTP and shows it, letting the user go back or confirm. onCreate
 * first checks connectivity and stops with an error when offline. Otherwise it wires both buttons,
 * starts the download through getAgreement and stops the shared PIN lock timer. The confirm button
 * stays hidden until the download callback fills tvKiyaku, and a confirm click then opens
 * registration and closes this screen.
 */
package jp.co.telmevik.wondermoney.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.wondermoney.USJWMApplication;
import jp.co.telmevik.wondermoney.io.GetTextData;
import jp.co.telmevik.wondermoney.io.HttpConnectionHandler;
import jp.co.telmevik.wondermoney.timer.PinLockTimer;
import jp.co.telmevik.wondermoney.util.NetworkCheck;

public class WMAgreementActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "WMAgreementActivity";

	/**
	 * Starts this screen with a plain intent carrying no extras.
	 */
	public static void actionShow(Context context) {
		Intent intent = new Intent(context, WMAgreementActivity.class);
		context.startActivity(intent);
	}

	private ImageView btnBack;
	private ImageView btnConfirm;
	private TextView tvKiyaku;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wm_agreement);

		// mContext is set before the network check because isOnline and getAgreement both read it.
		mContext = this;
		
		// check Network
		if (!NetworkCheck.isOnline(mContext)) {
			showError(R.string.ERR_001, "UI26");
			// Returning here skips all view wiring, so btnBack and btnConfirm stay null on the
			// offline path.
			return;
		}
		
		// Button
		btnBack = (ImageView) findViewById(R.id.imgbtn_back);
		btnBack.setOnClickListener(this);
		btnConfirm = (ImageView) findViewById(R.id.btn_confirm);
		// 4 is View.INVISIBLE: the button keeps its layout space but takes no taps until
		// onHttpCompleted sets it to VISIBLE (0), so confirm is impossible before the text has
		// arrived.
		btnConfirm.setVisibility(4);
		btnConfirm.setOnClickListener(this);

		tvKiyaku = (TextView) findViewById(R.id.txt_kiyaku_body);

		getAgreement();

		// This screen stops the shared PIN lock timer and never restarts it.
		PinLockTimer timer = PinLockTimer.getInstance();
		timer.stopTimer();
		
        Log.d(TAG, "Log Start");
        USJWMApplication myApplication = UsjGuideApplication.getInstance();
        myApplication.getLogMaker().logInfo("6", "UI26", "EV006");
        Log.d(TAG, "Log Finish");
	}
	
	@Override
	protected void onGoBackground() {
		// The view id is set before calling super so the base class's background handling sees
		// this screen's id.
		setViewId("UI26");
		super.onGoBackground();
	}
	
	@Override
	protected void onRestartFromBackground() {
		setViewId("UI26");
		super.onRestartFromBackground();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the menu has no items.
		return true;
	}

	private void getAgreement() {

		// プログレスダイアログ表示
		final ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.connect_progress));
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setCancelable(false);
		progress.show();

		String urlString = mContext.getString(R.string.content_domain)
				+ mContext.getString(R.string.api_uri_agreement);

		Log.d(TAG, "URL : " + urlString);

		GetTextData kiyaku = new GetTextData(urlString,
				0, 0, null);
		// The Basic authentication flag and credentials come from string resources and must be set
		// before execute().
		kiyaku.setAvailableBASICAuth(getString(R.string.api_basicauth_available));
		String basicAuthId = getString(R.string.api_basicauth_id);
		String basicAuthPwd = getString(R.string.api_basicauth_pwd);
		kiyaku.setBASICAuthInfo(basicAuthId, basicAuthPwd);

		kiyaku.setHandler(new HttpConnectionHandler() {

			@SuppressWarnings("unchecked")
			public void onHttpCompleted(int response,
					HashMap<String, Object> resultMap) {

				// プログレスダイアログ破棄
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}

				// A missing "TEXT" entry yields null, which TextView shows as empty text, yet the
				// confirm button is still revealed.
				String kiyakuBody = (String) resultMap.get("TEXT");
				tvKiyaku.setText(kiyakuBody);
				btnConfirm.setVisibility(0);
			}

			@SuppressWarnings("unchecked")
			public void onHttpFailed(int response,
					HashMap<String, Object> resultMap) {

				// プログレスダイアログ破棄
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}				
				// On failure the confirm button stays invisible, so the user can only leave.
				showError(R.string.ERR_111, "UI26");
			}

		});

		kiyaku.execute();
	}

	@Override
	public void onClick(View v) {
		
		if (v == btnBack) {
			finish();
		} else if (v == btnConfirm) {
			// Finishing after opening registration keeps the back key from returning here.
			super.showWMRegistActivity();
			finish();
		}
	}
}
