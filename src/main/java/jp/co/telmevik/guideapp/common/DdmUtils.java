/*
 * Builds member-aware URLs and runs an auto-login flow. The login entry points read the saved
 * "CUId"/"CUPwd" credentials from SharedData. When both are present, doAutoLoginApi shows a
 * spinner and posts them to the member-info API. On a zero status it builds an auto-login URL with
 * the returned session, the encoded back URL and a ddmuid parameter, then opens MainActivity
 * fragment 6 with it. A nonzero status or an HTTP failure ends in showApiError or showError, which
 * show an alert and send an error log.
 */
package jp.co.telmevik.guideapp.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.telmevik.common.utils.LogMaker;
import jp.co.telmevik.common.utils.UserCodeGetter;
import jp.co.telmevik.guideapp.Constants;
import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.activity.MainActivity;
import jp.co.telmevik.wondermoney.io.GetMemberInfo;
import jp.co.telmevik.wondermoney.io.HttpConnectionHandler;
import jp.co.telmevik.wondermoney.util.SharedData;

/**
 * DDM会員ユーティリティクラス
 *
 */
public class DdmUtils {

	/**
	 * Static so the asynchronous callbacks can dismiss the spinner started in doAutoLoginApi; each
	 * request replaces it, and every callback path nulls it after dismissing.
	 */
	private static ProgressDialog mProgress = null;

	/**
	 * ddmuidパラメータをURLに付加する
	 *
	 * @param url
	 * @return
	 */
	public static String appendDdmUidToUrl(String url){
		String memberId = null;
		// The parameter is added at most once and only to http or https URLs whose host passes
		// isThemeparkHost; any other URL is returned unchanged.
		if (url.contains("ddmuid=") != true && (url.startsWith("http://") == true || url.startsWith("https://") == true) && isThemeparkHost(url) == true) {
			// ハッシュ値の退避
			String hash = "";
			// Matches a fragment from "#" up to the next "?" or the end so it can be moved behind
			// the new parameter; e.g. ".../p?x=1#top" becomes ".../p?x=1&ddmuid=ID#top".
			String regex = "#[^\\?]+";
			Pattern p = Pattern.compile(regex);
			String targetStr = url;
			Matcher m = p.matcher(targetStr);
			boolean result = m.find();
			if (result == true) {
				hash = m.group();
				url = url.replace(hash, "");
			}
			if (url.contains("?") == true) {
				url += "&";
			} else {
				url += "?";
			}
			memberId = UserCodeGetter.getMemberId();
			url = url + "ddmuid=" + memberId + hash;
		}
		return url;
	}

	/**
	 * URLのホストがthemepark.exampleドメインかを判定する
	 * @param url
	 * @return
	 */
	private static boolean isThemeparkHost(String url) {
		String host;
		try {
			// An unparsable URL, or one with no host component such as a relative URI, counts as
			// not matching.
			host = new URI(url).getHost();
		} catch (URISyntaxException e) {
			return false;
		}
		if (host == null) {
			return false;
		}
		// Locale.ROOT keeps the lower-casing free of locale-specific letter rules; the leading dot
		// in the suffix accepts subdomains but rejects hosts that merely end in the same
		// characters.
		host = host.toLowerCase(Locale.ROOT);
		return host.equals("themepark.example") || host.endsWith(".themepark.example");
	}

	/**
	 * ログインURLへ飛ばす
	 * @param activity
	 * @param backUrl
	 * @return
	 */
	public static boolean openWebViewWithLogin(Activity activity, String backUrl){
		boolean result = true;
		String id = SharedData.getString(activity, "CUId");
		String pw = SharedData.getString(activity, "CUPwd");
		// With either credential null or empty this returns false and shows nothing, leaving the
		// not-logged-in case to the caller; true only means the request was started.
		if (id == null || "".equals(id) || pw == null || "".equals(pw)){
			result = false;
		} else {
			doAutoLoginApi(activity, backUrl);
		}
		return result;
	}

	/**
	 * Without saved credentials this opens fragment 6 with url directly instead of failing;
	 * activity must be a MainActivity or the cast throws ClassCastException.
	 */
	public static void openWebViewWithLogin(Activity activity, String url,
			String backUrl) {
		String id = SharedData.getString(activity, "CUId");
		String pw = SharedData.getString(activity, "CUPwd");
		if (id == null || "".equals(id) || pw == null || "".equals(pw)) {
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			((MainActivity) activity).showFragment(6,
					true, bundle);
		} else {
			doAutoLoginApi(activity, backUrl);
		}
	}

	public static String getConciergeUrl(boolean isInPark) {
		String url = "";
		if ( isInPark == true ) {
			url = Constants.CONCIERGE_URL;
		} else {
			url = Constants.CONCIERGE_OUTPARK_URL;
		}
		url = addTimestampParam( url );
		return url;
	}

	/**
	 * タイムスタンプパラメータを付加
	 * @param url
	 * @return
	 */
	public static String addTimestampParam(String url) {
		String separator = "?";
		if (url.contains(separator) == true) {
			separator = "&";
		}
		// Epoch milliseconds become rounded seconds; e.g. 1,500 ms gives 1.5, which rounds to 2.
		url = url + separator + "ts=" + (int) Math.round(new Date().getTime() / 1000.0);

		return url;
	}

	/**
	 * AutoLogin API
	 * @param activity
	 * @param appendUrl
	 */
	private static void doAutoLoginApi(final Activity activity, final String appendUrl) {
		final String id = SharedData.getString(activity, "CUId");
		final String pw = SharedData.getString(activity, "CUPwd");
		// Not cancelable, so it stays up until one of the handler callbacks dismisses it.
		mProgress = new ProgressDialog(activity);
		mProgress.setMessage(activity.getString(R.string.connect_progress));
		mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgress.setCancelable(false);
		mProgress.show();
		// 会員情報取得を利用する
		String urlString = activity.getString(R.string.api_domain) + activity.getString(R.string.api_uri_getmeminfo);
		GetMemberInfo memInfo = new GetMemberInfo(urlString,
				1, 1,
				null);
		String baFlg = activity.getString(R.string.api_basicauth_available);
		memInfo.setAvailableBASICAuth(baFlg);
		// BASIC 認証情報をセット
		String baUser = activity.getString(R.string.api_basicauth_id);
		String baPass = activity.getString(R.string.api_basicauth_pwd);
		memInfo.setBASICAuthInfo(baUser, baPass);
		// POST パラメータセット
		String keyword = activity.getString(R.string.api_keyword_getsession);
		String keyName = "KEYWORD";
		memInfo.addPostParam(keyName, keyword);
		keyName = "CLUBUID";
		memInfo.addPostParam(keyName, id);
		keyName = "PASSWD";
		memInfo.addPostParam(keyName, pw);
		memInfo.setHandler(new HttpConnectionHandler() {
			@Override
			public void onHttpCompleted(int statusCode,
					HashMap<String, Object> resultMap) {
				// StatusCodeを取得
				int authStatus = Integer.parseInt((String) resultMap.get("STATUS_CODE"));
				Log.d("ContentValues", "authStatus : " + authStatus);
				if (authStatus != 0) {
					// 認証異常
					// エラー表示
					showApiError(activity, authStatus, "UI02");
					if (mProgress != null && mProgress.isShowing()) {
						mProgress.dismiss();
						mProgress = null;
					}
				} else {
					if (mProgress != null && mProgress.isShowing()) {
						mProgress.dismiss();
						mProgress = null;
					}
					// MOSESSION取得成功
					// 自動ログインURL生成
					String urlString = activity
							.getString(R.string.api_domain)
							+ activity.getString(R.string.api_uri_autologin);
					// MOSESSION追加
					urlString += "&" + "MSID=" + (String) resultMap.get("MOSESSION");

					// OKURL追加
					try {
						// Form-encoding keeps the back URL's own "?", "&" and "/" from splitting
						// the outer query; e.g. "a b/c" becomes "a+b%2Fc". If encoding throws,
						// OKURL is left off and the flow continues.
						urlString += "&" + "OKURL="
								+ URLEncoder.encode(appendUrl, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					// ddmuid is added only if the API host passes the checks in appendDdmUidToUrl.
					urlString = appendDdmUidToUrl(urlString);

					Bundle bundle = new Bundle();
					bundle.putString("url", urlString);
					((MainActivity) activity).showFragment(6, true, bundle);
				}
			}

			@Override
			public void onHttpFailed(int errorCode,
					HashMap<String, Object> resultMap) {
				// エラーダイアログ表示
				if (mProgress != null && mProgress.isShowing()) {
					mProgress.dismiss();
					mProgress = null;
				}
				showError(activity, R.string.ERR_HTTP_CONNECT, "UI02");
			}
		});
		memInfo.execute();
	}

	/**
	 * 共通エラーダイアログ表示
	 *
	 * @param activity
	 * @param resCode
	 */
	public static void showError(Activity activity, int resCode, String viewId) {
		showError(activity, activity.getString(resCode), viewId);
	}

	/**
	 * エラーダイアログを表示
	 *
	 * @param activity
	 * @param str
	 */
	public static void showError(Activity activity, String str, String viewId) {
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setMessage(str);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
		});
		// Only outside touches are blocked; the back key can still cancel the dialog.
		alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        Log.d("ContentValues", "Log Start");
        // エラーログ送信
        LogMaker.logError(activity, viewId, str);
		Log.d("ContentValues", "Log Finish");
	}

	/**
	 * APIコード毎エラー表示
	 * @param activity
	 * @param errcode
	 */
	protected static void showApiError(Activity activity, int errcode, String viewId) {
		int errMsgId = 0;
		// -1 and -3 share ERR_004; -97, -98 and -99 each have their own message; any other status,
		// e.g. 5, falls back to ERR_099.
		switch (errcode) {
		case -1:
		case -3:
			errMsgId = R.string.ERR_004;
			break;

		case -97:
			errMsgId = R.string.ERR_030;
			break;

		case -98:
			errMsgId = R.string.ERR_031;
			break;

		case -99:
			errMsgId = R.string.ERR_003;
			break;
		default:
			errMsgId = R.string.ERR_099;
		}
		showError(activity, activity.getString(errMsgId), viewId);
	}
}
