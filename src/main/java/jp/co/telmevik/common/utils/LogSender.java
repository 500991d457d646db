/*
 * Sends the accumulated app log to the server and records uncaught exceptions into it. The
 * constructor puts this object at the front of the default uncaught-exception chain and remembers
 * the previous handler. Uploading starts from the public sendLog, which broadcasts the stored user
 * code and any buffered error text to LaunchReceiver. The receiver checks the code, appends the
 * error text to app.log, and calls the private sendLog. That method renames app.log to a
 * "userCode_timestamp.log" file and posts it. The file is deleted when the server answers with
 * result code 0 and renamed back to app.log on HTTP failure.
 */
package jp.co.telmevik.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import jp.co.telmevik.guideapp.Constants;

/**
 * Log送信用のクラスです。<br>
 * 
 * 
 */
public class LogSender implements Thread.UncaughtExceptionHandler{
	private final static String TAG = "LogSender";
	public final static String LOG_DIRECTORY_NAME = "log";
	public final static String LOG_FILE_NAME = "app.log";
	/**
	 * Static buffer that logErrorFatal appends to inside uncaughtException. Its contents are also
	 * attached to each upload broadcast.
	 */
	private static StringBuilder errorLog = new StringBuilder();

	/**
	 * 送信ログインテントのアクション名
	 */
	public final static String INTENT_SEND_LOG="jp.co.telmevik.common.utils.LogSender.SEND_LOG";
	
	public final static String INTENT_USERCODE_KEY="userCode";
	public final static String INTENT_ERROR_LOG_KEY="errorLog";
	
	private Thread.UncaughtExceptionHandler sDefaultHandler = null;
	private File logFile=null;


	
	/**
	 * コンストラクタ
	 */
	public LogSender(Context context) {
		// Saves the previous default handler before replacing it, so crashes can be passed on to
		// it afterwards.
		sDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		logFile = getLogFile(context);
	}



	/**
	 * ログファイルを取得します。
	 */
	public final static File getLogFile(Context context){
		// Called for its side effect of creating filesDir/log, so appendLog can open the file
		// later. The file itself is not created here.
		getLogFileDir(context);
		String logFilePath = context.getFilesDir()+"/"+LOG_DIRECTORY_NAME+"/"+LOG_FILE_NAME;
		File logFile = new File(logFilePath);
		return logFile;
	}
	 
	/**
	 * ログファイルの存在するディレクトリ(filesDir/log)を取得します。<br>
	 * ディレクトリが無い場合は作成します。
	 * @param context
	 * @return
	 */
	private final static File getLogFileDir(Context context){
		String logDirPath = context.getFilesDir()+"/"+LOG_DIRECTORY_NAME;
		File logDir = new File(logDirPath);
		if(!logDir.exists()){
			// mkdir creates only the last directory level. filesDir is expected to exist already.
			logDir.mkdir();
		    Logger.d(TAG,"directory created.");
		 }
		return logDir;
	}
	
	
	/**
	 * ログ送信用のファイル(log/ユーザーコード_日時.log)を取得します。
	 * @param context
	 * @return
	 */
	private final static File getSendFile(Context context,String userCode){
		String currentTime = LogMaker.getCurrentTimeFormatted(LogMaker.DATE_FORMAT_FILE);
		// The name combines the user code with a second-precision timestamp, for example
		// "U123_20240101120000.log" for user code "U123".
		String sendFileName = userCode+"_"+currentTime+".log";
		String sendLogFilePath = context.getFilesDir()+"/"+LOG_DIRECTORY_NAME+"/"+sendFileName;
		File sendLogFile = new File(sendLogFilePath);
		return sendLogFile;
	}
	
	/**
	 * ログを送信します。<br>
	 * 
	 */
	public final void sendLog(Context context) {
		if (Constants.APP_LOG) {
			//ユーザーコードとエラーログをLaunchReceiverへブロードキャストします。
			Intent intent = new Intent(context.getApplicationContext(),LaunchReceiver.class);
			String userCode = loadUserCodeFromPrefs(context);
			// An empty stored user code suppresses the broadcast, so nothing is uploaded until a
			// code has been saved.
			if (!userCode.equals("")) {
				intent.putExtra("userCode", userCode);
				intent.putExtra("errorLog", errorLog.toString());
				context.sendBroadcast(intent);
			}
		}
	}

	/**
	 * ログを送信します.(非同期/リトライなし）
	 * 
	 * @param userCode
	 *            ユーザーコード
	 */
	private final static void sendLog(final Context context, String uploadUrl, final String userCode) {
		final File appLogFile = getLogFile(context);
		// Nothing has been logged since the last successful upload, so there is nothing to send.
		if(!appLogFile.exists()){
			Logger.d(TAG,"\u30ed\u30b0\u9001\u4fe1\u5bfe\u8c61\u306a\u3057");
			return ;
		}
		if(!isEnableNetwork(context)){
			Logger.d(TAG,"network is unavailable");
			// The failure itself is logged, so it goes out with the next upload attempt.
			LogMaker.logError(context, "UI01", "LogSender:network is unavailable");
			return;
		}
		if(Constants.OUTPUT_LOG){
			printLog(appLogFile);
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams p = new RequestParams();
		p.put("apid","0001");
		p.put("mid",userCode);
		p.put("logtype","0");
		
		final File sendFile = getSendFile(context,userCode);
		try {
			// The rename moves the pending records out of app.log before the upload. New records
			// written during the upload start a fresh app.log and are not lost if the sent file is
			// deleted.
			appLogFile.renameTo(sendFile);
			p.put("loginfo",sendFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}

		Logger.d(TAG, "\u9001\u4fe1\u958b\u59cb");
		client.setTimeout(30000);
		// The request is multipart: fixed apid and logtype, the user code as mid, and the renamed
		// file as loginfo. The 30-second timeout applies to this request.
		client.post(ServerSetting.url(uploadUrl), p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Logger.d(TAG, "LOG RESPONSE: "+response);
				LogResponse res = new LogResponse(response);
				// Only result code 0 deletes the sent file. Any other code leaves it in the log
				// directory without renaming it back.
				if(res.resultCode==0){
					
					Logger.d(TAG, "\u30ed\u30b0\u9001\u4fe1\u6210\u529f");
					sendFile.delete();
				}
			}
			@Override
		    public void onFailure(Throwable e, String response) {
				// Puts the sent file back under app.log, so the next sendLog retries it.
				sendFile.renameTo(getLogFile(context));
		    }
		});
		
	}


	/**
	 * ログ送信用のURLを組み立てます。
	 */
	private final static String getUrl(String userCode,String logType){
		return LogConsts.LOG_REQUEST_URL
				+ "&apid=0001"
				+ "&mid="+userCode
				+ "&logtype="+logType;
	}

	/**
	 * シェアードプリファレンス内からユーザーコードを取り出します。<br>
	 * 
	 * @param context
	 * @return userCode ユーザーコード
	 */
	public final static String loadUserCodeFromPrefs(Context context) {
		SharedPreferences shareprefData;
		shareprefData = context.getSharedPreferences(LogMaker.PREF_USERCODE,
				Context.MODE_PRIVATE);
		// Returns "" when no code is stored, which both sendLog and LaunchReceiver treat as "no
		// user".
		String userCode = shareprefData.getString(LogMaker.USER_CODE_KEY, "");
			Logger.d(TAG, "LogSender Load UserCode: " + userCode);
		return userCode;
	}

	public static final String getLog(File f){
		String read = null ;
		BufferedReader br = null;
		try {
			// Reads character by character with the platform default charset. It returns null when
			// opening or reading fails.
			br = new BufferedReader( new InputStreamReader(new FileInputStream(f)));
			StringBuffer buf = new StringBuffer();
		    int c;
		    while((c = br.read()) != -1){
		      buf.append((char)c);
		    }
		    read = buf.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
    		if(br != null){try{br.close();}catch(IOException e){}}
		}
		return read;
	}

	private static final void printLog(File appLogFile) {
		Logger.d("LogSender.pringLog",getLog(appLogFile));
	}



	@Override
	public void uncaughtException(Thread thread, Throwable e) {
        // Restores the previous handler first, so an exception raised while logging goes to that
        // handler instead of back here.
        Thread.setDefaultUncaughtExceptionHandler(sDefaultHandler);
        LogMaker.logErrorFatal(errorLog,"",e);
        // Writes synchronously, not through appendLogAsync, so the record is on disk before
        // control passes to the previous handler.
        LogMaker.appendLog(logFile, errorLog.toString());
        sDefaultHandler.uncaughtException(thread, e);		
	}
	
	public static boolean isEnableNetwork(final Context context) {
		final ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
		// Returns false when no network is active, as well as when the active one is not
		// connected.
		return (nInfo == null) ? false : nInfo.isConnected();
	}

	public static class LaunchReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.d(TAG, "SendLog Receiver Called");
			String userCode = intent.getStringExtra("userCode");
			SharedPreferences shareprefData = context.getSharedPreferences(LogMaker.PREF_USERCODE, Context.MODE_PRIVATE);
			String userCodePref =shareprefData.getString(LogMaker.USER_CODE_KEY, "");
			// Sends only when the intent carries a code that equals a non-empty code in
			// preferences.
			if(userCode!=null
					&&!userCodePref.equals("")
					&&userCode.equals(userCodePref)){
				Logger.d(TAG, "\u30ec\u30b7\u30fc\u30d0\u30fc\u958b\u59cb");
				//エラーログがあればログファイルに追記してから送信する
				String errorLog = intent.getStringExtra("errorLog");
				if(errorLog!=null && errorLog.length() > 0){
					LogMaker.appendLog(LogSender.getLogFile(context), errorLog);
				}
				sendLog(context, LogConsts.LOG_REQUEST_URL,userCode);
			}
		}
	
	}
	/**
	 * Parses a comma-separated response "code,message,ext". For example, "0,OK" gives resultCode
	 * 0, message "OK" and ext "". A null response or a non-numeric first field leaves resultCode
	 * at -1.
	 */
	public static class LogResponse {
		public int resultCode=-1;
		public String message="";
		public String ext="";
		public LogResponse(String response){
			if(response!=null){
				String[] params = response.split(",");
				if(params.length>0){
					try{
						resultCode=Integer.valueOf(params[0]);
					}catch(NumberFormatException e){
						resultCode=-1;
					}
					if(params.length>1){
						message=params[1];
						if(params.length>2){
							ext=params[2];
						}
					}
				}
			}
		}
	}
}
