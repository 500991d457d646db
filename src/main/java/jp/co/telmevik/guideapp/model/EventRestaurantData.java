/*
 * Parses an event restaurant JSON document into a list of headlines, each holding restaurant rows
 * with their open-time entries, and turns every row with usable coordinates into a map marker. The
 * constructor does all the work in one pass: it reads the top-level banner fields, walks
 * headlines, then rows, then open entries, and appends markers to the inherited mapItemList as it
 * goes. A missing required key throws JSONException out of the constructor, so no partly built
 * object is returned. isValidEvent later checks the stored from and to dates through the parent's
 * term check.
 */
package jp.co.telmevik.guideapp.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.co.telmevik.guideapp.widget.tilemapview.MapItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventRestaurantData extends APIObject {
	public final static int MAP_MIN_SHOWLEVEL = 2;
	public final static int MAP_MAX_SHOWLEVEL = 2;
	public String bcolor;
	public String bannar;
	public String fromDate;
	public String toDate;
	public ArrayList<HeadlineItem> headlines = new ArrayList<HeadlineItem>();
	private static final String TAG = EventRestaurantData.class.getSimpleName();
	private static final long serialVersionUID = 643130293414655735L;

	public EventRestaurantData(Context context, String data) throws JSONException {
		super(context);
		// The data type 4 set here matches the 4 passed to getAreaIconResource and the item type
		// given to each marker in convertToMapItem.
		setDataType(4);
		JSONObject root = new JSONObject(data);

		this.bcolor = root.getString("bcolor");
		this.bannar = root.getString("bannar");
		this.fromDate = root.getString("fromDate");
		this.toDate = root.getString("toDate");
		JSONArray headlineArray = root.getJSONArray("headlines");
		int headlineSize = headlineArray.length();
		for (int i = 0; i < headlineSize; i++) {
			HeadlineItem headline = new HeadlineItem();
			JSONObject eachHeadline = headlineArray.getJSONObject(i);
			headline.bcolor = eachHeadline.getString("bcolor");
			headline.tcolor = eachHeadline.getString("tcolor");
			headline.text = eachHeadline.getString("text");
			headline.url = eachHeadline.getString("url");
			// browser is optional: a missing key leaves null, which is later stored as a null
			// value in the marker's data map.
			headline.browser = eachHeadline.has("browser") ? eachHeadline.getString("browser") : null;

			JSONArray restaurantArray = eachHeadline.getJSONArray("rows");
			int rowSize = restaurantArray.length();
			for (int j = 0; j < rowSize; j++) {
				EventRestaurantItem restaurantData = new EventRestaurantItem();
				JSONObject rest = restaurantArray.getJSONObject(j);

				// Ids are built from the headline and row indexes, so the second headline's third
				// row becomes EVENT_RESTAURANT_1_2. They are unique only within one parsed
				// document, and the marker reuses the id as both itemId and mapId.
				restaurantData.itemId = "EVENT_RESTAURANT_" + String.valueOf(i) + "_" + String.valueOf(j);
				// Lower-casing with Locale.ENGLISH keeps the result independent of the device
				// locale. It also lets the exact icon_photospot.png comparison in convertToMapItem
				// match names sent in any case.
				restaurantData.icon = rest.getString("icon").toLowerCase(Locale.ENGLISH);
				restaurantData.text = rest.getString("text");
				restaurantData.url = rest.getString("url");
				restaurantData.browser = rest.has("browser") ? rest.getString("browser") : null;
				// The icon resource must be resolved before the marker is built, because
				// convertToMapItem copies iconResourceId.
				restaurantData.iconResourceId = this.getAreaIconResource(context, 4, "", "",
						restaurantData.icon, 1);

				restaurantData.open = new ArrayList<EventRestaurantData.OpenTimeItem>();
				JSONArray openArray = rest.getJSONArray("open");
				int openSize = openArray.length();
				for (int k = 0; k < openSize; k++) {
					OpenTimeItem open = new OpenTimeItem();
					JSONObject openObj = openArray.getJSONObject(k);
					open.date = openObj.getString("date");
					open.status = openObj.getString("status");
					restaurantData.open.add(open);
				}

				// 位置情報付与
				String lat = rest.getString("lat");
				String lon = rest.getString("long");
				// An empty lat or long string falls back to DEFAULT_LOCATION_VALUE, while a
				// missing key has already thrown at getString. Non-empty text is read again with
				// getDouble, which throws JSONException if it is not numeric.
				restaurantData.lat = lat.length() > 0 ? rest.getDouble("lat") : APIObject.DEFAULT_LOCATION_VALUE;
				restaurantData.lon = lon.length() > 0 ? rest.getDouble("long") : APIObject.DEFAULT_LOCATION_VALUE;
				// Only rows whose latitude and longitude are both greater than 1 get a marker; a
				// row that fails the test is still kept in the headline list below.
				if (restaurantData.lat > 1 && restaurantData.lon > 1) {
					mapItemList.add(this.convertToMapItem(context, restaurantData));
				}

				headline.restaurantList.add(restaurantData);
			}

			this.headlines.add(headline);
		}
	}

	/**
	 * Copies the row's id, icon and coordinates into a marker of item type 4, with text, url and
	 * browser stored under the keys text, path and browser. The photospot check runs last and
	 * switches the type to 6.
	 */
	private MapItem convertToMapItem(Context context, EventRestaurantItem data) {
		MapItem marker = new MapItem();
		marker.itemId = data.itemId;
		marker.mapId = data.itemId;
		marker.iconResourceId = data.iconResourceId;
		marker.itemType = 4;
		marker.latitude = data.lat;
		marker.longitude = data.lon;
		marker.iconName = data.icon;
		marker.noText = true;
		marker.maxShowLevel = MAP_MAX_SHOWLEVEL;
		marker.minShowLevel = MAP_MIN_SHOWLEVEL;

		HashMap<String, String> mapData = new HashMap<String, String>();
		mapData.put("text", data.text);
		mapData.put("path", data.url);
		mapData.put("browser", data.browser);
		marker.data = mapData;
		marker.measureDistance();

		if ("icon_photospot.png".equals(marker.iconName)) {
			marker.itemType = 6;
		}
		return marker;
	}

	public class OpenTimeItem implements Serializable {
		private static final long serialVersionUID = -5093333862685131920L;
		public String date;
		public String status;
	}

	/**
	 * One restaurant row; lat and lon start at DEFAULT_LOCATION_VALUE, and the constructor always
	 * overwrites them.
	 */
	public class EventRestaurantItem implements Serializable {
		private static final long serialVersionUID = 1710533602862499644L;
		public String itemId;
		public int iconResourceId = 0;
		public String icon;
		public String text;
		public String url;
		public String browser;
		public ArrayList<OpenTimeItem> open;
		public double lat = APIObject.DEFAULT_LOCATION_VALUE;
		public double lon = APIObject.DEFAULT_LOCATION_VALUE;
	}

	/**
	 * One headline with its own colours and link, plus the restaurant rows listed under it in
	 * document order.
	 */
	public class HeadlineItem implements Serializable {
		private static final long serialVersionUID = 1611490723978991315L;
		public String bcolor;
		public String tcolor;
		public String text;
		public String url;
		public String browser;
		public ArrayList<EventRestaurantItem> restaurantList = new ArrayList<EventRestaurantData.EventRestaurantItem>();
	}

	@Override
	public boolean isValidEvent() {
		// Validity depends only on fromDate and toDate as given in the JSON; parsing them is left
		// to isInEventTerm.
		return this.isInEventTerm(this.fromDate, this.toDate);
	}
}
