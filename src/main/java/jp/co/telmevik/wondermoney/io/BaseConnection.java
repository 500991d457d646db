/*
 * Runs one HTTP request on an AsyncTask and reports the outcome to a Handler. The constructor
 * fixes the request kind (GET or POST) and the response kind (text, raw bytes or JSON). Callers
 * then add POST parameters, optional BASIC credentials and a handler before calling execute. In
 * the background the request is built and sent, and a response handler fills mResultMap on status
 * 200; for JSON it does this through the subclass parse. Both the handler and the catch blocks
 * record failures in mErrMsgCode, and onPostExecute reads that field and mResultMap on the UI
 * thread to build the message.
 */
package jp.co.telmevik.wondermoney.io;

import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telmevik.common.utils.ServerSetting;
import jp.co.telmevik.guideapp.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

abstract class BaseConnection {

	/**
	 * HTTPリクエストメソッドGET
	 */
	public  static final int REQ_TYPE_HTTP_GET =0;

	/**
	 * HTTPリクエストメソッドPOST
	 */
	public  static final int REQ_TYPE_HTTP_POST =1;

	/**
	 * HTTPレスポンスメソッド　テキスト取得
	 */
	public  static final int RES_TYPE_TEXT = 0;

	/**
	 * HTTPレスポンスメソッド　JSON形式取得
	 */
	public  static final int RES_TYPE_JSON = 1;

	/**
	 * HTTPレスポンスメソッド　Bitmap取得
	 */
	public  static final int RES_TYPE_BITMAP = 2;


	/**
	 * HTTPリクエストエンコード(UTF-8)
	 */
	public static final String REQUEST_ENC="UTF-8";

	/**
	 * レスポンスデコード(UTF-8)
	 */
	public static final String RESPONSE_ENC="UTF-8";




	/**
	 * ログタグ
	 */
	private String mTag = "BaseConnection";

	/**
	 * コネクションコールバック
	 */
	private Handler mHandler = null;

	/**
	 * アクセスURI
	 */
	private String mUri  = null;

    /**
     * BasicAunth利用判定
     */
    private boolean mAvailBasicAuth =false;

	/**
	 * リクエストメソッド
	 */
	private int mRequestMethod = 0;

	/**
	 * レスポンスメソッド
	 */
	private int mResponseMethod= 0;

	/**
	 * GETパラメータ
	 */
	private HashMap<String,String> mParams;//任意の可変引数を格納

	 /**
	 * POSTパラメータ
	 */
	private List<NameValuePair> mPostParams = null;

	 /**
	 * BASIC認証ユーザ名
	 */
	private String mName = null;

	 /**
	 * BASIC認証パスワード
	 */
	private String mPass = null;

	/**
	 * レスポンス結果マップ
	 */
	 protected HashMap<String,Object> mResultMap;

	 /**
	 * エラーメッセージコード
	 */
	  private int mErrMsgCode = 0;


	  public void setAvailableBASICAuth(boolean availBasicAuth) {
		  mAvailBasicAuth = availBasicAuth;
	  }
	  /**
	   * Only null, "" and "0" turn BASIC auth off; any other string turns it on, so "false" gives
	   * true.
	   */
	  public void setAvailableBASICAuth(String availBasicAuth) {

		  if(availBasicAuth == null || "0".equals(availBasicAuth) || "".equals(availBasicAuth)) {
			  mAvailBasicAuth = false;
		  }else {
			  mAvailBasicAuth = true;
		  }
	  }



    /**
     * コンストラクタ
      * @param uri 接続URＬ
      * @param requestMethod リクエストメソッド
      * @param responseMethod レスポンスメソッド
       */
	public BaseConnection( String uri,int requestMethod,int responseMethod) {
		// The stored value is the result of ServerSetting.url, not the raw argument; both the GET
		// builder and the POST URI parser use it.
		mUri = ServerSetting.url(uri);
		mRequestMethod = requestMethod;
		mResponseMethod = responseMethod;
		// The list starts empty so addPostParam can append at once; a POST with no parameters
		// sends an empty form body.
		mPostParams = new ArrayList<NameValuePair>();
	}

	/**
	 * ハンドラ設定
	 * @param handler ハンドラ
	 */
	public void setHandler(Handler handler){
		// Must be set before the task finishes, because onPostExecute calls sendMessage on this
		// field without checking it.
		this.mHandler = handler;
	}

	/**
	 * BASIC認証情報設定
	 * BASIC認証を利用する場合にＩＤパスワードを設定する
	 * @param name ユーザ名
	 * @param pass パスワード
	 */
	public void setBASICAuthInfo(String name,String pass) {
		// Read only when BASIC auth is enabled; if either value is null then, the request is not
		// sent and the error is ERR_HTTP_BASICAUTH_INFO.
		this.mName = name;
		this.mPass = pass;
	}

	/**
	 * POSTパラメータ設定
	 * ＨＴＴＰＰＯＳＴリクエストの場合ここで設定を行う
	 * 情報を開ける場合はすべて文字列にキャストする
	 * @param post_name パラメータキー
	 * @param post_value パラメータ値
	 */
	public void addPostParam(String post_name,String post_value) {
		// Duplicate keys are kept and order is preserved; the list is only sent for POST requests.
		mPostParams.add(new BasicNameValuePair(post_name, post_value));
	}

	/**
	 * 非同期処理呼出し
	 */
	public void execute() {
		// A new AsyncTask is made on each call, since one task can run only once, but all runs
		// share mResultMap and mErrMsgCode.
		HttpTask task = new HttpTask();
		task.execute();
	}

	/**
	* 動作テスト
	* 取得結果をログ出力
	*/
	void debug() {
		// Logs only the keys, not the values; it is called only when mErrMsgCode is still 0.
		for(Map.Entry<String,Object> entry: mResultMap.entrySet()){
            Log.v(mTag, entry.getKey());
        }
	}

	/**
	 * インターフェイス
	 * @param js 取得JSON
	 * @throws JSONException
	 */
	abstract void parse(String js) throws JSONException;

	/**
	 * コネクション生成処理
	 */
	private class HttpTask extends AsyncTask< Void,Void,Integer>
    {
		/**
		 * レスポンスハンドラ
		 */
		private ResponseHandler<Void> response_handler=null;


		/**
		 * コネクション生成処理
		 */
		@Override
    	protected Integer doInBackground(Void... values)
    	{
			// The returned -1 or 0 is not what the caller sees: onPostExecute decides success only
			// from mErrMsgCode.
			Log.d( "HTTPDEBUG", "START" );
			HttpUriRequest httpRequest;
			DefaultHttpClient httpClient;

			final int ERROR = -1;
			final int SUCCESS = 0;
			int result = SUCCESS;

			// Any request kind other than GET or POST sets ERR_HTTP_INVALID_REQMETHOD and returns
			// before a client is created.
			switch(mRequestMethod){

				//GET URI
				case REQ_TYPE_HTTP_GET:

					Uri.Builder uriBuilder = new Uri.Builder();
					uriBuilder.path( mUri );

					// Query parameters are appended only when mParams is non-null; otherwise the
					// URL is used as it is.
					if( mParams != null)
					{
						for(Map.Entry<String,String> entry: mParams.entrySet()){
			                    uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
			            }
					}

					// Uri.decode undoes the builder's percent-encoding, so a value like "a b"
					// reaches HttpGet as a raw space, and HttpGet rejects it with the
					// IllegalArgumentException caught below.
					String callUri = Uri.decode(uriBuilder.build().toString());

					try {
						httpRequest = new HttpGet( callUri );
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						mErrMsgCode = R.string.ERR_HTTP_ILLEGAL_ARGUMENT;
						return ERROR;
					}
					break;

				//POST URI
				case REQ_TYPE_HTTP_POST:
					URI uri;
					try {
						// POST parses with java.net.URI first, so a malformed address is reported
						// as ERR_HTTP_INVALID_URL rather than as an illegal argument.
						uri = new URI( mUri );
						Log.d( "HTTPDEBUG", "URL OK" );
					} catch (URISyntaxException e) {
						e.printStackTrace();
						mErrMsgCode = R.string.ERR_HTTP_INVALID_URL;
						return ERROR;
					}

					try {
						// The form entity URL-encodes the collected pairs in REQUEST_ENC (UTF-8).
						httpRequest = new HttpPost( uri );
						((HttpPost) httpRequest).setEntity( new UrlEncodedFormEntity( mPostParams, REQUEST_ENC ) );
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						 mErrMsgCode = R.string.ERR_HTTP_ILLEGAL_ARGUMENT;
						 return ERROR;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						mErrMsgCode = R.string.ERR_HTTP_INVALID_ENCCODE;
						return ERROR;
					}
					break;

				default :
					mErrMsgCode = R.string.ERR_HTTP_INVALID_REQMETHOD;
					return ERROR;
			}

			httpClient = new DefaultHttpClient();
			// This is a 5000 ms socket read timeout; when it expires, execute throws an
			// IOException, which maps to ERR_HTTP_IO.
			httpClient.getParams().setParameter( "http.socket.timeout", new Integer(5000));

			 if( mAvailBasicAuth ) {

				 if( mName == null || mPass == null ) {
					 mErrMsgCode = R.string.ERR_HTTP_BASICAUTH_INFO;
					 return ERROR;

				 }
				    // The credentials are scoped to the request's host and port; getPort gives -1
				    // when the URL has no explicit port, and AuthScope treats -1 as any port.
				    String host = httpRequest.getURI().getHost();
				    int port= httpRequest.getURI().getPort();
				    Credentials credentials = new UsernamePasswordCredentials(mName,mPass);
				    AuthScope scope  = new AuthScope(host,port);
				    httpClient.getCredentialsProvider().setCredentials(scope, credentials);
				}

			 		Log.d( "HTTPDEBUG",  "REQUEST START" );
		    		try {
		        		// Blocks this background thread and runs response_handler inside it. The
		        		// handler writes its results into fields and does not throw for non-200
		        		// statuses, so result stays SUCCESS in those cases.
		        		httpClient.execute( httpRequest, response_handler );
		        	} catch (ClientProtocolException e) {
		        		e.printStackTrace();
		        		mErrMsgCode = R.string.ERR_HTTP_PROTOCOL;
		        		result = ERROR;
		        	}
		        	catch(IllegalStateException e)
		        	{
		        		e.printStackTrace();
		        		mErrMsgCode = R.string.ERR_HTTP_ILLEGAL_STATE;
		        		result = ERROR;
		        	} catch (IllegalArgumentException e) {
		        		e.printStackTrace();
		        		mErrMsgCode = R.string.ERR_HTTP_ILLEGAL_ARGUMENT;
		        		result = ERROR;
					}
		        	catch (IOException e) {
	        		e.printStackTrace();
	        		mErrMsgCode = R.string.ERR_HTTP_IO;
	        		result = ERROR;
					}

				//リクエスト終了
				httpClient.getConnectionManager().shutdown();
				return result;
		    }

		/**
		 * リクエスト前処理
		 */
		@Override
    	protected void onPreExecute()
    	{
			// Built on the UI thread before doInBackground starts, so response_handler is non-null
			// when execute uses it.
			response_handler = new ResponseHandler<Void>() {
		        public Void handleResponse(HttpResponse response) throws IOException {
		        			int responseCode =  response.getStatusLine().getStatusCode();
                            Log.d("HTTPDEBUG","レスポンスコード："+ responseCode);
		        			// Only 200 fills mResultMap; each other status only sets an error
		        			// code.
		        			switch(responseCode)
		        			{
		        			case HttpURLConnection.HTTP_OK:
		        				Log.d( "HTTPDEBUG", "レスポンス取得に成功" );
		        				try {
		        						HttpEntity httpEntity = response.getEntity();
		        						// A fresh map is made for each 200 response and replaces
		        						// any map from an earlier run; in the JSON case, parse
		        						// fills it through putString and the related methods.
		        						mResultMap = new HashMap<String,Object>();
		        						switch(mResponseMethod){

		        						case RES_TYPE_TEXT:
		        								mResultMap.put("TEXT", EntityUtils.toString(httpEntity, RESPONSE_ENC));
		        								break;

		        						case RES_TYPE_BITMAP:
		        								InputStream is = httpEntity.getContent();
		        								ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		        								byte[] data = new byte[1024 * 16];
		        								int nRead;
		        								// Reads in 16 KiB chunks until read returns -1, so
		        								// the whole body is held in memory whatever its
		        								// size.
		        								while ((nRead = is.read(data, 0, data.length)) != -1)
		        								{
		        									buffer.write(data, 0, nRead);
		        								}
		        								buffer.flush();
		        								mResultMap.put("BITMAP", buffer.toByteArray());
		        								break;

		        						case RES_TYPE_JSON:

		        								String body = EntityUtils.toString(httpEntity, RESPONSE_ENC);
		        								// A JSONException from malformed JSON is caught
		        								// below as ERR_HTTP_CONNECT; mResultMap keeps
		        								// whatever parse stored before the exception.
		        								parse(body);
		        								break;
		        						}

		        					} catch (ParseException e) {
		        								e.printStackTrace();
		        								mErrMsgCode = R.string.ERR_HTTP_CONNECT;
		        					}
		        					catch (JSONException e) {
		        							e.printStackTrace();
		        							mErrMsgCode = R.string.ERR_HTTP_CONNECT;
		        					}
		        					catch (IOException e) {
		        							e.printStackTrace();
		        							mErrMsgCode = R.string.ERR_HTTP_IO;
		        					}
		        				break;

		        			case HttpURLConnection.HTTP_BAD_REQUEST:
		        				Log.d( "HTTPDEBUG", "400 Bad Request" );
		        				mErrMsgCode = R.string.ERR_HTTP_STAT_400;
		        				break;

		        			case HttpURLConnection.HTTP_UNAVAILABLE:
		        				Log.d( "HTTPDEBUG", "503 Service Unavailable" );
		        				mErrMsgCode = R.string.ERR_HTTP_STAT_503;
		        				break;

		        			case HttpURLConnection.HTTP_INTERNAL_ERROR:
		        				Log.d( "HTTPDEBUG", "500 Internal Server Error" );
		        				mErrMsgCode = R.string.ERR_HTTP_STAT_500;
		        				break;

		        			case HttpURLConnection.HTTP_NOT_FOUND:
		        				Log.d( "HTTPDEBUG", "404 Not Found" );
		        				mErrMsgCode = R.string.ERR_HTTP_STAT_404;
		        				break;
		        			// Statuses not listed above, for example 302 or 401, all map to
		        			// ERR_HTTP_CONNECT.
		        			default:
		        				Log.d( "HTTPDEBUG", "通信エラー" );
		        				mErrMsgCode = R.string.ERR_HTTP_CONNECT;
		        				break;
		        			}

		        			// Returns null because results travel through mResultMap and
		        			// mErrMsgCode, not through the return value.
		        			return null;
		        }
		    };
		}

		/**
		 * レスポンス後処理
		 */
		@Override
		protected void onPostExecute( Integer result ) {
			super.onPostExecute( result );
            if( mErrMsgCode == 0 ) {
            	debug();
            }


           	Message message = new Message();
            Bundle bundle = new Bundle();
            byte[] buf=null;

            // The bundle always has http_success, http_response (the error code, or 0) and
            // RESULTMAP (serialized bytes, or null).
            if( mErrMsgCode != 0 ) {
            	bundle.putBoolean("http_success" , false );
            	bundle.putInt("http_response" , mErrMsgCode );
            	bundle.putByteArray("RESULTMAP" ,null);


            }else {
            	bundle.putBoolean("http_success" , true );
            	bundle.putInt("http_response" , 0 );

             	try {
            		ByteArrayOutputStream byte_out = new ByteArrayOutputStream();
            		// The map is sent as Java-serialized bytes, so the receiver needs
            		// ObjectInputStream to rebuild it. Its values (String, Integer, Boolean,
            		// byte[]) are all serializable.
            		ObjectOutputStream out = new ObjectOutputStream( byte_out );
            		out.writeObject(mResultMap);
            		byte[] b = byte_out.toByteArray();

            		buf = b;

            	}catch(Exception e) {
            		// If serialization throws, RESULTMAP is null while http_success stays true.
            		e.printStackTrace();
            	}
             	bundle.putByteArray("RESULTMAP" , buf);
            }

            message.setData(bundle);
            // The message is delivered on the thread that owns mHandler.
            mHandler.sendMessage(message);
		}
    }

	/**
	 * 特定JSON値取得
	 * @param jo　JSON値
	 * @param key　JSONキー
	 */
	protected void putString(JSONObject jo,String key ) {
		// optString stores "" when the key is missing, so absent fields look like empty strings
		// rather than nulls.
		mResultMap.put(key, jo.optString(key));
	}

	/**
	 * 特定JSON値取得
	 * @param jo　JSON値
	 * @param key　JSONキー
	 */
	protected void putInteger(JSONObject jo,String key ) {
		// optInt stores 0 for a missing or non-numeric value.
		mResultMap.put(key, jo.optInt(key));
	}

	/**
	 * 特定JSON値取得
	 * @param jo　JSON値
	 * @param key　JSONキー
	 */
	protected void putBoolean(JSONObject jo,String key ) {
		// optBoolean stores false for a missing or unparseable value.
		mResultMap.put(key, jo.optBoolean(key));
	}

	/**
	 * 取得結果取得
	 * @param key　JSONキー
	 */
	public Object getResult(String key) {
		// Gives null for a key that was not stored. mResultMap exists only after a 200 response
		// has created it.
		return mResultMap.get(key);
	}

}
