/*
 * Holds shared string constants for the app's log output: the log directory and file name, the
 * marker and field delimiter of a log line, and the codes for events, screens, log levels and
 * operation types. Every member is a public static final String, so callers read the values
 * directly and the class keeps no state.
 */
package jp.co.telmevik.wondermoney.util;

public class WMConfig {
	//ログファイル定義
	public static final String LOG_DIRECTORY_NAME = "log";
	public static final String LOG_FILE_NAME = "app.log";
	
	//行頭ダミー定義
	public static final String LOG_POINT = "0";
	/**
	 * LOG_POINT is the dummy value at the head of a line, as the comment above says, and this
	 * single-character string separates the fields that follow it.
	 */
	public static final String LOG_INF_DELIMITER = "|";
	
	//イベントID定義
	//○起動系
	public static final String LOG_INF_EVENT_ID_BROWSE_CU_REGIST	= "EV014";	//CUデバイス登録画面起動
	public static final String LOG_INF_EVENT_ID_BROWSE_PWD_CONFIRM	= "EV013";	//パスワード入力確認画面起動
	public static final String LOG_INF_EVENT_ID_BROWSE_MODIFY_INFO	= "EV015";	//登録情報・パスワード変更画面起動
	public static final String LOG_INF_EVENT_ID_BROWSE_MODIFY_SET	= "EV016";	//基本設定画面起動
	//○その他
	public static final String LOG_INF_EVENT_ID_TO_BACKGROUND		= "EV003";	//バックグラウンドへ移行
	public static final String LOG_INF_EVENT_ID_FROM_BACKGROUND		= "EV004";	//バックグラウンドから復帰
	public static final String LOG_INF_EVENT_ID_VIEW_APPEARED		= "EV006";	//画面表示
	public static final String LOG_INF_EVENT_ID_ERROR				= "EV005";	//エラー
	public static final String LOG_INF_EVENT_ID_FINISHED			= "EV002";	//終了処理
	
	//画面ID定義
	public static final String LOG_INF_VIEW_ID_AGREEMENT			= "UI26";	//利用規約画面
	public static final String LOG_INF_VIEW_ID_REGIST				= "UI27";	//登録画面
	public static final String LOG_INF_VIEW_ID_BARCODE				= "UI28";	//バーコード画面
	public static final String LOG_INF_VIEW_ID_PINLOCK				= "UI25";	//PINロック画面
	public static final String LOG_INF_VIEW_ID_PINLOCK_SET			= "UI31";	//PINロック設定画面
	public static final String LOG_INF_VIEW_ID_CULOGIN				= "UI21";	//CUログイン
	public static final String LOG_INF_VIEW_ID_CULOGOUT				= "UI22";	//CUログアウト画面
	public static final String LOG_INF_VIEW_ID_WHATISWM				= "UI24";	//WMとは
	public static final String LOG_INF_VIEW_ID_WMTOP				= "UI23";	//トップ画面
	public static final String LOG_INF_VIEW_ID_HISTORY				= "UI29";	//履歴画面
	public static final String LOG_INF_VIEW_ID_SETTING				= "UI30";	//設定画面
	public static final String LOG_INF_VIEW_ID_MAIL_NOTIFY			= "UI32";	//メール通知設定画面
	
	//ログレベル定義
	public static final String LOG_LOGLEVEL_DEBUG = "1";
	public static final String LOG_LOGLEVEL_INFO = "2";
	public static final String LOG_LOGLEVEL_WARNING = "3";
	public static final String LOG_LOGLEVEL_ERROR = "4";
	public static final String LOG_LOGLEVEL_FATAL = "5";
	
	//操作種別
	public static final String LOG_OPERATION_TYPE_SEARCH = "2";
	public static final String LOG_OPERATION_TYPE_REGIST = "3";
	public static final String LOG_OPERATION_TYPE_UPDATE = "4";
	public static final String LOG_OPERATION_TYPE_DELETE = "5";	
	public static final String LOG_OPERATION_TYPE_VIEW_APPEARED = "6";
	public static final String LOG_OPERATION_TYPE_EXECUTE = "7";
	public static final String LOG_OPERATION_TYPE_FINISH = "99";	
}
