/*
 * Writes one-line operation and error log records to the app log file and, for screen-display
 * events, sends a tracking call to Rtoaster. Every record has seven fields: type, time, level,
 * origin, then "|"-separated cu/ui/ev/msg items. The user code comes from the "WMSP" preferences.
 * That store is reached through a static Context that only the constructor sets, so a LogMaker
 * must be created before any static method here builds a record. Public methods build the text and
 * hand it to appendLogAsync, which runs appendLog on an AsyncTask. The crash handler in LogSender
 * calls appendLog directly instead.
 */
package jp.co.telmevik.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

import jp.co.elviro.rtoaster.api.Rtoaster;
import jp.co.telmevik.guideapp.Constants;

/**
 * Both mContext and logFile are static, so the most recently constructed instance decides the
 * preferences store and log file that all instances and the static helpers use.
 */
public class LogMaker {
	private static final String TAG = "LogMaker";

	/**
	 * コンストラクタ
	 */
	public LogMaker(Context context) {
		this.mContext = context;
		// The same path LogSender renames and uploads, so records written here become the next
		// upload.
		logFile=LogSender.getLogFile(context);
	}

	public final void logInfo(String operationType, String displayId,
			String eventId) {
		// Delegates with an empty message, so the record ends in "msg=" with nothing after it.
		this.logInfo(operationType, displayId, eventId, "");
	}

	public final void logInfo(String operationType, String displayId,
			String eventId, String msg) {
		StringBuilder log = new StringBuilder();
		generateOpeLog(log, operationType, LOG_LOGLEVEL_INFO, displayId,
				eventId, msg);
		appendLogAsync(logFile, log.toString());
	}

	public static final void logError(Context context, String displayId, String msg) {
		StringBuilder log = new StringBuilder();
		// Line breaks are removed from the message because each record must take exactly one line
		// of the file.
		generateOpeLog(log, LOG_OPERATION_TYPE_FINISH,
				LOG_LOGLEVEL_ERROR, displayId, "EV005",
				msg.replaceAll("\n", ""));
		appendLogAsync(LogSender.getLogFile(context), log.toString());
	}

	public final static void logErrorFatal(StringBuilder errorLog, String displayId,
			Throwable e) {
		StackTraceElement[] stacks = e.getStackTrace();
		StringBuilder sb = new StringBuilder();
		sb.append(e.getClass().getSimpleName());
		sb.append("@");
		// 例外の発生箇所（先頭のスタック）のみを記録する
		if (stacks.length > 0) {
			StackTraceElement stack = stacks[0];
			String fileName = stack.getFileName();
			// Cuts the last five characters (".java"), so "Foo.java" becomes "Foo". A name shorter
			// than five characters, or a null name, is appended unchanged.
			sb.append(fileName != null && fileName.length() >= 5 ? fileName.substring(0, fileName.length() - 5) : fileName);
			sb.append("#");
			sb.append(stack.getMethodName());
			sb.append(":");
			sb.append(stack.getLineNumber());
		}
		Logger.d(TAG, sb.toString());
		// Appends to the caller's builder instead of writing the file, so the caller chooses when
		// and how the record reaches disk.
		generateOpeLog(errorLog, LOG_OPERATION_TYPE_FINISH,
				LOG_LOGLEVEL_FATAL, displayId, "EV005", sb.toString());
	}

	public final void logOnLaunch(Context context) {
		StringBuilder log = new StringBuilder();
		// Builds the same layout as generateOpeLog by hand, but fills ui and ev with fixed values
		// and puts device details into the info part. It does not read or clear CUWebviewId.
		log.append(LOG_OPERATION_TYPE_LAUNCH);
		log.append(LOG_SEPARATOR);
		log.append(getCurrentTimeFormatted(DATE_FORMAT_LOG));
		log.append(LOG_SEPARATOR);
		log.append(LOG_LOGLEVEL_INFO);
		log.append(LOG_SEPARATOR);
		log.append(LOG_POINT);
		log.append(LOG_SEPARATOR);
		log.append("ca=");
		log.append(getCarrierName(context));
		log.append(LOG_INF_DELIMITER);
		log.append("kind=");
		log.append(getDeviceModelName(context));
		log.append(LOG_INF_DELIMITER);
		log.append("os=android");
		log.append(LOG_INF_DELIMITER);
		log.append("osver=");
		log.append(Build.VERSION.RELEASE);
		log.append(LOG_INF_DELIMITER);
		log.append("apver=");
		log.append(getAppVersion(context));
		log.append(LOG_INF_DELIMITER);
		// The user code is written only when the logged-in flag is true and a CUId string is
		// stored. Otherwise the cu item is omitted entirely.
		if (getBoolean("CUIsLogined")) {
			if(getString("CUId")!=null){
				log.append("cu=");
				log.append(getString("CUId"));
				log.append(LOG_INF_DELIMITER);
			}
		}
		log.append("ui=");
		log.append("UI01");
		log.append(LOG_INF_DELIMITER);
		log.append("ev=");
		log.append("EV001");
		log.append(LOG_INF_DELIMITER);
		log.append("msg=");
		// The push setting is read from the default shared preferences, not from the "WMSP" store
		// used by getString and getBoolean.
		Boolean push = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("push_receive",
						false);
		log.append(push ? "pushOn" : "pushOff");
		
		log.append(LS);
		appendLogAsync(logFile, log.toString());
	}

	private final static void generateOpeLog(StringBuilder log,
			String operationType, String logLevel, String displayId,
			String eventId, String msg) {
		// Bridge events ("100") are written with type "6", so on the server they look like
		// screen-display records.
		if(operationType.equals(LOG_OPERATION_TYPE_WEBVIEW_BRIDGE)){
			log.append(LOG_OPERATION_TYPE_VIEW_APPEARED);
		}else{
			log.append(operationType);
		}
		
		log.append(LOG_SEPARATOR);
		log.append(getCurrentTimeFormatted(DATE_FORMAT_LOG));
		log.append(LOG_SEPARATOR);
		log.append(logLevel);
		log.append(LOG_SEPARATOR);
		log.append(LOG_POINT);
		log.append(LOG_SEPARATOR);
		// A stored CUWebviewId takes priority over the login-based CUId. It is removed right after
		// use, so it tags exactly one record.
		if(getString("CUWebviewId")!=null){
			log.append("cu=");
			log.append(getString("CUWebviewId"));
			log.append(LOG_INF_DELIMITER);			
			removeString("CUWebviewId");
		}else if (getBoolean("CUIsLogined")) {
			if(getString("CUId")!=null){
				log.append("cu=");
				log.append(getString("CUId"));
				log.append(LOG_INF_DELIMITER);
			}
		}
		log.append("ui=");
		log.append(displayId);
		log.append(LOG_INF_DELIMITER);
		log.append("ev=");
		log.append(eventId);
		log.append(LOG_INF_DELIMITER);
		log.append("msg=");
		log.append(msg);
		log.append(LS);
		
		// The finished record, including its trailing newline, also goes to the debug log.
		Logger.d(TAG,log.toString());
		
		// Compares the operationType passed in, not the written type. As a result, only a literal
		// "6" triggers tracking, and bridge events ("100") are written as "6" but are not tracked.
		if(operationType.equals(LOG_OPERATION_TYPE_VIEW_APPEARED)){
			//画面表示ログの場合、解析基盤にトラッキング送信
		    Rtoaster.track(convertLocation(displayId), new TreeMap<String, String>());
		}
	}

	/**
	 * 画面IDをRtoasterのロケーションに変換します。
	 */
	private static String convertLocation(String displayId){
		// Returns the screen ID unchanged, so the Rtoaster location equals the ui value.
		return displayId;
	}
	
	/**
	 * 指定したログファイルへアペンドします。(非同期型)
	 * 
	 * @param logFile
	 * @param logString
	 */
	final static void appendLogAsync(final File logFile, final String logString) {
		// Each call starts its own AsyncTask, so the caller's thread never waits on file I/O.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				appendLog(logFile, logString);
				return null;
			}
		}.execute();
	}

	/**
	 * 指定したログファイルへアペンドします。（同期型）
	 * 
	 * @param logFile
	 * @param logString
	 */
	final static void appendLog(File logFile, String logString) {
		// When Constants.APP_LOG is false, nothing is written at all.
		if (Constants.APP_LOG) {
			FileOutputStream fo = null;
			OutputStreamWriter osw = null;
			try {
				// The true flag opens the file in append mode, creating it if absent. The writer
				// uses the platform default charset.
				fo = new FileOutputStream(logFile, true);
				osw = new OutputStreamWriter(fo);
				osw.append(logString);
				osw.flush();
			} catch (FileNotFoundException e) {
				Logger.printStackTrace(e);
			} catch (IOException e) {
				Logger.printStackTrace(e);
			} finally {
				if (osw != null) {
					try {
						osw.close();
					} catch (IOException e) {
					}
				}
				if (fo != null) {
					try {
						fo.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * ログファイル
	 */
	private static File logFile = null;

	/**
	 * キャリア名
	 */
	final static String CARRIER_DOCOMO = "docomo";
	final static String CARRIER_KDDI = "kddi";
	final static String CARRIER_SOFTBANK = "softbank";
	final static String CARRIER_EMOBILE = "emobile";

	/**
	 * ネットワークオペレータのMCC/MNCから端末のキャリア名を返します。<br>
	 * 判別できない場合は空文字を返します。
	 */
	public static final String getCarrierName(Context context) {
		// Returns the name of a Japanese carrier derived from the network operator code. The first
		// three digits are the MCC and the rest are the MNC.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String mcc_mnc = tm.getNetworkOperator();
		// Needs at least four characters so that an MNC exists after the three-digit MCC.
		if (mcc_mnc == null || mcc_mnc.length() <= 3) {
			return "";
		}
		// Rejects any non-digit character before Integer.valueOf parses it. An empty string is
		// already excluded by the length check.
		if (!mcc_mnc.matches("^[0-9]*$")) {
			return "";
		}
		int mcc = Integer.valueOf(mcc_mnc.substring(0, 3));
		int mnc = Integer.valueOf(mcc_mnc.substring(3));
		Logger.d(TAG, "carrier mcc:" + mcc + " mnc:" + mnc);

		// MCC 440 and 441 are mapped by MNC ranges. For example, "44010" gives MNC 10, which falls
		// in 9–19 and yields docomo. "44020" matches none of the first three branches and yields
		// softbank through the mnc == 20 branch.
		if (mcc == 440) {
			if (mnc == 00) {
				return CARRIER_EMOBILE;
			} else if (mnc >= 01 && mnc <= 03 || mnc >= 9 && mnc < 20
					|| mnc > 20 && mnc <= 39 || mnc == 49 || mnc >= 58
					&& mnc <= 69 || mnc == 87 || mnc == 99) {
				return CARRIER_DOCOMO;
			} else if (mnc >= 07 && mnc <= 8 || mnc >= 50 && mnc <= 56
					|| mnc >= 70 && mnc <= 86 || mnc == 88 || mnc == 89) {
				return CARRIER_KDDI;
			} else if (mnc >= 04 && mnc <= 06 || mnc >= 40 && mnc <= 48
					|| mnc >= 90 && mnc <= 98) {
				return CARRIER_SOFTBANK;
			} else if (mnc == 20) {
				return CARRIER_SOFTBANK;
			}
		} else if (mcc == 441) {
			if (mnc >= 40 && mnc <= 45 || mnc >= 90 && mnc <= 94 || mnc >= 98
					&& mnc <= 99)
				return CARRIER_DOCOMO;
			else if (mnc >= 50 && mnc <= 51 || mnc == 70)
				return CARRIER_KDDI;
			else if (mnc >= 61 && mnc <= 65)
				return CARRIER_SOFTBANK;
		}

		// Any MCC other than 440 or 441, or an MNC outside every listed range, yields the empty
		// string.
		return "";
	}

	/**
	 * 端末のモデル名を返却します。
	 */
	public static final String getDeviceModelName(Context context) {
		return Build.MODEL;
	}

	/**
	 * 自身のアプリのバージョンを返却します。
	 */
	public static final String getAppVersion(Context context) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.printStackTrace(e);
		}
		return packageInfo.versionName;
	}

	/**
	 * 現在の日時を取得します。
	 * 
	 * @param formatString
	 * @return
	 */
	final static String getCurrentTimeFormatted(String formatString) {
		Date date = new Date();
		// A new formatter is created on every call, so the background write threads share no
		// formatter instance. Locale.JAPAN fixes the locale, but the time zone is the device
		// default.
		SimpleDateFormat format = new SimpleDateFormat(formatString,Locale.JAPAN);
		return format.format(date);
	}

	/*
	 * アプリで発生したログです。運用ログとエラーログがあります。
	 * 収集した後にLogSenderにより送信され、送信成功後は破棄されます。
	 * 
	 * 形式はCSV形式で以下のように一行につき一つのログを出力します。
	 * ログ種別,日時,ログレベル,ログ出力者,cu=ユーザーコード|ui=UI ID|ev=イベントID|msg=メッセージ
	 * 
	 * ログレベル 1:デバッグ 2:INFO 3:WARNING 4:ERROR 5:FATAL
	 * 
	 * ログ種別 1:アプリ起動 2:検索実行 3:登録 4:更新 5:削除 6:画面表示 7:実行 99:アプリ終了
	 */

	/**
	 * ログレベル：デバッグ
	 */
	public static final String LOG_LOGLEVEL_DEBUG = "1";
	/**
	 * ログレベル：Info
	 */
	public static final String LOG_LOGLEVEL_INFO = "2";
	/**
	 * ログレベル：WARNING
	 */
	public static final String LOG_LOGLEVEL_WARNING = "3";
	/**
	 * ログレベル：エラー
	 */
	public static final String LOG_LOGLEVEL_ERROR = "4";
	/**
	 * ログレベル：Fatal
	 */
	public static final String LOG_LOGLEVEL_FATAL = "5";

	/**
	 * ログ種別：アプリ起動
	 */
	public static final String LOG_OPERATION_TYPE_LAUNCH = "1";
	/**
	 * ログ種別：検索
	 */
	public static final String LOG_OPERATION_TYPE_SEARCH = "2";
	/**
	 * ログ種別：登録
	 */
	public static final String LOG_OPERATION_TYPE_REGIST = "3";
	/**
	 * ログ種別：更新
	 */
	public static final String LOG_OPERATION_TYPE_UPDATE = "4";
	/**
	 * ログ種別：削除
	 */
	public static final String LOG_OPERATION_TYPE_DELETE = "5";
	/**
	 * ログ種別：画面表示
	 */
	public static final String LOG_OPERATION_TYPE_VIEW_APPEARED = "6";
	/**
	 * ログ種別：実行
	 */
	public static final String LOG_OPERATION_TYPE_EXECUTE = "7";
	/**
	 * ログ種別：WebViewBridge用（画面表示として出力）
	 */
	public static final String LOG_OPERATION_TYPE_WEBVIEW_BRIDGE = "100";
	
	/**
	 * ログ種別：アプリ終了
	 */
	public static final String LOG_OPERATION_TYPE_FINISH = "99";
	/**
	 * ログのカラムの区切り文字
	 */
	public static final String LOG_SEPARATOR = ",";
	/**
	 * ログの詳細情報の項目間のデリミタ
	 */
	public static final String LOG_INF_DELIMITER = "|";


	/**
	 * ログ出力者
	 */
	public static final String LOG_POINT = "0";
	/**
	 * ログの行末記号
	 */
	public static final String LS = "\n";

	/**
	 * ログの日付のフォーマット <br>
	 * yyyy-MM-dd HH:mm:ss形式
	 */
	public static final String DATE_FORMAT_LOG = "yyyy-MM-dd HH:mm:ss";
	/**
	 * ログファイルの日付のフォーマット <br>
	 * yyyyMMddHHmmss形式
	 */
	public static final String DATE_FORMAT_FILE = "yyyyMMddHHmmss";

	/**
	 * シェアードプリファレンスでのユーザーコードのキー
	 */
	public static final String USER_CODE_KEY = "userCode";

	/**
	 * シェアードプリファレンスのファイル名
	 */
	public static final String PREF_USERCODE = "logPref";



	/**
	 * Depends on mContext, which is set only by the constructor.
	 */
	private static SharedPreferences getSP(){
		return mContext.getSharedPreferences("WMSP", Context.MODE_PRIVATE);
	}
	private static String getString(String key) {
		SharedPreferences sp = getSP();
		return sp.getString(key,null);
	}

	private static void removeString(String key){
		SharedPreferences.Editor editor = getSP().edit();
		// Storing a null value through the editor removes the key, so the next getString returns
		// null. commit writes synchronously.
		editor.putString(key, null);
		editor.commit();
	}
	
	private static boolean getBoolean(String key) {
		SharedPreferences sp = getSP();
		return sp.getBoolean(key,false);
	}
	
	private static Context mContext;

}
