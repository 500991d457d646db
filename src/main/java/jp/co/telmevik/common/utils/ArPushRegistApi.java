/*
 * Sends one push-delivery registration request to the AR server, but only when a user code is
 * present. executeApi builds a query-string URL from the parameter's app ID, user code and
 * delivery type, posts it asynchronously with basic authentication and a 30-second timeout, and
 * returns at once. If the parsed result code of the response is API_STATUS_OK, the success
 * callback stores the current time in milliseconds under "push_date" in the default
 * SharedPreferences. A transport failure is logged as an error event through the application's log
 * maker.
 */
package jp.co.telmevik.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import jp.co.telmevik.guideapp.Constants;
import jp.co.telmevik.guideapp.UsjGuideApplication;

/**
 * ARPUSH配信登録APIクラス
 */
public class ArPushRegistApi extends AbstractArApi {

    /** PUSH配信登録APIのURL */
    private static String S_API_URL = Constants.API_HOST + "/ar/index.php?r=clientAppli/pushentry";

    /** アプリケーションのContext */
    private Context mContext;

    /**
     * ArPushRegistApiのコンストラクタ
     * @param context アプリケーションのContext
     */
    public ArPushRegistApi(Context context) {
        // The context must be the UsjGuideApplication instance, because the failure callback casts
        // it to that type; any other Context would throw a ClassCastException there.
        mContext = context;
    }

    @Override
    public Boolean executeApi(ArApiParameter parameter) {
        Boolean result = true;
        // ユーザーコードが空の場合処理しない
        if(TextUtils.isEmpty(parameter.getUserCode())) {
            result = false;

        } else {
            // Values are appended exactly as returned, with no URL encoding, so a null app ID or
            // delivery type becomes the text "null", for example "&apid=null".
            String url = S_API_URL;
            url += "&apid=" + parameter.getAppId();
            url += "&mid=" + parameter.getUserCode();
            url += "&type=" + parameter.getDeliveryType();

            Logger.d("ArPushRegistApi", "送信開始");

            // 認証情報を追加
            AsyncHttpClient client = new AsyncHttpClient();
            client.setBasicAuth("YOUR_USERNAME", "YOUR_PASSWORD");
            client.setTimeout(30000);
            client.post(ServerSetting.url(url), null, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String response) {
                    Logger.d("ArPushRegistApi", "LOG RESPONSE: " + response);
                    LogSender.LogResponse res = new LogSender.LogResponse(response);
                    if (res.resultCode == LogConsts.API_STATUS_OK) {
                        Logger.d("ArPushRegistApi", "PUSH配信登録成功");

                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
                        // PUSH配信登録日時を更新する
                        pref.edit().putLong("push_date", System.currentTimeMillis()).commit();
                    }
                }

                @Override
                public void onFailure(Throwable e, String data) {
                    ((UsjGuideApplication)mContext).getLogMaker().logInfo(
                            "7",
                            LogConsts.LOG_DISPLAY_ID_SPLASH,
                            LogConsts.LOG_EVENT_ID_ERROR,
                            "PUSH配信登録APIエラー");
                }
            });
        }

        // True only means the request was started; the server's answer arrives later in the
        // callbacks and never changes this value.
        return result;
    }
}
