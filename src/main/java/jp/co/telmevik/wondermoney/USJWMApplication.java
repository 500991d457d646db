/*
 * At process start, sets up the Rtoaster SDK and its push framework with MainActivity as the
 * launch intent, installs a default Realm configuration and hands the application context to
 * FelicaServiceConnection. It then creates a USJWallet and a LogMaker held in static fields. The
 * wallet is dropped in onTerminate and onLowMemory, and getWallet and getLogMaker rebuild either
 * object whenever its field is null.
 */
package jp.co.telmevik.wondermoney;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.zenlabex.iems.wallet.usj.USJWallet;
import com.zenlabex.imap.felica.FelicaServiceConnection;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import jp.co.elviro.rtoaster.api.Rtoaster;
import jp.co.telmevik.common.utils.LogMaker;
import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.activity.MainActivity;

public class USJWMApplication extends Application {

	private static final String TAG = "USJWMApplication";

	/**
	 * Static, so a single wallet is shared by the whole process; null means the next getWallet
	 * builds a new one.
	 */
	private static USJWallet mWallet = null;
	private static LogMaker logMaker = null;

	@Override
	public void onCreate() {
		super.onCreate();

		// RTA初期化
		Rtoaster.setup(
			this,
			"YOUR_RTOASTER_ACCOUNT_ID",
			"YOUR_RTOASTER_APP_ID",
			"YOUR_RTOASTER_SECRET"
		);

		// push初期化
		Rtoaster.setupPushFramework(
			this,
			"YOUR_PUSH_PROJECT_ID",
			"YOUR_PUSH_API_KEY",
			R.drawable.ic_launcher,
			new Intent(this, MainActivity.class)
		);

		// realm 初期化
		RealmConfiguration realmConfig = new RealmConfiguration.Builder(this).build();

		// デフォルトのRealmConfigurationを設定
		Realm.setDefaultConfiguration(realmConfig);

		// FelicaServiceConnectionへのContextの引き渡し
		FelicaServiceConnection.getInstance().setContext(this);

		// mWallet(USJWallet)のインスタンス生成
		if (mWallet == null) {
			Log.d(TAG, "new USJWallet [onCreate]");
			mWallet =  new USJWallet(this);
		}

		// logMaker(LogMaker)のインスタンス生成
		if (logMaker == null) {
			Log.d(TAG, "new LogMaker [onCreate]");
			logMaker = new LogMaker(this);
		}
	}

	/**
	 * USJWalletオブジェクトのリソース解放
	 *
	 */
	@Override
	public void onTerminate() {
		// Only the wallet is cleared; logMaker keeps its instance.
		mWallet = null;
		Log.d(TAG, "[onTerminate]");
	}

	@Override
	public void onLowMemory() {
		// Dropping the wallet under memory pressure relies on getWallet constructing a fresh one
		// at next use.
		mWallet = null;
		Log.d(TAG, "[onLowMemory]");
	}

	/**
	 * Rebuilds the wallet lazily after onCreate's instance was cleared.
	 */
	public USJWallet getWallet() {
		if (mWallet == null) {
			Log.d(TAG, "new USJWallet [getWallet]");
			mWallet =  new USJWallet(this);
		}
		return mWallet;
	}

	/**
	 * Nothing here clears logMaker, so this creates one only when onCreate has not yet done so.
	 */
	public LogMaker getLogMaker() {
		if (logMaker == null) {
			Log.d(TAG, "new LogMaker [getLogMaker]");
			logMaker = new LogMaker(this);
		}
		return logMaker;
	}

}
