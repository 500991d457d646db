/*
 * Captures the status code, the status line and, for a 200 response only, the body of an Apache
 * HttpResponse, decoded as UTF-8. The body is read eagerly in the constructor, so it is still
 * available after the caller shuts the connection manager down. Any other status, or a read error,
 * leaves responseBody null.
 */
package jp.co.telmevik.guideapp.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import jp.co.telmevik.guideapp.common.Logger;

import org.apache.http.HttpResponse;

public class HttpResponseSet {
	
	private static final String TAG = "HttpResponseSet";
	
	public int statusCode = -1;
	public String statusLine;
	public String responseBody;
	
	
	public HttpResponseSet(HttpResponse response) {
		super();
		
		statusCode = response.getStatusLine().getStatusCode();
		statusLine = response.getStatusLine().toString();
	
		Logger.d(TAG, "Http Response StatusCode: " + statusCode);
		
		if (statusCode == 200) {
			BufferedReader reader = null;

			try {
				reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent(),
								"UTF-8"));
				String line;

				StringBuilder builder = new StringBuilder();
				// readLine drops line terminators, so a multi-line body comes back joined with no
				// newlines.
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}

				responseBody = builder.toString();

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}
	
}
