// Stand-in for the MyndPush (darjeeling) push SDK's jp.mynd.darjeeling.android.MyndPush (push service, not to be had here):
// keeps the set-up and the identified customer; nothing is ever delivered.
package jp.mynd.darjeeling.android;

import android.content.Context;
import android.content.Intent;

public class MyndPush {

    static Context context;
    static String subDomain;
    static String appHash;
    static int notificationIcon;
    static Intent intent;
    static String customerId;

    public static synchronized void setup(Context context, String subDomain, String appHash, int notificationIcon, Intent intent) {
        MyndPush.context = context.getApplicationContext();
        MyndPush.subDomain = subDomain;
        MyndPush.appHash = appHash;
        MyndPush.notificationIcon = notificationIcon;
        MyndPush.intent = intent;
    }

    public static synchronized void identify(String customerId) {
        MyndPush.customerId = customerId;
    }
}
