/*
 * Locks the wallet PIN when the screen opens and lets the user unlock it by entering a password.
 * onCreate calls lockPin, wires the OK and cancel buttons, and shows a timeout message when
 * launched with FROM_PAGE 1. OK validates the text and calls unlockPin, and the result reported to
 * unlockPinCallback either closes the screen or shows a wallet error. Cancel and the back key both
 * return to the top page. mFromPage carries the launch reason from onCreate to that callback.
 */
package jp.co.telmevik.wondermoney.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlabex.iems.wallet.WalletException;
import com.zenlabex.iems.wallet.usj.USJWallet;

import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.wondermoney.USJWMApplication;
import jp.co.telmevik.wondermoney.timer.PinLockTimer;
import jp.co.telmevik.wondermoney.util.DataCheck;

/**
 * WM暗証番号入力画面Activity
 */
public class WMPinLockActivity extends BaseActivity implements View.OnClickListener
{

	private TextView tvWmPwd;
	private ImageView btnOk;
	private ImageView btnCancel;

	private static final String TAG = "WMPinLockActivity";
	
	/**
	 * Stays -1 until onCreate reads the extra, which defaults to 0, so -1 and 0 behave the same in
	 * the switch.
	 */
	private int mFromPage = -1;
	
	/**
	 * A fromPageType of 1 marks a launch after a timeout: it shows the timeout message, and a
	 * successful unlock then reopens the top page.
	 */
	public static void actionShow(Context context, int fromPageType)
	{
		Intent intent = new Intent(context, WMPinLockActivity.class);
		intent.putExtra("FROM_PAGE", fromPageType);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wm_pin_lock);

		mContext = this;
		
		USJWMApplication app = UsjGuideApplication.getInstance();
		USJWallet wallet = app.getWallet();
		
		try {
			// Locking happens before any input. If it fails, the wallet error dialog is shown and
			// setup still continues.
			wallet.lockPin();
		} catch (WalletException e) {
			showWalletError(e.getType(), "UI25");
		}
		
		btnCancel = (ImageView) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);

		btnOk = (ImageView) findViewById(R.id.btn_on);
		btnOk.setOnClickListener(this);
		
		TextView tvMsgArea = (TextView) findViewById(R.id.lbl_pinlock_msg);
		
		Intent intent = getIntent();
		mFromPage = intent.getIntExtra("FROM_PAGE", 0);
		
		Log.d(TAG, "FROM PAGE : " + mFromPage);
		
		// Only 1 shows the message. Every other value, including unknown ones, hides it.
		switch(mFromPage){
		case -1:
		case 0:
			tvMsgArea.setVisibility(View.GONE);
			break;
		case 1:
			tvMsgArea.setText(R.string.msg_pinlock_timeout);
			tvMsgArea.setVisibility(View.VISIBLE);
			break;
		default:
			tvMsgArea.setVisibility(View.GONE);
			break;
		}
		
		
		tvWmPwd = (TextView) findViewById(R.id.txt_passwd);

		tvWmPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// A soft keyboard's DONE arrives with a null event and a hardware ENTER arrives
				// with an event. Either one only hides the keyboard and never submits, and
				// returning true consumes every editor action.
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
	protected void onResume()
	{
		super.onResume();
		Log.d(TAG,"Log Start");
		USJWMApplication app = UsjGuideApplication.getInstance();
		app.getLogMaker().logInfo("6","UI25", "EV006");	
		Log.d(TAG,"Log Finish");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	public void onClick(View v)
	{
		if(v == btnCancel){
			PinLockTimer timer = PinLockTimer.getInstance();
			timer.stopTimer();
			
			showWMToppageActivityFinishBack();
			finish();
		}else if(v == btnOk){
			// The entered text is kept in the inherited mPin field before it is validated.
			mPin = tvWmPwd.getText().toString();

			// Empty input shows ERR_100 and non-half-width input shows ERR_103, both naming the
			// password item. Only input that passes both checks hides the keyboard and calls
			// unlockPin.
			if (TextUtils.isEmpty(mPin)) {
				String itemStr = getString(R.string.str_wm_pwd);
				showDialog(this, "", getString(R.string.ERR_100, itemStr));
			} else if (!DataCheck.isHankaku(mPin)) {
				String itemStr = getString(R.string.str_wm_pwd);
				showDialog(this, "", getString(R.string.ERR_103, itemStr));
			}else {
				// Hide keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(tvWmPwd.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				unlockPin();
			}

		}
	}

	@Override
	protected void onGoBackground()
	{
		// Sets the view id UI25 before the base class handles the move to background, and does the
		// same on restart.
		setViewId("UI25");
		super.onGoBackground();
	}

	@Override
	protected void onRestartFromBackground()
	{
		setViewId("UI25");
		super.onRestartFromBackground();
	}

	@Override
    public boolean dispatchKeyEvent(KeyEvent e)
    {
    	// Acts only on key release, so one press navigates once, and the event is still passed to
    	// the base dispatcher. Unlike cancel, this path does not stop PinLockTimer.
    	if (e != null && e.getKeyCode() == KeyEvent.KEYCODE_BACK && e.getAction() == KeyEvent.ACTION_UP) {
    		showWMToppageActivityFinishBack();
    		finish();
    	}
    	return super.dispatchKeyEvent(e);
    }
	
	@Override
	protected void unlockPinCallback(int result)
	{
		// A result of 0 means success. The screen always finishes, and it opens the top page first
		// only for a timeout launch.
		if (result == 0) {
			Log.d(TAG, "CALL unlockPinCallback");
			
			// Timeoutで表示された場合のみ
			Log.d(TAG,"Page Timeout : " + mFromPage);
			if(mFromPage == 1){
				// トップページへ
				Intent intent = new Intent(this, WMToppageActivity.class);
				// CLEAR_TOP brings back an existing top page in the task and removes the
				// activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			
			finish();
		} else {
			// A result of 8 also disables OK, so no further attempt can be made from this screen.
			// Any non-zero result shows the wallet error for UI25.
			if (result == 8) {
				btnOk.setEnabled(false);
			}
			showWalletError(result, "UI25");
		}
	}
}
