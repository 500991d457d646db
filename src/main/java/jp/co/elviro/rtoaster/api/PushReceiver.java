/*
 * Activity opened from a notification that reports an open event, relaunches Rtoaster.launchIntent
 * if it is set, and finishes at once. GcmListenerService also calls sendPushTrack, which stamps
 * the JSON payload with the current time under the given key and passes it to Rtoaster.track.
 */
package jp.co.elviro.rtoaster.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class PushReceiver extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendPushTrack(getIntent().getStringExtra("memberProperties"), "_rtsdk.dtopend");
        if (Rtoaster.launchIntent != null) {
            // CLEAR_TOP brings an existing target activity forward and removes the activities
            // above it.
            Rtoaster.launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(Rtoaster.launchIntent);
        }
        finish();
    }

    private static String getCurrentDateText() {
        // 17 digits, from year down to milliseconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    protected static void sendPushTrack(String memberProperties, String appKeyName) {
        // A push without the payload sends no track event.
        if (memberProperties != null) {
            try {
                JSONObject jsonObject = new JSONObject(memberProperties);
                jsonObject.put(appKeyName, getCurrentDateText());
                AndroidLogger.i(jsonObject.toString());
                Rtoaster.track("notification", Rtoaster.makeTreeMapFromJson(jsonObject));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
