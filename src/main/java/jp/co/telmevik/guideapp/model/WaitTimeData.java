/*
 * Parses a wait-time response into a status, an update string and a list of WaitTimeItem groups,
 * each holding Row entries for areas. The constructor walks the list, then each group's rows. It
 * turns the raw wait text into a display label through convertWaitTime and resolves each row's
 * icon through the inherited getAreaIconResource. isValidTime is overridden so cached data of this
 * type never counts as expired.
 */
package jp.co.telmevik.guideapp.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitTimeData extends APIObject {

    public int status;

    public String update;
    public ArrayList<WaitTimeItem> waitTimes = new ArrayList<WaitTimeItem>();
	private static final long serialVersionUID = -5178173201620761874L;
    /**
     * Scratch buffer shared by every convertWaitTime call; it is emptied after each use so that
     * labels do not run together.
     */
    private StringBuilder builder = new StringBuilder();

    /**
     * Group of rows sharing one wait value; waittime holds the label derived from wait.
     */
    public class WaitTimeItem implements Serializable {

        private static final long serialVersionUID = -7060373907700010605L;

        public String wait;
        public String waittime;

        public ArrayList<Row> rows = new ArrayList<Row>();

    }
    
    public class Row implements Serializable {

	private static final long serialVersionUID = -5147301932687838990L;
	public int eventflg;
	public String icon;
        public int iconResourceId;
	public String area;
	public String aid;
	public String text;
	public String type;
	public String icontype;
	public String mapid;

	public double lat = APIObject.DEFAULT_LOCATION_VALUE; 
	public double lon = APIObject.DEFAULT_LOCATION_VALUE;

	public String height;
	public String age;
	
    }
  
    public WaitTimeData(Context context, String json) throws JSONException {
        super(context);

        JSONObject wait_time_data = new JSONObject(json);

        // A missing or null status becomes -1 and a missing update becomes null, so callers must
        // check for these values rather than expect an exception.
        status = (!wait_time_data.isNull("status") ? wait_time_data.getInt("status") : -1);
        update = (!wait_time_data.isNull("update") ? wait_time_data.getString("update") : null);

        // Without a list key the object is still built, with waitTimes left empty.
        if (!wait_time_data.isNull("list")) {

            JSONArray wait_time_list = wait_time_data.getJSONArray("list");

            for (int i = 0; i < wait_time_list.length(); i++) {
                WaitTimeItem waitItem = new WaitTimeItem();
                JSONObject waitTime = wait_time_list.getJSONObject(i);

                waitItem.wait = (!waitTime.isNull("wait")?waitTime.getString("wait"): null);

                // 待ち時間情報
                waitItem.waittime = convertWaitTime(waitItem.wait);

                // アレイの中のデータ模索
                JSONArray rows = waitTime.getJSONArray("rows");
                for (int j = 0; j < rows.length(); j++) {
                    Row rowObject = new Row();
                    JSONObject row = rows.getJSONObject(j);

                    // イベント発生フラグ設定
                    rowObject.eventflg = (
                            !row.isNull("eventflg") ? row.getInt("eventflg") : 0);

                    rowObject.icon = (
                            !row.isNull("icon") ? row.getString("icon") : null);
                    rowObject.area = (
                            !row.isNull("area") ? row.getString("area") : null);
                    rowObject.aid = (
                            !row.isNull("aid") ? row.getString("aid") : null);
                    rowObject.text = (
                            !row.isNull("text") ? row.getString("text") : null);
                    rowObject.icontype = (
                            !row.isNull("icontype") ? row.getString("icontype") : null);

                    // The icon ID depends only on area, icontype, icon and eventflg, so those must
                    // be read before this call; mapid and type are not used.
                    rowObject.iconResourceId = getAreaIconResource(context, 9,
                        rowObject.area, rowObject.icontype, rowObject.icon, rowObject.eventflg);

                    rowObject.mapid = (
                            !row.isNull("mapid") ? row.getString("mapid") : null);
                    rowObject.type = (
                            !row.isNull("type") ? row.getString("type") : null);

                    String latstr = "";
                    if (!row.isNull("lat")) {
                        latstr = row.getString("lat");
                    }
                    String lonstr = "";
                    if (!row.isNull("long")) {
                        lonstr = row.getString("long");
                    }

                    rowObject.lat = (latstr.length() > 0 ? Double.parseDouble(latstr) : APIObject.DEFAULT_LOCATION_VALUE);
                    rowObject.lon = (lonstr.length() > 0 ? Double.parseDouble(lonstr) : APIObject.DEFAULT_LOCATION_VALUE);

                    // A missing height or age becomes an empty string, unlike the other text
                    // fields, which become null.
                    rowObject.height = (!row.isNull("height") ? row.getString("height") : "");
                    rowObject.age = (!row.isNull("age") ? row.getString("age") : "");

                    waitItem.rows.add(rowObject);
                }

                waitTimes.add(waitItem);
            }
        }
    }

    private String convertWaitTime(String wait) {
        // 変換処理
        if (wait != null) {
            // Every non-digit character is removed, so "約45分" gives "45" and the label "45分待ち". A
            // value of 360 or more, such as "400", gives "400分以上待ち".
            String minute = wait.replaceAll("[^0-9]", "");
            if (minute != null && !minute.isEmpty()) {
                builder.append(minute);
                if (Integer.parseInt(minute) < 360) {
                    builder.append("分待ち");
                } else {
                    builder.append("分以上待ち");
                }
                wait = builder.toString();
                builder.setLength(0);
            }

        }
        // A null wait, or one with no digits, is returned unchanged.
        return wait;
    }

    /**
     * 常に時間内の扱いとする
     * @param cacheTerm キャッシュの有効期間
     * @return true
     */
    @Override
    public boolean isValidTime(long cacheTerm) {
        return true;
    }

}
