/*
 * Parses a JSON array of areas, each with restaurant rows and their opening entries, into
 * areaList, and adds a map marker for every row with usable coordinates. The input is wrapped in
 * an object so that the top-level array can be read with JSONObject. Each row's icon resource is
 * resolved from its area name, icon name and cafe flag before the marker copies it. A marker's map
 * id comes from the API's mapid when that is present and non-empty, otherwise from the generated
 * item id.
 */
package jp.co.telmevik.guideapp.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.co.telmevik.guideapp.widget.tilemapview.MapItem;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantData extends APIObject {
	public final static int MAP_MIN_SHOWLEVEL = 2;
	public final static int MAP_MAX_SHOWLEVEL = 2;
	public ArrayList<AreaItem> areaList = new ArrayList<AreaItem>();
	public ArrayList<ArrayList<String>> restaurant_time = new ArrayList<ArrayList<String>>();
	private static final String TAG = "ResturantData";
	private static final long serialVersionUID = -5196013930508835971L;

	public RestaurantData(Context context, String data) throws JSONException {
		super(context);
		this.setDataType(2);

		// Wrapping turns array text such as [{...}] into {root:[{...}]}, and org.json accepts the
		// unquoted key. Input that is not a JSON array makes getJSONArray throw.
		String article = "{root:" + data + "}";
		JSONObject root = new JSONObject(article);
		JSONArray restaurants = root.getJSONArray("root");
		int restaurantSize = restaurants.length();
		for (int i = 0; i < restaurantSize; i++) {
			AreaItem area = new AreaItem();
			JSONObject areaObject = restaurants.getJSONObject(i);
			// update and areaBcolor are optional; when absent, both fields stay null.
			area.update = areaObject.has("update") ? areaObject.getString("update") : null;
			area.area = areaObject.getString("area");
			if (areaObject.has("areaBcolor")) {
				area.areaBackColor = areaObject.getString("areaBcolor");
			}
			JSONArray rows = areaObject.getJSONArray("rows");
			int rowSize = rows.length();
			for (int j = 0; j < rowSize; j++) {
				JSONObject item = rows.getJSONObject(j);
				RestaurantItem row = new RestaurantItem();
				// Example: third area, first row gives RESTAURANT_2_0, which convertToMapItem uses
				// when no mapid is sent.
				row.itemId = "RESTAURANT_" + String.valueOf(i) + "_" + String.valueOf(j);
				row.aid = item.getString("aid");
				row.mapId = item.has("mapid") ? item.getString("mapid") : null;
				// cafeFlg is true only for the exact string 1; a missing key or any other value
				// gives false.
				row.cafeFlg = item.has("cafeflg") ? item.getString("cafeflg").equals("1") : false;
				row.text = item.getString("text");
				row.aid = item.getString("aid");
				// A missing or null coordinate turns into an empty string and then
				// DEFAULT_LOCATION_VALUE; other text must parse as a double.
				String lat = !item.isNull("lat") ? item.getString("lat") : "";
				String lon = !item.isNull("long") ? item.getString("long") : "";
				row.lat = lat.length() > 0 ? Double.parseDouble(lat) : APIObject.DEFAULT_LOCATION_VALUE;
				row.lon = lon.length() > 0 ? Double.parseDouble(lon) : APIObject.DEFAULT_LOCATION_VALUE;
				row.path = item.getString("path");
				// When iconName is missing or null, the field keeps its empty default, which
				// convertToMapItem treats as blank.
				if (!item.isNull("iconName")) {
					row.iconName = item.getString("iconName").toLowerCase(Locale.ENGLISH);
				}
				// Resolved before the marker is built, since convertToMapItem copies
				// iconResourceId.
				row.iconResourceId = this.getAreaIconResource(context, 2, area.area, row.iconName,
						row.cafeFlg);

				// Only rows with both coordinates above 1 are put on the map; every row is still
				// added to its area.
				if (row.lat > 1 && row.lon > 1) {
					mapItemList.add(this.convertToMapItem(context, area.area, row));
				}
				area.rows.add(row);

				JSONArray jsonOpenArray = item.getJSONArray("open");
				ArrayList<String> timeArray = new ArrayList<String>();
				row.opens = new ArrayList<Open>();
				for (int k = 0; k < jsonOpenArray.length(); k++) {
					Open open = new Open();
					JSONObject jsonObj = jsonOpenArray.getJSONObject(k);
					// date and display are required in each entry; status may be missing or null
					// and then stays null.
					open.date = jsonObj.getString("date");
					open.display = jsonObj.getString("display");
					timeArray.add(open.display);
					this.restaurant_time.add(timeArray);
					open.status = !jsonObj.isNull("status") ? jsonObj.getString("status") : null;
					row.opens.add(open);
				}
			}
			this.areaList.add(area);
		}
	}

	/**
	 * {@link RestaurantItem}を{@link MapItem}に変換します。
	 * 
	 * @param context
	 * @param areaName
	 * @param data
	 * @return
	 */
	private MapItem convertToMapItem(Context context, String areaName, RestaurantItem data) {
		// A null or empty mapid falls back to the generated item id, so every marker gets a
		// non-empty mapId.
		MapItem marker = new MapItem();
		marker.itemId = data.itemId;
		if (data.mapId == null || data.mapId.length() == 0) {
			marker.mapId = data.itemId;
		} else {
			marker.mapId = data.mapId;
		}
		marker.iconResourceId = data.iconResourceId;
		marker.itemType = 2;
		marker.latitude = data.lat;
		marker.longitude = data.lon;
		marker.maxShowLevel = MAP_MAX_SHOWLEVEL;
		marker.minShowLevel = MAP_MIN_SHOWLEVEL;

		HashMap<String, String> mapData = new HashMap<String, String>();
		mapData.put("text", data.text);
		// Unlike the event markers, this one gets no browser entry and no noText flag.
		mapData.put("path", data.path);
		marker.data = mapData;
		marker.measureDistance();

		// IconNameがAPIから取得できていたらセット
		if (!StringUtils.isBlank(data.iconName)) {
			marker.iconName = data.iconName;
		}

		// Item type 6 replaces 2 when the icon name, lower-cased during parsing, is exactly
		// icon_photospot.png.
		if ("icon_photospot.png".equals(marker.iconName)) {
			marker.itemType = 6;
		}
		return marker;
	}

	/**
	 * One opening entry of a row; display is also collected into a per-row list for
	 * restaurant_time.
	 */
	public class Open implements Serializable {
		private static final long serialVersionUID = 3511897101263658412L;

		public String date;
		public String display;
		public String status;
	}

	public class AreaItem implements Serializable {
		private static final long serialVersionUID = 52806706051230208L;

		public String update;
		public String area;
		public String areaBackColor;
		public ArrayList<RestaurantItem> rows = new ArrayList<RestaurantItem>();
	}

	/**
	 * lat and lon have no initializer; the constructor always assigns them, using
	 * DEFAULT_LOCATION_VALUE for empty values.
	 */
	public class RestaurantItem implements Serializable {
		private static final long serialVersionUID = 6040547252248216198L;

		public String id;
		public String mapId;
		public String itemId;
		public int iconResourceId = 0;
		public double lat;
		public double lon;
		public String path;
		public String text;
		public String aid;
		public ArrayList<Open> opens;
		public boolean cafeFlg;
		public String iconName = "";
	}
}
