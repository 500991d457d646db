/*
 * Shows an incoming push message by always opening PushDialogActivity with the message and its
 * delivery fields, and, when the application reports being in the background, also posting a
 * status-bar notification. Callers set option, isFromRtoaster and pushBundle before calling
 * notification, because both intents read them. The option's prefix decides where a tap leads: an
 * external browser for "EB:", otherwise SplashActivity with a mode number and URL.
 */
package jp.co.telmevik.guideapp.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.guideapp.activity.PushDialogActivity;
import jp.co.telmevik.guideapp.activity.SplashActivity;

public class AlertNotification implements ViewNotification {
	/**
	 * Prefix-coded delivery option, read case-insensitively; null or an unknown prefix gives mode
	 * 0.
	 */
	public String option;
	
	/* お知らせ配信からのプッシュ通知かRtoasterからのプッシュ通知かを判別するフラグ
	 * true:Rtoaster false:お知らせ配信
	 */
	public boolean isFromRtoaster = false;

	/* Rtoasterからのbundle受取 */
	public Bundle pushBundle;

	@Override
	public void notification(String msg, Context context) {
		
		// duplicate lunch starting app
		((UsjGuideApplication)context.getApplicationContext()).setStartActivityFlag(true);
				
		Intent pushIntent = new Intent(context, PushDialogActivity.class);
		pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		pushIntent.putExtra("msg", msg);
		pushIntent.putExtra("delivery_option", option);
		
		pushIntent.putExtra("is_from_rtoaster", isFromRtoaster);
		pushIntent.putExtra("pushBundle", pushBundle);
		
		context.startActivity(pushIntent);
		
		// if this app is background
		if(((UsjGuideApplication)context.getApplicationContext()).isBackground()) {
			// Notification
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			// Remote view
			RemoteViews remoteview = new RemoteViews(context.getPackageName(), R.layout.notification_push);
			remoteview.setTextViewText(R.id.notification, msg);
			
			Notification n = new Notification();
			n.contentView = remoteview;
			n.icon = R.drawable.ic_launcher;
			n.when = System.currentTimeMillis();
			n.sound = Settings.System.DEFAULT_NOTIFICATION_URI;
			// Vibration pattern: wait 0 ms, vibrate 200 ms, pause 200 ms, vibrate 200 ms.
			n.vibrate = new long[] {0, 200, 200, 200};
			n.flags = Notification.FLAG_AUTO_CANCEL;
			
			// 0: normal, 1: CON, 2: WV (in-app web view), 3: EB (external browser)
			int btn = 0;
			String url = null;
			
			if(option != null) {
				String str = option.toUpperCase();
				
				// Matched without a colon, so any option starting with CON gives mode 1 and leaves
				// url null.
				if(str.startsWith("CON")) {
					btn = 1;
				} else if(str.startsWith("WV:")) {
					btn = 2;
					url = option.substring(3);
				} else if(str.startsWith("EB:")) {
					btn = 3;
					url = option.substring(3);
				}
			}
			
			Intent intent = null;
			
			if(btn == 3) {
				Uri uri = Uri.parse(url);
				intent = new Intent(Intent.ACTION_VIEW, uri);
			} else {
				intent = new Intent(context, SplashActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("push_notify", true);
				intent.putExtra("push_mode",btn);
				intent.putExtra("push_url", url);
				
				intent.putExtra("push_rtoaster", isFromRtoaster);
				
				intent.putExtra("push_bundle", pushBundle);
				
			}
			
			int notificationId = createNotificationId();
			// The notification id doubles as the request code, so with FLAG_CANCEL_CURRENT a
			// pending intent with the same code is cancelled and replaced.
			PendingIntent pIntent = PendingIntent.getActivity(context,notificationId,intent,PendingIntent.FLAG_CANCEL_CURRENT);
			n.contentIntent = pIntent;
			
			nm.notify(notificationId, n);
		}
		
	}
	
	// 通知ID
	private int createNotificationId(){
	    // "SS" prints milliseconds with at least two digits, so 13:05:07.042 becomes "13050742";
	    // the largest value, "235959999", fits in an int, and ids repeat each day.
	    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmmssSS", Locale.JAPAN);
	    String id = simpleDateFormat.format(new Date(System.currentTimeMillis()));
	    Logger.d("ID", id);
	    // Leading zeros drop when parsed: 00:00:01.500 gives "000001500", which becomes 1500.
	    return Integer.parseInt(id);
	}
}
