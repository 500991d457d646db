/*
 * Sends the user's app ID, user code and registration ID to the AR server's update-user endpoint
 * as form fields, after a fixed two-second pause, and returns before the response arrives. If the
 * parsed result code is API_STATUS_OK, the success callback saves the registration ID under
 * "push_gcm_id" and sets "already_update_user" to true in the default SharedPreferences. A
 * transport failure is logged as an error event through the application's log maker.
 */
package jp.co.telmevik.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import jp.co.telmevik.guideapp.Constants;
import jp.co.telmevik.guideapp.UsjGuideApplication;

/**
 * ユーザー付加情報更新APIクラス
 */
public class ArUpdateUserApi extends AbstractArApi {

    /** ユーザー付加情報更新APIのURL */
    private static final String S_API_URL = Constants.API_HOST + "/ar/index.php?r=clientAppli/updateuser";

    private Context mContext;

    /**
     * Holds the registration ID from the latest executeApi call and is read later by the success
     * callback; if a second call on the same instance comes before the first response, it
     * overwrites this field, so both callbacks save the newer ID.
     */
    private String token;

    public ArUpdateUserApi(Context context) {
        mContext = context;
    }

    @Override
    public Boolean executeApi(ArApiParameter parameter) {
        Boolean result = true;
        // ユーザーコードが空の場合処理しない
        if(TextUtils.isEmpty(parameter.getUserCode())) {
            result = false;

        } else {
            RequestParams params = new RequestParams();
            params.put("MUser[applicationid]", parameter.getAppId());
            params.put("MUser[usercode]", parameter.getUserCode());
            params.put("MUser[registrationid]", parameter.getRegstrationId());
            params.put("registTopic", "");
            this.token = parameter.getRegstrationId();

            try {
                // Blocks the calling thread for 2000 ms before sending; if the thread is
                // interrupted, the stack trace is printed and the request is still sent.
                Thread.sleep(2000L);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            Logger.d("ArUpdateUserApi", "送信開始");

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(30000);
            client.post(ServerSetting.url(S_API_URL), params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String response) {
                    Logger.d("ArUpdateUser", "LOG RESPONSE: " + response);
                    LogSender.LogResponse res = new LogSender.LogResponse(response);
                    if (res.resultCode == LogConsts.API_STATUS_OK) {
                        Logger.d("ArUpdateUserApi", "ユーザ付加情報更新成功");

                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
                        // 登録IDを更新する
                        pref.edit().putString("push_gcm_id", token).commit();
                        // Each preference is written with its own commit, so the registration ID
                        // is stored before the flag is set.
                        pref.edit().putBoolean(
                                "already_update_user", true).commit();
                    }
                }

                @Override
                public void onFailure(Throwable e, String data) {
                    ((UsjGuideApplication)mContext).getLogMaker().logInfo(
                            "7",
                            LogConsts.LOG_DISPLAY_ID_SPLASH,
                            LogConsts.LOG_EVENT_ID_ERROR,
                            "ユーザ付加情報更新APIエラー");
                }
            });
        }

        return result;
    }
}
