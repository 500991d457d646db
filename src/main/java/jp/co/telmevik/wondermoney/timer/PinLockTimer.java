/*
 * Single shared inactivity watcher: setTimer resets the base time and, if no timer is running,
 * starts one that checks elapsed time every five seconds on the Handler's thread. Past
 * PIN_LOCK_TIMEOUT seconds it opens WMPinLockActivity as a timeout when the lock status is set, or
 * else hides the barcodes of a WMBarcodeActivity context. Calling setTimer while the timer runs
 * only resets the base time, and setContext must be called before the first check.
 */
package jp.co.telmevik.wondermoney.timer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.wondermoney.activity.WMBarcodeActivity;
import jp.co.telmevik.wondermoney.activity.WMPinLockActivity;
import jp.co.telmevik.wondermoney.util.Const;

public class PinLockTimer {
    private static final String TAG = "PinLockTimer";
	
	private static PinLockTimer instance = new PinLockTimer();
	
	private Timer mTimer = null;
	/**
	 * Bound to the Looper of the thread that first loads this class, so each check and its view
	 * changes run there rather than on the Timer's background thread.
	 */
	private Handler mHandler = new Handler();
	
	private Long mLastOperateTime;
	private Context mContext;
	
	private boolean pinLockStat = false;
	private PinLockTimer() {}
	
	public static PinLockTimer getInstance() {
        return instance;
    }
	
	public void setContext(Context context){
		mContext = context;
	}
	
	public void setPinLockStatus(boolean status){
		pinLockStat = status;
	}
	
	private void updateBaseTime(){
		mLastOperateTime = System.currentTimeMillis();
		Log.d(TAG, "SET UPDATE TIME");
	}

	public void setTimer(){
		updateBaseTime();
		if(mTimer == null){
			mTimer = new Timer();
			mTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					mHandler.post( new Runnable() {
						public void run() {
							Long curTime = System.currentTimeMillis();
							// Elapsed time is truncated to whole seconds, so 1,799,999 ms gives
							// 1799, which is below 1800. Checks run at 1 s and then every 5 s, so
							// the action can fire up to 5 s past the limit.
							if((int)((curTime - mLastOperateTime)/1000) >= Const.PIN_LOCK_TIMEOUT) {
								if(pinLockStat){
									// Nulling the field lets a later setTimer create a fresh
									// timer, since a cancelled Timer cannot be scheduled again.
									if(mTimer != null){
										mTimer.cancel();
										mTimer = null;
									}
									Log.d(TAG, "PIN LOCK TIMEOUT!!");
									Intent intent = new Intent(mContext, WMPinLockActivity.class);
							        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							        intent.putExtra(Const.INTENT_DATA_FROM_PAGE, Const.FPTYPE_TIMEOUT);
									mContext.startActivity(intent);
								}
								else if(mContext.getClass().equals(WMBarcodeActivity.class)){
									if(mTimer != null){
										mTimer.cancel();
										mTimer = null;
									}
									Activity act = (Activity) mContext;
									ImageView barImg1 = (ImageView)act.findViewById(R.id.img_barcode1);
									barImg1.setVisibility(View.GONE);
									TextView barNum1 = (TextView)act.findViewById(R.id.lbl_barnum1);
									barNum1.setVisibility(View.GONE);
									
									ImageView barImg2 = (ImageView)act.findViewById(R.id.img_barcode2);
									barImg2.setVisibility(View.GONE);
									TextView barNum2 = (TextView)act.findViewById(R.id.lbl_barnum2);
									barNum2.setVisibility(View.GONE);
									
									ImageView reloadBtn = (ImageView)act.findViewById(R.id.btn_reload_barcode);
									reloadBtn.setVisibility(View.VISIBLE);
								}
							}
						}
					});
				}
			}, 1000,5000);
		}
	}
	
	public void stopTimer(){
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}
}
