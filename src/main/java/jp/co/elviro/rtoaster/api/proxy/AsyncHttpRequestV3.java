/*
 * Sends one POST request on an Android AsyncTask background thread, carrying the text from the
 * first RtoasterRequest's getEncryptedData() as a JSON body, and passes the outcome to an
 * AsyncTaskCallback. The constructor rejects a null callback or a negative timeout. doInBackground
 * sets the custom size and initial-vector headers plus Basic authorization, fixes the body length,
 * writes the body, then reads the reply. Every I/O failure, including a non-200 status, becomes a
 * CONNECTION_ERROR RtoasterResult. The lifecycle hooks run on the main thread and forward to the
 * callback.
 */
package jp.co.elviro.rtoaster.api.proxy;

import android.os.AsyncTask;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import jp.co.telmevik.common.utils.ServerSetting;

/**
 * 電文送信処理の非同期版
 */
public final class AsyncHttpRequestV3 extends AsyncTask<RtoasterRequest, Integer, RtoasterResult> {

	/**
	 * Custom header names for the initial vector string, the length reported as encryptedLength
	 * and the length reported as originalLength; the two lengths are sent as decimal strings.
	 */
	private static final String HTTP_REQ_HEADER_INITIAL_VALUE = "_rt-sdk.initial-value";
	private static final String HTTP_REQ_HEADER_VALUE_SIZE = "_rt-sdk.value-size";
	private static final String HTTP_REQ_HEADER_JSON_SIZE = "_rt-sdk.json-size";
	private static final String HTTP_REQ_HEADER_CONTENT_LENGTH = "Content-Length";
	
	/** コンストラクタ */
	public AsyncHttpRequestV3(AsyncTaskCallback asyncTaskCallback, long timeout) throws RtoasterInvalidParameterException {
		// A timeout of 0 is accepted and, for HttpURLConnection, means waiting without a connect
		// timeout; only negative values throw.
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
	protected RtoasterResult doInBackground(RtoasterRequest... req) {
		HttpURLConnection con = null;
		String result = null;
		try {
			// 送信先URL
			URL url = new URL(ServerSetting.url(req[0].getURL().toString()));

			con = (HttpURLConnection) url.openConnection();
					
			// setConnectTimetout(int timeoutMillis)で指定
			con.setConnectTimeout(Long.valueOf(timeout).intValue());
			// setRequestMethod(String method)で指定。
			con.setRequestMethod("POST");
			// setInstanceFollowRedirects(boolean followRedirects)で指定
			con.setInstanceFollowRedirects(false);
			// POSTの場合、ヘッダ情報には以下の情報を付与する.
			// 初期ベクトルのセット
			con.setRequestProperty(HTTP_REQ_HEADER_INITIAL_VALUE, req[0].getEncryptedData().iv);
			con.setRequestProperty(HTTP_REQ_HEADER_VALUE_SIZE, Integer.toString(req[0].getEncryptedData().encryptedLength));
			con.setRequestProperty(HTTP_REQ_HEADER_JSON_SIZE, Integer.toString(req[0].getEncryptedData().originalLength));
			con.setRequestProperty("Content-Type", "application/json");
			{
				// Basic authorization joins the username and password with a colon and Base64
				// encodes them without line wraps, so user and pass become the header value Basic
				// dXNlcjpwYXNz.
				String userPassword = req[0].basicUsername + ':' + req[0].basicPassword;
				String encodeAuthorization = Base64.encodeToString(userPassword.getBytes(), Base64.NO_WRAP);
							
				con.setRequestProperty("Authorization", "Basic " + encodeAuthorization);
			}
			// データの大きさは、ストリームモードで指定する（=ヘッダのコンテントレングスは指定しない.）
            // NOTE:必ず POST メソッド post する前に指定する必要がある.
			con.setFixedLengthStreamingMode(req[0].getEncryptedData().text.getBytes("UTF-8").length);

			// POSTする場合はsetDoOutput(true)を呼び、getOutputStream()で出力ストリームを取得

			// 応答を読み込む準備
			con.setDoInput(true);
			// データを書き込む準備
			con.setDoOutput(true);
			// 接続
			con.connect();

			// POST方式でデータを送る.
            DataOutputStream os = new DataOutputStream(con.getOutputStream());
            // JSON データの書き込み
			os.write(req[0].getEncryptedData().text.getBytes("UTF-8"));
            // Closing the stream finishes the body; the byte count written must equal the length
            // given to setFixedLengthStreamingMode, which counts UTF-8 bytes, so a three-byte
            // character like あ adds 3, not 1.
            os.flush();
            os.close();
			
			
			// POST処理結果の取得
			switch(con.getResponseCode()) {
				
				case HttpURLConnection.HTTP_OK:
					InputStream in = con.getInputStream();
					ByteArrayOutputStream ba = new ByteArrayOutputStream();
					try {
						// Buffers the reply one byte at a time until read returns -1, then decodes
						// it with the platform default charset; an empty reply gives an empty
						// string.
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
					// A non-200 status is raised as an IOException naming the status, so the catch
					// below returns it as CONNECTION_ERROR together with that exception.
					throw new IOException("HTTP status " + con.getResponseCode());
			}
			// WebServerからの切断
			con.disconnect();
		} catch (MalformedURLException e) {
			return new RtoasterResult(RtoasterError.CONNECTION_ERROR, null, e);
		} catch (IOException e) {
			return new RtoasterResult(RtoasterError.CONNECTION_ERROR, null, e);
		}
		// Reached only after a 200 reply has been fully read, so an OK result always comes with
		// the body string.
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
