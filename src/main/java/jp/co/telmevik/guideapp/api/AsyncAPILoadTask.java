/*
 * Runs one GET on a background thread and turns the response body into the model object chosen by
 * the numeric id, then hands it to a listener on the main thread. doInBackground calls
 * HttpClient.requestHttpGet with the stored URL, query bundle and optional Basic credentials, then
 * maps the id to a model constructor. onPostExecute reports success with that object, or failure
 * with an empty message. A null result from a failed request, an unmapped id or an exception while
 * parsing all end in onLoadFailed.
 */
package jp.co.telmevik.guideapp.api;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import jp.co.telmevik.guideapp.common.Logger;
import jp.co.telmevik.guideapp.model.APIObject;
import jp.co.telmevik.guideapp.model.AttractionData;
import jp.co.telmevik.guideapp.model.ConciergeData;
import jp.co.telmevik.guideapp.model.DisplayScheduleData;
import jp.co.telmevik.guideapp.model.EventAttractionData;
import jp.co.telmevik.guideapp.model.EventHomeData;
import jp.co.telmevik.guideapp.model.EventRestaurantData;
import jp.co.telmevik.guideapp.model.EventShopData;
import jp.co.telmevik.guideapp.model.LegalData;
import jp.co.telmevik.guideapp.model.NBTicketSettingData;
import jp.co.telmevik.guideapp.model.PhotoSpotData;
import jp.co.telmevik.guideapp.model.PushData;
import jp.co.telmevik.guideapp.model.RestaurantData;
import jp.co.telmevik.guideapp.model.ServiceData;
import jp.co.telmevik.guideapp.model.ShopData;
import jp.co.telmevik.guideapp.model.TutorialData;
import jp.co.telmevik.guideapp.model.WaitTimeData;

public class AsyncAPILoadTask extends AsyncTask<String, String, APIObject> {

	private static final String TAG = "AsyncAPIObjectLoader";
	
	private UsjGuideAPI.UsjGuideAPIResultListener listener;
	private Context context;
	/**
	 * Chooses the model type in doInBackground and is echoed back to the listener, so the caller
	 * can tell which load finished.
	 */
	private int id;
	private String url;
	private String auth_name, auth_pass;
	private Bundle params;
	
	public AsyncAPILoadTask(Context context, UsjGuideAPI.UsjGuideAPIResultListener listener, int id, String url, Bundle params) {
		// Delegates with null credentials, so HttpClient adds no Basic authentication.
		this(context, listener, id, url, params,  null, null);
	}

	public AsyncAPILoadTask(Context context, UsjGuideAPI.UsjGuideAPIResultListener listener, int id, String url, Bundle params, String auth_name, String auth_pass) {
		super();
		
		this.context = context;
		this.listener = listener;
		this.id = id;
		this.url = url;
		this.auth_name = auth_name;
		this.auth_pass = auth_pass;
		this.params = params;
	}

	@Override
	protected APIObject doInBackground(String... params) {

		APIObject result = null;
		Logger.d(TAG, "background proccess start");

		// this.params is required here because the varargs argument of the same name shadows the
		// field and is not used. A null resSet means the request itself failed, so result stays
		// null.
		HttpResponseSet resSet = HttpClient.requestHttpGet(url, this.params, auth_name, auth_pass);
		if (resSet != null) {

			// Stays null unless the server answered 200, and in that case it is still passed to
			// the model constructor.
			String response = resSet.responseBody;
			
			try {

				// An id with no case here, such as 10 or 11, leaves result null and is reported as
				// a failure. Ids 15 and 17 both build ConciergeData.
				switch (id) {
				case 0:
					result = new AttractionData(context, response);
					break;
				case 1:
					result = new ShopData(context, response);
					break;
				case 2:
					result = new RestaurantData(context, response);
					break;
				case 3:
					result = new EventShopData(context, response);
					break;
				case 4:
					result = new EventRestaurantData(context, response);
					break;
				case 5:
					result = new EventAttractionData(context, response);
					break;
				case 6:
					result = new PhotoSpotData(context, response);
					break;
				case 7:
					result = new ServiceData(context, response);
					break;
				case 8:
					result = new DisplayScheduleData(context, response);
					break;
				case 9:
					result = new WaitTimeData(context, response);
					break;
				case 12:
					result = new PushData(context, response);
					break;
				case 13:
					result = new LegalData(context, response);
					break;
				case 14:
					result = new EventHomeData(context, response);
					break;
				case 15:
				case 17:
					result = new ConciergeData(context, response);
					break;
				case 16:
					result = new TutorialData(context, response);
					break;
				case 18:
					result = new NBTicketSettingData(context, response);
					break;
				}
					
				
			} catch (Exception e) {
				// A parse or constructor exception is only logged, so result stays null and the
				// listener gets onLoadFailed.
				Logger.printStackTrace(e);
			}

		}

		return result;
	}

	@Override
	protected void onPostExecute(APIObject result) {
		// Runs on the main thread after doInBackground finishes. The failure message is always
		// empty, so the listener learns only the id.
		if (result != null) {
			listener.onLoadSucceed(id, result);
		} else {
			listener.onLoadFailed(id, "");
		}
	}
	
}
