/*
 * Shows a web page inside the app, with a toolbar for back, forward, stop, reload and opening the
 * page in an external app. onCreate wires the views, then parseBundle reads the launching intent's
 * extras, resolves the final URL and sets isBundleSetted. onStart later loads that URL through
 * start and clears the flag. The inner NewsWebViewClient switches the toolbar between a loading
 * state and a finished state, using cacheMove to skip the loading state for history moves. It also
 * watches requests for the login-check URL so it can record the member id it carries.
 */
package jp.co.telmevik.guideapp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.elviro.rtoaster.api.Rtoaster;
import jp.co.telmevik.common.utils.UserCodeGetter;
import jp.co.telmevik.guideapp.Constants;
import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.guideapp.common.DdmUtils;
import jp.co.telmevik.guideapp.common.DialogFactory;
import jp.co.telmevik.guideapp.common.Logger;
import jp.co.telmevik.wondermoney.USJWMApplication;
import jp.co.telmevik.wondermoney.util.SharedData;

import org.apache.commons.lang3.StringUtils;

import wendu.webviewjavascriptbridge.WVJBWebView;

public class ModalWebViewActivity extends BaseActivity implements View.OnClickListener {

	private static final String	TAG					= "ModalWebViewActivity";
	
	private static final String	URL					= "http://park.themepark.example/200812240176303/";

	protected WVJBWebView		webView;
	private LinearLayout		progressBar;
	private FrameLayout			controllBar;
	protected TextView			titleText;

	protected ImageView			closeButton;
	private ImageView			previousButton;
	private ImageView			nextButton;
	private ImageView			cancelButton;
	private ImageView			reloadButton;
	private ImageView			safariButton;

	private String				title;
	private String				url;

	private boolean				cacheMove			= false;
	private ProgressDialog		pd;

	private boolean				isBundleSetted		= false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.browser_layout);

		setViews();

		Intent intent = getIntent();
		// If the extras are null the flag stays false, so onStart never calls start and no page is
		// loaded.
		if (!isBundleSetted) {
			parseBundle(intent.getExtras());
		}
	}

	//アクティビティが表示されるたびにコールされることに注意
	protected void onStart() {
		super.onStart();

		setTitle();

		// Clearing the flag after the first load means a later onStart, such as returning from
		// another app, keeps the current page instead of reloading the first URL.
		if (isBundleSetted) {
			start();
			isBundleSetted = false;
		}
	}

	protected void onDestroy() {
		super.onDestroy();

		if (webView != null) {
			webView.destroy();
			// Nulling the field lets the null check in onPageFinished see that the view is gone.
			webView = null;
		}
	}

	private void start() {
		setTitle();

		// The ddmuid parameter added here is removed again in share before the URL leaves the app.
		url = DdmUtils.appendDdmUidToUrl(url);
		Logger.d(TAG, "browser url: " + url);
		webView.loadUrl(url);
		webView.requestFocus();
		Logger.d(TAG, "loading");
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * titleが未指定なら空文字にする
	 */
	private void setTitle() {
		if (title == null)
			title = "";
	}

	private void parseBundle(Bundle bundle) {
		if (bundle != null) {
			if (bundle.containsKey("url"))
				url = bundle.getString("url");
			if (bundle.containsKey("title"))
				title = bundle.getString("title");
			// The fallback must come before complementURL, which calls startsWith on the URL and
			// needs it to be non-null.
			if (url == null)
				url = URL;
			url = complementURL(url);

			isBundleSetted = true;
		}
	}

	private void setViews() {
		webView = (WVJBWebView)findViewById(R.id.news_webview);
		webView.setWebViewClient(new NewsWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		titleText = (TextView)findViewById(R.id.navi_title);
		progressBar = (LinearLayout)findViewById(R.id.navi_progress);
		controllBar = (FrameLayout)findViewById(R.id.news_control_frame);

		closeButton = (ImageView)findViewById(R.id.news_close);
		previousButton = (ImageView)findViewById(R.id.news_control_previous);
		nextButton = (ImageView)findViewById(R.id.news_control_next);
		cancelButton = (ImageView)findViewById(R.id.news_control_cancel);
		reloadButton = (ImageView)findViewById(R.id.news_control_reload);
		safariButton = (ImageView)findViewById(R.id.news_control_safari);

		closeButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		reloadButton.setOnClickListener(this);
		safariButton.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v.equals(closeButton)) {
			finish();
		} else if (v.equals(previousButton)) {
			// With no back history, the previous button closes the screen instead.
			if (webView.canGoBack()) {
				// This is set before navigating so that the next onPageStarted skips the loading
				// state once and then resets the flag.
				cacheMove = true;
				back();
			} else {
				//戻れないので閉じる
				finish();
			}

		} else if (v.equals(nextButton)) {
			if (webView.canGoForward()) {
				cacheMove = true;
				forword();
			}
		} else if (v.equals(cancelButton)) {
			abort();
		} else if (v.equals(reloadButton)) {
			reload();
		} else if (v.equals(safariButton)) {
			share();
		}
	}

	private void back() {
		webView.goBack();
	}

	private void forword() {
		webView.goForward();
	}

	private void reload() {
		webView.reload();
	}

	private void abort() {
		webView.stopLoading();
	}

	private void share() {
		if (webView.getUrl() != null) {
			// The regex drops the parameter and the '&' after it, e.g. "p?ddmuid=x&b=1" becomes
			// "p?b=1".
			String url = webView.getUrl().replaceAll("ddmuid=([^&]+)&?", "");
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		}
	}

	private void setProgressBarEnable(boolean isEnable) {
		if (titleText != null)
			titleText.setVisibility((isEnable) ? View.GONE : View.VISIBLE);
		if (progressBar != null)
			progressBar.setVisibility((isEnable) ? View.VISIBLE : View.GONE);
	}

	private String complementURL(String source) {
		String url = source;
		// file URLs are returned untouched; a path not starting with http gets WEB_URL_HOST
		// prefixed, e.g. "detail/attractions/5" becomes the host plus that path.
		if (!url.startsWith("file:///")) {
			if (!url.startsWith("http"))
				url = Constants.WEB_URL_HOST + url;
			UsjGuideApplication application = UsjGuideApplication.getInstance();
			// isOnPark is boxed and may be null, and null counts as not in the park unless
			// ignore_inpark is set.
			Boolean isOnPark = application.getLocationService().isOnPark(application);
			boolean isIgnoreInpark = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
					.getBoolean("ignore_inpark", false);
			// パーク内（または判定無視の設定時）はアトラクション詳細にパーク内パラメータを付与
			if ((isIgnoreInpark || (isOnPark != null && isOnPark)) && url.contains("detail/attractions"))
				url = url.concat("?park=1");
		}
		return url;
	}

	private class NewsWebViewClient extends WebViewClient {

		private String	loginCookie;

		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, final String host, final String realm) {
			//Basic認証の必要なときはBasic認証
			if (Constants.USE_BASIC_AUTH && host != null) {
				// Credentials are supplied only when USE_BASIC_AUTH is on and a host is given;
				// otherwise the challenge is cancelled and that request fails.
				handler.proceed(Constants.BASIC_NAME, Constants.BASIC_PASS);
			} else {
				handler.cancel();
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			return;
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			// The request is only observed here: the default response is always returned, so the
			// page loads as usual.
			if (url.startsWith(Constants.WEBVIEW_LOGIN_CHECK_URL)) {
				Uri uri = Uri.parse(url);
				// cuId is null if the URL has no id parameter.
				String cuId = uri.getQueryParameter("id");
				SharedData.setString(ModalWebViewActivity.this, "CUWebviewId", cuId);

				// CU情報取得
				USJWMApplication app = UsjGuideApplication.getInstance();
				String type = "7";
				String event = "UI21";
				String action = "EV032";
				app.getLogMaker().logInfo(type, event, action);

				String userId = SharedData.getString(ModalWebViewActivity.this, "CUId");
				// CUWebviewId is updated on every matching request, but the member id is passed to
				// Rtoaster and UserCodeGetter only while no CUId is stored.
				if (StringUtils.isEmpty(userId)) {
					SharedData.setString(ModalWebViewActivity.this, "CULastId", cuId);
					// CueNoteID情報のセット
					Rtoaster.setMemberId(cuId);
					UserCodeGetter.setMemberId(cuId);
				}
			}

			return super.shouldInterceptRequest(view, url);
		}

		/**
		 * WebViewのロードが開始されたイベントをフックする
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			if (!cacheMove) {
				cancelButton.setVisibility(View.VISIBLE);
				reloadButton.setVisibility(View.GONE);
				// A button that is selected and not clickable is in its disabled state; while a
				// page loads, both history buttons are disabled.
				previousButton.setSelected(true);
				previousButton.setClickable(false);
				nextButton.setSelected(true);
				nextButton.setClickable(false);

				setProgressBarEnable(true);
			} else {
				cacheMove = false;
			}
		}

		/**
		 * webviewのロードが終了したイベントをフックする
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			cancelButton.setVisibility(View.GONE);
			reloadButton.setVisibility(View.VISIBLE);

			// Each history button is enabled only when the WebView can move in that direction.
			if (!webView.canGoBack()) {
				previousButton.setSelected(true);
				previousButton.setClickable(false);
			} else {
				previousButton.setSelected(false);
				previousButton.setClickable(true);
			}

			if (!webView.canGoForward()) {
				nextButton.setSelected(true);
				nextButton.setClickable(false);
			} else {
				nextButton.setSelected(false);
				nextButton.setClickable(true);
			}

			if (webView != null) {
				titleText.setText((webView.getTitle()));
			}

			setProgressBarEnable(false);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			//javascriptのブリッジライブラリのloadUrlをしようとしてエラーになるので終了する。
			if("https://__bridge_loaded__/".equals(failingUrl)) return;
			
			setProgressBarEnable(false);
			DialogFactory.showBrowserNetworkUnavailableDialog(ModalWebViewActivity.this);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}
	}
}
