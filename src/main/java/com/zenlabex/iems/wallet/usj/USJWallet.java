/*
 * Keeps a user's wallet session, keyed by a 16-character clubUsjId. regist and login post device
 * identifiers and the encrypted ID, then store the returned token, PIN, PIN date, NFC and FeliCa
 * user IDs and applet version numbers in this object. Other methods read that state:
 * getServerOsaifuStatus derives a key status from the two user IDs, and setMailNotify re-runs
 * regist with the stored ID and PIN. getRecommendEmoneyType combines cached chip and carrier info,
 * a server table, a FeliCa area check and the SIM serial to pick FeliCa, NFC or barcode. The
 * service getters each return a new service bound to this wallet.
 */
package com.zenlabex.iems.wallet.usj;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.zenlabex.iems.felica.USJFelica;
import com.zenlabex.iems.wallet.Wallet;
import com.zenlabex.iems.wallet.WalletException;
import com.zenlabex.iems.wallet.network.WalletURLConnection;
import com.zenlabex.iems.wallet.util.Crypt;
import com.zenlabex.iems.wallet.util.DateUtil;
import com.zenlabex.iems.wallet.util.JsonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * USJワレット Serviceクラス
 * ClubUSJ ID等の管理とUSJワレット関連のサービスを提供する。
 *
 */
public class USJWallet extends Wallet {

    /** ログ用TAG */
    private static final String TAG = USJWallet.class.getSimpleName();

    /** サーバ鍵初期化ステータス 未登録 */
    public static final int SERVER_OSAIFU_STATUS_NOT_REGISTERED         = 0;
    /** サーバ鍵初期化ステータス サービス適用のみ登録 (FeliCaの鍵がサーバに登録済み) */
    public static final int SERVER_OSAIFU_STATUS_REGISTERED_FELICA      = 1;
    /** サーバ鍵初期化ステータス サービス適用のみ登録 (NFCの鍵がサーバに登録済み) */
    public static final int SERVER_OSAIFU_STATUS_REGISTERED_NFC         = 2;

    /** 推奨なし */
    public static final int RECOMMEND_BARCODE                           = 3;
    /** Felica推奨 */
    public static final int RECOMMEND_FELICA                            = 1;
    /** NFC推奨 */
    public static final int RECOMMEND_NFC                               = 2;

    /** ClubUSJ IDの桁数 */
    private static final int CLUBUSJ_ID_LENGTH = 16;

    /** SIMベンダーGD */
    private static final int SIM_VENDOR_GD = 5;
    /** ICCIDの長さ */
    private static final int LENGTH_ICCID = 19;
    /** ICCIDのベンダ識別子位置 */
    private static final int POSITION_VENDOR_ID = 7;

    /** メール通知しない */
    public static final int EMAIL_NOTIFY_NONE = 0;
    /** メール通知する(PC) */
    public static final int EMAIL_NOTIFY_PC = 1;
    /** メール通知する(携帯) */
    public static final int EMAIL_NOTIFY_MOBILE = 2;

    /**
     * Set only at the end of a successful regist or login and cleared by logout; setMailNotify
     * sends it back to regist.
     */
    private String mClubUsjId;

    // NFCのUserID
    private String mNfcId = null;
    // NFCのkeyVersion
    private int mKeyVersion = 0;
    // NFCのappletUpdateフラグ
    private int mAppletUpdate = 0;
    // NFCの利用に必要なアプリケーションバージョン
    private int mAppletMustVersion = 0;
    // NFCのアプリケーションの最新バージョン
    private int mAppletNewestVersion = 0;
    // FeliCaのUserID
    private String mFelicaId = null;
    // デバイスの情報
    private DeviceInfo mDeviceInfo = null;

    /**
     * コンストラクタ
     * @param context Context
     */
    public USJWallet(Context context) {
        super(context);
    }

    /**
     * NFC UserIdを返す。
     * @return USER ID
     */
    protected String getNfcId(){
        return mNfcId;
    }

    /**
     * NFC UserIdを設定する。
     * @param id USER ID
     */
    protected void setNfcId(String id){
        mNfcId = id;
    }

    /**
     * Felica UserIdを返す。
     * @return USER ID
     */
    protected String getFelicaId() {
        return mFelicaId;
    }

    /**
     * Felica UserIdを設定する。
     * @param id USER ID
     */
    protected void setFelicaId(String id) {
        mFelicaId = id;
    }

    /**
     * 必須アプレットバージョンを返す
     * @return バージョン
     */
    protected int getMustAppVersion() {
        return mAppletMustVersion;
    }

    /**
     * 最新アプレットバージョンを返す
     * @return バージョン
     */
    protected int getNewestAppVersion() {
        return mAppletNewestVersion;
    }

    /**
     * キーバージョンを返す
     * @return キーバージョン
     */
    protected int getKeyVersion() {
        return mKeyVersion;
    }

    /**
     * アプレットバージョンの更新状況を返す
     * @return アプレットバージョン更新状況
     */
    protected int getAppletUpdate() {
        return mAppletUpdate;
    }

    /**
     * ユーザーIDを登録する。
     * @param clubUsjId ClubUSJ ID
     * @param notify メール通知設定
     * @param pin PIN
     * @throws WalletException 例外
     */
    public void regist(String clubUsjId, int notify, String pin) throws WalletException {

        Log.d(TAG, "[regist()] START");

        // Logging out first means any failure below leaves the wallet logged out instead of still
        // holding the previous session's token.
        logout();

        // The ID must be non-empty and exactly 16 characters long; a 15-character ID throws code 9
        // before any request.
        if (!validateClubUsjId(clubUsjId)) {
            Log.e(TAG, "[regist()] ERROR : ClubUSJID = " + clubUsjId);
            throw new WalletException(9);
        }

        // notify must be 0, 1 or 2, matching the three EMAIL_NOTIFY constants; 3 throws code 9.
        if (notify < EMAIL_NOTIFY_NONE || notify > EMAIL_NOTIFY_MOBILE) {
            Log.e(TAG, "[regist()] ERROR : notify = " + notify);
            throw new WalletException(9);
        }

        // A null pin is allowed and is then left out of the request, while a non-null pin must
        // pass validatePin.
        if (pin != null && !validatePin(pin)) {
            Log.e(TAG, "[regist()] ERROR : invalid PIN");
            throw new WalletException(9);
        }

        HashMap<String, String> paramMap = new HashMap<String, String>();

        // The model is always sent; IMEI and IMSI are added only when non-empty, so a device
        // without them sends neither key.
        paramMap.put("terminalType", Build.MODEL);

        TelephonyManager telManager
                = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telManager.getDeviceId();
        String imsi = telManager.getSubscriberId();
        if (!TextUtils.isEmpty(imei)) {
            paramMap.put("IMEI", imei);
        }
        if (!TextUtils.isEmpty(imsi)) {
            paramMap.put("IMSI", imsi);
        }

        // The IDm key is sent only when the chip returned one.
        String felicaIdm = USJFelica.getIdm();
        if (felicaIdm != null) {
            paramMap.put("IDm", felicaIdm);
        }

        paramMap.put("notificationType", Integer.toString(notify));
        // The ID and the PIN are encrypted with Crypt before sending; the user IDs and PIN in the
        // reply come back encrypted and are decrypted below.
        paramMap.put("clubUsjId", Crypt.encryption(clubUsjId));
        if (null != pin) {
            paramMap.put("pin", Crypt.encryption(pin));
        }

        WalletURLConnection wuConnection = new WalletURLConnection();
        wuConnection.setTimeOut(mTimeOut);
        int status = wuConnection.post("https://wallet-api.example/mwallet/webapi/app/user/regist", paramMap);
        if (status != 200) {
            Log.e(TAG, "[regist()] ERROR : HTTP Connection Error");
            throw new WalletException(5);
        }

        String message = wuConnection.getResultMessage();

        String retUserToken = null;
        String retPin = null;

        try {
            JSONObject resultJson = JsonUtil.createJsonObject(message);
            retUserToken = JsonUtil.getString(resultJson, "userToken");
            // The "pin" key must be present: an explicit JSON null means no PIN and leaves retPin
            // null, but a missing key makes get throw, which becomes code 1.
            if (resultJson.get("pin") != JSONObject.NULL) {
                retPin = JsonUtil.getString(resultJson, "pin");
            }
            // mPinUpdateDate and the NFC and FeliCa fields are assigned as they are parsed. A
            // failure further down still throws code 1, but these earlier fields are already
            // overwritten.
            mPinUpdateDate = DateUtil.getDate(JsonUtil.getString(resultJson,
                    "pinUpdateTime"));

            // Both the "nfc" and "felica" objects must exist, and the four NFC integers are
            // required. A null user ID stays null instead of being decrypted.
            JSONObject nfcJson = resultJson.getJSONObject("nfc");
            String nfcUserIdCrypt = JsonUtil.getString(nfcJson, "nfcUserId");
            mNfcId = (nfcUserIdCrypt != null) ? Crypt.decryption(nfcUserIdCrypt) : null;
            mAppletUpdate = nfcJson.getInt("appletUpdate");
            mKeyVersion = nfcJson.getInt("keyVersion");
            mAppletMustVersion = nfcJson.getInt("appletMustVersion");
            mAppletNewestVersion = nfcJson.getInt("appletNewestVersion");

            JSONObject felicaJson = resultJson.getJSONObject("felica");
            String felicaUserIdString = JsonUtil.getString(felicaJson, "felicaUserId");
            mFelicaId = (felicaUserIdString != null) ?
                    Crypt.decryption(felicaUserIdString) : null;

        } catch (WalletException e) {
            throw e;
        } catch (Exception e) {
            Log.e(TAG, "[regist()] ERROR : Exception = " + e);
            throw new WalletException(1);
        }
        Crypt.decryption(retUserToken);
        // The token, PIN and ID are committed only after the whole reply has parsed, so a parse
        // failure leaves the wallet logged out.
        mUserToken = retUserToken;
        if (retPin != null) {
            mPin = Crypt.decryption(retPin);
        }
        // A fresh registration always clears the PIN lock, unlike login, which sets it whenever
        // the server returns a PIN.
        mPinLock = false;
        mClubUsjId = clubUsjId;

        Log.d(TAG, "[regist()] Success");
    }

    /**
     * Walletにログインする。
     * @param clubUsjId ClubUSJ ID
     * @throws WalletException 例外
     */
    public void login(String clubUsjId) throws WalletException {

        Log.d(TAG, "[login()] START");

        // Same reset as in regist: the earlier session is dropped even if this login then fails.
        logout();

        if (!validateClubUsjId(clubUsjId)) {
            Log.e(TAG, "[login()] ERROR : ClubUSJID = " + clubUsjId);
            throw new WalletException(9);
        }

        HashMap<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("terminalType", Build.MODEL);

        TelephonyManager telManager
                = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telManager.getDeviceId();
        String imsi = telManager.getSubscriberId();
        if (!TextUtils.isEmpty(imei)) {
            paramMap.put("IMEI", imei);
        }
        if (!TextUtils.isEmpty(imsi)) {
            paramMap.put("IMSI", imsi);
        }

        String felicaIdm = USJFelica.getIdm();
        if (felicaIdm != null) {
            paramMap.put("IDm", felicaIdm);
        }

        paramMap.put("clubUsjId", Crypt.encryption(clubUsjId));

        // The applet version is optional. Any failure creating the NFC service or reading the
        // version is only logged, and the request goes out without nfcIcAppletVersion.
        try {
            USJNFCService gService = getUSJNFCService();
            paramMap.put("nfcIcAppletVersion",
                    String.valueOf(gService.getAppletVersion()));
        } catch (Exception e) {
            Log.w(TAG, "[login()] WARNING : getAppletVersion() e = " + e);
        }

        WalletURLConnection wuConnection = new WalletURLConnection();
        wuConnection.setTimeOut(mTimeOut);
        int status = wuConnection.post("https://wallet-api.example/mwallet/webapi/app/user/login", paramMap);
        if (status != 200) {
            Log.e(TAG, "[login()] ERROR : HTTP Connection Error");
            throw new WalletException(5);
        }

        String message = wuConnection.getResultMessage();

        String retUserToken = null;
        String retPin = null;

        try {
            JSONObject resultJson = JsonUtil.createJsonObject(message);
            retUserToken = JsonUtil.getString(resultJson, "userToken");
            if (resultJson.get("pin") != JSONObject.NULL) {
                retPin = JsonUtil.getString(resultJson, "pin");
            }
            mPinUpdateDate = DateUtil.getDate(JsonUtil.getString(resultJson,
                    "pinUpdateTime"));

            JSONObject nfcJson = resultJson.getJSONObject("nfc");
            String nfcUserIdCrypt = JsonUtil.getString(nfcJson, "nfcUserId");
            mNfcId = (nfcUserIdCrypt != null) ? Crypt.decryption(nfcUserIdCrypt) : null;
            mAppletUpdate = nfcJson.getInt("appletUpdate");
            mKeyVersion = nfcJson.getInt("keyVersion");
            mAppletMustVersion = nfcJson.getInt("appletMustVersion");
            mAppletNewestVersion = nfcJson.getInt("appletNewestVersion");

            JSONObject felicaJson = resultJson.getJSONObject("felica");
            String felicaUserIdString = JsonUtil.getString(felicaJson, "felicaUserId");
            mFelicaId = (felicaUserIdString != null) ?
                    Crypt.decryption(felicaUserIdString) : null;

        } catch (WalletException e) {
            throw e;
        } catch (Exception e) {
            Log.e(TAG, "[login()] ERROR : Exception = " + e);
            throw new WalletException(1);
        }
        Crypt.decryption(retUserToken);
        mUserToken = retUserToken;
        // When a PIN comes back, the wallet starts locked. getUSJPointHistory and setMailNotify
        // then throw code 6 until mPinLock is cleared, for instance by regist.
        if (retPin != null) {
            mPin = Crypt.decryption(retPin);
            mPinLock = true;
        }
        mClubUsjId = clubUsjId;

        Log.d(TAG, "[login()] Success");
    }

    /**
     * Walletからログアウトする。
     */
    @Override
    public void logout() {
        // Clears this class's ID before the base class resets its own session state.
        mClubUsjId = null;
        super.logout();
    }

    /**
     * ユーザーの通知設定を更新する。ClubUSJIDの登録も行う。
     * @param notify 通知設定
     * @throws WalletException 例外
     */
    public void setMailNotify(int notify) throws WalletException {

        Log.d(TAG, "[setMailNotify()] START");

        // The call requires a login and no PIN lock. mClubUsjId and mPin are read as arguments
        // before regist's own logout runs, so the stored values reach the request; a failure in
        // regist leaves the wallet logged out.
        if (!isLogin()) {
            throw new WalletException(2);
        }

        if (mPinLock) {
            throw new WalletException(6);
        }

        regist(mClubUsjId, notify, mPin);

        Log.d(TAG, "[setMailNotify()] Success");
    }

    /**
     * USJマネーサービス
     * @return USJMoneyServiceインスタンス
     */
    public USJMoneyService getUSJMoneyService() {
        // Nothing is cached: each call builds a new service holding this wallet, so the service
        // sees the wallet's current login state.
        USJMoneyService moneyServ = new USJMoneyService(this);
        return moneyServ;
    }

    /**
     * USJポイントサービス
     * @return USJPointServiceインスタンス
     */
    public USJPointService getUSJPointService() {
        USJPointService pointServ = new USJPointService(this);
        return pointServ;
    }

    /**
     * USJ_FeliCaサービス
     * @return USJFelicaServiceインスタンス
     */
    public USJFelicaService getUSJFelicaService() {
        USJFelicaService gfServ = new USJFelicaService(this, mContext);
        return gfServ;
    }

    /**
     * USJ_NFCサービス
     * @return USJNFCServiceインスタンス
     */
    public USJNFCService getUSJNFCService() {
        USJNFCService unServ = new USJNFCService(this, mContext);
        return unServ;
    }

    /**
     * デバイス情報を取得する
     * @return デバイス
     * @throws WalletException 例外
     * @throws NFCWalletException 例外
     */
    public DeviceInfo getDeviceInfo() throws WalletException, NFCWalletException {

        DeviceInfo ret = null;

        // Chip and carrier info is read from the NFC service only once and then cached for the
        // life of this object; logout here does not reset it.
        if (mDeviceInfo != null) {
            ret = mDeviceInfo;
        } else {
            USJNFCService nfcServ = getUSJNFCService();
            mDeviceInfo = nfcServ.getChipType();
            Log.d(TAG, "[getDeviceInfo()] Carrier = " + mDeviceInfo.getCarrier()
                    + ", ChipType = " + mDeviceInfo.getChipType());

            ret = mDeviceInfo;
        }

        return ret;
    }

    /**
     * おすすめの電子マネーのタイプを取得する。
     * @return おすすめの電子マネータイプ
     * @throws WalletException 例外
     * @throws NFCWalletException 例外
     * @throws FelicaWalletException 例外
     */
    public int getRecommendEmoneyType()
            throws WalletException, NFCWalletException, FelicaWalletException {

        Log.d(TAG, "[getRecommendEmoneyType()] START");

        // Device info comes first because both switch values decide the JSON keys for the lookup,
        // and an unsupported value returns RECOMMEND_BARCODE without any server request.
        DeviceInfo devInfo = getDeviceInfo();
        int carrier = devInfo.getCarrier();
        int chipType = devInfo.getChipType();
        String chip = null;

        // チップ
        switch (chipType) {
            case 1:
                chip = "FeliCa";
                break;
            case 2:
                chip = "NFC";
                break;
            case 3:
                chip = "FeliCaNFC";
                break;
            default:
                // 未対応の場合はバーコード
                Log.d(TAG, "[getRecommendEmoneyType()] Success : Type = " + RECOMMEND_BARCODE);
                return RECOMMEND_BARCODE;
        }

        String carr = null;

        // キャリア
        switch (carrier) {
            case 1:
                carr = "DoCoMo";
                break;
            case 2:
                carr = "SoftBank";
                break;
            case 3:
                carr = "AU";
                break;
            default:
                // 未対応の場合はバーコード
                Log.d(TAG, "[getRecommendEmoneyType()] Success : Type = " + RECOMMEND_BARCODE);
                return RECOMMEND_BARCODE;
        }

        WalletURLConnection wuConnection = new WalletURLConnection();
        wuConnection.setTimeOut(getTimeOut());
        // The request has no parameters. The reply is a table read as recommendEmoney, then the
        // carrier key, then the chip key; for example, chip type 2 with carrier 2 reads the "NFC"
        // value under the "SoftBank" object.
        int status = wuConnection.post("https://wallet-api.example/json/app/recommendEmoneyType.json", null);
        if (status != 200) {
            throw new WalletException(5);
        }
        String message = wuConnection.getResultMessage();

        int ret;

        // createJsonObject sits outside the try, so its WalletException passes straight to the
        // caller; only JSONException from the lookups becomes code 1.
        JSONObject rootJson = JsonUtil.createJsonObject(message);
        try {
            JSONObject recommendEmoneyJson
                    = rootJson.getJSONObject("recommendEmoney");
            JSONObject carrierJson
                    = recommendEmoneyJson.getJSONObject(carr);

            // FeliCa搭載端末でサービス適用済みの場合は専用の推奨値を参照
            if ((1 == chipType || 3 == chipType)
                    && isExistMemberId()) {
                carrierJson = carrierJson.getJSONObject("ttpkRegisted");
            }

            ret = carrierJson.getInt(chip);
        } catch (JSONException e) {
            Log.w(TAG, "[getRecommendEmoneyType()] ERROR : JSONException e = " + e);
            throw new WalletException(1);
        }

        // SoftBankでNFC推奨かつGDのSIMの場合はFeliCa（FeliCa非対応ならバーコード）
        if (2 == carrier
                && RECOMMEND_NFC == ret) {

            if (isSimGD()) {
                if (1 == chipType || 3 == chipType) {
                    ret = RECOMMEND_FELICA;
                } else {
                    ret = RECOMMEND_BARCODE;
                }
            }
        }

        Log.d(TAG, "[getRecommendEmoneyType()] Success : Type = " + ret);
        return ret;
    }

    /**
     * サーバのOsaifu鍵の登録状態を取得する
     * @return サーバ鍵初期化ステータス
     * @throws WalletException 例外
     */
    public int getServerOsaifuStatus() throws WalletException {

        // NFC-registered is the default. A FeliCa user ID takes precedence over it, and only when
        // both IDs are null is the result NOT_REGISTERED; for example, a FeliCa ID of null with an
        // NFC ID present gives 2.
        int ret = SERVER_OSAIFU_STATUS_REGISTERED_NFC;

        if (!isLogin()) {
            throw new WalletException(2);
        }

        if (mFelicaId != null) {
            ret = SERVER_OSAIFU_STATUS_REGISTERED_FELICA;
        } else if (mNfcId == null) {
            ret = SERVER_OSAIFU_STATUS_NOT_REGISTERED;
        }

        return ret;
    }

    /**
     * 現在使用しているカードがGDかどうかを取得する。
     * @return true：GDである false：GDではない
     */
    public boolean isSimGD() {

        boolean ret = false;

        TelephonyManager telManager
                = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // The ICCID must be exactly 19 characters, and its eighth character (index 7) is read as a
        // digit and compared with 5. A null serial or any other length returns false.
        String iccid = telManager.getSimSerialNumber();

        if (iccid != null && iccid.length() == LENGTH_ICCID) {
            String strVendor = iccid.charAt(POSITION_VENDOR_ID) + "";
            int vendor = Integer.parseInt(strVendor);
            if (SIM_VENDOR_GD == vendor) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * FeliCaのサービス適用状態を確認
     * @return true：サービス適用済み false:未サービス適用
     * @throws WalletException 例外
     * @throws FelicaWalletException 例外
     */
    private boolean isExistMemberId() throws WalletException, FelicaWalletException {

        boolean ret = false;

        USJFelicaService felicaServ = getUSJFelicaService();

        // Only a FelicaWalletException of type 8 is absorbed, leaving false; any other type, like
        // a WalletException, reaches getRecommendEmoneyType's caller.
        try {
            ret = felicaServ.isExistTokupokeArea();
        } catch (FelicaWalletException e) {
            // エリアが存在しない場合は未サービス適用とする
            if (e.getType() != 8) {
                throw e;
            }
        }

        return ret;
    }

    /**
     * ClubUSJ IDのバリデーションチェック
     * @param clubUsjId ClubUSJ ID
     * @return true:OK false:NG
     */
    private boolean validateClubUsjId(String clubUsjId) {

        boolean ret = false;

        // Only emptiness and a length of 16 are checked, not which characters are used; null or
        // empty returns false.
        if (!TextUtils.isEmpty(clubUsjId)) {
            if (clubUsjId.length() == CLUBUSJ_ID_LENGTH) {
                ret = true;
            }
        }

        return ret;
    }
}
