/*
 * Builds one comma-separated operation-log line per call to log and appends it, with a line
 * separator, to the file at directory path plus "/" plus file name. The directory and file are
 * created on the first write if the file is missing. getLogFileData reads the whole file back as
 * one string.
 */
package jp.co.torrerix.android.usjar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.torrerix.android.yo.util.ResourceFile;
import jp.co.torrerix.android.yo.util.ResourceUtil;

/////////////////////////////////////////
// ログ生成クラス
/////////////////////////////////////////
public class LogCreator {
	// ログの出力先ディレクトリ名
	private String	logDirectoryPath;
	// ログファイル名
	private String	logFileName;

	
	public LogCreator(String directoryPath, String fileName) {
		this.logDirectoryPath = directoryPath;
		this.logFileName = fileName;
	}
	
	// ログファイルのフルパスを返す
	private String getLogFilePath() {
		return(logDirectoryPath + "/" + logFileName);
	}
	
	////////////////////////////////////////////////////////
	// ログ出力処理
	////////////////////////////////////////////////////////
	public void log(String operationType, String logLevel, String viewId, String eventId, String msg) {
		
		// ログ書式に合わせてログに出力する各データを連結
		// 操作種別
		//		1:アプリ起動
		//		2:アプリ終了
		//		3:アプリ停止
		//		4:DB同期
		//		5:画像ダウンロード
		//		6:ページ表示
		//		7:イベント発生
		//		9:他
		//		10:アプリクラッシュ
		String logString = operationType.concat(",");
		
		// 出力日時
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
		// The timestamp uses the device's default time zone; a new formatter is built on every
		// call.
		String now = sdf.format(new Date());
		logString = logString.concat(now + ",");
		
		// ログレベル 1:システムログ、2:操作ログ、3:マスタ同期ログ、4:エラーログ
		logString = logString.concat(logLevel + ",");
		
		// ポイント　測定対象 ログとして出力する対象を指定する。
		// 測定ポイント 0:CPU、メモリ、1:入出力、2:通信、9:その他
		logString = logString.concat("0,");
		
		// 補足情報 ログの詳細
		logString = logString.concat("ui=" + viewId + Config.LOG_INF_DELIMITER);
		logString = logString.concat("ev=" + eventId + Config.LOG_INF_DELIMITER);
		// Example: log("6", "2", "UI08", "EV006", "") gives "6,<yyyy-MM-dd
		// HH:mm:ss>,2,0,ui=UI08|ev=EV006|msg=". A null operationType throws at the first concat,
		// while a null msg is written as "msg=null".
		logString = logString.concat("msg=" + msg);
		
		// 出力
		this.saveLogData(logString);
	}
	
	
	////////////////////////////////////
	// ログファイルが存在すればtrue、なければfalseを返す
	////////////////////////////////////
	private boolean logFileExists() {
		File logFile = new File(this.getLogFilePath());
		return logFile.exists();
	}

	////////////////////////////////////
	// ログを保存
	////////////////////////////////////
	private void saveLogData(String logData) {
		File logFile = new File(this.getLogFilePath());

		// ログファイルが存在しなければログ出力用のサブディレクトリーと共に作成
		if (!logFileExists()) {
			try {
				File dir = new File(logDirectoryPath);
			    // mkdir creates only the last path level, so the parent of the log directory must
			    // already exist or createNewFile below throws and the trace is printed.
			    dir.mkdir();
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		ResourceFile resourceFile = ResourceFile.create(logFile);
		String lineSep = System.getProperty("line.separator");
		// Adding the line separator after every entry keeps one entry per line.
		ResourceUtil.writeString(resourceFile, logData + lineSep, true);
	}
	
	///////////////////////////////
	// ログファイルからデータを読み込む
	///////////////////////////////
	public String getLogFileData() {
		
		String logData = "";
		
		try {
			File logFile = new File(this.getLogFilePath());
			ResourceFile resourceFile = ResourceFile.create(logFile);
			logData = ResourceUtil.readString(resourceFile);
		} catch (Exception e) {
			// Any failure while reading returns the empty string and writes a debug message
			// instead of throwing.
			Logs.log("Error in reading logData file.");
		}
		
		return logData;
	}
}
