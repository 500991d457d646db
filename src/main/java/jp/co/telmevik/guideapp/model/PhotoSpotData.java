/*
 * Builds the photo spot list from a JSON array in the constructor: each element becomes a
 * PhotoSpotItem in spotList. Spots with usable coordinates are also converted into MapItem markers
 * and added to the inherited mapItemList. Conversion fills a marker with the spot's id, an icon
 * drawable looked up by name, fixed show levels and a text/path map, then has the marker measure
 * its distance. Data type 6 tags both this object and its markers.
 */
package jp.co.telmevik.guideapp.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.co.telmevik.guideapp.common.Logger;
import jp.co.telmevik.guideapp.widget.tilemapview.MapItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link PhotoSpotData}はフォトスポットの情報です。
 * 
 */
public class PhotoSpotData extends APIObject {
	public final static int MAP_MIN_SHOWLEVEL = 2;
	public final static int MAP_MAX_SHOWLEVEL = 2;
	public ArrayList<PhotoSpotItem> spotList = new ArrayList<PhotoSpotItem>();
	private static final String TAG = PhotoSpotData.class.getSimpleName();
	private static final long serialVersionUID = -4981563057793891076L;

	public PhotoSpotData(Context context, String data) throws JSONException {
		super(context);
		this.setDataType(6);

		String article = "{root:" + data + "}";
		JSONObject root = new JSONObject(article);
		JSONArray rows = root.getJSONArray("root");
		int rowSize = rows.length();
		for (int i = 0; i < rowSize; i++) {
			PhotoSpotItem spotItem = new PhotoSpotItem();
			// Ids come from the array position, so the third element gets PHOTO_2; the marker's
			// itemId and mapId reuse this value.
			spotItem.itemId = "PHOTO_" + String.valueOf(i);
			JSONObject spot = rows.getJSONObject(i);
			spotItem.icon = spot.getString("icon");
			// Missing, null or empty coordinates fall back to DEFAULT_LOCATION_VALUE instead of
			// being parsed; a non-numeric string throws NumberFormatException.
			String lat = !spot.isNull("lat") ? spot.getString("lat") : "";
			String lon = !spot.isNull("long") ? spot.getString("long") : "";
			spotItem.lat = lat.length() > 0 ? Double.parseDouble(lat) : APIObject.DEFAULT_LOCATION_VALUE;
			spotItem.lon = lon.length() > 0 ? Double.parseDouble(lon) : APIObject.DEFAULT_LOCATION_VALUE;
			spotItem.text = spot.getString("text");
			spotItem.path = !spot.isNull("path") ? spot.getString("path") : null;
			spotItem.memo = spot.getString("memo");

			// Only spots whose latitude and longitude both exceed 1 get a map marker; every spot
			// is still kept in spotList.
			if (spotItem.lat > 1 && spotItem.lon > 1) {
				mapItemList.add(this.convertToMapItem(context, spotItem));
			}
			spotList.add(spotItem);
		}
	}

	/**
	 * {@link PhotoSpotItem}を{@link MapItem}に変換します。
	 * 
	 * @param context
	 * @param data
	 * @return
	 */
	private MapItem convertToMapItem(Context context, PhotoSpotItem data) {
		MapItem marker = new MapItem();
		marker.itemId = data.itemId;
		marker.mapId = data.itemId;
		marker.iconResourceId = data.iconResourceId;
		marker.iconResourceId = this.getIconResource(context, data.icon);
		marker.noText = true;
		marker.itemType = 6;
		marker.latitude = data.lat;
		marker.longitude = data.lon;
		marker.maxShowLevel = MAP_MAX_SHOWLEVEL;
		marker.minShowLevel = MAP_MIN_SHOWLEVEL;
		HashMap<String, String> mapData = new HashMap<String, String>();
		mapData.put("text", data.text);
		mapData.put("path", data.path);
		marker.data = mapData;
		marker.measureDistance();
		return marker;
	}

	/**
	 * ピクトグラムに対応したDrawableからリソースIDを取得します。
	 * APIから取得したピクトグラムイメージ名は変換し、リソースIDを取得します。
	 * 
	 * @param context
	 * @param icon
	 * @return リソースID
	 */
	private int getIconResource(Context context, String icon) {
		String iconName = "";
		// The first seven characters are dropped and the rest is lowercased with .png removed, so
		// an icon of abcdefgCamera.png yields icon_camera. Icons of eight characters or fewer
		// leave the name empty.
		if (icon.length() > 8) {
			iconName = "icon_" + icon.substring(7).toLowerCase(Locale.ENGLISH).replace(".png", "");
		}
		Logger.d(TAG, "icon resource finding " + iconName);
		// getIdentifier returns 0 when no drawable of that name exists in packageName.
		int resId = context.getResources().getIdentifier(iconName, "drawable", packageName);
		return resId;
	}

	public class PhotoSpotItem implements Serializable {
		private static final long serialVersionUID = 4935628392617852660L;
		public String itemId;
		public int iconResourceId = 0;
		public double lat = APIObject.DEFAULT_LOCATION_VALUE;
		public double lon = APIObject.DEFAULT_LOCATION_VALUE;
		public String icon;
		public String text;
		public String path;
		public String memo;
	}
}
