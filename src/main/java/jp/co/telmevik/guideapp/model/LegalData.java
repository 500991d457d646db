/*
 * Parses a JSON array of menu entries into menuList, each MenuItem holding its menu title and a
 * LegalItem whose rows carry a from/to date-time pair, text and an optional keys array. All
 * parsing happens in the constructor, which tags the object with data type 13 and throws
 * JSONException when any required field is missing. The three nested classes are plain
 * serializable holders that only this constructor fills.
 */
package jp.co.telmevik.guideapp.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LegalData extends APIObject {
	public ArrayList<MenuItem> menuList = new ArrayList<MenuItem>();
	private static final String TAG = LegalData.class.getSimpleName();

	public LegalData(Context context, String data) throws JSONException {
		super(context);
		setDataType(13);

		// Wrapping the payload under a root key lets the top-level array be read through
		// JSONObject; a payload that is not an array fails at getJSONArray.
		String article = "{root:" + data + "}";
		JSONObject root = new JSONObject(article);
		JSONArray menu = root.getJSONArray("root");
		int legalSize = menu.length();
		for (int i = 0; i < legalSize; i++) {
			LegalItem legal = new LegalItem();

			JSONObject menuArrayItem = menu.getJSONObject(i);
			MenuItem menuItem = new MenuItem();
			menuItem.menu = menuArrayItem.getString("menu");
			JSONArray rows = menuArrayItem.getJSONArray("legals");
			int rowSize = rows.length();
			for (int j = 0; j < rowSize; j++) {
				JSONObject item = rows.getJSONObject(j);
				LegalRow row = new LegalRow();
				row.fromDateTime = item.getString("fromDateTime");
				row.toDateTime = item.getString("toDateTime");
				row.text = item.getString("text");
				// keys is optional: when it is absent or JSON null, the row keeps a null keys
				// field.
				if (!item.isNull("keys")) {
					row.keys = item.getJSONArray("keys");
				}
				legal.legalRows.add(row);
			}
			menuItem.legal = legal;
			menuList.add(menuItem);
		}
	}

	public class LegalItem implements Serializable {
		private static final long serialVersionUID = 6979730653824502350L;

		public List<LegalRow> legalRows = new ArrayList<LegalRow>();

		public LegalItem() {
		}
	}

	public class LegalRow implements Serializable {
		private static final long serialVersionUID = 5820301725968365809L;

		public String fromDateTime;
		public String toDateTime;
		public JSONArray keys;
		public String text;

		public LegalRow() {
		}
	}

	@SuppressWarnings("hiding")
	public class MenuItem implements Serializable {
		private static final long serialVersionUID = -2624647725721045680L;

		public String menu;
		public LegalItem legal = new LegalItem();

		public MenuItem() {
		}
	}

}
