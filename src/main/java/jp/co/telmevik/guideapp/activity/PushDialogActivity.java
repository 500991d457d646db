/*
 * Shows a push message as a dialog that cannot be dismissed without a button, with buttons that
 * depend on whether the app is in the foreground and on the delivery option. detectPushMode first
 * parses the "delivery_option" extra into the pushMode and pushUrl fields, and the button
 * listeners later read those fields. In the foreground, the "表示" button stores a PushEvent on the
 * application object. In the background, the "起動" button either opens the URL with an ACTION_VIEW
 * intent or starts SplashActivity with the mode and URL as extras. Every button path ends by
 * calling finish.
 */
package jp.co.telmevik.guideapp.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import java.util.List;

import jp.co.elviro.rtoaster.api.Rtoaster;
import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.guideapp.common.PushEvent;

public class PushDialogActivity extends Activity {

	/**
	 * Modes 1 to 3 are chosen by option prefixes in detectPushMode and passed on in PushEvent or
	 * as the "push_mode" extra.
	 */
	public static final int PUSH_MODE_NORMAL = 0;
	public static final int PUSH_MODE_CONCIERGE = 1;
	public static final int PUSH_MODE_WEBVIEW = 2;
	public static final int PUSH_MODE_EXT_BROWSER = 3;

	/**
	 * Stays NORMAL when the option is null or matches no known prefix.
	 */
	private int pushMode = PUSH_MODE_NORMAL;

	/**
	 * Null for NORMAL and CONCIERGE; for WEBVIEW and EXT_BROWSER it holds the option text after
	 * its three-character prefix.
	 */
	private String pushUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		String msg = intent.getStringExtra("msg");
		String opt = intent.getStringExtra("delivery_option");

		final boolean is_from_rtoaster = intent.getBooleanExtra("is_from_rtoaster", false);
		final Bundle pushBundle = intent.getBundleExtra("pushBundle");

		// Must run before the dialog is built, because the listeners capture and read pushMode and
		// pushUrl.
		detectPushMode(opt);
		// フォアグラウンドの場合
		if (!UsjGuideApplication.getInstance().isBackground()) {
            // A plain message has nothing to open, so only a close button is offered.
            if ( pushMode == PUSH_MODE_NORMAL ) {
                builder.setMessage(intent.getStringExtra("msg"))
                    .setTitle(getText(R.string.app_name))
                    .setPositiveButton("閉じる",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                finish();
                            }
                        });
            } else {
                builder.setMessage(intent.getStringExtra("msg"))
                    .setTitle(getText(R.string.app_name))
                    .setPositiveButton("閉じる",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        })
                    .setNegativeButton("表示",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Opens are reported only for pushes flagged as coming through
                                // Rtoaster, passing the received bundle as is.
                                if (is_from_rtoaster) {
                                    Rtoaster.trackPushOpened(pushBundle);
                                }

                                // プッシュのイベントを登録
                                dispatchFromPush(pushMode, pushUrl);

                                dialog.cancel();
                                finish();
                            }
                        });
            }

			// バックグラウンドの場合
		} else {

			builder.setMessage(intent.getStringExtra("msg"))
						 .setTitle(getText(R.string.app_name))
						 .setPositiveButton("閉じる",
											new DialogInterface.OnClickListener() {
								 public void onClick(DialogInterface dialog, int id) {
									 finish();
								 }
							 })
						 .setNegativeButton("起動",
											new DialogInterface.OnClickListener() {
								 public void onClick(DialogInterface dialog, int id) {

									 if (is_from_rtoaster) {
										 Rtoaster.trackPushOpened(pushBundle);
									 }

									 ActivityManager am = (ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE);

									 // 5.0 以降は自アプリのタスクのみ: 直前のタスクがなければこのアプリ側の画面でないとみなす
									 List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(2);
									 // Index 1 is the task before this one; with fewer than two
									 // entries the empty string passes the check below, so
									 // navigation still happens.
									 String clazz = tasks.size() > 1 ? tasks.get(1).topActivity.getClassName() : "";

									 // 直前のタスクがこのアプリ側の画面でない場合のみ遷移する
									 if(!(clazz.contains("jp.co.telmevik") || clazz.contains("jp.co.torrerix"))){
										 // Only external-browser mode bypasses SplashActivity and
										 // hands the URL to whatever activity handles ACTION_VIEW.
										 if (pushMode == PUSH_MODE_EXT_BROWSER) {
											 Uri uri = Uri.parse(pushUrl);
											 Intent intentApp = new Intent(Intent.ACTION_VIEW, uri);
											 startActivity(intentApp);

										 } else {
											 Intent launchActivity = new Intent(getApplicationContext(), SplashActivity.class);
											 launchActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
											 launchActivity.putExtra("push_notify", true);
											 // In normal mode only "push_notify" is sent, so the
											 // receiver gets no mode or URL.
											 if (pushMode != PUSH_MODE_NORMAL) {
												 launchActivity.putExtra("push_mode", pushMode);
												 launchActivity.putExtra("push_url", pushUrl);
											 }
											 startActivity(launchActivity);
										 }
									 }
									 finish();
								 }
							 });
		}

		// Back cannot dismiss the dialog, so the activity is only closed through a button's finish
		// call.
		builder.setInverseBackgroundForced(true)
					 .setCancelable(false).show();
	}

	private void dispatchFromPush(int pushMode, String pushUrl) {
		// Replaces any pending event on the application singleton, where code outside this
		// activity can pick it up after it finishes.
		UsjGuideApplication.getInstance().event = new PushEvent(pushMode, pushUrl);
	}

	private void detectPushMode(String opt) {
		if (opt != null) {
			// Matching is case-insensitive, but the URL is cut from the original text, so "eb:Abc"
			// gives EXT_BROWSER with pushUrl "Abc".
			String upOpt = opt.toUpperCase();
			// No colon is needed here, so any option beginning "con" in any case selects
			// concierge.
			if (upOpt.startsWith("CON")) {
				pushMode = PUSH_MODE_CONCIERGE;
				pushUrl = null;
			} else if (upOpt.startsWith("WV:")) {
				pushMode = PUSH_MODE_WEBVIEW;
				pushUrl  = opt.substring(3);
			} else if (upOpt.startsWith("EB:")) {
				pushMode = PUSH_MODE_EXT_BROWSER;
				pushUrl  = opt.substring(3);
			}
		}
	}
}
