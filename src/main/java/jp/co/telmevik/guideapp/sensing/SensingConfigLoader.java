/*
 * Loads the sensing configuration as a Bolts Task, either from a JSON file cached in the app's
 * private storage or by downloading it with Retrofit, and parses selected fields into a
 * SensingConfig. loadConfig chooses the source: the cache when asked for or when the device is
 * offline, otherwise the download. A download is parsed first and then written to the cache, and a
 * failed download or parse falls back to the cache path. A missing or unreadable cache yields a
 * default SensingConfig. writeCache, readConfigFileFromCache and deleteCache all share the same
 * file name from getCacheFilename.
 */
package jp.co.telmevik.guideapp.sensing;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Map;
import java.util.concurrent.Callable;

import jp.co.telmevik.coupon.utils.CPNetworkCheck;
import jp.co.telmevik.guideapp.Constants;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;

public class SensingConfigLoader {
    private Context mContext;

    public SensingConfigLoader(Context context) {
        super();
        mContext = context;
    }

    public boolean isReachable() {
        return CPNetworkCheck.isOnline(mContext);
    }

    /**
     * センシング設定の取得
     * @param useCache trueなら、ダウンロードせずキャッシュを利用します
     * @return
     */
    public Task<SensingConfig> loadConfig(boolean useCache) {
        // The cache branch is taken when useCache is true or there is no connection. The download
        // branch falls back by calling loadConfig(true), which always takes the cache branch, so
        // the recursion stops after one level.
        return (useCache || !isReachable())
                ? readConfigFileFromCache().continueWithTask(new Continuation<String, Task<SensingConfig>>() {
                    @Override
                    public Task<SensingConfig> then(Task<String> task) throws Exception {
                        // A missing or unreadable cache gives a default-constructed SensingConfig
                        // rather than an error. A parse exception from convertToSensingConfig here
                        // is not caught, so it faults the returned task.
                        if (!task.isCompleted() || task.isFaulted()) {
                            return Task.forResult(new SensingConfig());
                        } else {
                            return Task.forResult(convertToSensingConfig(task.getResult()));
                        }
                    }
                })
                : readConfigFileFromUrl().continueWithTask(new Continuation<String, Task<SensingConfig>>() {
                    @Override
                    public Task<SensingConfig> then(Task<String> task) throws Exception {
                        if (!task.isCompleted() || task.isFaulted()) {
                            // Failed to load file
                            return loadConfig(true);
                        } else {
                            // config downloaded.
                            SensingConfig config;
                            // The body is parsed before it is cached, so a body that fails to
                            // parse is never written and the previous cache stays usable for the
                            // fallback.
                            try {
                                config = convertToSensingConfig(task.getResult());
                            } catch (Exception e) {
                                return loadConfig(true);
                            }
                            // writeCache swallows every exception, so a failed write still returns
                            // the freshly parsed config.
                            writeCache(task.getResult());
                            return Task.forResult(config);
                        }
                    }
                });
    }

    /**
     * センシング設定のキャッシュ保存
     * @param contents
     */
    protected void writeCache(String contents) {
        try {
            // MODE_PRIVATE replaces any existing cache file rather than appending to it.
            OutputStream os = mContext.openFileOutput(getCacheFilename(), Context.MODE_PRIVATE);
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.append(contents);
            writer.close();
        } catch (Exception ignored) {
        }
    }

    private File getCacheFile() {
        return mContext.getFileStreamPath(getCacheFilename());
    }

    public String getCacheFilename() {
        return "sensing_config.json";
    }

    /**
     * センシング設定のキャッシュ破棄
     * @return 対象のキャッシュファイルが存在しなければfalse、それ以外は delete() の結果
     */
    public boolean deleteCache() {
        File cacheFile = getCacheFile();
        // delete is only attempted when the file exists, so an absent cache returns false without
        // calling it.
        return cacheFile.exists() && cacheFile.delete();
    }

    protected Task<String> readConfigFileFromCache() {
        final File f = getCacheFile();
        Task<String> task = null;

        if (f.exists()) {
            try {
                FileInputStream stream = new FileInputStream(f);
                BufferedReader r = new BufferedReader(new InputStreamReader(stream, "UTF-8"));

                StringBuilder sb = new StringBuilder();
                String s;
                // readLine strips line terminators, so a multi-line file is joined without
                // newlines; the text is only handed to the JSON parser.
                while ((s = r.readLine()) != null) {
                    sb.append(s);
                }
                r.close();
                stream.close();
                task = Task.forResult(sb.toString());
            } catch (IOException e) {
                // An I/O error yields a faulted task, which loadConfig turns into a default
                // SensingConfig.
                task = Task.forError(e);
            }
        } else {
            task = Task.forError(new RuntimeException("cache not found"));
        }

        return task;
    }

    protected SensingConfigService createSensingConfigService() {
        Retrofit retrofit;
        // Mode 1 builds a client without credentials; any other mode passes the basic-auth name
        // and password from Constants.
        if (Constants.API_HOST_MODE == 1) {
            retrofit = RetrofitGenerator.getRetrofit();
        } else {
            retrofit = RetrofitGenerator.getRetrofit(Constants.BASIC_NAME, Constants.BASIC_PASS);
        }

        return retrofit.create(SensingConfigService.class);
    }

    /**
     * センシング設定のダウンロード
     */
    protected Task<String> readConfigFileFromUrl() {
        // The completion source turns the blocking execute on a background thread into a Task the
        // caller can chain on.
        final TaskCompletionSource<String> tcs = new TaskCompletionSource<>();

        SensingConfigService service = createSensingConfigService();
        final Call<String> responseCall = service.getSensingConfig();

        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    Response<String> response = responseCall.execute();
                    if (response.isSuccessful()) {
                        tcs.setResult(response.body());
                    } else {
                        // For a non-successful HTTP status, the error body text becomes the
                        // exception message, and loadConfig then falls back to the cache.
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

    protected SensingConfig convertToSensingConfig(String jsonString) {
        SensingConfig config = new SensingConfig();
        Gson gson = new Gson();
        // Only the keys read below are used; other keys are ignored, and absent keys leave the
        // SensingConfig defaults in place. For example, {"accuracy_threshold": 50, "log_lifetime":
        // 7} sets those two fields and leaves both reactive fields unchanged.
        JsonObject jsonObj = gson.fromJson(jsonString, JsonObject.class);

        JsonElement eventSettingsElement = jsonObj.get("event_settings");
        if (eventSettingsElement != null) {
            JsonObject eventSettings = eventSettingsElement.getAsJsonObject();
            JsonElement defaultElement = eventSettings.get("default");
            if (defaultElement != null) {
                // "default" is stored before the other entries whatever its position in the JSON,
                // and the loop skips it. Each event_settings value must be a JSON object, or
                // getAsJsonObject throws.
                config.setEventSetting("default", defaultElement.getAsJsonObject());
            }
            for (Map.Entry<String, JsonElement> entry : eventSettings.entrySet()) {
                String key = entry.getKey();
                if (!key.equals("default")) {
                    config.setEventSetting(key, entry.getValue().getAsJsonObject());
                }
            }
        }

        JsonElement accuracy_threshold = jsonObj.get("accuracy_threshold");
        if (accuracy_threshold != null) {
            config.accuracy_threshold = accuracy_threshold.getAsDouble();
        }

        JsonElement reactive_send_unit = jsonObj.get("reactive_send_unit");
        if (reactive_send_unit != null) {
            config.reactive_send_unit = reactive_send_unit.getAsInt();
        }

        JsonElement reactive_send_interval = jsonObj.get("reactive_send_interval");
        if (reactive_send_interval != null) {
            config.reactive_send_interval = reactive_send_interval.getAsDouble();
        }

        JsonElement log_lifetime = jsonObj.get("log_lifetime");
        if (log_lifetime != null) {
            config.log_lifetime = log_lifetime.getAsInt();
        }

        return config;
    }

    /**
     * The path starts with a slash, so Retrofit resolves it against the host root of the base URL
     * and ignores any path in the base URL.
     */
    public interface SensingConfigService {
        @GET("/app/sensing/sensing_config.json")
        Call<String> getSensingConfig();
    }

}
