/*
 * Parses an event shop JSON document into headlines that each hold shop rows, and turns every row
 * with usable coordinates into a map marker of item type 3, or 6 for a photospot icon. The
 * constructor walks headlines, then rows, in one pass, appending markers to the inherited
 * mapItemList and rows to their headline. It follows the same shape as the event restaurant
 * parser, but it keeps no open times and tolerates headline colours and coordinates that are
 * missing or JSON null. isValidEvent checks the stored date range.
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

public class EventShopData extends APIObject {
	public final static int MAP_MIN_SHOWLEVEL = 2;
	public final static int MAP_MAX_SHOWLEVEL = 2;
	public String bcolor;
	public String bannar;
	public String fromDate;
	public String toDate;
	public ArrayList<HeadlineItem> headlines = new ArrayList<HeadlineItem>();
	private static final String TAG = EventShopData.class.getSimpleName();
	private static final long serialVersionUID = 2278085039353817849L;

	public EventShopData(Context context, String data) throws JSONException {
		super(context);
		setDataType(3);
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
			// isNull is true for both a missing key and a JSON null, so either case leaves the
			// headline colour null instead of throwing.
			headline.bcolor = !eachHeadline.isNull("bcolor") ? eachHeadline.getString("bcolor") : null;
			headline.tcolor = !eachHeadline.isNull("tcolor") ? eachHeadline.getString("tcolor") : null;
			headline.text = eachHeadline.getString("text");
			headline.url = eachHeadline.getString("url");
			headline.browser = eachHeadline.has("browser") ? eachHeadline.getString("browser") : null;

			JSONArray shopArray = eachHeadline.getJSONArray("rows");
			int rowSize = shopArray.length();
			for (int j = 0; j < rowSize; j++) {
				EventShopItem shopData = new EventShopItem();
				JSONObject rest = shopArray.getJSONObject(j);

				// Example: headline 0, row 4 gives EVENT_SHOP_0_4; the same id also becomes the
				// marker's mapId.
				shopData.itemId = "EVENT_SHOP_" + String.valueOf(i) + "_" + String.valueOf(j);
				// Lower-cased with a fixed locale so the later icon_photospot.png comparison does
				// not depend on the device language.
				shopData.icon = rest.getString("icon").toLowerCase(Locale.ENGLISH);
				shopData.text = rest.getString("text");
				shopData.url = rest.getString("url");
				shopData.browser = rest.has("browser") ? rest.getString("browser") : null;
				// Resolved here, before convertToMapItem, which copies iconResourceId onto the
				// marker.
				shopData.iconResourceId = this.getAreaIconResource(context, 3, "", "",
						shopData.icon, 1);

				// A missing or null coordinate becomes an empty string and then
				// DEFAULT_LOCATION_VALUE. Non-empty text goes through Double.parseDouble, so a
				// non-numeric value throws NumberFormatException rather than JSONException.
				String lat = (!rest.isNull("lat")) ? rest.getString("lat") : "";
				String lon = (!rest.isNull("long")) ? rest.getString("long") : "";
				shopData.lat = lat.length() > 0 ? Double.parseDouble(lat) : APIObject.DEFAULT_LOCATION_VALUE;
				shopData.lon = lon.length() > 0 ? Double.parseDouble(lon) : APIObject.DEFAULT_LOCATION_VALUE;
				// Both coordinates must exceed 1 for a marker; rows without one are still listed
				// under their headline.
				if (shopData.lat > 1 && shopData.lon > 1) {
					mapItemList.add(this.convertToMapItem(context, shopData));
				}
				headline.shopList.add(shopData);
			}

			this.headlines.add(headline);
		}
	}

	/**
	 * Builds a marker of item type 3 that carries text, url and browser in its data map under the
	 * keys text, path and browser. The type becomes 6 when the lower-cased icon is exactly
	 * icon_photospot.png.
	 */
	private MapItem convertToMapItem(Context context, EventShopItem data) {
		MapItem marker = new MapItem();
		marker.itemId = data.itemId;
		marker.mapId = data.itemId;
		marker.iconResourceId = data.iconResourceId;
		marker.itemType = 3;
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

	/**
	 * One shop row; unlike event restaurant rows, it keeps no open times.
	 */
	public class EventShopItem implements Serializable {
		private static final long serialVersionUID = -9052622484553487427L;
		public String itemId;
		public int iconResourceId = 0;
		public String icon;
		public String text;
		public String url;
		public String browser;
		public double lat = APIObject.DEFAULT_LOCATION_VALUE;
		public double lon = APIObject.DEFAULT_LOCATION_VALUE;
	}

	public class HeadlineItem implements Serializable {
		private static final long serialVersionUID = -2623709543530926038L;
		public String bcolor;
		public String tcolor;
		public String text;
		public String url;
		public String browser;
		public ArrayList<EventShopItem> shopList = new ArrayList<EventShopItem>();
	}

	@Override
	public boolean isValidEvent() {
		// Validity depends only on the fromDate and toDate strings read from the JSON.
		return this.isInEventTerm(this.fromDate, this.toDate);
	}
}
