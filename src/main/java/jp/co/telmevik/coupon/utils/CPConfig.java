/*
 * Shared string constants for the app's file log: view ids and event ids that callers pass to
 * CPLogCreator.log, the log directory and file names, the field delimiter, and the codes for log
 * level and operation type that become the leading comma-separated fields of each line.
 */
package jp.co.telmevik.coupon.utils;

public class CPConfig {

	// ===============================================
	// ログ用定数
	// ===============================================

	public static final String CP_LOG_INF_VIEW_ID_CPLIST = "UI33";
	/**
	 * View ids go into the ui= field of a log line, and event ids go into the ev= field.
	 */
	public static final String CP_LOG_INF_VIEW_ID_CPDESC = "UI34";
	public static final String CP_LOG_INF_EVENT_ID_USE_COUPON = "EV017";

	/**
	 * These view ids use the same UI prefix as the coupon ids above.
	 */
	public static final String LOG_INF_VIEW_ID_CULOGIN = "UI21";
	public static final String LOG_INF_VIEW_ID_CULOGOUT = "UI22";
	public static final String LOG_INF_VIEW_ID_WMTOP = "UI23";
	public static final String LOG_INF_VIEW_ID_WHATISWM = "UI24";
	public static final String LOG_INF_VIEW_ID_PINLOCK = "UI25";
	public static final String LOG_INF_VIEW_ID_AGREEMENT = "UI26";
	public static final String LOG_INF_VIEW_ID_REGIST = "UI27";
	public static final String LOG_INF_VIEW_ID_BARCODE = "UI28";
	public static final String LOG_INF_VIEW_ID_HISTORY = "UI29";
	public static final String LOG_INF_VIEW_ID_SETTING = "UI30";
	public static final String LOG_INF_VIEW_ID_PINLOCK_SET = "UI31";
	public static final String LOG_INF_VIEW_ID_MAIL_NOTIFY = "UI32";

	/**
	 * Event ids are not in numeric order in this block; each id is a separate constant, so
	 * reordering them changes nothing.
	 */
	public static final String LOG_INF_EVENT_ID_TO_BACKGROUND = "EV003";
	public static final String LOG_INF_EVENT_ID_FROM_BACKGROUND = "EV004";
	public static final String LOG_INF_EVENT_ID_ERROR = "EV005";
	public static final String LOG_INF_EVENT_ID_VIEW_APPEARED = "EV006";

	public static final String LOG_INF_EVENT_ID_FINISHED = "EV002";

	public static final String LOG_INF_EVENT_ID_BROWSE_CU_REGIST = "EV014";
	public static final String LOG_INF_EVENT_ID_BROWSE_MODIFY_INFO = "EV015";
	public static final String LOG_INF_EVENT_ID_BROWSE_MODIFY_SET = "EV016";
	public static final String LOG_INF_EVENT_ID_BROWSE_PWD_CONFIRM = "EV013";
	/**
	 * CPLogCreator joins this directory name under the app files directory and puts LOG_FILE_NAME
	 * inside it.
	 */
	public static final String LOG_DIRECTORY_NAME = "log";

	public static final String LOG_FILE_NAME = "app.log";
	/**
	 * Separates the cu=, ui=, ev= and msg= fields of a line, while commas separate the leading
	 * fields.
	 */
	public static final String LOG_INF_DELIMITER = "|";
	/**
	 * Written as the fourth comma-separated field of every line.
	 */
	public static final String LOG_POINT = "0";
	/**
	 * Passed as the logLevel argument and written as the third field of the line.
	 */
	public static final String LOG_LOGLEVEL_DEBUG = "1";
	public static final String LOG_LOGLEVEL_INFO = "2";
	public static final String LOG_LOGLEVEL_WARNING = "3";
	public static final String LOG_LOGLEVEL_ERROR = "4";
	public static final String LOG_LOGLEVEL_FATAL = "5";

	/**
	 * Passed as the operationType argument, which starts each log line.
	 */
	public static final String LOG_OPERATION_TYPE_SEARCH = "2";
	public static final String LOG_OPERATION_TYPE_REGIST = "3";
	public static final String LOG_OPERATION_TYPE_UPDATE = "4";
	public static final String LOG_OPERATION_TYPE_DELETE = "5";
	public static final String LOG_OPERATION_TYPE_VIEW_APPEARED = "6";
	public static final String LOG_OPERATION_TYPE_EXECUTE = "7";
	public static final String LOG_OPERATION_TYPE_FINISH = "99";

}
