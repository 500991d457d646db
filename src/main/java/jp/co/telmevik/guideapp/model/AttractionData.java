/*
 * Parses the attraction payload, a JSON array of areas each holding rows of attractions, into
 * AreaItem and AttractionItem objects kept in areaList. Each row gets an icon from
 * APIObject.getAreaIconResource, and rows with usable coordinates also become MapItem markers in
 * the inherited mapItemList. All parsing happens in the constructor, which throws JSONException
 * when a required key is missing.
 */
package jp.co.telmevik.guideapp.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.co.telmevik.guideapp.common.Logger;
import jp.co.telmevik.guideapp.widget.tilemapview.MapItem;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttractionData extends APIObject {

    private static final long serialVersionUID = -7988597945313255949L;

    private static final String TAG = "AttracitondData";
    public static final int MAP_MIN_SHOWLEVEL = 2;
    public static final int MAP_MAX_SHOWLEVEL = 2;

    /**
     * One entry per area in payload order; each area's rows also keep payload order.
     */
    public ArrayList<AreaItem> areaList = new ArrayList<>();

    public class AreaItem implements Serializable  {
        private static final long serialVersionUID = -7554235612968425155L;
        public String area;
        public String areaBackColor;
        public ArrayList<AttractionItem> rows = new ArrayList<>();
    }
    public class AttractionItem implements Serializable {
        private static final long serialVersionUID = 483929037095087990L;
        public String id;
        public String itemId;
        public String mapId;
        public String text;
        public String aid;
        public String type;
        public String iconType;
        public double lat;
        public double lon;
        public String path;
        public String height;
        public String age;
        public int iconResourceId = 0;
        public String iconName = "";
    }

    public AttractionData(Context context, String json) throws JSONException {
        super(context);
        this.setDataType(AttractionData.MAP_ITEMTYPE_ATTRACTION);
        // The payload is a bare JSON array, so it is wrapped as the value of a root key to parse
        // it with JSONObject; org.json accepts the unquoted key.
        String jsonTheme = "{root:" + json + "}";
        JSONObject content = new JSONObject(jsonTheme);
        JSONArray rootArray = content.getJSONArray("root");
        int areaSize = rootArray.length();
        // Counts across all areas so itemIds are unique for the whole payload: with three rows in
        // the first area, the second area's first row becomes ATTRACTION_3.
        int itemIndex = 0;
        for(int i = 0; i < areaSize; i++){
            AreaItem areaItem = new AreaItem();
            JSONObject areaObject = rootArray.getJSONObject(i);
            areaItem.area = areaObject.getString("area");
            areaItem.areaBackColor = areaObject.has("areaBcolor") ? areaObject.getString("areaBcolor") : "";
            JSONArray rowsArray = areaObject.getJSONArray("rows");
            int rowSize = rowsArray.length();
            for(int j = 0; j < rowSize; j++){
                JSONObject rowObject = rowsArray.getJSONObject(j);
                AttractionItem rowData = new AttractionItem();
                rowData.itemId = "ATTRACTION_" + String.valueOf(itemIndex++);
                rowData.aid = rowObject.getString("aid");
                rowData.mapId = rowObject.has("mapid") ? rowObject.getString("mapid") : null;
                rowData.text = rowObject.getString("text");
                rowData.aid = rowObject.getString("aid");
                rowData.type = rowObject.getString("type");
                rowData.iconType = rowObject.getString("icontype");
                // isNull is true for a missing key or JSON null, and an empty value also becomes
                // -1.0; non-numeric text makes Double.valueOf throw NumberFormatException, which
                // is not a JSONException.
                String latStr = !rowObject.isNull("lat") ? rowObject.getString("lat") : "";
                String lonStr = !rowObject.isNull("long") ? rowObject.getString("long") : "";
                rowData.lat = (latStr.length() > 0) ? Double.valueOf(latStr) : DEFAULT_LOCATION_VALUE;
                rowData.lon = (lonStr.length() > 0) ? Double.valueOf(lonStr) : DEFAULT_LOCATION_VALUE;
                rowData.path = rowObject.getString("path");
                rowData.height = rowObject.getString("height");
                rowData.age = rowObject.getString("age");
                // Lower-cased to match Android drawable names, which must be lower case; a
                // non-empty iconName then overrides the area and iconType choice.
                if (!rowObject.isNull("iconName")) {
                    rowData.iconName = rowObject.getString("iconName").toLowerCase(Locale.ENGLISH);
                }
                // Uses the five-argument overload, which takes iconName before iconType.
                rowData.iconResourceId = getAreaIconResource(context, getDataType(), areaItem.area, rowData.iconName, rowData.iconType);
                areaItem.rows.add(rowData);
                // Rows whose coordinates are not both above 1.0, including the -1.0 default, stay
                // in the area list but get no map marker.
                if(rowData.lat > 1.0 && rowData.lon > 1.0){
                    mapItemList.add(convertToMapItem(context, rowData.itemId, rowData));
                }

                Logger.d(TAG, "item added: " + rowData.text + " " + rowData.lat + " " + rowData.lon);
            }
            this.areaList.add(areaItem);
        }
    }

    /**
     * Copies id, icon, type and position into a marker and puts text and path into its data map.
     */
    private MapItem convertToMapItem(Context context, String itemId, AttractionItem data) {
        MapItem mapItem = new MapItem();
        mapItem.itemId = data.itemId;
        // Without a mapid the marker reuses the generated itemId as its mapId and is flagged
        // noText.
        if (data.mapId == null || data.mapId.length() == 0) {
            mapItem.mapId = data.itemId;
            mapItem.noText = true;
        } else {
            mapItem.mapId = data.mapId;
        }
        mapItem.iconResourceId = data.iconResourceId;
        mapItem.itemType = AttractionData.MAP_ITEMTYPE_ATTRACTION;
        mapItem.latitude = data.lat;
        mapItem.longitude = data.lon;
        mapItem.maxShowLevel = MAP_MAX_SHOWLEVEL;
        mapItem.minShowLevel = MAP_MIN_SHOWLEVEL;
        HashMap<String, String> mapData = new HashMap<String, String>();
        mapData.put("text", data.text);
        mapData.put("path", data.path);
        mapItem.data = mapData;
        mapItem.measureDistance();
        if(!StringUtils.isBlank(data.iconName)) {
            mapItem.iconName = data.iconName;
        }
        // Matches only when the payload's iconName, after lower-casing, is exactly this file name
        // with its extension; such markers are retyped as photo spots.
        if("icon_photospot.png".equals(mapItem.iconName)){
            mapItem.itemType = AttractionData.MAP_ITEMTYPE_PHOTO;
        }
        return mapItem;
    }

}
