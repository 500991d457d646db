/*
 * Builds a fixed request URL for each numbered API id and starts one load per call through
 * AsyncAPILoadTask. Each task gets the caller's listener, the id, the URL and the shared
 * basic-auth credentials. Every URL joins a host, a path segment, an endpoint name and the ".json"
 * extension in that order. The id travels with the task, so one listener can tell which request
 * answered when several run at once. loadAPIData maps an id to its load method, so a caller such
 * as the cache layer can reach any endpoint from an int alone; nothing here remembers a result or
 * holds back a repeated call.
 */
package jp.co.telmevik.guideapp.api;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.telmevik.guideapp.Constants;
import jp.co.telmevik.guideapp.model.APIObject;

/**
 * ガイドアプリのAPIアクセスを行う
 */
public class UsjGuideAPI
{
    private static final String	TAG = "UsjGuideAPI";

    /**
     * These are the two values apiMode can take; the URLs below always end in the fixed apiExt
     * whatever apiMode holds.
     */
    public static final boolean	API_MODE_XML = false;
    public static final boolean	API_MODE_JSON = true;

    // API指定対応付け
    public static final int API_ATTRACTION = 0;
    /**
     * Each id is both a switch label in loadAPIData and the urlid handed back to listeners, so the
     * values must stay distinct.
     */
    public static final int API_SHOP = 1;
    public static final int API_RESTAURANT = 2;
    public static final int API_EVENT_SHOP = 3;
    public static final int API_EVENT_RESTAURANT = 4;
    public static final int API_EVENT_ATTRACTION = 5;
    public static final int API_PHOTO = 6;
    public static final int API_SERVICE = 7;
    public static final int API_SCHEDULE = 8;
    public static final int API_WAIT_TIME = 9;
    public static final int API_EVENT_BANNAR = 10;
    public static final int API_WORKDAY_SELECT = 11;
    public static final int API_PUSH = 12;
    public static final int API_LEGAL = 13;
    public static final int API_EVENT_HOME = 14;
    public static final int API_CONCIERGE = 15;
    public static final int API_TUTORIAL = 16;
    public static final int API_CONCIERGE_WAITTIME = 17;
    public static final int API_NBTICKET_SETTING = 18;

    // ホストURL
    private static final String API_HOST = Constants.API_HOST_MODE == 1 ? "https://app.parkguide.example" :
        (Constants.API_HOST_MODE == 2 ? "https://app-staging.parkguide.example" : "https://app-staging.parkguide.example");
    /**
     * Hosts follow Constants.API_HOST_MODE. For API_HOST, mode 1 selects the first host and every
     * other value selects the second. For API_HOST_OLD, modes 1 and 2 each have their own host,
     * and any other value falls back to the same host API_HOST uses outside mode 1.
     */
    private static final String API_HOST_OLD = Constants.API_HOST_MODE == 1 ? "https://www.parkguide.example" :
        (Constants.API_HOST_MODE == 2 ? "https://test-www.parkguide.example" : "https://app-staging.parkguide.example");

    // 基本認証  ユーザー名/パスワード
    private static final String BASIC_NAME = Constants.USE_BASIC_AUTH ? Constants.BASIC_NAME : "";
    /**
     * When Constants.USE_BASIC_AUTH is false both credentials are empty strings; either way the
     * pair is passed unchanged to every task below.
     */
    private static final String BASIC_PASS = Constants.USE_BASIC_AUTH ? Constants.BASIC_PASS : "";

    // APIアクセス方式
    public static final boolean apiMode = UsjGuideAPI.API_MODE_JSON;

    //拡張子
    private static final String	apiExt = ".json";

    //アトラクション
    private static final String ATTRACTION_POINT = "attraction";
    //ショップ
    private static final String SHOP_POINT = "shop";
    //レストラン
    private static final String RESTAURANT_POINT = "restaurant";
    //イベントショップ
    private static final String EVENT_SHOP_POINT = "event_shop_v2.0.2";
    //イベントレストラン
    private static final String EVENT_RESTAURANT_POINT = "event_restaurant_v2.0.2";
    //イベントアトラクション
    private static final String EVENT_ATTRACTION_POINT = "event_attraction_v2.0.2";
    //フォトスポット
    private static final String PHOTO_POINT = "photo";
    //サービス
    private static final String SERVICE_POINT = "service";
    //スケジュール
    private static final String SCHEDULE_POINT = "schedule";
    //待ち時間
    private static final String WAIT_TIME_POINT = "waittime";
    //プッシュ情報
    private static final String PUSH_POINT = "push_info";
    //法的情報
    private static final String LEGAL_POINT = "legal";
    // イベントホーム情報
    private static final String EVENT_HOME_POINT = "event_home";
    //コンシェルジュ案内バナー
    private static final String CONCIERGE_BANNER = "banner";
    //チュートリアル
	private static final String TUTORIAL_JSON = "tutorial";
    //コンシェルジュ待ち時間案内バナー
	private static final String CONCIERGE_WAITTIME_BANNER = "banner_waittime";
    //NBチケット詳細設定
	private static final String NBTICKET_SETTING = "setting";

    /**
     * Receives the outcome of a load started here; urlid is the API_* id given to
     * AsyncAPILoadTask, which lets one listener such as APICacheManager serve many requests at the
     * same time.
     */
    public static interface UsjGuideAPIResultListener
    {
        public void onLoadSucceed(int urlid, APIObject result);
        public void onLoadFailed(int urlid, String errorCode);
    }

    /**
     * Follows the same urlid convention as UsjGuideAPIResultListener, but a success delivers a
     * Bitmap instead of an APIObject.
     */
    public static interface UsjBannarAPIResultListener
    {
        public void onLoadSucceed(int urlid, Bitmap result);
        public void onLoadFailed(int urlid, String errorCode);
    }

    /**
     * アトラクション一覧の読み込み
     */
    public static final void loadAttraction(Context context, UsjGuideAPIResultListener listener)
    {
        // Worked example: the URL becomes API_HOST + "/app/facilities/attraction.json". Every
        // loader in this class passes null as the fifth task argument and the shared credentials
        // last.
        String urlName = API_HOST + "/app/facilities" + "/" + ATTRACTION_POINT + apiExt;
        AsyncAPILoadTask task = new AsyncAPILoadTask(context, listener, API_ATTRACTION, urlName, null, BASIC_NAME, BASIC_PASS);
        task.execute();
    }

    /**
     * ショップ一覧の読み込み
     */
    public static final void loadShop(Context context, UsjGuideAPIResultListener listener)
    {
        // The URL becomes API_HOST + "/app/facilities/shop.json".
        String urlName = API_HOST + "/app/facilities" + "/" + SHOP_POINT + apiExt;
        AsyncAPILoadTask task = new AsyncAPILoadTask(context, listener, API_SHOP, urlName, null, BASIC_NAME, BASIC_PASS);
        task.execute();
    }

    /**
     * レストラン一覧の読み込み
     */
    public static final void loadRestaurant(Context context, UsjGuideAPIResultListener listener)
    {
        // This is the only loader on API_HOST_OLD, and it uses the /app/food/restaurant/json path,
        // giving API_HOST_OLD + "/app/food/restaurant/json/restaurant.json".
        String urlName = API_HOST_OLD + "/app/food/restaurant/json" + "/" + RESTAURANT_POINT + apiExt;
        AsyncAPILoadTask task = new AsyncAPILoadTask(context, listener, API_RESTAURANT, urlName, null, BASIC_NAME, BASIC_PASS);
        task.execute();
    }

    /**
     * イベントショップ一覧の読み込み
     */
    public static final void loadEventShop(Context context, UsjGuideAPIResultListener listener)
    {
        // The version suffix is part of the endpoint name, so ".json" is appended after it:
        // API_HOST + "/app/facilities/event_shop_v2.0.2.json".
        String urlName = API_HOST + "/app/facilities" + "/" + EVENT_SHOP_POINT + apiExt;
        AsyncAPILoadTask task = new AsyncAPILoadTask(context, listener, API_EVENT_SHOP, urlName, null, BASIC_NAME, BASIC_PASS);
        task.execute();
    }

    /**
     * イベントレストラン一覧の読み込み
     */
    public static final void loadEventRestaurant(Context context, UsjGuideAPIResultListener listener)
    {
        // This shares the restaurant path segment but not its host: the request goes to API_HOST,
        // not API_HOST_OLD.
        String urlName = API_HOST + "/app/food/restaurant/json" + "/" + EVENT_RESTAURANT_POINT + apiExt;
        AsyncAPILoadTask task = new AsyncAPILoadTask(context, listener, API_EVENT_RESTAURANT, urlName, null, BASIC_NAME, BASIC_PASS);
        task.execute();
    }

    /**
     *　イベントアトラクション一覧の読み込み
     */
    public static final void loadEventAttraction(Context context, UsjGuideAPIResultListener listener)
    {
        // The URL becomes API_HOST + "/app/facilities/event_attraction_v2.0.2.json", with the same
        // versioned naming as the event shop endpoint.
        String urlName = API_HOST + "/app/facilities" + "/" + EVENT_ATTRACTION_POINT + apiExt;
        AsyncAPILoadTask task = new AsyncAPILoadTask(context, listener, API_EVENT_ATTRACTION, urlName, null, BASIC_NAME, BASIC_PASS);
        task.execute();
    }

    /**
     * フォトスポット一覧の読み込み
     */
    public static final void loadPhotSpot(Context context, UsjGuideAPIResultListener listener)
    {
        // The URL becomes API_HOST + "/app/facilities/photo.json"; the result is reported under
        // API_PHOTO.
        String urlName = API_HOST + "/app/facilities" + "/" + PHOTO_POINT + apiExt;
        AsyncAPILoadTask task = new AsyncAPILoadTask(context, listener, API_PHOTO, urlName, null, BASIC_NAME, BASIC_PASS);
        task.execute();

    }

    /**
     * サービス一覧の読み込み
     */
    public static final void loadService(Context context, UsjGuideAPIResultListener listener)
    {
        // The URL becomes API_HOST + "/app/facilities/service.json".
        String urlName = API_HOST + "/app/facilities" + "/" + SERVICE_POINT + apiExt;
        AsyncAPILoadTask task = new AsyncAPILoadTask(context, listener, API_SERVICE, urlName, null, BASIC_NAME, BASIC_PASS);
        task.execute();
    }

    /**
     * スケジュール一覧の読み込み
     */
    public static final void loadSchedule(Context context, UsjGuideAPIResultListener listener)
    {
        // Schedule and wait time share the /app/waittime path; APICacheManager keeps both results
        // in memory only and never writes them to a file.
        String urlName = API_HOST + "/app/waittime" + "/" + SCHEDULE_POINT + apiExt;
        AsyncAPILoadTask task = new AsyncAPILoadTask(context, listener, API_SCHEDULE, urlName, null, BASIC_NAME, BASIC_PASS);
        task.execute();
    }

    /**
     * 待ち時間一覧の読み込み
     */
    public static final void loadWaitTime(Context context, UsjGuideAPIResultListener listener)
    {
        // The URL becomes API_HOST + "/app/waittime/waittime.json"; the result is reported under
        // API_WAIT_TIME.
        String urlName = API_HOST + "/app/waittime" + "/" + WAIT_TIME_POINT + apiExt;
        AsyncAPILoadTask task = new AsyncAPILoadTask(context, listener, API_WAIT_TIME, urlName, null, BASIC_NAME, BASIC_PASS);
        task.execute();
    }

    /**
     * プッシュ情報取得
     */
    public static final void loadPushInfo(Context context, UsjGuideAPIResultListener listener)
    {
        // The URL becomes API_HOST + "/app/push/push_info.json".
        String urlName = API_HOST + "/app/push" + "/" + PUSH_POINT + apiExt;
        AsyncAPILoadTask task = new AsyncAPILoadTask(context, listener, API_PUSH, urlName, null, BASIC_NAME, BASIC_PASS);
        task.execute();
    }

    /**
     * 法的情報一覧の読み込み
     */
    public static final void loadLegalInfo(Context context, UsjGuideAPIResultListener listener)
    {
        // Legal data lives under the facilities path, giving API_HOST +
        // "/app/facilities/legal.json".
        String urlName = API_HOST + "/app/facilities" + "/" + LEGAL_POINT + apiExt;
        AsyncAPILoadTask task = new AsyncAPILoadTask(context, listener, API_LEGAL, urlName, null, BASIC_NAME, BASIC_PASS);
        task.execute();
    }


    /**
     * イベントホーム情報発信用のJson取得リクエスト.
     */
    public static final void loadEventHomeInfo(Context context, UsjGuideAPIResultListener listener)
    {
        // The URL becomes API_HOST + "/app/facilities/event_home.json".
        String urlName = API_HOST + "/app/facilities" + "/" + EVENT_HOME_POINT + apiExt;
        AsyncAPILoadTask task = new AsyncAPILoadTask(context, listener, API_EVENT_HOME, urlName, null, BASIC_NAME, BASIC_PASS);
        task.execute();
    }

    /**
     * コンシェルジュ案内バナー取得
     */
    public static final void loadConcierge(Context context, UsjGuideAPIResultListener listener)
    {
        // The URL becomes API_HOST + "/app/concierge/banner.json"; the result is JSON for the
        // listener, not an image.
        String urlName = API_HOST + "/app/concierge" + "/" + CONCIERGE_BANNER + apiExt;
        AsyncAPILoadTask task = new AsyncAPILoadTask(context, listener, API_CONCIERGE, urlName, null, BASIC_NAME, BASIC_PASS);
        task.execute();
    }

    /**
     * コンシェルジュ待ち時間案内バナー取得
     */
    public static final void loadConciergeWaittime(Context context, UsjGuideAPIResultListener listener)
    {
        // This shares the concierge path with loadConcierge but reports under a different id,
        // API_CONCIERGE_WAITTIME, so the two results never overwrite each other in a cache keyed
        // by id.
        String urlName = API_HOST + "/app/concierge" + "/" + CONCIERGE_WAITTIME_BANNER + apiExt;
        AsyncAPILoadTask task = new AsyncAPILoadTask(context, listener, API_CONCIERGE_WAITTIME, urlName, null, BASIC_NAME, BASIC_PASS);
        task.execute();
    }

    /**
     * チュートリアル
     */
    public static final void loadTutorial(Context context, UsjGuideAPIResultListener listener)
    {
        // The URL becomes API_HOST + "/app/tutorial/tutorial.json".
        String urlName = API_HOST + "/app/tutorial" + "/" + TUTORIAL_JSON + apiExt;
        AsyncAPILoadTask task = new AsyncAPILoadTask(context, listener, API_TUTORIAL, urlName, null, BASIC_NAME, BASIC_PASS);
        task.execute();
    }

    /**
     * NBチケット詳細設定取得
     */
    public static final void loadNbticketSetting(Context context, UsjGuideAPIResultListener listener)
    {
        // The URL becomes API_HOST + "/app/att/setting.json"; the endpoint name alone is generic,
        // so the /app/att path is what separates it from other settings.
        String urlName = API_HOST + "/app/att" + "/" + NBTICKET_SETTING + apiExt;
        AsyncAPILoadTask task = new AsyncAPILoadTask(context, listener, API_NBTICKET_SETTING, urlName, null, BASIC_NAME, BASIC_PASS);
        task.execute();
    }
    /**
     * 指定したAPIの情報を読み込み
     */
    public static final void loadAPIData(int apiId, Context context, UsjGuideAPIResultListener listener)
    {
    	// Each case forwards context and listener unchanged. An id with no case, such as
    	// API_EVENT_BANNAR, API_WORKDAY_SELECT or any value outside the table, leaves the switch
    	// without starting a task, so the listener is never called for it.
    	switch (apiId){
    		case API_ATTRACTION:		loadAttraction(context, listener);		break;
    		case API_SHOP:				loadShop(context, listener);			break;
    		case API_RESTAURANT:		loadRestaurant(context, listener);		break;
    		case API_EVENT_SHOP:		loadEventShop(context, listener);		break;
    		case API_EVENT_RESTAURANT:	loadEventRestaurant(context, listener);	break;
    		case API_EVENT_ATTRACTION:	loadEventAttraction(context, listener);	break;
			case API_PHOTO:				loadPhotSpot(context, listener);		break;
			case API_SERVICE:			loadService(context, listener);			break;
			case API_SCHEDULE:			loadSchedule(context, listener);		break;
			case API_WAIT_TIME:			loadWaitTime(context, listener);		break;
			case API_PUSH:				loadPushInfo(context, listener);		break;
			case API_LEGAL:				loadLegalInfo(context, listener);		break;
			case API_EVENT_HOME:		loadEventHomeInfo(context, listener);	break;
			case API_CONCIERGE:			loadConcierge(context, listener);	    break;
			case API_CONCIERGE_WAITTIME:loadConciergeWaittime(context, listener);	    break;
			case API_TUTORIAL:          loadTutorial(context, listener);		break;
			case API_NBTICKET_SETTING:	loadNbticketSetting(context, listener);	break;
    	}
    }

}
