/*
 * Drives an NFC e-money applet on the device through the UIIFLibServiceDnp library and keeps the
 * wallet server in step with it. Each chip operation starts an asynchronous library task with this
 * object as its TaskStatus listener. It then waits on mLockObject until onTaskDone stores the
 * result and bundle and calls notify. Progress codes that begin with "9" are kept and later turned
 * into NFCWalletException types by errorHandle. Registration installs the applet when needed,
 * reads its card ID and posts it to the server, and removal deletes the applet and deregisters it.
 * getServiceStatus and getNFCStatus combine chip state with values held by USJWallet.
 */
package com.zenlabex.iems.wallet.usj;

import android.content.Context;
import android.util.Log;

import com.zenlabex.iems.wallet.WalletException;
import com.zenlabex.iems.wallet.network.WalletURLConnection;
import com.zenlabex.iems.wallet.util.Crypt;
import com.zenlabex.iems.wallet.util.JsonUtil;
import com.zenlabex.uiif.lib.BundleDnp;
import com.zenlabex.uiif.lib.TaskStatus;
import com.zenlabex.uiif.lib.UIIFLibServiceDnp;

import java.util.HashMap;

/**
 * NFCサービス制御クラス。<br>
 * NFCサービスに関する各種処理の仕切り役となります。
 */
public class USJNFCService implements TaskStatus {
	/** TAG */
	private static final String TAG = USJNFCService.class.getSimpleName();

	/** スコープ(ロック・コントロール用)を持たせる */
	private Object mLockObject = null;

	/** エラーコード */
	private String mErrorCode;

	/** 処理状態 */
	private boolean mResult;

	/** リターンBundle */
	private BundleDnp mBundleDnp;

	/** 財布インスタンス */
	private USJWallet mWallet;

	/** コンテキスト */
	private Context mContext;

	/** ServiceCode */
	private static final String SERVICE_CODE = "100100";

	/** SpCode */
	private static final String SP_CODE = "100070";

	/** AID */
	private static final String AID = "A0000001688001000200770002";

	/** 評価用ビルドかどうか */
	private static final boolean EVAL = false;

	/** ServiceCode (評価用) */
	private static final String EVAL_SERVICE_CODE = "000001";

	/** SpCode (評価用) */
	private static final String EVAL_SP_CODE = "970005";

	/** 使用するSpCode */
	private String mSpCode = SP_CODE;

	/** 使用するServiceCode */
	private String mServiceCode = SERVICE_CODE;

	/**
	 * コンストラクタ。
	 *
	 * @param wallet
	 *            財布インスタンス
	 * @param context
	 *            コンテキスト
	 */
	public USJNFCService(USJWallet wallet, Context context) {
		// Every chip call and onTaskDone synchronize on this one monitor, so the result written by
		// the callback is handed to the method that started the task and is waiting for it.
		mLockObject = new Object();
		mWallet = wallet;
		mContext = context;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onTaskDone(boolean result, BundleDnp bundle) {
		// When the library reports from another thread, this blocks until the requesting method is
		// inside wait(), which releases the monitor, so the result is stored only once someone is
		// waiting for it.
		synchronized (mLockObject) {
			mResult = result;
			mBundleDnp = bundle;
			// Wakes the method waiting in mLockObject.wait(); that method then reads the mResult
			// and mBundleDnp values set just above.
			mLockObject.notify();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateProgress(String progress) {
		// Codes beginning with "9", such as the ErrorCode values, are kept in mErrorCode for
		// errorHandle to map to an exception type. A kept code stays until a later error code
		// replaces it. All other codes are only logged.
		if (progress.startsWith("9")) {
			mErrorCode = progress;
			Log.e(TAG, "[updateProgress()]" + " ErrorCode : " + progress);
		} else {
			Log.i(TAG, "[updateProgress()]" + " Code : " + progress);
		}
	}

	/**
	 * NFCサービスへ登録する。<br>
	 * EMoneyアプレットのインストール（個人化）を行い、EMoneyアプレットの個人化が完了したのちに NFCサービスへの登録をおこないます。<br>
	 * <br>
	 * 注意：アプレットインストールの工程中に任意のキャンセルができなくなります。
	 *
	 * @throws WalletException
	 *             想定外のエラーが発生した場合にスローされる
	 * @throws NFCWalletException
	 *             NFC状態から想定外のエラーが発生した場合にスローされる
	 */
	public void registNFCMoney() throws WalletException, NFCWalletException {
		// The monitor is held for the whole registration, so other chip calls on this object
		// cannot run in between. The nested getAppletStatus and getId calls re-enter the same
		// monitor, which Java allows for the thread that already owns it.
		synchronized (mLockObject) {
			Log.d(TAG, "[registNFCMoney()] START");
			// ログインチェック
			if (!mWallet.isLogin()) {
				Log.e(TAG, "[registNFCMoney()] ERROR : Not Login");
				// Not logged in throws WalletException type 2, a PIN lock throws type 6, and
				// unsupported NFC throws NFCWalletException type 1. deleteNFCMoney and keyUpdate
				// use the same codes.
				throw new WalletException(2);
			}
			// ピンロックチェック
			if (mWallet.isLockPin()) {
				Log.e(TAG, "[registNFCMoney()] ERROR : PIN Lock");
				throw new WalletException(6);
			}
			// NFC対応判定
			if (!isSupportNFC()) {
				Log.e(TAG, "[registNFCMoney()] ERROR : NFC UNSUPPORTED");
				throw new NFCWalletException(1);
			}
			// EMoneyアプレットのインストール（個人化）要否判定
			// appletStatusが2:個人化済みの場合はインストールしない
			boolean install = (AppletStatus.STATUS_PERSONALIZED != getAppletStatus());
			if (install) {
				// インストール
				checkEval();
				UIIFLibServiceDnp uiiflibservice = new UIIFLibServiceDnp(true);
				boolean result = uiiflibservice.install(mContext, mSpCode, mServiceCode, AID, this);
				// errorHandle always throws, so a task that fails to start never reaches the wait
				// below.
				if (!result) {
					Log.e(TAG, "[registNFCMoney()] ERROR : Start Install Failed");
					errorHandle();
				}
				// onTaskDone()の通知を待つ
				try {
					// wait() releases the monitor so onTaskDone can run. The card ID is read only
					// after the install task has reported success.
					mLockObject.wait();
					if (!mResult) {
						Log.e(TAG, "[registNFCMoney()] ERROR : Install Process Failed");
						errorHandle();
					}
				} catch (java.lang.InterruptedException e) {
					Log.e(TAG, "[registNFCMoney()] ERROR : InterruptedException : " + e);
					// An interrupt during the wait becomes WalletException type 1. Nothing here
					// cancels the library task.
					throw new WalletException(1);
				}
			} else {
				Log.d(TAG, "[registNFCMoney()] Skip");
			}
			// 上記インストール工程で例外が投げられない場合
			int carrier = mWallet.getDeviceInfo().getCarrier();
			// The server post runs before setNfcId. If the post throws, the local ID stays
			// unchanged, so it changes only after the server returned 200.
			String nfcId = getId();
			// Walletサーバへ登録
			registNFCService(nfcId, carrier);
			// ローカルのNfcIdを保存
			mWallet.setNfcId(nfcId);
			// Once the NFC ID is stored, the FeliCa ID is cleared.
			mWallet.setFelicaId(null);
			Log.d(TAG, "[registNFCMoney()] Success");
		}
	}

	/**
	 * NFCサービスから解除する。<br>
	 * EMoneyアプレットの削除を通知し、EMoneyアプレットの削除が成功したのちにNFCサービスの解除を行います。<br>
	 * <br>
	 * 注意：アプレットの削除工程中に任意のキャンセルができなくなります。
	 *
	 * @throws WalletException
	 *             想定外のエラーが発生した場合にスローされる
	 * @throws NFCWalletException
	 *             NFC状態から想定外のエラーが発生した場合にスローされる
	 */
	public void deleteNFCMoney() throws WalletException, NFCWalletException {
		synchronized (mLockObject) {
			Log.d(TAG, "[deleteNFCMoney()] START");
			// ログインチェック
			if (!mWallet.isLogin()) {
				Log.e(TAG, "[deleteNFCMoney()] ERROR : Not Login");
				throw new WalletException(2);
			}
			// ピンロックチェック
			if (mWallet.isLockPin()) {
				Log.e(TAG, "[deleteNFCMoney()] ERROR : PIN Lock");
				throw new WalletException(6);
			}
			// EMoneyアプレットの削除（状態取得）要否判定
			boolean delete = true;
			// getAppletVersion is used as a probe, and success leads to a chip delete.
			// NFCWalletException types 5, 8, 9 and 11 abort the removal; errorHandle produces them
			// for UIM not inserted, UIM unavailable, NFC lock and exclusive error. Any other type,
			// such as 1 for unsupported NFC or 10 for not personalized, skips the chip delete but
			// still deregisters on the server.
			try {
				getAppletVersion();
			} catch (NFCWalletException e) {
				switch (e.getType()) {
				case 5:
				case 8:
				case 9:
				case 11:
					throw e;
				default:
					delete = false;
				}
			}
			if (delete) {
				// 削除
				checkEval();
				UIIFLibServiceDnp uiiflibservice = new UIIFLibServiceDnp(true);
				// Same start, wait and check pattern as the install in registNFCMoney; a failed
				// start or a failed result throws through errorHandle.
				boolean result = uiiflibservice.delete(mContext, mSpCode, mServiceCode, AID, this);
				if (!result) {
					Log.e(TAG, "[deleteNFCMoney()] ERROR : Start delete Failed");
					errorHandle();
				}
				// onTaskDone()の通知を待つ
				try {
					mLockObject.wait();
					if (!mResult) {
						Log.e(TAG, "[deleteNFCMoney()] ERROR : Delete Process Failed");
						errorHandle();
					}
				} catch (java.lang.InterruptedException e) {
					Log.e(TAG, "[deleteNFCMoney()] ERROR : InterruptedException : " + e);
					throw new WalletException(1);
				}
			} else {
				Log.d(TAG, "[deleteNFCMoney()] Skip");
			}
			// 上記削除工程で例外が投げられない場合
			deleteNFCService();
			// ローカルのNfcIdをリセットする
			mWallet.setNfcId(null);
			// Server deregistration and the local reset run whether or not the chip delete was
			// skipped. A failed post throws before the local ID is cleared.
			Log.d(TAG, "[deleteNFCMoney()] Success");
		}
	}

	/**
	 * クライアント端末に対してNFC関連の状態を取得する。<br>
	 * 一旦取得したNFC状態は再度取得するまで変更しません。<br>
	 * 再度取得したい場合は再度本メソッドを呼び、新しくインスタンス生成する必要があります。
	 *
	 * @return NFCStatus NFCStatusクラス
	 *
	 * @throws WalletException
	 *             想定外のエラーが発生した場合にスローされる
	 * @throws NFCWalletException
	 *             NFC状態から想定外のエラーが発生した場合にスローされる
	 */
	public NFCStatus getNFCStatus() throws WalletException, NFCWalletException {
		// Not synchronized itself: each helper takes the monitor on its own, so the status is
		// gathered over several separate library tasks.
		Log.d(TAG, "[getNFCStatus()] START");
		NFCStatus nfcStatus = new NFCStatus();
		// ServiceStatus
		int serviceStatus = getServiceStatus();
		// CurrentAppVersionとExistKeyUpdate(状態値が4, 2, 1の場合のみ取得する)
		if ((4 == serviceStatus) || (2 == serviceStatus) || (1 == serviceStatus)) {
			// Statuses 4, 2 and 1 are the ones getServiceStatus returns only for a personalized
			// applet, so only then are the applet and key versions read.
			nfcStatus.setCurrentAppVersion(getAppletVersion());
			try {
				int keyVersionServer = mWallet.getKeyVersion();
				int keyVersionTerminal = getKeyVersion();
				// Example: server key version 3 and terminal key version 2 give true, while equal
				// versions give false.
				boolean existKeyUpdate = (keyVersionServer > keyVersionTerminal) ? true : false;
				nfcStatus.setExistKeyUpdate(existKeyUpdate);
			} catch (NFCWalletException e) {
				// A chip error while reading the terminal key version only clears the flag. A
				// WalletException still propagates to the caller.
				nfcStatus.setExistKeyUpdate(false);
				Log.w(TAG, "[getNFCStatus()] WARNING : getKeyVersion() NFCWalletException" + " TYPE = " + e.getType());
			}
		} else {
			// -1 marks that no applet version was read because the applet is not personalized or
			// NFC is not supported.
			nfcStatus.setCurrentAppVersion(-1);
			nfcStatus.setExistKeyUpdate(false);
		}
		// ServiceStatus
		nfcStatus.setServiceStatus(serviceStatus);
		// MustAppVersion
		nfcStatus.setMustAppVersion(mWallet.getMustAppVersion());
		// NewestAppVersion
		nfcStatus.setNewestAppVersion(mWallet.getNewestAppVersion());
		// AppletUpdateStatus
		nfcStatus.setAppletUpdateStatus(mWallet.getAppletUpdate());
		Log.d(TAG, "[getNFCStatus()] Success");
		return nfcStatus;
	}

	/**
	 * NFC関連のクライアント端末の状態を取得する。
	 *
	 * @return DeviceInfoクラス
	 *
	 * @throws WalletException
	 *             想定外のエラーが発生した場合にスローされる
	 * @throws NFCWalletException
	 *             NFC状態から想定外のエラーが発生した場合にスローされる
	 */
	protected DeviceInfo getChipType() throws WalletException, NFCWalletException {
		// Reads the chip type fresh from the library. isSupportNFC instead uses the DeviceInfo
		// already stored in the wallet.
		synchronized (mLockObject) {
			// ChipTypeを取得する
			int carrier;
			int chipType;
			boolean result;
			UIIFLibServiceDnp uiiflibservice = new UIIFLibServiceDnp(true);
			result = uiiflibservice.getChipType(mContext, this);
			if (!result) {
				Log.e(TAG, "[getChipType()] ERROR : Start getChipType Failed");
				errorHandle();
			}
			try {
				mLockObject.wait();
				if (!mResult) {
					Log.e(TAG, "[getChipType()] ERROR : getChipType Process Failed");
					errorHandle();
				}
				// CARRIER
				carrier = mBundleDnp.getInt(BundleKey.CARRIER);
				// CHIPTYPE
				String chipTypeStr = mBundleDnp.getStringBuffer(BundleKey.CHIPTYPE).toString();
				// The chip type arrives as a two-character string and becomes 0 to 3: "00" gives
				// 0, "01" gives 1, "10" gives 2 and "11" gives 3. isSupportNFC treats 2 and 3 as
				// NFC-capable. Any other string throws WalletException type 1, which the
				// InterruptedException handler below does not catch.
				if (chipTypeStr.equals(ChipType.UNSUPPORTED)) {
					chipType = 0;
				} else if (chipTypeStr.equals(ChipType.FELICA)) {
					chipType = 1;
				} else if (chipTypeStr.equals(ChipType.NFC)) {
					chipType = 2;
				} else if (chipTypeStr.equals(ChipType.FELICA_NFC)) {
					chipType = 3;
				} else {
					throw new WalletException(1);
				}
			} catch (java.lang.InterruptedException e) {
				Log.e(TAG, "[getChipType()] ERROR : InterruptedException : " + e);
				throw new WalletException(1);
			}
			DeviceInfo deviceInfo = new DeviceInfo();
			deviceInfo.setCarrier(carrier);
			deviceInfo.setChipType(chipType);
			return deviceInfo;
		}
	}

	/**
	 * EMoneyアプレットの状態を取得する。
	 *
	 * @return アプレット状態
	 */
	private int getAppletStatus() throws WalletException, NFCWalletException {
		// NO_DATA is only the starting value. Every path either assigns the bundle's STATUS or
		// throws.
		int appletStatus = AppletStatus.NO_DATA;
		synchronized (mLockObject) {
			// NFC対応判定
			if (!isSupportNFC()) {
				Log.e(TAG, "[getAppletStatus()] ERROR : NFC UNSUPPORTED");
				throw new NFCWalletException(1);
			}
			boolean result;
			UIIFLibServiceDnp uiiflibservice = new UIIFLibServiceDnp(true);
			// getAppletStatus
			result = uiiflibservice.getAppletStatus(mContext, AID, this);
			if (!result) {
				Log.e(TAG, "[getAppletStatus()] ERROR : Start getAppletStatus Failed");
				errorHandle();
			}
			try {
				mLockObject.wait();
				if (!mResult) {
					Log.e(TAG, "[getAppletStatus()] ERROR : getAppletStatus Process Failed");
					errorHandle();
				}
				// The library's STATUS integer is returned as is. Callers compare it with
				// STATUS_PERSONALIZED (2) and STATUS_NOT_PERSONALIZED (1).
				appletStatus = mBundleDnp.getInt(BundleKey.STATUS);
			} catch (java.lang.InterruptedException e) {
				Log.e(TAG, "[getAppletStatus()] ERROR : InterruptedException : " + e);
				throw new WalletException(1);
			}
			Log.d(TAG, "[getAppletStatus()] Status = " + appletStatus);
			return appletStatus;
		}
	}

	/**
	 * card-IDを取得する。
	 *
	 * @return card-ID
	 */
	private String getId() throws WalletException, NFCWalletException {
		String id = null;
		synchronized (mLockObject) {
			// NFC対応判定
			if (!isSupportNFC()) {
				Log.e(TAG, "[getId()] ERROR : NFC UNSUPPORTED");
				throw new NFCWalletException(1);
			}
			boolean result;
			UIIFLibServiceDnp uiiflibservice = new UIIFLibServiceDnp(true);
			// getId
			result = uiiflibservice.getId(mContext, AID, this);
			if (!result) {
				Log.e(TAG, "[getId()] ERROR : Start getId Failed");
				errorHandle();
			}
			try {
				mLockObject.wait();
				if (!mResult) {
					Log.e(TAG, "[getId()] ERROR : getId Process Failed");
					errorHandle();
				}
				// The card ID string is returned unchanged. registNFCMoney sends it encrypted, and
				// getServiceStatus compares it with the ID stored in the wallet.
				id = mBundleDnp.getStringBuffer(BundleKey.ID).toString();
			} catch (java.lang.InterruptedException e) {
				Log.e(TAG, "[getId()] ERROR : InterruptedException : " + e);
				throw new WalletException(1);
			}
			return id;
		}
	}

	/**
	 * 鍵バージョンを取得する。
	 *
	 * @return 鍵バージョン
	 */
	private int getKeyVersion() throws WalletException, NFCWalletException {
		synchronized (mLockObject) {
			// NFC対応判定
			if (!isSupportNFC()) {
				Log.e(TAG, "[getKeyVersion()] ERROR : NFC UNSUPPORTED");
				throw new NFCWalletException(1);
			}
			boolean result;
			UIIFLibServiceDnp uiiflibservice = new UIIFLibServiceDnp(true);
			// getKeyVersion
			result = uiiflibservice.getKeyVersion(mContext, AID, this);
			if (!result) {
				Log.e(TAG, "[getKeyVersion()] ERROR : Start getKeyVersion Failed");
				errorHandle();
			}
			int keyVersion;
			try {
				// After the wait, the version is the first character of the KEYVERSION string
				// masked to its low 8 bits. For example, U+0103 gives 3 and 'A' gives 65. An empty
				// string throws StringIndexOutOfBoundsException, which neither handler below
				// catches.
				mLockObject.wait();
				if (!mResult) {
					Log.e(TAG, "[getKeyVersion()] ERROR : getKeyVersion Process Failed");
					errorHandle();
				}
				// キーバージョン取得(先頭1Byteを符号なしとして扱うため0xffでマスクする)
				keyVersion = (int) (mBundleDnp.getStringBuffer(BundleKey.KEYVERSION).toString().charAt(0) & 0xff);
			} catch (java.lang.InterruptedException e) {
				Log.e(TAG, "[getKeyVersion()] ERROR : InterruptedException : " + e);
				throw new WalletException(1);
			} catch (java.lang.NumberFormatException e) {
				Log.e(TAG, "[getKeyVersion()] ERROR : NumberFormatException : " + e);
				throw new WalletException(1);
			}
			Log.d(TAG, "[getKeyVersion()] KeyVersion = " + keyVersion);
			return keyVersion;
		}
	}

	/**
	 * 鍵更新（EMoneyアプレットの更新）を行う。<br>
	 * <br>
	 * NFC状態にてExistKeyUpdateがtrueの場合、鍵更新が可能となります。<br>
	 *
	 * 注意：NFC関連の処理（鍵更新）中に任意のキャンセルができなくなります。
	 *
	 * @throws WalletException
	 *             想定外のエラーが発生した場合にスローされる
	 * @throws NFCWalletException
	 *             NFC状態から想定外のエラーが発生した場合にスローされる
	 */
	public void keyUpdate() throws WalletException, NFCWalletException {
		// Does not consult getNFCStatus or ExistKeyUpdate. After the login, PIN and NFC checks it
		// goes straight to the library key update.
		synchronized (mLockObject) {
			Log.d(TAG, "[keyUpdate()] START");
			// ログインチェック
			if (!mWallet.isLogin()) {
				Log.e(TAG, "[keyUpdate()] ERROR : Not Login");
				throw new WalletException(2);
			}
			// ピンロックチェック
			if (mWallet.isLockPin()) {
				Log.e(TAG, "[keyUpdate()] ERROR : PIN Lock");
				throw new WalletException(6);
			}
			// NFC対応判定
			if (!isSupportNFC()) {
				Log.e(TAG, "[keyUpdate()] ERROR : NFC UNSUPPORTED");
				throw new NFCWalletException(1);
			}
			// EMoneyアプレットの鍵更新
			checkEval();
			UIIFLibServiceDnp uiiflibservice = new UIIFLibServiceDnp(true);
			boolean result = uiiflibservice.keyUpdate(mContext, mSpCode, mServiceCode, AID, this);
			if (!result) {
				Log.e(TAG, "[keyUpdate()] ERROR : Start KeyUpdate Failed");
				errorHandle();
			}
			// onTaskDone()の通知を待つ
			try {
				mLockObject.wait();
				if (!mResult) {
					Log.e(TAG, "[keyUpdate()] ERROR : KeyUpdate Process Failed");
					errorHandle();
				}
			} catch (java.lang.InterruptedException e) {
				Log.e(TAG, "[keyUpdate()] ERROR : InterruptedException : " + e);
				throw new WalletException(1);
			}
			Log.d(TAG, "[keyUpdate()] Success");
		}
	}

	/**
	 * アプレットのバージョンを取得する。
	 *
	 * @return アプレットバージョン
	 */
	protected int getAppletVersion() throws WalletException, NFCWalletException {
		synchronized (mLockObject) {
			// NFC対応判定
			if (!isSupportNFC()) {
				Log.e(TAG, "[getAppletVersion()] ERROR : NFC UNSUPPORTED");
				throw new NFCWalletException(1);
			}
			boolean result;
			UIIFLibServiceDnp uiiflibservice = new UIIFLibServiceDnp(true);
			// getAppletVersion
			result = uiiflibservice.getAppletVersion(mContext, AID, this);
			if (!result) {
				Log.e(TAG, "[getAppletVersion()] ERROR : Start getAppletVersion Failed");
				errorHandle();
			}
			int appletVersion;
			try {
				// Uses the same first-character, low-8-bit rule as getKeyVersion; for example,
				// U+0102 gives version 2.
				mLockObject.wait();
				if (!mResult) {
					Log.e(TAG, "[getAppletVersion()] ERROR : getAppletVersion Process Failed");
					errorHandle();
				}
				// アプレットバージョン取得(先頭1Byteを符号なしとして扱うため0xffでマスクする)
				appletVersion = (int) (mBundleDnp.getStringBuffer(BundleKey.APPLETVERSION).toString().charAt(0) & 0xff);
			} catch (java.lang.InterruptedException e) {
				Log.e(TAG, "[getAppletVersion()] ERROR : InterruptedException : " + e);
				throw new WalletException(1);
			} catch (java.lang.NumberFormatException e) {
				Log.e(TAG, "[getAppletVersion()] ERROR : NumberFormatException : " + e);
				throw new WalletException(1);
			}
			Log.d(TAG, "[getAppletVersion()] AppletVersion = " + appletVersion);
			return appletVersion;
		}
	}

	/**
	 * ローカルのクライアント端末に対してNFCサービスの状態を取得する。
	 *
	 * @return NFCサービス状態
	 *
	 * @throws WalletException
	 *             想定外のエラーが発生した場合にスローされる
	 * @throws NFCWalletException
	 *             NFC状態から想定外のエラーが発生した場合にスローされる
	 */
	public int getServiceStatus() throws WalletException, NFCWalletException {
		// Result table: 1 means personalized with matching IDs, 2 personalized with differing IDs,
		// 3 an ID stored in the wallet without a personalized applet, 4 personalized with no
		// stored ID, and 0 any other case.
		int serviceStatus = 0;
		String serverNfcId = mWallet.getNfcId();
		if (isSupportNFC()) {
			// A device without NFC support never reaches this chip call. The status and ID reads
			// each wait on their own task.
			int appletStatus = getAppletStatus();
			if ((AppletStatus.STATUS_PERSONALIZED == appletStatus)) {
				if (serverNfcId == null) {
					// 個人化済みだがサーバ未登録
					serviceStatus = 4;
				} else {
					String terminalNfcId = getId();
					// The terminal ID is compared exactly, with case, against the ID stored in the
					// wallet.
					if (!terminalNfcId.equals(serverNfcId)) {
						// 端末とサーバのIDが異なる
						serviceStatus = 2;
					} else {
						// 登録済み
						serviceStatus = 1;
					}
				}
			} else if ((AppletStatus.STATUS_NOT_PERSONALIZED == appletStatus)) {
				// Not personalized with no stored ID stays 0, as does any other applet status such
				// as NO_DATA.
				if (serverNfcId != null) {
					// サーバのみ登録
					serviceStatus = 3;
				}
			}
		} else {
			// Without NFC support only the stored ID matters: the result is 3 if one is present,
			// otherwise 0.
			if (serverNfcId != null) {
				// サーバのみ登録
				serviceStatus = 3;
			}
		}
		Log.d(TAG, "[getServiceStatus()] ServiceStatus = " + serviceStatus);
		return serviceStatus;
	}

	/**
	 * NFCの登録を行う。
	 *
	 * @param nfcId
	 *            card-ID
	 * @param carrier
	 *            キャリア
	 * @throws WalletException
	 *             想定外のエラーが発生した場合にスローされる
	 */
	private void registNFCService(String nfcId, int carrier) throws WalletException {
		Log.d(TAG, "[registNFCService] START");
		// パラメータの設定
		HashMap<String, String> requestParams = new HashMap<String, String>();
		// ユーザートークン
		requestParams.put("userToken", mWallet.getUserToken());
		// 端末情報
		requestParams.put("nfcUserId", Crypt.encryption(nfcId));
		// The card ID passes through Crypt.encryption before it is sent. The carrier is sent as
		// decimal text, so carrier 2 becomes "2".
		requestParams.put("carrier", String.valueOf(carrier));
		// サーバへ登録
		WalletURLConnection wuConnection = new WalletURLConnection();
		// タイムアウト設定
		wuConnection.setTimeOut(mWallet.getTimeOut());
		// Only HTTP 200 counts as success. Any other status, such as 500, throws WalletException
		// type 5 without reading the body.
		int result = wuConnection.post("https://wallet-api.example/mwallet/webapi/nfc/regist/service", requestParams);
		if (200 != result) {
			// HTTP通信エラー
			throw new WalletException(5);
		}
		// レスポンスBodyを取得する
		String resultMessage = wuConnection.getResultMessage();
		// メッセージからjsonに変換
		JsonUtil.createJsonObject(resultMessage);
		// After a 200, only an exception from JsonUtil.createJsonObject can fail the call, because
		// its result is not kept.
		Log.d(TAG, "[registNFCService] Success");
	}

	/**
	 * NFCの登録解除を行う。
	 *
	 * @throws WalletException
	 *             想定外のエラーが発生した場合にスローされる
	 */
	private void deleteNFCService() throws WalletException {
		Log.d(TAG, "[deleteNFCService] START");
		// パラメータの設定
		HashMap<String, String> requestParams = new HashMap<String, String>();
		// ユーザートークン
		requestParams.put("userToken", mWallet.getUserToken());
		// サーバへ登録解除
		WalletURLConnection wuConnection = new WalletURLConnection();
		// タイムアウト設定
		wuConnection.setTimeOut(mWallet.getTimeOut());
		// Only the user token is sent. Success is checked by the same 200 rule and body handling
		// as registNFCService.
		int result = wuConnection.post("https://wallet-api.example/mwallet/webapi/nfc/remove/service", requestParams);
		if (200 != result) {
			// HTTP通信エラー
			throw new WalletException(5);
		}
		// レスポンスBodyを取得する
		String resultMessage = wuConnection.getResultMessage();
		// メッセージからjsonに変換
		JsonUtil.createJsonObject(resultMessage);
		Log.d(TAG, "[deleteNFCService] Success");
	}

	/**
	 * NFC対応判定処理を行う。<br>
	 * チップがNFC対応で、キャリア2かつisSimGD()がtrueの場合を除いてNFC対応とします。
	 *
	 * @return NFC対応している場合にはtrue、NFC非対応の場合にはfalse。
	 *
	 * @throws WalletException
	 *             想定外エラーが発生した場合
	 * @throws NFCWalletException
	 *             NFC状態から想定外のエラーが発生した場合にスローされる
	 */
	private boolean isSupportNFC() throws WalletException, NFCWalletException {
		// Examples: chip 3 with carrier 1 gives true, and chip 2 with carrier 2 and isSimGD() true
		// gives false. Chip 0 or 1 gives false without consulting the carrier.
		boolean supportNFC = false;
		DeviceInfo deviceInfo = mWallet.getDeviceInfo();
		int chipType = deviceInfo.getChipType();
		// ChipType 2:NFCのみ、3:FeliCa&NFC
		if ((2 == chipType) || (3 == chipType)) {
			int carrier = deviceInfo.getCarrier();
			if ((2 == carrier) && mWallet.isSimGD()) {
				// キャリア2かつisSimGD()がtrueの場合は非対応
				supportNFC = false;
			} else {
				supportNFC = true;
			}
		}
		return supportNFC;
	}

	/**
	 * AppletのSpCode及びServiceCodeを切り替え判定する。(リリースビルド時EVAL=false、評価用ビルド時EVAL=true)
	 *
	 * @throws WalletException
	 *             想定外のエラーが発生した場合にスローされる
	 * @throws NFCWalletException
	 *             NFC状態から想定外のエラーが発生した場合にスローされる
	 */
	private void checkEval() throws WalletException, NFCWalletException {
		// EVAL is a compile-time false, so this branch does not run and the fields keep SP_CODE
		// and SERVICE_CODE. With EVAL true, the next install, delete or key update would pass the
		// evaluation codes.
		if (EVAL) {
			mSpCode = EVAL_SP_CODE;
			mServiceCode = EVAL_SERVICE_CODE;
		}
	}

	/**
	 * 例外状態処理
	 *
	 * @throws NFCWalletException
	 *             NFCのエラーを返す
	 */
	private void errorHandle() throws NFCWalletException {
		// Every path throws, so a call here ends the caller's flow. The last kept progress error
		// code picks the type, and the network and communication codes both map to 6.
		if (mErrorCode != null) {
			if (mErrorCode.equals(ErrorCode.NFC_UNSUPPORTED)) {
				throw new NFCWalletException(1);
			} else if (mErrorCode.equals(ErrorCode.UIM_CAPACITY_SHORTAGE)) {
				throw new NFCWalletException(3);
			} else if (mErrorCode.equals(ErrorCode.INITIALIZE_ERROR)) {
				throw new NFCWalletException(4);
			} else if (mErrorCode.equals(ErrorCode.UIM_NOT_INSERT)) {
				throw new NFCWalletException(5);
			} else if (mErrorCode.equals(ErrorCode.NETWORK_ERROR)
					|| mErrorCode.equals(ErrorCode.COMMUNICATION_ERROR)) {
				throw new NFCWalletException(6);
			} else if (mErrorCode.equals(ErrorCode.FRIGHT_MODE)) {
				throw new NFCWalletException(7);
			} else if (mErrorCode.equals(ErrorCode.UIM_UNAVAILABLE)) {
				throw new NFCWalletException(8);
			} else if (mErrorCode.equals(ErrorCode.NFC_LOCK)) {
				throw new NFCWalletException(9);
			} else if (mErrorCode.equals(ErrorCode.NOT_PERSONALIZED)) {
				throw new NFCWalletException(10);
			} else if (mErrorCode.equals(ErrorCode.EXCLUSIVE_ERROR)) {
				throw new NFCWalletException(11);
			} else if (mErrorCode.equals(ErrorCode.SERVICE_UNSUPPORTED)) {
				throw new NFCWalletException(12);
			} else if (mErrorCode.equals(ErrorCode.MAINTENANCE_ERROR)) {
				throw new NFCWalletException(13);
			} else {
				throw new NFCWalletException(2);
			}
		} else {
			// No error code was reported by updateProgress, so the failure gets the general type
			// 2, the same type as an unrecognized code.
			throw new NFCWalletException(2);
		}
	}

	/** ChipTypeコード */
	private static final class ChipType {
		/** 非FeliCa&非NFC */
		private static final String UNSUPPORTED = "00";
		/** FeliCaのみ */
		private static final String FELICA = "01";
		/** NFCのみ */
		private static final String NFC = "10";
		/** FeliCa&NFC */
		private static final String FELICA_NFC = "11";
	}

	/** AppletStatus(EMoneyAPPLET状態) */
	private static final class AppletStatus {
		/** 取得失敗 */
		private static final int NO_DATA = 0;
		/** AppletStatus 1：非個人化 */
		private static final int STATUS_NOT_PERSONALIZED = 1;
		/** AppletStatus 2：個人化済み */
		private static final int STATUS_PERSONALIZED = 2;
	}

	/** Bundleキー(NFC) */
	private static class BundleKey {
		/** CARRIER */
		private static final String CARRIER = "CARRIER";
		/** CHIPTYPE */
		private static final String CHIPTYPE = "CHIPTYPE";
		/** STATUS */
		private static final String STATUS = "STATUS";
		/** ID */
		private static final String ID = "ID";
		/** APPLETVERSION */
		private static final String APPLETVERSION = "APPLETVERSION";
		/** KEYVERSION */
		private static final String KEYVERSION = "KEYVERSION";
	}

	/** エラーコード */
	private static class ErrorCode {
		/** NFC未対応 */
		private static final String NFC_UNSUPPORTED = "9000005";
		/** NFC領域容量不足 */
		private static final String UIM_CAPACITY_SHORTAGE = "9010009";
		/** 初期化エラー */
		private static final String INITIALIZE_ERROR = "9020004";
		/** U/M未挿入 */
		private static final String UIM_NOT_INSERT = "9000001";
		/** 通信エラー */
		private static final String NETWORK_ERROR = "9000002";
		/** フライトモード */
		private static final String FRIGHT_MODE = "9000003";
		/** U/M利用不可 */
		private static final String UIM_UNAVAILABLE = "9000004";
		/** NFCロック状態 */
		private static final String NFC_LOCK = "9000006";
		/** ERROR_EXCLUSIVE */
		private static final String EXCLUSIVE_ERROR = "9000000";
		/** U/M内サービス不許可 */
		private static final String SERVICE_UNSUPPORTED = "9030000";
		/** UICC上アプレット未登録 */
		private static final String NOT_PERSONALIZED = "9000022";
		/** メンテナンス中 */
		private static final String MAINTENANCE_ERROR = "9000025";
		/** 通信エラー（通信処理で不具合発生した場合） */
		private static final String COMMUNICATION_ERROR = "9000007";
	}
}
