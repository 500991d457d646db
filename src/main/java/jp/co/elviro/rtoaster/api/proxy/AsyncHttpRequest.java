/*
 * Sends one GET request on an Android AsyncTask background thread and hands the outcome to an
 * AsyncTaskCallback. The constructor rejects a null callback or a negative timeout before anything
 * runs. doInBackground then reads only the first IRtoasterURI, sends its initial vector as a
 * header, and wraps the response body or the failure in a RtoasterResult. AsyncTask calls the
 * lifecycle hooks on the main thread, and each hook forwards to the matching callback method, so
 * postExecute receives what doInBackground returned.
 */
package jp.co.elviro.rtoaster.api.proxy;

import android.os.AsyncTask;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import jp.co.elviro.rtoaster.api.beans.IRtoasterURI;
import jp.co.telmevik.common.utils.ServerSetting;

/**
 * 電文送信処理の非同期版
 */
public final class AsyncHttpRequest extends AsyncTask<IRtoasterURI, Integer, RtoasterResult> {

	/**
	 * Header name under which the initial vector is sent, Base64 encoded with NO_WRAP so that no
	 * line break ends up inside the header value.
	 */
	private static final String HTTP_REQ_HEADER_INITIAL_VALUE = "initial-value";
	
	/** コンストラクタ */
	public AsyncHttpRequest(AsyncTaskCallback asyncTaskCallback, long timeout) throws RtoasterInvalidParameterException {
		// Both checks throw before any field is set, so a task never exists with a null callback
		// or a negative timeout; a timeout of 0 passes and, for HttpURLConnection, means no
		// connect timeout.
		if (asyncTaskCallback == null) {
			// 引数が空であるというエラーメッセージを取得
			String errorMessage = RtoasterErrorMessage.getErrorMessage(RtoasterErrorMessage.MessageID.IS_NULL);
			// エラーメッセージを用いて例外生成
			throw new RtoasterInvalidParameterException(errorMessage);
		}
		// タイムアウトに負の値が設定されている
		if (timeout < 0) {
			// エラーメッセージを取得
			String errorMessage = RtoasterErrorMessage.getErrorMessage(RtoasterErrorMessage.MessageID.TIMEOUT_LESS_0);
			// エラーメッセージを用いて例外生成
			throw new RtoasterInvalidParameterException(errorMessage);
		}

		this.asyncTaskCallback = asyncTaskCallback;
		this.timeout = timeout;
	}
	
	private AsyncTaskCallback asyncTaskCallback;
	private long timeout;

	/** 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected RtoasterResult doInBackground(IRtoasterURI... info) {
		HttpURLConnection con = null;
		String result = null;
		try {
			// クエリ付きURL
			URI uri = info[0].getURI();

			// The query-bearing URI is turned into a string and passed through ServerSetting.url
			// before a URL is built; a malformed result lands in the MalformedURLException branch.
			URL url = new URL(ServerSetting.url(uri.toString()));
			con = (HttpURLConnection) url.openConnection();
					
			// setConnectTimetout(int timeoutMillis)で指定
			con.setConnectTimeout(Long.valueOf(timeout).intValue());
			// setRequestMethod(String method)で指定。
			con.setRequestMethod("GET");
			// setInstanceFollowRedirects(boolean followRedirects)で指定
			con.setInstanceFollowRedirects(false);
			// 初期ベクトルのセット
			con.setRequestProperty(
					HTTP_REQ_HEADER_INITIAL_VALUE,
					Base64.encodeToString(((RtoasterURI)info[0]).getInitialVector(), Base64.NO_WRAP));
			// POSTする場合はsetDoOutput(true)を呼び、getOutputStream()で出力ストリームを取得
			con.setDoOutput(false);
			con.connect();
			// Only status 200 reads a body; any other status disconnects and returns
			// CONNECTION_ERROR with no exception attached, unlike the I/O failures below, which
			// carry theirs.
			switch(con.getResponseCode()) {
				
				case HttpURLConnection.HTTP_OK:
					InputStream in = con.getInputStream();
					ByteArrayOutputStream ba = new ByteArrayOutputStream();
					try {
						// Reads byte by byte until read returns -1, so the whole body is buffered
						// before ba.toString decodes it with the platform default charset; an
						// empty body yields an empty string.
						int oneByte = in.read();
						while(oneByte >= 0) {
							ba.write(oneByte);
							oneByte = in.read();
						}
						result = ba.toString();
					} finally {
						// 忘れず閉じておく
						in.close();
						ba.close();
					}
					break;
					
				default:
					// WebServerからの切断
					con.disconnect();
					return new RtoasterResult(RtoasterError.CONNECTION_ERROR, null, null);
			}
			// WebServerからの切断
			con.disconnect();
		} catch (MalformedURLException e) {
			return new RtoasterResult(RtoasterError.CONNECTION_ERROR, null, e);
		} catch (IOException e) {
			return new RtoasterResult(RtoasterError.CONNECTION_ERROR, null, e);
		}
		return new RtoasterResult(RtoasterError.OK, result, null);
	}
	
	/** 
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
    protected void onPreExecute() {
        super.onPreExecute();

        // AsyncTaskCallback がセットされていれば、preExecute を呼ぶ
        if (this.asyncTaskCallback != null) {
            this.asyncTaskCallback.preExecute();
        }
    }
    
	/** 
	 * @see android.os.AsyncTask#onCancelled()
	 */
	@Override
    protected void onCancelled() {
        super.onCancelled();

        // AsyncTaskCallback がセットされていれば、cancel を呼ぶ
        if (this.asyncTaskCallback != null) {
            this.asyncTaskCallback.cancel();
        }
    }
    
	/** 
	 * @see android.os.AsyncTask#onProgressUpdate(Progress...)
	 */
	@Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate();

        // AsyncTaskCallback がセットされいていれば、progressUpdate を呼ぶ
        if (this.asyncTaskCallback != null) {
            this.asyncTaskCallback.progressUpdate(values);
        }
    }
    
	/** 
	 * @see android.os.AsyncTask#onPostExecute(Result)
	 */
	@Override
    protected void onPostExecute(RtoasterResult result) {
        super.onPostExecute(result);

        // AsyncTaskCallback がセットされていて、かつ引数がセットされていれば、postExecuteを呼ぶ
        if ((this.asyncTaskCallback != null) && (result != null)) {
            this.asyncTaskCallback.postExecute(result);
        }
    }
}
