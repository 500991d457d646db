/*
 * Shows the main menu: a grid of image buttons, plus a banner that opens a concierge web page.
 * Each tap goes to a screen of the host MainActivity, to a web view, or to another activity.
 * onCreateView builds the grid and takes the application's API and disk caches. onResume then
 * reads concierge data from the API cache and fills the banner from the icon cache, from the disk
 * cache, or from a later onBannerLoaded callback. Grid taps are mapped by position to MENU_ITEM,
 * so btnList, MENU_ITEM and the label array must keep the same order.
 */
package jp.co.telmevik.guideapp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.GridView;
import android.widget.ImageView;

import bolts.Continuation;
import bolts.Task;

import com.vdurmont.semver4j.Semver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import jp.co.telmevik.coupon.activity.CPStartActivity;
import jp.co.telmevik.guideapp.Constants;
import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.guideapp.common.APICacheManager;
import jp.co.telmevik.guideapp.common.DdmUtils;
import jp.co.telmevik.guideapp.common.IconCacheManager;
import jp.co.telmevik.guideapp.common.ImageDiskCacheManager;
import jp.co.telmevik.guideapp.common.Logger;
import jp.co.telmevik.guideapp.model.ConciergeData;
import jp.co.telmevik.wondermoney.activity.CULoginActivity;
import jp.co.telmevik.wondermoney.io.GetMemberInfo;
import jp.co.telmevik.wondermoney.io.HttpConnectionHandler;
import jp.co.telmevik.wondermoney.util.SharedData;

/**
 * メニュー画面
 */
public class MenuFragment extends BaseFragment implements View.OnClickListener ,AdapterView.OnItemClickListener, IconCacheManager.OnBannerImageLoadedListener{

    /** ログ用のタグ */
    private static final String TAG = "MenuFragment";

    /** ログイン画面呼び出し時のリクエストコード */
    private static final int REQUEST_CODE = 1;

    /** メニューボタンリスト（※ボタンの順序はMENU_ITEMの順序と同じであること） */
    private static final int[] btnList = { R.drawable.btn_myconcierge
            							, R.drawable.btn_waittime
                                        , R.drawable.btn_schedule
                                        , R.drawable.btn_ticket
                                        , R.drawable.btn_qrcode
                                        , R.drawable.btn_map
                                        , R.drawable.btn_attraction
                                        , R.drawable.btn_restaurant
                                        , R.drawable.btn_shop
                                        , R.drawable.btn_opentime
                                        , R.drawable.btn_coupon
                                        , R.drawable.btn_topics
                                        // 入園者自動入場
                                        , R.drawable.btn_menu_admission
                                        // 番号入りチケット
                                        , R.drawable.btn_menu_nbticket
                                        , R.drawable.btn_menu_setting
                                        };

    /** メニュー配置定数*/
    enum MENU_ITEM {
	    /**
	     * Declaration order is the grid order because onItemClick uses values()[position]. So
	     * position 0 is CONCIERGE and position 12 is ADMISSION. A new constant needs a drawable at
	     * the same index in btnList and a label at the same index in menu_grid_labels.
	     */
	    CONCIERGE,
        WAIT,
        SCHEDULE,
        TICKET,
        QRCODE,
        MAP,
        ATTRACTION,
        RESTAURANT,
        SHOP,
        OPENTIME,
        COUPON,
        NEWS,
        // 入園者自動入場
        ADMISSION,
        // 番号入りチケット
        NUMBERED_TICKET,

        SETTINGS,
    }

	/** UI部品 */
	private GridView gridView;				// メニューグリッド

	/** 非同期処理用ハンドラ */
	private Handler handler = new Handler();

	/**
	 * Found in onCreateView. It gets this fragment as its click listener only after concierge data
	 * has been read, so onClick can rely on conciergeData being set.
	 */
	private ImageView conciergeBannerButton;


	// コンシェルジュ情報
	private ConciergeData conciergeData;

	/**
	 * Taken from the application in onCreateView. onResume reads it, and onCreateView always runs
	 * before onResume.
	 */
	private APICacheManager apiCache;

	/**
	 * Fallback source for the banner bitmap when the icon cache has none. onBannerLoaded also
	 * writes to it, so a later resume can find the image here.
	 */
	ImageDiskCacheManager diskCache;

	/** ProgressDialogクラス */
	private ProgressDialog mProgress;

	/**
	 * setViews runs before the caches are taken, because the grid adapter needs only resources.
	 * The banner view and the caches must be set before onResume, which uses them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.menu_layout, container, false);

		// Viewのセット
		setViews(v);

		UsjGuideApplication app = UsjGuideApplication.getInstance();
		apiCache = app.getApiCache();
		diskCache = app.getDiskCache();

		// バナー設定
		conciergeBannerButton = (ImageView)v.findViewById(R.id.menu_btn_concierge_banner);

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so the banner image and its visibility are rechecked each time the
		// menu comes back into view.
		setConciergeBannerInfo();
	}

	public void onClick(View view){
		// Only the banner is handled here; grid taps arrive through onItemClick.
		if(view.equals(conciergeBannerButton)){
			UsjGuideApplication app = UsjGuideApplication.getInstance();

			String url = "";
			// The in-park or out-of-park URL is chosen at tap time, which can differ from the
			// location seen when the banner was last shown.
			if(getLocationService().isOnPark(app)){
				// 園内URL
				url = conciergeData.url;
			} else {
				// 園外URL
				url = conciergeData.outpark_url;
			}

			// A timestamp parameter is added before the URL is opened. The same URL is passed to
			// openWebViewWithLogin in both of its URL arguments.
			url = DdmUtils.addTimestampParam(url);

			DdmUtils.openWebViewWithLogin(mActivity, url, url);

			// ログ管理
			getLogMaker().logInfo("6", "UI49","EV006");
		}
	}

	/**
	 * コンシェルジュバナー情報を設定する
	 */
	private void setConciergeBannerInfo(){
		UsjGuideApplication app = UsjGuideApplication.getInstance();

		// Reads the concierge entry stored under cache key 15. If both reads return null, the
		// method returns early, so the banner keeps its layout-defined visibility and has no click
		// listener.
		conciergeData = (ConciergeData) apiCache.getAPICache(15);
		if(conciergeData == null){

			// 再取得
			conciergeData = (ConciergeData) apiCache.getAPICache(15);
			if(conciergeData == null){
				return;
			}
		}

		IconCacheManager iconCache = app.getIconCache();

		// Type 5 is the same value onBannerLoaded switches on. When this returns null, the icon
		// cache may deliver the image later through that callback.
		BitmapDrawable bitmapDrawable = iconCache.getBannerImage(mActivity, 5, conciergeData.image, this);

		if (bitmapDrawable != null) {
			conciergeBannerButton.setImageDrawable(bitmapDrawable);
		} else {

	    	// ディスクキャッシュから取得
			Bitmap bmp = diskCache.getCachedBitmap(conciergeData.image);
	    	// If neither the icon cache nor the disk cache has the bitmap, the banner keeps
	    	// whatever image it already shows until onBannerLoaded supplies one.
	    	if(bmp != null){
	    		conciergeBannerButton.setImageDrawable(new BitmapDrawable(getResources(), bmp));
	    		// ディスクに保存
	    		diskCache.saveCache(conciergeData.image, bmp);
	    	}
		}
		// The listener is set only after conciergeData is known to be non-null, which protects the
		// field reads in onClick.
		conciergeBannerButton.setOnClickListener(this);

		// The banner is shown only while getLocationService reports the user as in the park;
		// otherwise GONE removes it from the layout.
		if(getLocationService().isOnPark(app)){
			conciergeBannerButton.setVisibility(View.VISIBLE);

		} else {
			conciergeBannerButton.setVisibility(View.GONE);
		}
	}

 	@Override
	public void onBannerLoaded(int type, BitmapDrawable bannerBitmap){
		// Callbacks with any type other than 5 are ignored.
		switch(type){
		case 5:
			conciergeBannerButton.setImageDrawable(bannerBitmap);
			// Saves the bitmap under the image key so the disk fallback in setConciergeBannerInfo
			// can find it on a later resume.
			diskCache.saveCache(conciergeData.image, bannerBitmap.getBitmap());
			break;
		}
	}

	/**
	 * Supplies one grid cell per btnList entry. It relies on menu_grid_labels having at least as
	 * many entries as btnList, or labels[position] goes out of range.
	 */
	private class MenuGridAdapter extends BaseAdapter{

		/** 項目の名前 (btnList の順、画像の上に書く) */
		private final String[] labels = getResources().getStringArray(R.array.menu_grid_labels);

		@Override
		public View getView(int position, View view, ViewGroup parent) {
	    	View v = view;

	        // Recycled cells are reused as they come; only a null view is inflated fresh.
	        if (v == null) {
	            v = View.inflate(parent.getContext(), R.layout.menu_grid_item, null);
	        }
	        // The label serves only as the accessibility description of the image; it is not drawn
	        // by this code.
	        v.findViewById(R.id.grid_image).setContentDescription(labels[position]);

	        try{
	        	((ImageView)v.findViewById(R.id.grid_image)).setImageResource(btnList[position]);
	        }catch(OutOfMemoryError e){

	        	// ガーベージコレクションを発生させて再度処理
	        	System.gc();
	        	// After one forced garbage collection the image is set once more. A second
	        	// OutOfMemoryError is swallowed, leaving the cell without its image, or with the
	        	// one from a recycled view.
	        	try{
		        	((ImageView)v.findViewById(R.id.grid_image)).setImageResource(btnList[position]);
	        	} catch(OutOfMemoryError e2){}
	        }
	        return v;
		}

		@Override
		public int getCount() {
			// The cell count comes from btnList, so the array length sets how many MENU_ITEM
			// positions can be tapped.
			return btnList.length;
		}

		@Override
		public Object getItem(int position) {
			return btnList[position];
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position; onItemClick goes by position, not id.
			return position;
		}
	}

	/**
	 * ビューのセット
	 * @param v
	 */
	private void setViews(View v) {
		// グリッドビューの設定
    	gridView = (GridView)v.findViewById(R.id.menu_grid);

    	// フェードを無効にする
    	gridView.setFadingEdgeLength(0);


    	// Built inside onCreateView, so the adapter's label initializer runs while the fragment is
    	// attached and getResources() works.
    	MenuGridAdapter menuGridAdapter = new MenuGridAdapter();
    	gridView.setAdapter(menuGridAdapter);
    	gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MainActivity mainactivity = (MainActivity)mActivity;
		Bundle bundle = new Bundle();

		String url = "";

		// Converts the tapped position to its constant. With 15 constants and 15 drawables,
		// positions 0 to 14 map one to one.
		switch(MENU_ITEM.values()[position]){
        case MAP:
        	mainactivity.showFragment(1,false);
        	break;
        case WAIT:
        	mainactivity.showWaitFragment(1);
            break;
        case CONCIERGE:
        	// The concierge URL from the grid comes from DdmUtils and can differ from the one the
        	// banner uses, which comes from conciergeData.
        	UsjGuideApplication app = UsjGuideApplication.getInstance();
        	Boolean isOnPark = getLocationService().isOnPark(app);

        	url = DdmUtils.getConciergeUrl(isOnPark);

			DdmUtils.openWebViewWithLogin(mActivity, url, url);

			// ログ管理
			getLogMaker().logInfo("6", "UI49","EV006");
			break;

        case SCHEDULE:
        	mainactivity.showWaitFragment(2);
            break;
        case ATTRACTION:
        	mainactivity.showGuideFragment(1);
        	break;
    	case RESTAURANT:
        	mainactivity.showGuideFragment(2);
        	break;
        case SHOP:
        	mainactivity.showGuideFragment(3);
        	break;

        case OPENTIME:
        	// Fixed URLs are passed to the embedded browser fragment through the "url" bundle key;
        	// OPENTIME and NEWS use fragment ids 10 and 11.
        	url = Constants.HOURS_URL;
			bundle.putString("url", url);
			mainactivity.showFragment(10, true,bundle);

			// ログ
			getLogMaker().logInfo("6", "UI13", "EV006");

        	break;

        case NEWS: // お知らせ

			url = Constants.NEWS_URL;
			bundle.putString("url", url);
			mainactivity.showFragment(11, true, bundle);

			// ログ
			getLogMaker().logInfo("6", "UI16", "EV006");
        	break;

        case COUPON:
				// The coupon entry starts a separate activity instead of switching fragments in
				// MainActivity.
				Intent cpIntent = new Intent(mActivity, CPStartActivity.class);
				mainactivity.startActivity(cpIntent);
        	break;
	    case QRCODE:
        	// A false return sends the user to the login screen with REQUEST_CODE.
        	// onActivityResult then opens the QR page and logs only if the login succeeded.
        	if (! DdmUtils.openWebViewWithLogin(mActivity, Constants.QRCODE_URL)){
        		// 未ログインの場合はログイン画面へ
        		CULoginActivity.actionShowForResults(mActivity, this, REQUEST_CODE);
        	}else{
                // ログ管理
                getLogMaker().logInfo("6", "UI50","EV006");
        	}
			break;
	    case TICKET: // チケット購入
			DdmUtils.openWebViewWithLogin(mActivity, Constants.TICKET_URL, Constants.TICKET_URL);

			// ログ管理
        	getLogMaker().logInfo("6", "UI51","EV006");

			break;
	    case ADMISSION:
	        // 自動入場ページ
	        if(!checkNumberedTicketVersion(mActivity)){
				// When the app version is below the stored minimum, a server-provided message from
				// preferences is shown. If that message is missing or empty, the bundled string is
				// used.
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());
				String nbticket_version_msg	=	preferences.getString("nbticket_version_msg", null);

				if(nbticket_version_msg == null || nbticket_version_msg.length() == 0)	nbticket_version_msg	=	getString(R.string.nbticket_att001_version);
	            VueBrowserFragment.showError(mActivity, null, nbticket_version_msg);

	        }else{
	        	// The bundle carries type 6 and a local asset page whose fragment part selects the
	        	// admission view.
	        	bundle.putInt("type", 6);

				bundle.putString("url", "file:///android_asset/vue/index.html#add_admission");
				mainactivity.showFragment(28, true, bundle);
	        }

			break;

	    case NUMBERED_TICKET:
            // 番号入りチケットvuejsページ
	    	if(!checkNumberedTicketVersion(mActivity)){
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());
				String nbticket_version_msg	=	preferences.getString("nbticket_version_msg", null);

				if(nbticket_version_msg == null || nbticket_version_msg.length() == 0)	nbticket_version_msg	=	getString(R.string.nbticket_att001_version);
	            VueBrowserFragment.showError(mActivity, null, nbticket_version_msg);

	        }else{
	            // A non-cancelable spinner blocks the menu until the numbered-ticket check
	            // finishes.
	            mProgress = new ProgressDialog(mActivity);
	            mProgress.setMessage(getString(R.string.connect_progress));
	            mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	            mProgress.setCancelable(false);
	            mProgress.show();

	            // The check returns the page name asynchronously. The continuation may run on the
	            // thread that finished the task, so UI work is posted through handler, which is
	            // tied to the looper of the thread that built the fragment.
	            VueBrowserFragment.checkNumberedTicketMenu(mActivity).continueWith(new Continuation<String, Void>() {
	            	@Override
	            	public Void then(Task<String> task) throws Exception {
	            		handler.post(new Runnable() {
	            			@Override
	            			public void run() {
	            				if(mProgress!=null && mProgress.isShowing()){
	            					mProgress.dismiss();
	            					mProgress=null;
	            				}
	                            String pageName = task.getResult();
	                            // A null page name closes the dialog without moving to another
	                            // screen. Otherwise the name becomes the fragment part of the
	                            // local page URL, as in "#" plus the page name.
	                            if(pageName != null){
	                            	bundle.putInt("type", 6);
	                            	bundle.putString("url", "file:///android_asset/vue/index.html#" + pageName);
	                                mainactivity.showFragment(28, true, bundle);
	            				}
	            			}
	            		});
	            		return null;
	            	}
				});

	        }

			break;

	    case SETTINGS:
	    	mainactivity.showSettings();
	    	break;
		}
	}

    // check Numbered Ticket App Version
    public static boolean checkNumberedTicketVersion(final Context context){
    	// Stays false if the package lookup fails, so that case counts as too old.
    	boolean ret	=	false;

    	final PackageManager pm	=	context.getPackageManager();

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		String nbticket_req_version	=	preferences.getString("nbticket_req_version", null);

		// With no stored requirement, every version passes.
		if(nbticket_req_version == null)	ret	=	true;
		else{
			try {
				// Compares this app's own versionName. For example, "2.3.0" against a required
				// "2.1.0" passes, and "2.0.5" fails.
				final PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
				final String versionName = packageInfo.versionName;

				final Semver sem = new Semver(versionName);

				ret	=	sem.isGreaterThanOrEqualTo(nbticket_req_version);

			} catch (final PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

    	return ret;
    }

    /**
     * アクティビティー終了時に呼び出される
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only results carrying REQUEST_CODE, RESULT_OK, non-null data and a true LOGIN_OK extra
        // open the QR page. Any other result is only logged.
        super.onActivityResult(requestCode, resultCode, data);

        //ログイン後の処理
        if (requestCode == REQUEST_CODE) {
            if(resultCode == Activity.RESULT_OK){
                if (data != null) {
                    if(data.getBooleanExtra("LOGIN_OK",false)){
                    	DdmUtils.openWebViewWithLogin(mActivity, Constants.QRCODE_URL, Constants.QRCODE_URL);
                        getLogMaker().logInfo("6", "UI50","EV006");
                    }
                }
            }
        }

        Logger.d(TAG, "on ActivityResult called");
    }

    // チケットページへの遷移
    private void translateTicketPage(){

    	// If either the stored ID or the stored password is null or empty, the ticket URL opens in
    	// an external app through ACTION_VIEW. Only when both are present is the auto-login API
    	// called.
    	String _cuid = SharedData.getString(mActivity, "CUId");
    	String _cupwd = SharedData.getString(mActivity, "CUPwd");

    	// ID・パスワード両方入っていた場合⇒ログインAPIを使う
        if(_cuid == null || "".equals(_cuid) ||
        		_cupwd == null || "".equals(_cupwd)){
	    	Intent intent	=	new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.TICKET_URL));
	    	startActivity(intent);

	        UsjGuideApplication app	=	UsjGuideApplication.getInstance();
	        app.getLogMaker().logInfo("7", "UI12", "EV029");
        }else{
        	// 自動ログインAPIを呼び出す
        	doAutoLoginApi();
        }
    }

    /**
     * Reads the stored credentials again, then posts them to the member-info API to get a session.
     * That session is turned into an auto-login URL opened in an external app.
     */
    private void doAutoLoginApi(){
    	String _cuid = SharedData.getString(mActivity, "CUId");
    	String _cupwd = SharedData.getString(mActivity, "CUPwd");

     	// INFOAPI(GetMemberInfo)コール処理
        mProgress = new ProgressDialog(mActivity);
        // Every callback path below dismisses this dialog and nulls the field.
        mProgress.setMessage(getString(R.string.connect_progress));
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setCancelable(false);
        mProgress.show();

        String urlString = getString(R.string.api_domain) + getString(R.string.api_uri_getmeminfo);
        // One timeout and one retry are passed to GetMemberInfo.
        int timeoutCount = 1;
        int retryCount = 1;

        GetMemberInfo memInfo = new GetMemberInfo
        		(urlString, timeoutCount, retryCount,null);

        // Basic認証の設定
     	String availBasicAuth = getString(R.string.api_basicauth_available);
     	// Basic auth settings and credentials come from string resources, not user input.
     	memInfo.setAvailableBASICAuth(availBasicAuth);
     	String basicID = getString(R.string.api_basicauth_id);
     	String basicPW = getString(R.string.api_basicauth_pwd);
     	memInfo.setBASICAuthInfo(basicID, basicPW);

     	// A session keyword and the stored club ID and password are sent as POST parameters.
     	memInfo.addPostParam("KEYWORD", getString(R.string.api_keyword_getsession));
     	memInfo.addPostParam("CLUBUID", _cuid);
     	memInfo.addPostParam("PASSWD", _cupwd);

     	memInfo.setHandler(new HttpConnectionHandler(){

            @Override
            public void onHttpCompleted(int httpStatus, HashMap<String, Object> responseData) {
            	// STATUS_CODE arrives as a String and is parsed; only 0 counts as success, and any
            	// other value goes to showApiError.
            	int authStatus =  Integer.parseInt((String)responseData.get("STATUS_CODE"));
            	               Log.d(TAG,"authStatus : "+authStatus);
            	if(authStatus == 0){
            		// セッション取得に成功した場合
            		if(mProgress != null && mProgress.isShowing()){
                        // ダイアログを消す
                        mProgress.dismiss();
                        mProgress = null;
                    }

            		String ticket_url = getString(R.string.api_domain)+getString(R.string.api_uri_autologin);
            		// The session value is appended as MSID, and the ticket page is URL-encoded as
            		// OKURL. For example, ':' becomes "%3A" and '/' becomes "%2F", so it survives
            		// as one query value.
            		ticket_url += "&MSID="+responseData.get("MOSESSION");

            		try {
            			String encodedUrl = URLEncoder.encode(Constants.TICKET_URL, "utf-8");
            			ticket_url += "&OKURL="+encodedUrl;
            		} catch (UnsupportedEncodingException e1) {
            			e1.printStackTrace();
            		}
            		Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(ticket_url));
		            startActivity(intent);

	                UsjGuideApplication app	=	UsjGuideApplication.getInstance();
	                app.getLogMaker().logInfo(
            				"7",
            				"UI12",
            				"EV030");
            		}else{
            			// The error is shown before the dialog is dismissed; on success the dialog
            			// is dismissed first.
            			showApiError(authStatus, "UI12");

                        if(mProgress != null && mProgress.isShowing()){
                            // ダイアログを消す
                            mProgress.dismiss();
                            mProgress = null;
                        }
            		}

                }

            @Override
            public void onHttpFailed(int httpStatus, HashMap<String, Object> responseData) {
                // Transport failures show a fixed connection error regardless of httpStatus.
                if(mProgress != null && mProgress.isShowing()){
                	// ダイアログを消す
                    mProgress.dismiss();
                    mProgress = null;
                }
                showError(R.string.ERR_HTTP_CONNECT,"UI12");

            }
        });
     	// The request runs asynchronously, and its result arrives only through the handler set
     	// above.
     	memInfo.execute();
    }

}
