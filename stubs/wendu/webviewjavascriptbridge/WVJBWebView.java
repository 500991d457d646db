// Stand-in for wendu's WebViewJavascriptBridge, wendu.webviewjavascriptbridge.WVJBWebView (not on Maven Central): a WebView that
// keeps named Java handlers and exchanges JSON messages with the page. The page hands a message to
// window.WVJBInterface.receiveMessage(json): {"handlerName", "data", "callbackId"} calls a handler, whose result goes back
// as {"responseId", "responseData"}; {"responseId", "responseData"} answers a callHandler of the Java side. Messages to the
// page go through WebViewJavascriptBridge.handleMessageFromJava(json) in the page. receiveMessage can also be called directly, as on
// Robolectric, where no JavaScript runs.
package wendu.webviewjavascriptbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class WVJBWebView extends WebView {

    public interface WVJBResponseCallback {
        void onResult(Object data);
    }

    public interface WVJBHandler {
        void handler(Object data, WVJBResponseCallback callback);
    }

    private static final String TAG = "WVJBWebView";
    private static final String INTERFACE = "WVJBInterface";

    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long uniqueId = 0;

    public WVJBWebView(Context context) {
        super(context);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, INTERFACE);
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName) {
        callHandler(handlerName, null, null);
    }

    public void callHandler(String handlerName, Object data) {
        callHandler(handlerName, data, null);
    }

    public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback) {
        try {
            JSONObject message = new JSONObject();
            message.put("handlerName", handlerName);
            if (data != null) {
                message.put("data", JSONObject.wrap(data));
            }
            if (responseCallback != null) {
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
            sendToPage(message);
        } catch (JSONException e) {
            Log.e(TAG, "callHandler " + handlerName, e);
        }
    }

    /** A message from the page's side of the bridge (JSON, as described at the top of this file). */
    @JavascriptInterface
    public void receiveMessage(final String json) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                dispatch(json);
            }
        });
    }

    private void dispatch(String json) {
        try {
            final JSONObject message = new JSONObject(json);
            if (message.has("responseId")) {
                WVJBResponseCallback callback = responseCallbacks.remove(message.getString("responseId"));
                if (callback != null) {
                    callback.onResult(fromJson(message.opt("responseData")));
                }
                return;
            }
            String handlerName = message.optString("handlerName");
            WVJBHandler handler = handlers.get(handlerName);
            if (handler == null) {
                Log.e(TAG, "No handler for message from the page: " + handlerName);
                return;
            }
            final String callbackId = message.has("callbackId") ? message.getString("callbackId") : null;
            handler.handler(fromJson(message.opt("data")), new WVJBResponseCallback() {
                @Override
                public void onResult(Object data) {
                    if (callbackId == null) {
                        return;
                    }
                    try {
                        JSONObject response = new JSONObject();
                        response.put("responseId", callbackId);
                        response.put("responseData", data == null ? JSONObject.NULL : JSONObject.wrap(data));
                        sendToPage(response);
                    } catch (JSONException e) {
                        Log.e(TAG, "response " + callbackId, e);
                    }
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "Bad message from the page: " + json, e);
        }
    }

    private static Object fromJson(Object value) {
        return value == JSONObject.NULL ? null : value;
    }

    private void sendToPage(JSONObject message) {
        final String script = "WebViewJavascriptBridge.handleMessageFromJava(" + JSONObject.quote(message.toString()) + ");";
        onMainThread(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    private void onMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
