/*
 * Lets the user choose which map categories to show, holding hidden category ids in a filter list
 * that comes in through the starting Intent and goes back through the result Intent. onCreate
 * finds the views and reads the filter, then builds seven list rows that
 * MultiLayoutListViewAdapter renders through valueSetter. Tapping a row flips that row's ids in
 * the filter and redraws the list. Close returns RESULT_CANCELED, and decide returns RESULT_OK
 * with the changed filter.
 */
package jp.co.telmevik.guideapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.common.Logger;
import jp.co.telmevik.guideapp.widget.ListItem;
import jp.co.telmevik.guideapp.widget.MultiLayoutListViewAdapter;

/**
 * マップ設定画面
 */
public class MapPreferencesActivity extends BaseActivity
implements View.OnClickListener,AdapterView.OnItemClickListener {

/** ログ用タグ */
private static final String TAG = "MapPreferencesActivity";

/** 設定項目数 */
private static final int ITEM_COUNT = 5;

/** アダプタークラス */
private MultiLayoutListViewAdapter listAdapter;

/** 設定項目リスト */
private ArrayList<ListItem> itemList = new ArrayList<ListItem>();

/** リストビュー */
private ListView listView;

/** 戻るボタン */
private ImageView btnClose;

/** 決定ボタン */
private ImageView btnDecide;

/** フィルタ */
private ArrayList<Integer> filter = new ArrayList<Integer>();

@Override
public void onCreate(Bundle savedInstanceState){
	super.onCreate(savedInstanceState);

    // タイトル無し
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.map_preferences_layout);

    // Viewのセット
    setViews();

    // フィルタ情報の取得
    Intent intent = getIntent();
    if(intent != null){
        // Replaces the empty default list with the ids passed in by the caller.
        filter = intent.getIntegerArrayListExtra("filter");
    }

    // listメニューの表示
    setListArray();

}

/**
 * リストの表示
 */
private void setListArray(){

	// ヘッダダミー
	ListItem item = new ListItem(null, R.layout.map_preferences_item_text,null,true);
	// Row 0 has no values to set, and onItemClick ignores taps on it.
	itemList.add(item);

	// 全チェックアイコン
	item = new ListItem(null, R.layout.map_preferences_item_allicon,null,true);
	// Row 1 is the select-all row that onItemClick sends to addAllFilter.
	itemList.add(item);

	// 値をセットする対象View
    ArrayList<Integer> iconSetList = new ArrayList<Integer>();

    // 項目名
    iconSetList.add(R.id.settings_app_ver);

    // 補足テキスト
    iconSetList.add(R.id.map_preferences_check_text_mini);

    // チェックボックス
    iconSetList.add(R.id.map_preferences_checkbox);

    // アイコンとメニュー
    for(int i = 0;i < ITEM_COUNT - 1;i++){
        item = new ListItem(null, R.layout.map_preferences_item_check,iconSetList,true);
        itemList.add(item);
    }

    // 下端の項目
    item = new ListItem(null, R.layout.map_preferences_item_bottom,iconSetList,true);
    itemList.add(item);

	// アダプタークラスの設定
	listAdapter = new MultiLayoutListViewAdapter(this.getApplicationContext(), itemList,valueSetter);		// 変数に代入

	listView.setAdapter(listAdapter);

	listView.setOnItemClickListener(this);
}

/**
 * 各Viewをセットする。
 */
private void setViews() {
    listView = (ListView)findViewById(R.id.setting_list);
	btnClose = (ImageView) findViewById(R.id.btn_backtomenu);
	btnDecide = (ImageView) findViewById(R.id.btn_decide);

	btnClose.setOnClickListener(this);
	btnDecide.setOnClickListener(this);
}

@Override
public void onClick(View v) {
    // Only the two image buttons register this listener, so other views do nothing here beyond the
    // log call.
    if (v.equals(btnClose)) {
    	this.setResult(RESULT_CANCELED);
        finish();
    }else if(v.equals(btnDecide)){
        Intent intent =new Intent();
        // 結果をセットする
        intent.putIntegerArrayListExtra("filter",filter);
        setIntent(intent);
        // The caller gets the edited filter under the same "filter" key it sent.
        setResult(RESULT_OK,intent);
        finish();
    }
    Logger.d(TAG, "pref finish");
}

@Override
public void finish() {
	super.finish();

    // Runs after super.finish() so the slide-down animation replaces the default exit transition.
    overridePendingTransition(R.anim.activity_pause, R.anim.activity_slidedown);
}

/**
 * 各Viewに項目設定値をセット
 */
private MultiLayoutListViewAdapter.ViewValueSetter valueSetter = new MultiLayoutListViewAdapter.ViewValueSetter() {
	// Only fills the views of check and bottom rows. Labels come from the position, and the
	// checkbox state comes from the current filter.
	public void setViewValue(int position, int layoutId, int targetViewId,
			View targetView, Object item) {

		String str_temp = null;

		// カスタムLAYOUTのみ
		if(layoutId == R.layout.map_preferences_item_check || layoutId == R.layout.map_preferences_item_bottom){
		    // インデックス事の処理
		    switch(targetViewId){
		    // 項目名
		    case R.id.settings_app_ver:
		        TextView tv_ver = (TextView)targetView;

		        // 項目ごとの処理
	            switch(position){
	            case 2:
	                str_temp = "アトラクション";
	                break;
	            case 3:
	                str_temp = "レストラン";
	                break;
	            case 4:
	                str_temp = "ショップ";
	                break;
	            case 5:
	                str_temp = "サービス施設";
                    break;
	            case 6:
	                str_temp = "フォトスポット";
	                break;
	            }
	            if(str_temp != null){
	                tv_ver.setText(str_temp);
	            }

	            break;
	        // 補足テキスト
            case R.id.map_preferences_check_text_mini:
                // Only position 5 shows the note text. Other rows hide it, so a recycled view
                // never shows it by mistake.
                if(position == 5){
                    targetView.setVisibility(View.VISIBLE);
                    ((TextView)targetView).setText("(化粧室・ロッカーなど)");
                }else{
                    if(targetView != null) {
                        targetView.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.map_preferences_checkbox:
                // フィルタされていない項目にチェックを付ける
                ((CheckBox)targetView).setChecked(!isFiltered(position,false));
                break;
	    	}
		}
	}
};

    /**
     * 項目がフィルタされていないかを返す。
     * is_changeがtrueの場合はフィルタの状態を反転する。
     */
    private boolean isFiltered(int position, boolean is_change) {

        // 商品カテゴリ
        int category_id = -1;
        int subcategory_id = -1;

        // 項目ごとの処理
        switch (position){

        case 2: // アトラクション
            category_id = 0;
            subcategory_id = 5;
            break;
        case 3: // レストラン
            category_id = 2;
            subcategory_id = 4;
            break;
        case 4: // ショップ
            category_id = 1;
            subcategory_id = 3;
            break;
        case 5: // サービス施設
            category_id = 7;
            break;
        case 6: // フォトスポット
            category_id = 6;
            break;

        }

        boolean is_on = true;

        // The row counts as off if either of its ids is in the filter. For example, with filter
        // [2], position 3 gives false.
        for (Integer conut : filter) {
            if(conut == category_id || conut == subcategory_id){
                is_on = false;
                break;
            }
        }

        if(is_change) {

            // A shown row is hidden by adding its ids, and a hidden row is shown by removing them.
            // The ids guarded by >= 0 are skipped when there is no subcategory.
            if (is_on) {
                addFilter(category_id);
                if (subcategory_id >= 0) {
                    addFilter(subcategory_id);
                }
            } else {
                removeFilter(category_id);
                if (subcategory_id >= 0) {
                    removeFilter(subcategory_id);
                }
            }
        }
        return is_on;

    }

    private void addFilter(int category_id) {
        // Keeps the filter free of duplicates, so removeFilter only needs to drop one entry.
        for (Integer conut : filter) {
            if(conut == category_id){
                return;
            }
        }
        filter.add(category_id);
    }

    private void removeFilter(int category_id) {
        int size = filter.size();
        for(int i = 0;i < size; i++){
            if(filter.get(i) == category_id){
                // remove(int) removes by index here. The break stops the loop before the shrunken
                // list is read past its end.
                filter.remove(i);
                break;
            }
        }
    }

    private void addAllFilter() {

        // Afterwards the filter holds all eight ids, so every check row reads as filtered and
        // draws unchecked.
        filter.clear();

        filter.add(0);
        filter.add(5);
        filter.add(2);
        filter.add(4);
        filter.add(1);
        filter.add(3);
        filter.add(7);
        filter.add(6);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

        if( position > 0 ){
            if(position == 1){// 全て選択
                addAllFilter();
            }else{

                isFiltered(position, true);
            }
            // The adapter calls valueSetter again, which redraws each checkbox from the updated
            // filter.
            listAdapter.notifyDataSetChanged();
        }
    }

}
