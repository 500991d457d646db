/*
 * Downloads a banner image on a background thread and reports the decoded Bitmap, or a failure, to
 * a listener keyed by id. doInBackground fetches only for id 10. getBitmapFromURL rewrites the URL
 * through ServerSetting.url, opens it, decodes the stream and returns null on any error.
 */
package jp.co.telmevik.guideapp.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

import jp.co.telmevik.common.utils.ServerSetting;

public class AsyncBannarLoadTask extends AsyncTask<String, String, Bitmap> {

	private static final String TAG = "AsyncBannarObjectLoader";
	
	private UsjGuideAPI.UsjBannarAPIResultListener listener;
	private int id;
	private String url;
	
	public AsyncBannarLoadTask(int id, String url, UsjGuideAPI.UsjBannarAPIResultListener listener) {
		super();
		this.listener = listener;
		this.id = id;
		this.url = url;
	}

	@Override
	protected Bitmap doInBackground(String... params) {

		Bitmap result = null;

		// Any id other than 10 returns null and ends in onLoadFailed.
		switch (id) {
		case 10: // bannar
			result = getBitmapFromURL(url);
			break;
		}

		return result;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null) {
			listener.onLoadSucceed(id, result);
		} else {
			listener.onLoadFailed(id, "");
		}
	}
	
	public static final Bitmap getBitmapFromURL(String url) {
	    Bitmap img = null;
	 
	    InputStream in = null;
	    try {
	        URL aURL = new URL(ServerSetting.url(url));
	        in = aURL.openStream();
	        // decodeStream gives null for data it cannot decode, which is also reported as a
	        // failure.
	        img = BitmapFactory.decodeStream(in);
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            if (in != null) {
	                in.close();
	                in = null;
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	    return img;
	}

}
