/*
 * Settings screen listing five fixed rows, each drawn from its own layout through
 * MultiLayoutListViewAdapter, with valueSetter filling in the app version text and an
 * always-in-park checkbox. A row tap is dispatched by position: the account login screen, the push
 * settings activity given the stored push flag, or the about page as host fragment 12; the back
 * button asks the host to close settings. onCreateView must run setViews before setArrayList,
 * because setArrayList attaches the adapter to the ListView that setViews looks up.
 */
package jp.co.telmevik.guideapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.telmevik.guideapp.Constants;
import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.guideapp.widget.ListItem;
import jp.co.telmevik.guideapp.widget.MultiLayoutListViewAdapter;
import jp.co.telmevik.wondermoney.activity.CULoginActivity;

public class SettingFragment extends BaseFragment
implements View.OnClickListener,AdapterView.OnItemClickListener{

	private static final String TAG = "SettingFragment";

	//conponent
	private ImageView backButton;

	//modelデータ
	private MultiLayoutListViewAdapter listAdapter;
	/**
	 * The order rows are added here fixes the positions that onItemClick switches on.
	 */
	private ArrayList<ListItem> itemList = new ArrayList<ListItem>();
	private ListView listView;

	/***********************************************************************************//**
	 * @brief		Fragmentクリエイト
	 * @param[in]	LayoutInflater inflater
	 * @param[in]	ViewGroup container
	 * @param[in]	Bundle savedInstanceState
	 * @return		View : 作成したView
	 * @exception	なし
	 * @note
	***************************************************************************************/
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with no parent, so the container is not attached and parent-dependent layout
		// attributes of the root are not applied.
		View view = inflater.inflate(R.layout.settings_layout, null);
		setViews(view);
		// ArrayList作成
		setArrayList();

		// Logged each time the view is created, after the list is set up.
		getLogMaker().logInfo("6", "UI20", "EV006");
		return view;
	}

	/***********************************************************************************//**
	 * @brief		Viewset
	 * @param[in]	View
	 * @return		なし
	 * @exception	なし
	 * @note
	***************************************************************************************/
	private void setViews(View root) {
		//ListView
		listView = (ListView)root.findViewById(R.id.setting_list);

		//backBtn
		backButton = (ImageView)root.findViewById(R.id.btn_backtomenu);
		backButton.setOnClickListener(this);
	}

	/***********************************************************************************//**
	 * @brief		設定項目arryListのset
	 * @return		なし
	 * @exception	なし
	 * @note
	***************************************************************************************/
	private void setArrayList() {
		// Cleared so a recreated view does not append a second set of five rows.
		itemList.clear();

		// The first four rows carry no content and no targets, so valueSetter is never asked to
		// fill anything in them.
		ListItem item = new ListItem(null, R.layout.settings_item_single, null, true);
		itemList.add(item);
		ListItem item1 = new ListItem(null, R.layout.settings_item_text, null, true);
		itemList.add(item1);
		ListItem item2 = new ListItem(null, R.layout.settings_item_push, null, true);
		itemList.add(item2);
		ListItem item3 = new ListItem(null, R.layout.settings_item_about, null, true);
		itemList.add(item3);

		ArrayList<Integer> targetList = new ArrayList<Integer>();
		targetList.add(R.id.settings_app_ver);
		// Only the target id matters for this row; valueSetter ignores the "text" content and
		// writes the app version.
		ListItem item4 = new ListItem("text", R.layout.settings_item_appver, targetList, true);
		itemList.add(item4);


		//Listviewにセット
		listAdapter = new MultiLayoutListViewAdapter(mActivity.getApplicationContext(), itemList, valueSetter);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		// Replaces the list's default selector drawable.
		listView.setSelector(R.drawable.empty_selector);
	}

	/*==============================================================================================*/
	/*=======                                    リスナー                                     =======*/
	/*==============================================================================================*/
	/***********************************************************************************//**
	 * @brief		リスト項目タップ時コールバック
	 * @param[in]	AdapterView<?> parent, View view, int position, long id
	 * @return		なし
	 * @exception	なし
	 * @note
	***************************************************************************************/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id){
		// Read on every tap but used only by the push settings branch.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());
		// Positions follow setArrayList: 0 account, 1 text row, 2 push, 3 about, 4 version; 1 and
		// 4 fall through doing nothing.
		switch (position){
			case 0: {
				// アカウントページをモーダルで表示
				CULoginActivity.actionShow(mActivity);
				break;
			}
			case 1:break;
			case 2: {
				// Push設定画面表示
				Intent intent = new Intent();
				intent.setClass(mActivity, PushSettingActivity.class);
				// false when the "push_receive" key has never been stored.
				boolean pushFlag = pref.getBoolean("push_receive", false);
				intent.putExtra("pushFlag", pushFlag );
				// Started for a result with request code 0; the slide transition is applied right
				// after starting it.
				startActivityForResult(intent, 0);
				mActivity.overridePendingTransition(R.anim.activity_slideright_in, R.anim.activity_pause);
				break;
			}
			case 3: {
				Bundle settingBundle = new Bundle();
				settingBundle.putString("url", Constants.ABOUT_URL);
				// Opens host fragment 12 with the about URL under "url", then logs the event.
				mActivity.showFragment(12, true, settingBundle);
				getLogMaker().logInfo("6", "UI17", "EV006");
				break;}
		}
	}

	/***********************************************************************************//**
	 * @brief		viewのクリック時コールバック
	 * @param[in]	View view : タッチしたView
	 * @return		なし
	 * @exception	なし
	***************************************************************************************/
	public void onClick(View v){
		if (v.equals(backButton)) {
			mActivity.closeSettings();
		}
	}

	/*==============================================================================================*/
	/*=======                                     セッター                                    =======*/
	/*==============================================================================================*/
	//View表示内容値セッター
	private MultiLayoutListViewAdapter.ViewValueSetter valueSetter = new MultiLayoutListViewAdapter.ViewValueSetter() {

		@Override
		public void setViewValue(int groupPos, int resId, int targetId, View convertView, Object item){
			// Version text comes from the log helper and is written into the row's TextView.
			if(targetId == R.id.settings_app_ver){
				//バージョン
				String appVer = getLogMaker().getAppVersion(mActivity);
				TextView text = (TextView)convertView;
				text.setText(appVer);
			} else if (targetId == R.id.inpark_settings_checkbox) {
				//いつもInPark
				UsjGuideApplication app = UsjGuideApplication.getInstance();
				// The checkbox only mirrors the application-wide isAlwaysInpark flag; nothing here
				// writes it back.
				CheckBox checkbox = (CheckBox)convertView;
				checkbox.setChecked(app.isAlwaysInpark);
			}
		}
	};

}
