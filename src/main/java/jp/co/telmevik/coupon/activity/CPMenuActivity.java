/*
 * Shows a pull-to-refresh list of coupons fetched from a server and drops rows whose coupon image
 * cannot be stored. onResume and onRefresh request the coupon list through CPUtils and register
 * this activity as the listener. cpRequestFinished then picks one of three outcomes: fresh data,
 * the cached list through listSetting(null), or an error dialog. listSetting turns the parsed
 * contents list into CPListData rows, leaving out coupons outside their term and deleting their
 * cached image file, and adds one NOLIST row when nothing is left. For each shown coupon an image
 * request is sent, and cpRequestImageFinished counts the replies; once every row has answered, it
 * rebuilds the adapter without the rows whose image file is missing.
 */
package jp.co.telmevik.coupon.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.woozzu.android.RefreshableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.telmevik.common.utils.LogMaker;
import jp.co.telmevik.coupon.adapter.CPListAdapter;
import jp.co.telmevik.coupon.model.CPListData;
import jp.co.telmevik.coupon.model.CPPref;
import jp.co.telmevik.coupon.utils.CPDateUtils;
import jp.co.telmevik.coupon.utils.CPJsonParseUtils;
import jp.co.telmevik.coupon.utils.CPUtils;
import jp.co.telmevik.coupon.utils.LogUtils;
import jp.co.telmevik.guideapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CPMenuActivity extends CPBaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, CPUtils.CPRequestFinishedListener,
		com.woozzu.android.RefreshableListView.OnRefreshListener {
	private ImageView btnBack;
	/**
	 * User code read from the "logPref" preferences, falling back to the literal "userCode"; it is
	 * sent with every coupon list request.
	 */
	private String mid;
	private RefreshableListView mRefreshableListView;
	/**
	 * Rows currently shown; recreated in onResume, filled by listSetting and replaced by the
	 * filtered list in cpRequestImageFinished.
	 */
	private List<CPListData> list;
	/**
	 * Set to the same list object as list at the end of listSetting; its size is the number of
	 * image replies cpRequestImageFinished waits for.
	 */
	private List<CPListData> cpList;
	// 表示するリストのない場合には独自のデータを渡す
	private final int NOLIST;
	/**
	 * The value is stored as the remain count of the placeholder row and checked in
	 * cpRequestFinished so that no image requests are sent for it.
	 */
	private CPListAdapter adapter;
	private ProgressDialog progress;
	/**
	 * couponPath and contentsId come from the first two entries of the parsed contents list and
	 * are kept between loads, so a failed parse reuses the previous values.
	 */
	private String couponPath;
	private String contentsId;
	// 画像のないクーポンをカウント
	private int noImageCount = 0;
	// 画像の配信状態をカウントする
	private int throughCount = 0;

	private String TAG = "cplist";

	public CPMenuActivity() {
		super();
		NOLIST = -10;
	}

	@Override
	/**
	 * コールバック：Activity起動時、タイミング
	 */
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.cp_menu);
		// 表示項目の設定
		btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		mRefreshableListView = (RefreshableListView) findViewById(R.id.refreshableListView);
		mRefreshableListView.setOnItemClickListener(this);
		mRefreshableListView.setOnRefreshListener(this);
		// ロギング用のMIDを受け取る
		SharedPreferences pref = getSharedPreferences("logPref",
				Activity.MODE_PRIVATE);
		// The "userCode" default is used as the MID when no code has been saved yet.
		mid = pref.getString("userCode", "userCode");
	}

	@Override
	/**
	 * コールバック：Activity再開時、タイミング
	 */
	/*
	 * ListViewの中身を一度解放して、cpレビューで消された要素を削除する
	 */
	protected void onResume() {
		super.onResume();
		// アプリ単位で保存されている静的なデータを入れ替え
		list = new ArrayList<CPListData>();
		// The adapter is bound to the fresh empty list, which listSetting later fills in place.
		adapter = new CPListAdapter(this, list);
		// The response arrives in cpRequestFinished, which dismisses or keeps the progress dialog
		// shown below.
		CPUtils.requestCouponList(mid, "UI33", this);
		CPUtils.setListener(this);
		// リクエストでデータが取得されるまでプログレス表示
		showLoadingProgress();
		getLogMaker().logInfo("6", "UI33", "EV006");
	}

	/**
	 * チラシ情報の入ったリストをListViewで扱う形に変換する。
	 * 
	 * @param result
	 */
	private void listSetting(Map<String, Object> result) {
		// Only non-empty on a reload through onRefresh, where the rows from the previous load must
		// go first.
		if (list.size() != 0) {
			list.clear();
			adapter.clear();
			adapter.notifyDataSetChanged();
		}

		String jsonString;
		// A null result means the server gave nothing usable, so the last cached "contentslist" is
		// parsed instead.
		if (result != null) {
			jsonString = (String) result.get("contentslist");
		} else {
			// インターネット接続ができないときにキャッシュを使う
			CPPref pref = new CPPref(this);
			jsonString = pref.read("contentslist", null);
		}

		List<Object> contentsList = null;

		try {
			contentsList = CPJsonParseUtils.parseJsonforContentsList(
					jsonString, this);
		} catch (JSONException e) {
			// 完全にインターネットに接続できずに、かつキャッシュを使用した場合、NULLが返される
			e.printStackTrace();
		}
		// The fallback holds only the previous path and id, so the loop below adds nothing and the
		// list ends up with the placeholder row.
		if (contentsList == null) {
			// 取得できない場合はクーポンなしとして扱う
			contentsList = new ArrayList<Object>();
			contentsList.add(couponPath);
			contentsList.add(contentsId);
		}
		if (contentsList.size() <= 2) {
			// クーポンリストがない場合もデータは返される。
		}
		// Entry 0 is the coupon path, entry 1 the contents id, and every entry from index 2 on is
		// one coupon JSONObject.
		couponPath = (String) contentsList.get(0);
		contentsId = (String) contentsList.get(1);

		for (int i = 2; i < contentsList.size(); i++) {
			JSONObject obj;
			String couponName = null;
			String passcode = null;
			String outline = null;
			String explain = null;
			String startDate = null;
			String endDate = null;
			String bikou = null;
			String resourcePath = null;
			// If a lookup fails partway, fields read before the failure keep their values and the
			// rest keep these defaults (-1 id, -2 count).
			int dataId = -1;
			int count = -2;
			obj = (JSONObject) contentsList.get(i);
			try {
				dataId = obj.getInt("dataid");
				resourcePath = obj.getString("resourcepath01");
				JSONObject dataJsonObject = obj.getJSONObject("data");
				couponName = dataJsonObject.getString("couponname");
				passcode = dataJsonObject.getString("passcode");
				outline = dataJsonObject.getString("outline");
				explain = dataJsonObject.getString("explain");
				startDate = dataJsonObject.getString("startdate");
				endDate = dataJsonObject.getString("enddate");
				count = dataJsonObject.getInt("count");
				bikou = dataJsonObject.getString("bikou");
				// The dataid inside "data" overwrites the outer one when both are present.
				dataId = dataJsonObject.getInt("dataid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			CPListData data = new CPListData();
			data.setRemainCount(count);
			data.setTitle(couponName);
			String term = this.getString(R.string.str_cp_list_term, startDate,
					endDate);
			data.setTerm(term);
			data.setDescription(explain);
			data.setBikou(bikou);
			data.setContentsId(contentsId);
			data.setStartDate(startDate);
			data.setEndDate(endDate);
			data.setPath(couponPath);
			data.setOutline(outline);
			data.setPasscode(passcode);
			data.setDataId(dataId);
			data.setResourcePath(resourcePath);
			// 有効期限が過ぎていてもサーバーから取得はするが、リストには表示はしない
			if (CPDateUtils.shouldDismissEraseCouponData(endDate) || !CPDateUtils.showListinTerm(startDate, endDate, this.isCpDebug())) {
				// ファイルの削除
				CPPref pref = new CPPref(this);
				String name = "CP_BITMAP_"
						+ pref.read("applicationid", null) + contentsId
						+ couponPath + data.getResourcePath();
				if (CPUtils.existFile(this, name)) {
					CPUtils.deleteFile(this, name);
				}
			} else {
				list.add(data);
			}
		}
		// With no coupons left, no image requests will follow, so the progress dialog is dismissed
		// here rather than in cpRequestImageFinished.
		if (list.size() == 0) {
			CPListData data = new CPListData();
			String s = this.getString(R.string.str_coupon_no_list);
			data.setTerm(s);
			// 0に設定するとクリックの挙動がある
			data.setRemainCount(NOLIST);
			list.add(data);
			progress.dismiss();
		} else {
			mRefreshableListView.setEnabled(true);
		}
		// From here cpList and list are the same object until cpRequestImageFinished assigns a new
		// list.
		cpList = list;
		adapter.setListSize(list.size());
		adapter.notifyDataSetChanged();
		mRefreshableListView.setAdapter(adapter);
		mRefreshableListView.invalidateViews();
		// Ends the pull-to-refresh animation started by the list view.
		mRefreshableListView.completeRefreshing();

	}

	/**
	 * 画像取得の完了によって、リストの要素を削除するメソッド
	 * 
	 * @param list
	 * @return 画像のあるクーポンのみのリスト
	 */
	private List<CPListData> removeListInNoImageItem(List<CPListData> list) {
		// Keeps the original order and leaves the passed list unchanged.
		List<CPListData> retList = new ArrayList<CPListData>();
		for (CPListData data : list) {
			if (checkImage(data)) {
				retList.add(data);
			}
		}
		return retList;
	}

	/**
	 * 画像の有無をファイルの有無によって確認するメソッド
	 * 
	 * @param data
	 * @return 画像ファイルがあればtrue
	 */
	private boolean checkImage(CPListData data) {
		boolean result = false;
		CPPref pref = new CPPref(this);
		// A row counts as having an image only if this file exists in app storage.
		String name = "CP_BITMAP_"
				+ pref.read("applicationid", null) + contentsId
				+ couponPath + data.getResourcePath();
		if (CPUtils.existFile(this, name)) {
			result = true;
		}
		return result;
	}

	private void showLoadingProgress() {
		// One dialog is reused across loads; it is not cancelable, so it stays until a callback
		// dismisses it.
		if (progress == null) {
			progress = new ProgressDialog(this);
		}
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage("通信中...");
		progress.setCancelable(false);
		progress.show();
	}

	/**
	 * ListViewのアイテムをクリックした場合。 Intentによる画面遷移。
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, CPDescActivity.class);
		// position indexes list directly, so the adapter must show rows in the same order as list.
		intent.putExtra("imageData", list.get(position));
		startActivity(intent);
	}

	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		}
	}

	@Override
	/**
	 * リクエスト完了後の処理。 成功の場合は、処理を進める。失敗の場合は、その旨のログ記録とエラーダイアログ
	 */
	public void cpRequestFinished(int response, Map<String, Object> result) {
		// An invalid MID stops the load: the error is logged and shown, and no list is built.
		if (response == CPUtils.CPError_MID) {
			progress.dismiss();
			String message = this.getString(R.string.ERR_COUPON_INVALID_USER_ID);
			LogMaker.logError(this, "UI33",
					message);
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setPositiveButton("OK", null);
			ab.setMessage(message);
			AlertDialog dialog = ab.create();
			dialog.show();
		} else {
			// No usable response: fall back to the cache, or show nothing if no content server URL
			// has ever been stored.
			if (result == null || result.isEmpty()) {
				// サーバーとの接続が悪いときの処理
				CPPref pref = new CPPref(this);
				if (pref.read("contentserverurl", null) == null) {
					// first process
					progress.dismiss();
				} else {
					// キャッシュを使用した場合であっても、一度表示させる
					listSetting(null);
					// The "noList" default tells a missing cache apart from a stored one, so the
					// warning appears only when cached rows were actually shown.
					if (!pref.read("contentslist", "noList").equals("noList")) {
						// キャッシュを使ってリストが表示された場合のみ、ログを残す
						String message = this.getString(R.string.ERR_COUPON_DISPLAY_LAST_COUPON_LIST);
						LogMaker.logError(this, "UI33",
								message);
						AlertDialog.Builder ab = new AlertDialog.Builder(this);
						ab.setMessage(message);
						ab.setPositiveButton("OK", null);
						AlertDialog dialog = ab.create();
						dialog.show();
					}
					progress.dismiss();
				}
			} else if (result.isEmpty()) {
				// サーバーの処理が悪いときの処理
				listSetting(null);
				CPPref pref = new CPPref(this);
				if (!pref.read("contentslist", "noList").equals("noList")) {
					// キャッシュを使ってリストが表示された場合のみ、ログを残す
					String message = this.getString(R.string.ERR_COUPON_DISPLAY_LAST_COUPON_LIST);
					LogMaker.logError(this, "UI33",
							message);
					AlertDialog.Builder ab = new AlertDialog.Builder(this);
					ab.setMessage(R.string.ERR_COUPON_DISPLAY_LAST_COUPON_LIST);
					ab.setPositiveButton("OK", null);
					ab.create().show();
				}
				progress.dismiss();
			} else {
				listSetting(result);
				// The placeholder row has no image, so image requests are skipped for it.
				if (list.get(0).getRemainCount() != NOLIST) {
					// 表示すべきクーポンの画像を取得する。その認証コードを確認し、クーポン画像を取得する。
					// 画像は非同期で取得する。ダウンロードが終わらなくても、表示・画面遷移は可能とする。
					// 画像が不足しているものは非表示とする。
					throughCount = 0;
					for (CPListData d : list) {
						CPPref pref = new CPPref(this);
						// The application id and contents id are sent as integers; one request
						// goes out per shown row.
						int appId = Integer.parseInt(pref.read("applicationid",
								"id"));
						int contentsId = Integer
								.parseInt(CPMenuActivity.this.contentsId);
						CPUtils.requestImageInfoInCoupon(this, pref.read(
								"contentserverurl", "url"), appId, contentsId,
								couponPath, d.getDataId(), d.getResourcePath(),
								"UI33");
					}
				}
			}
		}
	}

	@Override
	/**
	 * 画像のリクエストが完了した場合のメソッド。 エラーの場合は画像のないクーポンとしてカウントする。successの場合は、何もしない。
	 */
	public void cpRequestImageFinished(int response, Map<String, Object> result) {
		// Both an image authorization error and an unreachable network count the coupon as having
		// no image.
		if (response == CPUtils.CPError_CouponImage) {
			// 認証コードに問題がある場合もnoimage_countする。
			noImageCount++;
		} else if (response == CPUtils.CPError_NotReachable) {
			noImageCount++;
		}
		throughCount++;
		// Each reply adds one; with 3 rows, the third reply reaches cpList.size() and triggers the
		// rebuild.
		if (throughCount >= cpList.size()) {
			if (noImageCount != 0) {
				// 一度リストを退避
				List<CPListData> list = this.list;
				List<CPListData> tempList = removeListInNoImageItem(this.list);
				this.list = tempList;
				// リストの再設定からListViewの再構成
				adapter.clear();
				for (CPListData data : this.list) {
					adapter.add(data);
				}
				adapter.setListSize(this.list.size());
				adapter.notifyDataSetChanged();
				// ListViewの再構成
				mRefreshableListView.setAdapter(adapter);
				mRefreshableListView.invalidateViews();
				mRefreshableListView.completeRefreshing();
			} else {
				// 画像がすべて届いたので行を作り直して表示する
				adapter.notifyDataSetChanged();
			}
			// Reset so that a later refresh starts counting replies from zero.
			throughCount = 0;
			progress.dismiss();
		}
		LogUtils.logD("", "noImage count:" + noImageCount);
	}

	@Override
	protected void onGoBackground() {
		// The view id is set before the base class handles the background transition.
		this.setViewId("UI33");
		super.onGoBackground();
	}

	@Override
	protected void onRestartFromBackground() {
		this.setViewId("UI33");
		super.onRestartFromBackground();
	}

	

	/**
	 * Same request as onResume, but the current list and adapter are kept; listSetting clears them
	 * when the response arrives.
	 */
	@Override
	public void onRefresh(RefreshableListView listView) {
		// リロード時の処理
		showLoadingProgress();
		CPUtils.requestCouponList(mid, "UI33", this);
		CPUtils.setListener(this);
	}
}
