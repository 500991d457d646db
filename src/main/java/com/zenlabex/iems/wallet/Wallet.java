/*
 * Holds one user's session with the wallet web API: a token that marks login, an in-memory PIN and
 * a PIN-lock flag, which the other methods check before they act. PIN changes, account locking and
 * barcode fetches post form parameters through WalletURLConnection with the configured timeout,
 * treat any status but HTTP 200 as a server error and parse the JSON reply with JsonUtil.
 * unlockPin keeps a wrong-PIN counter in SharedPreferences, so the counter outlives logout. After
 * MAX_PIN_RETRY misses it locks the account on the server and ends the session. getMemberBarcode
 * decrypts two bit strings from the server and draws each as a bitmap sized to the screen's
 * physical density.
 */
package com.zenlabex.iems.wallet;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.zenlabex.iems.wallet.network.WalletURLConnection;
import com.zenlabex.iems.wallet.util.Crypt;
import com.zenlabex.iems.wallet.util.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Wallet {
	private static final String TAG = Wallet.class.getSimpleName();
	/**
	 * Sent as notificationType in regist, chosen by the notify flag.
	 */
	protected static final String EMAIL_NOTIFY_TRUE = "1";
	protected static final String EMAIL_NOTIFY_FALSE = "0";
	/**
	 * Passed to each WalletURLConnection before it posts; setTimeOut turns negative input into 0.
	 */
	protected int mTimeOut = 30; // second
	protected Context mContext;
	/**
	 * Login is judged only by this being non-empty (see isLogin); logout sets it to null, and
	 * accountLock sends it, so it must be read before logout runs.
	 */
	protected String mUserToken;
	/**
	 * Plain PIN kept in memory and compared directly in unlockPin; setPin sets it after a
	 * successful server reply, and unsetPin and logout clear it.
	 */
	protected String mPin;
	/**
	 * While true, setPin, unsetPin and getMemberBarcode refuse with TYPE_PIN_LOCK; only a correct
	 * unlockPin or logout sets it back to false.
	 */
	protected boolean mPinLock;
	protected Date mPinUpdateDate = null;

	private static final int COLOR_MAX = 255;
	/**
	 * Physical limits in inches: pixel sizes are divided by the DisplayMetrics dpi before they are
	 * compared with these.
	 */
	private static final float BARCODE_HEIGHT_MAX = 2.094f;
	private static final float BARCODE_WIDTH_MAX = 2.937f;
	/**
	 * Character code of '0'; a byte equal to it draws a white bar, and any other byte draws a
	 * black one.
	 */
	private static final int BARCODE_BIT_ZERO = '0';

	protected Wallet(Context context) {
		this.mContext = context;
	}

	/**
	 * ユーザトークンを取得します。
	 * 
	 * @return ユーザトークン
	 */
	public String getUserToken() {
		return mUserToken;
	}

	/**
	 * タイムアウト（秒）を設定します。
	 * 
	 * @param timeOut
	 *            タイムアウト（秒）
	 * 
	 */
	public void setTimeOut(int timeOut) {
		// Negative values become 0; zero and positive values are kept as given.
		mTimeOut = timeOut > 0 ? timeOut : 0;
	}

	/**
	 * タイムアウト（秒）を返却します。
	 * 
	 * @return タイムアウト（秒）
	 */
	public int getTimeOut() {
		return mTimeOut;
	}

	/**
	 * PINの最終更新日時を取得します。
	 * 
	 * @return PINの最終更新日時
	 */
	public Date getPinUpdateDate() {
		return mPinUpdateDate;
	}

	/**
	 * ユーザを登録します。
	 * 
	 * @param userId
	 *            登録ユーザID、null不可
	 * @param password
	 *            パスワード、null不可
	 * @param email
	 *            登録Eメールアドレス、null不可
	 * @param idm
	 *            FeliCa-IDm ※FeliCa非対応の場合はnullを指定
	 * @param notify
	 *            メール配信の設定値
	 * @param pin
	 *            登録PIN、null不可
	 * @param attribute
	 *            ユーザ属性、null不可
	 * @throws WalletException
	 *             引数にnullまたは不正値が指定された場合
	 */
	public void regist(String userId, String password, String email,
					   byte[] idm, boolean notify, String pin,
					   Map<String, String> attribute) throws WalletException {
		Log.d(TAG, "[regist()] START");
		// All arguments except idm and notify are required, and they are checked before any device
		// lookup.
		if ((userId == null) || (password == null) || (email == null)
				|| (pin == null) || (attribute == null)) {
			Log.e(TAG, "[regist()]Paramater Error");
			throw new WalletException(WalletException.TYPE_PARAMETER_ERROR);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("terminalType", Build.PRODUCT);
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		params.put("IMEI", tm.getDeviceId());
		params.put("IMSI", tm.getSubscriberId());
		if (idm != null) {
			String strIdm = null;
			try {
				// The IDm bytes are decoded as UTF-8 text before they go into the map.
				strIdm = new String(idm, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "[regist()]Felica IDm Error e = " + e);
				throw new WalletException(WalletException.TYPE_PARAMETER_ERROR);
			}
			params.put("IDm", strIdm);
		}
		params.put("notificationType", (notify) ? EMAIL_NOTIFY_TRUE
				: EMAIL_NOTIFY_FALSE);
		if (pin != null) {
			// The PIN enters the map only in encrypted form.
			params.put("pin", Crypt.encryption(pin));
		}
		Log.d(TAG, "[regist()] Success");
	}

	/**
	 * ユーザログインを行います。
	 * 
	 * @param userId
	 *            ユーザID
	 * @param password
	 *            パスワード
	 * @throws WalletException
	 */
	public void login(String userId, String password) throws WalletException {
		Log.d(TAG, "[login()] START");
		// Only null arguments are rejected here; the values are not otherwise checked.
		if ((userId == null) || (password == null)) {
			Log.e(TAG, "[login()]Paramater Error");
			throw new WalletException(WalletException.TYPE_PARAMETER_ERROR);
		}
		Log.d(TAG, "[login()] Success");
	}

	/**
	 * ログアウトを行います。
	 */
	public void logout() {
		// Only session fields are cleared; the wrong-PIN counter in SharedPreferences stays as it
		// is, so misses carry over to the next login.
		this.mUserToken = null;
		this.mPin = null;
		this.mPinLock = false;
		this.mPinUpdateDate = null;
	}

	/**
	 * PINロック状態を取得します。
	 * 
	 * @return PINロック状態（true:ロック、false:ロック解除）
	 * @throws WalletException
	 */
	public boolean isLockPin() throws WalletException {
		// Checked first so that a logged-out caller gets TYPE_NOT_LOGIN instead of a plain false.
		if (!isLogin()) {
			throw new WalletException(WalletException.TYPE_NOT_LOGIN);
		}
		return mPinLock;
	}

	/**
	 * PINのロック解除を行います。
	 * 成功の場合PIN未ロックとなります。
	 * 
	 * @param pin
	 *            PIN（4桁数字）
	 * @throws WalletException
	 */
	public void unlockPin(String pin) throws WalletException {
		Log.d(TAG, "[unlockPin()] START");
		// The format is checked before login, so a malformed PIN yields TYPE_INVALID_PIN even when
		// the user is logged out.
		if (!validatePin(pin)) {
			Log.e(TAG, "[unlockPin()] ERROR : Invalid PIN");
			throw new WalletException(WalletException.TYPE_INVALID_PIN);
		}
		if (!isLogin()) {
			Log.e(TAG, "[unlockPin()] ERROR : Not Login");
			throw new WalletException(WalletException.TYPE_NOT_LOGIN);
		}
		SharedPreferences pref = mContext.getSharedPreferences(
				Constants.PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// The counter lives in SharedPreferences, so it survives logout and restarts; a missing
		// entry counts as 0.
		int errorTimes = pref.getInt(Constants.KEY_PIN_ERROR_TIMES, 0);
		// Reached after an earlier failed accountLock saved the limit; the lock is retried before
		// the PIN is looked at.
		if (errorTimes >= Constants.MAX_PIN_RETRY) {
			try {
				accountLock();
				// The counter resets only after the server lock succeeds; on failure it keeps its
				// value, so the next call comes back to this branch.
				editor.putInt(Constants.KEY_PIN_ERROR_TIMES, 0);
				editor.commit();
				Log.d(TAG, "[unlockPin()]Account Lock");
			} catch (WalletException e) {
				Log.e(TAG, "[unlockPin()]Account Lock Failed");
			}
			// logout runs after accountLock because clearing mUserToken first would make
			// accountLock send a null token.
			logout();
			throw new WalletException(WalletException.TYPE_ACCOUNT_LOCK);
		}

		// With no PIN set, the method returns without touching the counter or mPinLock.
		if (TextUtils.isEmpty(mPin) == false) {
			if (!mPin.equals(pin)) {
				// With MAX_PIN_RETRY at 5, a stored 3 plus a miss gives 4, which is saved and
				// reported as TYPE_INVALID_PIN; the next miss reaches 5 and locks the account.
				errorTimes++;
				if (errorTimes < Constants.MAX_PIN_RETRY) {
					editor.putInt(Constants.KEY_PIN_ERROR_TIMES, errorTimes);
					editor.commit();
					Log.d(TAG, "[unlockPin()]PIN INVALID");
					throw new WalletException(
							WalletException.TYPE_INVALID_PIN);
				} else {
					try {
						accountLock();
						editor.putInt(Constants.KEY_PIN_ERROR_TIMES, 0);
						editor.commit();
						Log.d(TAG, "[unlockPin()]Account Lock");
					} catch (WalletException e) {
						// Saving 5 here sends the next unlockPin call into the early lock branch.
						editor.putInt(Constants.KEY_PIN_ERROR_TIMES, errorTimes);
						editor.commit();
						Log.e(TAG, "[unlockPin()]Account Lock Failed");
					}
					logout();
					throw new WalletException(WalletException.TYPE_ACCOUNT_LOCK);
				}
			}

			// A match resets the counter and lifts the lock; the PIN is compared only with mPin,
			// without a server call.
			editor.putInt(Constants.KEY_PIN_ERROR_TIMES, 0);
			editor.commit();
			mPinLock = false;
			Log.d(TAG, "[unlockPin()] Success");
		}
	}

	/**
	 * PINロックを行います。
	 * 
	 * @throws WalletException
	 */
	public void lockPin() throws WalletException {
		if (!isLogin()) {
			Log.e(TAG, "[lockPin()]Not Login");
			throw new WalletException(WalletException.TYPE_NOT_LOGIN);
		}
		// Without a PIN there is nothing to unlock, so the flag stays false.
		if (TextUtils.isEmpty(mPin) == false) {
			mPinLock = true;
		}
	}

	/**
	 * PINの設定有無を取得します。
	 * 
	 * @return PIN設定（true:設定済み、false:未設定）
	 * @throws WalletException
	 */
	public boolean isSetPin() throws WalletException {
		if (!isLogin()) {
			Log.e(TAG, "[isSetPin()]Not Login");
			throw new WalletException(WalletException.TYPE_NOT_LOGIN);
		}
		return TextUtils.isEmpty(mPin) == false;
	}

	/**
	 * PINの登録、変更を行います。
	 * 
	 * @param pin
	 *            PIN（4桁数字）
	 * @throws WalletException
	 */
	public void setPin(String pin) throws WalletException {
		Log.d(TAG, "[setPin()] START");
		// Unlike unlockPin, this reports a malformed PIN as TYPE_PARAMETER_ERROR; the checks run
		// in the order format, login, lock.
		if (!validatePin(pin)) {
			Log.e(TAG, "[setPin()] ERROR : Invalid PIN");
			throw new WalletException(WalletException.TYPE_PARAMETER_ERROR);
		}
		if (!isLogin()) {
			Log.e(TAG, "[setPin()] ERROR : Not Login");
			throw new WalletException(WalletException.TYPE_NOT_LOGIN);
		}
		if (mPinLock) {
			Log.e(TAG, "[setPin()] ERROR : PIN Lock");
			throw new WalletException(WalletException.TYPE_PIN_LOCK);
		}
		String url = "https://emoney-wallet.example/mwallet/webapi/app/pin/set";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userToken", mUserToken);
		params.put("pin", Crypt.encryption(pin));
		WalletURLConnection wuConnection = new WalletURLConnection();
		wuConnection.setTimeOut(mTimeOut);
		int statusCode = wuConnection.post(url, params);
		if (statusCode != HttpURLConnection.HTTP_OK) {
			Log.e(TAG, "[setPin()] ERROR : HTTP Connection Error");
			throw new WalletException(WalletException.TYPE_SERVER_ERROR);
		}
		String resultMessage = wuConnection.getResultMessage();
		// The parsed object is not used; the call comes before mPin is assigned, so any exception
		// it throws leaves the stored PIN unchanged.
		JsonUtil.createJsonObject(resultMessage);
		// The plain PIN is kept locally for later unlockPin comparisons.
		mPin = pin;
		Log.d(TAG, "[setPin()] Success");
	}

	/**
	 * PINの解除を行います。
	 * 成功の場合PIN未設定となります。
	 * 
	 * @throws WalletException
	 */
	public void unsetPin() throws WalletException {
		Log.d(TAG, "[unsetPin()] START");
		if (!isLogin()) {
			Log.e(TAG, "[unsetPin()] ERROR : Not Login");
			throw new WalletException(WalletException.TYPE_NOT_LOGIN);
		}
		// A locked PIN must be unlocked before it can be removed.
		if (mPinLock) {
			Log.e(TAG, "[unsetPin()] ERROR : PIN Lock");
			throw new WalletException(WalletException.TYPE_PIN_LOCK);
		}
		String url = "https://emoney-wallet.example/mwallet/webapi/app/pin/unset";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userToken", mUserToken);

		WalletURLConnection wuConnection = new WalletURLConnection();
		wuConnection.setTimeOut(mTimeOut);
		int statusCode = wuConnection.post(url, params);
		if (statusCode != HttpURLConnection.HTTP_OK) {
			Log.e(TAG, "[unsetPin()] ERROR : HTTP Connection Error");
			throw new WalletException(WalletException.TYPE_SERVER_ERROR);
		}
		String resultMessage = wuConnection.getResultMessage();
		// As in setPin, the reply is parsed before local state changes, so a failure keeps mPin
		// and the lock as they were.
		JsonUtil.createJsonObject(resultMessage);
		mPin = null;
		mPinLock = false;
		Log.d(TAG, "[unsetPin()] Success");
	}

	/**
	 * 会員証(バーコード)表示をします。
	 * 
	 * @param xRatio
	 *            1バーあたりのピクセル数（0の場合は画面幅から算出）
	 * @param height
	 *            バーコードの高さ（0の場合は幅から算出）
	 * @return バーコード情報
	 * @throws WalletException
	 */
	public Barcode getMemberBarcode(int xRatio, int height)
			throws WalletException {
		Log.d(TAG, "[getMenberBarcode()] START");
		// Zero is allowed for either argument and means that the size is derived from the screen;
		// negative values are rejected.
		if (xRatio < 0 || height < 0) {
			Log.e(TAG, "[getMemberBarcode()]Parameter Error");
			throw new WalletException(WalletException.TYPE_PARAMETER_ERROR);
		}

		if (!isLogin()) {
			Log.e(TAG, "[getMemberBarcode()]Not Login");
			throw new WalletException(WalletException.TYPE_NOT_LOGIN);
		}
		if (mPinLock) {
			Log.e(TAG, "[getMemberBarcode()]PIN Lock Now");
			throw new WalletException(WalletException.TYPE_PIN_LOCK);
		}
		String url = "https://emoney-wallet.example/mwallet/webapi/app/barcode/user";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userToken", mUserToken);

		WalletURLConnection wuConnection = new WalletURLConnection();
		wuConnection.setTimeOut(mTimeOut);
		int statusCode = wuConnection.post(url, params);
		if (statusCode != HttpURLConnection.HTTP_OK) {
			Log.e(TAG, "[getMemberBarcode()] ERROR : HTTP Connection Error");
			throw new WalletException(WalletException.TYPE_SERVER_ERROR);
		}
		String resultMessage = wuConnection.getResultMessage();
		Barcode barcode = null;
		String number1 = null;
		String number2 = null;
		String bits1 = null;
		String bits2 = null;
		int period = 0;
		try {
			JSONObject jsonObject = JsonUtil.createJsonObject(resultMessage);
			// A missing or non-integer remainingTime makes org.json throw, and the generic catch
			// turns that into TYPE_SYSTEM_ERROR.
			period = jsonObject.getInt("remainingTime");
			number1 = JsonUtil.getString(jsonObject, "barcode1");
			number2 = JsonUtil.getString(jsonObject, "barcode2");
			bits1 = JsonUtil.getString(jsonObject, "barcodeBit1");
			bits2 = JsonUtil.getString(jsonObject, "barcodeBit2");
		} catch (WalletException e) {
			throw e;
		} catch (Exception e) {
			Log.e(TAG, "[getMemberBarcode()] ERROR : Exception = " + e);
			throw new WalletException(WalletException.TYPE_SYSTEM_ERROR);
		}
		// 返ってきた暗号文を復号化
		number1 = Crypt.decryption(number1);
		number2 = Crypt.decryption(number2);
		bits1 = Crypt.decryption(bits1);
		bits2 = Crypt.decryption(bits2);

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		// The physical xdpi and ydpi read here turn pixel sizes into inches below.
		display.getMetrics(metrics);

		if (xRatio == 0) {
			// Integer division picks the largest whole number of pixels per bar that fits the
			// screen: 1080 pixels gives 1080 / 113 = 9, or 1017 pixels of barcode, and a screen
			// under 113 pixels gives 0.
			xRatio = (metrics.widthPixels / Constants.BASE_BARCODE_PIXEL);
		}
		int xPixels = xRatio * Constants.BASE_BARCODE_PIXEL;

		// 物理幅の上限を超える場合は倍率を切り詰める
		if ((xPixels / metrics.xdpi) > BARCODE_WIDTH_MAX) {
			// Example: xRatio 12 is 1356 pixels, which at xdpi 400 is 3.39 inches, over 2.937; the
			// cap is (int)(2.937 * 400) = 1174 pixels, so xRatio becomes 1174 / 113 = 10 and
			// xPixels becomes 1130.
			int barcodeMaxPixels = (int) (BARCODE_WIDTH_MAX * metrics.xdpi);
			xRatio = barcodeMaxPixels / Constants.BASE_BARCODE_PIXEL;
			xPixels = xRatio * Constants.BASE_BARCODE_PIXEL;
		}

		if (height == 0) {
			// The default height follows ASPECT as width to height: 1130 / 2.5 gives 452 pixels.
			height = (int) ((float) xPixels / Constants.ASPECT);
		}

		// Applies to a given height and a derived one alike: at ydpi 400, anything over 837.6
		// pixels is cut to (int)(2.094 * 400) = 837.
		if ((height / metrics.ydpi) > BARCODE_HEIGHT_MAX) {
			height = (int) (BARCODE_HEIGHT_MAX * metrics.ydpi);
		}

		// getBytes uses the platform default charset, and each byte it yields becomes one bar.
		byte[] bitsFirst = bits1.getBytes();
		byte[] bitsSecond = bits2.getBytes();

		// BitMaps
		Bitmap img1 = createBarcodeImage(xRatio, height,
				bitsFirst);
		Bitmap img2 = createBarcodeImage(xRatio, height,
				bitsSecond);

		// Both images share xRatio and height, so the two codes render at the same size.
		barcode = new Barcode(number1, img1, number2, img2, period);
		Log.d(TAG, "[getMemberBarcode()] Success");

		return barcode;
	}
	/**
	 * 金額関連のサービスを提供するクラスを取得します。
	 * @return 金額関連のサービス
	 */
	public MoneyService getMoneyService() {
		// A new instance is created on each call and given this wallet.
		MoneyService service = new MoneyService(this);
		return service;
	}

	/**
	 * ポイント関連のサービスを提供するクラスを取得します。
	 * @return ポイント関連のサービス
	 */
	public PointService getPointService() {
		// Each call returns a fresh PointService that holds a reference to this wallet, not a copy
		// of its fields.
		PointService service = new PointService(this);
		return service;
	}

	/**
	 * ログイン状態を返します。 ユーザトークンが設定されていればログイン済とみなします。
	 * 
	 * @return true ログイン済 / false ログイン未
	 */
	public boolean isLogin() {
		// An empty token counts as logged out, the same as null.
		return (TextUtils.isEmpty(mUserToken) == false);
	}

	/**
	 * PIN バリデーション
	 * 
	 * @param pin
	 * @return 4桁の数字であればtrue
	 */
	protected boolean validatePin(String pin) {
		// The length must equal PIN_LENGTH and the text must parse as an int: "0042" passes,
		// "12a4" and "123" fail, and a signed value such as "-123" also parses.
		if (!TextUtils.isEmpty(pin) && pin.length() == Constants.PIN_LENGTH) {
			try {
				Integer.parseInt(pin);
				return true;
			} catch (NumberFormatException e) {
			}
		}
		return false;
	}

	/**
	 * Asks the server to lock the account for the current token; a non-200 status or a reply that
	 * JsonUtil rejects comes back as WalletException, so unlockPin can decide what to store in the
	 * counter.
	 */
	private void accountLock() throws WalletException {
		Log.d(TAG, "[accountLock()] START");
		String url = "https://emoney-wallet.example/mwallet/webapi/app/user/lock";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userToken", mUserToken);

		WalletURLConnection wuConnection = new WalletURLConnection();
		wuConnection.setTimeOut(mTimeOut);
		int statusCode = wuConnection.post(url, params);
		if (statusCode != HttpURLConnection.HTTP_OK) {
			Log.e(TAG, "[accountLock()] ERROR : HTTP Connection Error");
			throw new WalletException(WalletException.TYPE_SERVER_ERROR);
		}
		String resultMessage = wuConnection.getResultMessage();
		JsonUtil.createJsonObject(resultMessage);
		Log.d(TAG, "[accountLock()] Success");
	}

	private Bitmap createBarcodeImage(int width, int height, byte[] bits) {
		// width is pixels per bar, not a total: each bit is repeated width times across a row of
		// width * 113 pixels.
		int scaledWidth = width * Constants.BASE_BARCODE_PIXEL;
		Bitmap image = Bitmap.createBitmap(scaledWidth, height,
				Bitmap.Config.ARGB_8888);
		// One row of colours is reused for every line; more than 113 bits would run past its end,
		// and with fewer bits the trailing pixels keep 0, which is fully transparent in ARGB_8888.
		int[] colors = new int[scaledWidth];
		int black = Color.rgb(0, 0, 0);
		int white = Color.rgb(COLOR_MAX, COLOR_MAX, COLOR_MAX);
		int color = 0;
		int j = 0;
		for (int i = 0; i < bits.length; i++) {
			if (bits[i] == BARCODE_BIT_ZERO) {
				color = white;
			} else {
				color = black;
			}
			// j runs on across all bits, so bit i covers pixels i*width through i*width+width-1.
			for (int k = 0; k < width; k++, j++) {
				colors[j] = color;
			}
		}

		// The same row is copied into each line, which gives vertical bars of the requested
		// height.
		for (int i = 0; i < height; i++) {
			image.setPixels(colors, 0, scaledWidth, 0, i, scaledWidth, 1);
		}

		return image;
	}
}
