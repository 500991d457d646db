/*
 * Parses a JSON array of areas, each holding a "rows" array of shops, into areaList. In the same
 * pass it turns each shop into a MapItem for the inherited mapItemList. All work happens in the
 * constructor, which calls convertToMapItem once per shop row. That helper also writes the
 * resolved icon resource id back onto the ShopItem.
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

public class ShopData extends APIObject {
	
	public ArrayList<AreaItem> areaList = new ArrayList<>();
	private static final long serialVersionUID = 951804812365418590L;
	private static final String TAG = "ShopData";

    // 地図表示範囲
	public static final int MAP_MIN_SHOWLEVEL = 2;
	/**
	 * Minimum and maximum are both 2, so every shop map item gets the single level range 2 to 2.
	 */
	public static final int MAP_MAX_SHOWLEVEL = 2;

    /**
     * エリアアイテム
     */
	public class AreaItem implements Serializable {
		private static final long serialVersionUID = -1775431244384087460L;
		
		public String area;
		public String areaBackColor;
		
		/**
		 * Shops are kept in the order they appear in the area's JSON "rows" array.
		 */
		public ArrayList<ShopItem> rows = new ArrayList<>();
	}

    /**
     * ショップデータ
     */
	public class ShopItem implements Serializable {
		private static final long serialVersionUID = 5255165352374489107L;
		
		public String id;
		public String itemId;
		public String aid;
        public String mapId;
		public String text;
		/**
		 * Stays at DEFAULT_LOCATION_VALUE when the JSON coordinate is null, missing or an empty
		 * string.
		 */
		public double lat = DEFAULT_LOCATION_VALUE;
		public double lon = DEFAULT_LOCATION_VALUE;
        public int iconResourceId = 0;
        public String iconName = "";
		public String path;
	}
	
	public ShopData(Context context, String json) throws JSONException {
		super(context);

        this.setDataType(1);

		// JSON Array から変換される文字列のため、要素を付加 
		String buffer = "{root:" + json + "}";
		
		// JSONObject needs an object at the top level, so the incoming array is wrapped under a
		// "root" key; org.json accepts that unquoted key.
		JSONObject shop_data_root = new JSONObject(buffer);
		JSONArray area_list = shop_data_root.getJSONArray("root");
		
		int size = area_list.length();
		for (int i = 0; i < size; i++) { 
			AreaItem areaItem = new AreaItem();
            JSONObject areaData = area_list.getJSONObject(i);
			areaItem.area = areaData.getString("area");
			if (areaData.has("areaBcolor")) {
				areaItem.areaBackColor = areaData.getString("areaBcolor");
			}
			
			JSONArray rows = areaData.getJSONArray("rows");
			int size2 = rows.length();
			for (int j = 0; j < size2; j++) { 
                JSONObject row = rows.getJSONObject(j);

                ShopItem shopItem = new ShopItem();
                // ユニークなアイテムID付与（同じエリアのアイテムとの重複を許さないように）
                shopItem.itemId = (j < 10) ? "SHOP_" + (i * 10 + j) : "SHOP_" + i + "_" + j;
                shopItem.aid = row.getString("aid");
                // A null or absent "mapid" is stored as null, and convertToMapItem then falls back
                // to itemId.
                shopItem.mapId = !row.isNull("mapid") ? row.getString("mapid") : null;
                shopItem.text = row.getString("text");
                shopItem.aid = row.getString("aid");

                // An empty string marks "no value", which the ternaries below map to the default
                // location.
                String latstr = "";
                if (!row.isNull("lat")) {
                    latstr = row.getString("lat");
                }
                String lonstr = "";
                if (!row.isNull("long")) {
                    lonstr = row.getString("long");
                }

                // A non-numeric coordinate string makes Double.parseDouble throw
                // NumberFormatException, which is not a JSONException.
                shopItem.lat = (latstr.length() > 0 ? Double.parseDouble(latstr) : APIObject.DEFAULT_LOCATION_VALUE);
                shopItem.lon = (lonstr.length() > 0 ? Double.parseDouble(lonstr) : APIObject.DEFAULT_LOCATION_VALUE);
                shopItem.path = row.getString("path");
                if (!row.isNull("iconName")) {
                    // Lowercasing with a fixed English locale keeps the "icon_photospot.png" check
                    // independent of the device language.
                    shopItem.iconName = row.getString("iconName").toLowerCase(Locale.ENGLISH);
                }

                areaItem.rows.add(shopItem);
                // Each shop adds exactly one map item, in area-then-row order.
                this.mapItemList.add(convertToMapItem(context, areaItem.area, shopItem)) ;
                Logger.d(TAG, "item added: " + shopItem.text + " " + shopItem.lat + " " + shopItem.lon);
            }

			this.areaList.add(areaItem);
		}
	}

    /**
     * ショップアイテムからマップアイテムへの変換
     * @param areaName エリア名
     * @param data ショップアイテム
     * @return マップアイテム
     */
    private MapItem convertToMapItem(Context context, String areaName, ShopItem data) {
        MapItem mapItem = new MapItem();
        mapItem.itemId = data.itemId;
        // With no usable mapId, the item's own itemId is used as the map id and noText is set.
        if (data.mapId == null || data.mapId.length() == 0) {
            mapItem.mapId = data.itemId;
            mapItem.noText = true;
        } else {
            mapItem.mapId = data.mapId;
        }
        mapItem.iconResourceId = getAreaIconResource(context, 1, areaName, data.iconName);
        // Copied back so the ShopItem carries the same icon as its map item.
        data.iconResourceId = mapItem.iconResourceId;
        // タイプ設定
        mapItem.itemType = 1;
        mapItem.latitude = data.lat;
        mapItem.longitude = data.lon;
        mapItem.maxShowLevel = MAP_MAX_SHOWLEVEL;
        mapItem.minShowLevel = MAP_MIN_SHOWLEVEL;
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("text", data.text);
        dataMap.put("path", data.path);
        mapItem.data = dataMap;
        mapItem.measureDistance();
        mapItem.iconName = data.iconName;
        // Type 1 is overridden to 6 only for the photo spot icon; the name is already lowercased,
        // so any source casing matches.
        if ("icon_photospot.png".equals(mapItem.iconName)) {
            mapItem.itemType = 6;
        }
        return mapItem;
    }

}
