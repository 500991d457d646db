/*
 * Makes sure the app has a user code and registers for push, as a background task whose boolean
 * result goes to a callback. The stored user code is read first. If there is one, it is only
 * passed to push setup. If not, a new code is requested from the user-registration server with
 * Basic authentication, saved to the "logPref" preferences and then passed to push setup. Push
 * setup picks a member id (the stored "CULastId", or one converted from the user code), hands it
 * to Rtoaster, gets a GCM token, and calls ArUpdateUserApi only when the token differs from the
 * stored "push_gcm_id".
 */
package jp.co.telmevik.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import jp.co.elviro.rtoaster.api.Rtoaster;
import jp.co.telmevik.guideapp.Constants;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.guideapp.common.Logger;
import jp.co.telmevik.guideapp.sensing.SensingUtil;
import jp.co.telmevik.wondermoney.util.SharedData;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * ユーザーコードを取得するクラス
 */
public class UserCodeGetter extends AsyncTask<Void, Void, Boolean> {
    private final static String TAG = "UserCodeGetter";
    Context mContext;
    /**
     * Static, so every new task replaces it, and onPostExecute reports to whichever callback was
     * set last.
     */
    public static getUserCodeCallback mGetUserCodeCallback;
    public interface getUserCodeCallback {
        public void getUserCodeResult(boolean result);
    }
    /**
     * Shared by all instances; written by initializeGcm when it finds a non-empty id, or through
     * setMemberId.
     */
    private static String member_id;

    public UserCodeGetter(Context context, getUserCodeCallback callback) {
        mContext = context;
        mGetUserCodeCallback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Stays false when a user code was already stored, so the callback gets false in that case
        // and true on the offline return or after a registration attempt.
        boolean result = false;

        //保存しているユーザーコードを取得する
        String userCode = LogSender.loadUserCodeFromPrefs(mContext);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Both flags are reset to false on every run; initializeGcm sets "already_update_user"
        // back to true only when the GCM token matches the stored one.
        pref.edit().putBoolean("already_update_user", false).commit();
        pref.edit().putBoolean("already_push_api", false).commit();

        if (!TextUtils.isEmpty(userCode)){
            // With a stored code, push setup runs here and the registration branch below is
            // skipped.
            initializeGcm(userCode);
        }

        //すでに保存しているユーザーコードがあったらそのまま終了
        if (userCode == null || userCode.length() <= 0) {

            //ネットワークが切断されているかどうかをチェック
            if (!LogSender.isEnableNetwork(mContext)) {
                // Reported as true even though no code was obtained, after logging the error.
                result = true;
                Logger.d(TAG, "network is unavailable");
                LogMaker.logError(mContext, "UI01", "UserCodeGetter:network is unavailable");
                return result;
            }

            //ユーザー登録リクエストのURL
            String httpUrl = LogConsts.USER_REGISTER_URL + "&apid=0001";

            //リクエスト発行
            AndroidHttpClient client = AndroidHttpClient
                    .newInstance("UsjGuideApp");
            HttpGet request = new HttpGet(ServerSetting.url(httpUrl));

            //Basic認証の実装
            request.setHeader("Authorization", "Basic "
                    + Base64.encodeToString(
                    "REGISTER_USER:REGISTER_PASSWORD".getBytes(), Base64.NO_WRAP));

            HttpResponse response = null;
            String res = null;
            try {
                Logger.d(TAG, "requesting register user: " + httpUrl);
                // If this throws IOException, res stays null and the response parsing below still
                // runs on null.
                response = client.execute(request);

                if (response != null) {
                    res = convertEntityToString((response.getEntity()));
                    Logger.d(TAG, "user register response status: " + response.getStatusLine().toString());
                    Logger.d(TAG, "user register response body: " + res);
                }
            } catch (IOException e) {
                //エラーログを送信
                LogMaker.logError(mContext, "UI01", "UserCodeGetter:Failed to get usercode by IOException");
            } finally {
                // In finally, so the client is released whether the request succeeded or failed.
                client.getConnectionManager().shutdown();
                client.close();
            }

            //受け取ったユーザーコードを保存する
            LogSender.LogResponse lr = new LogSender.LogResponse(res);
            // An empty ext means no code came back; the error is logged, but push setup below
            // still runs and may use a stored "CULastId".
            if (lr.ext.length() > 0) {
                saveUserCodeToPrefs(mContext, lr.ext);
            } else {
                //エラーログを送信
                LogMaker.logError(mContext, "UI01", "UserCodeGetter:Failed to get usercode by res: " + res);
            }

            initializeGcm(lr.ext);
            result = true;
        }

        return result;
    }

    public static String getMemberId(){
        return member_id;
    }

    public static void setMemberId(String memberId){
        member_id = memberId;
    }

    /**
     * Runs on the background thread, which the blocking GoogleCloudMessaging.register call needs.
     */
    private void initializeGcm(String userCd){
        try {
            String id = SharedData.getString(mContext, "CULastId");

            // Example: with no stored "CULastId" and a user code present, the id comes from
            // SensingUtil.toUUIDFromUserCode; with both empty, no member id is set.
            if (StringUtils.isEmpty(id)){ //空の場合はユーザーコードから生成
                if (!StringUtils.isEmpty(userCd)){
                    id = SensingUtil.toUUIDFromUserCode(userCd);
                }
            }

            if (!StringUtils.isEmpty(id)){
                Rtoaster.setMemberId(id);
                member_id = id;
            }
            // Called even when no member id could be set.
            Rtoaster.identifyForPush();

            String token = GoogleCloudMessaging.getInstance(mContext).register(Constants.GCM_PROJECT_NUMBER);
            if(TextUtils.isEmpty(token)){
                Logger.d("initializeGcm", "Gcm Error token is null");
            } else {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
                String push_gcm_id = pref.getString("push_gcm_id", "");
                // The update API runs only when the token changed; this class never writes
                // "push_gcm_id" itself.
                if(!push_gcm_id.equals(token)){
                    ArUpdateUserApi api = new ArUpdateUserApi(mContext);

                    ArApiParameter param = new ArApiParameter();
                    param.setAppId("0001");
                    param.setUserCode(userCd);
                    param.setRegstrationId(token);

                    api.executeApi(param);
                }else {
                    pref.edit().putBoolean("already_update_user", true).commit();
                }
            }
        } catch (IOException e) {
            // A registration IOException is logged as info event EV005, and the task still
            // completes.
            e.printStackTrace();
            ((UsjGuideApplication) mContext).getLogMaker().logInfo("7", "UI01", "EV005", "GCM初期化エラー " + e.getMessage());
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        mGetUserCodeCallback.getUserCodeResult(result);
    }

    /**
     * HttpEntityを文字列に変換するメソッド
     *
     * @param entity
     *            HttpEntity
     * @return 文字列
     */
    private static final String convertEntityToString(HttpEntity entity) {
        // readLine drops line breaks, so a body "a\nb" becomes "ab"; on a read error, whatever was
        // read so far is returned.
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(entity.getContent(),
                    "UTF-8"));
            String s;
            while ((s = br.readLine()) != null) {
                sb.append(s);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * ユーザーコードをSharedPreferenceに保存するメソッド
     *
     * @param context
     *            Context
     * @param userCode
     *            ユーザーコード
     */
    private static void saveUserCodeToPrefs(Context context, String userCode) {
        // Written to the "logPref" file, not to the default preferences used for the flags above.
        SharedPreferences logPref = context.getSharedPreferences(
                "logPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor logPrefEdit = logPref.edit();
        logPrefEdit.putString("userCode", userCode);
        logPrefEdit.commit();
        Logger.d(TAG, "UserCodeGetter Save UserCode: " + userCode);
    }
}
