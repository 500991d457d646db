/*
 * Runs a member-site session against a server using the data on the device's contactless card. The
 * constructors load app settings and resolve a UID from the properties, falling back to the SIM.
 * The boot-check constructor also requires a connected network, reads the card and may ask the
 * server for a boot check. doSiteOperation then runs four steps in a fixed order, each reading
 * fields set by the step before: getCookie sets sid, startSiteOperation sets executeAppUrl,
 * executeApp sets startServlet and memberId, and executeSiteOperation runs the server's command
 * batches until one ends the session. Non-zero server statuses become USJFelicaException codes
 * through errorHandle and siteOperationErrorHandle.
 */
package com.zenlabex.iems.felica;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.felicanetworks.mfc.Felica;
import com.felicanetworks.mfc.FelicaException;
import com.zenlabex.imap.command.AbstractCommand;
import com.zenlabex.imap.command.DialogCommand;
import com.zenlabex.imap.command.InvokeFNCommand;
import com.zenlabex.imap.command.QuitCommand;
import com.zenlabex.imap.command.ReadFelicaCommand;
import com.zenlabex.imap.command.ReadFelicaSPCommand;
import com.zenlabex.imap.command.ReturnApCommand;
import com.zenlabex.imap.command.UnSupportCommand;
import com.zenlabex.imap.command.WebToCommand;
import com.zenlabex.imap.command.WriteFelicaCommand;
import com.zenlabex.imap.exception.BootCheckException;
import com.zenlabex.imap.exception.DataException;
import com.zenlabex.imap.exception.FelicaActivateException;
import com.zenlabex.imap.exception.MobileSiteCommunicateException;
import com.zenlabex.imap.exception.SystemException;
import com.zenlabex.imap.exception.USJFelicaException;
import com.zenlabex.imap.felica.FSCServiceConnection;
import com.zenlabex.imap.felica.FelicaServiceConnection;
import com.zenlabex.imap.felica.OfflineFelicaData;
import com.zenlabex.imap.felica.OfflineFelicaWrapper;
import com.zenlabex.imap.net.MobileSiteCommunication;
import com.zenlabex.imap.net.data.CommandData;
import com.zenlabex.imap.net.data.NotifyData;
import com.zenlabex.imap.net.data.ReturnApData;
import com.zenlabex.imap.net.data.element.CmdElement;
import com.zenlabex.imap.net.data.element.DataElement;
import com.zenlabex.imap.system.Constants;
import com.zenlabex.imap.system.SystemConfig;
import com.zenlabex.imap.util.SpCryptUtil;
import com.zenlabex.imap.util.Utility;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FeliCa会員サイト操作クラス.
 *
 */
public class USJFelica {

	/** ログ用TAG */
	private static final String TAG = USJFelica.class.getSimpleName();

	/** 対象会社ID */
	private static final long USJ_COMPANY_ID = 11;

	/** システム設定インスタンス */
	private SystemConfig sysConf = SystemConfig.getInstance();

	/** FelicaデータI/Fオブジェクト */
	private OfflineFelicaData felicaData;

	/** メンバーID */
	private String memberId;

	/** セッションID */
	private String sid;

	/** アプリ起動URL */
	private String executeAppUrl;

	/** POJAスタートサーブレット */
	private String startServlet;

	/** Androidアプリケーションコンテキスト */
	private Context context;

	/** アプリケーション処理終了フラグ */
	private boolean isTerminate = false;

	/**
	 * コンストラクタ
	 * @param context
	 *          Androidアプリケーションコンテキスト
	 * @throws FelicaException
	 *           Felica例外
	 * @throws SystemException
	 *           システム例外
	 */
	public USJFelica(Context context) throws FelicaException, SystemException {
		// This constructor never reads the card, so felicaData stays unset and methods that use it
		// need readFelicaData called first.
		this.context = context;
		FelicaServiceConnection.getInstance().setContext(this.context);
		// The return value is discarded; any FelicaException it throws propagates out of the
		// constructor.
		Felica.getMFCVersion(context);

		/* システム設定情報取得 */
		this.sysConf.readAppProperties(context);

		/* UIDが取得できていない場合 */
		if (TextUtils.isEmpty(this.sysConf.getUid())) {
			/* SIM情報からUIDを取得する */
			this.sysConf.readSimInfo(context);
			/* UIDが取得できない場合 */
			if (TextUtils.isEmpty(this.sysConf.getUid())) {
				/* システムエラー */
				throw new SystemException(8);
			}
		}
	}

	/**
	 * コンストラクタ(ブートF/BFチェック有り)
	 * @param context
	 *          Androidアプリケーションコンテキスト
	 * @param isBootCheck
	 *          ブートチェック有無
	 * @throws FelicaException
	 *           Felica例外
	 * @throws SystemException
	 *           システム例外
	 * @throws FelicaActivateException
	 *           Felica未起動例外
	 * @throws BootCheckException
	 *           ブートチェック例外
	 * @throws MobileSiteCommunicateException
	 *           ClISとの接続に失敗
	 */
	public USJFelica(Context context, boolean isBootCheck)
			throws FelicaException, SystemException, FelicaActivateException,
			MobileSiteCommunicateException, BootCheckException {
		this.context = context;
		FelicaServiceConnection.getInstance().setContext(this.context);
		// Only this constructor also gives the context to FSCServiceConnection.
		FSCServiceConnection.getInstance().setContext(this.context);

		/* システム設定情報取得 */
		this.sysConf.readAppProperties(this.context);

		// Only IOException is caught here, and it becomes SystemException(2); every other
		// exception propagates unchanged.
		try {
			Felica.getMFCVersion(context);
			/* UIDが取得できていない場合 */
			if (TextUtils.isEmpty(this.sysConf.getUid())) {
				/* SIM情報からUIDを取得する */
				this.sysConf.readSimInfo(context);
				/* UIDが取得できない場合 */
				if (TextUtils.isEmpty(this.sysConf.getUid())) {
					/* システムエラー */
					throw new SystemException(8);
				}
			}

			/** ネットワーク接続確認 */
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
					Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when there is no active network, so the null case
			// and the not-connected case both end in SystemException(9).
			NetworkInfo ni = cm.getActiveNetworkInfo();

			/* 接続なし */
			if (ni == null || !ni.isConnected()) {
				/* システムエラー */
				throw new SystemException(9);
			}

			/* FeliCaデータを読み込み */
			readFelicaData();

			/* ブートチェックあり */
			if (isBootCheck == true) {
				/* ブートチェック実行 */
				BootCheckResponse response = bootCheck();

				/* エラーの場合 */
				if (!response.errCode.equals("0")) {
					/* ブートチェック例外 */
					Log.e(TAG, "[USJFelica()] BootCheck Error : " + response.errCode);
					// Only the exact string "0" counts as success; any other code, including an
					// empty one, raises BootCheckException carrying the server's code, message and
					// URL.
					throw new BootCheckException(response.errCode, response.errMsg,
							response.errUrl);
				}
			}
		} catch (IOException e) {
			// This also covers a boot-check response that could not be parsed, which bootCheck
			// rethrows as IOException.
			throw new SystemException(2);
		}
	}

	/**
	 * 対象会社の会員かを取得する
	 * @return 会員情報がある場合true 、 無い場合 false
	 * @throws FelicaException
	 *           Felica例外
	 * @throws IOException
	 *           I/O例外
	 * @throws FelicaActivateException
	 *           Felica未起動例外
	 */
	public boolean isRegistMember() throws FelicaException, IOException, FelicaActivateException {
		boolean retVal = false;

		// Without a CP area the card is not read further and the result is false.
		if (felicaData.isExistFelicaCPArea()) {
			long[] companyIds = felicaData.getCompanyIds();	//CP情報取得

			for (int i = 0; i < companyIds.length; i++) {
				// Linear scan that stops at the first match; for example, ids {5, USJ_COMPANY_ID}
				// return true at the second element.
				if (companyIds[i] == USJ_COMPANY_ID) {
					retVal = true;
					break;
				}
			}
		}
		return retVal;
	}

	/**
	 * 対象会社以外の会員かを取得する
	 * @return 他社の会員情報がある場合true 、 無い場合 false
	 */
	public boolean isRegistOtherCompany() {
		boolean retVal = false;
		if (felicaData.isExistFelicaCPArea()) {
			//CPが登録されている場合
			long[] companyIds = felicaData.getCompanyIds();	// CP情報取得

			for (int i = 0; i < companyIds.length; i++) {
				// Ids of zero or below are ignored, so ids {0, USJ_COMPANY_ID} find nothing here
				// and the result falls to the silver check.
				if (USJ_COMPANY_ID != companyIds[i] && 0 < companyIds[i]) {
					retVal = true;
					break;
				}
			}

			if (!retVal) {
				// The silver check runs only when a CP area exists and no other positive company
				// id was found.
				if (felicaData.isExistSilver()) {
					retVal = true;
				}
			}
		}
		return retVal;
	}

	/**
	 * UIDの取得
	 * @return UID
	 */
	public String getUid() {
		return this.sysConf.getUid();
	}

	/**
	 * UIDの取得
	 * @param context
	 *          Androidアプリコンテキスト
	 * @return UID
	 * @throws FelicaException
	 *           Felica例外
	 * @throws SystemException
	 *           システム例外
	 */
	public static String getUid(Context context) throws FelicaException, SystemException {
		// Builds a whole instance only to read the UID, so it throws SystemException(8) when
		// neither the properties nor the SIM give one.
		USJFelica usjFelica = new USJFelica(context);
		return usjFelica.getUid();
	}

	/**
	 * サイトへ遷移し、サイト操作を行う
	 *
	 * @param registUrl
	 *          開始時URL
	 * @param isRegistMember
	 *          trueの場合は会社IDを付けてCookieを取得する
	 * @throws FelicaException
	 *           Felica例外
	 * @throws IOException
	 *           I/O例外
	 * @throws FelicaActivateException
	 *           Felicaアクティベーション例外
	 * @throws MobileSiteCommunicateException
	 *           モバイルサイト通信例外
	 * @throws SystemException
	 *           システム例外
	 * @throws USJFelicaException
	 *           FeliCa操作例外
	 */
	public void doSiteOperation(String registUrl, boolean isRegistMember)
			throws FelicaException, IOException, FelicaActivateException,
			MobileSiteCommunicateException, SystemException, USJFelicaException {

		// The company id is sent only for a registered member; the three calls after it must stay
		// in this order, since each one reads the field the call before it sets.
		getCookie(isRegistMember ? Long.toString(USJ_COMPANY_ID) : null);
		startSiteOperation(registUrl);
		executeApp();
		executeSiteOperation();
	}

	/**
	 * メンバーIDを取得する
	 *
	 * @return メンバーID
	 * @throws FelicaException
	 *           Felica例外
	 * @throws IOException
	 *           I/O例外
	 * @throws FelicaActivateException
	 *           Felica未起動例外
	 */
	public String getMemberId()
			throws FelicaException, IOException, FelicaActivateException {
		if (!felicaData.isExistFelicaCPArea()) {

			// With no CP area the result is null; otherwise the bytes are decoded with the
			// platform's default charset.
			return null;
		} else {

			return new String(felicaData.getMemberId());
		}
	}

	/**
	 * felicaデータを読み込む
	 *
	 * @throws FelicaException
	 *           Felica例外
	 * @throws IOException
	 *           I/O例外
	 * @throws FelicaActivateException
	 *           Felica未起動例外
	 */
	public void readFelicaData()
			throws FelicaException, IOException, FelicaActivateException {

		// Replaces felicaData with a fresh read, so later calls see this snapshot.
		OfflineFelicaWrapper offFelica = new OfflineFelicaWrapper();
		this.felicaData = offFelica.getReadFeliCaData();
	}

	/**
	 * サーバーからCookieを取得する
	 *
	 * @param companyId
	 *          会社ID
	 * @throws MobileSiteCommunicateException
	 *           モバイルサイト通信例外
	 * @throws USJFelicaException
	 *           FeliCa操作例外
	 */
	private void getCookie(String companyId)
			throws MobileSiteCommunicateException, USJFelicaException {

		Log.d(TAG, "[getCookie] START");

		Map<String, String> paramValues = new HashMap<String, String>();
		paramValues.put("model", Build.MODEL);
		// The card's raw IDm bytes are sent as a hex string.
		paramValues.put("IDm", DataElement.convBytesToHexString(felicaData.getRawIDm()));
		paramValues.put("uid", SystemConfig.getInstance().getUid());

		Map<String, String> httpParams = new HashMap<String, String>();
		try {
			// All fields are joined into one parameter string and encrypted into a single "param"
			// value; any failure while encrypting becomes USJFelicaException(5).
			httpParams.put("param", SpCryptUtil.encryptParam(Utility.getParamString(paramValues)));
		} catch (Exception e) {
			Log.e(TAG, "[getCookie()] ERROR encryptParam() error");
			throw new USJFelicaException(5);
		}

		httpParams.put("nextUrl", "http://sp.example");
		// A null or empty company id leaves "c" out of the request.
		if (!TextUtils.isEmpty(companyId)) {
			httpParams.put("c", companyId);
		}
		httpParams.put("format", "JSON");

		String latestUrl = Constants.getServerRoot() + "/w/publish.do";
		JSONObject json = MobileSiteCommunication.postRequest(latestUrl, Utility
				.getParamString(httpParams), null);

		try {
			// A missing "status" throws JSONException, which becomes USJFelicaException(999).
			long status = json.getLong("status");
			if (status == 0) {
				sid = json.getString("sid");
			} else {
				// errorHandle throws in every case, so sid is assigned only when the status is 0.
				errorHandle((int) status);
			}
		} catch (JSONException e) {
			Log.e(TAG, "[getCookie()] ERROR JSONException : " + e);
			throw new USJFelicaException(999);
		}

		Log.d(TAG, "[getCookie] Success");
	}

	/**
	 * 運用サーバーへスタートサイト操作
	 *
	 * @param startUrl
	 *          スタート時のURL
	 * @throws MobileSiteCommunicateException
	 *           モバイルサイト通信例外
	 * @throws USJFelicaException
	 *           FeliCa操作例外
	 */
	private void startSiteOperation(String startUrl)
			throws MobileSiteCommunicateException, USJFelicaException {

		Log.d(TAG, "[startSiteOperation] START");

		// Sends the sid from getCookie, so this step must follow it.
		JSONObject json = MobileSiteCommunication.getRequest(startUrl, sid);

		try {
			long status = json.getLong("status");
			if (status == 0) {
				executeAppUrl = json.getString("url");
			} else {
				Log.e(TAG, "[startSiteOperation()] JSONStatus = " + status);
				errorHandle((int) status);
			}
		} catch (JSONException e) {
			Log.e(TAG, "[startSiteOperation()] ERROR JSONException : " + e);
			throw new USJFelicaException(999);
		}

		Log.d(TAG, "[startSiteOperation] Success");
	}

	/**
	 * アプリ起動
	 *
	 * @throws MobileSiteCommunicateException
	 *           モバイルサイト通信例外
	 * @throws USJFelicaException
	 *           FeliCa操作例外
	 */
	private void executeApp()
			throws MobileSiteCommunicateException, USJFelicaException {

		Log.d(TAG, "[executeApp] START");

		JSONObject json = MobileSiteCommunication.getRequest(executeAppUrl, sid);

		try {
			long status = json.getLong("status");
			if (status == 0) {
				String param = json.getString("param");

				String deparam = null;
				try {
					deparam = SpCryptUtil.decryptParam(param);
				} catch (Exception e) {
					Log.e(TAG, "[executeApp()] ERROR decryptParam() error");
					throw new USJFelicaException(999);
				}

				// The decrypted text is a query string; the server root and "?" are put in front
				// of it so Uri can split out the parameters. For example,
				// "StartServlet=/s&MemID=42" gives startServlet "/s" and memberId "42", and a
				// parameter that is absent gives null.
				Uri uri = Uri.parse(Constants.getServerRoot() + "?" + deparam);
				startServlet = uri.getQueryParameter("StartServlet");
				memberId = uri.getQueryParameter("MemID");
			} else {
				Log.e(TAG, "[executeApp()] JSONStatus = " + status);
				errorHandle((int) status);
			}
		} catch (JSONException e) {
			Log.e(TAG, "[executeApp()] ERROR JSONException : " + e);
			throw new USJFelicaException(999);
		}

		Log.d(TAG, "[executeApp] Success");
	}

	/**
	 * サイト操作実行
	 * @throws SystemException
	 *           システム例外
	 * @throws MobileSiteCommunicateException
	 *           モバイルサイト通信例外
	 * @throws USJFelicaException
	 *           FeliCa操作例外
	 */
	private void executeSiteOperation()
			throws SystemException, MobileSiteCommunicateException, USJFelicaException {
		// A DataException from any step below becomes SystemException(4).
		try {
			/* サーバー送信データ作成 */
			NotifyData notify = new NotifyData();
			notify.setIDm(felicaData.getIDm());
			notify.setPMm(felicaData.getPMm());
			notify.setRd(felicaData.getAllData());
			// memberId comes from executeApp and is encoded with the default charset.
			notify.setMemid(memberId.getBytes());
			notify.setVer(this.sysConf.getVersion());

			MobileSiteCommunication server = new MobileSiteCommunication();

			/* API接続 */
			String url = Constants.getServerRoot() + startServlet;
			// The first POST sends the card data; its response holds the first batch of commands.
			byte[] responseData = server.communicate(url, notify.getBytes(), true);

			/* サーバーから受信したデータをコマンドごとに解析 */
			boolean isContinue = true; // サーバーにコマンドを要求するループ
			// Each pass parses one response batch; a ReturnAP posts the results and replaces
			// responseData, so the next pass parses the server's new batch.
			while (isContinue) {
				CommandData commandData = new CommandData();
				commandData.setData(responseData);

				// A new collector for each batch gathers the results keyed by command number, for
				// a later ReturnAP to send.
				ReturnApData returnData = new ReturnApData();

				Vector parseData = commandData.getCommand();	//コマンド解析
				int i = 0;
				for (; i < parseData.size(); i++) { // コマンド実行回数分ループ
					CmdElement recvCommand = (CmdElement) parseData.elementAt(i);

					/* コマンドごとに処理を行うインスタンスを準備 */
					AbstractCommand actCommand = commandFactory(recvCommand);

					/* コマンド実行処理の実行 */
					Vector param = recvCommand.getCommandParam();
					Vector result = actCommand.execute(param);
					returnData.addResult(recvCommand.getNumber(), result);

					/* コマンド処理終了判断 */
					isTerminate = recvCommand.isTerminate();
					if (isTerminate == true) {
						/* アプリ側処理終了時 */
						String name = recvCommand.getCommandName();
						if (name.equals("WebTo")) {
							isContinue = false;

							/* Result.doに再度接続を行う */
							String webToUrl = new String((byte[]) param.elementAt(0));
							// Appended with "&", so the URL in the command is expected to carry a
							// query string already.
							webToUrl += "&format=JSON";

							JSONObject json = MobileSiteCommunication.getRequest(webToUrl, sid);

							try {
								long status = json.getLong("status");
								if (status == 0) {
									long resultCode = json.getLong("result");
									// A non-zero result is mapped through
									// siteOperationErrorHandle, which always throws.
									if (resultCode != 0) {
										long detailMsgCd = json.getLong("detailMsgCd");
										Log.e(TAG,
												"[executeSiteOperation()] Result.do Failed : result = "
														+ resultCode + ", detailMsgCd = " + detailMsgCd);
										siteOperationErrorHandle((int) detailMsgCd);
									}
								} else {
									Log.e(TAG, "[executeSiteOperation()] JSONStatus = " + status);
									errorHandle((int) status);
								}
							} catch (JSONException e) {
								Log.e(TAG, "[executeSiteOperation()] ERROR JSONException : " + e);
								throw new USJFelicaException(999);
							}
						} else if (name.equals("Quit")) {
							isContinue = false;
						} else if (name.equals("ReturnAP")) {

							/* 送信データ作成 */
							returnData.setIDm(felicaData.getIDm());
							returnData.setPMm(felicaData.getPMm());
							returnData.setMemid(memberId.getBytes());

							/* サーバーからのレスポンス */
							/* パラメータ数およびデータ正当性チェック */
							if (param.size() != 1) {
								// ReturnAP needs exactly one parameter holding a non-empty URL;
								// anything else is SystemException(4).
								throw new SystemException(4);
							} else {
								String returnUrl = new String((byte[]) param.elementAt(0));
								if (returnUrl.length() < 1) {
									throw new SystemException(4);
								}
								// isContinue stays true, so the while loop parses this new
								// response as the next batch.
								responseData = server.communicate(returnUrl, returnData
										.getBytes(), true);
							}
						}
						// Commands after a terminating one in the same batch are not run.
						break;
					}
				}
				// コマンドを最後まで実行して終了判定が無い場合はアプリケーションを終了する
				if (isContinue == true && i == parseData.size() && isTerminate == false) {
					isContinue = false;
				}
			}

		} catch (DataException e) {
			throw new SystemException(4);
		}
	}

	/**
	 * シーケンス情報からコマンド実行クラスの実体を生成する
	 *
	 * @param cmdElement
	 *          シーケンス情報
	 * @return 実行用インスタンス
	 */
	private AbstractCommand commandFactory(CmdElement cmdElement) {
		String name = cmdElement.getCommandName();

		AbstractCommand cmd = null;

		// Names are matched exactly and are case-sensitive, and any unknown name gets
		// UnSupportCommand, so the result is never null. Only InvokeFN receives the card data and
		// memberId.
		if (name.equals("InvokeFN")) {
			cmd = new InvokeFNCommand(context, felicaData, memberId);
		} else if (name.equals("ReadFeliCa")) {
			cmd = new ReadFelicaCommand(context);
		} else if (name.equals("ReadFeliCaSP")) {
			cmd = new ReadFelicaSPCommand(context);
		} else if (name.equals("WriteFeliCaSP")) {
			cmd = new WriteFelicaCommand(context);
		} else if (name.equals("WebTo")) {
			cmd = new WebToCommand(context);
		} else if (name.equals("Dialog")) {
			cmd = new DialogCommand(context);
		} else if (name.equals("ReturnAP")) {
			cmd = new ReturnApCommand(context);
		} else if (name.equals("Quit")) {
			cmd = new QuitCommand(context);
		} else {
			cmd = new UnSupportCommand(context);
		}
		return cmd;
	}

	/**
	 * JSON形式のレスポンスをパースする内部クラス
	 * */
	private static class BootCheckResponse {
		/** エラーコード */
		public String errCode;
		/** エラーメッセージ */
		public String errMsg;
		/** エラーURL */
		public String errUrl;

		/**
		 * JSON形式のレスポンスを解析する
		 * @param obj JSONオブジェクト
		 * @return 解析結果
		 * @throws JSONException
		 */
		public static BootCheckResponse parse(JSONObject obj) throws JSONException {
			BootCheckResponse res = new BootCheckResponse();

			// getString throws JSONException when a key is absent, and bootCheck turns that into
			// IOException.
			res.errCode = obj.getString("errcode");
			res.errMsg = obj.getString("errmsg");
			res.errUrl = obj.getString("errurl");
			return res;
		}
	}

	/**
	 * ブートチェックを行う
	 * @return ブートチェック結果
	 * @throws MobileSiteCommunicateException モバイルサイト通信例外
	 * @throws IOException エラーレスポンス異常例外
	 */
	private BootCheckResponse bootCheck() throws MobileSiteCommunicateException, IOException {
		// Sends the same fields as getCookie plus all of the card data as "RD".
		Map<String, String> paramValues = new HashMap<String, String>();
		paramValues.put("model", Build.MODEL);
		paramValues.put("IDm", DataElement.convBytesToHexString(felicaData.getRawIDm()));
		paramValues.put("uid", SystemConfig.getInstance().getUid());
		paramValues.put("RD", new String(felicaData.getAllData()));

		Map<String, String> httpParams = new HashMap<String, String>();
		try {
			httpParams.put("param", SpCryptUtil.encryptParam(Utility.getParamString(paramValues)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		String latestUrl = Constants.getServerRoot() + "/ap/bootcheck.do";
		JSONObject resp = MobileSiteCommunication.postRequest(latestUrl,
				Utility.getParamString(httpParams), null);

		try {
			return BootCheckResponse.parse(resp);
		} catch (JSONException e) {
			/* 例外が発生した場合、パースに失敗したものと判断 */
			e.printStackTrace();
			// The constructor turns this IOException into SystemException(2).
			throw new IOException();
		}
	}

	/**
	 * IDmを取得する
	 *
	 * @return IDm
	 */
	public static String getIdm() {
		String idm = null;
		try {
			// Any exception is swallowed, so callers get null when the IDm cannot be read.
			idm = OfflineFelicaWrapper.getIdm();
		} catch (Exception e) {
		}

		return idm;
	}

	/**
	 * ＜エラー処理＞<br>
	 * サーバー応答ステータス異常時のエラー処理
	 * @param statusCode
	 *					応答ステータス
	 * @throws USJFelicaException Felicaのエラー例外
	 */
	private void errorHandle(int statusCode) throws USJFelicaException {
		// Throws in every case: 100 to 103 map to 1 to 4, 200 maps to 5, and any other status maps
		// to 999; for example, 102 gives code 3.
		switch (statusCode) {
		case 100:
			throw new USJFelicaException(1);
		case 101:
			throw new USJFelicaException(2);
		case 102:
			throw new USJFelicaException(3);
		case 103:
			throw new USJFelicaException(4);
		case 200:
			throw new USJFelicaException(5);
		default:
			throw new USJFelicaException(999);
		}
	}

	/**
	 * [サーバ通信時の処理結果異常 でのエラー処理]<br>
	 * サイト操作エラーハンドル
	 *
	 * @param detailMsgCd
	 *					詳細エラーコード
	 * @throws USJFelicaException
	 */
	private void siteOperationErrorHandle(int detailMsgCd) throws USJFelicaException {
		// Throws in every case; unknown codes map to 6, and for example 14001 gives 9.
		switch (detailMsgCd) {
		case 13000:
			throw new USJFelicaException(7);
		case 14000:
			throw new USJFelicaException(8);
		case 14001:
			throw new USJFelicaException(9);
		case 14002:
			throw new USJFelicaException(10);
		case 14006:
			throw new USJFelicaException(11);
		case 14007:
			throw new USJFelicaException(12);
		default:
			throw new USJFelicaException(6);
		}
	}
}
