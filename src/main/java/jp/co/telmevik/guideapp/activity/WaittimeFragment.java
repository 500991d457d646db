/*
 * Shows a pull-to-refresh list that switches between attraction wait times and today's show
 * schedule. It also shows a concierge banner and a fallback list that holds a status message.
 * onCreateView wires the views and the adapter, then setListMode goes through onClick, which
 * rebuilds listItemList with setWaitTimeData or setScheduleData from cached API objects.
 * valueSetter fills each row's views from its item data when the adapter binds it.
 * setLayoutWaittimeStatus and setLayoutScheduleStatus choose between the list area and the status
 * message, using the API status and, for wait times, the park-location check unless the
 * ignore_inpark preference is set. A pull refresh reloads four cache entries; onLoadedAPICacheAll
 * rebuilds the list for the current mode, and a RefreshCanceler closes the spinners 30 seconds
 * later unless a newer refresh cancels it.
 */
package jp.co.telmevik.guideapp.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.woozzu.android.RefreshableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.co.telmevik.common.utils.LogMaker;
import jp.co.telmevik.common.utils.Logger;
import jp.co.telmevik.guideapp.Constants;
import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.guideapp.common.APICacheManager;
import jp.co.telmevik.guideapp.common.DdmUtils;
import jp.co.telmevik.guideapp.common.DialogFactory;
import jp.co.telmevik.guideapp.common.IconCacheManager;
import jp.co.telmevik.guideapp.common.ImageDiskCacheManager;
import jp.co.telmevik.guideapp.common.Utilities;
import jp.co.telmevik.guideapp.model.APIObject;
import jp.co.telmevik.guideapp.model.AttractionData;
import jp.co.telmevik.guideapp.model.ConciergeData;
import jp.co.telmevik.guideapp.model.DisplayScheduleData;
import jp.co.telmevik.guideapp.model.LegalData;
import jp.co.telmevik.guideapp.model.WaitTimeData;
import jp.co.telmevik.guideapp.widget.ListItem;
import jp.co.telmevik.guideapp.widget.MultiLayoutListViewAdapter;
import jp.co.telmevik.guideapp.widget.WaittimeEmptyAdapter;
import jp.co.telmevik.guideapp.widget.tilemapview.MapIconView;
import jp.co.telmevik.guideapp.widget.tilemapview.MapItem;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;

/**
 * Serves as the click listener for the two toggles and the banner, the item listener of the main
 * list, the refresh listener of both lists, and the receiver of cache-load and banner-load
 * callbacks.
 */
public class WaittimeFragment extends BaseFragment implements
		View.OnClickListener,
		AdapterView.OnItemClickListener,
		APICacheManager.APICacheLoadListener,
		RefreshableListView.OnRefreshListener,
		IconCacheManager.OnBannerImageLoadedListener {
	private static final String TAG = "WaittimeFragment";

	/**
	 * Wait-time status codes read from WaitTimeData.status; setLayoutWaittimeStatus maps each of
	 * these to a message resource, and any other value is treated as data to list.
	 */
	private static final int STATUS_WAITTIME_1 = 1;
	private static final int STATUS_WAITTIME_2 = 2;
	private static final int STATUS_WAITTIME_3 = 3;
	private static final int STATUS_WAITTIME_ERROR_1 = -1;
	private static final int STATUS_WAITTIME_ERROR_2 = -2;
	private static final int STATUS_WAITTIME_ERROR_99 = -99;
	private static final int STATUS_WAITTIME_ERROR_100 = -100;

	/**
	 * Schedule status codes read from DisplayScheduleData.status; setLayoutScheduleStatus maps
	 * each to a message, and any other value lets the schedule rows show.
	 */
	private static final int STATUS_SCHEDULE_1 = 1;
	private static final int STATUS_SCHEDULE_ERROR_1 = -1;
	private static final int STATUS_SCHEDULE_ERROR_2 = -2;
	private static final int STATUS_SCHEDULE_ERROR_3 = -3;
	private static final int STATUS_SCHEDULE_ERROR_99 = -99;
	private static final int STATUS_SCHEDULE_ERROR_100 = -100;

	private LinearLayout outLayout; // 園外現在地用レイアウト
	private LinearLayout inLayout; // 園内現在地用レイアウト

	// 園内用レイアウトから参照されるViewたち。
	private ImageView waitButton;
	private ImageView scheduleButton;
	private TextView headerText;
	private TextView updateText;
	private ImageView conciergeBannerButton;

	// 待ち時間・スケジュールのリスト。
	private RefreshableListView listView;
	private MultiLayoutListViewAdapter listAdapter;
	/**
	 * Passed to the adapter at creation; the load methods clear and refill this same list and then
	 * notify the adapter instead of assigning a new list.
	 */
	private ArrayList<ListItem> listItemList = new ArrayList<ListItem>();
	/**
	 * View id lists handed to each ListItem so the adapter knows which child views to pass to
	 * valueSetter; filled once by setListTarget.
	 */
	private ArrayList<Integer> simpleItemTargetList = new ArrayList<Integer>();
	private ArrayList<Integer> areaHeaderTargetList = new ArrayList<Integer>();
	private ArrayList<Integer> tomorrowTargetList = new ArrayList<Integer>();
	private ArrayList<Integer> legalTargetList = new ArrayList<Integer>();
	private ArrayList<Integer> atmosItemTargetList = new ArrayList<Integer>();
	/**
	 * Nearest upcoming row of the matched schedule type found by setWaitTimeData, or null;
	 * valueSetter reads it directly for the atmos row.
	 */
	private DisplayScheduleData.Row atmosShowSchedule;
	/**
	 * Maps attraction aid to its detail path, rebuilt by each load method from the attraction
	 * cache entry; entries with an empty aid or path are skipped.
	 */
	private HashMap<String, String> attractionPathMap;

	private APICacheManager apiCache;
	private IconCacheManager iconCache;
	ImageDiskCacheManager diskCache;
	private ConciergeData conciergeData;

	// アトラクションスケジュール取得
	private WaittimeEmptyAdapter emptyAdapter;
	private ArrayList<String> emptyArray;
	private RefreshableListView emptyList;
	private RefreshCanceler canceler;
	
    private Integer legalCount = 0; // 明日のスケジュールは広告の位置を変えるため、カウントしている

	public static final int MODE_CURRENT = 0;
	public static final int MODE_WAITTIME = 1;
	public static final int MODE_SCHEDULE = 2;

	/**
	 * MODE_CURRENT means no list has been loaded yet; onClick reloads only when the requested mode
	 * differs from this value.
	 */
	private int mode = MODE_CURRENT;

	/**
	 * Hex digits without the leading '#'; valueSetter adds '#' and needs more than five
	 * characters, otherwise it paints the header gray.
	 */
	private static final String BACKGROUND_COLOR = "11BBFF";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.waittime_layout, container,
				false);

		// Viewを取得
		setView(view);

		// Must run before any rows are built, because each ListItem created later is handed one of
		// these id lists.
		setListTarget();

		// アダプタを作成してセット。
		listAdapter = new MultiLayoutListViewAdapter(mActivity, listItemList,
				valueSetter);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);

		// The cache managers are set before setListMode below, since the load methods it triggers
		// read apiCache, iconCache and diskCache.
		UsjGuideApplication app = UsjGuideApplication.getInstance();
		apiCache = app.getApiCache();
		iconCache = app.getIconCache();
		diskCache = app.getDiskCache();

		// With no earlier setMode call, the "mode" argument picks the list, defaulting to wait
		// times.
		if (mode == MODE_CURRENT) {
			Bundle args = getArguments();
			if ((args != null) && (args.containsKey("mode"))) {
				int mode = args.getInt("mode");
				setListMode(mode);
			} else {
				setListMode(MODE_WAITTIME);
			}
		} else {
			// mode is reset to MODE_CURRENT first because onClick skips loading when mode already
			// equals the target, so keeping the preset value would leave the list empty.
			int tempMode = mode;
			mode = MODE_CURRENT;
			setListMode(tempMode);
		}

		return view;

	}

	// NOTE: バナー設定
	private void setConciergeBannerInfo() {
		UsjGuideApplication app = UsjGuideApplication.getInstance();
		// Without a cached ConciergeData entry the method returns early, leaving the banner's
		// image, listener and visibility untouched.
		conciergeData = (ConciergeData) apiCache
				.getAPICache(17);
		if (conciergeData == null) {
			conciergeData = (ConciergeData) apiCache
					.getAPICache(17);
			if (conciergeData == null) {
				return;
			}
		}

		IconCacheManager iconCache = app.getIconCache();
		// Passing this as listener lets the icon cache call onBannerLoaded later when the image is
		// not ready yet.
		BitmapDrawable banner = iconCache.getBannerImage(mActivity,
				6, conciergeData.image,
				this);
		if (banner != null) {
			conciergeBannerButton.setImageDrawable(banner);
		} else {
			// Falls back to the disk copy when the icon cache has nothing yet; if neither has it,
			// the button keeps whatever image it had.
			Bitmap cachedBitmap = diskCache.getCachedBitmap(conciergeData.image);
			if (cachedBitmap != null) {
				conciergeBannerButton.setImageDrawable(new BitmapDrawable(
						getResources(), cachedBitmap));
				diskCache.saveCache(conciergeData.image, cachedBitmap);
			}
		}
		conciergeBannerButton.setOnClickListener(this);
		// 園内現在地だったら、表示
		Boolean isInPark = getLocationService().isOnPark(
				UsjGuideApplication.getInstance());
		if (isInPark != null && isInPark) {
			conciergeBannerButton.setVisibility(ImageView.VISIBLE);
		} else {
			conciergeBannerButton.setVisibility(ImageView.GONE);
		}
	}

	@Override
	public void onBannerLoaded(int bannerType, BitmapDrawable banner) {
		// Only banner type 6, the one requested in setConciergeBannerInfo, is applied; the bitmap
		// is also saved to disk so a later visit can use the fallback path.
		if (bannerType == 6) {
			conciergeBannerButton.setImageDrawable(banner);
			diskCache.saveCache(conciergeData.image, banner.getBitmap());
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume so the banner image and its visibility follow the latest cache and
		// location state.
		setConciergeBannerInfo();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A null result means the location is unknown, which is the only case that shows the
		// dialog here; out of park is handled by the status messages.
		Boolean isInPark = getLocationService().isOnPark(
				UsjGuideApplication.getInstance());
		if (isInPark == null) {
			DialogFactory.showNoLocationDataDialog(mActivity);
		}
	}

	/**
	 * @ GUI部品への参照を初期化
	 */
	private void setView(View view) {
		outLayout = (LinearLayout) view.findViewById(R.id.waittime_out_area);
		inLayout = (LinearLayout) view.findViewById(R.id.waittime_in_area);
		headerText = (TextView) view.findViewById(R.id.wait_header_text);
		updateText = (TextView) view.findViewById(R.id.update_text);
		waitButton = (ImageView) view.findViewById(R.id.wait_waittime_button);
		scheduleButton = (ImageView) view
				.findViewById(R.id.wait_schedule_button);
		// The main list starts inside inLayout; setLayoutInArea and setLayoutOutArea swap it with
		// outLayout, which holds the empty list.
		listView = (RefreshableListView) view.findViewById(R.id.waittimeList);
		waitButton.setOnClickListener(this);
		scheduleButton.setOnClickListener(this);

		// アトラクションスケジュール取得
		// 初期設定
		// 空リスト
		emptyList = (RefreshableListView) view
				.findViewById(R.id.waittime_empty_list);

		// The empty list shows one status message and is pull-refreshable too, so a user on the
		// message screen can still reload.
		emptyArray = new ArrayList<String>();
		emptyAdapter = new WaittimeEmptyAdapter(mActivity);
		emptyList.setAdapter(emptyAdapter);

		emptyList.setSelector(R.drawable.empty_selector);
		emptyList.setEnabled(true);
		emptyList.setOnRefreshListener(this);

		conciergeBannerButton = (ImageView) view
				.findViewById(R.id.waittime_concierge_banner);
	}

	/**
	 * The UI code follows the current mode: schedule logs UI06, every other mode logs UI05.
	 */
	public void writeLog() {
		LogMaker logMaker = getLogMaker();
		if (logMaker != null) {
			String UI_code = "";
			if (mode == MODE_SCHEDULE) {
				UI_code = "UI06";
			} else {
				UI_code = "UI05";
			}
			getLogMaker().logInfo("6", UI_code, "EV006");
		}
	}

	// -----------------------------------------------------------
	//        -------- アトラクションスケジュール取得 --------
	private void setStatusMessage(String message) {
		// Replaces the single status entry and hands the message to the adapter; each call also
		// installs a fresh item listener and layout listener.
		emptyArray.clear();
		emptyArray.add(message);
		emptyAdapter.setStatus(message);

		emptyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is the message itself and does nothing; any later row opens tomorrow's
				// schedule page.
				if (0 == position) {

				} else {
					openTomorrowSchedule();
				}
			}
		});

		// Waits for a layout pass in which child 1 exists, then removes itself, so the resize
		// happens once per call.
		emptyList.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {

						int heiht = emptyList.getHeight();
						if (emptyList.getChildAt(1) != null
								&& emptyList.getChildAt(1).getLayoutParams() != null) {
							// Child 1 is stretched to the list height minus 60dp; for example an
							// 800px list at density 2 gives 800 - 120 = 680px.
							int newheight = (int) (heiht - 60
									* getResources().getDisplayMetrics().density);
							emptyList.getChildAt(1).getLayoutParams().height = newheight;

							emptyList.getChildAt(1).requestLayout();
							emptyAdapter.notifyDataSetChanged();

							emptyList.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					}
				});
		emptyAdapter.notifyDataSetChanged();
	}

	private void setStatusMessage(int resId) {
		setStatusMessage(mActivity.getResources().getString(resId));
	}

	// NOTE: 待ち時間のリストを上へスクロール
	public void scrollToListHead() {
		// リスコード先頭までスクロール
		if (listView != null) {
			// Jumping to row 3 first keeps the smooth scroll to the top at most three rows long
			// when the list was scrolled far down.
			if (listAdapter.getCount() > 3
					&& listView.getFirstVisiblePosition() > 3) {
				listView.setSelection(3);
			}
			listView.smoothScrollToPosition(0);
		}
	}

	private void setListTarget() {
		simpleItemTargetList.add(R.id.waittime_listitem_simple_image);
		simpleItemTargetList.add(R.id.waittime_listitem_simple_text1);
		simpleItemTargetList.add(R.id.waittime_subtext_area);
		simpleItemTargetList.add(R.id.waittime_listitem_simple_text2);
		simpleItemTargetList.add(R.id.schedule_item_background);
		simpleItemTargetList.add(R.id.waittime_height_image);
		simpleItemTargetList.add(R.id.waittime_next_image);

		areaHeaderTargetList.add(R.id.waittime_areahead_text);
		areaHeaderTargetList.add(R.id.waittime_areahead_back);

		atmosItemTargetList.add(R.id.waittime_atmos_simple_text1);
		atmosItemTargetList.add(R.id.waittime_atmos_time_text);
		atmosItemTargetList.add(R.id.waittime_next_image2);

		legalTargetList.add(R.id.waittime_list_legal);

		tomorrowTargetList.add(R.id.btn_tomorrow);
	}

	// 汎用トグルボタンのOnClickListener
	@Override
	public void onClick(View view) {
		// The banner is not a toggle, so clicking it keeps the current wait/schedule selection.
		if (!view.equals(conciergeBannerButton)) {
		waitButton.setSelected(false);
		scheduleButton.setSelected(false);
		view.setSelected(true);
		}

		// stop scroll
		listView.dispatchTouchEvent(MotionEvent.obtain(
				SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_CANCEL, 0, 0, 0));

		// Scrolls the list to its head before any rebuild, whichever view was clicked.
		scrollToListHead();

		// 待ち時間かスケジュールを書き換えます
		if (view.equals(waitButton)) {
			// Clicking the already active toggle does nothing more, so the list is not rebuilt
			// twice.
			if (mode != MODE_WAITTIME) {
				headerText.setText("待ち時間");
				// The list is emptied and the adapter notified before loading, so a load that
				// returns early leaves an empty list instead of stale rows.
				listItemList.clear();
				listAdapter.notifyDataSetChanged();
				setWaitTimeData();
				listAdapter.notifyDataSetChanged();

				// リスコード先頭までスクロール
				listView.setSelection(0);
			}
		} else if (view.equals(scheduleButton)) {
			if (mode != MODE_SCHEDULE) {
				headerText.setText("本日のショー・スケジュール");
				listItemList.clear();
				listAdapter.notifyDataSetChanged();
				setScheduleData();
				listAdapter.notifyDataSetChanged();

				// リスコード先頭までスクロール
				listView.setSelection(0);
			}
		} else if (view.equals(conciergeBannerButton)) {
			// NOTE: コンシェル
			String openUrl = null;
			// In park opens url, otherwise outpark_url; a timestamp parameter is appended before
			// opening.
			if (getLocationService().isOnPark(UsjGuideApplication.getInstance())) {
				openUrl = conciergeData.url;
			} else {
				openUrl = conciergeData.outpark_url;
			}
			openUrl = DdmUtils.addTimestampParam(openUrl);

			DdmUtils.openWebViewWithLogin(mActivity, openUrl, openUrl);
			getLogMaker().logInfo("6", "UI49", "EV006");
		}
	}

	// 配置要素
	private void setWaitTimeData() {

		// Resets legalCount and atmosShowSchedule before any early return so neither keeps a value
		// from an earlier build.
		legalCount = 0;
		if (mActivity == null) {
			return;
		}
		
		atmosShowSchedule = null;

		// 現在表示しているデータが、アトラクション関連かどうか設定
		mActivity.setCurrentWaitScheduleType(19);

		getLogMaker().logInfo("6", "UI05", "EV006");

		// mode is set before setLayoutWaittimeStatus, which returns false unless mode is
		// MODE_WAITTIME.
		mode = MODE_WAITTIME;
		Boolean isInPark = getLocationService().isOnPark(
				UsjGuideApplication.getInstance());

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mActivity.getApplicationContext());
		Boolean isIgnoreInpark = prefs.getBoolean("ignore_inpark", false);

		// The upcoming-show row is searched only when in park or when the ignore_inpark preference
		// is on.
		if (isIgnoreInpark || (isInPark != null && isInPark)) {
			// スケジュールのアトラクション情報を取得しておく
			attractionPathMap = new HashMap<String, String>();
			AttractionData attractionData = (AttractionData) apiCache
					.getAPICache(0);
			if (attractionData != null) {
				for (AttractionData.AreaItem areaItem : attractionData.areaList) {
					for (AttractionData.AttractionItem item : areaItem.rows) {
						if (!StringUtils.isEmpty(item.path)
								&& !StringUtils.isEmpty(item.aid)) {
							attractionPathMap.put(item.aid, item.path);
						}
					}
				}
			}
			
			// スケジュールを待ち時間に表示する為に
			DisplayScheduleData scheduleAPI = (DisplayScheduleData) apiCache
					.getAPICache(8);
			// Only a schedule entry with status 0 is scanned for upcoming shows.
			if (scheduleAPI != null && scheduleAPI.status == 0) {
				DateTimeZone tokyoZone = DateTimeZone.forID("Asia/Tokyo");
				DateTime currentDateTime = DateTime.now(tokyoZone);
				// The window runs from one to thirty minutes after now in the Asia/Tokyo zone;
				// e.g. at 14:00 it spans 14:01 to 14:30.
				DateTime immediateDateTime = currentDateTime.plusMinutes(1);
				long immediateTimestamp = immediateDateTime.getMillis();
				DateTime targetDateTime = currentDateTime.plusMinutes(30);
				long targetTimestamp = targetDateTime.getMillis();
				for (DisplayScheduleData.ScheduleItem item : scheduleAPI.displaySchedules) {
					for (DisplayScheduleData.Row scheduleRow : item.rows) {
						// Only rows whose type equals this literal are considered, and rows with
						// an empty schedule are skipped.
						if ("ストリート・エンターテイメント".equals(scheduleRow.type)) {
							if (StringUtils.isEmpty(scheduleRow.schedule)) {
								continue;
							} else {
								String scheduleTimes[] = scheduleRow.schedule
										.split(" / ");
								if (scheduleTimes.length > 0) {
									for (String schedule : scheduleTimes) {
										// Each " / "-separated entry must be exactly H:M; the
										// parts are put on today's Tokyo date with seconds and
										// millis zeroed.
										String[] times = schedule.split(":");
										if (times.length == 2) {
											DateTime itemDateTime = DateTime.now(tokyoZone);
											itemDateTime = itemDateTime.withHourOfDay(Integer
													.parseInt(times[0]));
											itemDateTime = itemDateTime.withMinuteOfHour(Integer
													.parseInt(times[1]));
											itemDateTime = itemDateTime.withSecondOfMinute(0);
											itemDateTime = itemDateTime.withMillisOfSecond(0);
											long scheduleTimestamp = itemDateTime.getMillis();
											// For schedule "13:45 / 14:10 / 14:40" at 14:00, 13:45
											// is before the window, 14:10 matches with distance 9
											// minutes (540000 ms) and time "14:10", and the loop
											// stops there.
											if (immediateTimestamp <= scheduleTimestamp && scheduleTimestamp <= targetTimestamp) {
												long distance = scheduleTimestamp - immediateTimestamp;
												scheduleRow.distance = distance;
												scheduleRow.time = schedule;
												if (!StringUtils
														.isEmpty(scheduleRow.aid)
														&& attractionPathMap
																.containsKey(scheduleRow.aid)) {
													scheduleRow.path = attractionPathMap
															.get(scheduleRow.aid);
												}
												// Keeps the row whose first in-window time is
												// closest; with equal distances the row found first
												// stays.
												if (atmosShowSchedule == null) {
													atmosShowSchedule = scheduleRow;
												} else {
													if (scheduleRow.distance < atmosShowSchedule.distance) {
														atmosShowSchedule = scheduleRow;
													}
												}
												
												// Stops at the first in-window time of this row, so
												// its distance and time come from that entry only.
												break;
											} else {
												continue;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		// リストの内容を設定する
		listItemList.clear();

		// The atmos header and row go to the top of the list, above the wait-time areas.
		if (atmosShowSchedule != null) {
			//  雰囲気ヘッダ
			ListItem atmosHeaderListItem = new ListItem(
					null, 
					R.layout.waittime_atmos_head_item,
					null, 
					true);
			listItemList.add(atmosHeaderListItem);
			
			//  雰囲気ショーの表示
			SimpleListItemData atmosData = new SimpleListItemData(
					atmosShowSchedule.text, atmosShowSchedule.time,
					atmosShowSchedule.lat, atmosShowSchedule.lon,
					atmosShowSchedule.path,
					atmosShowSchedule.iconResourceId, atmosShowSchedule.mapid,
					8, atmosShowSchedule);
			ListItem atmosListItem = new ListItem(
					atmosData,
					R.layout.waittime_atmos_item,
					atmosItemTargetList,
					true
			);
			listItemList.add(atmosListItem);
		}
		
		// A missing wait-time entry shows the error status; the adapter is notified so any atmos
		// rows added above still show.
		WaitTimeData waitTimeData = (WaitTimeData) apiCache
				.getAPICache(9);
		if (waitTimeData == null) {
			setLayoutWaittimeStatus(STATUS_WAITTIME_ERROR_2);
			listAdapter.notifyDataSetChanged();
			return;
		} else {
			// A false result means a status message replaced the list, so no wait-time rows are
			// added.
			if (setLayoutWaittimeStatus(waitTimeData.status) == false) {
				return;
			}
		}

		// Collects every listed aid so legal rows are added only when one of their keys matches a
		// shown attraction.
		List<String> attractions = new ArrayList<String>();

		updateText.setText(waitTimeData.update + " 更新");

		// データ設定
		SimpleListItemData listItem = null;
		// Each area adds one header row followed by its attraction rows.
		for (WaitTimeData.WaitTimeItem item : waitTimeData.waitTimes) {
			AreaHeaderItemData headerItem = new AreaHeaderItemData(
					item.waittime, BACKGROUND_COLOR, 8, item);
			ListItem listHeaderItem = new ListItem(headerItem,
					R.layout.waittime_area_head_item, areaHeaderTargetList,
					true);
			listItemList.add(listHeaderItem);

			// lastCount counts rows so the last row of an area gets the bottom layout; for 3 rows,
			// counts 0 and 1 give normal rows and the third, at count 2, gets the bottom one.
			int size = item.rows.size();
			int lastCount = 0;
			for (WaitTimeData.Row row : item.rows) {
				attractions.add(row.aid);

				// Height and age are joined as "H / A"; with an empty height the age alone is
				// used, and a null or empty age leaves the height as is.
				String height = row.height;
				if ((row.age != null) && (row.age.length() > 0)) {
					if (height.length() > 0) {
						height = height.concat(" / ").concat(row.age);
					} else {
						height = row.age;
					}
				}

				listItem = new SimpleListItemData(row.text, height, row.lat,
						row.lon, null, row.iconResourceId, row.mapid,
						9, row);
				ListItem listItemRef;
				if (lastCount == (size - 1)) {
					listItemRef = new ListItem(listItem,
							R.layout.waittime_simple_item_bottom,
							simpleItemTargetList, true);
				} else {
					listItemRef = new ListItem(listItem,
							R.layout.waittime_simple_item,
							simpleItemTargetList, true);
					lastCount++;
				}
				listItemList.add(listItemRef);
			}
			// Marks the last row built so far; if an area has no rows, the previous area's last
			// row is marked again.
			if (listItem != null) {
				listItem.setBottom();
			}
		}

		// Legal rows go after all area rows; each row in its date range is added once when any of
		// its keys matches a listed aid.
		LegalData legalApi = (LegalData) apiCache
				.getAPICache(13);
		if (legalApi != null) {
			for (LegalData.MenuItem menuItem : legalApi.menuList) {
				if ("waittime".equals(menuItem.menu)) {
					// legalCount is reset for each menu entry equal to "waittime" and then counts
					// the legal rows added for it.
					Integer cnt = menuItem.legal.legalRows.size();
	                legalCount = 0;
					for (int i = 0; i < cnt.intValue(); i++) {
						Boolean existFlag = false;
						// 表示期間中は表示
						if (Utilities.checkRangeDate(
								menuItem.legal.legalRows.get(i).fromDateTime,
								menuItem.legal.legalRows.get(i).toDateTime) == true) {
							for (int j = 0; j < menuItem.legal.legalRows
									.get(i).keys.length(); j++) {
								try {
									// A key that throws JSONException is logged and skipped; the
									// other keys are still checked.
									if ((!attractions.isEmpty())
											&& (attractions
													.contains(menuItem.legal.legalRows
															.get(i).keys
															.get(j)))) {
										existFlag = true;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// リストに存在する要素のみ表示
							if (existFlag.equals(true)) {
								LegalData.LegalRow row = menuItem.legal.legalRows
										.get(i);
								SimpleListItemData legalItem = new SimpleListItemData(
										row.text, "", 0.0, 0.0, null, 0, "",
										13, null);
								ListItem listItemRef = new ListItem(legalItem,
										R.layout.simple_item_legal,
										legalTargetList, true);
								listItemList.add(listItemRef);
	                            legalCount++;
							}
						}
					}
				}
			}
		}
	}

	private void setScheduleData() {

		// Unlike setWaitTimeData, this does not return when mActivity is null and reads the
		// schedule without the park check.
		legalCount = 0;
		// 現在表示しているデータが、アトラクション関連かどうか設定
		mActivity.setCurrentWaitScheduleType(20);

		getLogMaker().logInfo("6", "UI06", "EV006");

		// mode is set before setLayoutScheduleStatus, which returns false unless mode is
		// MODE_SCHEDULE.
		mode = MODE_SCHEDULE;
		listItemList.clear();

		// スケジュールのアトラクション情報を取得しておく
		attractionPathMap = new HashMap<String, String>();
		AttractionData attractionData = (AttractionData) apiCache
				.getAPICache(0);
		if (attractionData != null) {
			for (AttractionData.AreaItem areaItem : attractionData.areaList) {
				for (AttractionData.AttractionItem item : areaItem.rows) {
					if (!StringUtils.isEmpty(item.path)
							&& !StringUtils.isEmpty(item.aid)) {
						attractionPathMap.put(item.aid, item.path);
					}
				}
			}
		}
		

		// スケジュール表示
		DisplayScheduleData displayScheduleData = (DisplayScheduleData) apiCache
				.getAPICache(8);
		if (displayScheduleData == null) {
			setLayoutScheduleStatus(STATUS_SCHEDULE_ERROR_2);
			listAdapter.notifyDataSetChanged();
			return;
		} else {
			// The return value is ignored, so the schedule rows are built even when a status
			// message is shown.
			setLayoutScheduleStatus(displayScheduleData.status);
		}

		List<String> attractions = new ArrayList<String>();

		// 更新日付
		updateText.setText(displayScheduleData.update + " 更新");

		// データ設定
		SimpleListItemData listItem = null;
		for (DisplayScheduleData.ScheduleItem item : displayScheduleData.displaySchedules) {
			AreaHeaderItemData headerItem = new AreaHeaderItemData(item.time,
					BACKGROUND_COLOR, 8, item);
			ListItem listHeaderItem = new ListItem(headerItem,
					R.layout.waittime_area_head_item, areaHeaderTargetList,
					true);
			listItemList.add(listHeaderItem);

			int size = item.rows.size();
			int lastCount = 0;
			for (DisplayScheduleData.Row row : item.rows) {
				attractions.add(row.aid);
				
				String attractionsPath = null;
				// Only rows of this type get a detail path, which makes them open the web detail
				// view in onItemClick.
				if ("ストリート・エンターテイメント".equals(row.type) && attractionPathMap.containsKey(row.aid)) {
					attractionsPath = attractionPathMap.get(row.aid);
				}

				listItem = new SimpleListItemData(row.text, row.schedule,
						row.lat, row.lon, attractionsPath,row.iconResourceId, row.mapid,
						8, row);
				ListItem listItemRef;
				if (lastCount == (size - 1)) {
					listItemRef = new ListItem(listItem,
							R.layout.waittime_simple_item_bottom,
							simpleItemTargetList, true);
				} else {
					listItemRef = new ListItem(listItem,
							R.layout.waittime_simple_item,
							simpleItemTargetList, true);
					lastCount++;
				}
				listItemList.add(listItemRef);
			}
			if (listItem != null) {
				listItem.setBottom();
			}
		}

		// 明日のスケジュール表示
		ListItem listItemRef1 = new ListItem(null,
				R.layout.waittime_simple_item_tomorrow, null, true);
		// The tomorrow row has no content object; onItemClick finds it by counting legalCount rows
		// back from the end of the list.
		listItemList.add(listItemRef1);

		LegalData legalApi = (LegalData) apiCache
				.getAPICache(13);
		if (legalApi != null) {
			for (LegalData.MenuItem menuItem : legalApi.menuList) {
				// Same legal matching as in setWaitTimeData, for the menu entry equal to
				// "schedule".
				if ("schedule".equals(menuItem.menu)) {
					Integer cnt = menuItem.legal.legalRows.size();
	                legalCount = 0;
					for (int i = 0; i < cnt; i++) {
						Boolean existFlag = false;
						// 表示期間中は表示
						if (Utilities.checkRangeDate(
								menuItem.legal.legalRows.get(i).fromDateTime,
								menuItem.legal.legalRows.get(i).toDateTime) == true) {

							for (int j = 0; j < menuItem.legal.legalRows
									.get(i).keys.length(); j++) {
								try {
									if (attractions
											.contains(menuItem.legal.legalRows
													.get(i).keys.get(j))) {
										existFlag = true;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// リストに存在する要素のみ表示
							if (existFlag.equals(true)) {
								LegalData.LegalRow row = menuItem.legal.legalRows
										.get(i);
								SimpleListItemData legalItem = new SimpleListItemData(
										row.text, "", 0.0, 0.0, null, 0, "",
										13, null);
								ListItem listItemRef = new ListItem(legalItem,
										R.layout.simple_item_legal,
										legalTargetList, true);
								listItemList.add(listItemRef);
	                            legalCount++;
							}
						}
					}
				}
			}
		}
	}

	// アップデートボタンのタイプ（アトラクション or スケジュール）を変更します
	public void setListMode(int mode) {
		// Selecting through onClick also rebuilds the list; any other value loads nothing but is
		// still stored as the mode.
		switch (mode) {
		case MODE_WAITTIME:
			onClick(waitButton);
			break;
		case MODE_SCHEDULE:
			onClick(scheduleButton);
			break;
		default:
			break;
		}
		// Stores the requested mode after onClick, which already set the same value for the two
		// handled modes.
		this.mode = mode;
	}

	// 配置要素
	// 要素
	public class SimpleListItemData {
		public String text;
		public String subText;
		public int resourceId;
		public String mapid;
		/**
		 * Set to 8 for schedule rows, 9 for wait-time rows and 13 for legal rows in this file;
		 * setListIcon picks how to cast apiChildObject by it.
		 */
		public int dataType;
		public double lat = 0.0;
		public double lon = 0.0;
		public String path;
		public Object apiChildObject;
		/**
		 * True only for the last row of an area, set through setBottom after the row is built.
		 */
		public boolean isBottom;

		public SimpleListItemData(String text, String subText, double lat,
				double lon, String path, int resourceId, String mapid,
				int dataType, Object apiChildObject) {
			this.text = text;
			this.subText = subText;
			this.resourceId = resourceId;
			this.mapid = mapid;
			this.dataType = dataType;
			this.lat = lat;
			this.lon = lon;
			this.path = path;
			this.apiChildObject = apiChildObject;
			isBottom = false;
		}

		public void setBottom() {
			isBottom = true;
		}
	}

	// エリアヘッダー要素
	public class AreaHeaderItemData {
		public String text;
		public String bgColor;
		public int dataType;
		public Object apiChildObject;

		public AreaHeaderItemData(String text, String bgColor, int dataType,
				Object apiChildObject) {
			this.text = text;
			this.bgColor = bgColor;
			this.dataType = dataType;
			this.apiChildObject = apiChildObject;
		}
	}

	// リーガル要素
	public class SimpleLegalItemData {
		public String text;
		public Object apiChildObject;

		public SimpleLegalItemData(String text, Object apiChildObject) {
			this.text = text;
			this.apiChildObject = apiChildObject;
		}
	}

	private boolean setLayoutWaittimeStatus(int status) {

		// Returns false without changing the layout when wait-time mode is not active.
		if (this.mode != MODE_WAITTIME) {
			return false;
		}

		Logger.d(TAG, "waittime: " + status);
		int messageResourceId = 0;
		switch (status) {
		case STATUS_WAITTIME_1:
			messageResourceId = R.string.M09_waittime_wait_status_1;
			break;
		case STATUS_WAITTIME_2:
			messageResourceId = R.string.M09_waittime_wait_status_2;
			break;
		case STATUS_WAITTIME_3:
			messageResourceId = R.string.M10_waittime_wait_status_3;
			break;
		case STATUS_WAITTIME_ERROR_1:
		case STATUS_WAITTIME_ERROR_2:
		case STATUS_WAITTIME_ERROR_100:
		case STATUS_WAITTIME_ERROR_99:
			messageResourceId = R.string.M11_waittime_wait_status_error;
			break;
		}

		// Unless ignore_inpark is set, an unknown location or being out of park overrides any
		// message chosen from the status.
		Boolean isInPark = getLocationService().isOnPark(
				UsjGuideApplication.getInstance());
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mActivity.getApplicationContext());
		Boolean isIgnoreInpark = prefs.getBoolean("ignore_inpark", false);

		if (isIgnoreInpark) {
			// 園内モードを無視する場合は以下を無視する
		} else {
			if (isInPark == null) {
				messageResourceId = R.string.M08_waittime_no_location_data;
			} else if (isInPark == false) {
				messageResourceId = R.string.M06_waittime_out_of_park;
			}
		}

		// Any message switches to the status list with its schedule button disabled and returns
		// false; otherwise the list area is shown and true is returned.
		if (messageResourceId != 0) {
			setLayoutOutArea();
			emptyAdapter.setScheduleButtonEnable(false);
			setStatusMessage(messageResourceId);
			return false;
		} else {
			setLayoutInArea();
		}
		return true;
	}

	/**
	 * Returns false without changing the layout when schedule mode is not active.
	 */
	private boolean setLayoutScheduleStatus(int status) {

		if (this.mode != MODE_SCHEDULE) {
			return false;
		}

		Logger.d(TAG, "schedule: " + status);
		int messageResourceId = 0;
		switch (status) {
		case STATUS_SCHEDULE_1:
			messageResourceId = R.string.M13_schedule_status_1;
			break;
		case STATUS_SCHEDULE_ERROR_1:
		case STATUS_SCHEDULE_ERROR_2:
		case STATUS_SCHEDULE_ERROR_3:
		case STATUS_SCHEDULE_ERROR_99:
		case STATUS_SCHEDULE_ERROR_100:
			messageResourceId = R.string.M14_schedule_status_error;
			break;
		}

		// Unlike the wait-time case, the status list's schedule button is enabled here.
		if (messageResourceId != 0) {
			setLayoutOutArea();
			emptyAdapter.setScheduleButtonEnable(true);
			setStatusMessage(messageResourceId);
			return false;
		} else {
			setLayoutInArea();
		}
		return true;
	}

	/**
	 * The two layouts are always toggled together so exactly one of them is visible.
	 */
	private void setLayoutInArea() {
		outLayout.setVisibility(View.GONE);
		inLayout.setVisibility(View.VISIBLE);
	}

	private void setLayoutOutArea() {
		outLayout.setVisibility(View.VISIBLE);
		inLayout.setVisibility(View.GONE);
	}

	// アイコン設定フィルター
	private MultiLayoutListViewAdapter.ViewValueSetter valueSetter = new MultiLayoutListViewAdapter.ViewValueSetter() {

		@Override
		public void setViewValue(int position, int layoutId, int targetId,
				View targetView, Object setterParams2) {
			// Called by the adapter for each target id of a row; the layout id decides how
			// setterParams2 is cast.
			switch (layoutId) {
			case R.layout.waittime_simple_item:
			case R.layout.waittime_simple_item_bottom:
				SimpleListItemData data = (SimpleListItemData) setterParams2;
				switch (targetId) {
				case R.id.waittime_listitem_simple_image:

					setListIcon(data, targetView);
					break;
				case R.id.waittime_listitem_simple_text1:
					((TextView) targetView).setText(data.text);
					break;
				case R.id.waittime_subtext_area:
					// In wait-time mode the subtext area is hidden when both the joined height
					// text and the row's own age are empty; in schedule mode its visibility is
					// left as it was.
					if (mode == MODE_WAITTIME) {
						targetView.setVisibility(View.VISIBLE);
						if (data.subText.equals("")
								&& ((WaitTimeData.Row) data.apiChildObject).age
										.equals("")) {
							targetView.setVisibility(View.GONE);
						}
					}
					break;
				case R.id.waittime_listitem_simple_text2:
					((TextView) targetView).setText(data.subText);
					break;
				case R.id.waittime_height_image:
					// The height icon shows only in wait-time mode with non-empty subtext, since
					// schedule subtext holds show times.
					if ((mode == MODE_WAITTIME) && (!data.subText.equals(""))) {
						((ImageView) targetView).setVisibility(View.VISIBLE);
					} else {
						((ImageView) targetView).setVisibility(View.GONE);
					}
					break;
				case R.id.waittime_next_image:
					// The arrow shows when the row can open something: a detail path, or both
					// coordinates above zero as onItemClick requires.
					if (StringUtils.isEmpty(data.path) == false) {
						targetView.setVisibility(View.VISIBLE);
					} else {
						if (data.lat > 0.0 && data.lon > 0.0) {
							targetView.setVisibility(View.VISIBLE);
						} else {
							targetView.setVisibility(View.GONE);
						}
					}
					break;
				}
				break;
			case R.layout.waittime_area_head_item:
				AreaHeaderItemData area = (AreaHeaderItemData) setterParams2;
				switch (targetId) {
				case R.id.waittime_areahead_text:
					((TextView) targetView).setText(area.text);
					break;
				case R.id.waittime_areahead_back:
					// "11BBFF" becomes "#11BBFF"; a null or shorter value falls back to gray.
					if (null != area.bgColor && area.bgColor.length() > 5) {
						targetView.setBackgroundColor(Color
								.parseColor("#" + area.bgColor));
					} else {
						targetView.setBackgroundColor(Color.GRAY);
					}
					break;
				}
				break;
			case R.layout.simple_item_legal:
				SimpleListItemData legal = (SimpleListItemData) setterParams2;
				switch (targetId) {
				case R.id.waittime_list_legal:
					((TextView) targetView).setText(legal.text);
					break;
				}
				break;
			// The atmos row ignores its item data and reads atmosShowSchedule, which holds the row
			// shown at the top.
			case R.layout.waittime_atmos_item:
				switch (targetId) {
				case R.id.waittime_atmos_simple_text1:
					((TextView) targetView)
							.setText(String.format(Locale.US, "「%s」",
									atmosShowSchedule.text));
					break;
				case R.id.waittime_atmos_time_text:
					((TextView) targetView)
							.setText(String.format(Locale.US, "開始時間：%s",
									atmosShowSchedule.time));
					break;
				case R.id.waittime_next_image2:
					if (StringUtils.isEmpty(atmosShowSchedule.path) == false) {
						targetView.setVisibility(View.VISIBLE);
					} else {
						if (atmosShowSchedule.lat > 0.0
								&& atmosShowSchedule.lon > 0.0) {
							targetView.setVisibility(View.VISIBLE);
						} else {
							targetView.setVisibility(View.GONE);
						}
					}
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	// アイコン設定
	private void setListIcon(SimpleListItemData listData, View targetView) {
		int resId = 0;

		// Legal rows (type 13) and any other type leave resId at 0, which clears the icon.
		switch (listData.dataType) {
		case 8:
			resId = ((DisplayScheduleData.Row) listData.apiChildObject).iconResourceId;
			break;
		case 9:
			resId = ((WaitTimeData.Row) listData.apiChildObject).iconResourceId;
			break;
		}
		if (resId != 0) {
			// スケジュールと待ち時間の場合。
			BitmapDrawable icon = iconCache.getIcon(mActivity, resId);
			// When the icon cache has no bitmap the image is cleared so a recycled view does not
			// keep an old icon.
			if (icon != null) {
				((MapIconView) targetView).setImageDrawable(icon);
				((MapIconView) targetView).setText(listData.mapid.toString());
				((MapIconView) targetView).setOverwriteFlag(true);
				((MapIconView) targetView).invalidate();
			} else {
				((MapIconView) targetView).setImageDrawable(null);
			}
		} else {
			((MapIconView) targetView).setImageDrawable(null);
		}

	}

	// コンシェルジュ処理
	private void openConcierge() {
		// Same URL choice, timestamp parameter and log entry as the banner branch of onClick.
		String openUrl = null;
		if (getLocationService().isOnPark(UsjGuideApplication.getInstance())) {
			openUrl = conciergeData.url;
		} else {
			openUrl = conciergeData.outpark_url;
		}
		openUrl = DdmUtils.addTimestampParam(openUrl);

		DdmUtils.openWebViewWithLogin(mActivity, openUrl, openUrl);
		getLogMaker().logInfo("6", "UI49", "EV006");
	}
	
	// 地図リストクリック
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		// Positions index listItemList directly, so the list view's own header rows are not offset
		// here.
		ListItem listItem = listItemList.get(position);
		Object object = listItem.getContentObject();

		// Legal rows are SimpleListItemData with no path and zero coordinates, so clicking them
		// does nothing; the tomorrow row has no content object and is matched by position.
		if ((object != null) && (object instanceof SimpleListItemData)) {
			SimpleListItemData data = (SimpleListItemData) object;
			if (!StringUtils.isEmpty(data.path)) {
				// 詳細情報をホーム画面同様WEBViewで表示する
				String url;
				// Paths starting with "http" are used as full URLs; others are appended to
				// Constants.WEB_URL_HOST.
				if (data.path.startsWith("http")) {
					url = data.path;
				} else {
					url = Constants.WEB_URL_HOST + data.path;
				}
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("text", data.text);
				MapItem targetItem = new MapItem(data.mapid, data.lat,
						data.lon, 0, data.resourceId, map);
				// Built with type 0 and itemId "fromWeb", unlike convertToMapItem, which uses the
				// row's dataType and "temporary".
				targetItem.itemId = "fromWeb";
				
				Bundle args = new Bundle();
				// パラメータ
				args.putString("url", url);
				args.putSerializable("data", targetItem);
				// 遷移元
				args.putInt("type", 5);
				
				mActivity.showFragment(27, false, args);
			} else {
				// mobileのAPIから緯度経度を取得
				if (data.lat > 0.0 && data.lon > 0.0) {
					// 生え抜きを表示（一時表示として）
					MainActivity activity = (MainActivity) mActivity;
					// Without a path, a row opens the map modal only when both coordinates are
					// above zero.
					Bundle args = new Bundle();
					
					args.putSerializable("targetItem", this.convertToMapItem(data));
					
					activity.showModalFragment(5, args);
				}
			}
		} else if (position == listItemList.size() - this.legalCount - 1) {
			// 明日のスケジュールを表示
			openTomorrowSchedule();
		}
	}

	private void openTomorrowSchedule() {
		// Opens Constants.TOMORROW_SCHEDULE_URL in a web fragment and logs UI07.
		Bundle args = new Bundle();
		// URL
		args.putString("url", Constants.TOMORROW_SCHEDULE_URL);
		// WebBrowserFragmentへ遷移
		mActivity.showFragment(13, true, args);

		getLogMaker().logInfo("6", "UI07", "EV006");
	}

	private MapItem convertToMapItem(SimpleListItemData data) {
		HashMap<String, String> textData = new HashMap<String, String>();
		textData.put("text", data.text);

		MapItem targetItem = new MapItem(data.mapid, data.lat, data.lon,
				data.dataType, data.resourceId, textData);
		// Marks the item as "temporary" for the map modal opened from the list.
		targetItem.itemId = "temporary";
		return targetItem;
	}

    // リフレッシュのときの処理
	@Override
	public void onRefresh(final RefreshableListView listView) {
		// Without network the request is skipped and only the 200ms spinner close below runs.
		if (Utilities.isEnableNetwork(mActivity.getApplicationContext()) == true) {
			// ロケーションステータス確認
			Boolean isInPark = getLocationService().isOnPark(
					UsjGuideApplication.getInstance());

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(mActivity
							.getApplicationContext());
			Boolean isIgnoreInpark = prefs.getBoolean("ignore_inpark", false);

			int messageResourceId = 0;
			if (isIgnoreInpark) {
				// 園内モードを無視する場合は以下を無視する
			} else {
				if (isInPark == null) {
					messageResourceId = R.string.M08_waittime_no_location_data;
				} else if (isInPark == false) {
					messageResourceId = R.string.M06_waittime_out_of_park;
				}
			}

			// Out of park or unknown location shows a message instead of loading, but only in
			// wait-time mode; schedule mode reloads anyway.
			if (messageResourceId != 0 && mode == MODE_WAITTIME) {
				setLayoutOutArea();
				emptyAdapter.setScheduleButtonEnable(false);
				setStatusMessage(messageResourceId);
			} else {
				// Cancels the previous timeout so it cannot close the spinner of this newer
				// refresh.
				if (canceler != null) {
					canceler.cancel();
				}
				canceler = new RefreshCanceler();
				// After 30 seconds the canceler closes the spinners even if the cache never
				// reports back.
				handler.postDelayed(canceler, 30 * 1000);

				APICacheManager apiCacheMgr = getAPICache();
				apiCacheMgr.addAPICacheLoadListener(this);

				// The listener is registered before the four update calls so their completion
				// callbacks reach this fragment.
				apiCacheMgr.updateAPICache(0);

				apiCacheMgr
						.updateAPICache(8);
				apiCacheMgr.updateAPICache(9);
				apiCacheMgr.updateAPICache(13);
				return;
			}
		}
		// リフレッシュを閉じる
		
			Logger.d(TAG, "ローディングを閉じる 1");
			// 200msec待ってから消す
			Handler handler = new Handler();

			// Uses a new local Handler rather than the field; the 200ms delay lets the pull
			// animation finish before closing.
			handler.postDelayed(new Runnable() {
				public void run() {
					if (listView != null) {
						listView.completeRefreshing();
					}

					if (emptyList != null) {
						emptyList.completeRefreshing();
					}
				}
			}, 200);

		

	}

	@Override
	public void onLoadedAPICache(int apiType, APIObject apiObject) {
		// Any single entry that finishes loading closes both spinners, before the whole batch is
		// done.
		if (listView != null) {
			Logger.d(TAG, "ローディングを閉じる 2");
			
				if (listView != null) {
					listView.completeRefreshing();
				}

				if (emptyList != null) {
					emptyList.completeRefreshing();
				}
		

		}
	}

	// APICacheManager.APICacheLoadListener
	// apiCache.updateAPICache(～ )の結果、全てのAPICacheが更新されたら、APICacheManager経由で通知を受け取る
	// いわゆるコールバック
	@Override
	public void onLoadedAPICacheAll(boolean errorOccured) {
		// Unregisters first so later cache loads from elsewhere do not rebuild this list.
		APICacheManager apiCacheMgr = getAPICache();
		apiCacheMgr.removeAPICacheLoadListener(this);

		// Rebuilds for the stored mode; any mode other than schedule, MODE_CURRENT included,
		// reloads wait times.
		if (this.mode == MODE_SCHEDULE) {
			setScheduleData();
		} else {
			setWaitTimeData();
		}

		// リフレッシュを閉じる
		Logger.d(TAG, "ローディングを閉じる 3");
		// Notifies after the rebuild because setWaitTimeData only notifies on its early-return
		// path.
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
		
                if (listView != null) {
                    listView.completeRefreshing();
                }
                
                if (emptyList != null) {
                    emptyList.completeRefreshing();
                }
            
	}

    /**
     * Timeout task for one refresh; cancel() stops it from closing the spinners, but it still
     * unregisters the listener.
     */
    private class RefreshCanceler implements Runnable {
        private boolean cancel = false;

        @Override
		public void run() {
        	// Unregisters even when cancelled, removing this fragment as a cache listener when it
        	// runs.
        	if(getAPICache() != null){
        		getAPICache().removeAPICacheLoadListener(WaittimeFragment.this);
        	}
        	// A cancelled task leaves the spinners to the newer refresh.
        	if (!cancel && listView != null) {
          		listView.completeRefreshing();
        	}
        	if (!cancel && emptyList != null) {
             emptyList.completeRefreshing();
        	}
        }

        public void cancel() {
        	cancel = true;
        }
    }

    /**
     * Created with the fragment and bound to the Looper of the thread that constructs it;
     * onRefresh posts each RefreshCanceler here.
     */
    private Handler handler = new Handler();

}
