/*
 * Base for the app's JSON-backed data models: it records when the data was built so callers can
 * test cache age, holds the map markers that subclass constructors fill, and resolves drawable
 * icon ids. A subclass calls the public constructor, sets its item type with setDataType, then
 * calls getAreaIconResource for each parsed row and adds markers to mapItemList, which map code
 * reads back through getMapItemList. isValidEvent is true here; EventAttractionData overrides it
 * with isInEventTerm to check its from/to period.
 */
package jp.co.telmevik.guideapp.model;

import android.content.Context;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.common.Logger;
import jp.co.telmevik.guideapp.widget.tilemapview.MapItem;

public class APIObject implements Serializable {

    private static final long serialVersionUID = 6894844052047524870L;

    private static final String TAG = "APIObject";
    protected static final Double DEFAULT_DOUBLE_VALUE = 0.0;
    /**
     * Marks a missing coordinate. Subclasses put an item on the map only when both latitude and
     * longitude exceed 1.0, so -1.0 keeps it off the map.
     */
    protected static final Double DEFAULT_LOCATION_VALUE = -1.0;

    /**
     * Item-type codes stored through setDataType and in MapItem.itemType, and switched on by
     * getAreaIconResource to pick an icon base name.
     */
    public static final int MAP_ITEMTYPE_ATTRACTION = 0;
    public static final int MAP_ITEMTYPE_SHOP = 1;
    public static final int MAP_ITEMTYPE_RESTAURANT = 2;
    public static final int MAP_ITEMTYPE_EVENT_SHOP = 3;
    public static final int MAP_ITEMTYPE_EVENT_RESTAURANT = 4;
    public static final int MAP_ITEMTYPE_EVENT_ATTRACTION = 5;
    public static final int MAP_ITEMTYPE_PHOTO = 6;
    public static final int MAP_ITEMTYPE_SERVICE = 7;
    public static final int MAP_ITEMTYPE_SCHEDULE = 8;
    public static final int MAP_ITEMTYPE_WAITTIME = 9;

    /**
     * Lower-case area names, matched against the lower-cased area argument to choose a drawable
     * suffix such as _hollywood.
     */
    public static final String AREANAME_EVENT = "event";
    public static final String AREANAME_PARADE = "";
    public static final String AREANAME_HOLLYWOOD = "hollywood";
    public static final String AREANAME_AMITY_ISLAND = "amity island";
    public static final String AREANAME_NEWYORK = "new york";
    public static final String AREANAME_SANFRANCISCO = "san francisco";
    public static final String AREANAME_UNIVERSAL_WONDERLAND = "universal wonderland";
    public static final String AREANAME_WATER_WORLD = "waterworld";
    public static final String AREANAME_JURASSIC_PARK = "jurassic park";
    public static final String AREANAME_MINION = "minion park";
    public static final String AREANAME_HARRYPOTTER = "the wizarding world of harry potter";

    /**
     * Stays -1 until a subclass constructor calls setDataType; AttractionData passes it back into
     * getAreaIconResource.
     */
    private int dataType = -1;

    /**
     * Filled by subclass constructors with one marker per row that has usable coordinates;
     * getMapItemList returns this same list, so callers share it.
     */
    protected ArrayList<MapItem> mapItemList = new ArrayList<>();
    /**
     * Package used for drawable lookups in the area-based branch; only the public constructor sets
     * it, so the private constructor leaves it null.
     */
    protected String packageName;
    /**
     * Fallback icon used whenever a drawable name lookup yields 0.
     */
    protected static final int DEFAULT_ICON_RESOURCE_ID = R.drawable.icon_map_star_amity;

    /**
     * Wall-clock milliseconds at construction; isValidTime measures cache age from it, and since
     * it is public a caller may overwrite it.
     */
    public long gotTime = 0L;

    @SuppressWarnings("unused")
	private APIObject() { }

    /**
     * Captures the package name and fetch time before the subclass parses its JSON.
     */
    public APIObject(Context context) {
        packageName = context.getPackageName();
        gotTime = System.currentTimeMillis();
    }

    /**
     * True while the data is younger than cacheTime milliseconds, compared strictly: built at
     * 1000, checked at 5000 with cacheTime 3000 gives an age of 4000, so false.
     */
    public boolean isValidTime(long cacheTime) {
        if (System.currentTimeMillis() - gotTime < cacheTime) {
            return true;
        } else {
            return false;
        }
    }

    protected void setDataType(int type){
        dataType = type;
    }

    protected int getDataType(){
        return dataType;
    }

    /**
     * These overloads fill defaults and forward to the seven-argument version: iconType null,
     * isCar false and eventflag -1 where omitted.
     */
    protected int getAreaIconResource(Context context, int itemType, String area, String iconName) {
        return getAreaIconResource(context, itemType, area, null, iconName, false);
    }

    /**
     * Takes iconName before iconType and swaps them into the order the six-argument overload
     * expects.
     */
    protected int getAreaIconResource(Context context, int itemType, String area, String iconName, String iconType) {
        return getAreaIconResource(context, itemType, area, iconType, iconName, false);
    }

    protected int getAreaIconResource(Context context, int itemType, String area, String iconType, String iconName, int eventflag) {
        return getAreaIconResource(context, itemType, area, iconType, iconName, false, eventflag);
    }

    protected int getAreaIconResource(Context context, int itemType, String area, String iconName, boolean isCar) {
        return getAreaIconResource(context, itemType, area, null, iconName, isCar);
    }

    protected int getAreaIconResource(Context context, int itemType, String area, String iconType, String iconName, boolean isCar) {
        return getAreaIconResource(context, itemType, area, iconType, iconName, isCar, -1);
    }

    /**
     * Resolves a drawable id in one of two ways. A non-empty iconName wins and its text before the
     * first dot is looked up as a drawable name. Otherwise the name is a base chosen by itemType
     * plus a suffix chosen by area, e.g. MAP_ITEMTYPE_SHOP with area "New York" gives
     * icon_map_shop_newyork. A failed lookup in either way falls back to DEFAULT_ICON_RESOURCE_ID.
     */
    protected int getAreaIconResource(Context context, int itemType, String area, String iconType, String iconName, boolean isCar, int eventflag) {
    	int iconResourceId = 0;
        if(iconName != null && iconName.length() > 0) {
            String[] tokenName = iconName.split("\\.");
            // split drops trailing empty tokens, so a name made only of dots yields an empty array
            // and the method returns 0 rather than the default icon.
            if(tokenName.length <= 0) {
                return iconResourceId;
            }
            // Resources.getIdentifier returns 0 when no drawable has this name; "icon_shop.png",
            // for example, is looked up as icon_shop.
            iconResourceId = context.getResources().getIdentifier(tokenName[0], "drawable",
                    context.getPackageName());
            if(iconResourceId == 0) {
                iconResourceId = DEFAULT_ICON_RESOURCE_ID;
            }
        } else {
        	// The area constants are lower case, so lower-casing here makes area matching
        	// case-insensitive; a null area gets no suffix.
        	String areaTmp = area;
            if (area != null){
                areaTmp = area.toLowerCase();
            }
            String iconBaseName = "";
            switch (itemType) {
                case MAP_ITEMTYPE_WAITTIME:
                case MAP_ITEMTYPE_SCHEDULE:
                case MAP_ITEMTYPE_ATTRACTION:
                    // For attraction, schedule and wait-time items a null iconType returns the
                    // default star at once, skipping the area lookup; an unrecognised iconType
                    // sets no base name.
                    if(iconType == null){
                        return R.drawable.icon_map_star_amity;
                    } else if(iconType.equals("star")){
                        iconBaseName = "icon_map_star";
                    } else if(iconType.equals("square")){
                        iconBaseName = "icon_map_x";
                    }else if(iconType.equals("exception_star")){
                        iconResourceId = context.getResources().getIdentifier(
                                "icon_map_star_parade", "drawable", packageName);
                        return iconResourceId;
                    }
                    break;
                case MAP_ITEMTYPE_SHOP:
                    iconBaseName = "icon_map_shop";
                    break;
                case MAP_ITEMTYPE_RESTAURANT:
                    // isCar switches restaurants from the rest icon base to the cafe one.
                    if (isCar) {
                        iconBaseName = "icon_map_cafe";
                    } else {
                        iconBaseName = "icon_map_rest";
                    }
                    break;
                // Event, photo and service types set no base name here; EventAttractionData passes
                // its icon as iconName, so a non-empty icon takes the first branch instead.
                case MAP_ITEMTYPE_EVENT_SHOP:
                case MAP_ITEMTYPE_EVENT_RESTAURANT:
                case MAP_ITEMTYPE_EVENT_ATTRACTION:
                    break;
                case MAP_ITEMTYPE_PHOTO:
                    break;
                case MAP_ITEMTYPE_SERVICE:
                    break;
            }
            String areaResName = "";
            if (areaTmp == null) {
                areaResName = "";
            } else if (areaTmp.equals(AREANAME_HOLLYWOOD)) {
                areaResName = "_hollywood";
            }else  if (areaTmp.equals(AREANAME_AMITY_ISLAND)) {
                areaResName = "_amity";
            } else if (areaTmp.equals(AREANAME_NEWYORK)) {
                areaResName = "_newyork";
            } else if (areaTmp.equals(AREANAME_JURASSIC_PARK)) {
                areaResName = "_jurassic";
            } else if (areaTmp.equals(AREANAME_SANFRANCISCO)) {
                areaResName = "_sanfrancisco";
            } else if (areaTmp.equals(AREANAME_PARADE)) {
                areaResName = "_parade";
            } else if (areaTmp.equals(AREANAME_UNIVERSAL_WONDERLAND)) {
                areaResName = "_wonder";
            } else if (areaTmp.equals(AREANAME_WATER_WORLD)) {
                areaResName = "_waterworld";
            } else if (areaTmp.equals(AREANAME_HARRYPOTTER)) {
                areaResName = "_harrypotter";
            } else if (areaTmp.equals(AREANAME_MINION)) {
                areaResName = "_minion";
            }
            String resName = iconBaseName + areaResName;
            Logger.d(TAG, "icon resource finding " + resName);
            iconResourceId = context.getResources().getIdentifier(resName, "drawable",
                    packageName);
            // An area matching no constant adds no suffix, so a shop in an unknown area looks up
            // plain icon_map_shop; any miss falls back to the default.
            if(iconResourceId == 0) {
                iconResourceId = DEFAULT_ICON_RESOURCE_ID;
            }
        }        

        return iconResourceId;
    }


	/**
	 * Static form of the name branch without the default fallback: returns 0 when the text before
	 * the first dot names no drawable. iconName must not be null, or split throws
	 * NullPointerException.
	 */
	public static final int getIconIdFromName(Context context, String iconName) {
    	int iconResId = 0;
        String[] tokenName = iconName.split("\\.");
        if(tokenName.length > 0 ){
        	Logger.d(TAG, "getted icon");
        	iconResId = context.getResources().getIdentifier(tokenName[0], "drawable",
        			context.getPackageName());
        }
        return iconResId;
    }

    public ArrayList<MapItem> getMapItemList(){
        return mapItemList;
    }

    /**
     * Base data has no event period, so it always counts as valid; EventAttractionData overrides
     * this.
     */
    public boolean isValidEvent(){
        return true;
    }

    /**
     * True when the current local time, formatted as yyyyMMddHHmm, lies between from and to
     * inclusive by string comparison; this orders correctly only when both bounds use the same
     * 12-digit form. A null or empty bound gives false.
     */
    protected boolean isInEventTerm(String from, String to){
    	boolean valid = false;

        if ((from != null && from.length() > 0) && (to != null && to.length() > 0)) {
        	Date nowDate = new Date();
            SimpleDateFormat nowDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
            String currentTime = nowDateFormat.format(nowDate);
            
            if(from.compareTo(currentTime) <= 0 && to.compareTo(currentTime) >= 0) {
            	valid = true;
            }
        }
        return valid;
    }

}
