/*
 * Records app events as delimited text lines appended to a private log file and uploads that file
 * to a log server. Static logInfo/logError build a record on the caller's thread and write it on
 * an AsyncTask, and every file write goes through appendLog, which does nothing unless
 * Constants.APP_LOG is set. An instance installs itself as the default uncaught-exception handler,
 * buffers a crash record in errorLog, and writes it before handing the crash to the previous
 * handler. On launch, logOnLaunch requests a user code if none is stored in SharedPreferences,
 * then broadcasts to LaunchReceiver. The receiver moves the current log aside under a per-upload
 * name and posts it, deleting it on a success reply or renaming it back on failure.
 */
package jp.co.telmevik.guideapp.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.telmevik.common.utils.ServerSetting;
import jp.co.telmevik.guideapp.Constants;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Instances serve as the process-wide crash hook, while the static methods handle everyday logging
 * without needing an instance.
 */
public class AppLogger implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "AppLogger";

	/**
	 * Format of the timestamp field inside each log record.
	 */
	private static final String DATE_FORMAT_LOG = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Used in upload file names, so two uploads for the same user code within one second resolve
	 * to the same name.
	 */
	private static final String DATE_FORMAT_FILE = "yyyyMMddHHmmss";

	private static final String CARRIER_DOCOMO = "docomo";
	private static final String CARRIER_KDDI = "kddi";
	private static final String CARRIER_SOFTBANK = "softbank";
	private static final String CARRIER_EMOBILE = "emobile";

	/**
	 * Terminates each record, so the file holds one record per line.
	 */
	private static final String LS = "\n";
	private static final String APP_ID_ZERO_PADDING = "0001";
	private static final String USER_CODE_KEY = "userCode";

	private static final String USER_REGISTER_URL = Constants.API_HOST + "/ar/index.php?r=clientAppli/entry";
	private static final String LOG_REQUEST_URL = Constants.API_HOST + "/ar/index.php?r=clientAppli/log";
	private static final String LOG_DIRECTORY_NAME = "log";
	private static final String LOG_FILE_NAME = "app.log";
	/**
	 * Name of the SharedPreferences file; USER_CODE_KEY is the key inside it.
	 */
	private static final String PREF_USERCODE = "logPref";

	/**
	 * Both intent extra keys are written by sendLog(Context) and read by LaunchReceiver, so both
	 * sides must use the same strings.
	 */
	private static final String INTENT_ERROR_LOG_KEY = "erroLog";
	private static final String INTENT_USERCODE_KEY = "userCode";

	public static final String INTENT_SEND_LOG = "jp.co.telmevik.guideapp.SEND_LOG";
	/**
	 * Compared with the first CSV field of the server reply; LogResponse defaults to -1, so an
	 * unparsable reply never counts as success.
	 */
	private static final int SERVER_RESULT_SUCCEED = 0;

	/**
	 * Logging Operation Type
	 * 操作種別
	 */
	public static final String OPERATION_LAUNCH = "1"; // アプリ起動
	/**
	 * Operation codes become the first comma-separated field of a record, written by append().
	 */
	public static final String OPERATION_SEARCH = "2"; // 検索リクエスト
	public static final String OPERATION_REGISTER = "3"; // 登録リクエスト
	public static final String OPERATION_UPDATE = "4"; // 更新リクエスト
	public static final String OPERATION_DELETE = "5"; // 削除リクエスト
	public static final String OPERATION_DISPLAY = "6"; // 画面表示
	public static final String OPERATION_EXECUTE = "7"; // 実行系処理
	public static final String OPERATION_FINISH = "99"; // アプリ終了

	/**
	 * Logging Level
	 * ログレベル
	 */
	public static final String LOGLEVEL_DEBUG = "1";
	/**
	 * Levels become the third comma-separated field of a record.
	 */
	public static final String LOGLEVEL_INFO = "2";
	public static final String LOGLEVEL_WARNING = "3";
	public static final String LOGLEVEL_ERROR = "4";
	public static final String LOGLEVEL_FATAL = "5";

	/**
	 * UI ID
	 */
	public static final String DISPLAY_SPLASH = "UI01";
	/**
	 * Screen IDs are written after "ui=" in a record.
	 */
	public static final String DISPLAY_HOME = "UI02";
	public static final String DISPLAY_MAP = "UI03";
	public static final String DISPLAY_MAP_MODAL = "UI04";
	public static final String DISPLAY_WAITTIME = "UI05";
	public static final String DISPLAY_SCHEDULE = "UI06";
	public static final String DISPLAY_TOMORROW_SCHEDULE = "UI07";
	public static final String DISPLAY_AR = "UI08";
	public static final String DISPLAY_GUIDE_ATTRACTION = "UI09";
	public static final String DISPLAY_GUIDE_SHOP = "UI10";
	public static final String DISPLAY_GUIDE_RESTAURANT = "UI11";
	public static final String DISPLAY_MENU = "UI12";
	public static final String DISPLAY_HOURS = "UI13";
	public static final String DISPLAY_PHOTO = "UI14";
	public static final String DISPLAY_SERVICE = "UI15";
	public static final String DISPLAY_NEWS = "UI16";
	public static final String DISPLAY_ABOUT = "UI17";
	public static final String DISPLAY_POLICY = "UI18";
	public static final String DIPSLAY_RESTAURANT_HOURS = "UI19";
	public static final String DISPLAY_SETTING = "UI20";

	/**
	 * EVENT ID
	 */
	public static final String EVENT_LAUNCH = "EV001";
	/**
	 * Event IDs are written after "ev=" in a record.
	 */
	public static final String EVENT_FINISH = "EV002";
	public static final String EVENT_TO_BACKGROUND = "EV003";
	public static final String EVENT_FROM_BACKGROUND = "EV004";
	public static final String EVENT_ERROR = "EV005";
	public static final String EVENT_DISPLAY = "EV006";
	public static final String EVENT_INPARK = "EV007";
	public static final String EVENT_LANDSCAPE = "EV010";
	public static final String EVENT_PORTRAIT = "EV011";

	/**
	 * Handler that was installed before this instance; uncaughtException restores it and passes
	 * each crash on to it.
	 */
	private Thread.UncaughtExceptionHandler sDefaultHandler = null;
	/**
	 * Holds the crash record built by uncaughtException; sendLog(Context) also passes its contents
	 * in the broadcast.
	 */
	private StringBuilder errorLog = new StringBuilder();
	/**
	 * Resolved once in the constructor and reused by logOnLaunch and uncaughtException.
	 */
	private File logFile = null;

	/**
	 * Registers globally as soon as it is built; a second instance would keep the first as its
	 * previous handler, so a crash would pass through both.
	 */
	public AppLogger(Context context) {
		sDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		logFile = getLogFile(context);
	}
	/**
	 * インフォレベルLogのログファイルへの記録。
	 *
	 * @param context
	 * @param eventId
	 * @param displayId 画面ID
	 * @param operation
	 */
	public static final void logInfo(final Context context, final String eventId, final String displayId, final String operation) {
		// Passes an empty message, so the record still contains "msg=|".
		logInfo(context, eventId, displayId, operation, "");
	}
	/**
	 * The record and its timestamp are built here on the calling thread; only the file write is
	 * deferred to a background task.
	 */
	public static final void logInfo(final Context context, final String eventId, final String displayId, final String operation, final String log) {
		File logFile = getLogFile(context);
		StringBuilder logBuilder = new StringBuilder();
		append(logBuilder, eventId, displayId, operation, LOGLEVEL_INFO, log);
		logBuilder.append(LS);
		appendLogAsync(logFile, logBuilder.toString());
	}

	/**
	 * エラーLogのログファイルへの記録。
	 * ServiceLauncherやLaunchReceiverなど、クロージャでthrowableを受け取れない場面で使う
	 *
	 * @param context
	 * @param displayId 画面ID
	 * @param errorLog
	 */
	public static final void logError(final Context context, final String displayId, final String errorLog) {
		// Writes a record with EVENT_ERROR and OPERATION_FINISH, carrying the given text as the
		// message; it is meant for places that have no Throwable.
		File logFile = getLogFile(context);
		StringBuilder logBuilder = new StringBuilder();
		append(logBuilder, EVENT_ERROR, displayId, OPERATION_FINISH, LOGLEVEL_INFO, errorLog);
		logBuilder.append(LS);
		appendLogAsync(logFile, logBuilder.toString());
	}

	/**
	 * Throwable発生箇所をログ記録する。
	 *
	 * @param errorLog
	 * @param displayId 画面ID
	 * @param throwable
	 */
	public static final void logError(final StringBuilder errorLog,
			final String displayId, final Throwable throwable) {
		// Only the top frame is used, so the throwable must carry a non-empty stack trace.
		StackTraceElement[] stacks = throwable.getStackTrace();

		final StringBuilder msgBuilder = new StringBuilder();
		msgBuilder.append(throwable.getClass().getSimpleName()).append("@");
		final StackTraceElement stack = stacks[0];
		final String filename = stack.getFileName();
		if (filename != null) {
			// Strips the extension at the last dot; a file name with no dot is kept whole.
			final int dot = filename.lastIndexOf('.');
			msgBuilder.append(dot >= 0 ? filename.substring(0, dot) : filename);
		}
		msgBuilder.append("#");
		msgBuilder.append(stack.getMethodName()).append(":");
		msgBuilder.append(stack.getLineNumber());
		Logger.d(TAG, msgBuilder.toString());

		// Appends to the caller's builder instead of a file, so the caller decides when the record
		// is persisted.
		append(errorLog, EVENT_ERROR, displayId, OPERATION_FINISH, LOGLEVEL_INFO, msgBuilder.toString());
		errorLog.append(LS);
	}

	/**
	 * アプリ起動ログ記録。
	 * ユーザーコードを取得(未取得の場合)してからカレントログファイルに記録する。
	 *
	 * @param context
	 */
	public final void logOnLaunch(final Context context) {
		// Registration runs asynchronously and this call returns at once, so sendLog sees a user
		// code only if one was already saved, for example from an earlier launch.
		getUserCode(context);
		// The upload is triggered before this launch's record is built and queued.
		sendLog(context);

		StringBuilder logBuilder = new StringBuilder();
		append(logBuilder, EVENT_LAUNCH, DISPLAY_SPLASH, OPERATION_LAUNCH, LOGLEVEL_INFO, "");
		// Device details follow the "msg=|" field, giving
		// "1,<time>,2,0,ui=UI01|ev=EV001|msg=|ca=..|kind=..|osver=..|apver=..|".
		logBuilder.append("ca=").append(getCarrierName(context)).append("|");
		logBuilder.append("kind=").append(getDeviceModelName(context)).append("|");
		logBuilder.append("osver=").append(Build.VERSION.RELEASE).append("|");
		logBuilder.append("apver=").append(getAppVersion(context)).append("|");
		logBuilder.append(LS);

		appendLogAsync(logFile, logBuilder.toString());
	}

	/**
	 * Record layout: operation,time,level,0,ui=..|ev=..|msg=..|. The message is inserted as is,
	 * and the debug output prints the whole builder, including any records already in it.
	 */
	private static final void append(final StringBuilder log, final String eventId, final String displayId, final String operation, final String logLevel, final String log2) {
		log.append(operation).append(",");
		log.append(getCurrentTimeFormatted(DATE_FORMAT_LOG)).append(",");
		log.append(logLevel).append(",0,");
		log.append("ui=").append(displayId).append("|");
		log.append("ev=").append(eventId).append("|");
		log.append("msg=").append(log2).append("|");
		Logger.d(TAG, log.toString());
	}

	/**
	 * ログ送信。
	 *
	 * @param context
	 */
	public final void sendLog(Context context) {
		// When the flag is off, no broadcast is sent, so nothing is uploaded.
		if (Constants.APP_LOG) {
			Intent intent = new Intent(context.getApplicationContext(), LaunchReceiver.class);
			final String userCode = loadUserCodeFromPrefs(context);
			// The preference read returns "" when no user code is saved, and in that case no
			// broadcast is sent.
			if (!userCode.equals("")) {
				intent.putExtra(INTENT_USERCODE_KEY, userCode);
				// The receiver appends this text to the log file only when it is non-empty.
				intent.putExtra(INTENT_ERROR_LOG_KEY, errorLog.toString());
				context.sendBroadcast(intent);
			}
		}
	}

	private static final void sendLog(final Context context, final String url, final String userCode,
			final File logFile) {
		// Name has the form "<userCode>_<yyyyMMddHHmmss>.log" in the same log directory.
		final File targetFile = getSendFile(context, userCode);
		// APIリクエスト送信 ///////////
		final AsyncHttpClient client = new AsyncHttpClient();
		final RequestParams params = new RequestParams();
		params.put("apid", "1");
		params.put("mid", userCode);
		params.put("logtype", "0");
		try {
			// Moving the log aside lets new records start a fresh app.log while the upload is in
			// flight. If the rename fails, the target does not exist, put throws
			// FileNotFoundException, and the method returns with app.log untouched.
			logFile.renameTo(targetFile);
			params.put("loginfo", targetFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		Logger.d(TAG, "送信開始");
		// Timeout of 30000 ms applied to the request.
		client.setTimeout(30000);
		client.post(ServerSetting.url(url), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String res) {
						Logger.d(TAG, "LOG RESPONSE: " + res);
						final LogResponse response = new LogResponse(res);
						// Only a reply whose first field is 0 deletes the uploaded file; any other
						// reply leaves it under its upload name.
						if (response.resultCode == SERVER_RESULT_SUCCEED) {
							Logger.d(TAG, "ログ送信成功");
							targetFile.delete();
						}
					}

					@Override
					public void onFailure(Throwable e, String res) {
						// Restores the upload file as the current log so its records are sent on a
						// later attempt.
						targetFile.renameTo(getLogFile(context)); // 送信に失敗した場合元に戻す
					};
				});
	}

	/**
	 * Does nothing when a code is already saved. Otherwise it requests one on a background thread
	 * and saves it when the reply arrives, so each call made before that point starts another
	 * request.
	 */
	public static final void getUserCode(final Context context) {
		String userCode = loadUserCodeFromPrefs(context);
		if (userCode == null || userCode.length() <= 0) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... arg0) {

					String url = (USER_REGISTER_URL + "&apid=" + AppLogger.APP_ID_ZERO_PADDING);
					AndroidHttpClient client = AndroidHttpClient.newInstance("UsjGuideApp");
					HttpGet request = new HttpGet(ServerSetting.url(url));
					String resStr = null;
					try {
						Logger.d(TAG, "requesting register user: " + url);
						final HttpResponse response = client.execute(request);
						// A null response leaves resStr null, and LogResponse then keeps its
						// defaults.
						if (response != null) {
							// Lines are joined with no separator, so a multi-line body becomes one
							// string.
							resStr = convertEntityToString(response.getEntity());
							Logger.d(TAG, "user reister response status: " + response.getStatusLine().toString());
							Logger.d(TAG, "user reister response body: " + resStr);
						}
					} catch (IOException e) {
						// The failure is recorded in the log file itself; resStr stays null and
						// the empty-code branch below also runs.
						logError(context, "", "AppLogger:Failed to get usercode by IOException");
					} finally {
						// Both calls run in the finally block, so the connection is released even
						// after an exception.
						client.getConnectionManager().shutdown();
						client.close();
					}
					LogResponse logRes = new LogResponse(resStr);
					// Success depends only on a non-empty third field: a reply like "0,ok,ABC"
					// saves "ABC".
					if (logRes.ext.length() > 0) {
						saveUserCodeToPrefs(context, logRes.ext);
					} else {
						logError(context, "", "AppLogger:Failed to get usercode by res: " + resStr);
					}
					return null;
				}
			}.execute();
		}
	}

	/**
	 * Each call starts its own AsyncTask, which keeps file I/O off the calling thread.
	 */
	private static final void appendLogAsync(final File logFile, final String logString) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... args) {
				appendLog(logFile, logString);
				return null;
			}
		}.execute();
	}

	/**
	 * Writes synchronously; the crash handler and LaunchReceiver call it directly, and the static
	 * loggers reach it through appendLogAsync.
	 */
	private static final void appendLog(final File logFile, final String logString) {
		if (!Constants.APP_LOG) {
			return;
		}
		FileOutputStream out = null;
		OutputStreamWriter writer = null;
		try {
			// Append mode creates the file if it is missing and otherwise adds to its end; the
			// writer uses the platform default charset.
			out = new FileOutputStream(logFile, true);
			writer = new OutputStreamWriter(out);
			writer.append(logString);
			writer.flush();
		} catch (FileNotFoundException e) {
			Logger.printStackTrace(e);
		} catch (IOException e) {
			Logger.printStackTrace(e);
		} finally {
			// Closing the writer also closes the stream, so the second close is only a fallback
			// when the writer was never created.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

		private static final File getSendFile(Context context, String userCode) {
		String logFileName = userCode + "_" + getCurrentTimeFormatted(DATE_FORMAT_FILE) + ".log";
		String path = context.getFilesDir() + "/" + LOG_DIRECTORY_NAME + "/" + logFileName;
		File logFile = new File(path);
		return logFile;
	}

	/**
	 * Creates the log directory first, so callers always get a path whose parent directory exists.
	 */
	private static final File getLogFile(Context context) {
		getLogFileDir(context);
		String path = context.getFilesDir() + "/" + LOG_DIRECTORY_NAME + "/" + LOG_FILE_NAME;
		File logFile = new File(path);
		return logFile;
	}

	private static final File getLogFileDir(Context context) {
		String dirPath = context.getFilesDir() + "/" + LOG_DIRECTORY_NAME;
		File logDir = new File(dirPath);
		if (!logDir.exists()) {
			// mkdir creates only the last level, which is enough because the app files directory
			// already exists.
			logDir.mkdir();
			Logger.d(TAG, "directory created.");
		}
		return logDir;
	}

	private static final String getCarrierName(final Context context) {
		// The network operator string is the mobile country code (3 digits) followed by the
		// network code.
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		final String mcc_mnc = tm.getNetworkOperator();
		// The digits-only check keeps Integer.valueOf from throwing. An empty string, returned for
		// example when the device has no network, yields "".
		if (mcc_mnc != null && mcc_mnc.length() > 3 && mcc_mnc.matches("^[0-9]*$")) {
			// Example: "44010" gives mcc 440 and mnc 10, which falls in 9..19 and returns
			// CARRIER_DOCOMO. Leading zeros are dropped, so "44000" gives mnc 0.
			int mcc = Integer.valueOf(mcc_mnc.substring(0, 3));
			int mnc = Integer.valueOf(mcc_mnc.substring(3));
			Logger.d(TAG, "carrier mcc:" + mcc + " mnc:" + mnc);
			if (mcc == 440 && mnc == 0) {
				return CARRIER_EMOBILE;
			} else if (mcc == 440 && (( 1 <= mnc && mnc <= 3)
					|| ( 9 <= mnc && mnc < 20)
					|| (20 < mnc && mnc <= 39)
					|| 49 == mnc
					|| (58 <= mnc && mnc <= 69)
					|| 87 == mnc 
					|| 99 == mnc)) {
				return CARRIER_DOCOMO;
			} else if (mcc == 441 && ((40 <= mnc && mnc <= 45) || (90 <= mnc && mnc <= 94) || (98 <= mnc && mnc <= 99))) {
				return CARRIER_DOCOMO;
			} else if (mcc == 440 && ((7 <= mnc && mnc <= 8) || (50 <= mnc && mnc <= 56) || (70 <= mnc && mnc <= 86) || 88 == mnc || 89 == mnc )){
				// 7 8 50 51 52 53 54 55 56 70 71 72 73 74 75 76 77 78 79 80 81 82 83 84 85 86 88 89 
				return CARRIER_KDDI;
			} else if (mcc == 441 && ((50 <= mnc && mnc <= 51) || 70 == mnc)) {
				return CARRIER_KDDI;
			} else if ((mcc == 440 && ((4 <= mnc && mnc <= 6) || (40 <= mnc && mnc <= 48) || (90 <= mnc && mnc <= 98) || 20 == mnc)) ) {
				return CARRIER_SOFTBANK;
			} else if (mcc == 441 && (61 <= mnc && mnc <= 65)) {
				return CARRIER_SOFTBANK;
			}
		}
		// Any code not listed in the branches above yields "".
		return "";
	}

	private static final String getDeviceModelName(Context context) {
		return Build.MODEL;
	}

	public static final String getAppVersion(Context context) {
		PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.printStackTrace(e);
		}
		return info.versionName;
	}

	/**
	 * A new formatter is built on each call because SimpleDateFormat is not thread-safe and this
	 * runs on several background threads; it uses the default locale and time zone.
	 */
	private static final String getCurrentTimeFormatted(String dateFormat) {
		Date now = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		return sdf.format(now);
	}

	/**
	 * Returns whatever was read before an exception, or "" if nothing was read.
	 */
	private static final String convertEntityToString(final HttpEntity entity) {
		final StringBuilder sb = new StringBuilder();
		try {
			final BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));
			String str;
			while ((str = br.readLine()) != null) {
				sb.append(str);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Builds a log URL carrying the same fields as the upload form, as query parameters.
	 */
	private static final String getUrl(String usercode, String logtype) {
		return LOG_REQUEST_URL + "&apid=" + APP_ID_ZERO_PADDING + "&mid=" + usercode + "&logtype=" + logtype;
	}

	private static void saveUserCodeToPrefs(final Context context, final String userCode) {
		final SharedPreferences pref = context.getSharedPreferences(PREF_USERCODE, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = pref.edit();
		editor.putString(USER_CODE_KEY, userCode);
		// commit writes synchronously, which is acceptable because the caller runs on a background
		// thread.
		editor.commit();
		Logger.d(TAG, "AppLogger Save UserCode: " + userCode);
	}

	/**
	 * Returns "" rather than null when no code has been saved.
	 */
	public static final String loadUserCodeFromPrefs(Context context) {
		String userCode = context.getSharedPreferences(PREF_USERCODE, Context.MODE_PRIVATE).getString(USER_CODE_KEY, "");
		Logger.d(TAG, "AppLogger Load UserCode: " + userCode);
		return userCode;
	}

	/**
	 * Reads the whole file one char at a time and prints it as a single debug line.
	 */
	private static final void printLog(final File logFile) {
		BufferedReader br = null;
		try {
			// ファイルの内容を取り出す
			br = new BufferedReader(new InputStreamReader(new FileInputStream(logFile)));
			int c;
			StringBuffer sb = new StringBuffer();
			while( ( c = br.read() ) != -1){
				sb.append((char)c);
			}
			Logger.d(TAG, "LOG: " + sb.toString());
		} catch( Exception e ){
			e.printStackTrace();
		} finally {
			if( br != null ){
				try {
					br.close();
				}catch(IOException e){
				}
			}
		}
	}

	/**
	 * Parses a reply of the form "code,message,ext". A non-numeric first field keeps all defaults;
	 * fields after the third are ignored. String.split drops trailing empty fields, so "0,ok,"
	 * leaves ext as "".
	 */
	public static class LogResponse {

		public int resultCode = -1;
		public String message = "";
		public String ext = "";

		public LogResponse (String res) {

			if (res != null) {
				String[] params = res.split(",");
				if (params.length > 0) {
					try {
						resultCode = Integer.valueOf(params[0]);
					} catch (NumberFormatException e) {
						return;
					}
					if (params.length > 1) {
						message = params[1];
						if (params.length > 2) {
							ext = params[2];
						}
					}
				}
			}
		}
	}

	public static class LaunchReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.d(TAG, "SendLog Receiver Called");
			// ユーザーコード受け取り ///////////
			final String userCode = intent.getStringExtra(INTENT_USERCODE_KEY);
			final String userCodePref = context.getSharedPreferences(PREF_USERCODE, Context.MODE_PRIVATE).getString(USER_CODE_KEY, "");
			// Proceeds only if the broadcast's user code equals a non-empty saved code.
			if (userCode != null && !userCodePref.equals("") && userCode.equals(userCodePref)) {
				Logger.d(TAG, "レシーバー開始");

				// エラーログ受け取り ///////////
				final String errorLog = intent.getStringExtra(INTENT_ERROR_LOG_KEY);
				if (errorLog != null && errorLog.length() > 0) {
					// Crash text from the broadcast is added to app.log before the existence
					// check, so it can be the only content that gets uploaded.
					appendLog(getLogFile(context), errorLog);
				}

				// ログファイル未生成チェック ///////////
				final File logFile = getLogFile(context);
				if (!logFile.exists()) {
					Logger.d(TAG, "ログ送信対象なし");
					return;
				}

				// ネットワーク接続チェック ///////////
				if (!Utilities.isEnableNetwork(context)) {
					Logger.d(TAG, "network is unavailable");
					// Records the missing network in the log file itself, so that record goes out
					// with the next successful upload.
					logError(context, "", "AppLogger: nonetwork");
					return;
				}

				// ログ送信 ///////////
				AppLogger.sendLog(context, LOG_REQUEST_URL, userCode, logFile);
			}
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		// Restoring first sends any later uncaught exception straight to the previous handler.
		Thread.setDefaultUncaughtExceptionHandler(sDefaultHandler);
		logError(errorLog, "", throwable);
		// Written synchronously so the record is on disk before the previous handler runs, since
		// that handler commonly ends the process.
		appendLog(logFile, errorLog.toString());
		sDefaultHandler.uncaughtException(thread, throwable);
	}
}
