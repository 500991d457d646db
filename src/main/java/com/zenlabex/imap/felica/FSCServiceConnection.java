/*
 * Binds to the FSC service as one shared instance and hands out the FSC object that the binding
 * returns. getFSC holds lockObject, starts the binding, and waits on the lock until
 * onServiceConnected stores the object and calls notify, so the caller blocks until the service is
 * bound. releaseFSC unbinds and clears the stored object. setContext must run before any of these,
 * because connect and disconnect both use the stored context.
 */
package com.zenlabex.imap.felica;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.felicanetworks.mfc.FSC;

import java.io.IOException;

/**
 * <b>FSCオブジェクトを取得・解放する。</b>
 * 
 */
public class FSCServiceConnection implements ServiceConnection {
	/* ログ用タグの指定。 */
	private static final String TAG = FSCServiceConnection.class.getSimpleName();

	/* 唯一のインスタンス。 */
	private static final FSCServiceConnection instance = new FSCServiceConnection();

	/* FSCオブジェクト。 */
	private FSC fsc;
	/* アプリケーションコンテキスト。 */
	private Context context = null;

	/* 排他制御用ロックオブジェクト。 */
	private Object lockObject = new Object();

	/**
	 * <b>FSCServiceConnectionコンストラクタ。</b>
	 * 
	 */
	private FSCServiceConnection() {
		// 空実装
	}

	/**
	 * <b>唯一のインスタンスを取得する。</b>
	 * 
	 * @return 自クラスのインスタンス
	 */
	public static FSCServiceConnection getInstance() {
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
	 * <b>FSCサービスへの接続を開始する。</b>
	 * 
	 * @throws IOException コネクション接続失敗時
	 */
	public void connect() throws IOException {
		Intent intent = new Intent();
		intent.setClass(context, FSC.class);

		// A false result from bindService is thrown at once as IOException, so getFSC does not go
		// on to wait for a connection.
		if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
			throw new IOException("connect error:Context#bindService() failed.");
		}
	}

	/**
	 * <b>FSCサービスへの接続を終了する。</b>
	 * 
	 */
	public void disconnect() {
		context.unbindService(this);

		fsc = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// ログ出力
		Log.d(TAG, "onServiceConnected");

		// getFSC holds this lock from connect until wait releases it, so this block runs only
		// after the caller is waiting and the notify reaches it.
		synchronized (lockObject) {
			fsc = ((FSC.LocalBinder) service).getInstance();

			// 待ち状態のスレッドに完了の通知を送信して再開する
			lockObject.notify();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// ログ出力
		Log.d(TAG, "onServiceConnected");

		// Once the reference is cleared, a later releaseFSC skips unbinding.
		fsc = null;
	}

	/**
	 * <b>FSCオブジェクトを取得する。</b>
	 * 
	 * @return FSCオブジェクト
	 */
	public FSC getFSC() throws IOException {
		synchronized (lockObject) {
			try {
				// FSCサービスとの連携を開始する
				connect();

				// onServiceConnectedイベントの発生を待つ
				lockObject.wait();

				// If the thread wakes with no stored object, the caller gets an IOException
				// instead of a null FSC.
				if (fsc == null) {
					throw new IOException();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				throw new IOException();
			}

			return fsc;
		}
	}

	/**
	 * <b>FSCオブジェクトを解放する。</b>
	 * 
	 */
	public void releaseFSC() {
		// Unbinding happens only while an object is held, so a repeated call does nothing.
		if (fsc != null) {
			// FSCサービスとの連携を解除する
			disconnect();

			fsc = null;
		}
	}

}
