/*
 * Holds sensing thresholds and per-floor-plan event settings, filling in defaults wherever a value
 * is not supplied. The constructor seeds a "default" entry that every later call relies on.
 * setEventSetting parses JSON and copies each missing key from that entry, and getEventSetting
 * falls back to it for a null or unknown floor plan id.
 */
package jp.co.telmevik.guideapp.sensing;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;

public class SensingConfig {
	/**
	 * Keyed by floor plan id; "default" is the fallback entry and is replaced if setEventSetting
	 * is given that id.
	 */
	private HashMap<String, EventSetting> eventSettings;
	
	public double accuracy_threshold;
	public int reactive_send_unit;
	public double reactive_send_interval;
	public int log_lifetime;
	
	public SensingConfig(){
		eventSettings = new HashMap<String, EventSetting>();
		EventSetting defaultSetting = new EventSetting();
		
		defaultSetting.timer_interval = 10;
		defaultSetting.timer_repeat = 0;
		defaultSetting.is_send_on_exit = false;
		defaultSetting.on_enter_region_mode = 1;
		
		eventSettings.put( "default", defaultSetting );
		
		accuracy_threshold = 50.0;
		reactive_send_unit = 20;
		reactive_send_interval = 20.0;
		log_lifetime = 90;
	}
	
	public void setEventSetting( String floorPlanId, String settingString ){
		Gson gson = new Gson();
		JsonObject setting =  gson.fromJson( settingString, JsonObject.class );
		
		setEventSetting( floorPlanId, setting);
	}
	
	public void setEventSetting( String floorPlanId, JsonObject setting ){
		EventSetting defaultSetting	= eventSettings.get("default");
		EventSetting eventSetting = new EventSetting();
		
		// An absent key takes the default's current value; these are primitives, so later edits to
		// the default do not reach this entry.
		if ( setting.get("timer_interval") != null ){
			eventSetting.timer_interval = setting.get( "timer_interval" ).getAsDouble();
		} else {
			eventSetting.timer_interval = defaultSetting.timer_interval;
		}
		
		if ( setting.get( "timer_repeat") != null ){
			eventSetting.timer_repeat = setting.get( "timer_repeat" ).getAsInt();
		} else {
			eventSetting.timer_repeat = defaultSetting.timer_repeat;
		}

		if ( setting.get( "is_send_on_exit") != null ){
			// Any positive integer counts as true, e.g. 2 gives true, while 0 or -1 gives false.
			int is_send_on_exit = setting.get( "is_send_on_exit" ).getAsInt();
			if (is_send_on_exit > 0) {
				eventSetting.is_send_on_exit = true;
			}
			else {
				eventSetting.is_send_on_exit = false;
			}
		} else {
			eventSetting.is_send_on_exit = defaultSetting.is_send_on_exit;
		}

		if ( setting.get( "on_enter_region_mode" ) != null ) {
			eventSetting.on_enter_region_mode = setting.get( "on_enter_region_mode").getAsInt();
		} else {
			eventSetting.on_enter_region_mode = defaultSetting.on_enter_region_mode;
		}

		// Overwrites any earlier setting stored for the same id.
		eventSettings.put( floorPlanId, eventSetting );
	}
	
	public EventSetting getEventSetting( String floorPlanId ){

		EventSetting eventSetting = null;
		
		if ( floorPlanId != null ){
			eventSetting = eventSettings.get( floorPlanId );
		}

		// The fallback is the default object itself, not a copy, so callers that change it change
		// the default for every unknown id.
		if ( eventSetting == null ){
			eventSetting = eventSettings.get("default");
		}
		return eventSetting;
	}
}
