package jp.co.telmevik.guideapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import jp.co.elviro.rtoaster.api.Rtoaster;
import jp.co.telmevik.common.utils.LogSender;
import jp.co.telmevik.common.utils.ServerSetting;
import jp.co.telmevik.guideapp.Constants;
import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.guideapp.sensing.RetrofitGenerator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler;
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback;

/**
 * Browser fragment whose page talks to native code through a JavaScript bridge. It also decides
 * what the back key does, based on the close-button state that the page sets.
 */
public class VueBrowserFragment extends BrowserFragment {

    protected static final String TAG = "VueBrowserFragment";

    /**
     * Name of the single SharedPreferences file that holds the admissions JSON, the admission and
     * accumulation counters and the disclaimer agreement date.
     */
    static final String PREF_NAME = "USJ_ATT";

    /**
     * Values of the "status" field in the first element of the opening-status JSON, switched on in
     * checkOpeningTime. Only the in-hours value yields a page path; the other two show a dialog
     * and yield null.
     */
    static final int OPENING_OUT_HOURS = 0;
    static final int OPENING_IN_HOURS = 1;
    static final int OPENING_CLOSED = 2;

    /**
     * The no-slash pattern parses validstartdate and validenddate and gives the eight-digit
     * integer for today that cleanAdmissionCounter compares against counter limits. The slashed
     * and month/day patterns only format text for labels and the disclaimer date.
     */
    static final String YMD_NOSLASH = "yyyyMMdd";
    static final String YMD_PATTERN = "yyyy/MM/dd";
    static final String DURATION_PATTERN = "MM/dd";

    static final String MODE_SHOW = "show";
    static final String MODE_HIDE = "hide";

    /**
     * Modes the page sends to changeCloseButton. Only confirm and hidden are compared, so normal
     * and any unknown string take the default branch: the button is visible and no confirmation is
     * asked.
     */
    static final String CLOSE_MODE_NORMAL = "normal";
    static final String CLOSE_MODE_CONFIRM = "confirm";
    static final String CLOSE_MODE_HIDDEN = "hidden";

    /**
     * Request code passed when the admission reader activity is started from the execQrReader
     * handler.
     */
    static final int ADMISSION_READER_CODE = 1;

    /**
     * Host for the setting.json path in getHtml. API_HOST_MODE 1 picks one host, and every other
     * mode value, including 2, picks the other.
     */
    private static final String HTML_HOST = Constants.API_HOST_MODE == 1 ? "https://app.guide-prod.example" :
            Constants.API_HOST_MODE == 2 ? "https://app.guide-staging.example" : "https://app.guide-staging.example";

    /**
     * Created when the class loads, so it is bound to the Looper of the loading thread. showError
     * and showConfirm post dialog code through it so that callers on background threads do not
     * build dialogs themselves.
     */
    static Handler handler = new Handler();

    /**
     * Window screenBrightness saved before maxBrightness overrides it, and applied again by
     * restoreBrightness and onDestroyView. -1 matches the platform's value for no override, which
     * means the user's system setting.
     */
    float brightness = -1;
    /**
     * Set only by changeCloseButton in confirm mode; when true, backFragment asks for confirmation
     * before leaving.
     */
    boolean isShowConfirm = false;

    /**
     * Calls the parent setup first so webView, titleText and closeButton exist. It then records
     * the starting brightness and registers every bridge handler the page may call. Handlers run
     * when the page calls them, not in the order they are registered.
     */
    @Override
    protected void setView(View layout) {
        super.setView(layout);
        // Keeps the same fragment instance across configuration changes, so brightness and
        // isShowConfirm survive a rotation.
        setRetainInstance(true);

        // Captures the brightness before any page call, so onDestroyView restores the right value
        // even when the page never calls maxBrightness.
        final LayoutParams lp = mActivity.getWindow().getAttributes();
        brightness = lp.screenBrightness;

        // デバッグビルド時にはデバッグを許可
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                (mActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // This switch is static and applies to every WebView in the process, not only this
            // one.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Replies with a JSON string of two entries: env, always "PRODUCTION", and appId, the user
        // code that LogSender loads from preferences.
        webView.registerHandler("getAppInfo", new WVJBHandler() {
            @Override
            public void handler(Object data, WVJBResponseCallback callback) {
                Map<String, String> info = new HashMap<String, String>();
                info.put("env", "PRODUCTION");
                String userCode = LogSender.loadUserCodeFromPrefs(mActivity);
                info.put("appId", userCode);
                Gson gson = new Gson();
                callback.onResult(gson.toJson(info));
            }
        });

        // Only acts on an object payload; a missing title key is caught and logged. The callback
        // is answered with null in every case, so the page never waits.
        webView.registerHandler("setTitle", new WVJBHandler() {
            @Override
            public void handler(Object data, WVJBResponseCallback callback) {
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject)data;
                    try {
                        titleText.setText(json.getString("title"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callback.onResult(null);
            }
        });

        // The callback is answered at once, not after a scan. A scanned admission comes back later
        // through onActivityResult, which pushes it to the page's addAdmission handler.
        webView.registerHandler("execQrReader", new WVJBHandler() {
            @Override
            public void handler(Object data, WVJBResponseCallback callback) {
                Intent intent = new Intent(mActivity, AdmissionReaderActivity.class);
                startActivityForResult(intent, ADMISSION_READER_CODE);
                callback.onResult(null);
            }
        });

        // Stores the payload's toString text as is, without validating it. saveAdmissions then
        // prunes the admission counters against the new list.
        webView.registerHandler("saveAdmissions", new WVJBHandler() {
            @Override
            public void handler(Object data, WVJBResponseCallback callback) {
                saveAdmissions(data.toString(), mActivity);
                callback.onResult(null);
            }
        });

        // Replies with the stored admissions string, or "{}" when nothing has been saved yet.
        webView.registerHandler("loadAdmissions", new WVJBHandler() {
            @Override
            public void handler(Object data, WVJBResponseCallback callback) {
                callback.onResult(loadAdmissions(mActivity));
            }
        });

        // The accumulation counter is stored as an opaque string; native code never parses it.
        webView.registerHandler("saveAccumulationCounter", new WVJBHandler() {
            @Override
            public void handler(Object data, WVJBResponseCallback callback) {
                saveAccumulationCounter(data.toString(), mActivity);
                callback.onResult(null);
            }
        });

        // Replies with the stored accumulation counter string, or "{}" when none has been saved.
        webView.registerHandler("loadAccumulationCounter", new WVJBHandler() {
            @Override
            public void handler(Object data, WVJBResponseCallback callback) {
                callback.onResult(loadAccumulationCounter(mActivity));
            }
        });

        // Replies with a boolean from the activity's location service, checked against the
        // application instance.
        webView.registerHandler("judgeInsidePark", new WVJBHandler() {
            @Override
            public void handler(Object data, WVJBResponseCallback callback) {
                if (mActivity.getLocationService().isOnPark(UsjGuideApplication.getInstance())) {
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                }
            }
        });

        // Records today's date as yyyy/MM/dd. isAgreeDisclaimer compares this string with the date
        // four hours ago, so an agreement made during the day counts until 04:00 the next morning.
        webView.registerHandler("agreeDisclaimer", new WVJBHandler() {
            @Override
            public void handler(Object data, WVJBResponseCallback callback) {
                Date date = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat(YMD_PATTERN, Locale.JAPAN);
                String dateStr = sdf.format(date);
                SharedPreferences sp = mActivity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("USJ_TICKET_DISCLAIMER", dateStr);
                editor.apply();
                callback.onResult(null);
            }
        });

        // Replies with the page path that checkNumberedTicketMenu chooses, such as /ticket_list,
        // /disclaimer or /tutorial. It replies with null when an error dialog was shown instead.
        // The reply runs on the UI thread executor.
        webView.registerHandler("openNumberedTicket", new WVJBHandler() {
            @Override
            public void handler(Object data, WVJBResponseCallback callback) {
                VueBrowserFragment.checkNumberedTicketMenu(mActivity).continueWith(new Continuation<String, Void>() {
                    @Override
                    public Void then(Task<String> task) throws Exception {
                        callback.onResult(task.getResult());
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        });

        // Title and message may be string resource names or literal text; getStringByText resolves
        // them. The dialog is posted, so the callback is answered before the user sees it.
        webView.registerHandler("showAlert", new WVJBHandler() {
            @Override
            public void handler(Object data, WVJBResponseCallback callback) {
                try {
                    if (data instanceof JSONObject) {
                        JSONObject json = (JSONObject)data;
                        String title = json.isNull("title") ? null : getStringByText(json.getString("title"));
                        String message = json.isNull("message") ? null : getStringByText(json.getString("message"));
                        showError(mActivity, title, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onResult(null);
            }
        });

        // The callback is answered only from a button: true for OK and false for Cancel. Because
        // the dialog is not cancelable, one of the two is always tapped once it is shown.
        webView.registerHandler("showConfirm", new WVJBHandler() {
            @Override
            public void handler(Object data, WVJBResponseCallback callback) {
                String title = null;
                String message = null;
                try {
                    if (data instanceof JSONObject) {
                        JSONObject json = (JSONObject)data;
                        title = json.isNull("title") ? null : getStringByText(json.getString("title"));
                        message = json.isNull("message") ? null : getStringByText(json.getString("message"));
                        final String dialogTitle = title;
                        final String dialogMessage = message;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(mActivity)
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle(dialogTitle)
                                        .setMessage(dialogMessage)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                callback.onResult(true);
                                            }
                                        })
                                        .setNegativeButton("キャンセル",new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int whichButton) {
                                                callback.onResult(false);
                                            }
                                        })
                                        .setCancelable(false)
                                        .show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // For an array payload, each element is replaced in place by its resolved text and the
        // same array is returned. For any other payload, its toString value is resolved and
        // returned as a single string.
        webView.registerHandler("getMessages", new WVJBHandler() {
            @Override
            public void handler(Object data, WVJBResponseCallback callback) {
                try {
                    if (data instanceof JSONArray) {
                        JSONArray msgs = (JSONArray)data;
                        for (int i = 0; i < msgs.length(); i++) {
                            String message = getStringByText(msgs.getString(i));
                            msgs.put(i, message);
                        }
                        callback.onResult(msgs);
                    } else {
                        callback.onResult(getStringByText(data.toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Saves the current brightness into the field before forcing full brightness (1.0), so
        // restoreBrightness can go back. No reply is sent to the page.
        webView.registerHandler("maxBrightness", new WVJBHandler() {
            @Override
            public void handler(Object data, WVJBResponseCallback callback) {
                LayoutParams lp = mActivity.getWindow().getAttributes();
                brightness = lp.screenBrightness;
                lp.screenBrightness = 1.0f;
                mActivity.getWindow().setAttributes(lp);
            }
        });

        // Applies the saved value and then resets the field to -1. A later onDestroyView therefore
        // applies no override.
        webView.registerHandler("restoreBrightness", new WVJBHandler() {
            @Override
            public void handler(Object data, WVJBResponseCallback callback) {
                LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.screenBrightness = brightness;
                mActivity.getWindow().setAttributes(lp);
                brightness = -1;
            }
        });

        // Turns the three integers into log codes. For example, displayId 5, operationType 2 and
        // eventId 7 become "UI05", "2" and "EV007". A missing key throws JSONException, so nothing
        // is logged.
        webView.registerHandler("sendLog", new WVJBHandler() {
            @Override
            public void handler(Object data, WVJBResponseCallback callback) {
                try {
                    if (data instanceof JSONObject) {
                        JSONObject json = (JSONObject)data;
                        int displayId = json.getInt("displayId");
                        int operationType = json.getInt("operationType");
                        int eventId = json.getInt("eventId");
                        String displayIdStr = String.format("UI%02d", displayId);
                        String operationTypeStr = String.format("%d", operationType);
                        String eventIdStr = String.format("EV%03d", eventId);
                        mActivity.getLogMaker().logInfo(operationTypeStr, displayIdStr, eventIdStr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Sends a tracking event with the page-supplied id and an empty attribute map. No reply is
        // sent.
        webView.registerHandler("rtoaster", new WVJBHandler() {
            @Override
            public void handler(Object data, WVJBResponseCallback callback) {
                try {
                    if (data instanceof JSONObject) {
                        JSONObject json = (JSONObject)data;
                        String id = json.getString("id");
                        Rtoaster.track(id, new TreeMap<String, String>());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // GETs a file for the page and replies with its body text, or with null on a network
        // error, a non-object payload or a missing path key.
        webView.registerHandler("getHtml", new WVJBHandler() {
            @Override
            public void handler(Object data, WVJBResponseCallback callback) {
                try {
                    if (data instanceof JSONObject) {
                        final WVJBResponseCallback callback_ = callback;
                        JSONObject json = (JSONObject)data;
                        // A new request queue is built on every call. ServerSetting::url is passed
                        // as HurlStack's URL rewriter, so every URL goes through it before the
                        // connection is made.
                        RequestQueue queue = Volley.newRequestQueue(mActivity, new HurlStack(ServerSetting::url));
                        String url;
                        // Only the exact setting.json path uses HTML_HOST; every other path goes
                        // to the numbered-ticket HTML host.
                        if ("/app/att/setting.json".equals(json.getString("path"))) {
                            url = HTML_HOST + json.getString("path");
                        } else {
                            url = Constants.NUMBERED_TICKET_HTML_HOST + json.getString("path");
                        }
                        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        callback_.onResult(response);
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                callback_.onResult(null);
                            }
                        }){
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                // createAuthHeaders returns null when Basic auth is off, and the
                                // request then falls back to Volley's default headers.
                                Map<String, String> headers = createAuthHeaders();
                                if (headers == null) {
                                    headers = super.getHeaders();
                                }
                                return headers;
                            }

                            @Override
                            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                                String parsed = null;
                                try {
                                    // Decodes the body as UTF-8 whatever the Content-Type charset
                                    // says; StringRequest would otherwise use the header charset,
                                    // or ISO-8859-1 when none is given.
                                    parsed = new String(response.data, "utf-8");
                                } catch (UnsupportedEncodingException e) {
                                    parsed = new String(response.data);
                                }
                                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                            }
                        };
                        // A 30-second first timeout with one retry. Because Volley adds timeout
                        // times multiplier, a multiplier of 1 gives the retry 60 seconds.
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                                30000,
                                1,
                                1f));
                        queue.add(stringRequest);
                    } else {
                        callback.onResult(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onResult(null);
                }
            }
        });

        // POSTs form parameters to the numbered-ticket API host and replies with the parsed JSON
        // object. Each failure path shows an error dialog and replies null, so the page only has
        // to handle null.
        webView.registerHandler("callApi", new WVJBHandler() {
            @Override
            public void handler(Object data, WVJBResponseCallback callback) {
                try {
                    if (data instanceof JSONObject) {
                        final WVJBResponseCallback callback_ = callback;
                        JSONObject json = (JSONObject)data;
                        RequestQueue queue = Volley.newRequestQueue(mActivity, new HurlStack(ServerSetting::url));
                        String url = Constants.NUMBERED_TICKET_HOST + json.getString("path");
                        JSONObject params = json.getJSONObject("params");
                        final Map<String, String> postParams = new HashMap<String, String>();
                        // Every value becomes its toString text, so numbers become digits and
                        // nested objects or arrays are sent as their JSON text.
                        Iterator<String> it = params.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            postParams.put(key, params.get(key).toString());
                        }
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            // A body that is not a JSON object is treated as an
                                            // unexpected error rather than passed through.
                                            JSONObject res = new JSONObject(response);
                                            callback_.onResult(res);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            showError(mActivity, null, getString(R.string.nbticket_err999_unexpected));
                                            callback_.onResult(null);
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showError(mActivity, null, getString(R.string.nbticket_err901_network_error));
                                callback_.onResult(null);
                            }
                        }) {

                            // Overrides the content type so that the map from getParams is sent as
                            // a URL-encoded form body.
                            @Override
                            public String getBodyContentType() {
                                return "application/x-www-form-urlencoded; charset=UTF-8";
                            }

                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                return postParams;
                            }
                        };
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                                30000,
                                1,
                                1f));
                        queue.add(stringRequest);
                    } else {
                        showError(mActivity, null, getString(R.string.nbticket_err999_unexpected));
                        callback.onResult(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showError(mActivity, null, getString(R.string.nbticket_err999_unexpected));
                    callback.onResult(null);
                }
            }
        });

        // POSTs form parameters like callApi, but receives raw bytes and replies with them as a
        // Base64 string without line breaks, which the page can use directly as image data.
        webView.registerHandler("getQrImage", new WVJBHandler() {
            @Override
            public void handler(Object data, WVJBResponseCallback callback) {
                try {
                    if (data instanceof JSONObject) {
                        final WVJBResponseCallback callback_ = callback;
                        JSONObject json = (JSONObject)data;
                        RequestQueue queue = Volley.newRequestQueue(mActivity, new HurlStack(ServerSetting::url));
                        String url = Constants.NUMBERED_TICKET_HOST + json.getString("path");
                        JSONObject params = json.getJSONObject("params");
                        final Map<String, String> postParams = new HashMap<String, String>();
                        Iterator<String> it = params.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            postParams.put(key, params.get(key).toString());
                        }
                        // Uses the byte request defined at the end of this class, which never
                        // reads or writes Volley's cache.
                        InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.POST, url, postParams,
                                new Response.Listener<byte[]>() {
                                    @Override
                                    public void onResponse(byte[] response) {
                                        if (response != null) {
                                            try {
                                                String base64 = Base64.encodeToString(response, Base64.NO_WRAP);
                                                callback_.onResult(base64);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                showError(mActivity, null, getString(R.string.nbticket_err999_unexpected));
                                                callback_.onResult(null);
                                            }
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showError(mActivity, null, getString(R.string.nbticket_err901_network_error));
                                callback_.onResult(null);
                            }
                        });
                        request.setRetryPolicy(new DefaultRetryPolicy(
                                30000,
                                1,
                                1f));
                        queue.add(request);
                    } else {
                        showError(mActivity, null, getString(R.string.nbticket_err999_unexpected));
                        callback.onResult(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showError(mActivity, null, getString(R.string.nbticket_err999_unexpected));
                    callback.onResult(null);
                }
            }
        });

        // Sets both the back confirmation flag and the close button's visibility. A hidden button
        // also changes backFragment, which then forwards back presses to the page.
        webView.registerHandler("changeCloseButton", new WVJBHandler() {
            @Override
            public void handler(Object data, WVJBResponseCallback callback) {
                try {
                    if (data instanceof JSONObject) {
                        JSONObject json = (JSONObject)data;
                        String mode = json.getString("mode");
                        if (CLOSE_MODE_CONFIRM.equals(mode)) {
                            isShowConfirm = true;
                            closeButton.setVisibility(View.VISIBLE);
                        } else if (CLOSE_MODE_HIDDEN.equals(mode)) {
                            isShowConfirm = false;
                            closeButton.setVisibility(View.GONE);
                        } else {
                            isShowConfirm = false;
                            closeButton.setVisibility(View.VISIBLE);
                        }
                        callback.onResult(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("changeCopyright", new WVJBHandler() {
            @Override
            public void handler(Object data, WVJBResponseCallback callback) {
                try {
                    if (data instanceof JSONObject) {
                        JSONObject json = (JSONObject)data;
                        String mode = json.getString("mode");
                        if (MODE_SHOW.equals(mode)) {
                            mActivity.copyright.setVisibility(View.VISIBLE);
                        } else if (MODE_HIDE.equals(mode)) {
                            mActivity.copyright.setVisibility(View.GONE);
                        }
                        callback.onResult(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Three cases. With confirmation on, it asks first and closes only on OK. With the close
     * button gone, the page handles back through closeHowto. Otherwise the parent closes the
     * fragment.
     */
    @Override
    protected void backFragment() {
        if (isShowConfirm) {
            new AlertDialog.Builder(mActivity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(R.string.nbticket_att006_confirm)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Tells the page the user confirmed before the parent closes the
                            // fragment, so the page can react to leaving.
                            webView.callHandler("closeConfirm");
                            VueBrowserFragment.super.backFragment();
                        }
                    })
                    .setNegativeButton("キャンセル",null)
                    .setCancelable(false)
                    .show();
        } else if (closeButton.getVisibility() == View.GONE) {
            // The fragment stays open here; the page's closeHowto handler decides what happens.
            webView.callHandler("closeHowto");
        } else {
            super.backFragment();
        }
    }

    /**
     * Parses the stored counter map, keyed by admission label, whose entries hold limit and count.
     * With nothing stored, the "{}" default gives an empty object.
     */
    public static JsonObject loadAdmissionCounter(Context context) {
        String jsonStr = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).
                getString("USJ_TICKET_ADMISSION_COUNTER", "{}");
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, JsonObject.class);
    }

    /**
     * Serialises the whole counter map with Gson and replaces the stored value.
     */
    public static void saveAdmissionCounter(JsonObject admissionCounter, Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("USJ_TICKET_ADMISSION_COUNTER", new Gson().toJson(admissionCounter));
        editor.apply();
    }

    /**
     * apply writes the in-memory preferences at once, so the cleanAdmissionCounter call that
     * follows already counts the new admissions list.
     */
    public static void saveAdmissions(String jsonStr, Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("USJ_TICKET_ADMISSIONS", jsonStr);
        editor.apply();
        cleanAdmissionCounter(context);
    }

    /**
     * Stores the page's accumulation counter string unchanged.
     */
    public static void saveAccumulationCounter(String accumulationCounter, Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("USJ_TICKET_ACCUMULATION_COUNTER", accumulationCounter);
        editor.apply();
    }

    /**
     * Returns the stored string, or "{}" when none exists; the text is not parsed here.
     */
    public static String loadAccumulationCounter(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).
                getString("USJ_TICKET_ACCUMULATION_COUNTER", "{}");
    }

    /**
     * Returns the stored admissions JSON text, or "{}" when nothing has been saved.
     */
    public static String loadAdmissions(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).
                getString("USJ_TICKET_ADMISSIONS", "{}");
    }

    /**
     * Expects the stored text to look like {"admissions":[...]} and returns the array length. The
     * default "{}" has no such key and gives 0.
     */
    public static int getAdmissionsCount(Context context) {
        String admissionsJsonStr = loadAdmissions(context);
        if (admissionsJsonStr != null) {
            Gson gson = new Gson();
            JsonObject admissions = gson.fromJson(admissionsJsonStr, JsonObject.class);
            if (admissions != null && admissions.has("admissions")) {
                JsonArray list = admissions.get("admissions").getAsJsonArray();
                if (list != null) {
                    return list.size();
                }
            }
        }
        return 0;
    }

    /**
     * Returns true when any stored admission's qrcode string equals the barcode; with no stored
     * list the answer is false.
     */
    public static boolean isDuplicateAdmission(String barcode, Context context) {
        String admissionsJsonStr = loadAdmissions(context);
        if (admissionsJsonStr != null) {
            Gson gson = new Gson();
            JsonObject admissions = gson.fromJson(admissionsJsonStr, JsonObject.class);
            if (admissions != null && admissions.has("admissions")) {
                JsonArray list = admissions.get("admissions").getAsJsonArray();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (barcode.equals(list.get(i).getAsJsonObject().get("qrcode").getAsString())) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Drops every counter when no admissions remain. Otherwise it keeps only counter entries whose
     * limit is today or later, then saves the result.
     */
    public static void cleanAdmissionCounter(Context context) {
        JsonObject admissionCounter = loadAdmissionCounter(context);
        if (admissionCounter == null) {
            admissionCounter = new JsonObject();
        }
        if (getAdmissionsCount(context) == 0) {
            admissionCounter = new JsonObject();
        }
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(YMD_NOSLASH, Locale.JAPAN);
        String nowStr = sdf.format(date);
        // An eight-digit yyyyMMdd number fits in an int and sorts in date order. A limit equal to
        // today passes the >= test, and a limit one day earlier fails and is dropped.
        int now = Integer.parseInt(nowStr);
        JsonObject jsonObj = new JsonObject();
        for (Entry<String, JsonElement> entry : admissionCounter.entrySet()) {
            JsonElement element = admissionCounter.get(entry.getKey());
            if (element instanceof JsonObject) {
                JsonObject obj = (JsonObject)element;
                if (obj.get("limit").getAsInt() >= now) {
                    jsonObj.add(entry.getKey(), obj);
                }
            }
        }
        saveAdmissionCounter(jsonObj, context);
    }

    /**
     * Maps age-division codes to category labels: 1 and 5 give adult, 2 and 6 give child, 3 gives
     * student, 4 gives senior, and any other code gives an empty string.
     */
    public static String getAdmissionCategoryName(int agedivision) {
        String name;
        switch (agedivision) {
            case 1:
            case 5:
                name = "大人";
                break;
            case 2:
            case 6:
                name = "子ども";
                break;
            case 3:
                name = "学生";
                break;
            case 4:
                name = "シニア";
                break;
            default:
                name = "";
                break;
        }
        return name;
    }

    /**
     * Builds the base label for an admission from its validity dates, age division and annual-pass
     * flag. A date that cannot be parsed returns null, and incrementAdmissionCounter checks for
     * that.
     */
    public static String getAdmissionInitialText(JsonObject admission) {
        String text;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(YMD_NOSLASH, Locale.JAPAN);
            Date startDate = sdf.parse(admission.get("validstartdate").getAsString());
            Date endDate = sdf.parse(admission.get("validenddate").getAsString());

            long dateTimeStart = startDate.getTime();
            long dateTimeEnd = endDate.getTime();
            long diffTime = dateTimeEnd - dateTimeStart;
            // Whole days between start and end by integer division. For example, a three-day span
            // gives days 3, which uses the month/day range form, and an eight-day span uses the
            // "until" form.
            long days = diffTime / (1000 * 60 * 60 * 24);

            sdf.applyPattern(YMD_PATTERN);
            String endDateStr = sdf.format(endDate);
            sdf.applyPattern(DURATION_PATTERN);
            String duration = sdf.format(startDate) + "-" + sdf.format(endDate);

            String categoryName = getAdmissionCategoryName(admission.get("agedivision").getAsInt());
            if (admission.get("annualpassdivision").getAsInt() == 0) {
                // Equal start and end instants mean a single-day ticket, labelled with just the
                // end date and the category.
                if (dateTimeStart == dateTimeEnd) {
                    text = String.format(Locale.JAPAN, "%s %s", endDateStr, categoryName);
                } else if (days >= 1 && days <= 7) {
                    text = String.format(Locale.JAPAN, "%s %s", duration, categoryName);
                } else {
                    text = String.format(Locale.JAPAN, "%s迄 %s", endDateStr, categoryName);
                }
            } else {
                // Any nonzero annual-pass division uses the annual-pass form, whatever the span of
                // the dates.
                text = String.format(Locale.JAPAN, "%s迄 年間パス%s", endDateStr, categoryName);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            text = null;
        }
        return text;
    }

    /**
     * Previews the full label without saving it: the base label plus a number at least two digits
     * wide. A stored count of 2 gives suffix 03, and no counter gives 01; counts of 99 or more
     * print three digits.
     */
    public static String calcAdmissionInitialText(JsonObject admission, Context context) {
        JsonObject admissionCounter = loadAdmissionCounter(context);
        String initial = getAdmissionInitialText(admission);
        JsonObject counter;
        counter = admissionCounter.getAsJsonObject(initial);
        if (counter != null) {
            return String.format(Locale.JAPAN, "%s%02d", initial, counter.get("count").getAsInt() + 1);
        }
        return String.format(Locale.JAPAN, "%s01", initial);
    }

    /**
     * Commits the numbering that calcAdmissionInitialText previewed. It bumps an existing counter,
     * or creates one with count 1 whose limit is the admission's validenddate, which later lets
     * cleanAdmissionCounter expire it.
     */
    public static void incrementAdmissionCounter(JsonObject admission, Context context) {
        JsonObject admissionCounter = loadAdmissionCounter(context);
        String initial = getAdmissionInitialText(admission);
        if (initial != null) {
            JsonObject counter = admissionCounter.getAsJsonObject(initial);
            if (counter != null) {
                int count = counter.get("count").getAsInt();
                counter.remove("count");
                counter.addProperty("count", count + 1);
                // The entry is removed and then added again, so an updated counter moves to the
                // end of the map.
                admissionCounter.remove(initial);
            } else {
                counter = new JsonObject();
                counter.addProperty("limit", admission.get("validenddate").getAsString());
                counter.addProperty("count", 1);
            }
            admissionCounter.add(initial, counter);
            saveAdmissionCounter(admissionCounter, context);
        }
    }

    /**
     * Does not check requestCode, so any OK result carrying a NEW_ADMISSION JSON extra is
     * forwarded to the page's addAdmission handler. Malformed JSON is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            try {
                String jsonStr = data.getStringExtra("NEW_ADMISSION");
                JSONObject admission = new JSONObject(jsonStr);
                webView.callHandler("addAdmission", admission);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Basic認証のためのヘッダ生成
     * @return 認証情報から生成した Header 情報。Basic認証を使わない場合は null
     */
    private static Map<String, String> createAuthHeaders() {
        Map<String, String> headers = null;
        // Encodes with NO_WRAP so the Base64 value carries no newline, which would split the HTTP
        // header. getBytes uses the platform's default charset.
        if (Constants.USE_BASIC_AUTH) {
            String userpassword = Constants.BASIC_NAME + ":" + Constants.BASIC_PASS;
            String encoded = new String(
                    Base64.encode(userpassword.getBytes(), Base64.NO_WRAP));
            headers = new HashMap<String, String>();
            headers.put("Authorization", "Basic " + encoded);
        }
        return headers;
    }

    /**
     * Subtracts four hours from now before formatting, so the disclaimer day runs from 04:00 to
     * 04:00. An agreement saved between midnight and 04:00 only starts matching at 04:00 that day.
     */
    private static boolean isAgreeDisclaimer() {
        String disclaimerDate = UsjGuideApplication.getInstance().
                getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).
                getString("USJ_TICKET_DISCLAIMER", null);
        Date date = new Date();
        Calendar calendar = Calendar.getInstance(Locale.JAPAN);
        calendar.setTime(date);
        calendar.add(Calendar.HOUR, -4);
        Date date4hBefore = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(YMD_PATTERN, Locale.JAPAN);
        String dateStr = sdf.format(date4hBefore);
        return dateStr.equals(disclaimerDate);
    }

    /**
     * Inside the park, it checks the opening status and then the ticket list, and returns
     * /ticket_list or /disclaimer. Outside the park, it returns /disclaimer, or /tutorial when the
     * disclaimer is agreed and no admissions are stored. Every other outcome shows a dialog and
     * returns a task without a path.
     */
    public static Task<String> checkNumberedTicketMenu(final Context context) {
        Task<String> menuTask;
        if (UsjGuideApplication.getInstance().getLocationService().isOnPark(UsjGuideApplication.getInstance())) {
            // continueWithTask without an executor runs on the thread that completed
            // checkOpeningTime, a background thread, so the blocking execute() below does not run
            // on the UI thread.
            menuTask = checkOpeningTime(context).continueWithTask(new Continuation<String, Task<String>>() {
                @Override
                public Task<String> then(Task<String> task) throws Exception {
                    if (!task.isCompleted() || task.isFaulted()) {
                        showError(context, null, context.getString(R.string.nbticket_err901_network_error));
                        return Task.forError(task.getError());
                    }

                    if (task.getResult() != null) {
                        // Requests the ticket list with termdivision "0" and the stored user code
                        // as termid.
                        NumberedTicketService service = createNumberedTicketService(Constants.NUMBERED_TICKET_HOST);
                        Call<String> responseCall = service.getTicketList("0",
                                LogSender.loadUserCodeFromPrefs(UsjGuideApplication.getInstance()));
                        try {
                            retrofit2.Response<String> response = responseCall.execute();
                            if (!response.isSuccessful()) {
                                showError(context, null, context.getString(R.string.nbticket_err901_network_error));
                                return Task.forError(task.getError());
                            }
                            String jsonString = response.body();
                            Gson gson = new Gson();
                            JsonObject jsonObj = gson.fromJson(jsonString, JsonObject.class);
                            JsonElement statusElement = jsonObj.get("statuscode");
                            // A statuscode of -1 means an unexpected error, and an empty
                            // contentsgroups array means there are no tickets. A response without
                            // statuscode falls through to the final error task.
                            if (statusElement != null) {
                                if (statusElement.getAsInt() == -1) {
                                    showError(context, null, context.getString(R.string.nbticket_err999_unexpected));
                                    return Task.forError(null);
                                } else {
                                    JsonArray contentsgroupsElement = jsonObj.getAsJsonArray("contentsgroups");
                                    if (contentsgroupsElement.size() == 0) {
                                        showError(context, null, context.getString(R.string.nbticket_att004_noticket));
                                        return Task.forError(null);
                                    } else {
                                        // Even with tickets available, the disclaimer page comes
                                        // first unless it was agreed within the current
                                        // 04:00-to-04:00 day.
                                        return isAgreeDisclaimer() ? Task.forResult(task.getResult()) : Task.forResult("/disclaimer");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            showError(context, null, context.getString(R.string.nbticket_err901_network_error));
                            return Task.forError(task.getError());
                        }
                    }
                    // Reached when the opening check gave null, meaning out of hours or closed
                    // with a dialog already shown, or when statuscode was missing.
                    return Task.forError(null);
                }
            });
        } else {
            if (isAgreeDisclaimer()) {
                int count = getAdmissionsCount(context);
                if (count > 0) {
                    showError(context, null, context.getString(R.string.nbticket_att005_outpark));
                    menuTask = Task.forError(null);
                } else {
                    menuTask = Task.forResult("/tutorial");
                }
            } else {
                menuTask = Task.forResult("/disclaimer");
            }
        }
        return menuTask;
    }

    private static Task<String> checkOpeningTime(final Context context) {
        // TaskCompletionSource connects the blocking Retrofit call on a Bolts background thread to
        // the Task returned to the caller.
        final TaskCompletionSource<String> tcs = new TaskCompletionSource<>();
        NumberedTicketService service = createOpeningService(Constants.OPENING_JSON_HOST);
        final Call<String> responseCall = service.getOpeningJson();
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    retrofit2.Response<String> response = responseCall.execute();
                    if (response.isSuccessful()) {
                        String jsonString = response.body();
                        Gson gson = new Gson();
                        // Expects a JSON array and reads "status" from its first object; an empty
                        // array or a different shape throws and becomes the task's error.
                        JsonElement statusElement = gson.fromJson(jsonString, JsonArray.class).get(0).getAsJsonObject().get("status");
                        if (statusElement != null) {
                            int status = statusElement.getAsInt();
                            switch (status) {
                                case OPENING_OUT_HOURS:
                                    showError(context, null, context.getString(R.string.nbticket_att002_out_hours));
                                    tcs.setResult(null);
                                    break;
                                case OPENING_IN_HOURS:
                                    tcs.setResult("/ticket_list");
                                    break;
                                case OPENING_CLOSED:
                                    showError(context, null, context.getString(R.string.nbticket_att003_closed));
                                    tcs.setResult(null);
                                    break;
                            }
                        } else {
                            showError(context, null, context.getString(R.string.nbticket_err999_unexpected));
                            tcs.setResult(null);
                        }
                    } else {
                        // A failed HTTP status becomes a task error carrying the error body text,
                        // which checkNumberedTicketMenu reports as a network error.
                        tcs.setError(new RuntimeException(response.errorBody().string()));
                    }
                } catch (Exception e) {
                    tcs.setError(e);
                }
                return null;
            }
        });
        return tcs.getTask();
    }

    /**
     * In API_HOST_MODE 1 the opening service uses a plain builder; every other mode gets a
     * Retrofit with Basic credentials.
     */
    private static NumberedTicketService createOpeningService(String host) {
        Retrofit retrofit;
        if (Constants.API_HOST_MODE == 1) {
            retrofit = RetrofitGenerator.getBuilder(host).build();
        } else {
            retrofit = RetrofitGenerator.getRetrofit(Constants.BASIC_NAME, Constants.BASIC_PASS, host);
        }
        return retrofit.create(NumberedTicketService.class);
    }

    /**
     * The ticket-list service always uses a plain builder, with no Basic credentials, in every
     * host mode.
     */
    private static NumberedTicketService createNumberedTicketService(String host) {
        Retrofit retrofit = RetrofitGenerator.getBuilder(host).build();
        return retrofit.create(NumberedTicketService.class);
    }

    /**
     * Posts the dialog through the shared handler so it can be called from the background
     * continuations above. The OK button does nothing beyond dismissing it, and the dialog is not
     * cancelable.
     */
    public static void showError(final Context context, final String title, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        });
    }

    /**
     * Retrofit interface for the two calls: a form-encoded POST for the ticket list and a GET for
     * the opening status. Both return raw String bodies that the callers parse with Gson.
     */
    public interface NumberedTicketService {
        @FormUrlEncoded
        @POST("/ntktapi/contentsinfo.do")
        Call<String> getTicketList(
                @Field("termdivision") String termDivision,
                @Field("termid") String termId
        );

        @GET("/member/json/operationstatus.json")
        Call<String> getOpeningJson();
    }

    /**
     * Looks up a string resource by name. getIdentifier returns 0 for an unknown name, and
     * getString(0) then throws, which falls into the catch. For example,
     * "nbticket_err901_network_error" gives that resource's text, while "Hello" comes back as
     * "Hello".
     */
    public String getStringByText(String rescode) {
        if (rescode == null) {
            return null;
        }
        try {
            return mActivity.getResources().getString(
                    mActivity.getResources().getIdentifier(rescode, "string", mActivity.getPackageName()));
        } catch (Exception e) {
            // リソースが見つからない場合は元の文字列をそのまま返す
            return rescode;
        }
    }

    /**
     * Always returns true, so this fragment consumes every back key and routes it through
     * backFragment's three cases.
     */
    @Override
    public boolean onBackKeyPressed() {
        backFragment();
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        final LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        mActivity.getWindow().setAttributes(lp);
        mActivity.copyright.setVisibility(View.VISIBLE);
    }

    //----------------------------------------------------
    class InputStreamVolleyRequest extends Request<byte[]> {
        /**
         * Volley request that delivers the raw response body as bytes to this listener. Its
         * constructor turns caching off, so every call goes to the network.
         */
        private final Listener<byte[]> mListener;
        private Map<String, String> mParams;
        /**
         * Filled in parseNetworkResponse on Volley's network thread and public for readers after
         * delivery; it stays null until a response arrives.
         */
        public Map<String, String> responseHeaders;

        public InputStreamVolleyRequest(int method, String mUrl, Map<String, String> params ,
                                        Listener<byte[]> listener, ErrorListener errorListener) {
            super(method, mUrl, errorListener);
            // this request would never use cache.
            setShouldCache(false);
            mListener = listener;
            mParams=params;
        }

        /**
         * For a POST, Volley encodes this map as the URL-encoded form body that matches
         * getBodyContentType.
         */
        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return mParams;
        };

        @Override
        public String getBodyContentType() {
            return "application/x-www-form-urlencoded; charset=UTF-8";
        }

        /**
         * Volley's default delivery calls this on the main thread, so the getQrImage listener can
         * raise dialogs and answer the bridge directly.
         */
        @Override
        protected void deliverResponse(byte[] response) {
            mListener.onResponse(response);
        }

        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {

            //Initialise local responseHeaders map with response headers received
            responseHeaders = response.headers;

            //Pass the response data here
            return Response.success( response.data, HttpHeaderParser.parseCacheHeaders(response));
        }

    }
}
