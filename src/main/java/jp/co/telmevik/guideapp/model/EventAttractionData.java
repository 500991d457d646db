/*
 * Parses an event payload: a JSON object with colours, a banner, a from/to period and a list of
 * headlines, each holding rows of event attractions. Rows become EventAttractionItem objects under
 * their HeadlineItem, get an icon through getAreaIconResource, and when they have usable
 * coordinates also a MapItem in the inherited mapItemList. isValidEvent then reports whether the
 * current time lies within the payload's period. All parsing happens in the constructor, which
 * throws JSONException for any missing required key.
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

public class EventAttractionData extends APIObject {

    private static final long serialVersionUID = 2647850994215607386L;

    private static final String TAG = "EventAttracitonData";

    public static final int MAP_MIN_SHOWLEVEL = 2;
    public static final int MAP_MAX_SHOWLEVEL = 2;

    /**
     * Top-level payload values; fromDate and toDate are compared as yyyyMMddHHmm strings by
     * isValidEvent.
     */
    public String bcolor;
    public String bannar;
    public String fromDate;
    public String toDate;

    public class HeadlineItem implements Serializable {
        private static final long serialVersionUID = 2582612626263986236L;
        public String bcolor;
        public String tcolor;
        public String text;
        public String url;
        public String browser;
        public ArrayList<EventAttractionItem> rows = new ArrayList<>();
    }

    public ArrayList<HeadlineItem> headlines = new ArrayList<>();

    public class EventAttractionItem implements Serializable {
        private static final long serialVersionUID = -9087315252967703081L;
        public String itemId;
        public String icon;
        public int iconResourceId = 0;
        public String text;
        public String url;
        public String browser;
        /**
         * Coordinates start at -1.0, which keeps an item off the map until real values are parsed.
         */
        public double lat = DEFAULT_LOCATION_VALUE;
        public double lon = DEFAULT_LOCATION_VALUE;
    }


    public EventAttractionData(Context context, String json) throws JSONException {
        super(context);
        setDataType(MAP_ITEMTYPE_EVENT_ATTRACTION);
        Logger.d(TAG, json);
        JSONObject rootObject = new JSONObject(json);
        bcolor = rootObject.getString("bcolor");
        bannar = rootObject.getString("bannar");
        fromDate = rootObject.getString("fromDate");
        toDate = rootObject.getString("toDate");
        JSONArray headlinesArray = rootObject.getJSONArray("headlines");
        int headLineSize = headlinesArray.length();
        for(int i = 0; i < headLineSize; i++) {
            HeadlineItem headline = new HeadlineItem();
            JSONObject headlineItemObject = headlinesArray.getJSONObject(i);
            headline.bcolor = headlineItemObject.getString("bcolor");
            headline.tcolor = headlineItemObject.getString("tcolor");
            headline.text = headlineItemObject.getString("text");
            headline.url = headlineItemObject.getString("url");
            headline.browser = headlineItemObject.has("browser") ? headlineItemObject.getString("browser") : null;
            JSONArray rowsArray = headlineItemObject.getJSONArray("rows");
            int rowsSize = rowsArray.length();
            for(int j = 0; j < rowsSize; j++) {
                EventAttractionItem attractionItem = new EventAttractionItem();
                // Built from the headline and row indexes, so it is unique within one payload: the
                // third row of the second headline is EVENT_ATTRACTION_1_2.
                attractionItem.itemId = "EVENT_ATTRACTION_" + String.valueOf(i) + "_" + String.valueOf(j);
                JSONObject item = rowsArray.getJSONObject(j);
                // Required key; lower-cased so it can match a drawable name and the photo-spot
                // file name checked in convertToMapItem.
                attractionItem.icon = item.getString("icon").toLowerCase(Locale.ENGLISH);
                attractionItem.text = item.getString("text");
                attractionItem.url = item.getString("url");
                attractionItem.browser = item.has("browser") ? item.getString("browser") : null;
                // The icon is passed as iconName, so a non-empty icon is looked up by its text
                // before the first dot, e.g. icon_x.png as icon_x, and a miss falls back to the
                // default icon.
                attractionItem.iconResourceId = getAreaIconResource(context, MAP_ITEMTYPE_EVENT_ATTRACTION, "", "", attractionItem.icon, 1);
                // Missing or null coordinates become -1.0; text that is not a number makes
                // parseDouble throw NumberFormatException.
                String latStr = !item.isNull("lat") ? item.getString("lat") : "";
                String lonStr = !item.isNull("long") ? item.getString("long") : "";
                attractionItem.lat = (latStr != null && latStr.length() > 0) ? Double.parseDouble(latStr) : DEFAULT_LOCATION_VALUE;
                attractionItem.lon = (lonStr != null && lonStr.length() > 0) ? Double.parseDouble(lonStr) : DEFAULT_LOCATION_VALUE;
                // Same rule as attractions: both coordinates must exceed 1.0 for a marker, while
                // every row is still kept under its headline.
                if(attractionItem.lat > 1.0 && attractionItem.lon > 1.0){
                    mapItemList.add(convertToMapItem(context, attractionItem));
                }
                headline.rows.add(attractionItem);
            }
            headlines.add(headline);
        }
    }

    /**
     * Every event marker uses its itemId as mapId and is flagged noText; the data map stores the
     * row url under path and adds browser, which is null when the row has none.
     */
    private MapItem convertToMapItem(Context context, EventAttractionItem data) {
        MapItem mapItem = new MapItem();
        mapItem.itemId = data.itemId;
        mapItem.mapId = data.itemId;
        mapItem.iconResourceId = data.iconResourceId;
        mapItem.itemType = EventAttractionData.MAP_ITEMTYPE_EVENT_ATTRACTION;
        mapItem.latitude = data.lat;
        mapItem.longitude = data.lon;
        mapItem.iconName = data.icon;
        mapItem.noText = true;
        mapItem.maxShowLevel = MAP_MAX_SHOWLEVEL;
        mapItem.minShowLevel = MAP_MIN_SHOWLEVEL;
        HashMap<String, String> mapData = new HashMap<String, String>();
        mapData.put("text", data.text);
        mapData.put("path", data.url);
        mapData.put("browser", data.browser);
        mapItem.data = mapData;
        mapItem.measureDistance();
        // Retypes the marker as a photo spot when the lower-cased icon is exactly
        // icon_photospot.png.
        if("icon_photospot.png".equals(mapItem.iconName)){
            mapItem.itemType = EventAttractionData.MAP_ITEMTYPE_PHOTO;
        }
        return mapItem;
    }

    /**
     * Valid only while the current time lies between fromDate and toDate inclusive; an empty date
     * gives false.
     */
    @Override
    public boolean isValidEvent() {
        return isInEventTerm(fromDate, toDate);
    }

}
