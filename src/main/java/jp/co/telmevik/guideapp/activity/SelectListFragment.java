/*
 * Shows a pickable list of opening dates for one restaurant, built from the "title", "data" and
 * "type" fragment arguments. onCreateView reads the arguments, then builds the views and an
 * adapter over listItemList, fills the shared target-id list, and finally adds rows into the same
 * listItemList that the adapter already holds. Tapping a row hands its date and display text to
 * the guide fragment and closes the selection; the close button only closes it. Only type 11
 * produces rows or reacts to taps.
 */
package jp.co.telmevik.guideapp.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.model.RestaurantData;
import jp.co.telmevik.guideapp.widget.ListItem;
import jp.co.telmevik.guideapp.widget.MultiLayoutListViewAdapter;

public class SelectListFragment extends Fragment
implements AdapterView.OnItemClickListener,
View.OnClickListener{
	private TextView titleText;
	private TextView updateText;
	private ListView listView;

	private Bundle bundle;
	private String title;
	private Object data;
	private int dataType;

	/**
	 * Set only in onAttach when the host is a MainActivity; the adapter, the row tap and the close
	 * button all reach the host through it.
	 */
	private MainActivity mActivity = null;

	private MultiLayoutListViewAdapter adapter;
	/**
	 * This same list object is handed to the adapter, so rows are cleared and added in place
	 * rather than by replacing the list.
	 */
	private ArrayList<ListItem> listItemList = new ArrayList<ListItem>();
	/**
	 * One list shared by every row as its target view ids; setListTarget appends to it during
	 * onCreateView.
	 */
	private ArrayList<Integer> simpleItemTargetList = new ArrayList<Integer>();

	private ImageView closeButton;

	/**
	 * Stored without the leading "#", which is added when the colour is parsed in valueSetter.
	 */
	private static final String BACKCOLOR					= "F3F3F3";


	/***********************************************************************************//**
	 * @brief		アタッチコールバック
	 * @param[in]	Context activity:親Activity
	 * @return		なし
	 * @exception	なし
	***************************************************************************************/
	@Override
	public void onAttach(Context activity){
		super.onAttach(activity);

		if (activity instanceof MainActivity) {
			mActivity = (MainActivity)activity;
		}

	}



	@Override
	public View onCreateView (final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.selectlist_layout, container, false);
		bundle = getArguments();
		// Without arguments the fields keep their previous values (dataType 0 on a fresh
		// fragment), so no rows are built.
		if (bundle != null) {
			title = bundle.getString("title");
			data = bundle.getSerializable("data");
			dataType = bundle.getInt("type");
		}

		// setLayout must come first because setLayoutParam writes into titleText and updateText,
		// which setLayout looks up.
		setLayout(view);
		setListTarget();
		setLayoutParam();
		return view;
	}

	private void setLayout(View view) {
		titleText = (TextView)view.findViewById(R.id.selectlist_title);
		updateText = (TextView)view.findViewById(R.id.selectlist_update);
		listView = (ListView)view.findViewById(R.id.selectList);
		closeButton = (ImageView)view.findViewById(R.id.closeButton);

		//アダプターセットセット
		adapter = new MultiLayoutListViewAdapter(mActivity, listItemList, valueSetter);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		closeButton.setOnClickListener(this);
	}

	private void setLayoutParam() {
		listItemList.clear();
		titleText.setText(title);
		// Only type 11 builds rows; any other type leaves the list empty with just the title
		// shown.
		switch (dataType){
		case 11:{
			if (data instanceof RestaurantData) {
				RestaurantData rest = (RestaurantData)data;

				//更新日時セット
				RestaurantData.AreaItem first_areaItem = rest.areaList.get(0);
				if (first_areaItem.update != null && first_areaItem.update.length() > 0) {
					updateText.setText(first_areaItem.update);
				} else {
					updateText.setVisibility(View.GONE);
				}

				//リストアイテム作成
				areaLoop:
				for (RestaurantData.AreaItem areaItem : rest.areaList) {
					// Scans areas in order and uses the first restaurant that has any opens; break
					// areaLoop then leaves both loops after its rows are added.
					for (RestaurantData.RestaurantItem restItem : areaItem.rows) {
						int size = restItem.opens.size();
						if (size == 0) { continue; }
						//リストの要素を追加
						for (int i = 0; i < size; i++) {
							boolean backFlag = false;
							int layoutId;
							// Even indices are shaded: with 3 opens, rows 0 and 2 get the
							// background colour and row 1 stays transparent.
							if (i%2 == 0) { backFlag = true; }
							// The i == 0 test wins first: with 3 opens the layouts are head,
							// simple, bottom; with 2, head and bottom; with 1, only head.
							if (i == 0) {
								layoutId = R.layout.selectlist_simple_item_head;
							} else if (i == size-1 ) {
								layoutId = R.layout.selectlist_simple_item_bottom;
							} else {
								layoutId = R.layout.selectlist_simple_item;
							}
							RestaurantData.Open open = restItem.opens.get(i);
							// The whole RestaurantData rides along as payload; onItemClick reads
							// only date and display.
							ListItemData itemData = new ListItemData(open.date,open.display, dataType,backFlag,rest);
							ListItem item = new ListItem(itemData, layoutId, simpleItemTargetList, true);
							listItemList.add(item);
						}
						break areaLoop;	//1店舗分だけでいい
					}
				}
			}
			break;
		}
		}
	}

	//リストアイテムのセットするターゲット指定
	private void setListTarget() {
		// These ids reach valueSetter as targetId; it has no branch for
		// selectlist_item_background, so that view is not changed there.
		simpleItemTargetList.add(R.id.selectlist_item_frame);
		simpleItemTargetList.add(R.id.selectlist_listitem_simple_text);
		simpleItemTargetList.add(R.id.selectlist_item_background);
	}


	@Override
	public void onItemClick (AdapterView<?> arg0, View view, int position, long arg) {
		// position indexes listItemList directly, so list positions must match adapter positions
		// one to one.
		ListItem listItem = listItemList.get(position);
		if (listItem.getContentObject() instanceof ListItemData) {
			ListItemData data = (ListItemData)listItem.getContentObject();
			switch (data.dataType){
				case 11: {
					MainActivity activity = mActivity;
					// Expects the host's fragment 3 to be a GuideFragment; the chosen date is set
					// on it before the selection is closed.
					GuideFragment guideFragment = (GuideFragment)activity.getFragment(3);
					guideFragment.setHoursDate(data.date, data.display);
					activity.closeHoursSelect();
					break;
				}

			}

		}
	}

	@Override
	public void onClick(View v) {
		if(v.equals(closeButton)) {
			mActivity.closeHoursSelect();
		}
	}


	/*==============================================================================================*/
	/*=======                                     セッター                                    =======*/
	/*==============================================================================================*/
	//View表示内容値セッター
	private MultiLayoutListViewAdapter.ViewValueSetter valueSetter = new MultiLayoutListViewAdapter.ViewValueSetter() {

		@Override
		public void setViewValue(int groupPos, int resId, int targetId, View convertView, Object item){
			// Every row built in setLayoutParam carries a ListItemData, so this cast holds for
			// rows made here.
			ListItemData data = (ListItemData)item;
			switch (resId) {
			case R.layout.selectlist_simple_item_head:
			case R.layout.selectlist_simple_item_bottom:
			case R.layout.selectlist_simple_item:
				switch (targetId) {
				case R.id.selectlist_item_frame:
					// Reset first so a view reused from a shaded row does not keep its colour on
					// an odd-index row.
					convertView.setBackgroundColor(Color.TRANSPARENT);
					if (data.backFlag) {
						convertView.setBackgroundColor(Color.parseColor("#"+BACKCOLOR));
					}
					break;
				case R.id.selectlist_listitem_simple_text:
					TextView label = (TextView)convertView;
					label.setText(data.display);
					break;
				}
				break;
			}
		}
	};

	/**
	 * Per-row payload: date is passed on when tapped, display is shown, backFlag picks the
	 * shading.
	 */
	private class ListItemData {
		public String date;
		public String display;
		public boolean backFlag;
		public int dataType;
		public Object data;

		public ListItemData(String date, String display, int dataType, boolean backFlag, Object data) {
			this.date = date;
			this.display = display;
			this.backFlag = backFlag;
			this.dataType = dataType;
			this.data = data;
		}
	}

}
