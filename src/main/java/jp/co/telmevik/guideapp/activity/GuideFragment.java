/*
 * Builds and shows a tabbed guide list of attractions, shops or restaurants from the shared API
 * cache, and routes a tapped row to a web page, an external browser, a map or an opening-hours
 * picker. A tab tap, or setListMode, runs onClick, which clears listItemList and rebuilds it with
 * setAttractionData, setShopData or setRestaurantData. Each row is a ListItem that pairs a layout
 * id, a list of target view ids and a data object, either AreaHeaderItemData or
 * SimpleListItemData. The adapter hands each target view to valueSetter, which fills it according
 * to the layout and view id. The mode field, the shared StringBuilder and the chosen restaurant
 * date are state that these methods share.
 */
package jp.co.telmevik.guideapp.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.co.telmevik.guideapp.Constants;
import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.guideapp.common.APICacheManager;
import jp.co.telmevik.guideapp.common.IconCacheManager;
import jp.co.telmevik.guideapp.common.Logger;
import jp.co.telmevik.guideapp.common.Utilities;
import jp.co.telmevik.guideapp.model.AttractionData;
import jp.co.telmevik.guideapp.model.EventAttractionData;
import jp.co.telmevik.guideapp.model.EventRestaurantData;
import jp.co.telmevik.guideapp.model.EventShopData;
import jp.co.telmevik.guideapp.model.LegalData;
import jp.co.telmevik.guideapp.model.RestaurantData;
import jp.co.telmevik.guideapp.model.ShopData;
import jp.co.telmevik.guideapp.widget.ListItem;
import jp.co.telmevik.guideapp.widget.MultiLayoutListViewAdapter;
import jp.co.telmevik.guideapp.widget.tilemapview.MapIconView;
import jp.co.telmevik.guideapp.widget.tilemapview.MapItem;

/**
 * The fragment is its own listener for tab clicks, row clicks and banner loads, so every callback
 * reads the same mode and listItemList fields.
 */
public class GuideFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, IconCacheManager.OnBannerImageLoadedListener
{
	/**
	 * Values 1 to 3 are the arguments setListMode accepts and the modes onBannerLoaded compares
	 * against; any other value loads nothing.
	 */
	public static final int MODE_ATTRACTION = 1;
	public static final int MODE_RESTAURANT = 2;
	public static final int MODE_SHOP = 3;
	
	/** ログ用タグ */
    private static final String TAG = "GuideFragment";
    
    /** デフォルトのテキストカラー */
    private static final String DEFAULT_TEXT_COLOR = "000000"; 
    
    /**
     * Label shown on the restaurant date row until a date is chosen; it is also passed as the
     * title when the hours picker opens.
     */
    private static final String SELECT_DATE_STRING = "レストラン営業日選択";
    
    /**
     * Stays 0 until a list has been built; onCreateView treats 0 as "no mode chosen yet" and then
     * reads the mode from the fragment arguments.
     */
    private int mode = 0;
    private ImageView attractionButton ,restaurantButton ,shopButton;
    private ListView listView;
    private LinearLayout noDataLayout;
    private MultiLayoutListViewAdapter listAdapter;
    
    /**
     * Backing list shared with listAdapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps pointing at the same list.
     */
    private ArrayList<ListItem> listItemList = new ArrayList<ListItem>();
    /**
     * View ids handed with every simple, banner and date row; valueSetter switches on these ids,
     * so a new child view is bound only after its id is added here.
     */
    private ArrayList<Integer> simpleItemTargetList = new ArrayList<Integer>();
    /**
     * View ids bound on area and event header rows: the header image and its background.
     */
    private ArrayList<Integer> areaHeaderTargetList = new ArrayList<Integer>();
    /**
     * Only view id bound on legal text rows.
     */
    private ArrayList<Integer> legalTargetList = new ArrayList<Integer>();
    /**
     * Scratch buffer shared by several binding helpers; each user empties it with setLength(0)
     * when done, and the next user relies on it starting empty.
     */
    private StringBuilder builder = new StringBuilder();
    
    private APICacheManager apiCache;
    
    private IconCacheManager iconCache;
    
    /**
     * Raw date chosen in the hours picker; while it is null the restaurant hours subtext stays
     * hidden and the date row shows the prompt label.
     */
    private String currentDate = null;
    
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.guide_layout, container, false);
        
		setViews(view);
        setListTarget();
        
        // The adapter is created over the still empty listItemList; the data is added later by
        // setListMode, followed by notifyDataSetChanged.
        listAdapter = new MultiLayoutListViewAdapter(mActivity, listItemList, valueSetter);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);

        final UsjGuideApplication app = UsjGuideApplication.getInstance();
        apiCache = app.getApiCache();
        iconCache = app.getIconCache();
        
        // Pre-selects the first tab; setButtonSelection inside onClick then clears all three tabs
        // and reselects the one actually chosen.
        attractionButton.setSelected(true);
        
        // 法的文言対象リスト
        legalTargetList.add(R.id.waittime_list_legal);
        
        // 他の画面でモードの指定があれば表示モードを切り替える
        if (mode == 0) 
        {
            // A "mode" argument from another screen picks the first tab; without it the attraction
            // list is shown.
            final Bundle bundle = getArguments();
            if (bundle != null && bundle.containsKey("mode"))
            {
                final int mode = bundle.getInt("mode");
                setListMode(mode);
            } 
            else 
            {
                setListMode(1);
            }
        }
        else
        {
            // If mode is already set, onClick finds that the selected tab equals mode and skips
            // the rebuild, so the rows already held in listItemList are kept.
            setListMode(mode);
        }
        
		return view;
	}
	
    /**
     * Maps the current mode to a screen code for the display log; any mode other than 1 or 2,
     * including 0, logs as "UI10".
     */
    public void writeLog()
    {
        /* ログ出力：表示 */
        final String ui;
        
        if (mode == MODE_ATTRACTION)
        {
            ui = "UI09";
        }
        else if (mode == MODE_RESTAURANT)
        {
            ui = "UI11";
        }
        else
        {
            ui = "UI10";
        }
        
        getLogMaker().logInfo("6", ui, "EV006");
    }

    /**
     * Looks up the three tab buttons, the list and the empty-state container, and makes this
     * fragment the click listener for the tabs.
     */
    private void setViews(View root)
	{
	    noDataLayout = (LinearLayout)root.findViewById(R.id.nodata_container);
	    attractionButton = (ImageView)root.findViewById(R.id.guide_attraction_button);
	    restaurantButton = (ImageView)root.findViewById(R.id.guide_restaurant_button);
	    shopButton = (ImageView)root.findViewById(R.id.guide_shop_button);
	    listView = (ListView)root.findViewById(R.id.guideList);
	    
	    attractionButton.setOnClickListener(this);
	    restaurantButton.setOnClickListener(this);
	    shopButton.setOnClickListener(this);
	}
	
	/**
	 * ListViewをトップにスクロールする
	 */
	public void scrollToListHead()
    {
	    /* モード変更時のスクロール制御 */
	    if (listView != null)
	    {
	        // リストアイテムのポジションによってはスムーズスクロールしない
            if (listAdapter.getCount() > 3)
            {
                // With more than three rows and the list scrolled past row 3, it first jumps to
                // row 3, so the smooth scroll to the top covers at most three rows; for example, a
                // first visible row of 40 jumps to 3 and then glides to 0.
                if (listView.getFirstVisiblePosition() > 3)
                {
                    /* 一番上にいってから、0までスクロールする */
                    listView.setSelection(3);
                }
            }
            listView.smoothScrollToPosition(0);
	    }
    }
	
	/**
	 * リストなしレイアウトの表示
	 * @param flag
	 */
	private void setNodataLayout(boolean flag)
	{
	    // Swaps between the list and the no-data container; exactly one of them is visible after
	    // each call.
	    if (flag)
	    {
            listView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
	    }
	    else
	    {
            listView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
	    }
	}
	
	/**
	 * Rebuilds listItemList for the attraction tab: an optional event block first, then one header
	 * plus item rows per area, then any legal notices for the "attraction" menu. The caller must
	 * call notifyDataSetChanged afterwards unless the data is missing.
	 */
	private void setAttractionData()
	{
	    mActivity.setCurrentGuideType(21);
	    
        /* ログ出力：表示 */
        final String ui = "UI09";
        getLogMaker().logInfo("6", ui, "EV006");
        this.mode = MODE_ATTRACTION;
	    this.listItemList.clear();
	    
	    // Cache key 0 holds the attraction list and key 5 its event data; the casts require that
	    // these keys hold those types.
	    final AttractionData attractionData = (AttractionData)this.apiCache.getAPICache(0);
	    final EventAttractionData event_attractionData = (EventAttractionData)this.apiCache.getAPICache(5);
	    // With no attraction data the cleared list is pushed to the adapter and the no-data layout
	    // is shown, so no old rows stay visible; event and legal data are then ignored.
	    if (attractionData == null) 
	    {
	        listAdapter.notifyDataSetChanged();
	        setNodataLayout(true);
	        return;
	    } 
	    else 
	    {
	        setNodataLayout(false);
	    }
	    
	    // イベントが存在すれば先に表示
	    if (event_attractionData != null && event_attractionData.isValidTime(21600000L))
	    {
	        // The event block appears only when the event object exists, isValidTime accepts the
	        // fixed window passed to it, and isValidEvent is true.
	        if (event_attractionData.isValidEvent())
	        {
    	        // One AreaHeaderItemData backs both the event header row and the banner row below
    	        // it; dataType 5 marks it as attraction-event data, and valueSetter maps 5 to
    	        // banner type 1.
    	        AreaHeaderItemData event_areaHeaderItem = new AreaHeaderItemData("event", event_attractionData.bcolor, 5, event_attractionData.bannar, event_attractionData);
    	        ListItem eventareaHeader = new ListItem(event_areaHeaderItem, R.layout.guide_area_head_item, areaHeaderTargetList, true);
    	        listItemList.add(eventareaHeader);
    	        // Starts loading the banner with this fragment as the listener; onBannerLoaded
    	        // refreshes the list when a type 1 banner arrives while the attraction tab is
    	        // shown.
    	        iconCache.getBannerImage(mActivity, 1, event_attractionData.bannar, this);
    	        ListItem bannarItem = new ListItem(event_areaHeaderItem, R.layout.guide_simple_item_bannar, simpleItemTargetList, true);
    	        listItemList.add(bannarItem);
    	        
    	        final int headline_size = event_attractionData.headlines.size();
    	        
    	        for (int i = 0; i < headline_size; i++)
    	        {
    	            final EventAttractionData.HeadlineItem headline = event_attractionData.headlines.get(i);
    	            // A headline with null or empty text adds no row of its own, but its event
    	            // rows below are still added.
    	            if (headline.text != null && headline.text.length() > 0)
    	            {
        	            // Headline rows get a null itemId and the HeadlineItem as the child
        	            // object, which is how setLayoutMainText and setLayoutListBackcolor
        	            // recognise them for custom colours.
        	            final SimpleListItemData event_headline = new SimpleListItemData(null, headline.text, 5, null, headline.url, headline.browser, 0, 0, headline);
        	            event_headline.setIsEvent(true);
        	            final ListItem headlineItem = new ListItem(event_headline, R.layout.guide_simple_item, simpleItemTargetList, true);
        	            this.setListIconResourceId(event_headline);
        	            listItemList.add(headlineItem);
    	            }
                    
                    // Event rows carry a URL, a browser choice and coordinates;
                    // setListIconResourceId replaces a zero icon id with -1 and sets mapid to an
                    // empty string.
                    final int row_size = headline.rows.size();
                    
                    for (int j = 0; j < row_size; j++)
                    {
                        final EventAttractionData.EventAttractionItem eventItem = headline.rows.get(j);
                        final SimpleListItemData itemData = new SimpleListItemData(eventItem.itemId, eventItem.text, 5, null, eventItem.url, eventItem.browser, eventItem.lat, eventItem.lon, eventItem);
                        itemData.setIsEvent(true);
                        this.setListIconResourceId(itemData);
                        
                        final ListItem item;
                        
                        // 全体の最後のアイテムなら下線なし
                        if ((j == row_size - 1) && ((i+1) >= headline_size))
                        {
                            // Only the final row of the final headline uses the bottom layout; for
                            // example, with two headlines of three rows each, only row 3 of
                            // headline 2 gets it.
                            item = new ListItem(itemData, R.layout.guide_simple_item_bottm, simpleItemTargetList, true);
                        }
                        else
                        {
                            item = new ListItem(itemData, R.layout.guide_simple_item, simpleItemTargetList, true);
                        }
                        
                        listItemList.add(item);
                    }
    	        }
	        }
	    }
	    
	    // Each area becomes a header row followed by its items; an area with no rows adds just the
	    // header.
	    for (AttractionData.AreaItem area : attractionData.areaList)
	    {
	        AreaHeaderItemData areaHeaderItem = new AreaHeaderItemData(area.area, area.areaBackColor, 0, null, area);
	        ListItem areaHeader = new ListItem(areaHeaderItem, R.layout.guide_area_head_item, areaHeaderTargetList, true);
	        listItemList.add(areaHeader);
	        
	        // Ends up holding the last item built for the area, so setBottm below marks only the
	        // area's final row, the same row that gets the bottom layout.
	        SimpleListItemData itemData = null;
	        
	        final int size = area.rows.size();
	        for (int i = 0; i < size; i++)
	        {
	            AttractionData.AttractionItem attraction = area.rows.get(i);
	            // The item's path becomes the row URL and the browser is null, so onItemClick
	            // opens these rows inside the app.
	            itemData = new SimpleListItemData(attraction.itemId, attraction.text, 0, attraction.mapId, attraction.path, null, attraction.lat, attraction.lon, attraction);
	            this.setListIconResourceId(itemData);
	            final ListItem item;
                // The last row of each area uses the bottom layout; for example, in an area of
                // four rows, rows 1 to 3 use guide_simple_item and row 4 uses
                // guide_simple_item_bottm.
                if (i == size - 1)
                {
                    /* エリアの最後のアイテムは区切り線なしのレイアウトを使用する */
                    item = new ListItem(itemData, R.layout.guide_simple_item_bottm, simpleItemTargetList, true);
                }
                else
                {
                    item = new ListItem(itemData, R.layout.guide_simple_item, simpleItemTargetList, true);
                }
	            listItemList.add(item);
	        }
	        
	        if (itemData != null)
            {
                itemData.setBottm();
            }
	    }
	    
	    // 運園情報
        final LegalData legalData = (LegalData)this.apiCache.getAPICache(13);
        // Legal notices come from cache key 13; only menus named "attraction" are used, and only
        // rows that Utilities.checkRangeDate accepts for their from and to values.
        if (legalData != null)
        {
            for (LegalData.MenuItem menu : legalData.menuList)
            {
                if ("attraction".equals(menu.menu))
                {
                    Integer size = menu.legal.legalRows.size();
                    for (int i = 0; i < size; i++)
                    {
                        // 範囲期間内の場合は表示する
                        if (Utilities.checkRangeDate(menu.legal.legalRows.get(i).fromDateTime,
                                menu.legal.legalRows.get(i).toDateTime))
                        {
                            final LegalData.LegalRow legalRow = menu.legal.legalRows.get(i);
                            // Legal rows use dataType 13 with empty itemId and URL and no
                            // coordinates, so onItemClick takes no action on them.
                            final SimpleListItemData itemData = new SimpleListItemData("", legalRow.text,
                                    13, "", "", "", 0, 0, null);
                            final ListItem item = new ListItem(itemData,
                                    R.layout.simple_item_legal,
                                    legalTargetList, true);
                            listItemList.add(item);
                        }
                    }
                }
            }
        }
	}
	
	/**
	 * レストラン情報の設定
	 */
	private void setRestaurantData()
	{
	    mActivity.setCurrentGuideType(22);
	    
	    /* ログ出力：表示 */
        final String ui = "UI11";
        getLogMaker().logInfo("6", ui, "EV006");
        this.mode = MODE_RESTAURANT;
	    this.listItemList.clear();
	    
	    // Cache key 2 holds the restaurant list and key 4 its event data; the rows follow the
	    // attraction layout with a date row added.
	    final RestaurantData restaurantData = (RestaurantData)this.apiCache.getAPICache(2);
	    final EventRestaurantData event_restaurantData = (EventRestaurantData)this.apiCache.getAPICache(4);
	    if (restaurantData == null)
	    {
	        /* APIからの情報がなければ警告を出す */
	        listAdapter.notifyDataSetChanged();
            setNodataLayout(true);
            return;
	    }
	    else
	    {
            setNodataLayout(false);
	    }
	    
	    // イベントが存在すれば先に表示
        if (event_restaurantData != null && event_restaurantData.isValidTime(21600000L))
        {
            // Restaurant events use dataType 4, which valueSetter maps to banner type 2; no banner
            // load is started here, so the first request happens when the banner row is bound.
            if (event_restaurantData.isValidEvent())
            {
                AreaHeaderItemData event_areaHeaderItem = new AreaHeaderItemData("event", event_restaurantData.bcolor, 4, event_restaurantData.bannar, event_restaurantData);
                ListItem eventareaHeader = new ListItem(event_areaHeaderItem, R.layout.guide_area_head_item, areaHeaderTargetList, true);
                listItemList.add(eventareaHeader);
                ListItem bannarItem = new ListItem(event_areaHeaderItem, R.layout.guide_simple_item_bannar, simpleItemTargetList, true);
                listItemList.add(bannarItem);
                
                final int headline_size = event_restaurantData.headlines.size();
                
                for (int i = 0; i < headline_size; i++)
                {
                    final EventRestaurantData.HeadlineItem headline = event_restaurantData.headlines.get(i);
                    if (headline.text != null && headline.text.length() > 0)
                    {
                        final SimpleListItemData event_headline = new SimpleListItemData(null, headline.text, 4, null, headline.url, headline.browser, 0, 0, headline);
                        event_headline.setIsEvent(true);
                        final ListItem headlineItem = new ListItem(event_headline, R.layout.guide_simple_item, simpleItemTargetList, true);
                        this.setListIconResourceId(event_headline);
                        listItemList.add(headlineItem);
                    }
                    
                    final int row_size = headline.restaurantList.size();
                    
                    for (int j = 0; j < row_size; j++)
                    {
                        final EventRestaurantData.EventRestaurantItem eventItem = headline.restaurantList.get(j);
                        final SimpleListItemData itemData = new SimpleListItemData(eventItem.itemId, eventItem.text, 4, null, eventItem.url, eventItem.browser, eventItem.lat, eventItem.lon, eventItem);
                        itemData.setIsEvent(true);
                        this.setListIconResourceId(itemData);
                        final ListItem item;
                        
                        // 最後の要素
                        if (j == row_size - 1)
                        {
                            // Unlike the attraction block, the last row of each headline gets the
                            // bottom layout, not only the last row overall.
                            item = new ListItem(itemData, R.layout.guide_simple_item_bottm, simpleItemTargetList, true);
                        }
                        else
                        {
                            item = new ListItem(itemData, R.layout.guide_simple_item, simpleItemTargetList, true);
                        }
                        listItemList.add(item);
                    }
                }
            }
        }
	    
	    // 日付設定view
	    SimpleListItemData rest_buttonItem = new SimpleListItemData(null, null, 11, null, null, null, 0, 0, restaurantData);
	    // Date row placed between the event block and the areas; dataType 11 makes onItemClick
	    // open the hours picker, and the RestaurantData it carries is passed to that picker.
	    ListItem rest = new ListItem(rest_buttonItem, R.layout.restaurant_time_button, simpleItemTargetList, true);
	    listItemList.add(rest);
	    
	    // Restaurant item rows also carry opening times, which the hours subtext reads once
	    // currentDate is set.
	    for (RestaurantData.AreaItem area : restaurantData.areaList)
	    {
	        AreaHeaderItemData areaHeaderItem = new AreaHeaderItemData(area.area, area.areaBackColor, 2, null, area);
	        ListItem areaHeader = new ListItem(areaHeaderItem, R.layout.guide_area_head_item, areaHeaderTargetList, true);
	        listItemList.add(areaHeader);
	        
	        SimpleListItemData itemData = null;
	        
	        final int size = area.rows.size();
	        for (int i = 0; i < size; i++)
	        {
	            final RestaurantData.RestaurantItem restaurant = area.rows.get(i);
	            itemData = new SimpleListItemData(restaurant.itemId, restaurant.text, 2, restaurant.mapId, restaurant.path, null, restaurant.lat, restaurant.lon, restaurant);
	            this.setListIconResourceId(itemData);
	            final ListItem item = new ListItem(itemData, R.layout.guide_simple_item, simpleItemTargetList, true);
	            final ListItem item2;
	            /* 最後のアイテムであるかを確認する */
	            if (i == size - 1)
	            {
	                // Only this second ListItem is added; the last row of each area again uses the
	                // bottom layout.
	                item2 = new ListItem(itemData, R.layout.guide_simple_item_bottm, simpleItemTargetList, true);
	            }
	            else
	            {
                    item2 = new ListItem(itemData, R.layout.guide_simple_item, simpleItemTargetList, true);
	            }
	            listItemList.add(item2);
	        }
	        
	        if (itemData != null)
            {
                itemData.setBottm();
            }
	    }
	    
	    // 運園情報
        final LegalData legalData = (LegalData)this.apiCache.getAPICache(13);
        // Same legal notice filter as the other tabs, using the "restaurant" menu.
        if (legalData != null)
        {
            for (LegalData.MenuItem menu : legalData.menuList)
            {
                if ("restaurant".equals(menu.menu))
                {
                    Integer size = menu.legal.legalRows.size();
                    for (int i = 0; i < size; i++)
                    {
                        // 範囲期間内の場合は表示する
                        if (Utilities.checkRangeDate(menu.legal.legalRows.get(i).fromDateTime,
                                menu.legal.legalRows.get(i).toDateTime))
                        {
                            final LegalData.LegalRow legalRow = menu.legal.legalRows.get(i);
                            final SimpleListItemData itemData = new SimpleListItemData("", legalRow.text,
                                    13, "", "", "", 0, 0, null);
                            final ListItem item = new ListItem(itemData,
                                    R.layout.simple_item_legal,
                                    legalTargetList, true);
                            listItemList.add(item);
                        }
                    }
                }
            }
        }
	}
	
    /**
     * ショップ
     */
	private void setShopData()
	{
	    mActivity.setCurrentGuideType(23);
	    
	    /* ログ出力：表示 */
        final String ui = "UI10";
        getLogMaker().logInfo("6", ui, "EV006");
        this.mode = MODE_SHOP;
	    this.listItemList.clear();
	    
	    // Cache key 1 holds the shop list and key 3 its event data; shop events use dataType 3,
	    // which maps to banner type 3.
	    final ShopData shopData = (ShopData)this.apiCache.getAPICache(1);
	    final EventShopData event_shopData = (EventShopData)this.apiCache.getAPICache(3);
	    if (shopData == null)
	    {
	        listAdapter.notifyDataSetChanged();
            setNodataLayout(true);
            return;
	    }
	    else
	    {
            setNodataLayout(false);
	    }
	    
	    // イベントが存在すれば先に表示
        if (event_shopData != null && event_shopData.isValidTime(21600000L))
        {
            // The event block follows the same validity checks as the other tabs; the last row of
            // each headline gets the bottom layout.
            if (event_shopData.isValidEvent())
            {
                AreaHeaderItemData event_areaHeaderItem = new AreaHeaderItemData("event", event_shopData.bcolor, 3, event_shopData.bannar, event_shopData);
                ListItem eventareaHeader = new ListItem(event_areaHeaderItem, R.layout.guide_area_head_item, areaHeaderTargetList, true);
                listItemList.add(eventareaHeader);
                ListItem bannarItem = new ListItem(event_areaHeaderItem, R.layout.guide_simple_item_bannar, simpleItemTargetList, true);
                listItemList.add(bannarItem);
                
                final int headline_size = event_shopData.headlines.size();
                
                for (int i = 0; i < headline_size; i++)
                {
                    final EventShopData.HeadlineItem headline = event_shopData.headlines.get(i);
                    if (headline.text != null && headline.text.length() > 0)
                    {
                        final SimpleListItemData event_headline = new SimpleListItemData(null, headline.text, 3, null, headline.url, headline.browser, 0, 0, headline);
                        event_headline.setIsEvent(true);
                        this.setListIconResourceId(event_headline);
                        final ListItem headlineItem = new ListItem(event_headline, R.layout.guide_simple_item, simpleItemTargetList, true);
                        listItemList.add(headlineItem);
                    }
                    
                    final int row_size = headline.shopList.size();
                    
                    for (int j = 0; j < row_size; j++)
                    {
                        final EventShopData.EventShopItem eventItem = headline.shopList.get(j);
                        final SimpleListItemData itemData = new SimpleListItemData(eventItem.itemId, eventItem.text, 3, null, eventItem.url, eventItem.browser, eventItem.lat, eventItem.lon, eventItem);
                        itemData.setIsEvent(true);
                        this.setListIconResourceId(itemData);
                        final ListItem item;
                        
                        if (j == row_size - 1)
                        {
                            item = new ListItem(itemData, R.layout.guide_simple_item_bottm, simpleItemTargetList, true);
                        }
                        else
                        {
                            item = new ListItem(itemData, R.layout.guide_simple_item, simpleItemTargetList, true);
                        }
                        listItemList.add(item);
                    }
                }
            }
        }
	    
	    // アイテムのセット
	    for (ShopData.AreaItem area : shopData.areaList)
	    {
	        // Shop areas use dataType 1; as in the other tabs, only the ListItem built for the
	        // last row uses the bottom layout, and that row is flagged with setBottm.
	        AreaHeaderItemData areaHeaderItem = new AreaHeaderItemData(area.area, area.areaBackColor, 1, null, area);
	        ListItem areaHeader = new ListItem(areaHeaderItem, R.layout.guide_area_head_item,areaHeaderTargetList, true);
	        listItemList.add(areaHeader);
	        
	        SimpleListItemData itemData = null;
	        
	        final int size = area.rows.size();
	        for (int i = 0; i < size; i++)
	        {
	            ShopData.ShopItem shop = area.rows.get(i);
	            itemData = new SimpleListItemData(shop.itemId, shop.text, 1, shop.mapId, shop.path, null, shop.lat, shop.lon, shop);
	            this.setListIconResourceId(itemData);
	            final ListItem item = new ListItem(itemData, R.layout.guide_simple_item, simpleItemTargetList, true);
	            final ListItem item2;
                if (i == size - 1)
                {
                    item2 = new ListItem(itemData, R.layout.guide_simple_item_bottm, simpleItemTargetList, true);
    	        }
    	        else
    	        {
                    item2 = new ListItem(itemData, R.layout.guide_simple_item, simpleItemTargetList, true);
    	        }
                listItemList.add(item2);
	        }
	        
	        if (itemData != null)
            {
                itemData.setBottm();
            }
	    }
	    
	    // 運園情報
        final LegalData legalData = (LegalData)this.apiCache.getAPICache(13);
        // Same legal notice filter, using the "shop" menu.
        if (legalData != null)
        {
            for (LegalData.MenuItem menu : legalData.menuList)
            {
                if ("shop".equals(menu.menu))
                {
                    Integer size = menu.legal.legalRows.size();
                    for (int i = 0; i < size; i++)
                    {
                        // 範囲期間内の場合は表示する
                        if (Utilities.checkRangeDate(menu.legal.legalRows.get(i).fromDateTime,
                                menu.legal.legalRows.get(i).toDateTime))
                        {
                            final LegalData.LegalRow legalRow = menu.legal.legalRows.get(i);
                            final SimpleListItemData itemData = new SimpleListItemData("", legalRow.text,
                                    13, "", "", "", 0, 0, null);
                            final ListItem item = new ListItem(itemData,
                                    R.layout.simple_item_legal,
                                    legalTargetList, true);
                            listItemList.add(item);
                        }
                    }
                }
            }
        }
	}
	
	/**
	 * Fills the target id lists once, before any ListItem is created; calling it again would add
	 * each id a second time.
	 */
	private void setListTarget()
	{
	    simpleItemTargetList.add(R.id.guide_item_frame);
		simpleItemTargetList.add(R.id.guide_listitem_simple_image);
		simpleItemTargetList.add(R.id.guide_listitem_simple_subtext_attaraction);
		simpleItemTargetList.add(R.id.guide_listitem_simple_text);
		simpleItemTargetList.add(R.id.guide_listitem_simple_subtext_shop);
		simpleItemTargetList.add(R.id.guide_item_background);
		simpleItemTargetList.add(R.id.guide_item_background2);
		simpleItemTargetList.add(R.id.guide_next_image);
		simpleItemTargetList.add(R.id.guide_event_bannar);
		simpleItemTargetList.add(R.id.restaurant_time_text);
		areaHeaderTargetList.add(R.id.areahead_image);
		areaHeaderTargetList.add(R.id.areahead_back);
	}

	/**
	 * Public entry point with an empty body.
	 */
	public void start() {
	}


	@Override
	public void onClick(View v) {
        // Captures the mode before the tab change, because the set*Data methods overwrite mode
        // while rebuilding.
        final int selectMode = mode;
        
		setButtonSelection(v);
		
		/* モード変更時のスクロール制御とイベントを捨てる */
		this.listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0));
		this.scrollToListHead();
		
		// 選択したボタンに応じて表示を変更
		if (v.equals(attractionButton)) {
		    // Tapping the tab that is already shown only scrolls to the top; the list is rebuilt
		    // only when the tab actually changes.
		    if (selectMode != MODE_ATTRACTION)
		    {
                listItemList.clear();
                // Tells the adapter about the emptied list before the rebuild, so it never holds
                // positions that are now out of range.
                listAdapter.notifyDataSetChanged();
                setAttractionData();
                // A second notify publishes the rebuilt rows, then the list jumps to the first
                // row.
                listAdapter.notifyDataSetChanged();
                listView.setSelection(0);
		    }
		}
		else if (v.equals(restaurantButton)) {
		    if (selectMode != MODE_RESTAURANT) 
		    {
                listItemList.clear();
                listAdapter.notifyDataSetChanged();
                setRestaurantData();
                listAdapter.notifyDataSetChanged();
                listView.setSelection(0);
		    }
		}
		else if (v.equals(shopButton)) {
		    if (selectMode != MODE_SHOP)
		    {
		        listItemList.clear();
		        listAdapter.notifyDataSetChanged();
                setShopData();
                listAdapter.notifyDataSetChanged();
                listView.setSelection(0);
		    }
		}
	}
	
    /**
     * ボタンの選択状態を全て解除し、指定されたものを選択状態に
     * @param view 選択するタブ
     */
    private void setButtonSelection(View view)
    {
        attractionButton.setSelected(false);
        restaurantButton.setSelected(false);
        shopButton.setSelected(false);
        
        // The tab passed in is the one left selected; the other two are cleared.
        view.setSelected(true);
    }
	
	/**
     * モードを設定する
     * @param mode
     */
    public void setListMode(int mode)
    {
        // Routing through onClick reuses its tab selection, scroll reset and rebuild, which
        // happens only when mode differs from the requested value.
        switch (mode)
        {
        case 1 :
            onClick(attractionButton);
            break;
        case 2 :
            onClick(restaurantButton);
            break;
        case 3 :
            onClick(shopButton);
            break;
        }
        
        // Stored even for values other than 1 to 3, which load nothing; for example,
        // setListMode(4) leaves the list untouched but sets mode to 4.
        this.mode = mode;
    }
	
	/**
	 * 日付の設定
	 * @param selectDate 日付
	 * @param displayDate 表示用の日付
	 */
	public void setHoursDate(String selectDate, String displayDate)
	{
	    // Called with the date picked in the hours picker; the notify re-binds the visible rows so
	    // the date row and the hours subtexts pick up the new date.
	    Logger.d(TAG, "set HOUR: "+ selectDate);
	    
	    currentDate = selectDate;
	    currentDisplayDate = displayDate;
	    listAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Text shown on the date row once currentDate is set; it starts as an empty string.
	 */
	private String currentDisplayDate = "";
	
	/**
	 * Called once for each target view of each bound row; it switches first on the row layout and
	 * then on the view id, and casts data to the type that the set*Data methods used for that
	 * layout.
	 */
	private MultiLayoutListViewAdapter.ViewValueSetter valueSetter = new MultiLayoutListViewAdapter.ViewValueSetter()
	{
		
		@Override
		public void setViewValue(int position, int layoutId, int viewId,
				View target, Object data) {
			switch (layoutId)
			{
			case R.layout.guide_area_head_item:	switch (viewId)
			{
				case R.id.areahead_back: AreaHeaderItemData areaData = (AreaHeaderItemData)data;
				// Needs at least six characters to try as a hex colour, for example "3366CC"
				// becomes "#3366CC"; a null or shorter value falls back to gray.
				if (areaData.bgColor != null && areaData.bgColor.length() > 5)
				{
				    target.setBackgroundColor(Color.parseColor("#" + areaData.bgColor));
				}
				else
				{
				    target.setBackgroundColor(Color.GRAY);
				}
				break;
				case R.id.areahead_image: AreaHeaderItemData areaData2 = (AreaHeaderItemData)data;
				// Looks up the header image by area name; a name not in getAreaHeaderImageFromName
				// yields resource id 0.
				BitmapDrawable headerImage = iconCache.getIcon(mActivity, getAreaHeaderImageFromName(areaData2.text));
				((ImageView)target).setImageDrawable(headerImage);
				break;
			}
			break;
			
			// Plain and bottom rows share the same binding; the banner and date ids are listed
			// only so that they fall through without any action on these layouts.
			case R.layout.guide_simple_item:
			case R.layout.guide_simple_item_bottm:
				switch (viewId)
				{
				case R.id.guide_event_bannar:break;
				case R.id.restaurant_time_text:break;
				// The frame gets a transparent background, or an event headline's own colour; see
				// setLayoutListBackcolor.
				case R.id.guide_item_frame: SimpleListItemData info = (SimpleListItemData)data;
				setLayoutListBackcolor(info, target);
				break;

				case R.id.guide_listitem_simple_image: SimpleListItemData itemData = (SimpleListItemData)data;
					setListIcon(target, itemData);
					break;

				case R.id.guide_listitem_simple_subtext_attaraction: 
				    // 指定以外は非表示
				    target.setVisibility(View.GONE);
				    SimpleListItemData itemData2 = (SimpleListItemData)data;
					
				    // The type label appears only for plain attraction rows (dataType 0) whose
				    // item has a non-empty type; every other row keeps the view hidden, because it
				    // is set to GONE on each bind.
				    if (itemData2.dataType == 0)
					{
						AttractionData.AttractionItem atRaw = (AttractionData.AttractionItem)itemData2.apiChildObject;
						if (atRaw.type != null && !atRaw.type.equals(""))
						{
							((TextView)target).setText(atRaw.type);
							target.setVisibility(View.VISIBLE);
						}
					}
					
					break;

				case R.id.guide_listitem_simple_text: SimpleListItemData itemData3 = (SimpleListItemData)data;
					setLayoutMainText(itemData3, target); break;

				case R.id.guide_listitem_simple_subtext_shop: 
				    // 指定以外は非表示
				    target.setVisibility(View.GONE);
				    // 営業時間を表示する
					SimpleListItemData itemData4 = (SimpleListItemData)data;
					// The hours text is hidden again on every bind and shown only when a date is
					// chosen and a matching opening entry has a non-empty status.
					if (currentDate != null)
					{
					    String timeStr = null;
					    // Event restaurant rows and plain restaurant rows store their opening
					    // lists in different fields, so each type is scanned separately; other row
					    // types find no match.
					    if (itemData4.apiChildObject instanceof EventRestaurantData.EventRestaurantItem)
					    {
					        final EventRestaurantData.EventRestaurantItem eventItem = (EventRestaurantData.EventRestaurantItem)itemData4.apiChildObject;
					        for (EventRestaurantData.OpenTimeItem open : eventItem.open)
					        {
					            // If several entries match the chosen date, the last one in the
					            // list wins.
					            if (currentDate.equals(open.date) && open.status != null)
					            {
					                timeStr = open.status;
					            }
					        }
					    }
					    if (itemData4.apiChildObject instanceof RestaurantData.RestaurantItem)
					    {
					        final RestaurantData.RestaurantItem restItem = (RestaurantData.RestaurantItem)itemData4.apiChildObject;
					        for (RestaurantData.Open open : restItem.opens)
                            {
					            
                                if (currentDate.equals(open.date) && open.status != null)
                                {
                                    timeStr = open.status;
                                }
                            }
					    }
					    
					    // The status passes through the shared builder, which is emptied right
					    // after use so that it is clean for the next helper.
					    if (timeStr != null && timeStr.length() > 0)
					    {
					        builder.append(timeStr);
					        ((TextView)target).setText(builder.toString());
					        builder.setLength(0);
		                    target.setVisibility(View.VISIBLE);
					    }
					}
				    break;

				case R.id.guide_item_background: break;
				case R.id.guide_item_background2: break;
				case R.id.guide_next_image:
				    target.setVisibility(View.GONE);
				    // URLまたは座標データが無い場合は表示しない
				    SimpleListItemData nextData = (SimpleListItemData)data;
				    // The arrow shows when the URL is anything but the empty string, null
				    // included, or when both coordinates are positive; legal rows, with an empty
				    // URL and zero coordinates, never show it.
				    if (!"".equals(nextData.url) || (nextData.lat > 0.0 && nextData.lon > 0.0))
				    {
				        target.setVisibility(View.VISIBLE);
				    }
					break;

				}
				break;

			// Binds the event banner row from the AreaHeaderItemData it shares with the event
			// header.
			case R.layout.guide_simple_item_bannar: switch (viewId)
			{
				case R.id.guide_event_bannar: AreaHeaderItemData event_areaData2 = (AreaHeaderItemData)data;
				
				final BitmapDrawable headerImage;
				
				// Maps the row's data type to the banner type: shop event 3 to 3, restaurant event
				// 4 to 2, attraction event 5 to 1. The same types are checked in onBannerLoaded.
				switch (event_areaData2.dataType)
				{
				    case 3:
				        headerImage = iconCache.getBannerImage(mActivity, 3, event_areaData2.bannerPath, GuideFragment.this);
				        break;
				    case 4:
				        headerImage = iconCache.getBannerImage(mActivity, 2, event_areaData2.bannerPath, GuideFragment.this);
                        break;
				    case 5:
				        headerImage = iconCache.getBannerImage(mActivity, 1, event_areaData2.bannerPath, GuideFragment.this);
                        break;
				    default:
				        headerImage = null;
				        break;
				}
				
				// While the banner is not yet available the image view is left as it is;
				// onBannerLoaded triggers another bind once the banner arrives.
				if (headerImage != null)
				{
				    ((ImageView)target).setImageDrawable(headerImage);
				}
				break;
			}	
				break;
				
			case R.layout.restaurant_time_button:
				switch (viewId) {
				case R.id.restaurant_time_text:
				    // Shows the chosen display date once setHoursDate has run; before that, the
				    // prompt label.
				    if (currentDate != null)
					{
					    ((TextView)target).setText(currentDisplayDate);
					}
					else
					{
					    ((TextView)target).setText(SELECT_DATE_STRING);
					}
					break;
				}
				break;
			
            // 法的文言
			case R.layout.simple_item_legal:
			    switch (viewId)
                {
                // Legal rows only set their text; no colour or icon is applied.
                case R.id.waittime_list_legal:
                    SimpleListItemData info = (SimpleListItemData)data;
                    ((TextView)target).setText(info.text);
                    break;
                }
			    break;
			}
		}
	};
	
	/**
	 * Sets the row text, then its colour: black by default, or the headline's tcolor for event
	 * headline rows of the matching data type.
	 */
	private void setLayoutMainText(SimpleListItemData data, View target)
	{
		((TextView)target).setText(data.text);
		
		// Event item rows (EventShopItem and similar) fail the instanceof checks below and keep
		// the default colour.
		String color = DEFAULT_TEXT_COLOR;
		switch (data.dataType)
		{
		case 3:
		    if (data.apiChildObject instanceof EventShopData.HeadlineItem)
			{
				String textColor = ((EventShopData.HeadlineItem)data.apiChildObject).tcolor;
				if (textColor != null)
				{
					color = textColor;
				}
			}
			break;
		case 4:
		    if (data.apiChildObject instanceof EventRestaurantData.HeadlineItem)
            {
                String textColor = ((EventRestaurantData.HeadlineItem)data.apiChildObject).tcolor;
                if (textColor != null)
                {
                    color = textColor;
                }
            }
			break;
		case 5:
		    if (data.apiChildObject instanceof EventAttractionData.HeadlineItem)
			{
				String textColor = ((EventAttractionData.HeadlineItem)data.apiChildObject).tcolor;
				if (textColor != null)
				{
					color = textColor;
				}
			}
			break;
		}
		
		// Builds "#" plus the colour in the shared builder; for example, "FF0000" gives "#FF0000",
		// while an unparsable value such as "zz" throws and falls back to "#000000".
		builder.append("#");
		builder.append(color);
		try
		{
		    ((TextView)target).setTextColor(Color.parseColor(builder.toString()));
		}
		catch (IllegalArgumentException e)
		{
		    ((TextView)target).setTextColor(Color.parseColor("#" + DEFAULT_TEXT_COLOR));
		}
		// Emptied on both the success and the fallback path, since the catch does not leave the
		// method.
		builder.setLength(0);
		
		
	}
	
	/**
	 * Resets the frame to transparent with the vertical dot line shown; event headline rows then
	 * take their own background colour and hide the dot line.
	 */
	private void setLayoutListBackcolor(SimpleListItemData data, View target)
	{
        target.setBackgroundColor(Color.TRANSPARENT);
        View v;

        // The "#" is added first for every row, but it is used only if a headline colour is
        // appended; setLength(0) at the end discards it otherwise.
        builder.append("#");
        v = target.findViewById(R.id.vertical_dot_line);
        
        // Must be made visible on every bind, because the headline branches below hide it.
        v.setVisibility(View.VISIBLE);
		//背景色のセット
        String bcolor;
		switch (data.dataType)
		{
			case 3: 
			    if (data.apiChildObject instanceof EventShopData.HeadlineItem)
				{
					EventShopData.HeadlineItem item = ((EventShopData.HeadlineItem)data.apiChildObject);
					bcolor = item.bcolor;
					if (bcolor != null)
					{
						builder.append(bcolor);
						setBuilderBackgroundColor(target);
					}
					// The dot line is hidden for any headline row of the matching type, even one
					// without a colour, in which case the frame stays transparent.
					v.setVisibility(View.INVISIBLE);
				}
				break;
			case 4: 
			    if (data.apiChildObject instanceof EventRestaurantData.HeadlineItem)
                {
                    EventRestaurantData.HeadlineItem item = ((EventRestaurantData.HeadlineItem)data.apiChildObject);
                    bcolor = item.bcolor;
                    if (bcolor != null)
                    {
                        builder.append(bcolor);
                        setBuilderBackgroundColor(target);
                    }
                    v.setVisibility(View.INVISIBLE);
                }
				break;
			case 5:
			    if (data.apiChildObject instanceof EventAttractionData.HeadlineItem)
				{
					EventAttractionData.HeadlineItem item = ((EventAttractionData.HeadlineItem)data.apiChildObject);
					bcolor = item.bcolor;
					if (bcolor != null)
					{
						builder.append(bcolor);
						setBuilderBackgroundColor(target);
					}
					v.setVisibility(View.INVISIBLE);
				}
				break;
		}
		// Leaves the builder empty for the next helper.
		builder.setLength(0);
	}
	
	/**
	 * Expects the builder to already hold "#" plus a colour; a value that Color.parseColor rejects
	 * leaves the frame transparent instead of throwing.
	 */
	private void setBuilderBackgroundColor(View target)
	{
	    try
	    {
	        target.setBackgroundColor(Color.parseColor(builder.toString()));
	    }
	    catch (IllegalArgumentException e)
	    {
	        target.setBackgroundColor(Color.TRANSPARENT);
	    }
	}
	
	/**
	 * Copies the icon id and map id from the underlying API item into the row data before the row
	 * is bound; setListIcon reads both values later.
	 */
	private void setListIconResourceId(SimpleListItemData data)
	{
	    switch (data.dataType)
        {
        // Plain area items are cast without a type check, so dataType 0, 1 or 2 must always come
        // with the matching item type.
        case 0:
            data.iconResourceId = ((AttractionData.AttractionItem)data.apiChildObject).iconResourceId;
            data.mapid = ((AttractionData.AttractionItem)data.apiChildObject).mapId;
            break;
        case 1:
            data.iconResourceId = ((ShopData.ShopItem)data.apiChildObject).iconResourceId;
            data.mapid = ((ShopData.ShopItem)data.apiChildObject).mapId;
            break;
        case 2:
            data.iconResourceId = ((RestaurantData.RestaurantItem)data.apiChildObject).iconResourceId;
            data.mapid = ((RestaurantData.RestaurantItem)data.apiChildObject).mapId;
            break;
        // Only event item objects match here; headline rows of the same data type keep icon id 0
        // and a null mapid from their constructor.
        case 3:
            if (data.apiChildObject instanceof EventShopData.EventShopItem)
            {
                data.iconResourceId = ((EventShopData.EventShopItem)data.apiChildObject).iconResourceId;
                /* 無を示すための設定 */
                if (data.iconResourceId == 0)
                {
                    // Turns a missing icon into -1 so that setListIcon keeps an invisible
                    // placeholder for event rows, while headline rows with 0 hide the icon view
                    // entirely.
                    data.iconResourceId = -1;
                }
                data.mapid = "";
            }
            break;
        case 4:
            if (data.apiChildObject instanceof EventRestaurantData.EventRestaurantItem)
            {
                data.iconResourceId = ((EventRestaurantData.EventRestaurantItem)data.apiChildObject).iconResourceId;
                /* 無を示すための設定 */
                if (data.iconResourceId == 0)
                {
                    data.iconResourceId = -1;
                }
                data.mapid = "";
            }
            break;
        case 5:
            if (data.apiChildObject instanceof EventAttractionData.EventAttractionItem)
            {
                data.iconResourceId = ((EventAttractionData.EventAttractionItem)data.apiChildObject).iconResourceId;
                /* 無を示すための設定 */
                if (data.iconResourceId == 0)
                {
                    data.iconResourceId = -1;
                }
                data.mapid = "";
            }
            break;
        }
	}
	
	/**
	 * Chooses between showing a cached icon, a blank placeholder that keeps its space, or no icon
	 * view at all, based on iconResourceId: above 0, -1, or 0.
	 */
	private void setListIcon(View target, SimpleListItemData rawData)
	{
		final MapIconView iconView = (MapIconView)target;
		if (rawData.iconResourceId > 0)
		{
		    BitmapDrawable icon = iconCache.getIcon(mActivity, rawData.iconResourceId);
		    
		    ((MapIconView)target).setImageDrawable(icon);
		    /* マップIDがあるなら上に重ねる */
		    if (rawData.mapid != null)
		    {
		        // Any non-null mapid, including the empty string given to event rows, is drawn as
		        // overlay text on the icon.
		        iconView.setVisibility(View.VISIBLE);
                iconView.setText(rawData.mapid);
		        iconView.setOverwriteFlag(true);
	            iconView.invalidate();
		    }
		}
		else
		{
		    // Clears any image left on the view from an earlier bind before hiding it.
		    iconView.setImageDrawable(null);
		    /* 0の場合は非表示、それ以外は透明なViewを表示しておく */
		    if (rawData.iconResourceId == 0)
		    {
		        // For example, a headline row (id 0) collapses its icon, while an event row
		        // without an icon (id -1) keeps an invisible gap so its text lines up with the
		        // rows around it.
		        iconView.setVisibility(View.GONE);
		    }
		    else
		    {
                iconView.setVisibility(View.INVISIBLE);
		    }
		}
	}

	/**
	 * Maps an area name to its header drawable by case-insensitive exact match.
	 */
	private int getAreaHeaderImageFromName(String areaName)
	{
		// Lowercasing with Locale.ENGLISH keeps the comparison independent of the device language;
		// for example, "EVENT" becomes "event" and selects h01_event.
		areaName = areaName.toLowerCase(Locale.ENGLISH);
		
		if (areaName.equals("hollywood")) return R.drawable.h01_hollywood;
		if (areaName.equals("jurassic park")) return R.drawable.h01_jurassicpark;
		if (areaName.equals("new york")) return R.drawable.h01_newyork;
		if (areaName.equals("amity island")) return R.drawable.h01_amityvillage;
		if (areaName.equals("san francisco")) return R.drawable.h01_sanfrancisco;
		if (areaName.equals("universal wonderland")) return R.drawable.h01_universal;
		if (areaName.equals("waterworld")) return R.drawable.h01_waterworld;
		if (areaName.equals("event")) return R.drawable.h01_event;
		if (areaName.equals("the wizarding world of harry potter")) return R.drawable.h01_harrypotter;
        if (areaName.equals("minion park")) return R.drawable.h01_minion;

        // Any name not listed returns 0, which is passed on to iconCache.getIcon as the resource
        // id.
        return 0;
	}
	
	
	
	/**
	 * Row data for area headers (dataType 0, 1, 2) and for event header and banner rows (3, 4, 5);
	 * bannerPath is set only for event rows, and the constructor never assigns textColor.
	 */
	public class AreaHeaderItemData
	{
		public String text;
		public String textColor;
		public String bgColor;
		public int dataType;
		public String bannerPath;
		public Object apiChildObject;
		
		public AreaHeaderItemData(String text, String bgColor, int dataType, String bannerPath, Object object)
		{
			this.text = text;
			this.bgColor = bgColor;
			this.dataType = dataType;
			this.bannerPath = bannerPath;
			this.apiChildObject = object;
		}
	}
	
	/**
	 * Row data for item, headline, date (dataType 11) and legal (13) rows; dataType 0, 1 and 2 are
	 * attraction, shop and restaurant, and 3, 4 and 5 the matching events. iconResourceId is
	 * filled later by setListIconResourceId.
	 */
	public class SimpleListItemData
	{
		public String itemId;
		public String text;
		public int dataType;
		public String mapid;
		public String url;
		public String browser;
		public double lat;
		public double lon;
		public int iconResourceId;
		public boolean isBottm;
		public boolean isEvent;
		
		public Object apiChildObject;
		
		public SimpleListItemData(String itemId, String Text, int dataType, String mapid, String url, String browser, double lat, double lon, Object object)
		{
			this.itemId = itemId;
			this.text = Text;
			this.dataType = dataType;
			this.mapid = mapid;
			this.url = url;
			this.browser = browser;
			this.lat = lat;
			this.lon = lon;
			this.apiChildObject = object;
		}
		
		/**
		 * Called on the last row of each area after the loop has finished.
		 */
		public void setBottm()
		{
			this.isBottm = true;
		}
		
		public void setIsEvent(boolean flag)
		{
		    this.isEvent = flag;
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long idx) {
		
		// The click position indexes listItemList directly, so the adapter rows must stay in the
		// same order as the list.
		ListItem listItem = listItemList.get(position);
		Object content = listItem.getContentObject();
		// Header and banner rows hold AreaHeaderItemData and are ignored here.
		if (content instanceof GuideFragment.SimpleListItemData)
		{
		    final SimpleListItemData rawData = (GuideFragment.SimpleListItemData)content;
		    
		    switch (rawData.dataType)
		    {

		    
		    // The date row opens the hours picker; the picked date comes back through
		    // setHoursDate.
		    case 11 :
		    {
                final MainActivity activity = mActivity;
                Bundle args = new Bundle();
                // The picker arguments are filled only when the row carries RestaurantData, as the
                // one built in setRestaurantData does; otherwise an empty Bundle is passed.
                if (rawData.apiChildObject instanceof RestaurantData) 
                {
                    RestaurantData data = (RestaurantData)rawData.apiChildObject;
                    args.putString("title", SELECT_DATE_STRING);
                    args.putSerializable("data", data);
                    args.putInt("type", rawData.dataType);
                    args.putString("update", "");
                }
                getLogMaker().logInfo("6", "UI19", "EV006");
                activity.showHoursSelect(args);
                break;
		    }
		        
            // Every other row tries the URL first, then falls back to a map location; a row with
            // neither, such as a legal row, does nothing.
            default :
                final String webUrl = rawData.url;
                final String targetId = rawData.itemId;
                
                Logger.d(TAG, "target ID: " + targetId);
                if (webUrl != null && !webUrl.equals(""))
                {
                    final String url;
                    
                    // 先頭に「http」がある場合はそのまま、無い場合はホストを追加
                    if (webUrl.startsWith("http"))
                    {
                        // URLs starting with "http", which includes "https", are used as given;
                        // anything else is treated as a path on Constants.WEB_URL_HOST.
                        url = webUrl;
                    }
                    else
                    {
                        url = Constants.WEB_URL_HOST + webUrl;
                    }
                    
                    // Only the exact value "external" sends the URL to another app through
                    // ACTION_VIEW; null or any other value opens it inside the app.
                    if (rawData.browser != null && rawData.browser.equals("external"))
                    {
                        final Uri uri = Uri.parse(url);
                        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        
                        startActivity(intent);
                    }
                    else
                    {
                        // The in-app page receives the URL plus a MapItem built from the row's map
                        // id, coordinates, type and icon, so it can show the location.
                        final HashMap<String, String> data = new HashMap<String, String>();
                        
                        data.put("text", rawData.text);
                        
                        MapItem targetItem = new MapItem(
                                rawData.mapid,
                                rawData.lat,
                                rawData.lon,
                                rawData.dataType,
                                rawData.iconResourceId,
                                data
                                );
                        
                        targetItem.itemId = "fromWeb";
                        
                        Bundle args = new Bundle();
                        args.putString("url", url);
                        args.putSerializable("data", targetItem);
                        
                        // Event rows and plain rows open different in-app screens, with "type" set
                        // to 4 or 3 to match.
                        if (rawData.isEvent) {
                            args.putInt("type", 4);
                            mActivity.showFragment(16, false, args);
                        } 
                        else {
                            args.putInt("type", 3);
                            mActivity.showFragment(15, false, args);
                            
                        }

                    }
                }
                else if (targetId != null && !targetId.equals("") && rawData.lat > 0 && rawData.lon > 0)
                {
                    // Rows without a URL but with a non-empty itemId and both coordinates positive
                    // open the modal map, centred on a MapItem built from the row.
                    Bundle bundle = new Bundle();
                    HashMap<String, String> dataMap = new HashMap<String, String>();
                    
                    dataMap.put("text", rawData.text);
                    MapItem targetItem = new MapItem(
                            rawData.mapid,
                            rawData.lat,
                            rawData.lon,
                            rawData.dataType,
                            rawData.iconResourceId,
                            dataMap
                            );
                    targetItem.itemId = "fromWeb";
                    bundle.putSerializable("targetItem", targetItem);
                    mActivity.showModalFragment(5, bundle);
                }
                break;
		    }
		}
		
	}

	/**
	 * Refreshes the list only when the loaded banner belongs to the tab now shown and a drawable
	 * arrived; the refresh binds the banner row again, and it then asks iconCache for the image
	 * once more.
	 */
	@Override
	public void onBannerLoaded(int type, BitmapDrawable drawable) {
	    
	    // Banner types 1, 2 and 3 match the attraction, restaurant and shop modes, the same
	    // mapping that valueSetter uses when it requests banners.
	    switch (type)
	    {
	    case 1:
	        if ((mode == MODE_ATTRACTION) && (drawable != null))
	        {
	            listAdapter.notifyDataSetChanged();
	        }
	        break;
	        
	        case 2:
	            if ((mode == MODE_RESTAURANT) && (drawable != null))
                {
                    listAdapter.notifyDataSetChanged();
                }
                break;
	            
                case 3:
                    if ((mode == MODE_SHOP) && (drawable != null))
                    {
                        listAdapter.notifyDataSetChanged();
                    }
                    break;
	    }
	}		

}
