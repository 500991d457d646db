/*
 * Takes an incoming push, hands the superclass an intent to PushReceiver carrying the
 * darjeeling_silent payload, then reports a delivery track event.
 */
package jp.co.elviro.rtoaster.api;

import android.content.Intent;
import android.os.Bundle;

public class GcmListenerService extends jp.mynd.darjeeling.android.GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String memberProperties = data.getString("darjeeling_silent");
        Intent intent = new Intent(this, PushReceiver.class);
        intent.putExtra("memberProperties", memberProperties);
        super.onMessageReceived(from, data, intent);
        PushReceiver.sendPushTrack(memberProperties, "_rtsdk.dtack");
    }

}
