/*
 * Shows the terms text for registering this app with the phone's contactless payment function
 * (FeliCa or NFC) and a checkbox for agreeing to it. The activity also starts or stops that
 * registration when the user leaves. On resume, an HTTP fetch of the terms runs, then
 * settingCheckTask loads the recommended type and e-money status off the UI thread, and
 * updateDisplay sets the checkbox and type row from the result. When the back button or back key
 * is released, startOsaifuSettingService compares the checkbox with the current registration. It
 * then starts WMOsaifuSettingService with a code from 1 to 4 and records the pending process in
 * SharedData.
 */
package jp.co.telmevik.wondermoney.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlabex.iems.wallet.WalletException;
import com.zenlabex.iems.wallet.usj.USJWallet;

import java.util.HashMap;

import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.wondermoney.USJWMApplication;
import jp.co.telmevik.wondermoney.io.GetTextData;
import jp.co.telmevik.wondermoney.io.HttpConnectionHandler;
import jp.co.telmevik.wondermoney.service.WMOsaifuSettingService;
import jp.co.telmevik.wondermoney.timer.PinLockTimer;
import jp.co.telmevik.wondermoney.util.SharedData;

public class WMOsaifuSettingActivity extends BaseOsaifuActivity implements View.OnClickListener {
    
    private static final String TAG = "WMOsaifuSettingActivity";
    /**
     * Set on the first back button or back key release, so a second one before the activity
     * finishes starts no second service call.
     */
    boolean mIsBackEvent = false;
    /**
     * Set once settingCheckTask finishes, whether or not it hit an error, so later resumes do not
     * fetch the terms again.
     */
    boolean mIsAlreadyGetInfo = false;
    private ProgressDialog mProgress;
    /**
     * True from the start of getOsaifuAgreement until settingCheckTask's onPostExecute; onResume
     * uses it to re-show the dialog instead of starting a second fetch.
     */
    boolean mIsGetting = false;
    
    private ImageView btnBack;
    private CheckBox chkOsaifuKiyaku;
    private TextView tvOsaifuKiyaku;
    
    private LinearLayout llListContainer;
    private TextView     tvOsaifuTypeLabel;
    private TextView     tvOsaifuType;
    private TextView     tvOsaifuNotice;
    
    public static void actionShow(Context context) {
        Intent intent = new Intent(context, WMOsaifuSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // When a PIN is configured for this screen, the wallet is locked and the PIN entry screen
        // is shown first; a WalletException from locking is ignored, so the PIN screen still
        // appears.
        boolean isSetPin = super.isSetPin("UI35");
		if(isSetPin){
			// WALLETロック
			USJWMApplication application = (USJWMApplication)
					UsjGuideApplication.getInstance();
			USJWallet wallet = application.getWallet();
			try {
				wallet.lockPin();
			} catch (WalletException e) {
				// no op.
			}
			// 表示
			super.showWMPinLockActivity(-1);
		}
        setContentView(R.layout.wm_osaifu_setting);
        
        btnBack = (ImageView)findViewById(R.id.imgbtn_back);
        btnBack.setOnClickListener(this);
        
        chkOsaifuKiyaku = (CheckBox)findViewById(R.id.chk_osaifu_confirm);
        chkOsaifuKiyaku.setOnClickListener(this);
        
        llListContainer  = (LinearLayout)findViewById(R.id.list_container); 
        tvOsaifuTypeLabel = (TextView)findViewById(R.id.lbl_osaifu_type);
        tvOsaifuType   = (TextView)findViewById(R.id.txt_osaifu_type);
        tvOsaifuNotice = (TextView)findViewById(R.id.lbl_osaifu_notice);
    }

    @Override
    protected void onResume() {
        super.onResume();
        USJWMApplication application = UsjGuideApplication.getInstance();
        application.getLogMaker().logInfo("6",
                "UI35", "EV006");
        boolean isLockPin = super.isLockPin("UI35");
        
        
        //ダイアログ表示中は処理しない
        if(!isLockPin && !mIsAlreadyGetInfo && !mIsGetting) {
        	// Runs only when the screen is unlocked and no fetch has completed or is running.
        	getOsaifuAgreement();
        } else if(!isLockPin && mIsGetting && progress != null && progress.isShowing() == false) {
        	// onPause dismisses the dialog during a fetch, so returning mid-fetch shows the same
        	// dialog again until onPostExecute dismisses it.
        	progress.show();
        }
    }

	/**
	 * The PIN lock timer is configured and started only while the app is in the foreground, before
	 * the superclass start logic runs.
	 */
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
    public boolean onCreateOptionsMenu(Menu menu) {
    	return true;
    }



	@Override
	public void onClick(View v) {
		if(v == btnBack){
	        // isFinishing and mIsBackEvent together stop the back key and back button from both
	        // triggering the service.
	        if(isFinishing() == false && mIsBackEvent == false) {
	        	mIsBackEvent = true;
	            startOsaifuSettingService();
	            finish();
	        }
		}
	}
	
    @Override
    protected void onPause() {
       // The dialog is only dismissed here; mIsGetting stays true, so onResume can show it again.
       if(progress != null && progress.isShowing() == true) {
            progress.dismiss();
            mProgress = null;
        }

        super.onPause();
    }
    
    @Override
	protected void onGoBackground() {
		this.setViewId("UI35");
		super.onGoBackground();
	}

	@Override
	protected void onRestartFromBackground() {
		this.setViewId("UI35");
		super.onRestartFromBackground();
	}
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Defaults to true, so a back key release is consumed here and not passed on for default
        // handling; every other key, and a null event, goes to the superclass.
        boolean handled = true;
        if (event == null) {
            handled = super.dispatchKeyEvent(event);
        } else {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if(isFinishing() == false && mIsBackEvent == false){
                    	mIsBackEvent = true;
                        startOsaifuSettingService();
                        finish();
                    }
            } else {
            	handled = super.dispatchKeyEvent(event);
            }
        }
        return handled;
    }
    
    /**
     * Does nothing while the checkbox is disabled, which happens after a failed terms fetch or a
     * system error. Checked with nothing registered starts a registration; checked while already
     * registered starts nothing. Unchecked removes FeliCa if it is registered, otherwise NFC if it
     * is registered.
     */
    private void startOsaifuSettingService(){
    	if (chkOsaifuKiyaku.isEnabled())
        {
            //登録・解除効果の　サービスを呼び出す。allow = チェックあり
            if (chkOsaifuKiyaku.isChecked() == true)
            {
                //登録されていない場合
                if (isFeliCaRegist() == false && isNfcRegist() == false)
                {
                	// Type 1 prefers FeliCa unless only NFC is available on the terminal. Example:
                	// FeliCa-only false and NFC-only true gives an NFC registration with code "3".
                	if (1 == mRecommendType) {
                		if(isFeliCaRegistOnlyTerminal() == false
                				&& isNfcRegistOnlyTerminal() == true){
                			startNfcRegistService();
                		}else{
                			startFelicaRegistService();
                		}
                	} else if (2 == mRecommendType) {
                		// Type 2 prefers NFC unless only FeliCa is available. Example: FeliCa-only
                		// true and NFC-only false gives a FeliCa registration with code "1". Any
                		// other type starts nothing.
                		if(isFeliCaRegistOnlyTerminal() == true
                				&& isNfcRegistOnlyTerminal() == false){
                			startFelicaRegistService();
                		}else{
                			startNfcRegistService();
                		}
                	}
                }
            }
            else
            {   // チェックなしの時 登録の種類により解除効果を始める
                if (chkOsaifuKiyaku.isChecked() == false)
                {
                	// If both FeliCa and NFC are registered, only FeliCa is removed.
                	if(isFeliCaRegist() != false) {
                		startFelicaDeleteService();
                    } else if(isNfcRegist() != false) {
                		startNfcDeleteService();
                    }
                }
            }
        }
    }
         
    /**
     * おさいふけいたい登録サービス開始
     */
    private void startFelicaRegistService()
    {
        Intent intent = new Intent(this, WMOsaifuSettingService.class);
        USJWMApplication application = UsjGuideApplication.getInstance();
	    application.getLogMaker().logInfo("7",
	    		"UI35",
                "EV018", "Felica");
        // Process status 1 marks a registration in progress; the delete methods store 2. A
        // millisecond timestamp is stored alongside it.
        SharedData.setInt(this, "WMOsaifuStatusProcess",
                1);
        SharedData.setString(this, "WMOsaifuStatusProcessTime",
                String.valueOf(System.currentTimeMillis()));
        // Service codes are "1" for FeliCa registration, "2" for FeliCa removal, "3" for NFC
        // registration and "4" for NFC removal.
        intent.putExtra("NFC_FELICA_SERVICE_START",
                "1");
        startService(intent);
        Toast.makeText(WMOsaifuSettingActivity.this, R.string.msg_set_osaifu, Toast.LENGTH_LONG)
                .show();
    }

    /**
     * おさいふけいたい解除サービス開始
     */
    private void startFelicaDeleteService()
    {
        Intent intent = new Intent(this, WMOsaifuSettingService.class);
        USJWMApplication application = UsjGuideApplication.getInstance();
	    application.getLogMaker().logInfo("7",
	    		"UI35",
                "EV020", "Felica");
        SharedData.setInt(this, "WMOsaifuStatusProcess",
                2);
        SharedData.setString(this, "WMOsaifuStatusProcessTime",
                String.valueOf(System.currentTimeMillis()));
        intent.putExtra("NFC_FELICA_SERVICE_START",
                "2");
        startService(intent);
        Toast.makeText(WMOsaifuSettingActivity.this, R.string.msg_del_osaifu, Toast.LENGTH_LONG)
                .show();
    }

    
    /**
     * NFC登録サービス開始
     */
    private void startNfcRegistService()
    {
        Intent intent = new Intent(this, WMOsaifuSettingService.class);
        USJWMApplication application = UsjGuideApplication.getInstance();
	    application.getLogMaker().logInfo("7",
	    		"UI35",
                "EV018", "NFC");
        SharedData.setInt(this, "WMOsaifuStatusProcess",
                1);
        SharedData.setString(this, "WMOsaifuStatusProcessTime",
                String.valueOf(System.currentTimeMillis()));
        intent.putExtra("NFC_FELICA_SERVICE_START",
                "3");
        startService(intent);
        Toast.makeText(WMOsaifuSettingActivity.this, R.string.msg_set_osaifu, Toast.LENGTH_LONG)
                .show();
    }

    /**
     * NFC解除サービス開始
     */
    private void startNfcDeleteService()
    {
        Intent intent = new Intent(this, WMOsaifuSettingService.class);
        USJWMApplication application = UsjGuideApplication.getInstance();
	    application.getLogMaker().logInfo("7",
	    		"UI35",
                "EV020", "NFC");
        SharedData.setInt(this, "WMOsaifuStatusProcess",
                2);
        SharedData.setString(this, "WMOsaifuStatusProcessTime",
                String.valueOf(System.currentTimeMillis()));
        intent.putExtra("NFC_FELICA_SERVICE_START",
                "4");
        startService(intent);
        Toast.makeText(WMOsaifuSettingActivity.this, R.string.msg_del_osaifu, Toast.LENGTH_LONG)
                .show();
    }


    /**
     * おさいふけいたい規約情報を取得し、画面に表示する
     */
    private void getOsaifuAgreement() {
    	
        // This method and its callbacks never dismiss the dialog or clear mIsGetting;
        // settingCheckTask does both when it finishes, on either HTTP path.
        mIsGetting = true;
        
    	// プログレス表示
        progress = new ProgressDialog(this);
        progress.setMessage( getString(R.string.connect_progress));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog cannot be cancelled, so the user waits for the HTTP request and the status
        // task to finish.
        progress.setCancelable(false);
        progress.show();
        
        // The endpoint is the content domain followed by the agreement path, both from string
        // resources.
        String urlString = mContext.getString(R.string.content_domain)
				+ mContext.getString(R.string.api_uri_osaifu_agreement);
        Log.d(TAG, "URL : " + urlString);
        //http get メソッド呼び出し
        GetTextData kiyaku = new GetTextData(urlString, 0, 0, null);
         
        //Basic認証
        String authmyString = getString(R.string.api_basicauth_available);
        // Whether Basic authentication is used, and its credentials, both come from string
        // resources.
        kiyaku.setAvailableBASICAuth(authmyString);
        String magic = getString(R.string.api_basicauth_id);
        String word = getString(R.string.api_basicauth_pwd);
        kiyaku.setBASICAuthInfo(magic, word);
        
        // HttpConnectionHandler の設定
        kiyaku.setHandler(new HttpConnectionHandler() {
            
            @Override
            public void onHttpCompleted(int aStatusCode, HashMap<String, Object> aMap) {
                
                // The response body is read from the "TEXT" entry of the result map and shown as
                // plain text.
                String kiyakuBody = (String)aMap.get("TEXT");
                tvOsaifuKiyaku = (TextView)findViewById(R.id.txt_osaifu_kiyaku_body);
                tvOsaifuKiyaku.setText(kiyakuBody);
                
                settingCheck();
            }
            
            @Override
            public void onHttpFailed(int aStatusCode, HashMap<String, Object> aMap) {       
                // Registration status is still loaded after a failed fetch, so the type row and
                // notice are filled in even without the terms text.
                settingCheck();
                // Disabling the checkbox means startOsaifuSettingService does nothing on leaving.
                // updateDisplay may set the checked state again later but never enables the box.
                chkOsaifuKiyaku.setChecked(false);
                chkOsaifuKiyaku.setEnabled(false);
                showError(R.string.ERR_112,"UI35");
            }
        });

        kiyaku.execute();        
    }
    
    /**
     * おさいふけいたい設定情報を取得後、表示を変更する。
     * @param isSystemError　システムエラーが発生した場合のみTrue
     */
    private void updateDisplay(boolean isSystemError) {
    	
    	// Notice strings are rendered through Html.fromHtml, so they may contain markup.
    	String msgOsaifuNotice = "";
    	
    	if (! isSystemError) {
    		// Registered with either method: the notice shows the removal text and the checkbox is
    		// checked. Otherwise it shows the registration text and is unchecked.
    		if (isFeliCaRegist() || isNfcRegist()) {
    			msgOsaifuNotice = getText(R.string.msg_del_osaifu_notice).toString();
    			chkOsaifuKiyaku.setChecked(true);
    		} else {
    			msgOsaifuNotice = getText(R.string.msg_set_osaifu_notice).toString();
    			chkOsaifuKiyaku.setChecked(false);
    		}
    		tvOsaifuNotice.setText(Html.fromHtml(msgOsaifuNotice));
    		
    		if (isFeliCaRegist() || isNfcRegist()) {
    			// おサイフケータイを登録している場合
    			setOsaifuTypeVisibility(View.VISIBLE);
    			// FeliCa takes precedence in the label when both are registered.
    			if(isFeliCaRegist() == true) {
    				tvOsaifuType.setText(getText(R.string.str_osaifu_felica).toString());
    			} else {
    				tvOsaifuType.setText(getText(R.string.str_osaifu_nfc).toString());
    			}
    		} else {
    			// おサイフケータイを登録していない場合
    			setOsaifuTypeVisibility(View.GONE);
    		}
    	} else {
    		// システムエラーの場合、マネーサービス使用可否に関わらず表示上登録無しの状態とする。
    		chkOsaifuKiyaku.setChecked(false);
    		// On a system error the checkbox is disabled as well, so leaving the screen starts no
    		// service.
    		chkOsaifuKiyaku.setEnabled(false);
			msgOsaifuNotice = getText(R.string.msg_set_osaifu_notice).toString();
			tvOsaifuNotice.setText(Html.fromHtml(msgOsaifuNotice));		
			setOsaifuTypeVisibility(View.GONE);
    	}
    		
    }
    
    /**
     * おさいふけいたい種別の表示／非表示を設定する
     * @param status
     */
    private void setOsaifuTypeVisibility(int status) {
    	// The container, its label and its value are always shown or hidden together.
    	llListContainer.setVisibility(status);
    	tvOsaifuTypeLabel.setVisibility(status);
		tvOsaifuType.setVisibility(status);
    }
    
	
	/**
	 * Shared between getOsaifuAgreement, onResume, onPause and settingCheckTask; it is null until
	 * the first fetch starts.
	 */
	ProgressDialog progress;
	settingCheckTask mAsync;
	/**
	 * サーバー情報の登録状況を取得し、取得後の処理を行う、タスクを実行する。
	 */
	private void settingCheck(){
		// A new task is created on each call, because an AsyncTask instance can execute only once.
		mAsync = new settingCheckTask();
		mAsync.execute();
	}
	
	/**
	 * サーバー情報の登録状況を取得する、タスク
	 */
	private class settingCheckTask extends AsyncTask<Void, Void, Integer> {
		
		@Override
		protected void onCancelled(){
			Log.d("","onCancel");
			if(progress != null && progress.isShowing() == true){
				progress.dismiss();
			}
			super.onCancelled();
		}
		@Override
		protected Integer doInBackground(Void... params) {

			// A zero result means success; any other value is an error code that onPostExecute
			// passes to the wallet error dialogs.
			int returnResult = loadRecommendType();
			// Recommend type 3 skips the e-money status load; onPostExecute then reports it as an
			// error.
			if(returnResult == 0 && 3 != mRecommendType){
				returnResult = loadEmoneyStatus();
			}
			return returnResult;
		
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Set before the result is checked, so a failed load is not retried on a later resume.
			mIsAlreadyGetInfo = true;
			if(progress != null && progress.isShowing() == true){
				progress.dismiss();
			}

			// Type 3 is treated as an error even when loading succeeded: the screen shows the
			// unregistered state and a message.
			if(result == 0){
				if(3 == mRecommendType){
					updateDisplay(true);
					showError(getText(R.string.err_recommend_barcode).toString(), "UI35");
					
				}else{
					updateDisplay(false);
				}
			}else{
				updateDisplay(true);
	        	// mExceptionType chooses the FeliCa, NFC or general wallet error dialog; other
	        	// values show no dialog.
	        	if(mExceptionType == 1){
	        		showFelicaWalletError(result, "UI35");
	        	}else if(mExceptionType == 2){
	        		showNFCWalletError(result, "UI35");
	        	}else if(mExceptionType == 0){
	        		showWalletError(result, "UI35");
	        	}
			}
 
			// Cleared last, so onResume cannot start another fetch while this result is still
			// being applied.
			mIsGetting = false;
		}
	}
}
