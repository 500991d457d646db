/*
 * Binds to a carrier's remote library service and turns its asynchronous install, delete, search
 * and spaxs calls into blocking calls. connectService must succeed first; otherwise every
 * operation throws ErrorException(2). Each operation clears the result fields, arms _lock, passes
 * a listener to the service and waits on _lock. The wait ends when the listener's onTaskDone
 * stores _taskResult (and _issued for search) and notifies the lock. Progress strings go through
 * updateProgressForCallBack, which keeps an MNO code or a converted SP-TSM code for the getters
 * before passing the string to the caller's progress callback. Subclasses supply only the binding
 * intent and the package name used for the version lookup.
 */
package com.zenlabex.uiif.commonlib.model.tsmproxy.tsm;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;

import com.zenlabex.uiif.commonlib.error.ErrorException;
import com.zenlabex.uiif.commonlib.utility.StringUtility;
import com.zenlabex.uiif.commonlib.utility.SyncLock;
import com.zenlabex.uiif.utility.DebugLog;

import jp.lanravik.jahl.IJAHLibService;
import jp.lanravik.jahl.iccid.IccidReader;

/**
 * TSMProxy(キャリアごと）の制御を行う抽象クラス。<br>
 * TSMProxy API を使い、アプリ→TSMProxy へのコマンド連携を行う。
 */
public abstract class AbsTSMProxy implements ITSMProxy {

	/**
	 * Prefix that marks a progress string as an SP-TSM error message; parseSpaMessage strips it
	 * before reading the numeric code.
	 */
	public static final String ERR_MSG_SP_TSM_START = "\"dnp:";
	/**
	 * Code stored and forwarded when a progress string is neither all digits nor an SP-TSM
	 * message.
	 */
	static final String serviceErrCode = String.valueOf(9000011);


	/**
	 * Set by TsmServiceConnection on connect and cleared on disconnect or a failed bind; a
	 * non-null value is what isServiceConnected reports as connected.
	 */
	protected IJAHLibService _service;

	/**
	 *  タスク実行結果
	 */
	protected boolean _taskResult = false;
	/**
	 *  対象zAIDが存在するかどうかの可否
	 */
	protected boolean _issued = false;
	/**
	 * The same connection object must be passed to both bindService and unbindService, so it is
	 * created once per proxy.
	 */
	private final ServiceConnection serviceConnection = new TsmServiceConnection(this);

	/**
	 * This field and mnoErrCode are filled by updateProgressForCallBack during an operation and
	 * cleared by resetState at the start of the next one. Callers read them through the getters
	 * after the call returns.
	 */
	String sptsmErrMessage = "";
	String mnoErrCode = "";

	/**
	 * 対象zAID
	 */
	protected byte[] _targetAid = null;

	/**
	 * issue, delete and spaxs replace this callback; search leaves it as the previous operation
	 * set it.
	 */
	ItsmProxyProgress progress = null;

	/**
	 * 制御ロック
	 */
	protected SyncLock _lock = new SyncLock();

	/**
	 * リターン値を初期化する
	 */
	private void resetState() {
		this._taskResult = false;
		this._issued = false;
		this.sptsmErrMessage = "";
		this.mnoErrCode = "";
	}

	/**
	 * TSMProxyからの進捗通知を解析してエラー情報を保持し、コールバックへ通知する
	 * @param proxy 対象のTSMProxy
	 * @param currentStatus 進捗文字列
	 */
	static void updateProgressForCallBack(final AbsTSMProxy proxy, String currentStatus) {
		// An all-digit status is stored as the MNO code only if it starts with 9. Other numeric
		// statuses are forwarded unchanged and are not stored.
		if (StringUtility.checkAllNumber(currentStatus)) {
			if (currentStatus.startsWith("9")) {
				proxy.mnoErrCode = currentStatus;
			}
		} else if ((!StringUtility.isBlank(currentStatus))
				&& (currentStatus.startsWith(ERR_MSG_SP_TSM_START))) {
			// The converted code, not the raw message, is what reaches the progress callback.
			proxy.sptsmErrMessage = parseSpaMessage(currentStatus);
			currentStatus = proxy.sptsmErrMessage;

		} else {
			// 受信したエラーはMNO側エラーではない
			proxy.mnoErrCode = serviceErrCode;
			// The raw status is replaced, so the callback sees 9000011 instead of the original
			// text.
			currentStatus = proxy.mnoErrCode;
		}

		DebugLog.debugLog(2, "updateProgressForCallBack",
				"message:" + currentStatus);

		// A null callback is allowed; the error fields are still updated.
		if (proxy.progress != null) {
			proxy.progress.updateProgress(currentStatus);
		}
	}

	/**
	 * SP-TSMのエラーメッセージ("dnp:NNNN(...)")をエラーコードに変換する
	 * @param message SP-TSMのエラーメッセージ
	 * @return エラーコード文字列
	 */
	private static String parseSpaMessage(final String message) {
		String result = message;
		if ((!StringUtility.isBlank(message)) && (message.startsWith(ERR_MSG_SP_TSM_START))) {
			// For example, "dnp:0123(detail)" gives the body "0123(detail)". The last "(" is at
			// index 4, so the code is "0123", and the result is 123 + 9030000 = 9030123.
			String body = message.substring(ERR_MSG_SP_TSM_START.length());
			int index = body.lastIndexOf("(");
			// If there is no "(", or the text before the last "(" is not exactly four digits, the
			// generic code 9038000 is used.
			if (index == -1) {
				result = "9038000";
			} else {
				String code = body.substring(0, index);
				if (!StringUtility.checkAllNumber(code) || 4 != code.length()) {
					result = "9038000";
				} else {
					// Valid codes therefore map into the range 9030000 to 9039999.
					result = String.valueOf(Integer.valueOf(code).intValue() + 9030000);
				}
			}
		}
		return result;
	}

	// implements

	@Override
	public final boolean connectService(final Context context) {

		// タスク実行中は、外部からの処理が入らないようにロック状態にする
		synchronized (_lock) {
			// The lock is armed before bindService because onServiceConnected calls notifyLock on
			// this same lock.
			_lock.initLock();
			Intent intent = getIntent();
			boolean returnColde = false;
			try {
				// bindService returns false when no matching service can be bound, and throws
				// SecurityException when binding is not permitted.
				returnColde = context.bindService(intent, serviceConnection,
						Context.BIND_AUTO_CREATE);
			} catch (SecurityException e) {

				_service = null;
				_lock.initLockCancel();
				return false;
			}

			if (returnColde == false) {
				_service = null;
				_lock.initLockCancel();
			} else {

				try {
					// This is a bounded wait of 20000. An ErrorException from it means connection
					// failed, so _service is cleared and false is returned.
					_lock.waitLock(_lock, 20000);

				} catch (ErrorException e) {

					_service = null;
					returnColde = false;

				}
			}

			return returnColde;
		}
	}

	@Override
	public final boolean delete(final TSMPParam param, final ItsmProxyProgress progress) throws ErrorException {
		// The connection is checked before anything else, so an unconnected call leaves progress
		// and the error fields untouched.
		if (!isServiceConnected()) {
			// サービス未接続
			throw new ErrorException(2);
		}
		this.progress = progress;
		resetState();
		synchronized (_lock) {
			_lock.initLock();
			TaskStatusListener listener = new TaskStatusListener(this);
			boolean result;
			try {
				// Only the first 12 hex characters, which are the first 6 bytes of the AID, are
				// sent. A shorter or null AID throws inside the try block and becomes
				// ErrorException(4).
				String aid = StringUtility.convertByte2HexString(param._aid).substring(0, 12);
				result = _service.delete(listener, param._spcode, param._servicecode, param._MajorVersion,
						param._MinorVersion, param._spAuthType, param._spAuthParam, param._iccid, aid,
						param._appLink, param._appLable, param._spParam);
			} catch (Throwable e) {
				// 不明エラー
				_lock.initLockCancel();
				// The error codes mean: 2 for no connection, 3 when the service returns false, and
				// 4 when the remote call throws.
				throw new ErrorException(4);
			}
			if (!result) {
				// 呼び出し結果がfalse
				_lock.initLockCancel();
				throw new ErrorException(3);
			}
			// Blocks until TaskStatusListener.onTaskDone stores _taskResult, so the value returned
			// is the remote task's outcome and not the call's acceptance.
			_lock.waitLock(_lock);
		}
		return _taskResult;
	}

	@Override
	public final void disconnectService(final Context context) {

		if (_service != null) {
			// The unbind is skipped once _service is null, for example after onServiceDisconnected
			// or a failed connect.
			context.unbindService(serviceConnection);
			_service = null;
		}
	}

	@Override
	public final boolean isServiceConnected() {
		return (_service != null);
	}
	@Override
	public final String getIccid(final Context context) {
		return IccidReader.getIccid(context);

	}

	@Override
	public String getMNOErrCode() {
		return mnoErrCode;
	}

	@Override
	public String getSptsmErrMessage() {
		return sptsmErrMessage;
	}

	@Override
	public String getTSMProxyVersion(final Context context) {

		// Returns "" if the proxy package is not installed or any step throws.
		String result = "";
		try {
			// パッケージ内のバージョンを取得する
			result = context
					.getPackageManager()
					.getPackageInfo(getTsmProxyPackageName(),
							PackageManager.GET_META_DATA).versionName;
		} catch (Throwable e) {
		}
		return result;
	}

	@Override
	public final boolean issue(final TSMPParam param, final ItsmProxyProgress progress) throws ErrorException {
		if (!isServiceConnected()) {
			// サービス未接続
			throw new ErrorException(2);
		}
		this.progress = progress;
		resetState();
		synchronized (_lock) {
			_lock.initLock();
			TaskStatusListener listener = new TaskStatusListener(this);
			boolean result;
			try {
				// Unlike delete, install sends no AID.
				result = _service.install(listener, param._spcode, param._servicecode, param._MajorVersion,
						param._MinorVersion, param._spAuthType, param._spAuthParam, param._iccid, param._spParam);
			} catch (Throwable e) {
				// 不明エラー
				_lock.initLockCancel();
				throw new ErrorException(4);
			}
			if (!result) {
				// 呼び出し結果がfalse
				_lock.initLockCancel();
				throw new ErrorException(3);
			}
			_lock.waitLock(_lock);
		}
		return _taskResult;
	}

	@Override
	public ITSMProxy.SearchReturn search(final byte[] aid, final TSMPParam param) throws ErrorException {
		if (!isServiceConnected()) {
			// サービス未接続
			throw new ErrorException(2);
		}
		ITSMProxy.SearchReturn searchReturn = new ITSMProxy.SearchReturn();
		// The parameter aid is the value SearchStatusListener compares against. param._aid, which
		// may be null, only narrows the remote query.
		_targetAid = aid;
		resetState();
		synchronized (_lock) {
			_lock.initLock();
			SearchStatusListener listener = new SearchStatusListener(this);
			boolean result;
			try {
				String strAid = (param._aid != null)
						? StringUtility.convertByte2HexString(param._aid).substring(0, 12) : null;
				result = _service.search(listener, strAid, param._appLink, param._appLable);
			} catch (Throwable e) {
				// 不明エラー
				_lock.initLockCancel();
				throw new ErrorException(4);
			}
			if (!result) {
				// 呼び出し結果がfalse
				_lock.initLockCancel();
				throw new ErrorException(3);
			}
			_lock.waitLock(_lock);
		}
		// Both fields were written by SearchStatusListener.onTaskDone before it released the lock.
		searchReturn._taskDoneRet = _taskResult;
		searchReturn._issued = _issued;
		return searchReturn;
	}

	@Override
	public final boolean spaxs(final TSMPParam param, final ItsmProxyProgress progress) throws ErrorException {
		// progress is assigned before the connection check here, so a call that is rejected still
		// replaces the callback.
		this.progress = progress;
		if (!isServiceConnected()) {
			// サービス未接続
			throw new ErrorException(2);
		}
		resetState();
		synchronized (_lock) {
			_lock.initLock();
			TaskStatusListener listener = new TaskStatusListener(this);
			boolean result;
			try {
				// spaxs also passes the SP-TSM URI, and it passes the ICCID last.
				result = _service.spaxs(param._sptsmUri, listener, param._spcode, param._servicecode,
						param._MajorVersion, param._MinorVersion, param._spAuthType, param._spAuthParam,
						param._spParam, param._iccid);
			} catch (Throwable e) {
				// 不明エラー
				_lock.initLockCancel();
				throw new ErrorException(4);
			}
			if (!result) {
				// 呼び出し結果がfalse
				_lock.initLockCancel();
				throw new ErrorException(3);
			}
			_lock.waitLock(_lock);
		}
		return _taskResult;
	}

	/**
	 * TSMプロキシ用Intent取得
	 * @return TSMプロキシのサービスに接続するIntent
	 */
	protected abstract Intent getIntent();

	/**
	 * TSMPROXYパッケージ名取得
	 * @return パッケージ名
	 */
	protected abstract String getTsmProxyPackageName();
}
