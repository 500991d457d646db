/*
 * Binds to the Felica service as one shared instance, then activates the Felica module and returns
 * it only after activation succeeds. getFelica holds lockObject through two waits. The first ends
 * when onServiceConnected stores the object. The second ends when finished or errorOccurred
 * records the outcome in activate and errType. The instance is both the service connection and the
 * activation listener, so every one of these callbacks notifies the same lock. releaseFelica
 * undoes the two steps in reverse order, and setContext must be called before getFelica because
 * binding uses the stored context.
 */
package com.zenlabex.imap.felica;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.felicanetworks.mfc.AppInfo;
import com.felicanetworks.mfc.Felica;
import com.felicanetworks.mfc.FelicaEventListener;
import com.felicanetworks.mfc.FelicaException;
import com.zenlabex.imap.exception.FelicaActivateException;
import com.zenlabex.imap.system.Constants;

import java.io.IOException;

/**
 * <b>Felicaオブジェクトを取得・解放する。</b>
 * 
 */
public class FelicaServiceConnection implements ServiceConnection,
		FelicaEventListener {
	/* ログ用タグの指定。 */
	private static final String TAG = FelicaServiceConnection.class
			.getSimpleName();

	/* 唯一のインスタンス。 */
	private static final FelicaServiceConnection instance = new FelicaServiceConnection();

	/* Felicaオブジェクト。 */
	private Felica felica;
	/* アプリケーションコンテキスト。 */
	private Context context = null;
	/* 活性フラグ（活性化時の完了通知待ち受け用フラグ）。 */
	private boolean activate = false;

	/* 排他制御用ロックオブジェクト。 */
	private Object lockObject = new Object();

	/**
	 * <b>FelicaServiceConnectionコンストラクタ。</b>
	 * 
	 */
	private FelicaServiceConnection() {
		// 空実装
	}

	/**
	 * <b>唯一のインスタンスを取得する。</b>
	 * 
	 * @return 自クラスのインスタンス
	 */
	public static FelicaServiceConnection getInstance() {
		return instance;
	}

	/**
	 * <b>アプリケーションコンテキストをセットする。</b>
	 * 
	 * @param context アプリケーションコンテキスト
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * <b>Felicaオブジェクトを取得する。</b>
	 * 
	 * @return Felicaオブジェクト
	 * @throws FelicaException
	 * @throws IOException
	 * @throws FelicaActivateException
	 */
	public Felica getFelica() throws FelicaException, IOException,
			FelicaActivateException {
		synchronized (lockObject) {
			try {
				// Felicaサービスとの連携を開始する
				connect();

				// onServiceConnectedイベントの発生を待つ
				lockObject.wait();

				// A wake-up without a stored Felica object ends as IOException before activation
				// is tried.
				if (felica == null) {
					throw new IOException();
				} else {
					// Felicaモジュールを活性状態にする
					felica.activateFelica(Constants.getPermissions(), this);

					// finishedまたはerrorOccurredイベントの発生を待つ
					lockObject.wait();

					// activate is true only when finished was the last callback, because
					// errorOccurred sets it false and stores errType. On failure the binding is
					// released before errType is thrown inside FelicaActivateException. Since
					// activate is false at that point, the release only unbinds.
					if (activate) {
						return felica;
					} else {
						releaseFelica();
						throw new FelicaActivateException(errType);
					}
				}
			} catch (IllegalArgumentException e) {
				// Any IllegalArgumentException from binding or activation, and any interruption of
				// either wait, reaches the caller as IOException.
				e.printStackTrace();
				throw new IOException();
			} catch (InterruptedException e) {
				e.printStackTrace();
				throw new IOException();
			}
		}
	}

	/**
	 * <b>Felicaオブジェクトを解放する。</b>
	 * 
	 */
	public void releaseFelica() {
		// Skipped when no object is held, for example after onServiceDisconnected cleared it.
		if (felica != null) {
			try {
				// Felicaモジュールを非活性状態にする
				if (activate) {
					felica.inactivateFelica();

					// Resetting the flag keeps a later release from inactivating a second time.
					activate = false;
				}
				// Felicaサービスとの連携を解除する
				disconnect();
			} catch (FelicaException e) {
				// An inactivation failure is only printed. Because disconnect comes later inside
				// the same try, it does not run in that case.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Felicaサービスへの接続を開始する
	 * 
	 * @throws IOException
	 */
	private void connect() throws IOException {
		Intent intent = new Intent();
		intent.setClass(context, Felica.class);

		boolean result = context.bindService(intent, this,
				Context.BIND_AUTO_CREATE);
		if (!result) {
			throw new IOException("connect error:Context#bindService() failed.");
		}
	}

	/**
	 * Felicaサービスへの接続を終了する
	 */
	private void disconnect() {
		context.unbindService(this);
		felica = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// ログ出力
		Log.d(TAG, "onServiceConnected");

		synchronized (lockObject) {
			felica = ((Felica.LocalBinder) service).getInstance();

			// 待ち状態のスレッドに完了の通知を送信して再開する
			lockObject.notify();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// ログ出力
		Log.d(TAG, "onServiceConnected");

		// Cleared outside the lock, so a releaseFelica call after this skips both inactivation and
		// unbinding.
		felica = null;
	}

	/**
	 * Error type from the most recent errorOccurred call, read by getFelica when activation fails.
	 */
	private int errType;

	@Override
	public void errorOccurred(int errType, String errMessage, AppInfo appInfo) {

		synchronized (lockObject) {
			// 活性化の失敗を記録し、待ち状態のスレッドを再開する
			activate = false;
			// Stored before notify, so getFelica sees it once it wakes and holds the lock again.
			this.errType = errType;

			lockObject.notify();
		}

	}

	@Override
	public void finished() {
		synchronized (lockObject) {
			// 活性化の完了を記録し、待ち状態のスレッドを再開する
			activate = true;

			// Set under the lock, so the waiting getFelica reads true after it wakes.
			lockObject.notify();
		}
	}

}
