/*
 * Base for paged history screens that fetch entries off the UI thread and show them in two stages.
 * getHistory starts a GetHistoryTask unless one is already held in mTaskGetHistory. The task runs
 * the subclass's doGetHistory in the background and turns a WalletException into its type code,
 * where 0 means success. On success it hands off to showHistoryFirst once and to showHistoryNext
 * after that, switching on mFirstFlag. onPause dismisses the progress dialog and cancels the task,
 * and the task's own callbacks clear mTaskGetHistory so a later getHistory call can start again.
 */
package jp.co.telmevik.wondermoney.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zenlabex.iems.wallet.WalletException;

import jp.co.telmevik.guideapp.R;

abstract class BaseHistoryActivity extends BaseActivity {

    protected final static String DATE_PATTERN = "yyyy/MM/dd HH:mm";
    protected final static int HISTORY_GET_COUNT = 50;

    protected GetHistoryTask mTaskGetHistory;
    /**
     * Stays true until the first successful load, so the blocking spinner and showHistoryFirst are
     * used only for the initial page.
     */
    protected boolean mFirstFlag = true;
    protected String mToken;
    protected String mProgressMessage;
    private ProgressDialog mProgress;
    protected View mFooter;

    /*-------------- ライフサイクル ---------------*/

    @Override
    protected void onPause() {
        // Setting mProgress to null here means the cancelled task's onCancelled finds no dialog
        // left to dismiss.
        if (null != mProgress && mProgress.isShowing()) {
            mProgress.dismiss();
            mProgress = null;
        }

        if (null != mTaskGetHistory && !mTaskGetHistory.isCancelled()) {
            // With cancel(true), AsyncTask skips onPostExecute and calls onCancelled, which frees
            // the slot for the next getHistory.
            mTaskGetHistory.cancel(true);
        }
        super.onPause();
    }

    protected class GetHistoryTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onCancelled() {
            Log.d("", "onCancel");
            if (null != mProgress && mProgress.isShowing()) {
                mProgress.dismiss();
            }
            // Clearing the field lets getHistory create a new task once the activity resumes.
            mTaskGetHistory = null;
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            if (null != mProgress && mProgress.isShowing()) {
                mProgress.dismiss();
            }

            // A result of 0 is the success value set in doInBackground, and any other value is a
            // WalletException type passed to showWalletError.
            if (0 == result.intValue()) {
                showHistory();
            } else {
                showWalletError(result, "UI29");
            }
            mTaskGetHistory = null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Later page loads show no dialog, so only the first fetch blocks the screen.
            if (mFirstFlag) {
                mProgress = new ProgressDialog(mContext);
                mProgress.setMessage(mProgressMessage);
                mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgress.setCancelable(false);
                mProgress.show();
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int type = 0;
            try {
                doGetHistory();
            } catch (WalletException e) {
                e.printStackTrace();
                type = e.getType();
            }
            return type;
        }
    }

    /*-------------- ファンクション ---------------*/


    private void showHistory() {
        // Before a non-first result arrives, mFooter must hold a view containing R.id.main_text.
        if (mFirstFlag) {
            showHistoryFirst();
            mFirstFlag = false;
        } else {
            showHistoryNext();
            TextView message = (TextView) mFooter.findViewById(R.id.main_text);
            // Puts the footer back to its loading label after the next page has been added.
            message.setText("読み込み中...");
        }
    }

    protected void getHistory() {
        // Only one fetch runs at a time, so a call made while a task is still held is ignored.
        if (null == mTaskGetHistory) {
            mTaskGetHistory = new GetHistoryTask();
            mTaskGetHistory.execute();
        }
    }

    /*-------------- 抽象関数 ---------------*/

    protected abstract void doGetHistory() throws WalletException;

    protected abstract void showHistoryFirst();

    protected abstract void showHistoryNext();

}
