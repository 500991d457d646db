/*
 * Checks a remote version file at launch and, when the version has changed, downloads a fixed list
 * of images one after another into app storage, then records the new version. launch_request
 * fetches globe.json with Volley; an unchanged version or any error calls onFailure. Otherwise
 * image_download_request walks mDownloadImageNames, using mSaveImageCount as the cursor. Each
 * download picks a density-specific PNG, save_file writes it and advances the cursor, and
 * did_success stores the version in SharedPreferences and calls onSuccess. getImage reads a saved
 * file back later.
 */
package jp.co.telmevik.guideapp.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.co.telmevik.common.utils.ServerSetting;
import jp.co.telmevik.guideapp.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchAPI
{
    private static final String TAG = "LaunchAPI";
    private static final String LaunchAPIHost = Constants.API_HOST;
	private Context mContext;

    /**
     * Array order is download order, and each name serves as both the URL stem and the saved file
     * name (name + ".png").
     */
    private String[] mDownloadImageNames = {"home_header", "splash_image"};
    private RequestQueue mQueue;
  	/**
  	 * Index of the next image to fetch; a value equal to the array length means every image has
  	 * been handled.
  	 */
  	private int mSaveImageCount = 0;
    /**
     * mFileName is set in get_file_url and read in the image response callback. Images are
     * requested one at a time, so the callback always sees the name of its own request.
     */
    private String mNewVersion, mFileName;
    private LaunchAPIListener mListener;
    
    
    public interface LaunchAPIListener{
        public void onSuccess();
        public void onFailure();
    }
    
    public LaunchAPI() {
    }
    
    
    public void launch_request(Context context, LaunchAPIListener callback) {
 		Log.d(TAG, "launch_request");
        mContext = context;

        mListener = callback;

	   	String url = LaunchAPIHost + "/app/res/globe/globe.json";
	   	Log.d(TAG, url);
        
  	   	// Instantiate the RequestQueue.
  	   	mQueue = Volley.newRequestQueue(mContext, new HurlStack(ServerSetting::url));
  	   	// Request a JsonObject response from the provided URL.
  	   	JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
  	        @Override
  	        public void onResponse(JSONObject response) {
     		    try {
	             	SharedPreferences data = mContext.getSharedPreferences("USJLaunchAPI", Context.MODE_PRIVATE);
	                // This is null on the first run, which forces the images to download.
	                String old_version = data.getString("Version", null);

     		        mNewVersion = response.getString("version");
     		        Log.d(TAG, "LAUNCH_API_VERSION = " + mNewVersion);

                    // A matching stored version ends the run with onFailure and no downloads. A
                    // missing or different version starts the image chain.
                    if (old_version != null && mNewVersion.equals(old_version)) {
                        mListener.onFailure();
                    } else {
                        // 画像のDL開始
	    		        image_download_request();
                    }

     		    } catch (JSONException e) {
     		        e.printStackTrace();
                    mListener.onFailure();
     		    }
  	        }
  	   	},
  	   	new Response.ErrorListener() {
  	        @Override
  	        public void onErrorResponse(VolleyError error) {
  		 		Log.d(TAG, "onErrorResponse");
  		 		Log.d(TAG, error.toString());
                mListener.onFailure();
  	        }
  	    }) {
  	     	@Override
	   		public Map<String, String> getHeaders() throws AuthFailureError {
	       		Map<String,String> params = new HashMap<String,String>();
	       		if(Constants.BASIC_NAME.length() != 0 && Constants.BASIC_PASS.length() != 0) {
	       			String creds = String.format("%s:%s",Constants.BASIC_NAME,Constants.BASIC_PASS);
	       			String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
	       			params.put("Authorization", auth);
	       		}
	       		return params;
	       	}
	   	};
  	   	// Add the request to the RequestQueue.
  	   	mQueue.add(jsonObjectRequest);
	}
	
	private void image_download_request() {
        // 順番に画像をダウンロード
        if (mSaveImageCount >= mDownloadImageNames.length) {
            // ダウンロード完了
            did_success();
        } else {
            String file_name = mDownloadImageNames[mSaveImageCount];
            file_download(file_name);
        }
     }
    
    private String get_file_url(String file_name) {
        mFileName = file_name;
            
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        float scaledDensity = metrics.scaledDensity;
      
        String file_url = LaunchAPIHost + "/app/res/globe/images/android/" + file_name;

        // Picks a bucket by scaledDensity: below 1.0 is mdpi, up to 1.5 hdpi, up to 2.0 xhdpi, up
        // to 3.0 xxhdpi, and anything above that xxxhdpi. For example, 2.625 gives
        // splash_image_xxhdpi.png. scaledDensity includes the user's font scale, so a larger font
        // setting can move the bucket up.
        if (scaledDensity < 1.0) {
            file_url += "_mdpi.png";
        } else if (scaledDensity <= 1.5) {
            file_url += "_hdpi.png";
        } else if (scaledDensity <= 2.0) {
            file_url += "_xhdpi.png";
        } else if (scaledDensity <= 3.0) {
            file_url += "_xxhdpi.png";
        } else {
            file_url += "_xxxhdpi.png";
        }
        Log.d(TAG, "scaled_density " + scaledDensity + " / get_file_url = " + file_url);
        return file_url;
    }
    
	private void file_download(String file_name) {
 		Log.d(TAG, "get_file_url = " + file_name);
        
        String URL = get_file_url(file_name);

        ImageRequest imageRequest = new ImageRequest(URL,
              new Response.Listener<Bitmap>() {
                  @Override
                  public void onResponse(Bitmap response) {
                      save_file(response, mFileName);

                  }
              }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, null,
              new Response.ErrorListener() {
                  @Override
                  public void onErrorResponse(VolleyError error) {
                      Log.d(TAG, "file_download VolleyError = " + error.toString());
                      // A failed image stops the chain: later images are skipped and the version
                      // is not saved, so the next launch checks and downloads again.
                      mListener.onFailure();

                  }
              }) {
              @Override
              public Map<String, String> getHeaders() throws AuthFailureError {
                  Map<String, String> params = new HashMap<String, String>();
                  if (Constants.BASIC_NAME.length() != 0 && Constants.BASIC_PASS.length() != 0) {
                      String creds = String.format("%s:%s", Constants.BASIC_NAME, Constants.BASIC_PASS);
                      String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
                      params.put("Authorization", auth);
                  }
                  return params;
              }

          };
        mQueue.add(imageRequest);
    }
    
    private void did_success() {
    	SharedPreferences data = mContext.getSharedPreferences("USJLaunchAPI", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putString("Version", mNewVersion);
        // commit writes synchronously before onSuccess fires, so a listener that reads the stored
        // version sees the new value.
        editor.commit();
 		Log.d(TAG, "did_success");

        mListener.onSuccess();
    }
    
    private void did_failure() {
 		Log.d(TAG, "did_failure");
        mListener.onFailure();
    }

    /**
     * Returns null when the file is missing or unreadable. It also returns null when the directory
     * could not be created: getOutputMediaFile then gives null and the stream constructor throws a
     * NullPointerException, which is caught.
     */
    public static Bitmap getImage(Context context, String file_name) {
        Bitmap imgBitmap = null;
        File image = getOutputMediaFile(context, file_name);

        try {
            FileInputStream streamIn = new FileInputStream(image);
            imgBitmap = BitmapFactory.decodeStream(streamIn);
            streamIn.close();
        } catch(NullPointerException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return imgBitmap;
    }

    private void save_file(Bitmap image, String file_name) {
        File pictureFile = getOutputMediaFile(mContext, file_name);

        try {
            if(!pictureFile.exists()){
                pictureFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // PNG is lossless, so the quality value of 90 has no effect.
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
            Log.d(TAG, "Success FileOutputStream");
        } catch (NullPointerException e) {
            Log.d(TAG, "NullPointerException: " + e.getMessage());
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
        }

        // The cursor advances even when writing failed, so a write error stops neither the chain
        // nor the version update.
        mSaveImageCount += 1;
        image_download_request();
    }

    private static File getOutputMediaFile(Context context, String file_name) {
        // Files go under the external storage root in Android/data/<package>/Files. null is
        // returned if that directory cannot be created, which save_file catches as a
        // NullPointerException.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/Files");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        File mediaFile;
        String mImageName= file_name + ".png";
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return mediaFile;
    }

}
