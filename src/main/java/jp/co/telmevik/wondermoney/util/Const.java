/*
 * Shared compile-time constants: date patterns, REST API status codes, deal-type codes, the
 * PIN-lock timeout in seconds, intent extra keys and values, key names for SharedData, and the
 * code sets that SyncManager stores and logs. PinLockTimer compares elapsed seconds against
 * PIN_LOCK_TIMEOUT and sends FPTYPE_TIMEOUT under INTENT_DATA_FROM_PAGE. LogCreator reads the
 * login flag and user ID keys. SyncManager reads the background-process key and fills its results
 * from the sync, applet-update and exception-type codes.
 */
package jp.co.telmevik.wondermoney.util;

/**
 * Every field is a static final primitive or string with a constant initializer. Each value is
 * therefore inlined where it is used and can serve as a switch case label, as in
 * SyncManager.outputLog, so code that uses a changed value must be recompiled.
 */
public class Const {
	//DateTime
    public static final String DATE_PATTERN = "yyyy/MM/dd HH:mm";
    /**
     * These are SimpleDateFormat patterns with slashes and minute precision. LogCreator uses its
     * own dash pattern with seconds instead.
     */
    public static final String DATE_PATTERN_YMD = "yyyy/MM/dd";
    
	//REST API Status
    public final static int API_STATUS_OK = 0;                    //OK
    /**
     * Success is 0 and every error code is negative, but the set is not contiguous: -1, -3 and -97
     * to -99.
     */
    public final static int API_STATUS_ERR_AUTH = -1;			   //認証エラー
    public final static int API_STATUS_ERR_PARAM = -97;           //パラメータエラー
    public final static int API_STATUS_ERR_PHRASE = -98;          //言語解析エラー（Json）
    public final static int API_STATUS_ERR_UNEXPECTED = -99;      //その他エラー
    public final static int API_STATUS_ERR_NOTEXIST = -3;         //データ不整合エラー(データなし)
    
    //取引区分種別
    public final static int DEAL_TYPE_RETURNED_SALES = 37;        //取引区分：店舗返品
    /**
     * The store and operations-center variants of the same return differ by 60 (37 and 97, 38 and
     * 98). The cancellations sit at 92 and 94, beside charge 31 and sale 33.
     */
    public final static int DEAL_TYPE_RETURNED_CHARGE = 38;       //取引区分：チャージ返品
    public final static int DEAL_TYPE_OP_RETURNED_SALES = 97;     //取引区分：事務センター返品
    public final static int DEAL_TYPE_OP_RETURNED_CHARGE = 98;    //取引区分：チャージ返品
    public final static int DEAL_TYPE_CHARGE = 31;        		  //チャージ
    public final static int DEAL_TYPE_SALES = 33;        		  //販売
    public final static int DEAL_TYPE_CANCEL_CHARGE = 92;         //チャージ取消し
    public final static int DEAL_TYPE_CANCEL_SALES = 94;          //販売取消し
    public final static int DEAL_TYPE_EXPIRE = 29;          	  //失効
    
    //pinロック
    public final static int PIN_LOCK_TIMEOUT = 1800; //1800秒

    //intentデータ種別
    public final static String INTENT_DATA_SYNC_KEY_UPDATE = "KEY_UPDATE";
    public final static String INTENT_DATA_SYNC_APPLET_UPDATE = "APPLET_UPDATE";
    public final static String INTENT_DATA_SYNC_OSAIFU_SYNC = "OSAIFU_SYNC";
    
    public static final String INTENT_DATA_NFC_FELICA_SERVICE_START = "NFC_FELICA_SERVICE_START";
    public static final String INTENT_DATA_NOTIFICATION_BOOT = "NOTIFICATION_BOOT";
    
    public static final String INTENT_DATA_FROM_PAGE = "FROM_PAGE";
    
    // 強制更新種別
    /** 更新なし */
    public final static int TYPE_APPLET_UPDATE_NOTHING = 0;
    /** 強制更新あり */
    public final static int TYPE_APPLET_UPDATE_MUST = 1;
    /** 任意更新あり */
    public final static int TYPE_APPLET_UPDATE_OPTIONAL = 2;
    
    // FeliCa・NFC機能
    public static final String SPID_CU_ID = "CUId";
    /**
     * The stored type depends on the key. LogCreator reads CU_IS_LOGINED as a boolean and CU_ID as
     * a string, and SyncManager reads WM_OSAIFU_STATUS_PROCESS as an int.
     */
    public static final String SPID_CU_PWD = "CUPwd";
    public static final String SPID_CU_IS_LOGINED = "CUIsLogined";
    public static final String SPID_WM_USE_NOTICE = "WMUseNotice";
    public static final String SPID_WM_OSAIFU_SYNC_NOTIFY_ID = "WMOsaifuSyncNotifyId";
    public static final String SPID_WM_OSAIFU_STATUS_PROCESS = "WMOsaifuStatusProcess";
    public static final String SPID_WM_OSAIFU_STATUS_PROCESS_TIME = "WMOsaifuStatusProcessTime";
    public static final String SPID_WM_OSAIFU_SETTING_ERROR_CODE = "WMOsaifuSettingErrorCode";
    public static final String SPID_WM_OSAIFU_SETTING_EXCEPTION_TYPE = "WMOsaifuSettingExceptionType";
    public static final String SPID_WM_DELETE_IC_AREA_ERROR_CODE = "WMDeleteIcAreaErrorCode";
    public static final String SPID_WM_DELETE_IC_AREA_EXCEPTION_TYPE = "WMDeleteIcAreaExceptionType";
    public static final String SPID_WM_OSAIFU_STATUS = "WMOsaifuStatus";
    public static final String SPID_WM_USE_REGIST = "WMUseRegist";
    
    // FeliCa・NFC機能変数
    public static final String SERVICE_START_FELICA_REGIST = "1";       //FeliCa決済登録
    /**
     * Service-start codes are the strings "1" to "6", so they must be compared by value with
     * equals, not by reference.
     */
    public static final String SERVICE_START_FELICA_DELETE = "2";       //FeliCa決済削除
    public static final String SERVICE_START_NFC_REGIST = "3";          //NFC決済登録
    public static final String SERVICE_START_NFC_DELETE = "4";          //NFC決済削除
    public static final String SERVICE_START_OSAIFU_SYNC = "5";         //おサイフケータイ同期
    public static final String SERVICE_START_IC_AREA_DELETE = "6";      //IC領域削除
    /**
     * SyncManager starts at 0 and stores one of these codes. Codes 5 and 6 come only from the
     * wallet's recommendation when both payment kinds are present, and outputLog labels any other
     * value as no sync.
     */
    public static final int TYPE_OSAIFU_SYNC_NOTHING = 0;               //同期なし
    public static final int TYPE_OSAIFU_SYNC_REGIST_FELICA = 1;         //FeliCa決済登録あり
    public static final int TYPE_OSAIFU_SYNC_DELETE_FELICA = 2;         //FeliCa決済削除あり
    public static final int TYPE_OSAIFU_SYNC_REGIST_NFC = 3;            //NFC決済登録あり
    public static final int TYPE_OSAIFU_SYNC_DELETE_NFC = 4;            //NFC決済削除あり
    public static final int TYPE_OSAIFU_SYNC_DELETE_NFC_REGIST_FELICA = 5;  //NFC決済削除あり-FeliCa決済登録あり
    public static final int TYPE_OSAIFU_SYNC_DELETE_FELICA_REGIST_NFC = 6;  //FeliCa決済削除あり-NFC決済登録あり
    /**
     * The SPDATA groups reuse the numbers 0 to 4 with different meanings, so a number's meaning
     * depends on which group it is compared against.
     */
    public static final int TYPE_SPDATA_OSAIFU_NOTHING = 0;             //同期なし
    public static final int TYPE_SPDATA_OSAIFU_REGIST = 1;              //登録あり
    public static final int TYPE_SPDATA_OSAIFU_DELETE = 2;              //削除あり
    public static final int TYPE_SPDATA_OSAIFU_SYNC = 3;                //同期あり
    public static final int TYPE_SPDATA_ICAREA_DELETE = 4;              //IC領域削除あり
    public static final int TYPE_SPDATA_OSAIFU_STATUS_UNREGISTERED = 0; // FeliCa決済・NFCを決済を登録していない。
    public static final int TYPE_SPDATA_OSAIFU_STATUS_FELICA = 1;       // FeliCa決済を登録している。
    public static final int TYPE_SPDATA_OSAIFU_STATUS_NFC = 2;          // NFCを決済を登録している。
    public static final int TYPE_SPDATA_OSAIFU_STATUS_EXIST_ICAREA = 3; // IC領域削除未実行。
    public static final int NOTIFICATION_BOOT_OFF = 0;                  // 通知状態：非表示
    public static final int NOTIFICATION_BOOT_ON = 1;                   // 通知状態：表示
    /**
     * EXCEPTION_TYPE_WALLET equals the int default 0, so a SyncManager that never caught an
     * exception reports this type together with error code 0.
     */
    public static final int EXCEPTION_TYPE_WALLET = 0;                  // 決済制御アプリ例外の場合
    public static final int EXCEPTION_TYPE_FELICA = 1;                  // FeliCaライブラリ例外の場合
    public static final int EXCEPTION_TYPE_NFC = 2;                     // NFCライブラリ例外の場合
    public static final String CARRIER_LIMIT_DUMMY_CLUBU_ID = "0000000000000000"; // ダミー会員ID
    
    public static final int FPTYPE_OTHER = -1; //指定外の場合
    public static final int FPTYPE_MENU = 0; //メニュー画面の場合
    public static final int FPTYPE_TIMEOUT = 1; //タイムアウトの場合
}
