/*
 * Appends one line per call to a text log file under the app files directory. One shared instance
 * is created on the first getLogCreator call, and the paths and context from that call are kept
 * for all later calls. log builds a line such as "6,2024-01-01
 * 10:00:00,2,0,cu=|ui=UI33|ev=EV006|msg=x" and hands it to saveLogData. saveLogData creates the
 * directory and file if they are missing, then appends the line.
 */
package jp.co.telmevik.coupon.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.telmevik.wondermoney.util.SharedData;

public class CPLogCreator {
    private static final String TAG = "LogCreator";
    private static CPLogCreator mLogCreator = null;
    private static final String mNewLine = System.getProperty("line.separator");

    private String mLogDirectoryPath = "";
    private String mLogFilePath = "";
    private Context mContext = null;

    private CPLogCreator(Context context) {
        mLogDirectoryPath = context.getApplicationContext().getFilesDir() + "/" + CPConfig.LOG_DIRECTORY_NAME;
        mLogFilePath = mLogDirectoryPath + "/" + CPConfig.LOG_FILE_NAME;
        // The paths use the application context, but the context passed in is stored as it is and
        // later used to read the login flag and id.
        mContext = context;
    }

    public static CPLogCreator getLogCreator(Context context) {
        if (mLogCreator == null) {
            Log.d(TAG, "new LogCreator [getLogCreator]");
            mLogCreator = new CPLogCreator(context);
        }
        return mLogCreator;
    }

    /**
     * operationType and msg must be non-null, because methods are called on both.
     */
    public void log(String operationType, String logLevel, String viewId, String eventId, String msg) {
        String logString = operationType.concat(",");

        // The time is formatted in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
        Date object = new Date();
        String date = sdf.format(object);
        logString = logString.concat(date + ",");
        logString = logString.concat(logLevel + ",").concat(CPConfig.LOG_POINT + ",");

        String id = "";
        // The cu= field stays empty unless the CUIsLogined flag is true; a missing CUId also gives
        // an empty field.
        if (!SharedData.getBoolean(mContext, "CUIsLogined")) {
            id = "";
        } else {
            id = SharedData.getString(mContext, "CUId");
            if(id == null) {
                id = "";
            }
        }

        // Removes newline characters so each entry stays on one line of the file.
        msg = msg.replaceAll("\\n", "");
        logString = logString.concat("cu=" + id + CPConfig.LOG_INF_DELIMITER);
        logString = logString.concat("ui=" + viewId + CPConfig.LOG_INF_DELIMITER);
        logString = logString.concat("ev=" + eventId + CPConfig.LOG_INF_DELIMITER);
        logString = logString.concat("msg=" + msg);

        Log.d(TAG, "LogString: " + logString);
        saveLogData(logString);
    }

    private void saveLogData(String logData){
        File logDir = new File(mLogDirectoryPath);
        if (!logDir.exists()){
            Log.d(TAG, "mkdir ");
            // mkdir creates only the last directory; its parent, the files directory, comes from
            // the platform.
            logDir.mkdir();
        }

        Log.d(TAG, "mLogDirectoryPath : " + mLogDirectoryPath);

        File outFile = new File(mLogFilePath);

        if (!outFile.exists()){
            try {
                Log.d(TAG, "createNewFile ");
                outFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Log.d(TAG, "mLogFilePath : " + mLogFilePath);

        try {
            // A file that is missing, not a regular file, or not writable raises an IOException,
            // which is caught below, so that entry is dropped.
            if (!checkBeforeWritefile(outFile)) {
                throw new IOException("Can't Write LogFile.");
            }

            // Opens in append mode and ends each entry with the platform line separator.
            FileWriter filewriter = new FileWriter(outFile, true);
            filewriter.write(logData + mNewLine);

            filewriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean checkBeforeWritefile(File file){
        if (file.exists() && file.isFile() && file.canWrite()) {
            return true;
        }

        return false;
    }
}
