/*
 * Shows wallet money history in a pull-to-refresh list, loading pages of 50 entries with a
 * continuation token. doGetHistory fills mHistory from the wallet's money service starting at
 * mToken. showHistoryFirst installs a new adapter and showHistoryNext appends to it, and both
 * store the next token. mIsMoneyHistory, historyGetCount and the footer together track whether
 * more pages remain. Scrolling to the bottom requests more, and a refresh clears the token and
 * restarts from the first page.
 */
package jp.co.telmevik.wondermoney.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlabex.iems.wallet.MoneyHistoryList;
import com.zenlabex.iems.wallet.WalletException;
import com.zenlabex.iems.wallet.usj.USJMoneyHistory;
import com.zenlabex.iems.wallet.usj.USJMoneyService;
import com.zenlabex.iems.wallet.usj.USJWallet;
import com.woozzu.android.RefreshableListView;

import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.wondermoney.USJWMApplication;
import jp.co.telmevik.wondermoney.adapter.UseHistoryAdapter;
import jp.co.telmevik.wondermoney.timer.PinLockTimer;

public class WMMoneyHistoryActivity extends BaseHistoryActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, RefreshableListView.OnRefreshListener {

	private static final String TAG = "WMMoneyHistoryActivity";

	public static void actionShow(Context context) {
		Intent intent = new Intent(context, WMMoneyHistoryActivity.class);
		context.startActivity(intent);
	}

	private String mCurrentToken = null;
	private MoneyHistoryList<USJMoneyHistory> mHistory;
	private RefreshableListView listView;
	private UseHistoryAdapter mAdapter;
	private PinLockTimer mTimer = null;

	/**
	 * Gate for loading more: cleared when no page remains, and set again only by onRefresh.
	 */
	private boolean mIsMoneyHistory = true;
	/**
	 * Target item count: it grows by 50 each time the bottom is reached and is capped at
	 * MAX_HISTORY_GET_COUNT.
	 */
	private int historyGetCount;

	/**
	 * Saved in onScroll and restored in showHistoryNext, so the list stays in place after rows are
	 * appended.
	 */
	private int scrollPosition = 0;
	private int scrollPositionY = 0;

	private ImageView btnBack;

	// 読み込む履歴件数の上限
	private static final int MAX_HISTORY_GET_COUNT = 1000;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wm_money_history);

		mContext = WMMoneyHistoryActivity.this;

		mProgressMessage = getString(R.string.get_money_history_progress);
		// The footer is inflated once and then added or removed to signal that more rows can load.
		mFooter = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.footer_history, null, false);
		TextView main_text = (TextView) mFooter.findViewById(R.id.main_text);
		main_text.setText("読み込み中...");

		listView = (RefreshableListView) findViewById(R.id.lv_usehistory);

		historyGetCount = 50;

		getHistory();

		btnBack = (ImageView) findViewById(R.id.imgbtn_back);
		btnBack.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d(TAG, "Log Start");
		USJWMApplication myApplication = UsjGuideApplication.getInstance();
		myApplication.getLogMaker().logInfo("6", "UI29", "EV006");
		Log.d(TAG, "Log Finish");
	}

	@Override
	protected void onStart() {
		
		// The PIN lock timer is armed only when the app is not in the background, so mTimer stays
		// null if that never happens.
		if(!UsjGuideApplication.getInstance().isBackground()){
			mTimer = PinLockTimer.getInstance();
			mTimer.setPinLockStatus(super.isSetPin("UI29"));
			mTimer.setContext(mContext);
			mTimer.setTimer();
		}
		super.onStart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		}
	}

	@Override
	protected void onGoBackground() {
		setViewId("UI29");
		super.onGoBackground();
	}
	
	@Override
	protected void onRestartFromBackground() {
		setViewId("UI29");
		super.onRestartFromBackground();
	}

	public void doGetHistory() throws WalletException {

		// When the flag is false nothing is fetched and mHistory keeps its previous value.
		if (mIsMoneyHistory) {
			USJWMApplication myApplication = UsjGuideApplication.getInstance();
			USJWallet mWallet = myApplication.getWallet();

			USJMoneyService mMmembersvc = mWallet.getUSJMoneyService();
			// Always asks for 50 entries; a null mToken starts from the newest page.
			mHistory = mMmembersvc.getUSJMoneyHistory(mToken, 50);

			if (mHistory != null) {
				Log.d(TAG, "mHistory : " + mHistory.size());
			}
		} else {
			Log.d(TAG, "No History (doGetHistory)");
		}
	}

	protected void showHistoryFirst() {

		if (mHistory != null) {

			mToken = mHistory.getToken();

			mAdapter = new UseHistoryAdapter(mContext, mHistory);

			listView.setAdapter(mAdapter);
			listView.invalidateViews();
			listView.setOnRefreshListener(this);
			listView.setOnScrollListener(this);
			listView.completeRefreshing();

			// まだ続きの履歴がある場合はフッターを一番下に表示
			int hSize = mHistory.size();
			// The footer appears only for a non-empty token and a full page; for example, 37
			// entries means no footer and no further loading.
			if (!TextUtils.isEmpty(mToken) && hSize >= 50) {
				listView.addFooterView(mFooter);
			} else {
				Log.d(TAG, "No History !! ");

				if (hSize == 0) {
					Toast.makeText(mContext, R.string.label_history_nothing, 1)
							.show();
				}
				listView.removeFooterView(mFooter);

				mIsMoneyHistory = false;
			}

			mCurrentToken = mToken;

		} else {
			Log.d(TAG, "No History (showHistoryFirst)");
			Toast.makeText(mContext, R.string.label_history_nothing, 1).show();

			// An empty adapter clears any rows left from an earlier load.
			ArrayAdapter<USJMoneyHistory> ad = new ArrayAdapter<USJMoneyHistory>(
					mContext, 100);

			listView.setAdapter(ad);
			listView.invalidateViews();
			listView.setOnRefreshListener(this);
			listView.setOnScrollListener(this);
			listView.completeRefreshing();

			listView.removeFooterView(mFooter);

			mIsMoneyHistory = false;
		}
	}

	protected void showHistoryNext() {

		if (mHistory != null) {

			// Appends to the adapter built in showHistoryFirst, so that method must have run
			// first.
			for (int i = 0; i < mHistory.size(); i++) {
				mAdapter.add(mHistory.get(i));
			}

			mToken = mHistory.getToken();

			Log.d(TAG, " historyGetCount : " + historyGetCount);
			// まだ続きの履歴がある場合はスクロール位置を戻す
			if (!TextUtils.isEmpty(mToken)
					&& historyGetCount < MAX_HISTORY_GET_COUNT) {
				listView.setSelectionFromTop(scrollPosition, scrollPositionY);
			} else {
				Log.d(TAG, "No History !! ");
				listView.removeFooterView(mFooter);

				mIsMoneyHistory = false;
			}

		} else {
			Log.d(TAG, "No History (showHistoryNext)");
			listView.removeFooterView(mFooter);

			mIsMoneyHistory = false;
		}
	}

	public void onRefresh(RefreshableListView listView) {
		Log.d(TAG, "call onRefresh");

		listView.removeFooterView(mFooter);
		mFirstFlag = true;

		mIsMoneyHistory = true;

		// Paging state returns to its start values so the next load fetches the first page again.
		historyGetCount = 50;
		// トークンをクリアして先頭から取得し直す
		mToken = null;
		getHistory();

		mTimer.setTimer();
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (mIsMoneyHistory) {

			// True only when the last row is visible, meaning the user has reached the bottom.
			if (totalItemCount == firstVisibleItem + visibleItemCount) {

				scrollPosition = view.getFirstVisiblePosition();
				scrollPositionY = view.getChildAt(0).getTop();
				// Example: at the bottom with 50 items the target becomes 100; going from 1000 it
				// would become 1050 and is clamped back to 1000.
				if (totalItemCount >= historyGetCount) {
					historyGetCount = historyGetCount + 50;
					Log.d(TAG, " total : " + totalItemCount + " , first : "
							+ firstVisibleItem + " , visible : "
							+ visibleItemCount);
					Log.d(TAG, " onScroll historyGetCount : " + historyGetCount);
					if (historyGetCount > MAX_HISTORY_GET_COUNT) {
						historyGetCount = MAX_HISTORY_GET_COUNT;
					}
				}

				// getHistory runs on every bottom hit while more remains, even when the target was
				// not raised.
				getHistory();
			}

			// Each scroll while loading is possible restarts the PIN lock timer.
			mTimer.setTimer();

		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// do nothing.
	}

}
