/*
 * Appends one comma-separated record per log call to log/app.log under the app's private files
 * directory, creating the folder and the file on first use. The log method builds the line as
 * type, timestamp, level and a fixed 0, followed by cu=, ui=, ev= and msg= fields joined by pipes.
 * saveLogData then opens the file in append mode, writes the line with the platform line separator
 * and closes it. The user ID is filled in only when SharedData marks the user as logged in.
 */
package jp.co.telmevik.wondermoney.util;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogCreator {
    private static final String TAG = "LogCreator";

    private static final String mNewLine = System.getProperty("line.separator");

    private String mLogDirectoryPath = "";
    private String mLogFilePath = "";

    private Context mContext = null;

    /**
     * コンストラクタ
     *
     * @param app アプリケーションインスタンス
     */
    public LogCreator(Application app) {
        // ログ格納先の設定
        mLogDirectoryPath = app.getApplicationContext().getFilesDir() + "/log";
        mLogFilePath = mLogDirectoryPath + "/app.log";

        // コンテキスト取得
        mContext = app.getApplicationContext();
    }

    /**
     * ログデータの作成
     *
     * @param operationType 操作種別
     * @param logLevel      ログレベル
     * @param viewId        画面ID
     * @param eventId       イベントID
     * @param msg           メッセージ
     */
    public void log(String operationType, String logLevel, String viewId, String eventId, String msg) {
        // operationType and msg must be non-null, because concat on a null receiver and replaceAll
        // on a null msg throw NullPointerException. A null in any of the other three arguments
        // just prints "null".
        String logString = operationType.concat(",");

        // フォーマット後の日付文字列を取得 yyyy-MM-dd HH:mm:ss
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
        String date = format.format(new Date());

        // 日付文字列を設定
        logString = logString.concat(date + ",");
        logString = logString.concat(logLevel + ",").concat("0,");

        String clubUId;//ユーザID

        // Being logged out and being logged in with no stored ID both give an empty field, as in
        // "cu=|ui=...".
        if (!SharedData.getBoolean(mContext, Const.SPID_CU_IS_LOGINED)) {
            clubUId = "";
        } else {
            clubUId = SharedData.getString(mContext, Const.SPID_CU_ID);
            if (clubUId == null) clubUId = "";
        }

        // 改行を削除
        String singleLine = msg.replaceAll("\\n", "");

        logString = logString.concat("cu=" + clubUId + "|");
        logString = logString.concat("ui=" + viewId + "|");
        logString = logString.concat("ev=" + eventId + "|");
        // replaceAll takes a regex, and "\\n" matches line feeds only, so carriage returns remain
        // in the message.
        logString = logString.concat("msg=" + singleLine);

        Log.d(TAG, "LogString: " + logString);

        // ログ保存
        saveLogData(logString);
    }

    /**
     * アプリログの保存.
     *
     * @param logData String
     */
    private void saveLogData(String logData) {
        // アプリログファイル格納用フォルダの作成
        File logDir = new File(mLogDirectoryPath);
        if (!logDir.exists()) {
            Log.d(TAG, "mkdir ");
            logDir.mkdir();
        }
        Log.d(TAG, "mLogDirectoryPath : " + mLogDirectoryPath);

        // アプリログファイルの作成
        File outFile = new File(mLogFilePath);
        if (!outFile.exists()) {
            try {
                Log.d(TAG, "createNewFile ");

                // A failed create only prints the stack trace; checkBeforeWritefile then rejects
                // the file and the record is dropped.
                outFile.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Log.d(TAG, "mLogFilePath : " + mLogFilePath);

        // アプリログ保存
        FileWriter filewriter;

        try {
            if (checkBeforeWritefile(outFile)) {
                // true opens the file in append mode, so earlier records are kept; nothing here
                // rotates or truncates the file.
                filewriter = new FileWriter(outFile, true);
            } else {
                throw new IOException("Can't Write LogFile.");
            }

            // ログを書き出し（追加）
            filewriter.write(logData + mNewLine);
            filewriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * ファイル書き込み可否のチェック
     *
     * @param file ログファイル
     * @return 可否.true - 可能
     */
    private boolean checkBeforeWritefile(File file) {
        return file.exists() && file.isFile() && file.canWrite();
    }
}
