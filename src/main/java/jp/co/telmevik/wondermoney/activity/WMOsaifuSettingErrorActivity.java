/*
 * Shows the error screen after an Osaifu setting attempt fails, picking its message from an
 * exception type and an error code stored in SharedData. onCreate wires the back and retry
 * buttons, then setErrorMessage sends the type to one of three mappers that turn a code into a
 * string resource. Each mapper falls back to the generic system error. Lifecycle hooks arm the PIN
 * lock timer on start when the app is in the foreground, log the view on resume, and tag the view
 * id around background transitions.
 */
package jp.co.telmevik.wondermoney.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.wondermoney.USJWMApplication;
import jp.co.telmevik.wondermoney.timer.PinLockTimer;
import jp.co.telmevik.wondermoney.util.SharedData;

public class WMOsaifuSettingErrorActivity extends BaseActivity
        implements View.OnClickListener {
    private ImageView btnBack;
    private ImageView btnRetry;

    /**
     * Starts this screen with no extras; the message is read from SharedData, not the intent, so
     * both values must be stored before calling this.
     */
    public static void actionShow(Context context) {
        Intent intent = new Intent(context, WMOsaifuSettingErrorActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wm_osaifu_setting_error);
        // Stored here because onStart, which runs after onCreate, hands mContext to the PIN lock
        // timer.
        mContext = this;
        btnBack = (ImageView)findViewById(R.id.imgbtn_back);
        btnBack.setOnClickListener(this);
        
        btnRetry = (ImageView)findViewById(R.id.btn_osaifu_retry);
        btnRetry.setOnClickListener(this);
        
        // Must come after setContentView, since it looks up the error label in the inflated
        // layout.
        setErrorMessage();
    }
    
	@Override
	protected void onStart() {
		// ロック判定
		if (UsjGuideApplication.getInstance().isBackground() == false) {
			// PINロック判定・設定
			PinLockTimer lock = PinLockTimer.getInstance();
			lock.setPinLockStatus(super.isSetPin("UI35"));
			lock.setContext(mContext);
			lock.setTimer();
		}
		super.onStart();
	}

    @Override
    protected void onResume() {
        super.onResume();
        USJWMApplication application = UsjGuideApplication.getInstance();
        application.getLogMaker().logInfo("6",
        		"UI36", "EV006");
    }

    @Override
	protected void onGoBackground() {
		this.setViewId("UI36");
		super.onGoBackground();
	}

	@Override
	protected void onRestartFromBackground() {
		this.setViewId("UI36");
		super.onRestartFromBackground();
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so the menu has no items.
        return true;
    }

	@Override
	public void onClick(View v) {
		// Compares by reference against the two views kept in onCreate; clicks from any other view
		// do nothing.
		if(v == btnBack){
			finish();
		}else if(v == this.btnRetry) {
			// Opens the setting screen again, then finishes this one so the error screen is not
			// left beneath it.
			super.showWMOsaifuSettingActivity();
			finish();
		}
	}

	private void setErrorMessage() {
		
		// Worked example: type 1 with code 12 goes to getFelicaErrorMessageId and shows
		// dsp_maintainance.
		int type = SharedData.getInt(this, "WMOsaifuSettingExceptionType");
		int errorCode = SharedData.getInt(this, "WMOsaifuSettingErrorCode");
		int messageId;
		
		// 0: Wallet, 1: FeliCa, 2: NFC
		switch(type) {
		case 0:
			messageId = getWalletErrorMessageId(errorCode);
			break;
		case 1:
			messageId = getFelicaErrorMessageId(errorCode);
			break;
		case 2:
			messageId = getNfcErrorMessageId(errorCode);
			break;
		// Any type outside 0 to 2 shows the system error without looking at the code.
		default:
			messageId = R.string.dsp_system_error;
		}
		
		TextView tvOsaifuError = (TextView)findViewById(R.id.lbl_osaifu_error);
		tvOsaifuError.setText(messageId);
		
	}
	
	
	/**
	 * Walletエラーコードに対応する表示メッセージを返す
	 */
	private int getWalletErrorMessageId(int errorCode) {
		int messageId;
        // Codes 2 and 6 share the setting-failed text; an unlisted code such as 1 falls through to
        // the system error.
        switch (errorCode) {
        case 3:
            messageId = R.string.dsp_network_error;
            break;
        case 5:
            messageId = R.string.dsp_server_error;
            break;
        case 4:
            messageId = R.string.dsp_maintainance;
            break;
        case 10:
            messageId = R.string.dsp_timeout_error;
            break;
        case 6:
        case 2:
            messageId = R.string.dsp_setting_failed;
            break;
        default:
            messageId = R.string.dsp_system_error;
        break;
        }
        
        return messageId;
	}

	/**
	 * FeliCaエラーコードに対応する表示メッセージを返す
	 */
	private int getFelicaErrorMessageId(int errorCode) {
		int messageId;
		// The same number means different things per type: code 10 gives the boot-check error
		// here, but a timeout for Wallet.
		switch(errorCode) {
		case 1:
		case 18:
			messageId = R.string.dsp_service_unsupported;
			break;

		case 3:
			messageId = R.string.dsp_no_sim;
			break;
		
		case 4:
			messageId = R.string.dsp_used_by_other_app;
			break;
		
		case 7:
			messageId = R.string.dsp_osaifu_locked;
			break;
		
		case 8:
			messageId = R.string.dsp_osaifu_not_initialize;
			break;
		
		case 10:
			messageId = R.string.dsp_felica_bootcheck_error;
			break;
		
		case 11:
			messageId = R.string.dsp_felica_area_full;
			break;

		case 12:
		case 16:
			messageId = R.string.dsp_maintainance;
			break;
		
		case 13:
		case 14:
			messageId = R.string.dsp_server_error;
			break;
		
		case 15:
			messageId = R.string.dsp_timeout_error;
			break;
		
		default:
			messageId = R.string.dsp_system_error;
		}
		
		return messageId;
	}
	
	/**
	 * NFCエラーコードに対応する表示メッセージを返す
	 */
	private int getNfcErrorMessageId(int errorCode) {
		int messageId;
		
		// Codes 1 and 12 share the unsupported text; code 7 gives the flight-mode message.
		switch(errorCode) {
		case 1:
		case 12:
			messageId = R.string.dsp_service_unsupported;
			break;
		
		case 3:
			messageId = R.string.dsp_uim_capacity_shortage;
			break;
			
		case 4:
			messageId = R.string.dsp_osaifu_not_initialize;
			break;
		
		case 5:
			messageId = R.string.dsp_no_sim;
			break;
		
		case 6:
			messageId = R.string.dsp_network_error;
			break;
			
		case 7:
	        messageId = R.string.dsp_fright_mode;
	        break;
	        
        case 8:
            messageId = R.string.dsp_uim_unavailable;
            break;
        
        case 9:
            messageId = R.string.dsp_nfc_lock_or_unsupported;
            break;
            
        case 13:
			messageId = R.string.dsp_maintainance;
			break;
		
		default:
			messageId = R.string.dsp_system_error;
		}

		return messageId;
	}
}
