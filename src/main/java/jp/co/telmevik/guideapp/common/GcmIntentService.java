/*
 * Handles push intents passed on by a wakeful broadcast receiver and shows them as notifications.
 * Registration intents are only logged; other intents go on only when the user has enabled push in
 * default preferences. Text comes from "message", falling back to "default", and the target comes
 * from "delivery_option" unless a "darjeeling_silent" JSON payload supplies landing and link. The
 * wakeful intent is released on the rejected path and after notifying.
 */
package jp.co.telmevik.guideapp.common;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import jp.co.elviro.rtoaster.api.Rtoaster;

import org.apache.commons.lang3.StringUtils;

public class GcmIntentService extends IntentService {
	private static final String TAG = "GcmIntentService";
    /**
     * One instance per service; its fields are set on each intent before notification() runs.
     */
    private AlertNotification notification = new AlertNotification();

	public GcmIntentService() {
		super("GcmIntentService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		//　ブロードキャスト受信
		Logger.d("GcmReceiver",intent.getAction());
		if ((intent.getAction()).equals("com.google.android.c2dm.intent.REGISTRATION") ) {
					
		Logger.d("GcmReceiver", "Registration完了");
		return;
		}
		// Actions other than these two still go on to processing.
		if ((intent.getAction()).equals("com.google.android.c2dm.intent.RECEIVE") ) {
					
		Logger.d("GcmReceiver", "メッセージ受信");
		}

		Context context = getApplicationContext();

        // Pushメッセージ受信許可設定されているかを取得
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Default false keeps push off until "push_receive" is stored as true.
        boolean isPushReceiveAllowed = sp.getBoolean("push_receive", false);
        if(!isPushReceiveAllowed) {
			Logger.d("GcmReceiver", "Push Receive Rejection:" + isPushReceiveAllowed);
			GcmBroadcastReceiver.completeWakefulIntent(intent);
			return;
        }
			
        Bundle bundle = intent.getExtras();
        
        String msg = bundle.getString("default");
        String message = bundle.getString("message");
        // Given message "Sale" and default "Hi", "Sale" is shown; an empty message keeps "Hi".
        if (!StringUtils.isEmpty(message)) {
            msg = message;
        }
        String delivery_option = bundle.getString("delivery_option");

        // Rtoaster経由のPushの場合、遷移先をdelivery_optionに変換
		String rtoasterJSONStr = bundle.getString("darjeeling_silent");
		if (rtoasterJSONStr != null) {
            Rtoaster.trackPushAcknowledged(bundle);
            notification.isFromRtoaster = true;
            notification.pushBundle= bundle;


			Gson gson = new Gson();
			JsonObject jsonObj = gson.fromJson(rtoasterJSONStr, JsonObject.class);

			// A key that is absent or JSON null gives null, which leaves delivery_option
			// unchanged.
			String landing = (jsonObj.has("landing") && !jsonObj.get("landing").isJsonNull()) ? jsonObj.get("landing").getAsString() : null;
			String link = (jsonObj.has("link") && !jsonObj.get("link").isJsonNull()) ? jsonObj.get("link").getAsString() : null;
			if (landing != null && link != null) {
				landing = landing.toUpperCase();
				// Landing "wv" with link "abc" becomes "wv:abc"; values other than WV or EB keep
				// the extra's option.
				if ( landing.equals("WV") ) {
					delivery_option = String.format( "wv:%s", link );

				}else if ( landing.equals("EB") ) {
					delivery_option = String.format("eb:%s", link);
				}
			}
		}

        // May be null when the extra is absent and no payload rewrote it.
        notification.option = delivery_option;
        notification.notification(msg, context);
    
	    //　ブロードキャスト受信解除
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
