/*
 * Shows web pages inside the app: the arguments give a URL, a title, a map item and a display
 * type, and the type picks the close button's icon and whether the control bar shows. The URL is
 * completed when the arguments are parsed and is loaded in onStart with a user id added, once per
 * set of arguments, because isBundleSetted is cleared after the load. The inner WebViewClient
 * sends custom-scheme links to the activity's map screens or to bundled pages, and opens listed
 * URLs in other apps. It also records a login id seen in requests and keeps the back, forward,
 * cancel and reload buttons in step with page loading. The fragment registers as MainActivity's
 * back-key listener and unregisters when its view is destroyed.
 */
package jp.co.telmevik.guideapp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import jp.co.elviro.rtoaster.api.Rtoaster;
import jp.co.telmevik.common.utils.LogMaker;
import jp.co.telmevik.common.utils.UserCodeGetter;
import jp.co.telmevik.guideapp.Constants;
import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.guideapp.common.DdmUtils;
import jp.co.telmevik.guideapp.common.DialogFactory;
import jp.co.telmevik.guideapp.common.Logger;
import jp.co.telmevik.guideapp.widget.tilemapview.MapItem;
import jp.co.telmevik.wondermoney.USJWMApplication;
import jp.co.telmevik.wondermoney.util.SharedData;

import org.apache.commons.lang3.StringUtils;

import wendu.webviewjavascriptbridge.WVJBWebView;

public class BrowserFragment extends Fragment implements View.OnClickListener, MainActivity.OnBackKeyPressedListener {

    protected static final String TAG = "BrowserFragment";

    /**
     * Values for the "type" argument: the MAP and GUIDE types and their _EVENT forms choose the
     * close icon, and only the _EVENT forms keep the control bar visible; TYPE_ATMOS matters only
     * when a map link is followed, and this class has no branch for TYPE_NORMAL or TYPE_VUE.
     */
    public static final int TYPE_NORMAL      = 0;
    public static final int TYPE_MAP         = 1;
    public static final int TYPE_MAP_EVENT   = 2;
    public static final int TYPE_GUIDE       = 3;
    public static final int TYPE_GUIDE_EVENT = 4;
    public static final int TYPE_ATMOS       = 5;
    public static final int TYPE_VUE         = 6;

    /**
     * Fallback page, used when the arguments carry no "url".
     */
    private static final String URL = "http://www.guide.example/200812240176303/";

    private String                 url;
    private String                 title;
    private int                    type             = TYPE_NORMAL;
    private MapItem                targetItem;

    /**
     * Set just before a history back or forward so that the next onPageStarted skips the loading
     * UI once and then clears the flag.
     */
    private boolean                cacheMove        = false;
    /**
     * True from a successful parse until onStart loads the URL; it stops onCreateView from
     * reparsing after setBundle and makes onStart load only once per parse.
     */
    private boolean                isBundleSetted   = false;

    private ProgressDialog         pd;

    protected WVJBWebView          webView;
    protected ImageView            closeButton;
    private ImageView              previousButton;
    private ImageView              nextButton;
    private ImageView              cancelButton;
    private ImageView              reloadButton;
    private ImageView              safariButton;
    private FrameLayout            controllBar;

    protected TextView             titleText;
    private LinearLayout           progressBar;
    /**
     * Prefixes of links that are handed to another app through ACTION_VIEW instead of being loaded
     * here.
     */
    private ArrayList<String>      exUrlList        = new ArrayList<>(Arrays.asList(Constants.EX_URLS));

    /**
     * Assigned only when the host is a MainActivity; the rest of the class uses it as that
     * activity.
     */
    protected MainActivity mActivity        = null;


    @Override
    public void onAttach( final Context activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            mActivity = (MainActivity) activity;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.browser_layout, container, false);

        setView(layout);

        // Skips the fragment arguments when setBundle has already supplied a bundle that is still
        // waiting to be loaded.
        if (!isBundleSetted) {
            parseBundle(getArguments());
        }
        Logger.d(TAG, "onCreate bundle loaded");

        return layout;
    }

    /**
     * Bundleを処理する
     *
     * @param bundle
     */
    private void parseBundle(final Bundle bundle) {
        // A null bundle changes nothing and leaves isBundleSetted false, so onStart loads nothing.
        if (bundle != null) {
            if (bundle.containsKey("url")) {
                url = bundle.getString("url");
            }

            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }

            if (bundle.containsKey("data")) {
                targetItem = (MapItem) bundle.getSerializable("data");
            }

            // Any "type" key hides the control bar first, and only the two _EVENT types show it
            // again; other values keep the layout's close icon.
            if (bundle.containsKey("type")) {
                controllBar.setVisibility(View.GONE);
                type = bundle.getInt("type");
                switch (type) {
                    case TYPE_MAP:
                        closeButton.setImageResource(R.drawable.btn_navigation_studiomap);
                        break;
                    case TYPE_MAP_EVENT:
                        controllBar.setVisibility(View.VISIBLE);
                        closeButton.setImageResource(R.drawable.btn_navigation_studiomap);
                        break;
                    case TYPE_GUIDE:
                        closeButton.setImageResource(R.drawable.btn_navigation_guide);
                        break;
                    case TYPE_GUIDE_EVENT:
                        controllBar.setVisibility(View.VISIBLE);
                        closeButton.setImageResource(R.drawable.btn_navigation_guide);
                        break;
                }
            }

            // For example, a bundle that holds only "title" ends up loading the fallback URL.
            if (url == null) {
                url = URL;
            }
            url = complementURL(url);

            isBundleSetted = true;
        }
    }

    /**
     * Lets a caller pass arguments directly; when the bundle has "type", the view must already
     * exist because parseBundle changes controllBar and closeButton.
     */
    public void setBundle(final Bundle bundle) {
        parseBundle(bundle);
    }

    /**
     * Rewrites the url field in place, so after this it holds the form with the user id, and
     * onStart calls it only after a fresh parse.
     */
    private void start() {
        setTitle();

        // DDMUID付加
        url = DdmUtils.appendDdmUidToUrl(url);
        Logger.d(TAG, "browser url: " + url);
        webView.loadUrl(url);
        webView.requestFocus();
        Logger.d(TAG, "loading");
    }

    /**
     * Only replaces a null title with an empty string; the visible title text is set from the page
     * title in onPageFinished.
     */
    private void setTitle() {
        if (title == null) {
            title = "";
        }
    }

    /**
     * Appends two spaces, the app package name, a slash and the app version to the WebView's
     * default user agent; it needs mActivity, which onAttach sets before onCreateView calls
     * setView.
     */
    protected void overrideWebViewUserAgent() {
        final String defUa = webView.getSettings().getUserAgentString();
        final String appVersion = LogMaker.getAppVersion(mActivity);
        final String uaString = String.format(Locale.getDefault(), "%s  jp.co.telmevik.guideapp/%s", defUa, appVersion);
        webView.getSettings().setUserAgentString(uaString);
    }

    /**
     * Must run before parseBundle, since parseBundle uses controllBar and closeButton; it also
     * installs NewsWebViewClient and routes all six buttons to onClick.
     */
    protected void setView(final View layout) {
        webView = layout.findViewById(R.id.news_webview);
        webView.setWebViewClient(new NewsWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        overrideWebViewUserAgent();

        titleText = layout.findViewById(R.id.navi_title);
        progressBar = layout.findViewById(R.id.navi_progress);

        controllBar = layout.findViewById(R.id.news_control_frame);
        closeButton = layout.findViewById(R.id.news_close);
        previousButton = layout.findViewById(R.id.news_control_previous);
        nextButton = layout.findViewById(R.id.news_control_next);
        cancelButton = layout.findViewById(R.id.news_control_cancel);
        reloadButton = layout.findViewById(R.id.news_control_reload);
        safariButton = layout.findViewById(R.id.news_control_safari);

        closeButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        safariButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration needs mActivity to be non-null, so the host must be a MainActivity.
        mActivity.setOnBackKeyPressedListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        setTitle();

        // The flag is cleared here so that a later stop and start does not reload over the page
        // the user has moved to.
        if (isBundleSetted) {
            start();
            isBundleSetted = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mActivity.setOnBackKeyPressedListener(null);

        // Nulling the field makes onBackKeyPressed return false after the view is gone.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }


    @Override
    public void onClick(final View v) {
        if (v.equals(closeButton)) {
            backFragment();
        } else if (v.equals(previousButton)) {
            // With no history, "previous" closes the fragment instead; "next" does nothing when
            // there is no forward history.
            if (webView.canGoBack()) {
                cacheMove = true;
                back();
            } else {
                backFragment();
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

    /**
     * Pops the back stack and then asks the activity to close each of its browser, settings and
     * selection screens, whichever one opened this fragment.
     */
    protected void backFragment() {
        final MainActivity activity = mActivity;

        activity.closePolicy();
        getFragmentManager().popBackStack();
        activity.closeMapBrowser();
        activity.closeGuideBrowser();
        activity.closeSettings();
        activity.closeHoursSelect();
        activity.closeAtmosBrowser();
    }

    /**
     * Does nothing until the WebView has a current URL.
     */
    private void share() {
        if (webView.getUrl() != null) {
            String shareUrl = webView.getUrl();

            // DDMUID 削除
            shareUrl = shareUrl.replaceAll("ddmuid=([^&]+)&?", "");

            final Intent send = new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl));
            mActivity.startActivity(send);
        }
    }

    private void showProgress() {
        pd = new ProgressDialog(mActivity);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("ただいまデータをロード中です");
        pd.setCancelable(true);

        Window wmlp = pd.getWindow();

        WindowManager.LayoutParams lp = wmlp.getAttributes();
        lp.gravity = Gravity.CENTER;

        pd.show();
    }

    /**
     * Does nothing when no dialog was ever created.
     */
    private void closeProgress() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * true shows the progress indicator in place of the title, and false shows the title again.
     */
    private void setProgressBarEnable(final boolean enable) {
        if (titleText != null) {
            titleText.setVisibility(enable ? View.GONE : View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    private String complementURL(final String url) {
        String target = url;
        // Local asset URLs are returned unchanged, with no host prefix and no park query.
        if (!target.startsWith("file:///")) {
            if (!target.startsWith("http")) {
                // A relative path such as "detail/attractions/12" gets the web host in front of
                // it.
                target = Constants.WEB_URL_HOST + target;
            }
            final UsjGuideApplication app = UsjGuideApplication.getInstance();
            final Boolean isInpark = app.getLocationService().isOnPark(app);
            final boolean ignoreInpark = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext())
                    .getBoolean("ignore_inpark", false);
            // A null result from the location check counts as not in the park, so only the
            // "ignore_inpark" preference or a true result adds "?park=1" to attraction detail
            // pages.
            if ((ignoreInpark || (isInpark != null && isInpark)) && target.contains("detail/attractions")) {
                target = target.concat("?park=1");
            }
        }
        return target;
    }

    private class NewsWebViewClient extends WebViewClient {

        private String loginCookie;

        @Override
        public void onLoadResource(final WebView view, final String url) {
        }

        /**
         * Supplies the configured credentials only when basic auth is switched on and a host is
         * given; otherwise the request is cancelled.
         */
        @Override
        public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
            if (Constants.USE_BASIC_AUTH && host != null) {
                handler.proceed(Constants.BASIC_NAME, Constants.BASIC_PASS);
            } else {
                handler.cancel();
            }
        }

        /**
         * The WebView calls this for each resource request, off the UI thread, and the base result
         * is always returned, so loading is never changed here.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
            if (url.startsWith(Constants.WEBVIEW_LOGIN_CHECK_URL)) {
                final Uri uri = Uri.parse(url);
                // The "id" query value is stored as CUWebviewId every time, and an event is
                // logged.
                final String cuId = uri.getQueryParameter("id");

                SharedData.setString(mActivity, "CUWebviewId", cuId);

                final USJWMApplication application = UsjGuideApplication.getInstance();
                application.getLogMaker().logInfo("7", "UI21", "EV032");
                final String cuIdData = SharedData.getString(mActivity, "CUId");

                // Only when no CUId is stored is the id saved as CULastId and passed to both
                // member-id setters.
                if (StringUtils.isEmpty(cuIdData)) {
                    SharedData.setString(mActivity, "CULastId", cuId);

                    Rtoaster.setMemberId(cuId);
                    UserCodeGetter.setMemberId(cuId);

                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Returning true keeps the WebView from loading the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

            boolean result = false;

            if (url.startsWith("usjguideapp://map")) {
                final Uri uri = Uri.parse(url);
                final String latStr = uri.getQueryParameter("lat");
                final String longStr = uri.getQueryParameter("long");

                // The lat and long values are only checked for being present and non-empty; what
                // is sent on is targetItem.
                if (latStr != null && longStr != null
                        && latStr.length() > 0 && longStr.length() > 0 && targetItem != null) {
                    final MainActivity activity = mActivity;
                    if (activity != null) {
                        // The back-key listener is cleared before the map screen opens, so back
                        // presses no longer reach this fragment.
                        activity.setOnBackKeyPressedListener(null);

                        final Bundle b = new Bundle();
                        b.putSerializable("targetItem", targetItem);
                        Logger.d(TAG, "sending : " + (String) targetItem.data.get("text"));
                        // Types other than MAP, GUIDE and ATMOS open nothing, but the link is
                        // still consumed.
                        switch (type) {
                            case TYPE_MAP:
                                activity.showMapModalNestedMapFragment(b);
                                break;
                            case TYPE_GUIDE:
                                activity.showGuideModalNestedMapFragment(b);
                                break;
                            case TYPE_ATMOS:
                                activity.showAtmosModalNestedMapFragment(b);
                                break;
                        }
                    }
                }

                result = true;
            } else if (url.startsWith("usjguideapp://")) {
                // nop
                result = true;
            } else if (url.startsWith("usjapp://numbered-ticket")) {
                String urlParam = url.replace("usjapp://numbered-ticket", "");
                //閉じるボタン表示
                closeButton.setVisibility(View.VISIBLE);
                if (urlParam.equals("/add_admission")) {
                    // QRコードリーダーへ遷移
                    webView.callHandler("execQrReader");
                } else if (urlParam.equals("/close_howto")) {
                    // 遷移元へ戻る
                    final Uri params = Uri.parse(webView.getUrl());
                    // The route to go back to comes from the current page's "referer" query
                    // parameter.
                    final String backUrl = params.getQueryParameter("referer");

                    webView.loadUrl("file:///android_asset/vue/index.html#" + backUrl);
                } else {
                    webView.loadUrl("file:///android_asset/vue/index.html#" + urlParam);
                }
                result = true;
            } else {
                // The first matching prefix wins; a URL that matches none falls through to the
                // default handling and loads here.
                for (final String exUrl : exUrlList) {
                    if (url.startsWith(exUrl)) {
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        result = true;
                        break;
                    }
                }
            }

            return result ? true : super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A history move skips the loading UI once, so the buttons stay as onPageFinished last
            // set them.
            if (!cacheMove) {
                cancelButton.setVisibility(View.VISIBLE);
                reloadButton.setVisibility(View.GONE);

                // Selected together with not clickable marks a button as disabled while the page
                // loads.
                previousButton.setSelected(true);
                previousButton.setClickable(false);
                nextButton.setSelected(true);
                nextButton.setClickable(false);

                setProgressBarEnable(true);
            } else {
                cacheMove = false;
            }
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            cancelButton.setVisibility(View.GONE);
            reloadButton.setVisibility(View.VISIBLE);

            // Back and forward are enabled only when the WebView's history allows the move.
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

            // title
            if (webView != null) {
                titleText.setText(webView.getTitle());
            }

            setProgressBarEnable(false);
        }

        /**
         * Failures on the bridge's own loaded URL are ignored; any other failure hides the
         * progress indicator and shows the network dialog.
         */
        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // ブリッジJS読み込み時のエラーは無視
            if (!"https://__bridge_loaded__/".equals(failingUrl)) {
                setProgressBarEnable(false);
                DialogFactory.showBrowserNetworkUnavailableDialog(mActivity);
            }
        }

        /**
         * SSL errors are left to the default WebViewClient handling, which cancels the load.
         */
        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

    }

    /**
     * Consumes the back key while page history exists; false lets the activity handle it, for
     * example after the view is destroyed.
     */
    @Override
    public boolean onBackKeyPressed() {
        if ((webView != null) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }
}
