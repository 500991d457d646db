/*
 * Parses a JSON array of service entries into ServiceItem objects kept in serviceList in array
 * order. The constructor wraps the text so it can be read as an object and reads each entry's
 * fields. Entries whose latitude and longitude both exceed 1 are also turned into a MapItem by
 * convertToMapItem and added to the inherited mapItemList. getIconResource maps the entry's icon
 * file name to a drawable resource ID for that marker.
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

public class ServiceData extends APIObject {
	
	public ArrayList<ServiceItem> serviceList = new ArrayList<ServiceItem>();
	private static final long serialVersionUID = -1604827542470635740L;
	private static final String TAG = "ServiceData";

    // 地図表示範囲
	public static final int MAP_MIN_SHOWLEVEL = 2;
	public static final int MAP_MAX_SHOWLEVEL = 2;

    /**
     * サービスデータ
     */
	public class ServiceItem implements Serializable {
		private static final long serialVersionUID = 9025960279030271331L;
        public int iconResourceId = 0;

        public String itemId;

		public String icon;
		public double lat = DEFAULT_LOCATION_VALUE;
		public double lon = DEFAULT_LOCATION_VALUE;
		public String text;
		public String memo; 
		public String path;
	}
	
	public ServiceData(Context context, String json) throws JSONException {
		super(context);

        this.setDataType(7);

		// JSON Array から変換される文字列のため、要素を付加 
		String buffer = "{root:" + json + "}";
		
		JSONObject service_data_root = new JSONObject(buffer);
		JSONArray service_list = service_data_root.getJSONArray("root");
		
		int size = service_list.length();
		for (int i = 0; i < size; i++) { 
			ServiceItem serviceItem = new ServiceItem();

            // IDs come from the array index, so reordering the feed changes which ID an entry
            // gets; the same string is reused as the marker's mapId.
            serviceItem.itemId = "SERVICE_" + i;

            JSONObject row = service_list.getJSONObject(i);
			// icon, text and memo are required: a missing key makes getString throw JSONException,
			// which aborts the whole parse.
			serviceItem.icon = row.getString("icon");

			// 緯度 
			String latstr = "";
			if (!row.isNull("lat")) { 
				latstr = row.getString("lat");
			}
			// 経度 
			String lonstr = "";
			if (!row.isNull("long")) { 
				lonstr = row.getString("long");
			}

			serviceItem.lat = (latstr.length() > 0 ? Double.parseDouble(latstr) : APIObject.DEFAULT_LOCATION_VALUE);
			serviceItem.lon = (lonstr.length() > 0 ? Double.parseDouble(lonstr) : APIObject.DEFAULT_LOCATION_VALUE);
			serviceItem.text = row.getString("text");
			serviceItem.memo = row.getString("memo");
			serviceItem.path = (!row.isNull("path") ? row.getString("path") : null);

            // Only entries with both coordinates above 1 become map markers; every entry still
            // goes into serviceList.
            if (serviceItem.lat > 1 && serviceItem.lon > 1) {
                this.mapItemList.add(convertToMapItem(context, serviceItem));
            }
			this.serviceList.add(serviceItem);
		}
	}

    /**
     * サービスアイテムからマップアイテムへの変換
     * @param data サービスデータ
     * @return マップアイテム
     */
    private MapItem convertToMapItem(Context context, ServiceItem data) {
        MapItem mapItem = new MapItem();
        mapItem.itemId = data.itemId;
        mapItem.mapId = data.itemId;
        mapItem.iconResourceId = getIconResource(context, data.icon);
        mapItem.noText = true;
        // タイプ設定
        mapItem.itemType = 7;
        mapItem.latitude = data.lat;
        mapItem.longitude = data.lon;
        mapItem.maxShowLevel = MAP_MAX_SHOWLEVEL;
        mapItem.minShowLevel = MAP_MIN_SHOWLEVEL;
        // text, memo and path reach the marker through its data map, and path may be null here.
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("text", data.text);
        dataMap.put("memo", data.memo);
        dataMap.put("path", data.path);
        mapItem.data = dataMap;
        mapItem.measureDistance();
        return mapItem;
    }

    /**
     * アイコンリソースファイルの取得
     * @param context コンテキスト
     * @param icon アイコン名
     * @return リソースID
     */
    private int getIconResource(Context context, String icon) {

        String targetIcon = "";

        // 先頭7文字を除いた名前に"icon_"を付けてリソース名とする
        if (icon.length() > 8) {
            targetIcon = "icon_" + icon.substring(7).toLowerCase(Locale.ENGLISH).replace(".png", "");
        }
        Logger.d(TAG, "icon resource finding " + targetIcon);
        return context.getResources().getIdentifier(targetIcon, "drawable", packageName);
    }

}
