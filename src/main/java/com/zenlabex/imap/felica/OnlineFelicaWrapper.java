/*
 * Runs one online FeliCa session through the FSC service and keeps the outcome for the getters.
 * onlineStart opens an activated Felica, attaches it to the FSC object together with an empty
 * DeviceList and an event listener, starts processing at the given URL, and polls every 500 ms
 * until the listener reports completion. The inner listener supplies the stored data when asked
 * for a write. It records either the status code or the error type and message on the parent, and
 * then sets onlineDoneNotify. The finally block releases FSC, then closes and releases the Felica.
 */
package com.zenlabex.imap.felica;

import android.util.Log;

import com.felicanetworks.mfc.DeviceList;
import com.felicanetworks.mfc.FSC;
import com.felicanetworks.mfc.FSCEventListener;
import com.felicanetworks.mfc.Felica;
import com.felicanetworks.mfc.FelicaException;
import com.zenlabex.imap.exception.FelicaActivateException;

import java.io.IOException;

public class OnlineFelicaWrapper {
	
	/* ログ用タグの指定。 */
	private static final String TAG = OnlineFelicaWrapper.class.getSimpleName();

	/**
	 * Payload handed to the FSC service on an opWrite request. It is replaced on each onlineStart
	 * call.
	 */
	private byte[] data;
	
	
	/* 各種ステータス保持用変数。 */
	private String statusCode = null;
	/**
	 * statusCode is set only by finished, and the error fields only by errorOccurred, so whichever
	 * fields were not reported keep their earlier values.
	 */
	private int errorType = 0;
	private String errorMessage = null;
	
	/* オンライン処理終了待ちフラグ。 */
	private boolean onlineDoneNotify = false;
	
	private OnlineFelicaListener listener;
	
	/**
	 * <b>OnlineFelicaWrapperコンストラクタ。</b>
	 */
	public OnlineFelicaWrapper() {
		// 空実装
	}
	
	/**
	 * <b>オンライン処理を開始する。</b>
	 * 
	 * <p>
	 * 非同期で処理を開始し、完了を待ち受ける。
	 * </p>
	 * 
	 * @param url
	 * @param data
	 * @throws FelicaException
	 * @throws InterruptedException
	 * @throws IOException
	 * @throws FelicaActivateException
	 */
	public synchronized void onlineStart(String url, byte[] data) throws FelicaException, InterruptedException, IOException, FelicaActivateException {
		
		Felica felica = null;
		
		try {
			// The thread blocks here until the Felica service is bound and activated.
			felica = FelicaServiceConnection.getInstance().getFelica();

			this.data = data;
    		
    		OnlineFelicaListener listener = new OnlineFelicaListener(this);
    		
			/* Felicaをオープンする */
			felica.open();

            /* FSCサービス取得 */
    		FSC fsc = FSCServiceConnection.getInstance().getFSC();
    		
            fsc.setDeviceList(new DeviceList());
            fsc.setFelica(felica);
    		
            /* FSCイベントを受け取るリスナを設定 */
            fsc.setFSCEventListener(listener);

			/* オンライン処理開始要求 */
    		fsc.start(url);
            
            /* 非同期処理の終了待ち */
            while(!onlineDoneNotify) {
            	// Completion is noticed up to 500 ms late. An interrupt ends the wait with
            	// InterruptedException, and the finally block still releases everything.
            	Thread.sleep(500);
            }
            
		} finally {
			
			/* 各種オブジェクトを極力解放する */
    		FSCServiceConnection.getInstance().releaseFSC();

            // The Felica is closed and released only if getFelica returned one. FSC is released in
            // every case, and releaseFSC itself skips unbinding when no FSC object is held.
            if (felica != null) {
    			/* Felicaを閉じる */
    			felica.close();
    			FelicaServiceConnection.getInstance().releaseFelica();
            }
        }
    }
	
	/**
	 * <b>ステータスコードを取得する。</b>
	 * 
	 * @return ステータスコード
	 */
	public String getStatusCode() {
		return statusCode;
	}
	
	/**
	 * <b>エラー種別を取得する。</b>
	 * 
	 * @return エラー種別
	 */
	public int getErrorType() {
		return errorType;
	}
	
	/**
	 * <b>エラーメッセージを取得する。</b>
	 * 
	 * @return エラーメッセージ
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
	
	/**
	 * FSCEventListenerクラス
	 * 
	 */
	private class OnlineFelicaListener implements FSCEventListener {
		
		private OnlineFelicaWrapper parent;
		
		/**
		 * <b>OnlineFelicaListenerコンストラクタ。</b>
		 * 
		 * @param wrapper　親クラスのインスタンス
		 */
		public OnlineFelicaListener(OnlineFelicaWrapper wrapper) {
			parent = wrapper; 
		}
		
		@Override
		public byte[] operationRequested(int operation, String parameter, byte[] data) {
			// Any parameter other than opWrite gets an empty array. That includes null, because
			// equals is called on the literal.
			byte[] requestData = new byte[0];
			if ("opWrite".equals(parameter)) {
				requestData = parent.data;
			}
            return requestData;
		}

		@Override
		public void errorOccurred(int errorType, String errorMessage) {
			// ログ出力
			Log.d(TAG, "errorOccured() type = " + errorType + ", message = " + errorMessage);
        	// The flag is set in finally, which ends the polling loop in onlineStart after the
        	// error fields are stored.
        	try {
                /* エラー種別を設定する */
                parent.errorType = errorType;
                /* エラーメッセージを設定する */
                parent.errorMessage = errorMessage;
        	} finally {
        		/* 非同期処理終了通知 */
                parent.onlineDoneNotify = true;
        	}
		}

		@Override
		public void finished(int statusCode) {
			// ログ出力
			Log.d(TAG, "finished() status = " + statusCode);
        	try {
        		/* ステータス種別を設定する（数値→文字列に変換） */
                parent.statusCode = Integer.toString(statusCode);
	        } finally {
        		/* 非同期処理終了通知 */
	        	parent.onlineDoneNotify = true;
	        }
		}
	}
}
