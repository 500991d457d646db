/*
 * Stores each sensing event (enter, exit, two timer kinds, terminate) in the default Realm with
 * its time, position, accuracy, floor plan, interval, send status and an optional link to its
 * enter event. Static helpers query that Realm for unsent events oldest first, the newest event or
 * the total count, save an event by copying it in a write transaction, and delete events older
 * than a given number of days. For upload, toJsonObject builds one payload object per event, and
 * the list and string helpers wrap those objects in a JsonArray or render them with Gson.
 */
package jp.co.telmevik.guideapp.sensing;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class Event extends RealmObject {
    /**
     * Values kept in status. A new Event keeps the int default 0, which equals EventStatusWait, so
     * getUnsentEvents only returns it once setStatus(EventStatusUnsent) has been called.
     */
    public static final int EventStatusUnsent = -1;
    public static final int EventStatusWait = 0;
    public static final int EventStatusSuccess = 1;

    /**
     * Values kept in type; getEventName maps each to its payload name and returns null for any
     * other value.
     */
    public static final int EventTypeEnter = 0;
    public static final int EventTypeExit = 1;
    public static final int EventTypeTimer = 2;
    public static final int EventTypeTimer2 = 3;
    public static final int EventTypeTerminate = 4;

    @PrimaryKey
    private String id = UUID.randomUUID().toString();
    @Index
    private Date date;
    @Index
    private int type;
    private double latitude;
    private double longitude;
    private double accuracy;
    private String floorPlanId;
    private double interval;
    private String optional;
    @Index
    private int status;

    /**
     * Links this event to the enter event it belongs to; when set, toJsonObject sends that enter
     * event's date as "grp".
     */
    private Event enterEvent;

    public Event() {
        super();
    }

    /**
     * The result is live on the default Realm and sorted by date ascending, so the oldest unsent
     * event comes first.
     */
    public static RealmResults<Event> getUnsentEvents() {
        Realm db = Realm.getDefaultInstance();
        return db.where(Event.class).equalTo("status", EventStatusUnsent).findAll().sort("date");
    }

    public static Event getLastEvent() {
        Realm db = Realm.getDefaultInstance();
        // Sorting descending puts the latest date at index 0; with no stored events the method
        // returns null.
        RealmResults<Event> results = db.where(Event.class).findAll().sort("date", Sort.DESCENDING);
        return results.size() > 0 ? results.first() : null;
    }

    public static int getEventCount() {
        Realm db = Realm.getDefaultInstance();
        RealmResults<Event> results = db.where(Event.class).findAll();
        return results.size();
    }

    // データを保存する
    public static Event save(Event event) {
        Realm db = Realm.getDefaultInstance();
        db.beginTransaction();
        // copyToRealm returns the managed copy while the argument stays unmanaged, so callers must
        // keep using the returned object if later changes are to persist.
        event = db.copyToRealm(event);
        db.commitTransaction();
        return event;
    }

    /**
     * The cutoff is now minus the given calendar days, and events dated at or before it are
     * removed; days 7 removes everything up to this moment a week ago, and days 0 removes
     * everything up to now.
     */
    public static void deleteOld(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -days);
        Date date = cal.getTime();

        Realm db = Realm.getDefaultInstance();
        RealmResults<Event> results = db.where(Event.class).lessThanOrEqualTo("date", date).findAll();

        // Deleting from Realm must happen inside a write transaction, so the query runs first and
        // the removal is wrapped here.
        db.beginTransaction();
        results.deleteAllFromRealm();
        db.commitTransaction();
    }

    public static String toJsonStringFromList(List<Event> events, String userCode, String cuid) {
        JsonArray json = toJsonArrayFromEvents(events, userCode, cuid);
        Gson gson = new Gson();
        return gson.toJson(json);
    }

    public String toJsonString(String userCode, String cuid) {
        JsonObject json = toJsonObject(userCode, cuid);
        Gson gson = new Gson();
        return gson.toJson(json);
    }

    /**
     * Array order follows the list order, and an empty list gives an empty array.
     */
    public static JsonArray toJsonArrayFromEvents(List<Event> events, String userCode, String cuid) {
        JsonArray jsonArray = new JsonArray();
        for (Event event : events) {
            JsonObject json = event.toJsonObject(userCode, cuid);
            jsonArray.add(json);
        }
        return jsonArray;
    }

    public JsonObject toJsonObject(String userCode, String cuid) {
        // "dt" uses the readable slash format, while "grp" uses the compact digits-only form, e.g.
        // yyyyMMddHHmmss with no separators.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPANESE);
        SimpleDateFormat grpDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPANESE);

        JsonObject json = new JsonObject();
        // The id is derived from userCode by SensingUtil, cu is the given cuid, and ver is the
        // Android release string of the running device.
        json.addProperty("id", SensingUtil.toUUIDFromUserCode(userCode));
        json.addProperty("cu", cuid);
        json.addProperty("os", "Android");
        json.addProperty("ver", Build.VERSION.RELEASE);
        json.addProperty("dt", dateFormat.format(getDate()));
        json.addProperty("ev", getEventName());
        json.addProperty("la", getLatitude());
        json.addProperty("lo", getLongitude());
        // Worked values: 123456.7 becomes 99999.99, 0.004 becomes 0.01, and 3.456 stays in range
        // and is written as "3.46" by the two-decimal format.
        double accuracy = getAccuracy();
        if (accuracy > 99999.99) {
            accuracy = 99999.99;
        } else if (accuracy < 0.01) {
            accuracy = 0.01;
        }
        json.addProperty("ac", String.format(Locale.JAPANESE, "%.2f", accuracy)); //ac:accuracy：小数は0.01m（10^-2m）単位。99999.99を超える値は99999.99とする。0.01未満の値は0.01mとする。
        json.addProperty("fp", getFloorPlanId());
        json.addProperty("iv", getInterval());
        // Events without an enter event carry no "grp" key at all.
        if (getEnterEvent() != null) {
            json.addProperty("grp", grpDateFormat.format(getEnterEvent().getDate()));
        }
        json.addProperty("opt", getOptional());
        return json;
    }

    public String getEventName() {
        String eventName = null;
        switch (getType()) {
            case EventTypeEnter:
                eventName = "enter";
                break;
            case EventTypeExit:
                eventName = "exit";
                break;
            case EventTypeTimer:
                eventName = "tmr1";
                break;
            case EventTypeTimer2:
                eventName = "tmr2";
                break;
            case EventTypeTerminate:
                eventName = "term";
                break;
        }
        return eventName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public String getFloorPlanId() {
        return floorPlanId;
    }

    public void setFloorPlanId(String floorPlanId) {
        this.floorPlanId = floorPlanId;
    }

    public double getInterval() {
        return interval;
    }

    public void setInterval(double interval) {
        this.interval = interval;
    }

    public String getOptional() {
        return optional;
    }

    public void setOptional(String optional) {
        this.optional = optional;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Event getEnterEvent() {
        return enterEvent;
    }

    public void setEnterEvent(Event enterEvent) {
        this.enterEvent = enterEvent;
    }
}
