/*
 * Holds the string constants for the operation log: app ID, log levels, measurement point,
 * operation type codes, event codes, screen ID, message texts, the log file and directory names,
 * and the field delimiter. Every value is a String, so it can be joined straight into log text.
 */
package jp.co.torrerix.android.usjar;

public class Config {
	// アプリID
	public final static String APPLICATION_ID = "2";
	
	// ログ種別
	// 1:システムログ, 2:操作ログ, 3:マスタ同期ログ, 4:エラーログ
	public final static String LOG_LOGLEVEL = "2";

	// ログ種別（エラーログ）
	// 1:システムログ, 2:操作ログ, 3:マスタ同期ログ, 4:エラーログ
	public final static String LOG_ERROR_LOGLEVEL = "4";

	// 測定対象
	// 0:CPUメモリ、1:入出力、2:通信、9:その他ログ
	public final static String LOG_POINT = "0";

	// 操作種別
	// 1:アプリ起動
	// 2:アプリ終了
	// 3:アプリ停止
	// 4:DB同期
	// 5:画像ダウンロード
	// 6:ページ表示
	// 7:イベント発生
	// 9:他
	// 10:アプリクラッシュ
	public final static String LOG_OPERATION_TYPE_VIEW_APPEARED = "6";
	/**
	 * Several operation types share code "7", so the type alone does not say which event happened;
	 * the matching event code below tells them apart.
	 */
	public final static String LOG_OPERATION_TYPE_RESUME_FROM_BACKGROUND = "7";
	public final static String LOG_OPERATION_TYPE_CAMERA_SAVE_COMPLETED = "7";
	public final static String LOG_OPERATION_TYPE_CAMERA_SHARED = "7";
	public final static String LOG_OPERATION_TYPE_AR_CONTENT_APPEARED = "6";
	/**
	 * Leaving to background and errors share type "99"; their event codes EV003 and EV005 separate
	 * them.
	 */
	public final static String LOG_OPERATION_TYPE_LEAVE_TO_BACKGROUND = "99";
	public final static String LOG_OPERATION_TYPE_ERROR_OCCURED = "99";

	// イベントコード定義
	public final static String LOG_INF_EVENT_ID_VIEW_APPEARED = "EV006";
	/**
	 * Each event code pairs with the operation type of the same name above, for example EV004 with
	 * type "7" on resume.
	 */
	public final static String LOG_INF_EVENT_ID_RESUME_FROM_BACKGROUND = "EV004";
	public final static String LOG_INF_EVENT_ID_CAMERA_CAPTURED = "EV012";
	public final static String LOG_INF_EVENT_ID_CAMERA_SHARED = "EV009";
	public final static String LOG_INF_EVENT_ID_AR_CONTENT_APPEARED = "EV008";
	public final static String LOG_INF_EVENT_ID_LEAVE_TO_BACKGROUND = "EV003";
	public final static String LOG_INF_EVENT_ID_ERROR = "EV005";
	
	// 画面ID
	public final static String LOG_INF_VIEW_ID_ARCAMERA = "UI08";
	
	// イベント補足情報
	public final static String LOG_INF_MSG_VIEW_APPEARED = "";
	/**
	 * An empty message leaves the line ending in "msg=" with nothing after it.
	 */
	public final static String LOG_INF_MSG_RESUME_FROM_BACKGROUND = "";
	public final static String LOG_INF_MSG_PHOTO_CAPTURED = "";
	/**
	 * These three messages record which choice was taken on the photo share screen: share, mail or
	 * back.
	 */
	public final static String LOG_INF_MSG_PHOTO_SHARE_SHARE = "share";
	public final static String LOG_INF_MSG_PHOTO_SHARE_MAIL = "mail";
	public final static String LOG_INF_MSG_PHOTO_SHARE_BACK = "back";
	/**
	 * Each AR content message names the content that appeared and is written as is, Japanese text
	 * included, after "msg=".
	 */
	public final static String LOG_INF_MSG_AR_CONTENT_SESAME = "AR表示（ビッグ・ドライブ）";
	public final static String LOG_INF_MSG_AR_CONTENT_GATE = "AR表示（ゲート）";
	public final static String LOG_INF_MSG_AR_CONTENT_MOPPY = "AR表示（モッピー）";
	public final static String LOG_INF_MSG_AR_CONTENT_SANRIO = "AR表示（SANRIO）";
	public final static String LOG_INF_MSG_AR_CONTENT_PEANUTS = "AR表示（PEANUTS）";
	public final static String LOG_INF_MSG_AR_CONTENT_SNOOPY = "AR表示（フライング・スヌーピー）";
	public final static String LOG_INF_MSG_AR_CONTENT_SESAME2 = "AR表示（SESAME2）";
	public final static String LOG_INF_MSG_AR_CONTENT_SUNFAIRY = "AR表示（サンフェアリー）";
	public final static String LOG_INF_MSG_AR_CONTENT_JAWS = "AR表示（ジョーズ）";
	public final static String LOG_INF_MSG_AR_CONTENT_UWL = "AR表示（ユニバーサル・ワンダーランド）";
	public final static String LOG_INF_MSG_AR_CONTENT_UWR = "AR表示（UWR）";
	public final static String LOG_INF_MSG_LEAVE_TO_BACKGROUND = "";
	/**
	 * Error messages go with event EV005 and log level "4".
	 */
	public final static String LOG_INF_MSG_ERROR_NETWORK_CONNECTION = "ネットワーク接続エラー";
	public final static String LOG_INF_MSG_ERROR_SERVER_CONNECTION = "ARサーバエラー";
	public final static String LOG_INF_MSG_ERROR_GPS = "GPS位置測定エラー";
	public final static String LOG_INF_MSG_ERROR_PHOTO_ALBUM_ACCESS = "写真保存エラー（ライブラリアクセス拒否）";
									
	// ログファイル名
	public final static String LOG_FILE_NAME = "app.log";

	// ログディレクトリ名
	public final static String LOG_DIRECTORY_NAME = "log";

	// 区切り文字
	public final static String LOG_INF_DELIMITER = "|";
}
