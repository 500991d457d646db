// Stand-in for the MyndPush (darjeeling) push SDK's jp.mynd.darjeeling.android.MyndPush (push service, not to be had here):
// keeps the notification icon and the intent a notification opens; nothing is ever delivered.
package jp.mynd.darjeeling.android;

import android.content.Context;
import android.content.Intent;

public class MyndPush {

    static int notificationIcon;
    static Intent intent;

    public static synchronized void setup(Context context, String subDomain, String appHash, int notificationIcon, Intent intent) {
        MyndPush.notificationIcon = notificationIcon;
        MyndPush.intent = intent;
    }

    /** the customer is known to the push server only, which is not here */
    public static synchronized void identify(String customerId) {
    }
}
