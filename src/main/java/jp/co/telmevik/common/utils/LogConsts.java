/*
 * Central table of the constant strings and status codes shared by the logging and AR server API
 * code: endpoint URLs built on Constants.API_HOST, integer result codes that parsed responses are
 * checked against, display IDs made of "UI" plus two digits, event IDs made of "EV" plus three
 * digits, SharedPreferences key names, and fixed message values. The AR API classes in this
 * package pass API_STATUS_OK, LOG_DISPLAY_ID_SPLASH and LOG_EVENT_ID_ERROR into their callbacks,
 * so changing those values changes what those calls compare and send. All members are public
 * static final, so no instance is needed.
 */
package jp.co.telmevik.common.utils;

import jp.co.telmevik.guideapp.Constants;

/**
 * Has no state or methods. The status codes are plain ints that callers compare with ==, as both
 * AR API classes do with API_STATUS_OK (0); every other code, including -1, -3, -97, -98 and -99,
 * is therefore treated by them as a non-success that triggers no action.
 */
public class LogConsts {

    /**
     * ログAPI定義
     */
    /** ユーザー登録APIのURL */
    public static final String USER_REGISTER_URL = Constants.API_HOST + "/ar/index.php?r=clientAppli/entry";
    /** ログAPIのURL */
    public static final String LOG_REQUEST_URL   = Constants.API_HOST + "/ar/index.php?r=clientAppli/log";

    /** アプリケーションID(4桁0埋め) */
    public static final String APP_ID_ZERO_PADDING = "0001";

    /** API実行結果ステータスコード：正常 */
    public static final int API_STATUS_OK = 0;

    /** API実行結果ステータスコード：認証失敗 */
    public static final int API_STATUS_ERR_AUTH = -1;

    /** API実行結果ステータスコード：存在しないレコード指定 */
    public static final int API_STATUS_ERR_NOTEXIST = -3;

    /** API実行結果ステータスコード：リクエストパラメータ不正 */
    public static final int API_STATUS_ERR_PARAM = -97;

    /** API実行結果ステータスコード：フレーズエラー */
    public static final int API_STATUS_ERR_PHRASE = -98;

    /** API実行結果ステータスコード：予期せぬエラー */
    public static final int API_STATUS_ERR_UNEXPECTED = -99;


    /**
     * ログAPI共通定義
     */
    /** ログ表示ID：スプラッシュ画面 */
    public static final String LOG_DISPLAY_ID_SPLASH = "UI01";
    /** ログ表示ID：News画面 */
    public static final String LOG_DISPLAY_ID_NEWS = "UI16";
    /** ログ表示ID：AR画面 */
    public static final String LOG_DISPLAY_ID_ARCAMERA = "UI08";
    /** ログ表示ID：マップモーダル */
    public static final String LOG_DISPLAY_ID_MAP_MODAL = "UI04";
    /** ログ表示ID：アトラクションガイド */
    public static final String LOG_DISPLAY_ID_GUIDE_ATTRACTION = "UI09";
    /** ログ表示ID：ショップガイド */
    public static final String LOG_DISPLAY_ID_GUIDE_SHOP = "UI10";
    /** ログ表示ID：レストランガイド */
    public static final String LOG_DISPLAY_ID_GUIDE_RESTAURANT = "UI11";
    /** ログ表示ID：メニュー */
    public static final String LOG_DISPLAY_ID_MENU = "UI12";
    /** ログ表示ID：営業時間 */
    public static final String LOG_DISPLAY_ID_HOURS = "UI13";
    /** ログ表示ID：写真 */
    public static final String LOG_DISPLAY_ID_PHOTO = "UI14";
    /** ログ表示ID：サービス */
    public static final String LOG_DISPLAY_ID_SERVICE = "UI15";
    /** ログ表示ID：アバウト */
    public static final String LOG_DISPLAY_ID_ABOUT = "UI17";
    /** ログ表示ID：ポリシー */
    public static final String LOG_DISPLAY_ID_POLICY = "UI18";
    /** ログ表示ID：レストラン営業時間 */
    public static final String LOG_DISPLAY_ID_RESTAURANT_HOURS = "UI19";
    // 20〜29
    /** ログ表示ID：設定画面 */
    public static final String LOG_DISPLAY_ID_SETTING = "UI20";
    /** ログ表示ID：WM 規約 */
    public static final String LOG_DISPLAY_ID_AGREEMENT = "UI26";
    /** ログ表示ID：登録 */
    public static final String LOG_DISPLAY_ID_REGIST = "UI27";
    /** ログ表示ID：バーコード */
    public static final String LOG_DISPLAY_ID_BARCODE = "UI28";
    /** ログ表示ID：履歴 */
    public static final String LOG_DISPLAY_ID_HISTORY = "UI29";
    /** ログ表示ID：WM 設定 */
    public static final String LOG_DISPLAY_ID_SETTING_WM = "UI30";
    /** ログ表示ID：メール通知 */
    public static final String LOG_DISPLAY_ID_MAIL_NOTIFY = "UI32";
    /** ログ表示ID：クーポン一覧 */
    public static final String LOG_DISPLAY_ID_CPLIST = "UI33";
    /** ログ表示ID：クーポン詳細 */
    public static final String LOG_DISPLAY_ID_CPDESC = "UI34";
    /** ログ表示ID：おサイフケータイ設定 */
    public static final String LOG_DISPLAY_ID_OSAIFU_SET = "UI35";
    /** ログ表示ID：おサイフケータイエラー */
    public static final String LOG_DISPLAY_ID_OSAIFU_ERROR = "UI36";
    /** ログ表示ID：XMAS キャンペーン */
    public static final String LOG_DISPLAY_ID_XMAS_TOP = "UI37";
    /**
     * These ten XMAS display IDs run without gaps from UI38 to UI47, continuing from the UI37
     * value just above.
     */
    public static final String LOG_DISPLAY_ID_XMAS_CAMPAIGN_DESC = "UI38";
    public static final String LOG_DISPLAY_ID_XMAS_IMAGE_SELECT = "UI39";
    public static final String LOG_DISPLAY_ID_XMAS_MSG_INPUT = "UI40";
    public static final String LOG_DISPLAY_ID_XMAS_PREVIOUS = "UI41";
    public static final String LOG_DISPLAY_ID_XMAS_SNS_LOGIN = "UI42";
    public static final String LOG_DISPLAY_ID_XMAS_SNS_POST = "UI43";
    public static final String LOG_DISPLAY_ID_XMAS_IW_DESC = "UI44";
    public static final String LOG_DISPLAY_ID_XMAS_IW = "UI45";
    public static final String LOG_DISPLAY_ID_XMAS_IW_RESULT = "UI46";
    public static final String LOG_DISPLAY_ID_XMAS_CAMPAIGN_END = "UI47";
    /** ログ表示ID：PUSH設定 */
    public static final String LOG_DISPLAY_ID_PUSH_SETTING = "UI48";
    /** ログ表示ID：コンシェルジュ */
    public static final String LOG_DISPLAY_ID_CONCIERGE = "UI49";
    /** ログ表示ID：QRコード */
    public static final String LOG_DISPLAY_ID_QRCODE = "UI50";
    /** ログ表示ID：チケット */
    public static final String LOG_DISPLAY_ID_TICKET = "UI51";
    /** ログ表示ID：NBチケット */
    public static final String LOG_DISPLAY_ID_NBTICKET_TICKET_LIST = "UI54";
    /**
     * After UI54 the NBTICKET display IDs jump to UI60, UI65 and UI66. UI52, UI53, UI55 to UI59
     * and UI61 to UI64 are not defined anywhere in this class, so a new ID taken from those
     * numbers would not clash with a constant here.
     */
    public static final String LOG_DISPLAY_ID_NBTICKET_RESERVE_CONFIRM = "UI60";
    public static final String LOG_DISPLAY_ID_NBTICKET_ADMISSION_LIST = "UI65";
    public static final String LOG_DISPLAY_ID_NBTICKET_QR_READER = "UI66";


    /** ログイベントID：起動 */
    public static final String LOG_EVENT_ID_LAUNCH = "EV001";

    /** ログイベントID：終了 */
    public static final String LOG_EVENT_ID_FINISHED = "EV002";

    public static final String LOG_EVENT_ID_TO_BACKGROUND = "EV003";// バックグラウンドへ移行

    public static final String LOG_EVENT_ID_FROM_BACKGROUND = "EV004";// バックグラウンドから復帰

    /** ログイベントID：エラー */
    public static final String LOG_EVENT_ID_ERROR = "EV005";

    /** ログイベントID：Viewの表示 */
    public static final String LOG_EVENT_ID_VIEW_APPEARED = "EV006";

    /** ログイベントID：パーク内 */
    public static final String LOG_EVENT_ID_INPARK = "EV007";

    /** ログイベントID：ARコンテンツ登場 */
    public static final String LOG_EVENT_ID_AR_CONTENT_APPEARED = "EV008";

    /** ログイベントID：カメラ共有 */
    public static final String LOG_EVENT_ID_CAMERA_SHARED = "EV009";
    public static final String LOG_EVENT_ID_LANDSCAPE = "EV010";                  // ランドスケープ変更

    public static final String LOG_EVENT_ID_PORTRAIT = "EV011";// ポートレート変更

    /** ログイベントID：カメラキャプチャー */
    public static final String LOG_EVENT_ID_CAMERA_CAPTURED = "EV012";
    /**
     * EV022 is declared here out of numeric order, between EV012 and EV013. Each event ID from
     * EV001 to EV037 is defined exactly once in this class, so the order in the file carries no
     * meaning.
     */
    public static final String LOG_EVENT_ID_CHECK_NOTIFICATION = "EV022";

    public static final String LOG_EVENT_ID_BROWSE_PWD_CONFIRM = "EV013";

    public static final String LOG_EVENT_ID_BROWSE_CU_REGIST = "EV014";

    public static final String LOG_EVENT_ID_BROWSE_MODIFY_INFO = "EV015";

    public static final String LOG_EVENT_ID_BROWSE_MODIFY_SET = "EV016";

    public static final String LOG_EVENT_ID_USE_COUPON = "EV017";

    /**
     * EV018 to EV021 are two pairs, each with a start constant followed by a matching _END
     * constant whose value is the next number.
     */
    public static final String LOG_EVENT_ID_REGIST_OSAIFU = "EV018";

    public static final String LOG_EVENT_ID_REGIST_OSAIFU_END = "EV019";

    public static final String LOG_EVENT_ID_DELETE_OSAIFU = "EV020";

    public static final String LOG_EVENT_ID_DELETE_OSAIFU_END = "EV021";

    /**
     * EV023 fills the number skipped between EV022 and EV024.
     */
    public static final String LOG_EVENT_ID_GET_OSAIFU_STATUS = "EV023";

    public static final String LOG_EVENT_ID_CU_LOGIN_1ST = "EV024";

    /**
     * EV025 to EV027 share the XMAS prefix with display IDs UI37 to UI47, but event IDs and
     * display IDs are separate strings, so the shared prefix does not link their values.
     */
    public static final String LOG_EVENT_ID_XMAS_SNS_POST = "EV025";

    public static final String LOG_EVENT_ID_XMAS_IW = "EV026";

    public static final String LOG_EVENT_ID_XMAS_TICKET_USE = "EV027";

    public static final String LOG_EVENT_ID_PUSH_TAP = "EV028";             // PUSH経由

    public static final String LOG_EVENT_ID_LAWSON_TICKET = "EV029";

    public static final String LOG_EVENT_ID_LAWSON_TICKET_CU = "EV030";           //CU連携ローソンチケットサイト表示

    public static final String LOG_EVENT_ID_HOME_BANNER_TAP = "EV031";           //ホーム画面バナータップ

    /**
     * EV032 is a different value from LOG_EVENT_ID_CU_LOGIN_1ST (EV024), so the two login
     * constants never produce the same ID.
     */
    public static final String LOG_EVENT_ID_CU_LOGIN = "EV032";                     //CUログイン

    /** ログイベントID：NBチケット未使用(カメラ) */
    public static final String LOG_EVENT_ID_NBTICKET_CAMERA_UNUSED = "EV033";

    /** ログイベントID：NBチケット使用済み(カメラ) */
    public static final String LOG_EVENT_ID_NBTICKET_CAMERA_USED   = "EV034";

    /** ログイベントID：NBチケット未使用(ライブラリ) */
    public static final String LOG_EVENT_ID_NBTICKET_LIBRARY_UNUSED   = "EV035";

    /** ログイベントID：NBチケット使用済み(ライブラリ) */
    public static final String LOG_EVENT_ID_NBTICKET_LIBRARY_USED  = "EV036";

    /** ログイベントID：NBチケット有効時間終了 */
    public static final String LOG_EVENT_ID_NBTICKET_TIMEUP  = "EV037";

    /** ログ表示ID：ホーム画面 */
    public static final String LOG_DISPLAY_ID_HOME              = "UI02";
    /** ログ表示ID：マップ画面 */
    public static final String LOG_DISPLAY_ID_MAP               = "UI03";
    /**ログ表示ID:想定待ち時間表示画面*/
    public static final String LOG_DISPLAY_ID_WAITTIME          = "UI05";
    /**ログ表示ID:スケジュール画面*/
    public static final String LOG_DISPLAY_ID_SCHEDULE          = "UI06";
    /**ログ表示ID:翌日スケジュール画面*/
    public static final String LOG_DISPLAY_ID_TOMORROW_SCHEDULE = "UI07";

    /** ログ表示ID：WM TOP */
    public static final String LOG_DISPLAY_ID_WMTOP             = "UI23";

    /** ログ表示ID：WM に登録する */
    public static final String LOG_DISPLAY_ID_WHATISWM          = "UI24";

    /** ログ表示ID：PIN コードでロックする */
    public static final String LOG_DISPLAY_ID_PINLOCK           = "UI25";

    /** ログ表示ID：PIN コード設定 */
    public static final String LOG_DISPLAY_ID_PINLOCK_SET       = "UI31";

    /**
     * UI21 and UI22, together with UI23 to UI25 declared just before, fill the range between UI20
     * and UI26 above. Despite the scattered order, each display ID from UI01 to UI51 is defined
     * exactly once in this class.
     */
    public static final String LOG_DISPLAY_ID_CULOGIN       = "UI21";

    public static final String LOG_DISPLAY_ID_CULOGOUT       = "UI22";


    /** CU連携情報のSharedPreferencesキー文字列 */
    public static final String SPID_CU_ID = "CUId";
    /**
     * These are plain preference key strings: a value can only be read back with the exact string
     * it was stored under, so changing a value here stops this code from finding data already
     * saved under the old key.
     */
    public static final String SPID_CU_WEBVIEW_ID = "CUWebviewId";
    public static final String SPID_CU_PWD = "CUPwd";
    public static final String SPID_CU_IS_LOGINED = "CUIsLogined";

    /**
     * The key names used by ArPushRegistApi and ArUpdateUserApi ("push_date", "push_gcm_id" and
     * "already_update_user") are written as literals in those classes and are not part of this
     * set.
     */
    public static final String SPID_CU_LAST_ID = "CULastId";
    /**
     * ログAPI書式用定義
     */
    /** 行動ログ項目値：おサイフケータイ状態 */
    public static final String LOG_INF_MSG_OSAIFU_STATUS_ALREADY_REGIST = "already_regist";
    /**
     * Unlike most message values in this class, these status values are lowercase ASCII words
     * joined by underscores; the UNDER_DELATION_ICAREA value adds a suffix to the UNDER_DELATION
     * value instead of reusing it.
     */
    public static final String LOG_INF_MSG_OSAIFU_STATUS_NO_REGIST = "no_regist";
    public static final String LOG_INF_MSG_OSAIFU_STATUS_UNDER_REGIST = "under_registration";
    public static final String LOG_INF_MSG_OSAIFU_STATUS_UNDER_DELATION = "under_deletion";
    public static final String LOG_INF_MSG_OSAIFU_STATUS_UNDER_DELATION_ICAREA = "under_deletion_ic_area";
    public static final String LOG_INF_MSG_OSAIFU_STATUS_UNDER_SYNC = "under_synchronization";
    public static final String LOG_INF_MSG_OSAIFU_STATUS_DISAGREE = "disagree";
    public static final String LOG_INF_MSG_OSAIFU_STATUS_ONLY_DEVICE = "only_device";
    public static final String LOG_INF_MSG_OSAIFU_STATUS_ONLY_SERVER = "only_server";

    /** 行動ログ項目値：ARコンテンツ表示 */
    public static final String LOG_INF_MSG_AR_CONTENT_MOPPY = "AR表示（モッピー）";
    /**
     * Each AR content value puts its label inside full-width parentheses after the same AR表示
     * prefix, so only the text inside the parentheses tells one content from another.
     */
    public static final String LOG_INF_MSG_AR_CONTENT_SESAME = "AR表示（ビッグ・ドライブ）";
    public static final String LOG_INF_MSG_AR_CONTENT_GATE = "AR表示（ゲート）";
    public static final String LOG_INF_MSG_AR_CONTENT_JAWS = "AR表示（ジョーズ）";
    public static final String LOG_INF_MSG_AR_CONTENT_SNOOPY = "AR表示（フライング・スヌーピー）";
    public static final String LOG_INF_MSG_AR_CONTENT_UWL = "AR表示（ユニバーサル・ワンダーランド）";
    public static final String LOG_INF_MSG_AR_CONTENT_SUNFAIRY = "AR表示（サンフェアリー）";

    /** 行動ログ項目値：Felicaの登録失敗 */
    public static final String LOG_INF_MSG_REGIST_FELICA_FAILED = "FeliCa登録失敗";

    /** 行動ログ項目値：Felicaの解除失敗 */
    public static final String LOG_INF_MSG_DELETE_FELICA_FAILED = "FeliCa解除失敗";

    /** 行動ログ項目値：NFCの登録失敗 */
    public static final String LOG_INF_MSG_REGIST_NFC_FAILED = "NFC登録失敗";

    /** 行動ログ項目値：NFCの解除失敗 */
    public static final String LOG_INF_MSG_DELETE_NFC_FAILED = "NFC解除失敗";

    /** 行動ログ項目値：IC領域削除失敗 */
    public static final String LOG_INF_MSG_DELETE_ICAREA_FAILED = "IC領域削除失敗";

    /** 行動ログ項目値：鍵更新失敗 */
    public static final String LOG_INF_MSG_UPDATE_KEY_FAILED = "鍵更新失敗";

    /** 行動ログ項目値：ICアプレット更新失敗 */
    public static final String LOG_INF_MSG_UPDATE_APPLET_FAILED = "ICアプレット更新失敗";

    /** 行動ログ項目値：お財布ケータイデータ同期失敗 */
    public static final String LOG_INF_MSG_SYNC_OSAIFU_FAILED = "おサイフケータイ同期失敗";

    /** 行動ログ項目値：トランザクションデータ登録の時に、Osaifu登録種別  */
    public static final String LOG_INF_MSG_REGIST_OSAIFU_FELICA = "Felica";
    /**
     * These sit beside "Felica" above; that value's case differs from the "FeliCa" in
     * LOG_INF_MSG_FELICA_EXCEPTION, so String.equals between the two returns false.
     */
    public static final String LOG_INF_MSG_REGIST_OSAIFU_NFC    = "NFC";
    public static final String LOG_INF_MSG_REGIST_OSAIFU_ICAREA = "ICArea";

    /** 行動ログ項目値：同期要求種別 */
    public static final String LOG_INF_MSG_SYNC_OSAIFU_SYNC = "OsaifuSync";
    /**
     * The sync request kinds are CamelCase ASCII tokens with no spaces, unlike the Japanese
     * failure texts such as LOG_INF_MSG_SYNC_OSAIFU_FAILED.
     */
    public static final String LOG_INF_MSG_SYNC_APPLET_UPDATE = "AppletUpdate";
    public static final String LOG_INF_MSG_SYNC_KEY_UPDATE = "KeyUpdate";

    /** 行動ログ項目値：エラー発生時 */
    public static final String LOG_INF_MSG_ERROR_NETWORK_CONNECTION = "ネットワーク接続エラー";
    /**
     * These error values are Japanese text. The failure callbacks of the AR API classes pass their
     * own literal messages rather than LOG_INF_MSG_ERROR_SERVER_CONNECTION.
     */
    public static final String LOG_INF_MSG_ERROR_SERVER_CONNECTION = "ARサーバエラー";
    public static final String LOG_INF_MSG_ERROR_GPS = "GPS位置測定エラー";
    public static final String LOG_INF_MSG_ERROR_PHOTO_ALBUM_ACCESS = "写真保存エラー（ライブラリアクセス拒否）";

    /** 返答系（シェア・保存／破棄） */
    public static final String LOG_INF_MSG_PHOTO_SHARE_SHARE = "share";
    /**
     * Together with "share", these make three reply values, each a single lowercase word used
     * exactly as written.
     */
    public static final String LOG_INF_MSG_PHOTO_SHARE_MAIL  = "mail";
    public static final String LOG_INF_MSG_PHOTO_SHARE_BACK  = "back";

    /** 行動ログ項目値：WalletException */
    public static final String LOG_INF_MSG_WALLET_EXCEPTION = "WalletException";

    /** 行動ログ項目値：NFCWalletException */
    public static final String LOG_INF_MSG_NFC_EXCEPTION = "NFCWalletException";

    /** 行動ログ項目値：FelicaWalletException */
    public static final String LOG_INF_MSG_FELICA_EXCEPTION = "FeliCaWalletException";
}
