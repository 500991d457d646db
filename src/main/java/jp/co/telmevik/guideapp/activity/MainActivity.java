/*
 * Runs the app's single-container navigation. Five bottom buttons switch among main screens, and
 * browser, modal map, hours list, settings and policy screens are swapped into the same
 * R.id.fragment_container. The private four-argument showFragment is the hub: it hides what the
 * current main type displays, records history on navigationStack, replaces the container,
 * optionally adds the transaction to the fragment back stack, and sets orientation. The flags such
 * as isGuideToBrowser, isMapToBrowser, isSettingDisplay, isHoursListDisplay and isShowingPolicy
 * record which sub-screen covers a main screen, and getFragment, the close methods, onBackPressed
 * and onBackStackChanged all read them, so they must change together.
 */
package jp.co.telmevik.guideapp.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Stack;

import jp.co.telmevik.common.utils.LogSender;
import jp.co.telmevik.guideapp.Constants;
import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.guideapp.common.DdmUtils;
import jp.co.telmevik.guideapp.common.DialogFactory;
import jp.co.telmevik.guideapp.common.Logger;
import jp.co.telmevik.guideapp.common.PushEvent;
import jp.co.telmevik.guideapp.common.Utilities;
import jp.co.telmevik.guideapp.sensing.IAManager;
import jp.co.telmevik.guideapp.widget.tilemapview.MapItem;

public class MainActivity extends BaseActivity implements View.OnClickListener, FragmentManager.OnBackStackChangedListener {
	private static final String TAG = "MainActivity";

	/**
	 * Keys for Bundle arguments. Within this class only PARAM_URL is written; it holds the page
	 * address that the browser screens receive.
	 */
	public static final String PARAM_TYPE = "type";
	public static final String PARAM_TITLE = "title";
	public static final String PARAM_URL = "url";
	public static final String PARAM_DATA = "data";
	public static final String PARAM_UPDATE = "update";

	private FragmentManager fragmentManager;
	private RelativeLayout globalNavigation;
	public RelativeLayout copyright;
	private TextView policyButton;
	private ImageView naviHomeButton;
	private ImageView naviMapButton;
	private ImageView naviGuideButton;
	private ImageView naviMenuButton;
	private ImageView naviWaitButton;
	private Button closeTutorialButton;

	/**
	 * Main-screen fragments are created on their first show and reused after that. The browser
	 * fragments and settingFragment are built anew by each show.
	 */
	private HomeFragment homeFragment;
	private MapFragment mapFragment;
	private WaittimeFragment waitFragment;
	private GuideFragment guideFragment;
	private SelectListFragment selectlistFragment;
	private MenuFragment menuFragment;
	/**
	 * Kept separate from mapFragment. It is built with an "isModal" argument and used only for the
	 * FRAGMENT_MODAL_MAP type.
	 */
	private MapFragment mapFragmentModal;
	private BrowserFragment browserFragment;

	private BrowserFragment guideBrowserFragment;
	// Atmos Browser
	private BrowserFragment atmosBrowserFragment;
	private BrowserFragment mapBrowserFragment;
	private SettingFragment settingFragment;

	/**
	 * Sub-screen flags. Each is set when a sub-screen replaces its main screen's fragment and
	 * cleared by the matching close method. showFragment and getFragment use them to decide which
	 * fragment is really in the container.
	 */
	private boolean isHoursListDisplay = false;
	/**
	 * This flag and its Map and Atmos siblings last for one transition only. A
	 * show...ModalNestedMapFragment call sets one, and the next showFragment hides that browser
	 * instead of the main fragment and then clears it.
	 */
	private boolean isGuideBrowserToModalMap = false;
	private boolean isMapBrowserToModalMap = false;
	private boolean isGuideToBrowser = false;
	private boolean isMapToBrowser = false;
	private boolean isSettingDisplay = false;
	private boolean isModalMap = false;
	private boolean isAtmosToBrowser = false;
	private boolean isAtmosBrowserToModalMap = false;

	/**
	 * Set by onBackPressed just before it re-shows a previous main screen, so that showFragment
	 * skips its screen-view logs for that transition. It is reset at the end of every transition.
	 */
	private boolean isBackTranslate = false;

	/**
	 * Screen type codes. They are switch labels throughout this class, are saved under "fragment"
	 * in instance state and intents, and are also stored in currentGuideType and
	 * currentWaitSchedule for logging, so each value must stay distinct.
	 */
	public static final int FRAGMENT_HOME = 0;
	public static final int FRAGMENT_MAP = 1;
	public static final int FRAGMENT_WAIT = 2;
	public static final int FRAGMENT_GUIDE = 3;
	public static final int FRAGMENT_MENU = 4;
	public static final int FRAGMENT_MODAL_MAP = 5;
	public static final int FRAGMENT_BROWSER = 6;
	public static final int FRAGMENT_LIST = 7;
	public static final int FRAGMENT_SETTING = 8;
	public static final int FRAGMENT_WONDER_MONEY = 9;

	public static final int FRAGMENT_BROWSER_HOURS = 10;
	public static final int FRAGMENT_BROWSER_NEWS = 11;
	public static final int FRAGMENT_BROWSER_ABOUT = 12;
	public static final int FRAGMENT_BROWSER_SCHEDULE = 13;
	public static final int FRAGMENT_BROWSER_POLICY = 14;

	// Guide Browser Fragment
	public static final int FRAGMENT_BROWSER_GUIDE = 15;
	public static final int FRAGMENT_BROWSER_GUIDE_EVENT = 16;

	// Map Browser Fragment
	public static final int FRAGMENT_BROWSER_MAP = 17;
	public static final int FRAGMENT_BROWSER_MAP_EVENT = 18;

	public static final int FRAGMENT_WAIT_WAIT = 19;
	public static final int FRAGMENT_WAIT_SCHEDULE = 20;
	public static final int FRAGMENT_GUIDE_ATTRACTION = 21;
	public static final int FRAGMENT_GUIDE_RESTAURANT = 22;
	public static final int FRAGMENT_GUIDE_SHOP = 23;
	public static final int FRAGMENT_SPLASH = 24;
	public static final int FRAGMENT_GUIDE_RESTAURANT_HOURS = 25;
	public static final int FRAGMENT_BROWSER_HOME = 26;
	public static final int FRAGMENT_BROWSER_ATMOS = 27;
	public static final int FRAGMENT_BROWSER_VUE = 28;


	/**
	 * The section in front, as one of the main codes. It starts at -1 so that the first
	 * showFragment never takes the same-type shortcut. Pushed screens leave it unchanged.
	 */
	private int currentMainFragmentType = -1;
	/**
	 * The exact screen shown, which may be a sub-type such as FRAGMENT_BROWSER_POLICY. It is used
	 * for logging and for getFragment lookups.
	 */
	private int currentFragmentType = -1;
	/**
	 * History of previous main types used by the back key. Only transitions to the five main types
	 * push onto it.
	 */
	private Stack<Integer> navigationStack = new Stack<Integer>();
	/**
	 * These hold a FRAGMENT_* code used only for log display codes. A value of 0 means none is
	 * set.
	 */
	private int currentWaitSchedule = 0;
	private int currentGuideType = 0;

	/**
	 * A registered fragment may consume the back key. It is asked only after the policy,
	 * hours-list and settings checks in onBackPressed.
	 */
	private OnBackKeyPressedListener backListener = null;
	private final MainActivity self = this;

    /**
     * isPolicyHideNavigation records whether the navigation bar was visible when the policy
     * opened. policyChangedOrientation records the requested orientation read at that point.
     */
    private boolean isShowingPolicy = false;
    private boolean isPolicyHideNavigation = false;
    private int policyChangedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	public interface OnBackKeyPressedListener {
		/**
		 * Return true when the press was consumed, so that the activity does no navigation of its
		 * own.
		 */
		public boolean onBackKeyPressed();
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Starts the IAManager service, which onDestroy stops. From API 26 on, a service started
		// from the background must be started as a foreground service.
		Intent iaIntent = new Intent(getApplicationContext(), IAManager.class);
		if (Build.VERSION.SDK_INT >= 26) {
			startForegroundService(iaIntent);
		} else {
			startService(iaIntent);
		}

		// A window feature must be requested before setContentView, and prepareViews needs the
		// content view to exist.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		prepareViews();

		fragmentManager = getSupportFragmentManager();
		// Registering here lets onBackStackChanged reset the navigation bar and orientation each
		// time a pushed screen is popped.
		fragmentManager.addOnBackStackChangedListener(this);

		RelativeLayout tutorial = (RelativeLayout) findViewById(R.id.tutorial);
		// Returning true consumes every touch, so the views under the tutorial overlay get no
		// input while it is visible.
		tutorial.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		int type = FRAGMENT_HOME;
		// On recreation the activity does not restore its fragments. It finishes and launches a
		// fresh MainActivity with CLEAR_TOP, carrying the saved main type under "fragment", and
		// that new instance takes the hasExtra branch below.
		if (icicle != null) {
			finish();
			type = icicle.getInt("fragment");

			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("fragment", type);
			startActivity(intent);
		} else {
			// Reset to -1 so that the first showFragment always performs a real transaction.
			currentMainFragmentType = -1;
			if (getIntent().hasExtra("fragment")) {
				type = getIntent().getIntExtra("fragment", FRAGMENT_HOME);
				showFragment(type, false);
				// For the main types, the first showFragment pushes the previous main type (-1).
				// This pop removes that entry so the back key never tries to return to it.
				navigationStack.pop();
			} else {
				// 初期表示で積まれた履歴を取り除く
				showFragment(type, false);
				navigationStack.pop();

				Intent intent = getIntent();
				if( intent != null ) {
					// These error flags are set by the launching intent. A network error takes
					// priority over an API error, so only one dialog is shown.
					if( intent.getBooleanExtra("networkError", false ) == true ) {
						 DialogFactory.showNetworkUnavailableDialog(this);
					}
					else if( intent.getBooleanExtra("apiError", false ) == true ) {
						 DialogFactory.showDataGetFailedDialog(this);
					}

					// 通知ダイアログモード判定
					int mode = intent.getIntExtra("push_mode", 0);
					String url = intent.getStringExtra("push_url");

					// Mode 1 opens the concierge page with login, choosing its address by whether
					// the device is in the park. Mode 2 pushes the push_url onto a browser screen.
					// Both match subscribe modes 1 and 2.
					if( mode == 1 ) {
						// コンシェルジュ
						Boolean isInPark = getLocationService().isOnPark(UsjGuideApplication.getInstance());
						String conciergeUrl = DdmUtils.getConciergeUrl(isInPark);
						DdmUtils.openWebViewWithLogin(this,conciergeUrl,conciergeUrl);
		                getLogMaker().logInfo("6", "UI49", "EV006");
					} else if( mode == 2 ) {
						// URL指定
						Bundle args = new Bundle();
						args.putString(PARAM_URL, url);
						showFragment( MainActivity.FRAGMENT_BROWSER, true, args);
					}
				}
				// 起動時にGPSがONになっているかを調べる
				if (!Utilities.isEndbleGps(getApplicationContext())) {
					// This is reached only on a launch without a "fragment" extra, so a relaunch
					// after recreation repeats neither this GPS prompt nor the push handling
					// above.
					DialogFactory.showLaunchLocatioinSettingDialog(MainActivity.this);
				}
			}
		}
	}

	/**
	 * The overlay's touch-eating listener is installed in onCreate.
	 */
	public void showTutorial() {
		RelativeLayout tutorial = (RelativeLayout) findViewById(R.id.tutorial);
		tutorial.setVisibility(View.VISIBLE);
	}

	/**
	 * Requires homeFragment to have been created by an earlier FRAGMENT_HOME show, because the
	 * banner is updated before the overlay is hidden.
	 */
	public void hideTutorial() {
		// ホーム画面のコンシェルジュをアップデート
		homeFragment.setConciergeBannerInfo();

		RelativeLayout tutorial = (RelativeLayout) findViewById(R.id.tutorial);
		tutorial.setVisibility(View.GONE);
	}

	/**
	 * Every navigation button, the policy link and the tutorial close button are routed to this
	 * activity's onClick.
	 */
	private void prepareViews() {
		globalNavigation = (RelativeLayout) findViewById(R.id.global_navigation);
		copyright = (RelativeLayout) findViewById(R.id.copyright);
		policyButton = (TextView) findViewById(R.id.user_policy);
		naviHomeButton = (ImageView) findViewById(R.id.navi_btn_home);
		naviMapButton = (ImageView) findViewById(R.id.navi_btn_map);
		naviGuideButton = (ImageView) findViewById(R.id.navi_btn_guide);
		naviMenuButton = (ImageView) findViewById(R.id.navi_btn_menu);
		naviWaitButton = (ImageView) findViewById(R.id.navi_btn_wait);
		closeTutorialButton = (Button) findViewById(R.id.close_tutorial_btn);

		naviHomeButton.setOnClickListener(this);
		naviMapButton.setOnClickListener(this);
		naviWaitButton.setOnClickListener(this);
		naviGuideButton.setOnClickListener(this);
		naviMenuButton.setOnClickListener(this);
		policyButton.setOnClickListener(this);
		closeTutorialButton.setOnClickListener(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the main type is saved. onCreate reads it back to relaunch on that section.
		outState.putInt("fragment", currentMainFragmentType);
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.d(TAG, "onStart");
		// For both the map and the modal-map main types, it is the regular mapFragment that is
		// restarted here.
		if (currentMainFragmentType == FRAGMENT_MAP || currentMainFragmentType == FRAGMENT_MODAL_MAP) {
			mapFragment.start(this);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.d(TAG, "onPause");
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();

		// A push event is parked on the application object until a resumed activity takes it. It
		// is cleared before handling so it runs once, and the fragment transactions it may commit
		// happen only after fragments have resumed.
		PushEvent event = UsjGuideApplication.getInstance().event;
		if( event != null ) {
			UsjGuideApplication.getInstance().event = null;
			subscribe(event);
		}
	}

	// 受け取ったイベントを処理
	public void subscribe( PushEvent event ) {
		// Mode 1 opens the concierge page with login, and mode 2 shows event.url in a browser
		// screen pushed onto the back stack. Mode 3 hands event.url to another app through
		// ACTION_VIEW. Any other mode is ignored.
		if(event.mode == 1) {
			// コンシェルジュ
			Boolean isInPark = getLocationService().isOnPark(UsjGuideApplication.getInstance());
			String conciergeUrl = DdmUtils.getConciergeUrl(isInPark);
			DdmUtils.openWebViewWithLogin(this, conciergeUrl, conciergeUrl);
			getLogMaker().logInfo("6", "UI49", "EV006");
		} else if( event.mode == 2 ) {
			Bundle args = new Bundle();
			args.putString(MainActivity.PARAM_URL, event.url);
			showFragment( MainActivity.FRAGMENT_BROWSER, true, args );
		} else if( event.mode == 3 ) {
			Uri uri = Uri.parse(event.url);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity( i );
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopService(new Intent(MainActivity.this, IAManager.class));
		// The end event is logged only when the current type has a display code. For example,
		// FRAGMENT_BROWSER has no code, so nothing is logged for it.
		if( getDisplayCodeForLogger(currentFragmentType) != null ){
			getLogMaker().logInfo("99", getDisplayCodeForLogger(currentFragmentType), "EV002");
		}

		UsjGuideApplication.getInstance().unregisterReceivers();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The navigation bar is visible only in portrait with an empty fragment back stack.
		// Landscape, or any pushed screen, hides it.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (fragmentManager.getBackStackEntryCount() >= 1) {
				globalNavigation.setVisibility(View.GONE);
			} else {
				globalNavigation.setVisibility(View.VISIBLE);
				Logger.d(TAG, "navi visible 1");
			}
		} else {
			globalNavigation.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void setOnBackKeyPressedListener(OnBackKeyPressedListener listener) {
		backListener = listener;
	}

	@Override
	public void onBackPressed() {
	    // The order of checks matters: policy first, then the hours list, settings, a registered
	    // listener, browser overlays, the history stack, and finally the default. Closing the
	    // policy re-selects the main type and pops the entry that showPolicy pushed. Each close
	    // call that follows acts only if its own flag and main type match.
	    if(isShowingPolicy) {
	        closePolicy();
	        fragmentManager.popBackStack();
	        closeMapBrowser();
	        closeGuideBrowser();
	        closeSettings();
	        closeHoursSelect();
		} else if (isHoursListDisplay && currentMainFragmentType == FRAGMENT_GUIDE) { // 開催時間リストの表示中の処理
			closeHoursSelect();
		} else if (isSettingDisplay && currentMainFragmentType == FRAGMENT_MENU && currentFragmentType != FRAGMENT_BROWSER_ABOUT) {
			closeSettings();
		} else {
			int stackCount = fragmentManager.getBackStackEntryCount();
			if (backListener == null || !backListener.onBackKeyPressed()) {
				// The guide browser is closed unless a modal map is pushed on top of it. In that
				// case the press falls through to the default branch, which pops the map first.
				if (isGuideToBrowser && currentMainFragmentType == FRAGMENT_GUIDE && (currentFragmentType != FRAGMENT_MODAL_MAP || stackCount == 0)) {
					closeGuideBrowser();
				} else if (isMapToBrowser && currentMainFragmentType == FRAGMENT_MAP && (currentFragmentType != FRAGMENT_MODAL_MAP || stackCount == 0)) {
					closeMapBrowser();
				} else if (!navigationStack.isEmpty() && fragmentManager.getBackStackEntryCount() == 0) {
					isBackTranslate = true;
					showFragment(navigationStack.pop(), false);
					if (!navigationStack.isEmpty()) {
						navigationStack.pop();
					}
				} else {
					// This branch is reached both when pushed fragments remain, where super pops
					// one, and when nothing remains, where super finishes the activity. In both
					// cases the app is flagged as backgrounded and the logs are sent first.
					UsjGuideApplication.getInstance().setBackground(true);
					onGoBackground();
					super.onBackPressed();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The navigation buttons never push onto the back stack, so they always change the main
		// type. Tapping the current section only scrolls the guide or wait list to its head.
		if (v.equals(naviHomeButton)) {
			showFragment(FRAGMENT_HOME, false);
		} else if (v.equals(naviMapButton)) {
			showFragment(FRAGMENT_MAP, false);
		} else if (v.equals(naviWaitButton)) {
			showFragment(FRAGMENT_WAIT, false);
		} else if (v.equals(naviGuideButton)) {
			showFragment(FRAGMENT_GUIDE, false);
		} else if (v.equals(naviMenuButton)) {
			showFragment(FRAGMENT_MENU, false);
		} else if (v.equals(policyButton)) {
			openUserRequirementPage();
		} else if (v.equals(closeTutorialButton)) {
			hideTutorial();
		}
	}

	private void openUserRequirementPage() {
		Bundle args = new Bundle();
		args.putString(MainActivity.PARAM_URL, Constants.REQUIREMENT_URL);
		showPolicy(args);
		getLogMaker().logInfo("6", "UI18", "EV006");
	}

	/**
	 * Clears all five buttons before selecting one, so exactly one is highlighted.
	 */
	private void setButtonSelection(View clicked) {
		naviGuideButton.setSelected(false);
		naviHomeButton.setSelected(false);
		naviWaitButton.setSelected(false);
		naviMapButton.setSelected(false);
		naviMenuButton.setSelected(false);

		clicked.setSelected(true);
	}

	/**
	 * Returns the fragment instance actually displayed for a type, consulting the sub-screen
	 * flags. It returns null for splash, for unlisted types such as FRAGMENT_BROWSER_SCHEDULE,
	 * FRAGMENT_BROWSER_POLICY or FRAGMENT_BROWSER_ATMOS, and for fragments not yet created.
	 */
	public Fragment getFragment(int fragment) {
		Fragment currentFragment = null;
		Logger.d(TAG, "fragment; " + fragment);

		switch (fragment) {
		case FRAGMENT_HOME:
			currentFragment = homeFragment;
			break;

		case FRAGMENT_MAP:
			currentFragment = mapFragment;
			break;

		case FRAGMENT_WAIT:
		case FRAGMENT_WAIT_SCHEDULE:
		case FRAGMENT_WAIT_WAIT:
			currentFragment = waitFragment;
			break;

		case FRAGMENT_GUIDE:
			currentFragment = guideFragment;
			break;

		case FRAGMENT_LIST:
			if (currentMainFragmentType == FRAGMENT_GUIDE && isHoursListDisplay) {
				currentFragment = selectlistFragment;
			} else {
				currentFragment = guideFragment;
			}
			break;

		case FRAGMENT_SPLASH:
			break;

		case FRAGMENT_MENU:
			currentFragment = menuFragment;
			break;

		case FRAGMENT_SETTING:
			if (currentMainFragmentType == FRAGMENT_MENU && isSettingDisplay) {
				currentFragment = settingFragment;
			} else {
				currentFragment = menuFragment;
			}
			break;

		case FRAGMENT_MODAL_MAP:
			// The choice depends on the main type and the flags. Under Map, a pushed modal map
			// wins over the map browser, and the plain map comes last. Under Guide or Wait, the
			// modal map is returned only while isModalMap is set.
			if (currentMainFragmentType == FRAGMENT_MAP && isMapToBrowser && isModalMap) {
				currentFragment = mapFragmentModal;
			} else if (currentMainFragmentType == FRAGMENT_MAP && isMapToBrowser && !isModalMap) {
				currentFragment = mapBrowserFragment;
			} else if (currentMainFragmentType == FRAGMENT_MAP) {
				currentFragment = mapFragment;
			} else if (currentMainFragmentType == FRAGMENT_GUIDE && isModalMap) {
				currentFragment = mapFragmentModal;
			} else if (currentMainFragmentType == FRAGMENT_GUIDE && isGuideToBrowser && !isModalMap) {
				currentFragment = guideBrowserFragment;
			} else if (currentMainFragmentType == FRAGMENT_WAIT && isModalMap) {
				currentFragment = mapFragmentModal;
			} else {
				currentFragment = guideFragment;
			}
			break;

		case FRAGMENT_BROWSER:
		case FRAGMENT_BROWSER_HOURS:
		case FRAGMENT_BROWSER_NEWS:
		case FRAGMENT_BROWSER_ABOUT:
		case FRAGMENT_BROWSER_VUE:
			currentFragment = browserFragment;
			break;

		case FRAGMENT_BROWSER_GUIDE:
		case FRAGMENT_BROWSER_GUIDE_EVENT:
			if (currentMainFragmentType == FRAGMENT_GUIDE && isGuideToBrowser) {
				currentFragment = guideBrowserFragment;
			} else {
				currentFragment = guideFragment;
			}
			break;

		case FRAGMENT_BROWSER_MAP:
		case FRAGMENT_BROWSER_MAP_EVENT:
			if (currentMainFragmentType == FRAGMENT_MAP && isMapToBrowser) {
				currentFragment = mapBrowserFragment;
			} else {
				currentFragment = mapFragment;
			}
			break;

		case FRAGMENT_GUIDE_RESTAURANT_HOURS:
			currentFragment = selectlistFragment;
			break;

		default:
			currentFragment = null;
			break;
		}

		return currentFragment;
	}

	public int getcurrentFragmentTypeType() {
		return currentFragmentType;
	}

	private void addFirstFragment(int type) {
		showFragment(type, true, false, null);
	}

	/**
	 * Passing true adds the transaction to the back stack and leaves currentMainFragmentType
	 * unchanged, so the section stays the same.
	 */
	public void showFragment(int type, boolean isPush) {
		showFragment(type, false, isPush, null);
	}

	/**
	 * When Guide is already the main type, showFragment takes the same-type path, so this mode is
	 * not applied and only the list scrolls to its head.
	 */
	public void showGuideFragment(int mode) {
		Bundle args = new Bundle();
		args.putInt("mode", mode);
		MainActivity.this.showFragment(MainActivity.FRAGMENT_GUIDE, false, false, args);
	}

	public void showWaitFragment(int mode) {
		Bundle args = new Bundle();
		args.putInt("mode", mode);
		MainActivity.this.showFragment(MainActivity.FRAGMENT_WAIT, false, false, args);
	}

	/**
	 * The list replaces guideFragment without a back-stack entry. The back key reaches
	 * closeHoursSelect through isHoursListDisplay, and the main type stays FRAGMENT_GUIDE.
	 * Requires guideFragment to exist.
	 */
	public void showHoursSelect(Bundle args) {
		isHoursListDisplay = true;

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.hide(guideFragment);

		selectlistFragment = new SelectListFragment();
		if (args != null) {
			selectlistFragment.setArguments(args);
		}

		transaction.replace(R.id.fragment_container, selectlistFragment);
		transaction.show(selectlistFragment);
		transaction.commit();

		currentFragmentType = FRAGMENT_GUIDE_RESTAURANT_HOURS;
	}

	/**
	 * Works like showHoursSelect but over menuFragment. It builds a new SettingFragment each time
	 * and depends on isSettingDisplay for back handling.
	 */
	public void showSettings() {
		isSettingDisplay = true;

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.hide(menuFragment);

		settingFragment = new SettingFragment();
		transaction.replace(R.id.fragment_container, settingFragment);
		transaction.show(settingFragment);
		transaction.commit();

		currentFragmentType = FRAGMENT_SETTING;
	}

	/**
	 * Acts only when settings are open under the Menu section, so it is harmless when
	 * onBackPressed calls it after closing the policy.
	 */
	public void closeSettings() {
		if (isSettingDisplay && currentMainFragmentType == FRAGMENT_MENU) {
			isSettingDisplay = false;

			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.hide(settingFragment);

			transaction.replace(R.id.fragment_container, menuFragment);
			transaction.show(menuFragment);
			transaction.commit();

			currentFragmentType = FRAGMENT_MENU;
			// メニュー画面の時はメインナビを表示
			globalNavigation.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Takes a FRAGMENT_* code that getDisplayCodeForLogger uses when the current type is
	 * FRAGMENT_WAIT.
	 */
	public void setCurrentWaitScheduleType(int type) {
		currentWaitSchedule = type;
	}

	public void setCurrentGuideType(int type) {
		currentGuideType = type;
	}

	/**
	 * Over a VueBrowserFragment, the policy opens in ModalWebViewActivity and this activity's
	 * stack is untouched. Otherwise it opens only when no policy is showing and the current type
	 * resolves to a fragment. Example: with the current type FRAGMENT_BROWSER_SCHEDULE,
	 * getFragment returns null and nothing happens.
	 */
	public void showPolicy(Bundle args) {
	    Fragment current = getFragment(currentFragmentType);
	    if(current instanceof VueBrowserFragment) {
	        Intent intent = new Intent(this, ModalWebViewActivity.class);
	        intent.putExtras(args);
            startActivity(intent);
	    } else if(!isShowingPolicy && current != null) {
            isShowingPolicy = true;
            isPolicyHideNavigation = globalNavigation.getVisibility() == View.VISIBLE;
            globalNavigation.setVisibility(View.GONE);

            showFragment(FRAGMENT_BROWSER_POLICY, true, args);
            policyChangedOrientation = getRequestedOrientation();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            currentFragmentType = FRAGMENT_BROWSER_POLICY;
	    }
	}

	/**
	 * showPolicy pushed its screen, so the main type is unchanged and this showFragment call takes
	 * the same-type path with no transaction. onBackPressed then pops the pushed entry to reveal
	 * the screen beneath. Returns whether a policy was open.
	 */
	public boolean closePolicy() {
	    if(isShowingPolicy) {
	        currentFragmentType = currentMainFragmentType;
            isShowingPolicy = false;
            showFragment(currentFragmentType, false);
            globalNavigation.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
	    } else {
	        return false;
	    }
	}

	/**
	 * Puts guideFragment back in the container and shows the navigation bar again. It does nothing
	 * unless a guide browser is open under the Guide section.
	 */
	public void closeGuideBrowser() {
		Logger.d(TAG, "close guide browser: " + currentMainFragmentType);
		if (isGuideToBrowser && currentMainFragmentType == FRAGMENT_GUIDE) {
			isGuideToBrowser = false;

			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.hide(guideBrowserFragment);

			transaction.replace(R.id.fragment_container, guideFragment);
			transaction.show(guideFragment);
			transaction.commit();

			globalNavigation.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The counterpart of closeGuideBrowser for the browser opened as FRAGMENT_BROWSER_ATMOS under
	 * the Wait section.
	 */
	public void closeAtmosBrowser() {
		Logger.d(TAG, "close atmos browser: " + currentMainFragmentType);
		if (isAtmosToBrowser && currentMainFragmentType == FRAGMENT_WAIT) {
			isAtmosToBrowser = false;

			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.hide(atmosBrowserFragment);

			transaction.replace(R.id.fragment_container, waitFragment);
			transaction.show(waitFragment);
			transaction.commit();

			globalNavigation.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Besides swapping mapFragment back, it releases the orientation lock whenever Map is the main
	 * type, even when no map browser was open.
	 */
	public void closeMapBrowser() {
		Logger.d(TAG, "close map browser: " + currentMainFragmentType);
		if (isMapToBrowser && currentMainFragmentType == FRAGMENT_MAP) {
			isMapToBrowser = false;

			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.hide(mapBrowserFragment);

			transaction.replace(R.id.fragment_container, mapFragment);
			transaction.show(mapFragment);
			transaction.commit();

			globalNavigation.setVisibility(View.VISIBLE);
		}

		if (currentMainFragmentType == FRAGMENT_MAP) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	/**
	 * Restores guideFragment and resets currentFragmentType to FRAGMENT_GUIDE, so logging and
	 * getFragment match the screen again.
	 */
	public void closeHoursSelect() {
		if (isHoursListDisplay && currentMainFragmentType == FRAGMENT_GUIDE) {
			isHoursListDisplay = false;

			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.hide(selectlistFragment);

			transaction.replace(R.id.fragment_container, guideFragment);
			transaction.show(guideFragment);
			transaction.commit();

			currentFragmentType = FRAGMENT_GUIDE;
		}
	}

	/**
	 * args must not be null, because the modal-map branch of showFragment writes to and reads from
	 * it. The flag makes that transition hide the open browser rather than the main fragment.
	 */
	public void showMapModalNestedMapFragment(Bundle args) {
		isMapBrowserToModalMap = true;
		showModalFragment(FRAGMENT_MODAL_MAP, args);
	}

	public void showGuideModalNestedMapFragment(Bundle args) {
		isGuideBrowserToModalMap = true;
		showModalFragment(FRAGMENT_MODAL_MAP, args);
	}

	public void showAtmosModalNestedMapFragment(Bundle args) {
		isAtmosBrowserToModalMap = true;
		showModalFragment(FRAGMENT_MODAL_MAP, args);
	}

	/**
	 * A public form for callers that need to pass arguments, such as a URL, to the shown screen.
	 */
	public void showFragment(int type, boolean isPush, Bundle args) {
		showFragment(type, false, isPush, args);
	}

	protected void showModalFragment(int type) {
		showFragment(type, false, true, null);
	}

	protected void showModalFragment(int type, Bundle args) {
		showFragment(type, false, true, args);
	}

	/**
	 * A same-type call performs no transaction. It only records the type and scrolls the guide or
	 * wait list. Otherwise it hides the current content, replaces the container, commits, and
	 * applies an orientation. singlePop is not read here.
	 */
	private void showFragment(int type, boolean singlePop, boolean isPush, Bundle args) {
		if (currentMainFragmentType == type) {
			currentFragmentType = type;

			if (currentMainFragmentType == FRAGMENT_GUIDE) {
				guideFragment.scrollToListHead();
			}

			if (currentMainFragmentType == FRAGMENT_WAIT) {
				waitFragment.scrollToListHead();
			}
		} else {
			// Only main types record history, so sub-screens return through the back stack or
			// their close methods instead of navigationStack.
			if (type == FRAGMENT_HOME ||  type == FRAGMENT_MAP
					|| type == FRAGMENT_WAIT || type == FRAGMENT_GUIDE
					|| type == FRAGMENT_MENU) {
				navigationStack.push(currentMainFragmentType);
			}
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// With a back-stack entry, popping reverses this transaction's hide and replace,
			// restoring the previous fragment.
			if (isPush) {
				transaction.addToBackStack(null);
			}

			if (isGuideBrowserToModalMap) {
				transaction.hide(guideBrowserFragment);
				isGuideBrowserToModalMap = false;
			} else if (isMapBrowserToModalMap) {
				transaction.hide(mapBrowserFragment);
				isMapBrowserToModalMap = false;
			} else if (isAtmosBrowserToModalMap){
				transaction.hide(atmosBrowserFragment);
				isAtmosBrowserToModalMap = false;
			} else {

				// Hides whatever the current main type really displays, including its sub-screen,
				// and stops Home or the plain map first. Main types not listed here, such as
				// FRAGMENT_MODAL_MAP, hide nothing before the replace.
				switch (currentMainFragmentType) {
				case FRAGMENT_HOME:
					homeFragment.stop();
					transaction.hide(homeFragment);
					break;
				case FRAGMENT_MAP:
					if (isMapToBrowser) {
						transaction.hide(mapBrowserFragment);
					} else {
						mapFragment.stop();
						transaction.hide(mapFragment);
					}
					break;
				case FRAGMENT_WAIT:
				    if(isAtmosToBrowser) {
                        transaction.hide(atmosBrowserFragment);
				    }
					transaction.hide(waitFragment);
					break;
				case FRAGMENT_GUIDE:
					if (isHoursListDisplay) {
						transaction.hide(selectlistFragment);
					} else if(isGuideToBrowser){
						transaction.hide(guideBrowserFragment);
					} else {
						transaction.hide(guideFragment);
					}
					break;
				case FRAGMENT_MENU:
					if (isSettingDisplay) {
						transaction.hide(settingFragment);
					} else {
						transaction.hide(menuFragment);
					}
					break;
				case FRAGMENT_SETTING:
					transaction.hide(settingFragment);
					break;
				case FRAGMENT_BROWSER:
					transaction.hide(browserFragment);
					break;
				case FRAGMENT_LIST:
					transaction.hide(selectlistFragment);
					break;
				default:
					break;
				}
			}
			// A pushed screen keeps the section's main type, but the exact type is always updated.
			if (!isPush) {
				currentMainFragmentType = type;
			}
			currentFragmentType = type;
			// Portrait is the default. Only the plain map and the modal map switch this to
			// unspecified, and it is applied once after the switch.
			int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

			switch (type) {
			case FRAGMENT_HOME:
				if(!isPush) {
					currentMainFragmentType = FRAGMENT_HOME;
				}
				if (homeFragment == null) {
					homeFragment = new HomeFragment();
				}
				transaction.replace(R.id.fragment_container, homeFragment);
				transaction.show(homeFragment);
				transaction.commit();

				homeFragment.start();
				setButtonSelection(naviHomeButton);
				// The screen-view log is skipped when arriving by the back key.
				if( !isBackTranslate ) {
					getLogMaker().logInfo("6", "UI02", "EV006");
				}
				break;

			case FRAGMENT_MAP:
				if(!isPush) {
					currentMainFragmentType = FRAGMENT_MAP;
				}
				// While a map browser is open, returning to Map shows that browser instead of the
				// map.
				if (isMapToBrowser) {
					transaction.replace(R.id.fragment_container, mapBrowserFragment);
					transaction.show(mapBrowserFragment);

					transaction.commit();
				} else {
					// 縦固定にしない
					screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
					if (mapFragment == null) {
						mapFragment = new MapFragment();

						// On first creation, a "singleFilter" argument is passed through as-is.
						// Without one, the map is told to fit the current location. An existing
						// map gets the filter or the location request through setters instead.
						if (args != null && args.containsKey("singleFilter")) {
							Logger.d(TAG, "setting single filter");
							mapFragment.setArguments(args);
						} else {
							 Logger.d(TAG, "現在地FIT請求");
							Bundle bundle = new Bundle();
							bundle.putBoolean("fitLocation",true);
							mapFragment.setArguments(bundle);
						}
					} else {
						if (!isBackTranslate) {
							mapFragment.logFilterState();
						}

						if (args != null && args.containsKey("singleFilter")) {
							mapFragment.setSingleFilters(args.getInt("singleFilter"));
						} else if (args != null && args.containsKey("requestLocationAdjust")) {
							mapFragment.setRequestLocation(true);
						}
					}

					transaction.replace(R.id.fragment_container, mapFragment);
					transaction.show(mapFragment);
					transaction.commit();
					mapFragment.start(this);
				}
				setButtonSelection(naviMapButton);
				break;

			case FRAGMENT_WAIT:
			case FRAGMENT_WAIT_WAIT:
			case FRAGMENT_WAIT_SCHEDULE:
				if(!isPush) {
					currentMainFragmentType = FRAGMENT_WAIT;
				}

				// A new instance takes args as its arguments. An existing one gets setMode, where
				// Bundle.getInt yields 0 when "mode" is absent.
				if (waitFragment == null) {
					waitFragment = new WaittimeFragment();
					if (args != null) {
						waitFragment.setArguments(args);
					}
				} else {
					if (!isBackTranslate) {
						waitFragment.writeLog();
					}
					if (args != null) {
						waitFragment.setMode(args.getInt("mode"));
					}
				}

				transaction.replace(R.id.fragment_container, waitFragment);
				transaction.show(waitFragment);
				transaction.commit();
				setButtonSelection(naviWaitButton);
				break;

			case FRAGMENT_GUIDE:
			case FRAGMENT_GUIDE_ATTRACTION:
			case FRAGMENT_GUIDE_RESTAURANT:
			case FRAGMENT_GUIDE_SHOP:

				if(!isPush) {
					currentMainFragmentType = FRAGMENT_GUIDE;
				}

				// Returning to Guide re-shows an open hours list or guide browser instead of the
				// plain list.
				if (isHoursListDisplay) {
					transaction.replace(R.id.fragment_container, selectlistFragment);
					transaction.show(selectlistFragment);
				} else if (isGuideToBrowser) {
					transaction.replace(R.id.fragment_container, guideBrowserFragment);
					transaction.show(guideBrowserFragment);
				} else {
					if (guideFragment == null) {
						guideFragment = new GuideFragment();
						if (args != null) {
							guideFragment.setArguments(args);
						}
					} else {
						if (!isBackTranslate) {
							guideFragment.writeLog();
						}
						if (args != null) {
							guideFragment.setListMode(args.getInt("mode"));
						}
					}

					transaction.replace(R.id.fragment_container, guideFragment);
					transaction.show(guideFragment);
				}
				transaction.commit();
				setButtonSelection(naviGuideButton);
				break;
			case FRAGMENT_MENU:
				if(!isPush) {
					currentMainFragmentType = FRAGMENT_MENU;
				}
				// Returning to Menu re-shows open settings. The menu view log is written only for
				// the plain menu.
				if (isSettingDisplay) {
					transaction.replace(R.id.fragment_container, settingFragment);
					transaction.show(settingFragment);
				} else {
					if (menuFragment == null) {
						menuFragment = new MenuFragment();
					}

					transaction.replace(R.id.fragment_container, menuFragment);
					transaction.show(menuFragment);
					if( !isBackTranslate ) {
						getLogMaker().logInfo("6", "UI12", "EV006");
					}
				}
				transaction.commit();
				setButtonSelection(naviMenuButton);
				break;

			case FRAGMENT_BROWSER:
			case FRAGMENT_BROWSER_HOURS:
			case FRAGMENT_BROWSER_NEWS:
			case FRAGMENT_BROWSER_ABOUT:
			case FRAGMENT_BROWSER_SCHEDULE:
			case FRAGMENT_BROWSER_POLICY:
			case FRAGMENT_BROWSER_HOME:
				// The navigation bar is hidden and a new BrowserFragment is built on every show. A
				// pushed call, such as the policy, keeps the section's main type.
				globalNavigation.setVisibility(View.GONE);

				if(!isPush) {
					currentMainFragmentType = FRAGMENT_BROWSER;
				}

				browserFragment = new BrowserFragment();
 				if (args != null) {
					browserFragment.setArguments(args);
				}
				transaction.replace(R.id.fragment_container, browserFragment);
				transaction.show(browserFragment);
				transaction.commit();
				break;
			case FRAGMENT_BROWSER_ATMOS:
                // The main type is forced to FRAGMENT_WAIT even when pushed, so closeAtmosBrowser
                // and the Wait handling in showFragment treat this browser as part of that
                // section.
                currentMainFragmentType = FRAGMENT_WAIT;
                isAtmosToBrowser = true;
                globalNavigation.setVisibility(View.GONE);
                atmosBrowserFragment = new BrowserFragment();
                if (args != null) {
                	atmosBrowserFragment.setArguments(args);
                }
                transaction.replace(R.id.fragment_container, atmosBrowserFragment);
                transaction.show(atmosBrowserFragment);
                transaction.commit();
                break;

			case FRAGMENT_BROWSER_VUE:
				globalNavigation.setVisibility(View.GONE);
				if(!isPush) {
					currentMainFragmentType = FRAGMENT_BROWSER;
				}

				// The field now holds a VueBrowserFragment. showPolicy detects it through
				// getFragment and opens the policy in a separate activity.
				browserFragment = new VueBrowserFragment();
				if( args != null ) {
					browserFragment.setArguments(args);
				}
				transaction.replace(R.id.fragment_container, browserFragment);
				transaction.show(browserFragment);
				transaction.commit();
				break;

			// The list instance is reused, but given args replace its arguments on each show.
			case FRAGMENT_LIST:
				if (!isPush) {
					currentMainFragmentType = FRAGMENT_LIST;
				}
				if (selectlistFragment == null) {
					selectlistFragment = new SelectListFragment();
				}
				if (args != null) {
					selectlistFragment.setArguments(args);
				}
				transaction.replace(R.id.fragment_container,selectlistFragment);
				transaction.show(selectlistFragment);
				transaction.commit();
				break;

			case FRAGMENT_MODAL_MAP:
				if (!isPush) {
					currentMainFragmentType = FRAGMENT_MODAL_MAP;
				}
				isModalMap = true;
				globalNavigation.setVisibility(View.GONE);
				// 縦固定にしない
				screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
				// args must not be null. "isModal" is added only when the instance is first built.
				// targetId takes precedence over targetItem when both are present.
				if( mapFragmentModal == null) {
					mapFragmentModal = new MapFragment();
					args.putBoolean("isModal", true);
					mapFragmentModal.setArguments(args);
				}

				if( args.containsKey("targetId") ) {
					mapFragmentModal.setTarget(args.getString("targetId"));
				} else if( args.containsKey("targetItem") ) {
					mapFragmentModal.setTarget((MapItem) args.getSerializable("targetItem"));
				}

				transaction.replace(R.id.fragment_container, mapFragmentModal);
				transaction.show(mapFragmentModal);
				transaction.commit();
				mapFragmentModal.start(this);
				if( !isBackTranslate ) {
					getLogMaker().logInfo("6", "UI04", "EV006");
				}
				break;

			case FRAGMENT_BROWSER_GUIDE:
			case FRAGMENT_BROWSER_GUIDE_EVENT:
				// The main type is forced to FRAGMENT_GUIDE. FRAGMENT_BROWSER_GUIDE keeps the
				// navigation bar, while the EVENT variant hides it. onBackStackChanged applies the
				// same rule.
				currentMainFragmentType = FRAGMENT_GUIDE;
				isGuideToBrowser = true;
				if (type == FRAGMENT_BROWSER_GUIDE) {
					globalNavigation.setVisibility(View.VISIBLE);
				} else {
					globalNavigation.setVisibility(View.GONE);
				}

				guideBrowserFragment = new BrowserFragment();
				if (args != null) {
					guideBrowserFragment.setArguments(args);
				}
				transaction.replace(R.id.fragment_container, guideBrowserFragment);
				transaction.show(guideBrowserFragment);
				transaction.commit();
				break;
			case FRAGMENT_BROWSER_MAP:
			case FRAGMENT_BROWSER_MAP_EVENT:
				currentMainFragmentType = FRAGMENT_MAP;
				isMapToBrowser = true;
				if (type == FRAGMENT_BROWSER_MAP) {
					globalNavigation.setVisibility(View.VISIBLE);
				} else {
					globalNavigation.setVisibility(View.GONE);
				}

				mapBrowserFragment = new BrowserFragment();
				if (args != null) {
					mapBrowserFragment.setArguments(args);
				}
				transaction.replace(R.id.fragment_container, mapBrowserFragment);
				transaction.show(mapBrowserFragment);
				transaction.commit();
				break;
			default:
				break;
			}
			// Clearing the flag here limits log suppression to the single back transition that set
			// it.
			isBackTranslate = false;
			setRequestedOrientation(screenOrientation);
		}

	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		super.setRequestedOrientation(requestedOrientation);
	}

	@Override
	public void onBackStackChanged() {
		// When the back stack empties, the bar returns. The orientation is unlocked only for the
		// plain map; otherwise it is portrait and isModalMap is cleared. About and Schedule revert
		// to FRAGMENT_SETTING and FRAGMENT_WAIT, the screens beneath them. While entries remain,
		// the bar shows only for guide or map browsers.
		int stackCount = fragmentManager.getBackStackEntryCount();
		Logger.d(TAG, "BACK count: " + stackCount + " maintype: " + currentMainFragmentType + " type: " + currentFragmentType + " isMapToBrower" + isMapToBrowser);
		if (stackCount < 1) {
			globalNavigation.setVisibility(View.VISIBLE);
			if (currentMainFragmentType == FRAGMENT_MAP && !isMapToBrowser) {
				// 縦固定にしない
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				isModalMap = false;
			}
			if(currentFragmentType == FRAGMENT_BROWSER_ABOUT) {
				currentFragmentType = FRAGMENT_SETTING;
			}
			if(currentFragmentType == FRAGMENT_BROWSER_SCHEDULE) {
				currentFragmentType = FRAGMENT_WAIT;
			}
		} else {
			// ガイドから1段進んだ画面は縦にする
			if (currentFragmentType != FRAGMENT_MODAL_MAP && stackCount == 1 && currentMainFragmentType == FRAGMENT_GUIDE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				isModalMap = false;
			}
			// 地図からの遷移の場合は縦に。
			if (currentMainFragmentType == FRAGMENT_MAP && stackCount == 1 && currentFragmentType == FRAGMENT_MODAL_MAP && !isMapToBrowser) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				isModalMap = false;
			}

			if( currentFragmentType == FRAGMENT_BROWSER_GUIDE || currentFragmentType == FRAGMENT_BROWSER_MAP) {
				globalNavigation.setVisibility(View.VISIBLE);
			} else {
				globalNavigation.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onGoBackground() {
		super.onGoBackground();
		// The background event is logged before sending, so the send includes it.
		getLogMaker().logInfo("99", getDisplayCodeForLogger(currentFragmentType), "EV003");
		// ログ送信を行う
		LogSender logSender = getLogSender();
		logSender.sendLog(getApplicationContext());
	}

	@Override
	protected void onRestartFromBackground() {
		super.onRestartFromBackground();
		// Logs the return from background with the display code of the screen shown at that
		// moment.
		getLogMaker().logInfo("7", getDisplayCodeForLogger(currentFragmentType), "EV004");
	}

	/**
	 * Returns null for list, plain browser and unlisted types. Guide types use currentGuideType
	 * when it is non-zero; otherwise they fall through to the attraction code. Example:
	 * FRAGMENT_GUIDE with currentGuideType 22 recurses to "UI11", and with 0 it yields "UI09".
	 */
	private String getDisplayCodeForLogger( int type ) {
		String displayCode = null;

		switch (type) {
		case FRAGMENT_HOME:
			displayCode = "UI02";
			break;
		case FRAGMENT_MAP:
			displayCode = "UI03";
			break;
		case FRAGMENT_GUIDE:
		case FRAGMENT_BROWSER_GUIDE:
		case FRAGMENT_BROWSER_GUIDE_EVENT:
			if( currentGuideType != 0 ) {
				displayCode = getDisplayCodeForLogger( currentGuideType ); // 再帰的に値を確定させる
				break;
			}
		case FRAGMENT_GUIDE_ATTRACTION:
			displayCode = "UI09";
			break;
		case FRAGMENT_GUIDE_RESTAURANT:
			displayCode = "UI11";
			break;
		case FRAGMENT_GUIDE_RESTAURANT_HOURS:
			displayCode = "UI19";
			break;
		case FRAGMENT_GUIDE_SHOP:
			displayCode = "UI10";
			break;
		case FRAGMENT_LIST:
			break;
		case FRAGMENT_MENU:
			displayCode = "UI12";
			break;
		case FRAGMENT_MODAL_MAP:
		case FRAGMENT_BROWSER_MAP:
		case FRAGMENT_BROWSER_MAP_EVENT:
			displayCode = "UI04";
			break;
		// This works like the guide case. With currentWaitSchedule 0 it falls through to the
		// schedule case and yields "UI06", and with 19 it recurses to "UI05".
		case FRAGMENT_WAIT:
			if( currentWaitSchedule != 0 ) {
				displayCode = getDisplayCodeForLogger( currentWaitSchedule );
				break;
			}
		case FRAGMENT_WAIT_SCHEDULE:
			displayCode = "UI06";
			break;
		case FRAGMENT_WAIT_WAIT:
			displayCode = "UI05";
			break;
		case FRAGMENT_BROWSER:
			break;
		case FRAGMENT_BROWSER_HOURS:
			displayCode = "UI13";
			break;
		case FRAGMENT_BROWSER_NEWS:
			displayCode = "UI16";
			break;
		case FRAGMENT_BROWSER_SCHEDULE:
			displayCode = "UI07";
			break;
		case FRAGMENT_BROWSER_POLICY:
			displayCode = "UI18";
			break;
		case FRAGMENT_SETTING:
			displayCode = "UI20";
			break;
		case FRAGMENT_BROWSER_ABOUT:
			displayCode = "UI17";
			break;
		}

		return displayCode;
	}
}
