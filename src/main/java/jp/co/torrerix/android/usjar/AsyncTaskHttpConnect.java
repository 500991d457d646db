/*
 * Runs one HTTP GET off the UI thread and hands the response text to one of three completion
 * callbacks on the connector. The request mode fixed at construction picks the callback, and only
 * the first client passed to execute is used.
 */
package jp.co.torrerix.android.usjar;

import android.os.AsyncTask;

import java.io.IOException;

import jp.co.torrerix.android.yo.util.HttpConnectorClient;

import org.apache.http.client.ClientProtocolException;

/////////////////////////////////////////////////////
// 非同期タスクでHttpリクエストを行い、結果を返す
/////////////////////////////////////////////////////
public class AsyncTaskHttpConnect extends AsyncTask<HttpConnectorClient, Void, String> {
	private USJHttpConnector  httpConnector;
	private RequestMode       requestMode;
	
	public AsyncTaskHttpConnect(USJHttpConnector hc, RequestMode reqMode) {
		super();
		httpConnector = hc;
		requestMode   = reqMode;
	}
	
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(HttpConnectorClient... params) {
		String response = "";
		try {
			// If doGet throws either exception, the stack trace is printed and the callback
			// receives the initial empty string.
			response = params[0].doGet();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        return response;
    }
	
	@Override
	protected void onPostExecute(String responseString) {
		// Runs on the UI thread after the request finishes; a mode not listed here calls no
		// callback.
		switch(requestMode) {
		// アカウント作成時
		case CREATE_ACCOUNT:
			httpConnector.onCreateAccountRequestCompleted(responseString);
			break;
		// ログイン時
		case LOGIN:
			httpConnector.onLoginRequestCompleted(responseString);
			break;
		// ドライブ実行時
		case DO_DRIVE:
			httpConnector.onDoDriveRequestCompleted(responseString);;
			break;
		}
	}
}
