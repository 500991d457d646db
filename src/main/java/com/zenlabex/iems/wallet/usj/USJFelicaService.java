/*
 * Links the wallet's server account with the FeliCa chip for USJ tokupoke cards. It writes or
 * deletes the card on the chip through site-operation URLs that the wallet server hands out, and
 * it registers or removes the member id on the server. Every public operation except
 * getFelicaStatus and isExistTokupokeArea first checks that mWallet is logged in and not
 * PIN-locked. The work then goes through a USJFelica instance and private helpers that post the
 * wallet's user token. Exceptions inside try blocks go to errorHandle, which always rethrows them
 * as WalletException or FelicaWalletException, so the closing success log runs only when nothing
 * failed.
 */
package com.zenlabex.iems.wallet.usj;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.felicanetworks.mfc.FelicaException;
import com.zenlabex.iems.felica.USJFelica;
import com.zenlabex.iems.wallet.WalletException;
import com.zenlabex.iems.wallet.network.WalletURLConnection;
import com.zenlabex.iems.wallet.util.Crypt;
import com.zenlabex.iems.wallet.util.JsonUtil;
import com.zenlabex.imap.exception.BootCheckException;
import com.zenlabex.imap.exception.FelicaActivateException;
import com.zenlabex.imap.exception.MobileSiteCommunicateException;
import com.zenlabex.imap.exception.SystemException;
import com.zenlabex.imap.exception.USJFelicaException;

import java.util.HashMap;

public class USJFelicaService {

	/**
	 * Status codes returned by getFelicaStatus, which compares the member id stored in the wallet
	 * (server side) with the one read from the chip (terminal side).
	 */
	static final public int SERVICE_NOT_REGISTERED = 0;
	static final public int SERVICE_REGISTERED = 1;
	static final public int SERVICE_DISCORD = 2;
	static final public int SERVICE_REGISTERED_ONLY_SERVER = 3;
	static final public int SERVICE_REGISTERED_ONLY_TERMINAL = 4;

	private static final String TAG = USJFelicaService.class.getSimpleName();

	/**
	 * Supplies login and PIN-lock state, plus the user token and timeout for each HTTP call. It
	 * also receives the FeliCa and NFC ids that these operations set or clear.
	 */
	private USJWallet mWallet;
	private Context mContext;

	/**
	 * Neither argument is checked for null here.
	 */
	protected USJFelicaService(USJWallet wallet, Context context) {
		mWallet = wallet;
		mContext = context;
	}

	/**
	 * <p>Register felica money</p>
	 * @throws WalletException
	 * @throws FelicaWalletException 
	 * @return Nothing
	 */
	public void registFelicaMoney() throws WalletException, FelicaWalletException {

		Log.d(TAG, "[registFelicaMoney()] START");

		// The login check runs before the PIN check, so a wallet that is both logged out and
		// PIN-locked reports code 2, not 6.
		if (!mWallet.isLogin()) {
			Log.e(TAG, "[registFelicaMoney()] ERROR : Not Login");
			throw new WalletException(2);
		}
		if (mWallet.isLockPin()) {
			Log.e(TAG, "[registFelicaMoney()] ERROR : PIN Lock");
			throw new WalletException(6);
		}

		try {
			USJFelica felica = new USJFelica(mContext, true);

			// With no registered member on the chip, the server supplies a registration URL for
			// this chip's UID and the site operation is run. readFelicaData then reloads the chip
			// so that getMemberId below sees the new member id.
			if (!felica.isRegistMember()) {
				String url = getRegistSiteOperationUrl(felica.getUid());
				felica.doSiteOperation(url, true);
				felica.readFelicaData();
			} else {
				Log.d(TAG, "[registFelicaMoney()] Skip");
			}

			// The member id is registered on the server first. Only after that succeeds does the
			// wallet store it as the FeliCa id and clear its NFC id, so a server failure leaves
			// both ids untouched.
			String memberId = felica.getMemberId();
			if (memberId != null) {
				registFelicaService(memberId);

				mWallet.setFelicaId(memberId);
				mWallet.setNfcId(null);
			} else {
				// The catch below hands this to errorHandle, whose WalletException branch rethrows
				// it, so callers see code 1.
				throw new WalletException(1);
			}

		} catch (Exception e) {
			errorHandle(e);
		}

		Log.d(TAG, "[registFelicaMoney()] Success");
	}

	/**
	 * <p>Delete felica money from wallet service</p>
	 * <p>It does not exclude felica money from felica area.</p>
	 * @throws WalletException
	 * @throws FelicaWalletException 
	 * @return Nothing
	 */
	public void deleteFelicaMoney() throws WalletException, FelicaWalletException {

		Log.d(TAG, "[deleteFelicaMoney()] START");

		if (!mWallet.isLogin()) {
			Log.e(TAG, "[deleteFelicaMoney()] ERROR : Not Login");
			throw new WalletException(2);
		}
		if (mWallet.isLockPin()) {
			Log.e(TAG, "[deleteFelicaMoney()] ERROR : PIN Lock");
			throw new WalletException(6);
		}

		// Only the server-side record is removed, and outside any try block, so a WalletException
		// from deleteFelicaService reaches the caller as is. The wallet's FeliCa id is cleared
		// only after that call succeeds.
		deleteFelicaService();

		mWallet.setFelicaId(null);

		Log.d(TAG, "[deleteFelicaMoney()] Success");
	}

	/**
	 * <p>Delete USJ tokupoke card from felica area.</p>
	 * <p>And delete felica money from wallet service.</p>
	 * @param forceDeleteFlag Specified true, it will delete USJ tokupoke card from felica area, 
	 * even if other company tokupoke cards exist in felica area. Specified false, this function will 
	 * throw FelicaWalletException.TYPE_EXIST_OTHER_COMPANY if other company tokupoke card exists 
	 * and do nothing.
	 * @throws WalletException
	 * @throws FelicaWalletException
	 * @return Nothing
	 */
	public void deleteICArea(boolean forceDeleteFlag)
			throws WalletException, FelicaWalletException {

		Log.d(TAG, "[deleteICArea()] START");
		if (!mWallet.isLogin()) {
			Log.e(TAG, "[deleteICArea()] ERROR : Not Login");
			throw new WalletException(2);
		}
		if (mWallet.isLockPin()) {
			Log.e(TAG, "[deleteICArea()] ERROR : PIN Lock");
			throw new WalletException(6);
		}

		try {
			// The chip is touched only when a tokupoke member id can be read. An unsupported or
			// uninitialised chip counts as absent, and the server record is still removed.
			if (isExistTokupokeArea()) {
				USJFelica felica = new USJFelica(mContext, false);

				// Without force, another company's card on the chip stops the method before any
				// deletion. errorHandle rethrows the FelicaWalletException unchanged, so the chip,
				// the server record and the wallet id all stay as they were.
				if (!forceDeleteFlag && felica.isRegistOtherCompany()) {
					throw new FelicaWalletException(
							FelicaWalletException.TYPE_EXIST_OTHER_COMPANY);
				}

				// The chip deletion runs before the server call, so a failed site operation leaves
				// the server record and the wallet id unchanged.
				String url = getDeleteICSiteOperationUrl(felica.getUid());
				felica.doSiteOperation(url, false);
			} else {
				Log.d(TAG, "[deleteICArea()] Skip");
			}
			deleteFelicaService();

			mWallet.setFelicaId(null);
		} catch (Exception e) {
			errorHandle(e);
		}

		Log.d(TAG, "[deleteICArea()] Success");
	}

	/**
	 * <p>Delete USJ tokupoke card from felica area.</p>
	 * <p>And delete felica money from wallet service.</p>
	 * @throws WalletException
	 * @throws FelicaWalletException
	 * @return Nothing
	 */
	public void deleteCorpUSJ() throws WalletException, FelicaWalletException {

		Log.d(TAG, "[deleteCorpUSJ()] START");
		if (!mWallet.isLogin()) {
			Log.e(TAG, "[deleteCorpUSJ()] ERROR : Not Login");
			throw new WalletException(2);
		}
		if (mWallet.isLockPin()) {
			Log.e(TAG, "[deleteCorpUSJ()] ERROR : PIN Lock");
			throw new WalletException(6);
		}

		try {
			USJFelica felica = new USJFelica(mContext, true);

			// Unlike deleteICArea, the decision rests on isRegistMember of this chip instance, and
			// there is no check for other companies' cards.
			if (felica.isRegistMember()) {
				String url = getDeleteCorpUSJSiteOperationUrl(felica.getUid());
				felica.doSiteOperation(url, false);
			} else {
				Log.d(TAG, "[deleteCorpUSJ()] Skip");
			}
			deleteFelicaService();

			mWallet.setFelicaId(null);
		} catch (Exception e) {
			errorHandle(e);
		}

		Log.d(TAG, "[deleteCorpUSJ()] Success");
	}

	/**
	 * <p>Do some site operation like registration, deletion etc.</p>
	 * @param url URL to operate
	 * @throws WalletException
	 * @throws FelicaWalletException 
	 * @return Nothing
	 */
	public void doSiteOperation(String url) throws WalletException,
			FelicaWalletException {

		Log.d(TAG, "[doSiteOperation()] START");

		if (!mWallet.isLogin()) {
			Log.e(TAG, "[doSiteOperation()] ERROR : Not Login");
			throw new WalletException(2);
		}
		if (mWallet.isLockPin()) {
			Log.e(TAG, "[doSiteOperation()] ERROR : PIN Lock");
			throw new WalletException(6);
		}
		// TextUtils.isEmpty rejects both null and zero-length URLs. This is reported as code 9,
		// the same code onUSJFelicaException gives its type 5.
		if (TextUtils.isEmpty(url)) {
			Log.e(TAG, "[doSiteOperation()] ERROR : Parameter Invalid");
			throw new WalletException(9);
		}

		try {

			new USJFelica(mContext, false).doSiteOperation(url, true);

		} catch (Exception e) {
			errorHandle(e);
		}

		Log.d(TAG, "[doSiteOperation()] Success");
	}

	/**
	 * <p>Get UID</p>
	 * @throws WalletException
	 * @throws FelicaWalletException
	 * @return UID(Unique Identifier)
	 */
	public String getUid() throws WalletException, FelicaWalletException {

		Log.d(TAG, "[getUid()] START");

		if (!mWallet.isLogin()) {
			Log.e(TAG, "[getUid()] ERROR : Not Login");
			throw new WalletException(2);
		}
		if (mWallet.isLockPin()) {
			Log.e(TAG, "[getUid()] ERROR : PIN Lock");
			throw new WalletException(6);
		}

		String uid = null;

		try {
			// The return below is reached only when USJFelica.getUid finished, because errorHandle
			// never returns normally.
			uid = USJFelica.getUid(mContext);
		} catch (Exception e) {
			errorHandle(e);
		}

		Log.d(TAG, "[getUid()] Success");

		return uid;
	}

	/**
	 * <p>Get service status</p>
	 * @throws WalletException
	 * @throws FelicaWalletException
	 * @return Service status<br />
	 * SERVICE_NOT_REGISTERED = 0<br />
	 * SERVICE_REGISTERED = 1<br />
	 * SERVICE_DISCORD = 2<br />
	 * SERVICE_REGISTERED_ONLY_SERVER = 3<br />
	 * SERVICE_REGISTERED_ONLY_TERMINAL = 4<br />
	 */
	public int getFelicaStatus() throws WalletException, FelicaWalletException {

		Log.d(TAG, "[getFelicaStatus()] START");

		// The server-side id is the FeliCa id stored in the wallet. No login or PIN check is made
		// here.
		String felicaIdSeriver = mWallet.getFelicaId();
		String felicaIdTerminal = null;

		try {
			USJFelica felica = new USJFelica(mContext);

			felica.readFelicaData();
			felicaIdTerminal = felica.getMemberId();
			// A member id read from a chip whose member is not registered is discarded, so only a
			// registered member counts as the terminal-side id.
			if (!felica.isRegistMember()) {
				felicaIdTerminal = null;
			}
		} catch (Exception e) {
			// Only a FelicaWalletException of TYPE_FELICA_UNSUPPORTED is absorbed, treating the
			// device as having no terminal id. Any other FelicaWalletException is rethrown, and
			// WalletExceptions from errorHandle propagate.
			try {
				errorHandle(e);
			} catch (FelicaWalletException e1) {
				switch (e1.getType()) {
				case FelicaWalletException.TYPE_FELICA_UNSUPPORTED:
					felicaIdTerminal = null;
					Log.d(TAG, "[getFelicaStatus()] Felica Unsupported");
					break;
				default:
					throw e1;
				}
			}
		}

		int status;

		// Example: wallet id "A" with chip id "B" gives SERVICE_DISCORD, both "A" gives
		// SERVICE_REGISTERED, and chip "A" with no wallet id gives
		// SERVICE_REGISTERED_ONLY_TERMINAL. The final else is reached only when both ids are
		// non-null and equal.
		if (felicaIdTerminal == null && felicaIdSeriver == null) { // Not
																	// Registed
			status = SERVICE_NOT_REGISTERED;
		} else if (felicaIdTerminal == null && felicaIdSeriver != null) { // Only
																			// Server
			status = SERVICE_REGISTERED_ONLY_SERVER;
		} else if (felicaIdTerminal != null && felicaIdSeriver == null) { // Only
																			// Terminal
			status = SERVICE_REGISTERED_ONLY_TERMINAL;
		} else if (felicaIdTerminal != null
				&& !felicaIdTerminal.equals(felicaIdSeriver)) { // Discord
			status = SERVICE_DISCORD;
		} else { // Registed
			status = SERVICE_REGISTERED;
		}

		Log.d(TAG, "[getFelicaStatus()] Success : status = " + status);

		return status;
	}

	/**
	 * <p>Check whether USJ tokupoke area exist or not.</p>
	 * @return true:exist false:not exist
	 * @throws WalletException
	 * @throws FelicaWalletException
	 */
	public boolean isExistTokupokeArea() throws WalletException,
			FelicaWalletException {

		// deleteICArea uses this to decide whether to delete the card from the chip. It makes no
		// login or PIN check and builds its own USJFelica instance.
		boolean isExist = false;
		try {
			USJFelica felica = new USJFelica(mContext);

			felica.readFelicaData();
			String memberId = felica.getMemberId();

			if (memberId != null) {
				isExist = true;
			}
		} catch (Exception e) {
			try {
				errorHandle(e);
			} catch (FelicaWalletException e1) {
				// TYPE_FELICA_UNSUPPORTED and TYPE_FELICA_NOT_INITIALIZE both yield false instead
				// of an error. Other FelicaWalletException types are rethrown, and
				// WalletExceptions propagate from errorHandle.
				int errorCode = e1.getType();
				switch (errorCode) {
				case FelicaWalletException.TYPE_FELICA_UNSUPPORTED:
					isExist = false;
					break;
				case FelicaWalletException.TYPE_FELICA_NOT_INITIALIZE:
					isExist = false;
					break;
				default:
					throw e1;
				}
			}
		}

		return isExist;
	}

	/**
	 * Asks the wallet server for the site-operation URL that registers the card, posting the user
	 * token and the UID encrypted by Crypt. Any HTTP status other than 200 becomes
	 * WalletException(5), and the URL comes from the JSON field "url".
	 */
	private String getRegistSiteOperationUrl(String uid)
			throws WalletException {
		Log.d(TAG, "[getRegistSiteOperationUrl] START");

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("userToken", mWallet.getUserToken());
		requestParams.put("UID", Crypt.encryption(uid));

		WalletURLConnection wuConnection = new WalletURLConnection();
		wuConnection.setTimeOut(mWallet.getTimeOut());
		int responseCode = wuConnection.post(
				"https://emoney-wallet.example/mwallet/webapi/park/felica/regist/getUrl",
				requestParams);
		if (responseCode != 200) {
			throw new WalletException(5);
		}

		String resultMessage = wuConnection.getResultMessage();
		String url = JsonUtil.getString(JsonUtil.createJsonObject(resultMessage), "url");

		Log.d(TAG, "[getRegistSiteOperationUrl] Success");
		return url;
	}

	/**
	 * Registers the chip's member id, encrypted, against the user token on the server. A status
	 * other than 200 gives WalletException(5).
	 */
	private void registFelicaService(String memberId) throws WalletException {
		Log.d(TAG, "[registFelicaService] START");

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("userToken", mWallet.getUserToken());
		requestParams.put("felicaUserId", Crypt.encryption(memberId));

		WalletURLConnection wuConnection = new WalletURLConnection();
		wuConnection.setTimeOut(mWallet.getTimeOut());
		int responseCode = wuConnection.post(
				"https://emoney-wallet.example/mwallet/webapi/park/felica/regist/service", requestParams);
		if (responseCode != 200) {
			throw new WalletException(5);
		}

		String resultMessage = wuConnection.getResultMessage();
		JsonUtil.createJsonObject(resultMessage);

		Log.d(TAG, "[registFelicaService] Success");
	}

	/**
	 * Removes the FeliCa service record for the user token on the server. Only the token is sent,
	 * so the chip is not read. A status other than 200 gives WalletException(5).
	 */
	private void deleteFelicaService() throws WalletException {
		Log.d(TAG, "[deleteFelicaService] START");

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("userToken", mWallet.getUserToken());

		WalletURLConnection wuConnection = new WalletURLConnection();
		wuConnection.setTimeOut(mWallet.getTimeOut());
		int responseCode = wuConnection.post(
				"https://emoney-wallet.example/mwallet/webapi/park/felica/remove/service", requestParams);
		if (responseCode != 200) {
			throw new WalletException(5);
		}

		String resultMessage = wuConnection.getResultMessage();
		JsonUtil.createJsonObject(resultMessage);

		Log.d(TAG, "[deleteFelicaService] Success");
	}

	/**
	 * Same request shape as getRegistSiteOperationUrl, but the URL returned is the one
	 * deleteICArea runs to delete the card from the chip.
	 */
	private String getDeleteICSiteOperationUrl(String uid)
			throws WalletException {
		Log.d(TAG, "[getDeleteICSiteOperationUrl] START");

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("userToken", mWallet.getUserToken());
		requestParams.put("UID", Crypt.encryption(uid));

		WalletURLConnection wuConnection = new WalletURLConnection();
		wuConnection.setTimeOut(mWallet.getTimeOut());
		int responseCode = wuConnection
				.post("https://emoney-wallet.example/mwallet/webapi/park/felica/delete/getUrl",
						requestParams);
		if (responseCode != 200) {
			throw new WalletException(5);
		}

		String resultMessage = wuConnection.getResultMessage();
		String url = JsonUtil.getString(JsonUtil.createJsonObject(resultMessage), "url");

		Log.d(TAG, "[getDeleteICSiteOperationUrl] Success");
		return url;
	}

	/**
	 * Same request shape again, for the site-operation URL that deleteCorpUSJ runs.
	 */
	private String getDeleteCorpUSJSiteOperationUrl(String uid)
			throws WalletException {
		Log.d(TAG, "[getDeleteCorpUSJSiteOperationUrl] START");

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("userToken", mWallet.getUserToken());
		requestParams.put("UID", Crypt.encryption(uid));

		WalletURLConnection wuConnection = new WalletURLConnection();
		wuConnection.setTimeOut(mWallet.getTimeOut());
		int responseCode = wuConnection
				.post("https://emoney-wallet.example/mwallet/webapi/park/felica/deleteCorp/getUrl",
						requestParams);
		if (responseCode != 200) {
			throw new WalletException(5);
		}

		String resultMessage = wuConnection.getResultMessage();
		String url = JsonUtil.getString(JsonUtil.createJsonObject(resultMessage), "url");

		Log.d(TAG, "[getDeleteCorpUSJSiteOperationUrl] Success");
		return url;
	}

	/**
	 * Maps any exception to the wallet's own exception types and never returns normally: each
	 * branch throws, and unmatched types fall to WalletException(1). The checks run in this order,
	 * so an exception matching several listed types takes the first matching branch.
	 */
	private void errorHandle(Exception e) throws WalletException,
			FelicaWalletException {

		if (e instanceof FelicaActivateException) {
			onFelicaActivateException((FelicaActivateException) e);
		} else if (e instanceof FelicaException) {
			onFelicaException((FelicaException) e);
		} else if (e instanceof SystemException) {
			onSystemException((SystemException) e);
		} else if (e instanceof USJFelicaException) {
			onUSJFelicaException((USJFelicaException) e);
		} else if (e instanceof MobileSiteCommunicateException) {
			// Communication failures with the mobile site become code 3, the same code given to
			// activate error type 3 and to system error code 0x09.
			throw new WalletException(3);
		} else if (e instanceof BootCheckException) {
			// A boot check error code equal to "2-3" is reported as TYPE_TOKUPOKE_UNSUPPORTED, and
			// every other code becomes TYPE_BOOTCHECK_ERROR.
			if(((BootCheckException) e).getErrCode().equals("2-3")) {
				throw new FelicaWalletException(FelicaWalletException.TYPE_TOKUPOKE_UNSUPPORTED);
			}
			throw new FelicaWalletException(FelicaWalletException.TYPE_BOOTCHECK_ERROR);
		} else if (e instanceof FelicaWalletException) {
			throw (FelicaWalletException) e;
		} else if (e instanceof WalletException) {
			throw (WalletException) e;
		}

		throw new WalletException(1);
	}

	/**
	 * Activate error types 3, 7, 8 and 9 get specific codes, and any other type falls through the
	 * switch to WalletException(1).
	 */
	private void onFelicaActivateException(FelicaActivateException e)
			throws WalletException, FelicaWalletException {
		int type = e.getErrType();
		Log.e(TAG, "[onFelicaActivateException()] type = " + type);

		switch (type) {
		case 3:
			throw new WalletException(3);
		case 7:
			throw new FelicaWalletException(FelicaWalletException.TYPE_USED_BY_OTHER_APP);
		case 8:
			throw new FelicaWalletException(
					FelicaWalletException.TYPE_MFC_VERSION_ERROR);
		case 9:
			throw new FelicaWalletException(
					FelicaWalletException.TYPE_UTILITY_VERSION_ERROR);
		}

		throw new WalletException(1);
	}

	private void onFelicaException(FelicaException e)
			throws WalletException, FelicaWalletException {
		// Both id and type must match a listed pair. For example, id 0x08 with type 0x1f gives
		// TYPE_FELICA_NOT_INITIALIZE, while id 0x08 with any type other than 0x37 or 0x1f gives
		// WalletException(1).
		int id = e.getID();
		int type = e.getType();
		Log.e(TAG, "[onFelicaException()] id = " + id + ", type = " + type);

		if (id == 0x08 && type == 0x37) { // Felica Lock
			throw new FelicaWalletException(FelicaWalletException.TYPE_FELICA_LOCK);
		} else if (id == 0x03 && type == 0x3c) { // Disable Felica
			throw new FelicaWalletException(
					FelicaWalletException.TYPE_FELICA_UNSUPPORTED);
		}  else if (id == 0x08 && type == 0x1f) { // FelicaWalletException.TYPE_FELICA_NOT_INITIALIZE
			throw new FelicaWalletException(
					FelicaWalletException.TYPE_FELICA_NOT_INITIALIZE);
		}

		throw new WalletException(1);
	}

	private void onSystemException(SystemException e) throws WalletException, FelicaWalletException {

		// Any error code other than 0x08 or 0x09 falls to WalletException(1).
		int type = e.getErrorCode();
		Log.e(TAG, "[onSystemException()] type = " + type);

		switch (type) {
		case 0x08: // Sim Card
			throw new FelicaWalletException(FelicaWalletException.TYPE_NO_SIM);
		case 0x09: // Network
			throw new WalletException(3);
		}

		throw new WalletException(1);
	}

	private void onUSJFelicaException(USJFelicaException e)
			throws WalletException, FelicaWalletException {
		// Types 1 and 5 become WalletException codes 12 and 9, and types 4 and 6 to 12 become
		// FelicaWalletException types. Types 2 and 3, and any type not listed, fall to
		// WalletException(1).
		int type = e.getType();
		Log.e(TAG, "[onUSJFelicaException()] type = " + type);
		switch (type) {
		case 1:
			throw new WalletException(12);
		case 4:
			throw new FelicaWalletException(FelicaWalletException.TYPE_EXPIRYDATE_ERROR);
		case 5:
			throw new WalletException(9);
		case 6:
			throw new FelicaWalletException(FelicaWalletException.TYPE_SITE_OPERATION_ERROR);
		case 7:
			throw new FelicaWalletException(FelicaWalletException.TYPE_FELICA_AREA_FULL);
		case 8:
			throw new FelicaWalletException(FelicaWalletException.TYPE_FN_MAINTENANCE_NORMAL);
		case 9:
			throw new FelicaWalletException(FelicaWalletException.TYPE_FN_NETWORK_ERROR);
		case 10:
			throw new FelicaWalletException(FelicaWalletException.TYPE_FN_SYSTEM_ERROR);
		case 11:
			throw new FelicaWalletException(FelicaWalletException.TYPE_FN_CONGESTION);
		case 12:
			throw new FelicaWalletException(FelicaWalletException.TYPE_FN_MAINTENANCE_NON_SCHEDULE);
		}

		throw new WalletException(1);
	}

}
