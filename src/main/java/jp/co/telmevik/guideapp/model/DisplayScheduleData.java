/*
 * Parses a schedule JSON document into status, update and a list of ScheduleItem groups, each
 * holding Row entries. The constructor walks list and then each item's rows, filling absent or
 * null fields with null, -1, an empty string or DEFAULT_LOCATION_VALUE. Each row's icon name is
 * rewritten before getAreaIconResource turns it into a resource id. isValidTime accepts any cache
 * time.
 */
package jp.co.telmevik.guideapp.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisplayScheduleData extends APIObject {
	private static final long serialVersionUID = 3355211491643635935L;

    public int status;
    public String update;
    public ArrayList<ScheduleItem> displaySchedules = new ArrayList<>();

	public class Row implements Serializable {
        private static final long serialVersionUID = 3839617053825883517L;
        public String aid;
        public String text;
        public String icontype;
        public String mapid;
        public String icon;
        public int iconResourceId;
        public String type;
        public String path;
        /**
         * The -1 and DEFAULT_LOCATION_VALUE defaults mark values the row JSON did not supply.
         */
        public int eventflg = -1;
        public double lat = DEFAULT_LOCATION_VALUE;
        public double lon = DEFAULT_LOCATION_VALUE;
        public String schedule;
        public String area;
        public String time;
        /**
         * The constructor does not set this, so it stays 0 after parsing.
         */
        public long distance; 
    }

	public class ScheduleItem implements Serializable {
		private static final long serialVersionUID = 1578465167318476461L;
		public String time;
		public ArrayList<Row> rows = new ArrayList<>();
	}

	public DisplayScheduleData(Context context, String content) throws JSONException {
		super(context);
        JSONObject scheduleObject = new JSONObject(content);

        this.status = !scheduleObject.isNull("status") ? scheduleObject.getInt("status") : -1;
        this.update = !scheduleObject.isNull("update") ? scheduleObject.getString("update") : null;

        // Without a list key, displaySchedules stays empty and parsing still succeeds.
        if (!scheduleObject.isNull("list")) {
            JSONArray list = scheduleObject.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                ScheduleItem scheduleItem = new ScheduleItem();
                scheduleItem.time = !item.isNull("time") ? item.getString("time") : null;
                // Unlike time, rows is required: a missing or null rows array throws JSONException
                // and aborts the whole parse.
                JSONArray rows = item.getJSONArray("rows");
                for (int rowCnt = 0; rowCnt < rows.length(); rowCnt++) {
                    Row row = new Row();
                    JSONObject rowObject = rows.getJSONObject(rowCnt);

                    row.eventflg = !rowObject.isNull("eventflg") ? rowObject.getInt("eventflg") : -1;
                    row.icon = !rowObject.isNull("icon") ? rowObject.getString("icon") : null;
                    // Drops the first five characters, lowercases the rest and strips .png, so
                    // photoPark.png becomes icon_park.
                    if (row.icon != null && row.icon.contains("photo")) {
                        row.icon = "icon_" + row.icon.substring(5).toLowerCase(Locale.ENGLISH).replace(".png", "");
                    }
                    row.area = !rowObject.isNull("area") ? rowObject.getString("area") : null;
                    row.aid = !rowObject.isNull("aid") ? rowObject.getString("aid") : null;
                    row.text = !rowObject.isNull("text") ? rowObject.getString("text") : null;
                    row.icontype = !rowObject.isNull("icontype") ? rowObject.getString("icontype") : null;
                    // area, icontype, icon and eventflg must already be set and the icon name
                    // rewritten, since all four feed the resource lookup.
                    row.iconResourceId = getAreaIconResource(context, DisplayScheduleData.MAP_ITEMTYPE_SCHEDULE,
                    		row.area, row.icontype, row.icon, row.eventflg);
                    row.mapid = !rowObject.isNull("mapid") ? rowObject.getString("mapid") : null;
                    row.type = !rowObject.isNull("type") ? rowObject.getString("type") : null;
                    // Coordinates are read as strings; an absent value leaves the empty string and
                    // so DEFAULT_LOCATION_VALUE, while non-numeric text makes Double.parseDouble
                    // throw NumberFormatException.
                    String latStr = !rowObject.isNull("lat") ? rowObject.getString("lat") : "";
                    String lonStr = !rowObject.isNull("long") ? rowObject.getString("long") : "";
                    row.lat = latStr.length() > 0 ? Double.parseDouble(latStr) : DEFAULT_LOCATION_VALUE;
                    row.lon = lonStr.length() > 0 ? Double.parseDouble(lonStr) : DEFAULT_LOCATION_VALUE;
                    // Unlike the other text fields, schedule falls back to an empty string rather
                    // than null.
                    row.schedule = !rowObject.isNull("schedule") ? rowObject.getString("schedule") : "";

                    scheduleItem.rows.add(row);
                }

                displaySchedules.add(scheduleItem);
            }
        }

	}

    /**
     * Returns true for every cacheTime, so any cached copy of this data counts as valid.
     */
    @Override
    public boolean isValidTime(long cacheTime) {
        return true;
    }
}
