/*
 * Runs the app's home screen: a six-button grid, an event banner and a concierge banner built from
 * cached API data, a numbered-ticket button, and a background image that cross-fades on a timer.
 * onCreateView inflates the layout, wires the grid and banners, asks about push notifications
 * once, and copies several cached API settings into the default SharedPreferences. onResume
 * rebuilds the background drawable and the concierge banner. start() then runs a Handler loop that
 * calls flipBgImage every interval until bgChangeOn is cleared by stop(), onPause, onStop or
 * onSaveInstanceState. Grid taps go to onItemClick and button taps to onClick, which open web
 * views, other fragments or an ACTION_VIEW intent; banner images that arrive later come back
 * through onBannerLoaded.
 */
package jp.co.telmevik.guideapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bolts.Continuation;
import bolts.Task;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import jp.co.telmevik.common.utils.ArApiParameter;
import jp.co.telmevik.common.utils.ArPushRegistApi;
import jp.co.telmevik.common.utils.LogSender;
import jp.co.telmevik.guideapp.Constants;
import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.guideapp.api.LaunchAPI;
import jp.co.telmevik.guideapp.common.APICacheManager;
import jp.co.telmevik.guideapp.common.DdmUtils;
import jp.co.telmevik.guideapp.common.IconCacheManager;
import jp.co.telmevik.guideapp.common.ImageDiskCacheManager;
import jp.co.telmevik.guideapp.common.Logger;
import jp.co.telmevik.guideapp.common.Utilities;
import jp.co.telmevik.guideapp.model.ConciergeData;
import jp.co.telmevik.guideapp.model.EventHomeData;
import jp.co.telmevik.guideapp.model.NBTicketSettingData;
import jp.co.telmevik.guideapp.model.PushData;
import jp.co.telmevik.guideapp.model.TutorialData;
import jp.co.telmevik.wondermoney.activity.CULoginActivity;
import jp.co.telmevik.wondermoney.io.GetMemberInfo;
import jp.co.telmevik.wondermoney.io.HttpConnectionHandler;
import jp.co.telmevik.wondermoney.util.SharedData;

/**
 * Serves as its own grid item listener, click listener for the banner and ticket buttons, and
 * banner-load listener, so all three callbacks read and write the same fields below.
 */
public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, IconCacheManager.OnBannerImageLoadedListener {
	
	/* Constants ==================================== */
	private static final String TAG = "HomeFragment";
	
	/**
	 * Request code passed to the login activity from the QR code cell; onActivityResult acts only
	 * on results that carry this code.
	 */
	private static final int REQUEST_CODE = 2;

	/** 背景イメージ変更のインターバル */
	private static final int BG_CHANGE_INTERVAL = 10000;
	
	/** イメージ変更のアニメーション時間 */
	private static final int BG_CHANGE_DURATION = 700;
	
	/** ボタン画像 */
	private static final int[] btnList = {R.drawable.home_btn_myconcierge, R.drawable.home_btn_waittime, R.drawable.home_btn_schedule,
		R.drawable.home_btn_ticket, R.drawable.home_btn_qrcode, R.drawable.home_btn_map};
	
	private static final String HASH_ALGORITHM_MD5 = "MD5";
	
	/* Instance Members ===========================*/
	ImageView nbticketButton;
    /**
     * Event banner; it is made visible and clickable only when setHomeEventBannerInfo finds a row
     * whose date range includes the current time.
     */
    ImageView bannerButton;
	/**
	 * Concierge banner; its image, listener and visibility are set again in setConciergeBannerInfo
	 * on every resume.
	 */
	ImageView conciergeBannerButton;
    /** xmasＰボタン */
    ImageView xmasPrologueButton = null;
    /** xmasキャンペーンボタン */
    ImageView xmasCampaignButton = null;

    private GridView gridView;
    
	private HomeGridAdapter adapter;
    
	/** バナー用のAPIキャッシュ */
    private APICacheManager apiCache;
    
    /** ディスクキャッシュ */
    ImageDiskCacheManager diskCache;
    
    /** バナー用のURL */
    private String bannerUrl;
    
    /** event用URL */
    private String eventUrl;

    /** browser表示方法 */
    private String browserFlag;
    
    /** MyConcierge用データ */
    private ConciergeData conciergeData;
    
	/** 進捗ダイアログ */
	private ProgressDialog mProgress;

	
    /**
     * Used both for the background timer and to bring the numbered-ticket task result back before
     * the dialog and fragments are touched; it is bound to the looper of the thread that creates
     * the fragment.
     */
    private Handler handler = new Handler();
    /**
     * Direction of the next flip: true plays the transition forward and false reverses it.
     * flipBgImage toggles it after each call.
     */
    private boolean toNext = true;
    /**
     * Requested state of the background loop. Clearing it does not remove the posted callback; the
     * next tick sees false and ends the loop instead.
     */
    private boolean bgChangeOn = false;
    /**
     * True while a tick of the loop is posted, so start() never posts a second chain. Example:
     * pause, then start within 10 s: bgChangeOn becomes true again, isRunning is still true, and
     * the old chain simply continues.
     */
    private boolean isRunning = false;
    /**
     * Two-layer drawable taken from the background ImageView in setEventButton; flipBgImage
     * dereferences it, so it must be assigned before the first tick.
     */
    private TransitionDrawable bgImage;
    /**
     * One tick of the loop: it flips the image and posts itself again after BG_CHANGE_INTERVAL ms,
     * or marks the loop as stopped so a later start() can launch a new one.
     */
    private Runnable bgImageChangeRunner = new Runnable() {
		@Override
		public void run() {
			// メインにいないときや、動作させる必要がないときは停止
			if(!bgChangeOn) {
				isRunning = false;
				
			}
			// 背景画像を切り替える
			else {
				flipBgImage();
				Logger.d(TAG, "RUNNING");
				
				// 切り替え時間ごとに再帰呼出しする
				handler.postDelayed(bgImageChangeRunner, BG_CHANGE_INTERVAL);
			}
			
		}};
	
	/* Event Handlers =============================== */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	// The caches come from the application object, so other screens read and write the same
    	// instances.
    	UsjGuideApplication application = UsjGuideApplication.getInstance();
    	apiCache = application.getApiCache();
    	diskCache = application.getDiskCache();

    	View view = inflater.inflate(R.layout.home_layout, container, false);
    	gridView = (GridView)view.findViewById(R.id.home_grid);
        gridView.setFadingEdgeLength(0);
        adapter = new HomeGridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        // Reads cached event-banner data, so apiCache and diskCache must already be assigned
        // above.
        setViews(view);
        
        /* プッシュ用ダイアログ表示 */
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());
        // "confirm_push" is written right after show(), whatever the user answers, so the dialog
        // appears only while this preference is still unset.
        if (pref.getBoolean("confirm_push", false) == false) {
	    	AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mActivity);
			alertBuilder.setTitle(this.getString(R.string.push_confirm_title));
			alertBuilder.setMessage(this.getString(R.string.push_confirm_msg));
			// Yes stores push_receive as true; the No button below leaves the stored value as it
			// was.
			alertBuilder.setPositiveButton(this.getString(R.string.dialog_button_yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());
					pref.edit().putBoolean("push_receive", true).commit();
				}
			});
			alertBuilder.setNegativeButton(R.string.dialog_button_no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			// The dialog cannot be cancelled, so the user has to press one of the two buttons.
			alertBuilder.setInverseBackgroundForced(true)
						.setCancelable(false)
						.show();
	    	pref.edit().putBoolean("confirm_push", true).commit();
        }

        /* チュートリアルのインターバル期間を保存 */
		TutorialData tutorialData = (TutorialData)((UsjGuideApplication)mActivity.getApplicationContext()).getApiCache().getAPICache(16);
		// Cache entry 16 holds the tutorial settings; when it is absent, the stored interval is
		// left unchanged.
		if(tutorialData != null) {
	    	pref.edit().putInt("tutorial_interval", tutorialData.interval).commit();
		}

		pref.getInt("tutorial_interval", Constants.TUTORIAL_DEFAULT_INTERVAL);
		pref.getLong("tutorial_shown", 0L);
		new Date().getTime();

		/* ナンバードチケット用設定情報を取得し、保存 */
		NBTicketSettingData nbticketSettingData = (NBTicketSettingData)((UsjGuideApplication)mActivity.getApplicationContext()).getApiCache().
				getAPICache(18);
		// The numbered-ticket settings from cache entry 18 are stored here; onClick later reads
		// nbticket_version_msg back for the version error.
		if(nbticketSettingData != null) {
	    	pref.edit().putInt("admission_maxlength", nbticketSettingData.admission_maxlength).commit();
	    	pref.edit().putString("nbticket_req_version", nbticketSettingData.req_version).commit();
	    	pref.edit().putString("nbticket_version_msg", nbticketSettingData.version_message).commit();
		}

		nbticketButton = (ImageView)view.findViewById(R.id.home_btn_nbticket);
		nbticketButton.setImageResource(R.drawable.btn_home_nbticket);
		nbticketButton.setOnClickListener(this);

	
		/* プッシュ通知領域の表示・非表示設定 */
		PushData pushData = (PushData)((UsjGuideApplication)mActivity.getApplicationContext()).getApiCache().getAPICache(12);
		// JSONから取得できた場合は情報を保存 
		if(pushData != null) {
	    	// ignore_inpark mirrors the cached push data. It falls back to false when that entry
	    	// is missing, so an older true value is not kept.
	    	pref.edit().putBoolean("ignore_inpark", pushData.ignoreInpark).commit();
		}
		else {
			pref.edit().putBoolean("ignore_inpark", false).commit();
		}

		return view;
	}

	/**
	 * The header image comes from LaunchAPI storage, and the layout's own image stays when none is
	 * found. bannerButton must be assigned before setHomeEventBannerInfo runs, because that method
	 * writes to it.
	 */
	private void setViews(View root) {
		
		ImageView homeHeaderView = (ImageView)root.findViewById(R.id.logo);
		Bitmap bannerImage = LaunchAPI.getImage(mActivity.getBaseContext(), "home_header");
		if (bannerImage != null) {
			homeHeaderView.setImageBitmap(bannerImage);
		}

		bannerButton = (ImageView)root.findViewById(R.id.home_btn_banner);
		setHomeEventBannerInfo();
		
		conciergeBannerButton = (ImageView)root.findViewById(R.id.home_btn_concierge_banner);
	}

	@Override
	public void onStart() {
		// Resets the application's start-activity flag each time the fragment starts.
		super.onStart();
		((UsjGuideApplication)mActivity.getApplicationContext()).setStartActivityFlag(false);

		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the background drawable and the concierge banner on every resume, so a change
		// in the in-park state is picked up.
		setEventButton(getView());
		setConciergeBannerInfo();
	}

	@Override
	public void onStop() {
		// Clearing the flag lets the pending tick end the loop; start() has to be called again to
		// resume it.
		super.onStop();
		Logger.d(TAG, "stop");
		// 切り替えを一時停止
		bgChangeOn = false;
	}

	
	@Override
	public void onPause() {
		// Same pause as in onStop; whichever of the two runs first stops the loop at its next
		// tick.
		super.onPause();

		// 切り替えを一時停止
		bgChangeOn = false;
	}

	@Override
	public void onActivityCreated(Bundle icicle) {
		super.onActivityCreated(icicle);
		
		// Runs once the view exists; the heights measured at this point decide whether the content
		// is stretched.
		adjustButtonsPosition(getView());
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);

		// 切り替えを一時停止
		bgChangeOn = false;
	}
	
	/**
	 * 画面の大きさに合わせてボタンの位置を調整
	 */
	private void adjustButtonsPosition(View view) {


		if(view != null) {

			View scroller = view.findViewById(R.id.scroller);
			View content = view.findViewById(R.id.content);
			View buttons = view.findViewById(R.id.button_container);
			
			// The content is stretched to the scroller's height when the buttons plus a 12 dp
			// margin fit inside it. Example: scroller 800 px, buttons 700 px, and 12 dp is 24 px
			// at density 2, so 724 ≤ 800 and the content height becomes 800. Otherwise the content
			// keeps its own height.
			if(buttons.getHeight() + Utilities.dp2px(view.getContext(), 12) <= scroller.getHeight()) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)content.getLayoutParams();
				params.height = scroller.getHeight();
			}
		}
		
	}
	/**
	 * 背景切り替え処理の開始
	 */
	public void start() {
		
		// 切り替えを開始する
		bgChangeOn = true;
		
		// 既に動いていれば何もしなくてよい
		if(!isRunning) {
			// 切り替えを開始する
			isRunning = true;
			
			// 最初は真を設定しておく
			toNext = true;
			
			// The first tick waits BG_CHANGE_INTERVAL + 100 ms (10100 ms); every later tick is
			// bgImageChangeRunner at 10000 ms.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {	
					
					// メインにいないときや、動作させる必要がないときは停止
					if(!bgChangeOn) {
						isRunning = false;
						
					}
					// 背景画像を切り替える
					else {
						flipBgImage();
						Logger.d(TAG, "RUNNING");
						
						// 切り替え時間ごとに再帰呼出しする
						handler.postDelayed(bgImageChangeRunner, BG_CHANGE_INTERVAL);
					}
				}
			}, BG_CHANGE_INTERVAL + 100);
		}
	}
	
	/**
	 * 背景切り替え処理の停止
	 */
	public void stop() {

		// 切り替えを一時停止
		bgChangeOn = false;
	}
	
    /**
     * Relies on grid position, HOME_ITEM order and btnList order all matching; reordering one of
     * them requires reordering the others.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	MainActivity activity = mActivity;
		Bundle bundle = new Bundle();
    	// values()[position] turns the tapped cell index straight into its menu item, e.g.
    	// position 3 gives TICKET.
    	switch (HOME_ITEM.values()[position]) {

    	case TICKET:
    		DdmUtils.openWebViewWithLogin(mActivity, Constants.TICKET_URL, Constants.TICKET_URL);
    		getLogMaker().logInfo("6", "UI51", "EV006");
			break;
		case WAIT:
			activity.showWaitFragment(1);
			break;
		case SCHEDULE:
			activity.showWaitFragment(2);
			break;

		case MAP:
			bundle.putBoolean("requestLocationAdjust", true);
			activity.showFragment(1, false, bundle);
			break;
		case CONCIERGE:
			// The concierge URL depends on whether the location service places the user inside the
			// park.
			Boolean isInPark = getLocationService().isOnPark(UsjGuideApplication.getInstance());
			String url = DdmUtils.getConciergeUrl(isInPark);
			DdmUtils.openWebViewWithLogin(mActivity, url, url);
			getLogMaker().logInfo("6", "UI49", "EV006");
			break;
		case QRCODE:
			// This overload returns false when it cannot open the page; the login screen is then
			// started for a result, which onActivityResult handles.
			if (DdmUtils.openWebViewWithLogin(mActivity, Constants.QRCODE_URL)) {
				getLogMaker().logInfo("6", "UI50", "EV006");
			} else {
				CULoginActivity.actionShowForResults(mActivity, this, REQUEST_CODE);
			}
			break;
		default:
			break;
    	}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only a successful login from the QR flow (REQUEST_CODE, RESULT_OK and a true LOGIN_OK
    	// extra) reopens the QR page; any other result is only logged.
    	super.onActivityResult(requestCode, resultCode, data);
    	// AISAS
    	if (requestCode == REQUEST_CODE
    			&& resultCode == Activity.RESULT_OK
    			&& data != null && data.getBooleanExtra("LOGIN_OK", false)) {
    		DdmUtils.openWebViewWithLogin(mActivity, Constants.QRCODE_URL, Constants.QRCODE_URL);
    		getLogMaker().logInfo("6", "UI50", "EV006");

    	}
    	Logger.d(TAG, "on ActivityResult called");
    }
    
	@Override
	public void onClick(View v) {
		MainActivity activity = mActivity;
		// View.equals is identity here, so each branch matches exactly one of the three button
		// fields.
		if(v.equals(bannerButton)) {
			// browserFlag comes from the last in-range event row. "external" opens the URL through
			// an ACTION_VIEW intent and "webview" shows fragment 26 with it; any other value opens
			// nothing but still logs the click.
			if ("external".equals(browserFlag)) {
		        Uri uri = Uri.parse(eventUrl);
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		        startActivity(intent);		
			} else if ("webview".equals(browserFlag)) {
				Bundle bundle = new Bundle();
		        bundle.putString("url", eventUrl);
				activity.showFragment(26, true, bundle);
			}
			UsjGuideApplication app = UsjGuideApplication.getInstance();
			app.getLogMaker().logInfo("7", "UI02", "EV031");
			
		} else if(v.equals(conciergeBannerButton)) {
			// Being in the park picks conciergeData.url; otherwise outpark_url is used.
			String url;
			if (getLocationService().isOnPark(UsjGuideApplication.getInstance())) {
				url = conciergeData.url;
			} else {
				url = conciergeData.outpark_url;
			}
			url = DdmUtils.addTimestampParam(url);
			DdmUtils.openWebViewWithLogin(mActivity, url, url);
			getLogMaker().logInfo("6", "UI49", "EV006");
			
		} else if (v.equals(nbticketButton)) {

			/* ナンバードチケットブラウザバージョンチェック */
			if(!MenuFragment.checkNumberedTicketVersion(mActivity)) {
			  	//バージョンエラー 
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());
	
			 	// Falls back to the bundled message when the server supplied none or an empty one.
			 	String version_msg = pref.getString("nbticket_version_msg", null);
			  	// サーバから取得できなかった場合はデフォルトメッセージを利用
			  	if(version_msg == null || version_msg.length() == 0) {
			  		version_msg = this.getString(R.string.nbticket_att001_version);
			  	}
			  	
			 	VueBrowserFragment.showError(mActivity
			  			, null
			  			, version_msg);
			}
			else {
				/* 進捗ダイアログ表示 */
				mProgress = new ProgressDialog(mActivity);
				mProgress.setMessage(this.getString(R.string.connect_progress));
				mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgress.setCancelable(false);
				// The non-cancelable spinner stays up until the continuation below dismisses it.
				mProgress.show();
				
				// The continuation may run on whichever thread completes the task, so everything
				// that touches the UI is posted to handler.
				VueBrowserFragment.checkNumberedTicketMenu(mActivity).continueWith(
						new Continuation<String, Void>() {
							@Override
							public Void then(final Task<String> task) throws Exception {
								handler.post(new Runnable() {
									@Override
									public void run() { 
										/* 進捗ダイアログ表示を停止 */
										if (mProgress != null && mProgress.isShowing()) {
											mProgress.dismiss();
											mProgress = null;
										}
										// A null page name only closes the dialog. Otherwise
										// fragment 28 opens the bundled index.html, and the text
										// after '#' selects the page.
										String pageName = task.getResult();
										Bundle bundle = new Bundle();
										if (pageName != null) {
											bundle.putInt("type", 6);
											bundle.putString("url", "file:///android_asset/vue/index.html#" + pageName);
											mActivity.showFragment(28, true, bundle);
										}
								}});
								return null;
							}
						}
				);
			}
			
		}
	}

	/**
	 * Logs in automatically when both the stored id and password are non-empty; otherwise it opens
	 * the ticket URL through an ACTION_VIEW intent and logs that path instead.
	 */
	private void translateTicketPage(){

	
		String clubUsjId = SharedData.getString(mActivity, "CUId");
		String clubUsjPwd = SharedData.getString(mActivity, "CUPwd");
		if(clubUsjId != null
				&& !"".equals(clubUsjId)
				&& clubUsjPwd != null
				&& !"".equals(clubUsjPwd)){
			
			doAutoLoginApi();
			
			
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.TICKET_URL));
			startActivity(intent);

			// AISAS
			UsjGuideApplication app = UsjGuideApplication.getInstance();
			app.getLogMaker().logInfo("7", "UI02", "EV029");
		}
		
	}
	
	/**
	 * Sends a member-info POST with basic auth and the stored credentials. The result comes back
	 * through the handler callbacks, and each of them dismisses the progress dialog.
	 */
	private void doAutoLoginApi() {
		
		String clubUsjId = SharedData.getString(mActivity, "CUId");
		String clubUsjPwd = SharedData.getString(mActivity, "CUPwd");
		 
		/* 進捗ダイアログ表示 */
		mProgress = new ProgressDialog(mActivity);
		mProgress.setMessage(this.getString(R.string.connect_progress));
		mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgress.setCancelable(false);
		mProgress.show();

		
		/* getMemberInfo 送信用テキスト作成 */
		String urlString = this.getString(R.string.api_domain) + this.getString(R.string.api_uri_getmeminfo);
		GetMemberInfo memInfo = new GetMemberInfo(urlString, 1, 1, null);
		
		/* BASIC認証設定 */
		memInfo.setAvailableBASICAuth(this.getString(R.string.api_basicauth_available));
		String basicAuthId = this.getString(R.string.api_basicauth_id);
		String basicAuthPwd = this.getString(R.string.api_basicauth_pwd);
		memInfo.setBASICAuthInfo(basicAuthId, basicAuthPwd);
		
		memInfo.addPostParam("KEYWORD", this.getString(R.string.api_keyword_getsession));	// ワンタイムキーワード
		memInfo.addPostParam("CLUBUID", clubUsjId);			// クラブUID
		memInfo.addPostParam("PASSWD", clubUsjPwd); // クラブPWD
		memInfo.setHandler(new HttpConnectionHandler() {

			@Override
			public void onHttpCompleted(int response,
					HashMap<String, Object> resultMap) {
				
				// STATUS_CODE is a decimal string; 0 means a session was issued, and MOSESSION
				// carries its id.
				int authStatus = Integer.parseInt((String) resultMap.get("STATUS_CODE"));
				Log.d(TAG, "authStatus : " + authStatus);
				switch(authStatus) {
				case 0:
					/* 進捗ダイアログ表示を停止 */
					if (mProgress != null && mProgress.isShowing()) {
						mProgress.dismiss();
						mProgress = null;
					}
					
					/* 自動ログインAPI送信 */
					String urlString = HomeFragment.this.getString(R.string.api_domain) + HomeFragment.this.getString(R.string.api_uri_autologin);
					// The final URL is the auto-login endpoint followed by &MSID=<session> and
					// &OKURL=<encoded ticket URL>, opened through an ACTION_VIEW intent.
					urlString = urlString + "&MSID=" + (String) resultMap.get("MOSESSION");
					try {
						// Encoding keeps the ticket URL's own ? and & from being read as
						// parameters of the outer URL; if encoding throws, the URL is opened
						// without OKURL.
						String encodeUrl = URLEncoder.encode(Constants.TICKET_URL, "utf-8"); 
						urlString = urlString + "&OKURL=" + encodeUrl;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
					HomeFragment.this.startActivity(intent);

					// AISAS
					UsjGuideApplication app = UsjGuideApplication.getInstance();
					app.getLogMaker().logInfo("7", "UI02", "EV030");
					break;
					
				// Every nonzero status code is passed to showApiError along with the screen id.
				default:
					/* APIエラー */
					showApiError(authStatus, "UI02");
					/* 進捗ダイアログ表示を停止 */
					if (mProgress != null && mProgress.isShowing()) {
						mProgress.dismiss();
						mProgress = null;
					}
					break;
				}
			}

			@Override
			public void onHttpFailed(int response,
					HashMap<String, Object> resultMap) {
				/* 進捗ダイアログ表示を停止 */
				if (mProgress != null && mProgress.isShowing()) {
					mProgress.dismiss();
					mProgress = null;
				}
				// Transport failures show the generic connection error instead of a
				// status-specific one.
				showError(R.string.ERR_HTTP_CONNECT, "UI02");
			}
			
		});

		/* 認証 */
		memInfo.execute();

	}


	// タイトルの背景画像設定
    private void setEventButton(View root){
 
		// Does nothing when the fragment has no view yet.
		if(root != null) {
			
			ImageView bgImageView = (ImageView)root.findViewById(R.id.bg_image);
			
			// Loading the resource again on each resume gives a drawable that starts on its first
			// layer; flipBgImage then drives it through bgImage.
			bgImageView.setImageResource(R.drawable.transition);
			bgImage = (TransitionDrawable) bgImageView.getDrawable();
	
			// アスペクト比維持したままセンター指定で表示
			bgImageView.setAdjustViewBounds(true);
			bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			// サイズも画面いっぱいに
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// The view fills its parent, while CENTER_CROP keeps the aspect ratio and crops the
			// overflow.
			bgImageView.setLayoutParams(params);
			
		}
	}

	/**
	 * Returns true only when the current time lies strictly between the two fixed instants built
	 * here; Calendar.set leaves the current milliseconds in both bounds.
	 */
	private static final boolean isInServiceStop() {
		
		Calendar currentTime = java.util.Calendar.getInstance();
		currentTime.setTimeInMillis(System.currentTimeMillis());
		Calendar stopStart = java.util.Calendar.getInstance();
		stopStart.set(2013, Calendar.DECEMBER, 31, 19, 0, 0);
		Calendar stopEnd = java.util.Calendar.getInstance();
		stopEnd.set(2014, Calendar.JANUARY, 1, 10, 0, 0);
		
		/* サービス停止時間 */
		if(currentTime.after(stopStart) && currentTime.before(stopEnd)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 背景画像を切り替える
	 */
    private void flipBgImage() {
    	// Alternating forward and reverse makes each tick cross-fade to the other layer, and each
    	// fade takes BG_CHANGE_DURATION (700 ms).
    	if(toNext) {
    		bgImage.startTransition(BG_CHANGE_DURATION);
    	}
    	else {
    		bgImage.reverseTransition(BG_CHANGE_DURATION);
    	}
    	toNext = !toNext;
    }

	/* Private Methods =============================== */
	/**
	 * Pushテストの後で消す
	 */
	private void testPushApi() {
		// Runs only when USE_INPARK_FLAG is false. It sends the request only while
		// already_update_user is true and already_push_api is false, then sets already_push_api.
		if(!Constants.USE_INPARK_FLAG) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());
	    	Boolean updateUser = pref.getBoolean("already_update_user", false); 
	    	Boolean alreadyPushApi = pref.getBoolean("already_push_api", false); 
	    	//	    	ユーザ更新済、且つPUSH非送信状態
	    	if(updateUser && !alreadyPushApi) {
	    		
	    		Long pushDate = pref.getLong("push_date", 0l);
	    		PushData pushData = (PushData)((UsjGuideApplication)mActivity.getApplicationContext()).getApiCache().getAPICache(12);
	    		Integer startTimeHours = 4;
	    		Integer startTimeMinutes = 0;
	    		if(pushData != null) {
	    	    	// resetTime is read as HHmm, so "0630" gives 6 and 30; without push data the
	    	    	// defaults of 4 and 0 stay.
	    	    	startTimeHours = Integer.valueOf(pushData.resetTime.substring(0, 2));		// ローカルプッシュ時間－時 
	    	    	startTimeMinutes = Integer.valueOf(pushData.resetTime.substring(2, 4));		// ローカルプッシュ時間－分

	    		}
	    		
	    		/* APIパラメータ作成 */
				ArApiParameter param = new ArApiParameter();
				param.setAppId("YOUR_APP_ID");
				// The user code is the one LogSender saved in preferences.
				param.setUserCode(LogSender.loadUserCodeFromPrefs(mActivity.getApplicationContext()));
				param.setDeliveryType("1");

				/* PUSH登録APIの送信 */
				new ArPushRegistApi(mActivity.getApplicationContext()).executeApi(param);

				// The flag is set as soon as the request is issued, without waiting for a
				// response.
				pref.edit().putBoolean("already_push_api", true).commit();
				Logger.d("LocationService", "Regist Push API Test Called.");
	    	}
		}

	}
		
	/* Inner Classes ================================  */
	private class HomeGridAdapter extends BaseAdapter {

		/** 項目の名前 (btnList の順、画像の上に書く) */
		private final String[] labels = getResources().getStringArray(R.array.home_grid_labels);
	
		/**
		 * Labels are loaded when the adapter is built in onCreateView. position indexes both
		 * labels and btnList, so the two arrays must have the same length. convertView is reused
		 * when the grid supplies one.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View layout = convertView;
			if( layout == null ) {
				layout = View.inflate(parent.getContext(), R.layout.menu_grid_item, null);
			}
			layout.findViewById(R.id.grid_image).setContentDescription(labels[position]);
			try {
				((ImageView)layout.findViewById(R.id.grid_image)).setImageResource(btnList[position]);
			} catch (OutOfMemoryError e) {
				// On OutOfMemoryError it requests a GC and tries once more; if that also fails,
				// the cell shows no image.
				System.gc();
				try {
					((ImageView)layout.findViewById(R.id.grid_image)).setImageResource(btnList[position]);
				} catch (OutOfMemoryError e1) {
					// 一瞬の表示のため画像表示を諦める
				}
			}
			return layout;
		}
	
		@Override
		public int getCount() {
			return btnList.length;
		}
	
		@Override
		public Object getItem(int position) {
			// The item is the drawable resource id of the button image.
			return btnList[position];
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Order must match btnList and the grid positions, because onItemClick indexes values() by
	 * position.
	 */
	enum HOME_ITEM {
		CONCIERGE,
		WAIT,
		SCHEDULE,
		TICKET,
		QRCODE,
		MAP
	}
	
    /**
     * バナーイメージの読み込み完了
     * 
     */
	@Override
	public void onBannerLoaded(int bannerType, BitmapDrawable image) {
		// Type 4 is the event banner and 5 the concierge banner, the same numbers passed to
		// getBannerImage. Each bitmap is saved to disk under its URL so a later visit can show it
		// before downloading.
		if (bannerType == 4) {
			bannerButton.setImageDrawable(image);
			diskCache.saveCache(bannerUrl, image.getBitmap());
		} else if (bannerType == 5) {
			conciergeBannerButton.setImageDrawable(image);
			diskCache.saveCache(conciergeData.image, image.getBitmap());
		}
		
	}

    /**
     * Walks every row of every event in cache entry 14. Each row whose date range includes now
     * sets the image and overwrites bannerUrl, eventUrl and browserFlag, so the last such row
     * decides the banner and its click target.
     */
    private void setHomeEventBannerInfo() {
        
    	UsjGuideApplication application = UsjGuideApplication.getInstance();
        EventHomeData eventHomeData = (EventHomeData)apiCache.getAPICache(14);
        // Returns with the banner untouched when entry 14 is missing.
        if (eventHomeData == null) {
        	// 通信エラーの時にキャッシュを再読み込み
        	eventHomeData = (EventHomeData)apiCache.getAPICache(14);
        	if (eventHomeData == null) {
        		return;
        	}
        }
        
        for (EventHomeData.EventsItem singleEventData: eventHomeData.eventList) {
            Integer rowNum = singleEventData.event.eventRows.size();
            for (int i = 0; i < rowNum; i++) {
                
                // CheckRange
                if (! Utilities.checkRangeDate(singleEventData.event.eventRows.get(i).fromDateTime, singleEventData.event.eventRows.get(i).toDateTime)) {
                	// 期間外イメージキャッシュを消す
                	diskCache.clearCache();
                	// An out-of-range row clears the whole disk image cache, not only its own
                	// image, before later rows are read.
                	continue;
                }

                IconCacheManager iconCache = application.getIconCache();
            	// Returns the image when it is already held; otherwise loading continues
            	// asynchronously and onBannerLoaded receives it, so the disk copy is shown in the
            	// meantime.
            	BitmapDrawable bannerImage = iconCache.getBannerImage(mActivity, 4, singleEventData.event.eventRows.get(i).banner, this);
            	if (bannerImage != null) {
            		bannerButton.setImageDrawable(bannerImage);
            		
            	} else {
            		// ダウンロードは非同期なので、即時にローカルキャッシュから読み込む
            		Bitmap bitmap = diskCache.getCachedBitmap(singleEventData.event.eventRows.get(i).banner);
            		if (bitmap != null) {
        		    	bannerButton.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
        		    	diskCache.saveCache(singleEventData.event.eventRows.get(i).banner, bitmap);
            		}
            	}
            	bannerUrl = singleEventData.event.eventRows.get(i).banner;
                eventUrl = singleEventData.event.eventRows.get(i).url;
                browserFlag = singleEventData.event.eventRows.get(i).browser;
            	bannerButton.setOnClickListener(this);
                bannerButton.setVisibility(View.VISIBLE);
            }
        }
        
    }
    
    /**
     * Same pattern as the event banner, using cache entry 15 and banner type 5. The banner is
     * shown only while the location service reports the user inside the park and is removed from
     * the layout otherwise.
     */
    public void setConciergeBannerInfo() {
        
    	UsjGuideApplication application = UsjGuideApplication.getInstance();
        conciergeData = (ConciergeData)apiCache.getAPICache(15);
        if (conciergeData == null) {
        	// 通信エラーの時にキャッシュを再読み込み
        	conciergeData = (ConciergeData)apiCache.getAPICache(15);
        	if (conciergeData == null) {
        		return;
        	}
        }
        
        IconCacheManager iconCache = application.getIconCache();
    	BitmapDrawable bannerImage = iconCache.getBannerImage(mActivity, 5, conciergeData.image, this);
    	if (bannerImage != null) {
    		conciergeBannerButton.setImageDrawable(bannerImage);
    		
    	} else {
    		// ダウンロードは非同期なので、即時にローカルキャッシュから読み込む
    		Bitmap bitmap = diskCache.getCachedBitmap(conciergeData.image);
    		if (bitmap != null) {
    			conciergeBannerButton.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    			diskCache.saveCache(conciergeData.image, bitmap);
    		}
    	}
    	conciergeBannerButton.setOnClickListener(this);
        // 場内にいるときのみ表示
        Boolean isInPark = getLocationService().isOnPark(UsjGuideApplication.getInstance());
        // isInPark is a Boolean that is auto-unboxed here.
        if (isInPark) {
			conciergeBannerButton.setVisibility(View.VISIBLE);
        } else {
			conciergeBannerButton.setVisibility(View.GONE);
        }
    }

}
