/*
 * Shows a tiled park map in a fragment: items from cached API responses are added to a
 * TileMapView, filtered by item type, the GPS position is plotted only while it falls inside the
 * park, and an optional target item is animated into view before its balloon (fukidashi) is shown.
 * onCreateView finds the views and calls prepareMapView, which wires the map callbacks and loads
 * cached items. onViewCreated then calls start, which registers this fragment for location
 * updates. onStart posts a 200 ms delayed move to the target. moveTo disables touch until
 * onTransAnimationEnd re-enables it and shows the balloon, after which target is cleared. The
 * fields target, targetId, filter and the one-shot flags isFromHome and isFitLocation are shared
 * between these callbacks.
 */
package jp.co.telmevik.guideapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import jp.co.telmevik.guideapp.Constants;
import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.guideapp.api.UsjGuideAPI;
import jp.co.telmevik.guideapp.common.APICacheManager;
import jp.co.telmevik.guideapp.common.DialogFactory;
import jp.co.telmevik.guideapp.common.IconCacheManager;
import jp.co.telmevik.guideapp.common.LocationService;
import jp.co.telmevik.guideapp.common.Logger;
import jp.co.telmevik.guideapp.common.Utilities;
import jp.co.telmevik.guideapp.model.APIObject;
import jp.co.telmevik.guideapp.widget.tilemapview.ImageLayer;
import jp.co.telmevik.guideapp.widget.tilemapview.MapInfo;
import jp.co.telmevik.guideapp.widget.tilemapview.MapItem;
import jp.co.telmevik.guideapp.widget.tilemapview.TileMapView;
import jp.co.telmevik.guideapp.widget.tilemapview.TransAnimator;
import jp.co.telmevik.guideapp.widget.tilemapview.cache.MapCacheManager;

/**
 * Serves as the listener for location fixes, button clicks, map matrix changes, API results, the
 * end of the move animation and balloon taps, so each of those paths calls back into this one
 * instance.
 */
public class MapFragment extends BaseFragment implements LocationService.MyLocationListener, View.OnClickListener,
		ImageLayer.ImageLayerEventListener, UsjGuideAPI.UsjGuideAPIResultListener,
		TransAnimator.OnTransAnimationListener, TileMapView.OnFukidashiClickLister {

	private static final String TAG = "MapFragment";
	/**
	 * Kept false, so onCreateView hides the "showing" text; the debug monitor is hidden
	 * regardless.
	 */
	private static final boolean SHOW_DEBUG_STATUS = false;

	private View root;
	private TextView status;
	private TextView accum;
	private TextView showing;
	private TextView matrix;
	private TextView title;
	private LinearLayout debugMonitor;
	private ImageView locationButton;
	private ImageView settingButton;
	private ImageView closeButton;
	private TileMapView mapView;

	MapInfo coordinates;
	/**
	 * Item type indexes currently shown. prepareMapView fills it with all eight values 0 to 7,
	 * setSingleFilters cuts it to one value, and onActivityResult replaces it with the list
	 * returned from the preferences screen.
	 */
	private ArrayList<Integer> filter;

	/**
	 * While true, the first in-park location fix recenters the map. It is cleared after that first
	 * fix, by start when a last location already exists, and by moveTo so a move to a target is
	 * not overridden.
	 */
	private boolean scrollToLocation = true;

	/**
	 * The id is resolved to an item only later, in moveTo(String), because the map items may not
	 * be loaded yet when it is set.
	 */
	private String targetId = null;
	private MapItem target = null;

	private LocationService locationService;

	private boolean isModal = false;
	/**
	 * Holds the newest gotTime among the cached API objects and drives the 6-hour reload check in
	 * onStart. If every cache slot is empty it ends up 0, so every later onStart reloads.
	 */
	private long newestDataGottime = 0;

	/**
	 * Because the instance is retained, onStart runs again on later starts; this flag makes the
	 * singleFilter argument apply only once.
	 */
	private boolean isBundleLoaded = false;
	/**
	 * Consumed once: the delayed run in onStart or the call to start simulates a tap on the
	 * location button and then resets the flag.
	 */
	private boolean isFromHome = false;
	private boolean isFitLocation = false;
	/**
	 * Set for the duration of moveTo; onLocationData skips plotting the marker while it is true.
	 */
	private boolean isMovingToTarget = false;

	public MapFragment() {
		// Keeps this instance, and so its flags and target, across activity recreation. The
		// timestamp starts at now so onStart does not reload before any data has been read.
		setRetainInstance(true);
		newestDataGottime = System.currentTimeMillis();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.map_layout, container, false);
		title = (TextView)root.findViewById(R.id.mapTitleText);
		status = (TextView) root.findViewById(R.id.main_data_plot_text);
		accum = (TextView) root.findViewById(R.id.main_data_plot_acc_text);
		matrix = (TextView) root.findViewById(R.id.main_data_matrix_text);
		showing = (TextView) root.findViewById(R.id.main_data_showing_text);
		if (!SHOW_DEBUG_STATUS) {
			showing.setVisibility(View.GONE);
		}
		locationButton = (ImageView) root.findViewById(R.id.gps_button);
		mapView = (TileMapView) root.findViewById(R.id.map_frame);
		settingButton = (ImageView) root.findViewById(R.id.typeListButton);
		closeButton = (ImageView) root.findViewById(R.id.closeButton);
		debugMonitor = (LinearLayout)root.findViewById(R.id.debug_monitor);
		debugMonitor.setVisibility(View.GONE);

		locationButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);

		// Both flags are read from the arguments here and can also be set later through
		// setRequestLocation and setFitLocation.
		Bundle bundle = getArguments();
		if (bundle != null) {
			isFromHome = bundle.getBoolean("requestLocationAdjust", false);
			isFitLocation = bundle.getBoolean("fitLocation", false);
		}

		// Modal mode shows the close button, hides the settings button and the arrow, and later
		// suppresses title updates and balloon taps. Only non-modal mode logs the filter state at
		// creation.
		if (bundle != null && bundle.getBoolean("isModal", false)) {
			closeButton.setVisibility(View.VISIBLE);
			closeButton.setOnClickListener(this);
			settingButton.setVisibility(View.GONE);
			isModal = true;
			mapView.setShowArrow(false);
			prepareMapView();
		} else {
			closeButton.setVisibility(View.INVISIBLE);
			isModal = false;
			mapView.setShowArrow(true);
			prepareMapView();
			logFilterState();
		}

		status.setText("NO DATA");
		accum.setText("NO DATA");

		locationButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		coordinates = new MapInfo();
		coordinates.build();
		// May return null; every later use of locationService checks for that, and onDetach sets
		// it back to null.
		locationService = getLocationService();

		return root;
	}

	@Override
	public void onActivityCreated(Bundle icicle) {
		super.onActivityCreated(icicle);
		Logger.d(TAG, "onActivityCreated");
		// Leaves orientation free so the map can rotate; onConfigurationChanged logs each change.
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	/**
	 * Must run after mapView is found. It sets the tile name generator, icon cache and callbacks,
	 * shows all eight types, and then adds the cached items.
	 */
	private void prepareMapView() {
		UsjGuideApplication app = UsjGuideApplication.getInstance();
		app.getMapCache();
		IconCacheManager iconCache = app.getIconCache();

		Logger.d(TAG, "preparing");
		mapView.initFukidashi(mActivity.getApplicationContext());
		mapView.setOnMatrixChangedListener(this);
		mapView.setTileFileNameGenerator(generator);
		mapView.setIconCache(iconCache);
		mapView.setMapInfo(new MapInfo());
		mapView.setOnFukidashiClickLister(this);
		// All eight indexes are selected, which logFilterState reports as the select-all value "0"
		// because the list size is 8.
		filter = new ArrayList<Integer>(Arrays.asList(new Integer[] {
				0,
				1,
				2,
				3,
				4,
				5,
				6,
				7
		}));
		mapView.filterItems(filter);

		loadAPIData();
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.d(TAG, "onStart");
		// The tile cache is reattached and touch is re-enabled on every start, including after a
		// move left touch disabled.
		mapView.setMapCache(UsjGuideApplication.getInstance().getMapCache());
		mapView.setTouchEnable(true);
		// 少し遅らせて地図を表示
		Handler handler = new Handler();
		// The delay lets the map finish its layout first. A target item takes priority over
		// targetId, and only one of the location flags is acted on.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (target != null) {
					setTitle(target);
					moveTo(target);
				} else {
					moveTo(targetId);
				}
				if (isFromHome) {
					Logger.d(TAG, "isFromgHome");
					isFromHome = false;
					onClick(locationButton);
				} else if (isFitLocation) {
					isFitLocation = false;
					moveToAdjustLocation();
				}
				Logger.d(TAG, "target ID: " + targetId);
			}

		}, 200);

		Bundle bundle = getArguments();
		if (bundle != null && !isBundleLoaded) {
			isBundleLoaded = true;
			// -1 means no single-filter request; any other value restricts the map to that type,
			// and a second zoom to level 2 follows after another 200 ms.
			int filterTarget = bundle.getInt("singleFilter", -1);
			if (filterTarget != -1) {
				Logger.d(TAG, "single filter");
				setSingleFilters(filterTarget);
				handler.postDelayed(new Runnable() {
					public void run() {
						mapView.zoomTo(2, true, null);
					}
				}, 200);
			}
		}

		// 6 * 60 * 60 * 1000 = 21,600,000 ms, which is six hours. Older data is cleared and
		// reloaded from the API cache rather than from the network.
		if ((System.currentTimeMillis() - newestDataGottime) > 6 * 60 * 60 * 1000) {
			mapView.clearItems();
			loadAPIData();
		}
	}

	/**
	 * Reads cache slots 0 to 7, tracks the newest gotTime, and adds the map items of each valid
	 * event. It does not clear the existing items itself.
	 */
	private void loadAPIData() {
		Logger.d(TAG, "データ読み込み");
		APICacheManager cache = getAPICache();
		if (cache != null) {
			// Reset so the maximum is recomputed only from the slots that are present.
			newestDataGottime = 0;
			for (int i = 0; i < 8; i++) {
				APIObject obj = cache.getAPICache(i);
				if (null != obj) {
					if (obj.gotTime > newestDataGottime) {
						newestDataGottime = obj.gotTime;
					}
					if (obj.isValidEvent()) {
						ArrayList<MapItem> itemArray = obj.getMapItemList();
						if (itemArray != null) {
							mapView.addItemArrayList(itemArray);
						}
					}
				}
			}
		}
	}

	public void setRequestLocation(boolean requestLocation) {
		isFromHome = requestLocation;
	}

	public void setFitLocation(boolean fitLocation) {
		isFitLocation = fitLocation;
	}

	/**
	 * Does nothing until the view exists. With GPS on and a location service present, it registers
	 * for fixes; a known last location disables the first-fix auto-scroll, and otherwise the
	 * marker is hidden until a fix arrives.
	 */
	public void start(Context context) {
		if (mapView != null) {
			loadAPIData();
			if (isAdded()) {
				if (Utilities.isEndbleGps(context) && locationService != null) {
					if (locationService.getLastLocation() != null) {
						scrollToLocation = false;
					} else {
						if (mapView != null) {
							mapView.setGPSHidden();
						}
					}
					locationService.addLocationListener(this);
					Logger.d(TAG, "start plotting location");
					if (isFromHome) {
						isFromHome = false;
						onClick(locationButton);
					} else if (isFitLocation) {
						isFitLocation = false;
						//少し遅らせて地図を表示
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								if (mapView != null) {
									moveToAdjustLocation();
								}
							}
						}, 200);
					}
				} else {
					mapView.setGPSHidden();
				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Counterpart of the listener registration in start.
	 */
	public void stop() {
		if (isAdded() && locationService != null) {
			locationService.unregisterLocationListener(this);
			Logger.d(TAG, "stop plotting location");
		}
	}

	/**
	 * マップ表示するに当たってのID（位置を調べられる）
	 */
	public void setTarget(String targetId) {
		this.targetId = targetId;
	}

	/**
	 * マップ表示するにあたって目的のアイテムを設定できる
	 */
	public void setTarget(MapItem targetItem) {
		target = targetItem;
		setTitle(targetItem);
	}

	/**
	 * Changes the title only in non-modal mode and only when the item data has a non-null "text"
	 * value.
	 */
	private void setTitle(MapItem item) {
		if (title != null && item != null) {
			HashMap<String, String> data = item.data;
			if (data != null && data.containsKey("text") && data.get("text") != null && !isModal) {
				title.setText(data.get("text"));
			}
		}
	}

	/**
	 * フィルタを解除して一つのフィルタのみの状態にする
	 */
	public void setSingleFilters(int itemTypeToShow) {
		// Hides any open balloon first, so it cannot point at an item that is about to be filtered
		// out.
		mapView.hideFukidashi();
		filter.clear();
		filter.add(itemTypeToShow);
		mapView.filterItems(filter);
		mapView.zoomTo(2, true, null);
	}

	private void moveToAdjustLocation() {
		Logger.d(TAG, "現在地へ画面移動");
		mapView.showCurrentPositionEnable();
	}

	/**
	 * A null or unknown id leaves the map where it is, but target is still overwritten by the
	 * lookup result.
	 */
	public void moveTo(String targetId) {
		Logger.d(TAG, "moving to " + targetId);
		if (targetId != null) {
			target = mapView.findItemById(targetId);
			if (target != null) {
				setTitle(target);
				moveTo(target);
			}
		}
	}

	/**
	 * Refreshes the GPS marker from the last fix without scrolling (false) and hides it when the
	 * fix is missing or outside the park. It then locks touch and starts the animated move with
	 * this as the listener.
	 */
	public void moveTo(MapItem target) {
		isMovingToTarget = true;
		if (Utilities.isEndbleGps(mActivity) && locationService != null) {
			LocationService.LocationData locationData = locationService.getLastLocation();
			if (locationData != null) {
				if (MapInfo.isOnPark(locationData.latitude, locationData.longitude)) {
					mapView.setGPSCoordinates(locationData.latitude, locationData.longitude, false);
				} else {
					// 公園外
					mapView.setGPSHidden();
				}
			} else {
				mapView.setGPSHidden();
			}
		} else {
			// 現在位置が取れない状態
			mapView.setGPSHidden();
		}
		mapView.setTouchEnable(false);
		mapView.setTemporaryIcon(target);
		scrollToLocation = false;
		mapView.showDestinationAndPosition(target, true, this);
		isMovingToTarget = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Re-enables touch so the map is not left locked if the animation end never arrives before
		// the pause.
		mapView.setTouchEnable(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropped here, so calls made after detach skip location work.
		locationService = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mapView.setTouchEnable(true);
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// If the preferences screen returns no list, an empty list is used, so filter is
				// never null when filterItems or logFilterState read it.
				filter = data.getIntegerArrayListExtra("filter");
				if (filter == null) {
					filter = new ArrayList<Integer>();
				}
				logFilterState();
				Logger.d(TAG, "filter size: " + filter.size());
				mapView.filterItems(filter);
				mapView.zoomTo(2, true, null);
			}
		}
		mapView.refreshFukidashiState();
		Logger.d(TAG, "on Activity called");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		start(mActivity);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onLocationData(LocationService.LocationData locationData) {
		// Plots only in-park fixes, without scrolling. The first such fix may also recenter the
		// map once, through scrollToLocation.
		if (MapInfo.isOnPark(locationData.latitude, locationData.longitude)) {
			if (!isMovingToTarget) {
				mapView.setGPSCoordinates(locationData.latitude, locationData.longitude, false);
			}
			Logger.d(TAG, "plot to maps");
			if (scrollToLocation) {
				moveToAdjustLocation();
				scrollToLocation = false;
			}
		} else {
			mapView.setGPSHidden();
		}
	}

	@Override
	public void onLocationEvent(int eventType, String text) {
		// Event types 2 to 5 hide the marker. Every event's text is written to the status view.
		switch (eventType) {
		case 2:
		case 3:
		case 4:
		case 5:
			mapView.setGPSHidden();
			break;
		default:
			break;
		}
		status.setText(text);
	}

	@Override
	public void onClick(View v) {
		// Checks in order: GPS off or no service leads to the settings dialog; no fix leads to the
		// timed-out or still-sensing dialog; an off-park fix leads to the out-of-park dialog;
		// otherwise the map scrolls to the fix (true).
		if (v.equals(locationButton)) {
			if (Utilities.isEndbleGps(mActivity) && locationService != null) {

				LocationService.LocationData locationData = locationService.getLastLocation();
				if (locationData != null) {
					if (MapInfo.isOnPark(locationData.latitude, locationData.longitude)) {
						mapView.setGPSCoordinates(locationData.latitude, locationData.longitude, true);
					} else {
						DialogFactory.showMapOutOfParkDialog(mActivity);
					}
				} else {
					if (locationService.isTimeout()) {
						DialogFactory.showCouldNotGetLocationDialog(mActivity);
					} else {
						DialogFactory.showSensingLocationDialog(mActivity);
					}
				}
			} else {
				DialogFactory.showMapLocatioinSettingDialog(mActivity);
			}
		}
		else if (v.equals(settingButton)) {
			Intent intent = new Intent();
			intent.setClass(mActivity, MapPreferencesActivity.class);
			// Sends the current filter; the edited list comes back in onActivityResult.
			intent.putIntegerArrayListExtra("filter", filter);
			startActivityForResult(intent, 0);
			mActivity.overridePendingTransition(R.anim.activity_slideup, R.anim.activity_pause);
		}
		else if (v.equals(closeButton)) {
			getFragmentManager().popBackStack();
		}
	}

	/**
	 * 画像読み込みのジェネレータ
	 */
	private final MapCacheManager.TileFileNameGenerator generator = new MapCacheManager.TileFileNameGenerator() {
		@Override
		public String getTileFileName(int zoom, int x, int y) {
			String name = "";
			switch (zoom) {
				case 0: //1x
					name = "map_1x_" + x + "_" + y;
					break;
				case 1: //2x
					name = "map_2x_" + x + "_" + y;
					break;
				case 2: //4x
					name = "map_4x_" + x + "_" + y;
					break;
				default:
					break;
			}
			return name;
		}
	};

	@Override
	public void onMatrixChanged(float x, float y, float scale, int zoomLevel, float zoom) {
	}

	@Override
	public boolean onSingleClick(MotionEvent e) {
		return false;
	}

	@Override
	public void onLoadSucceed(int id, APIObject data) {
		Logger.d("MainActivity", "API Succeed.");
		if (data.isValidEvent()) {
			ArrayList<MapItem> itemArray = data.getMapItemList();
			if (itemArray != null) {
				mapView.addItemArrayList(itemArray);
			}
		}
	}

	@Override
	public void onLoadFailed(int id, String statusCode) {
		Logger.d("MainActivity", "API error");
	}

	@Override
	public void onTransAnimationEnd() {
		mapView.setTouchEnable(true);
		Logger.d(TAG, "fukidashi showing");
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				mapView.showFukidashiOnAnimationEnd(target);
				target = null;
			}

		}, 200);
	}

	@Override
	public void onFukidashiClick(MapItem item) {
		if (isModal) {
			return;
		}
		if (item.data != null && item.data.containsKey("path")) {
			String path = item.data.get("path");
			if (path != null && path.length() > 0) {
				String browser = null;
				if (item.data.containsKey("browser")) {
					browser = item.data.get("browser");
				}
				String completedURL = "";
				if (path.startsWith("http")) {
					completedURL = path;
				} else {
					completedURL = Constants.WEB_URL_HOST + path;
				}

				if (browser != null && browser.equals("external")) {
					Uri uri = Uri.parse(completedURL);
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(i);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("url", path);
					bundle.putSerializable("data", item);
					if (item.itemType == 5
							|| item.itemType == 4
							|| item.itemType == 3) {
						bundle.putInt("type", 2);
						mActivity.showFragment(18, false, bundle);
					} else {
						bundle.putInt("type", 1);
						mActivity.showFragment(17, false, bundle);
					}
					mapView.hideFukidashi();
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The screen code depends on modal mode, and the event code depends on whether the new
		// orientation is portrait.
		getLogMaker().logInfo(
				"7",
				isModal ? "UI04" : "UI03",
				newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? "EV011" : "EV010");
	}

	/**
	 * Builds a colon-joined list of codes from the selected types. Types 0, 1, 2, 6 and 7 map to
	 * 1, 3, 2, 5 and 4; any other type is dropped. For example, [1, 3, 6] gives ":3:5", and
	 * trimming the leading colon leaves "3:5"; an empty filter gives "".
	 */
	public void logFilterState() {
		String filterState = "";
		// 8つ全選択なら「0」、かつ「:」で連結する
		if (filter.size() == 8) {
			filterState = "0";
		} else {
			for (Integer filterTarget : filter) {
				int target = -1;
				switch (filterTarget) {
				case 0: // お店
					target = 1;
					break;
				case 1: // レストラン
					target = 3;
					break;
				case 2: // トイレ
					target = 2;
					break;
				case 6: // ゲート
					target = 5;
					break;
				case 7: // インフォ
					target = 4;
					break;
				default:
					break;
				}
				if (target != -1) {
					filterState = filterState.concat(":" + target);
				}
			}
			if (filterState.length() > 0) {
				filterState = filterState.substring(1);
			}
		}
		getLogMaker().logInfo("6", "UI03",
				"EV006", filterState);
	}
}
