/*
 * Parses a JSON array of groups, each carrying an events array, into eventList. Every group
 * becomes one EventsItem whose EventHomeItem holds one EventRow per event. All five row fields are
 * required strings, so any missing key throws JSONException.
 */
package jp.co.telmevik.guideapp.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventHomeData extends APIObject {

    private static final String TAG = "EventHomeData";
    
    public class EventsItem implements Serializable {
		private static final long serialVersionUID = -2624647725721045680L;
		/**
		 * The constructor replaces this default with the EventHomeItem it builds for each group.
		 */
		public EventHomeItem event = new EventHomeItem();
    }

    public class EventHomeItem implements Serializable {
		private static final long serialVersionUID = 6979730653824502350L;

		public List<EventRow> eventRows = new ArrayList<>();
    }

    public class EventRow implements Serializable {
		private static final long serialVersionUID = 7602371827317374311L;

		public String banner;
    	public String fromDateTime;
    	public String toDateTime;
    	public String url;
    	public String browser;
    }
    
    public ArrayList<EventsItem> eventList = new ArrayList<>();
    

	public EventHomeData(Context context, String json) throws JSONException {
		super(context);
		setDataType(14);
		// The array text is wrapped under a root key so it can be read through getJSONArray.
		String content = "{root:" + json + "}";
		JSONArray rootArray = new JSONObject(content).getJSONArray("root");
		int legalSize = rootArray.length();
		for (int i = 0; i < legalSize; i++) {
			EventHomeItem eventHomeData = new EventHomeItem();
			JSONObject legalObject = rootArray.getJSONObject(i);

			EventsItem events = new EventsItem();
			// The events key is required; an empty array still adds the group to eventList, with
			// no rows.
			JSONArray rowsArray = legalObject.getJSONArray("events");
			int rowSize = rowsArray.length();
			for(int j = 0; j < rowSize; j++) {
				JSONObject rowObject = rowsArray.getJSONObject(j);
				EventRow eventRow = new EventRow();
				eventRow.banner = rowObject.getString("banner");
				eventRow.fromDateTime = rowObject.getString("fromDateTime");
				eventRow.toDateTime = rowObject.getString("toDateTime");
				eventRow.url = rowObject.getString("url");
				eventRow.browser = rowObject.getString("browser");
				eventHomeData.eventRows.add(eventRow);
			}
			events.event = eventHomeData;
			this.eventList.add(events);
		}
	}
}
