/*
 * Periodically sends locally stored events that have not yet been delivered to a Service Bus event
 * hub over HTTPS, then records in Realm whether each send worked. Each request is authorised by a
 * shared access signature built from the user code, and a fresh Retrofit service is made for every
 * request. Events can be sent in bulk or one at a time, asynchronously through Bolts tasks or by
 * blocking the caller. A failed send, or no network, leaves events marked unsent so the periodic
 * loop retries them later.
 */
package jp.co.telmevik.guideapp.sensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import jp.co.telmevik.common.utils.LogSender;
import jp.co.telmevik.coupon.utils.CPNetworkCheck;
import jp.co.telmevik.guideapp.Constants;
import jp.co.telmevik.wondermoney.util.SharedData;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class EventManager {
    /**
     * Posts the repeating send loop; set through createUIHandler so a subclass can supply another
     * Handler.
     */
    private Handler uiHandler;
    private Context mContext;

    protected Handler createUIHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public EventManager(Context context) {
        this.uiHandler = null;

        mContext = context;

        this.uiHandler = this.createUIHandler();
    }

    // 送信Eventの監視開始
    public void startObserveUnsentEvents(final double interval, final int size) {
        // Runs the first batch right away on the main looper, then reposts itself after every
        // batch with no way to stop, so each call starts one more endless loop.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                sendUnsentEvents(size);
                // The interval is in seconds, so 2.5 gives a delay of 2500 ms.
                uiHandler.postDelayed(this, (long) (interval * 1000));

            }
        });
    }

    /**
     * The user code becomes the publisher segment, so each user posts to its own publisher path
     * under the entity.
     */
    public String createUrl(String userCode) {
        return String.format("https://%s.servicebus.windows.net/%s/publishers/%s/messages",
                Constants.EH_NAMESPACE,
                Constants.EH_ENTITYPATH,
                userCode);
    }

    public String createToken(String userCode) {
        final int days = 30;
        final int secInDay = 60 * 60 * 24;

        String url = createUrl(userCode);
        String token = null;

        try {
            String encodedUri = URLEncoder.encode(url, "utf-8").toLowerCase();

            long unixEpoch = System.currentTimeMillis() / 1000L;
            // The token expires 30 × 86400 = 2,592,000 seconds after creation, so at epoch
            // 1,000,000 the expiry is "3592000".
            String expires = Long.toString(unixEpoch + (days * secInDay));
            // The signed text is the lowercased, URL-encoded resource URL and the expiry, joined
            // by a newline.
            String stringToSign = encodedUri + "\n" + expires;

            String signature = getHMAC256(Constants.EH_SASKEY, stringToSign);

            // Final SharedAccessSignature
            String keyname = Constants.EH_SASNAME;
            // The Base64 signature is URL-encoded again because it can contain '+', '/' and '='.
            token =
                    "SharedAccessSignature sr=" + encodedUri
                            + "&sig=" + URLEncoder.encode(signature, "UTF-8")
                            + "&se=" + expires
                            + "&skn=" + keyname;


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Null when UTF-8 encoding fails.
        return token;
    }

    /**
     * Returns the Base64 HMAC-SHA256 of the UTF-8 input, or null when the MAC cannot be set up.
     */
    public static String getHMAC256(String key, String input) {
        String hash = null;
        try {
            String algorithm = "HmacSHA256";
            Mac sha256_HMAC = Mac.getInstance(algorithm);
            SecretKeySpec secret_key = new SecretKeySpec(key.getBytes(), algorithm);
            sha256_HMAC.init(secret_key);

            // NO_WRAP keeps line breaks out of the signature placed in the token.
            hash = Base64.encodeToString(sha256_HMAC.doFinal(input.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (InvalidKeyException | NoSuchAlgorithmException | IllegalStateException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return hash;
    }

    protected void sendUnsentEvents(int size) {
        ArrayList<Event> willSendEvents = new ArrayList<Event>();

        RealmResults<Event> unsentEvents = Event.getUnsentEvents();

        // 未送信のEventから指定の件数だけ取得
        for (int i = 0; i < size; i++) {
            // Takes at most the first size events: with size 5 and 3 unsent, indices 0 to 2 are
            // added, and size 0 or below adds none.
            if (unsentEvents.size() >= (i + 1)) {
                willSendEvents.add(unsentEvents.get(i));
            }
        }

        // 一件以上なければ送信しない
        if (willSendEvents.size() > 0) {
            this.sendEvents(willSendEvents);
        }
    }

    public boolean isReachable() {
        return CPNetworkCheck.isOnline(mContext);
    }

    public String getUserCode() {
        String userCode = LogSender.loadUserCodeFromPrefs(mContext);
        return userCode;
    }

    /**
     * Builds a new token on every call, so each request carries a signature valid for 30 days from
     * that moment.
     */
    public EventHubService createEventHubService() {
        String userCode = getUserCode();
        String token = createToken(userCode);

        Retrofit retrofit = RetrofitGenerator.getRetrofit(token);

        return retrofit.create(EventHubService.class);
    }


    /**
     * Returns null rather than a Task when offline, so callers must check for null before
     * chaining.
     */
    public Task<String> sendEvents(final List<Event> events) {
        if (!isReachable()) {
            // 通信できない場合、ここでUpdate
            updateEvents(events, Event.EventStatusUnsent);
            return null;
        }

        String userCode = getUserCode();
        // The last stored "CULastId" value goes into the JSON along with the user code.
        String cuid = SharedData.getString(mContext, "CULastId");
        String jsonBody = Event.toJsonStringFromList(events, userCode, cuid);

        Task<String> sendTask = sendJson(jsonBody);
        // Status updates run on the main thread once the background send finishes, success or
        // fault.
        return sendTask.continueWith(new Continuation<String, String>() {
            @Override
            public String then(Task<String> task) throws Exception {
                if (!task.isFaulted()) {
                    updateEvents(events, Event.EventStatusSuccess);
                } else {
                    updateEvents(events, Event.EventStatusUnsent);
                }
                return task.getResult();
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Single-event twin of sendEvents with the same null return when offline.
     */
    public Task<String> sendEvent(final Event event) {
        if (!isReachable()) {
            // 通信できない場合、ここでUpdate
            updateEvent(event, Event.EventStatusUnsent);
            return null;
        }

        String userCode = getUserCode();
        String cuid = SharedData.getString(mContext, "CULastId");
        String jsonBody = event.toJsonString(userCode, cuid);

        Task<String> sendTask = sendJson(jsonBody);
        return sendTask.continueWith(new Continuation<String, String>() {
            @Override
            public String then(Task<String> task) throws Exception {
                if (!task.isFaulted()) {
                    updateEvent(event, Event.EventStatusSuccess);
                } else {
                    updateEvent(event, Event.EventStatusUnsent);
                }
                return task.getResult();
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Returns true only when the send task did not fault, after the status has been written.
     */
    public boolean sendEventsSync(final List<Event> events) {
        if (!isReachable()) {
            // 通信できない場合、ここでUpdate
            updateEvents(events, Event.EventStatusUnsent);
            return false;
        }

        String userCode = getUserCode();
        String cuid = SharedData.getString(mContext, "CULastId");
        String jsonBody = Event.toJsonStringFromList(events, userCode, cuid);

        Task<String> sendTask = sendJson(jsonBody);
        try {
            // 送信の終わりを呼び出し元のスレッドで待ち、その場で記録する (メインスレッドから呼ばれても自分を待たない)
            sendTask.waitForCompletion();
            sendTask.continueWith(new Continuation<String, String>() {
                @Override
                public String then(Task<String> task) throws Exception {
                    if (!task.isFaulted()) {
                        updateEvents(events, Event.EventStatusSuccess);
                    } else {
                        updateEvents(events, Event.EventStatusUnsent);
                    }
                    return task.getResult();
                }
            }).waitForCompletion();

            return !sendTask.isFaulted();
        } catch (InterruptedException e) {
            // Interruption returns false without changing any event's status.
            return false;
        }

    }

    /**
     * Runs the HTTP call on the calling thread with no Bolts task.
     */
    public boolean sendEventSync(Event event) {
        if (!isReachable()) {
            // 通信できない場合、ここでUpdate
            updateEvent(event, Event.EventStatusUnsent);
            return false;
        }

        String userCode = getUserCode();
        String cuid = SharedData.getString(mContext, "CULastId");
        String jsonBody = event.toJsonString(userCode, cuid);

        boolean success = false;

        Response<String> response = sendJsonSync(jsonBody);
        // A null response means execute threw, and then the event's status is left untouched and
        // false is returned.
        if (response != null) {
            if (response.isSuccessful()) {
                updateEvent(event, Event.EventStatusSuccess);
                success = true;
            } else {
                updateEvent(event, Event.EventStatusUnsent);
            }
        }

        return success;
    }


    /**
     * Bridges a blocking Retrofit call into a Bolts Task: the call runs on a background thread and
     * completes the task source.
     */
    private Task<String> sendJson(String jsonBody) {
        String userCode = getUserCode();
        EventHubService service = createEventHubService();

        // Call non-blocking is only possible in async call but can not return Task<String>
        // So use Bolts
        final Call<String> call = service.sendEvent(Constants.EH_ENTITYPATH, userCode, jsonBody);
        final TaskCompletionSource<String> tcs = new TaskCompletionSource<>();
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    //This is synchronous but executed in a background thread
                    Response<String> response = call.execute();
                    if (response.isSuccessful()) {
                        tcs.setResult(response.body());
                    } else {
                        // A non-2xx reply faults the task with the error body's text as the
                        // message.
                        tcs.setError(new RuntimeException(response.errorBody().string()));
                    }
                } catch (Exception e) {
                    tcs.setError(e);
                }
                return null;
            }
        });
        // Returned before the request finishes; the task completes later from the background
        // thread.
        return tcs.getTask();
    }

    /**
     * Swallows every exception and returns null, so callers can't tell a network error from an
     * unbuilt call.
     */
    private Response<String> sendJsonSync(String jsonBody) {
        String userCode = getUserCode();
        EventHubService service = createEventHubService();

        Call<String> call = service.sendEvent(Constants.EH_ENTITYPATH, userCode, jsonBody);
        Response<String> response = null;
        try {
            response = call.execute();
        } catch (Exception e) {
        }

        return response;
    }

    public void updateEvent(final Event event, final int status) {
        updateEvents(Collections.singletonList(event), status);
    }

    /**
     * Sets each event's status inside one transaction on the default Realm, which managed objects
     * need for writes, and closes the instance afterwards.
     */
    public void updateEvents(final List<Event> events, final int status) {
        Realm db = Realm.getDefaultInstance();
        db.beginTransaction();
        for (Event event : events) {
            event.setStatus(status);
        }
        db.commitTransaction();
        db.close();
    }

    /// region interface宣言
    public interface EventHubService {
        /**
         * The entity path and user code fill the path segments, and the JSON string is posted as
         * the raw body.
         */
        @POST("/{entity_path}/publishers/{usercode}/messages")
        Call<String> sendEvent(@Path("entity_path") String entity_path,
                               @Path("usercode") String usercode,
                               @Body String payload);
    }
    /// endregion interface宣言
}
