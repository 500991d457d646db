/*
 * Launch screen that gates startup on runtime permissions, then shows a splash image while data
 * loads. When all required permissions are granted, either at once or after the request dialog, it
 * shows the splash layout and fires a launch API request whose success or failure both lead to
 * showSplash. showSplash starts two parallel paths, a 1-second timer and a loading chain (map
 * cache, user code, API cache ending in onLoadedAPICacheAll). finishFlag is the latch they share:
 * the first path to finish sets it, the second opens MainActivity with error flags and push
 * extras. A denied permission ends in a dialog that finishes the activity.
 */
package jp.co.telmevik.guideapp.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Map;

import jp.co.elviro.rtoaster.api.Rtoaster;
import jp.co.telmevik.common.utils.UserCodeGetter;
import jp.co.telmevik.coupon.utils.CPUtils;
import jp.co.telmevik.guideapp.Constants;
import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.guideapp.api.LaunchAPI;
import jp.co.telmevik.guideapp.common.APICacheManager;
import jp.co.telmevik.guideapp.common.BitmapUtils;
import jp.co.telmevik.guideapp.common.Utilities;
import jp.co.telmevik.guideapp.model.APIObject;
import jp.co.telmevik.wondermoney.USJWMApplication;

public class SplashActivity extends BaseActivity implements
		LaunchAPI.LaunchAPIListener,
		UserCodeGetter.getUserCodeCallback ,
		APICacheManager.APICacheLoadListener,
		CPUtils.CPRequestFinishedListener {

	private static final String TAG = "SplashActivity";

	// 権限ダイアログのリクエストコード
	private static final int	REQUEST_CODE	= 1000;

	/**
	 * Two-party latch: whichever of the timer or the cache loading finishes first sets it, and the
	 * other then opens MainActivity.
	 */
	private boolean finishFlag = false;
	private ProgressDialog pd = null;
 	private boolean isNoNetwork = false;
	/**
	 * Set from the cache load result; openMainActivity clears it when there is no network, so
	 * MainActivity then sees only the network error.
	 */
	private boolean isFailedAPI = false;
	private UserCodeGetter mUserCodeGetter = null;

	/***********************************************************************************//**
	 * @brief		アクティビティ開始
	 * @return		なし
	 * @note		なし
	***************************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.d(TAG,"onCreate");


		// Collects only the permissions not yet granted, so the request asks just for those.
		ArrayList<String>		notPermitted	= new ArrayList<>();
		//必要な権限が許可されているかチェック
		for( String permission : Constants.neededPermissions )
		{
			if( ContextCompat.checkSelfPermission( this, permission ) != PackageManager.PERMISSION_GRANTED )
			{
				notPermitted.add( permission );
			}
		}
		//許可されてないパーミッションがあれば、リクエストを発行
		if( notPermitted.size() > 0 )
		{
			// Layout and launch request are deferred until onRequestPermissionsResult when
			// anything is missing.
			ActivityCompat.requestPermissions(
				this,
				notPermitted.toArray(new String[notPermitted.size()]),
				REQUEST_CODE
			);
		}
		else
		{
			setContentView(R.layout.splash);
			LaunchAPI launch_api = new LaunchAPI();
			launch_api.launch_request(getBaseContext(), this);	// スプラッシュイメージ取得
		}
	}

	// パーミッションリクエスト応答
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch( requestCode )
		{
			case REQUEST_CODE:
				// A single denial is enough to stop; an empty grantResults array passes the loop
				// and startup continues.
				for( int grantResult : grantResults )
				{
					if( grantResult != PackageManager.PERMISSION_GRANTED )
					{
						// 権限が許可されなかった場合は終了するメッセージを表示する。
						new AlertDialog.Builder(this)
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setMessage(R.string.error_permission_disallowed)
								.setPositiveButton("OK",
													new DialogInterface.OnClickListener()
													{
														@Override
														public void onClick(DialogInterface dialog, int whichButton)
														{
														/* OK button pressed */
															SplashActivity.this.finish();
														}
													}
								)
								.setCancelable(false)
								.show();
						// Returning here skips the splash and launch request; the app ends when OK
						// is tapped.
						return;
					}
				}
				break;
			// Any other request code also falls through to the normal startup below.
			default:
				break;
		}

		setContentView(R.layout.splash);
		LaunchAPI launch_api = new LaunchAPI();
		launch_api.launch_request(getBaseContext(), this);	// スプラッシュイメージ取得

	}

//API LaunchListener

	public void onFailure() {
		Log.d(TAG, "onFailure");
		showSplash();
	}

	public void onSuccess() {
		Log.d(TAG, "onSuccess");
		showSplash();
	}

	private void showSplash() {
		Log.d(TAG, "showSplash");
	    	//スプラッシュイメージはAPIから取得できるようにする。
		ImageView splashImageView = (ImageView) findViewById(R.id.splash_view);
		// Prefers an image fetched by the launch API under "splash_image"; otherwise picks a
		// bundled drawable by screen size.
		Bitmap bitmap = LaunchAPI.getImage(getBaseContext(), "splash_image");
		if (bitmap != null) {
			splashImageView.setImageBitmap(bitmap);
		}
		else {
			int splashscreenID = getSplashscreenIDFromDisplaySize();
			BitmapUtils.setImageResource(splashImageView, splashscreenID);
		}

        //通知バー経由での起動判定
		Intent notificationintent = getIntent();
		// Launches flagged with NOTIFICATION_BOOT == 1 or push_notify are each logged as a
		// separate event.
		if (notificationintent.getIntExtra("NOTIFICATION_BOOT", 0) == 1) {
			USJWMApplication app = UsjGuideApplication.getInstance();
			app.getLogMaker().logInfo("7", "UI02", "EV022");
		}
		//プッシュ起動判定

		Boolean pushIntent = notificationintent.getBooleanExtra("push_notify", false);
		if(pushIntent){
			UsjGuideApplication app = UsjGuideApplication.getInstance();
			app.getLogMaker().logInfo("7", "UI01", "EV028");
		}
		// Clears every notification this app has posted once startup proceeds.
		NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancelAll();

		// Example: if the cache finishes in 300 ms it sets finishFlag and the timer opens
		// MainActivity at 1 s; if it takes 3 s the timer sets the flag and onLoadedAPICacheAll
		// opens it at 3 s.
		Handler hander = new Handler();
		hander.postDelayed(new Runnable() {
			public void run() {
				if (finishFlag) {
					openMainActivity();
				} else {
					finishFlag = true;
				}
			}
		}, 1000);

		startAsyncBlock();
	}


	private void startAsyncBlock(){
		// The spinner is shown before loading starts and is dismissed in openMainActivity or
		// onDestroy.
		showProgress();

		UsjGuideApplication app = UsjGuideApplication.getInstance();
    		app.loadMapCache();

		// UserCodeを取得する
		mUserCodeGetter = new UserCodeGetter(getApplicationContext(), this);
		// Loading continues in getUserCodeResult, which runs whatever result is passed.
		mUserCodeGetter.execute();
	}

	@Override
	public void getUserCodeResult(boolean result){
		//ApiCacheLoad
		UsjGuideApplication app = UsjGuideApplication.getInstance();
		// When loadApiCache returns false, the API is marked failed and the loading side counts as
		// finished for the latch.
		if(!app.loadApiCache(this)){
			this.isFailedAPI = true;
			finishFlag = true;
		}
	}


	/**
	 * ActivityがDestroyする際
	 */
	@Override
	protected void onDestroy(){
		// Dismissing here keeps the progress dialog from outliving the activity's window.
		super.onDestroy();
		closeProgress();
	}

    //画面解像度にあったスプラッシュを決定する
    private int getSplashscreenIDFromDisplaySize() {
		int splashscreenID;
    	Display display = getWindowManager().getDefaultDisplay();
    	// Only the exact sizes 480x800 and 480x854 are matched; any other size, including 800x480,
    	// uses the 540x960 image.
    	int width = display.getWidth();
	int height = display.getHeight();
	if(width == 480 && height == 800){
		splashscreenID = R.drawable.splash_480x800;
	} else if(width == 480 && height == 854){
		splashscreenID = R.drawable.splash_480x854;
	} else {
 		splashscreenID = R.drawable.splash_540x960;
	}
	return splashscreenID;
    }

    private void showProgress(){
    	// Skipped while the activity is finishing, leaving pd null, which closeProgress tolerates.
    	if(!isFinishing()) {
    		pd = new ProgressDialog(this);
    		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("ただいまデータをロード中です");
    		pd.setCancelable(false);
    		// Gravity is set before show so the spinner appears at the bottom of the screen.
    		pd.getWindow().getAttributes().gravity = Gravity.BOTTOM;
    		pd.show();
    	}
    }
	private void closeProgress(){
    	if(pd != null) {
    		pd.dismiss();
    	}
    }

	private void openMainActivity(){
		//通知からきた場合の処理
		Intent notificationintent = getIntent();
		// Push mode and URL from the launching intent are forwarded unchanged to MainActivity.
		int pushMode = notificationintent.getIntExtra("push_mode", 0);
		String pushUrl = notificationintent.getStringExtra("push_url");
		//トースター経由での起動判定
		boolean is_from_rtoaster = notificationintent.getBooleanExtra("push_rtoaster",false);
		// Only launches marked push_rtoaster report the push-open with their push_bundle.
		if(is_from_rtoaster){
			Bundle pushBundle = notificationintent.getBundleExtra("push_bundle");
			Rtoaster.trackPushOpened(pushBundle);
		}

		//ログ
		UsjGuideApplication application =
				UsjGuideApplication.getInstance();
		application.getLogMaker().logOnLaunch(getApplicationContext());

        closeProgress();

		// The network check at opening time overrides the API failure flag, so at most one error
		// is reported when offline.
		if(!Utilities.isEnableNetwork(getApplicationContext())) {
			this.isNoNetwork = true;
			this.isFailedAPI = false;
		}
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("networkError", this.isNoNetwork);
		intent.putExtra("apiError", this.isFailedAPI);

		intent.putExtra("push_mode",pushMode);
		intent.putExtra("push_url",pushUrl);
		startActivity(intent);
		// Finishing the splash keeps back navigation from returning to it.
		finish();
	}


	//API読み込み完了

	@Override
	public void onLoadedAPICache(int apiId, APIObject info) {

	}

	@Override
	public void onLoadedAPICacheAll(boolean errorOccured) {
		// The error result is recorded before the banner cache load, whose exceptions are ignored
		// so the latch is still reached.
		this.isFailedAPI = errorOccured;
		try {
			UsjGuideApplication.getInstance().loadBannerCache();
		} catch (Exception e){

		}
		if(finishFlag){
			openMainActivity();
		} else {
			finishFlag = true;
		}
	}

	@Override
	public void cpRequestFinished(int response, Map<String, Object> result) {
		// Both coupon request callbacks return without doing anything.
		return;
	}

	@Override
	public void cpRequestImageFinished(int response, Map<String, Object> result) {
		return;
	}
}
