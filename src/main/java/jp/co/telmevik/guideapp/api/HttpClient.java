/*
 * Performs blocking HTTP GET requests with the Apache client and wraps the answer in an
 * HttpResponseSet. requestHttpGet appends the Bundle as a query string and rewrites the URL
 * through ServerSetting.url. It then sets 30-second connect and read timeouts, optionally
 * registers Basic credentials, executes the request and shuts the connection manager down in a
 * finally block. The body is read inside the HttpResponseSet constructor before that shutdown.
 * Unknown-host, protocol and I/O failures are caught and return null.
 */
package jp.co.telmevik.guideapp.api;

import android.os.Bundle;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Set;

import javax.net.ssl.SSLContext;

import jp.co.telmevik.common.utils.ServerSetting;
import jp.co.telmevik.guideapp.Constants;
import jp.co.telmevik.guideapp.common.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClient {
	
	private static final String TAG = "HttpClient";
	
	private static final int SOCKET_TIMEOUT = 30*1000;
	private static final int CONNECTION_TIMEOUT = 30*1000;
	
	/**
	 * Convenience overload that sends no credentials.
	 */
	public static final HttpResponseSet requestHttpGet(String targetUrl, Bundle params) {
		return HttpClient.requestHttpGet(targetUrl, params, null, null);
	}
	
	public static final HttpResponseSet requestHttpGet(String targetUrl, Bundle params, String auth_name, String auth_pass) {
		
		final int defaultConnectionType = 0;
		final int defaultPort           = 80;
		final int defaultPortSSL        = 443;
		
		String url = ServerSetting.url(getURLWithQuery(targetUrl, params));
		// The port follows the scheme of the rewritten URL: https gives 443 and anything else
		// gives 80. It is used only as the AuthScope port.
		int port = defaultPort;
		if (url.startsWith("https://")) {
			port = defaultPortSSL;
		}
		
		HttpUriRequest request = new HttpGet(url);
		
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
		
		DefaultHttpClient httpClient;
		switch (defaultConnectionType) {
		case 0:
			httpClient = new DefaultHttpClient(httpParams);
			break;
			
		case 1:
		default:
			ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParams, null);
			httpClient = new DefaultHttpClient(cm, httpParams);
		}
		
		// Credentials are set only when both name and password are non-empty, only for
		// API_HOST_MODE 2 or 3, and only when the unrewritten targetUrl contains one of the listed
		// host prefixes. The host itself comes from Constants. In every other case the request
		// goes out without Basic auth.
		if (auth_name != null && auth_name.length()>0 && auth_pass != null && auth_pass.length()>0) {
			if (Constants.API_HOST_MODE == 2) {
				if (targetUrl.contains("https://stage.example")) {
					setBASICAuth(httpClient, auth_name, auth_pass, Constants.BASIC_HOST, port);
				} else if (targetUrl.contains("https://old-stage.example")) {
					setBASICAuth(httpClient, auth_name, auth_pass, Constants.BASIC_HOST_OLD, port);
				}
			} else if (Constants.API_HOST_MODE == 3){
				if (targetUrl.contains("https://stage.example")) {
					setBASICAuth(httpClient, auth_name, auth_pass, Constants.BASIC_HOST, port);
				}
			}
		}
		
		HttpResponseSet result = null;
		
		Logger.d(TAG, "requesting URL:" + url);
		
		try {
			HttpResponse response = httpClient.execute(request);
			result = new HttpResponseSet(response);
			
		} catch (UnknownHostException e) {
			Logger.e(TAG, "no connection");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// This runs after HttpResponseSet has already read the body, so shutting down here
			// does not cut off the response.
			httpClient.getConnectionManager().shutdown();
		}
		
		return result;
	}

	/**
	 * Appends each Bundle entry as key=value, with '?' before the first and '&' before the rest,
	 * in keySet iteration order. For example, {a:"1", b:"x"} on /list gives /list?a=1&b=x or
	 * /list?b=x&a=1. A null Bundle returns the URL unchanged.
	 */
	private static final String getURLWithQuery(String url, Bundle query) {
		String ret = url;
		
		if (query == null) {
			return ret;
		}
		
		boolean first = true;
		Set<String> keyItems = query.keySet();

		for (String key : keyItems) {
			if (!first) {
				  ret = ret.concat("&"+key+"="+query.getString(key));
			} else {
				  ret = ret.concat("?"+key+"="+query.getString(key));
				  first = false;
			}
		}
		
		return ret;
	}
	
	/**
	 * Registers the credentials for that one host and port only, through the client's credentials
	 * provider.
	 */
	private static final void setBASICAuth(DefaultHttpClient client, String name, String pass, String host, int port) {
		Credentials credentials = new UsernamePasswordCredentials(name, pass);
		AuthScope as = new AuthScope(host, port);
		client.getCredentialsProvider().setCredentials(as, credentials);
	}
	
	@SuppressWarnings({ "serial" })
	public static class MySSLSocketFactory extends SSLSocketFactory {
	    SSLContext sslContext = SSLContext.getInstance("TLS");
	
	    public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
	        super(truststore);
	
	        // platform default trust managers
	        sslContext.init(null, null, null);
	    }
	
	    @Override
	    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
	        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	    }
	
	    @Override
	    public Socket createSocket() throws IOException {
	        return sslContext.getSocketFactory().createSocket();
	    }
	}
	
	
}
