/*
 * Works out the device's wallet sync needs from the wallet library's NFC and FeliCa statuses.
 * loadSyncStatus loads both statuses and picks one of four check paths by which payment kinds are
 * present. That path sets the sync action, the applet-update level and the key-update flag, while
 * library exceptions become an exception type and error code, and everything is then logged. Call
 * loadSyncStatus before the getters. Fields are never reset, so a repeated call keeps earlier
 * values wherever the new path does not assign them.
 */
package jp.co.telmevik.wondermoney.util;

import android.content.Context;
import android.util.Log;

import com.zenlabex.iems.wallet.WalletException;
import com.zenlabex.iems.wallet.usj.FelicaWalletException;
import com.zenlabex.iems.wallet.usj.NFCStatus;
import com.zenlabex.iems.wallet.usj.NFCWalletException;
import com.zenlabex.iems.wallet.usj.USJFelicaService;
import com.zenlabex.iems.wallet.usj.USJNFCService;
import com.zenlabex.iems.wallet.usj.USJWallet;

public class SyncManager {
    private final static String TAG = SyncManager.class.getSimpleName();
	
	//USJWallet
	private USJWallet mWallet;
	
	//Context
	private Context mContext;
	
	//端末NFCステータス情報
	private NFCStatus mNfcStatus;
	
	//端末FeliCaステータス情報
	private int mFelicaStatus;

    //同期ステータス
    private int mOsaifuSyncStatus = Const.TYPE_OSAIFU_SYNC_NOTHING;
    private int mAppletUpdateStatus = Const.TYPE_APPLET_UPDATE_NOTHING;
    /**
     * Assigned only on paths that run checkKeyUpdateStatus; otherwise it keeps its previous value,
     * which is false at first.
     */
    private boolean mKeyUpdateStatus;
    private int mErrorCode;
    private int mExceptionType;
    
    /**
     * コンストラクタ
     * @param context
     * @param myWallet
     */
    public SyncManager(Context context, USJWallet myWallet) {
    	mContext = context;
    	mWallet = myWallet;
    }
	public void loadSyncStatus() {
        int backGroundProcess = SharedData.getInt(mContext, Const.SPID_WM_OSAIFU_STATUS_PROCESS);
        // A nonzero stored process flag skips every wallet call and only logs the current results,
        // which may still be the defaults.
        if (backGroundProcess != 0) {
            outputLog();
            return;
        }
		try {
            // NFCステータスを共通ライブラリから取得
            boolean isNfcInitialized = true;
            try {
                loadNfcStatus();
            } catch (NFCWalletException e) {
                // NFC type 4 is tolerated: a new NFCStatus is used so that later mNfcStatus calls
                // have an object, and the flag records the failure. Any other type goes to the
                // outer handler.
                if (4 != e.getType()) {
                    throw e;
                } else {
                    isNfcInitialized = false;
                    mNfcStatus = new NFCStatus();
                }
            }
            
            // FeliCaステータスを共通ライブラリから取得
            try {
                loadFelicaStatus();
            } catch (FelicaWalletException e) {
                // FeliCa type 8 is tolerated, and mFelicaStatus keeps its previous value (0 on the
                // first call). If NFC also failed with type 4, the method returns here without
                // logging.
                if (8 != e.getType()) {
                    throw e;
                } else if (!isNfcInitialized) {
                    // NFC・FeliCaどちらのステータスも取得できない場合はログを出さずに終了
                    return;
                }
            }
            
            // The four branches cover every combination. For example, NFC service status 2 with
            // FeliCa status 3 counts as NFC only, so checkSyncNfcRegistered sets
            // TYPE_OSAIFU_SYNC_REGIST_NFC.
            if (isExistNfc() && isExistFelica()) {
                // NFC決済＆FeliCa決済ありの場合
                checkSyncNfcFelicaRegistered();
            } else if (isExistNfc() && !isExistFelica()) {
                // NFC決済のみ
                checkSyncNfcRegistered();
            } else if (!isExistNfc() && isExistFelica()) {
                // FeliCa決済のみ
                checkSyncFelicaRegistered();
            } else if (!isExistNfc() && !isExistFelica()) {
                // NFC決済・FeliCa決済どちらも登録されていない場合
                checkSyncUnregistered();
            }
        } catch (WalletException e) {
            // Exceptions thrown by the check paths also arrive in these handlers, after some
            // results may already have been set.
            mExceptionType = Const.EXCEPTION_TYPE_WALLET;
            mErrorCode = e.getType();
        } catch (FelicaWalletException e) {
            int errorType = e.getType();
            switch (errorType) {
                // Type 7 counts as an error only when the server status is nonzero. If that query
                // itself fails, the error is recorded as a wallet error with code 1.
                case 7:
                    // サーバ側のおサイフステータスが0以外の場合のみエラーとする
                    try {
                        if (0 != mWallet.getServerOsaifuStatus()) {
                            mExceptionType = Const.EXCEPTION_TYPE_FELICA;
                            mErrorCode = errorType;
                        }
                    } catch (WalletException we) {
                        mExceptionType = Const.EXCEPTION_TYPE_WALLET;
                        mErrorCode = 1;
                    }
                    break;
                // Type 8 from loadFelicaStatus is handled above, so this case only catches it from
                // a later call, and it records nothing.
                case 8:
                    break;
                default:
                    mExceptionType = Const.EXCEPTION_TYPE_FELICA;
                    mErrorCode = errorType;
                    break;
            }
        } catch (NFCWalletException e) {
            int errorType = e.getType();
            switch (errorType) {
                // As with FeliCa type 8, type 4 from loadNfcStatus never reaches this handler, and
                // from later calls it is ignored. Type 9 follows the same server-status rule as
                // FeliCa type 7.
                case 4:
                    break;
                case 9:
                    // サーバ側のおサイフステータスが0以外の場合のみエラーとする
                    try {
                        if (0 != mWallet.getServerOsaifuStatus()) {
                            mExceptionType = Const.EXCEPTION_TYPE_NFC;
                            mErrorCode = errorType;
                        }
                    } catch (WalletException we) {
                        mExceptionType = Const.EXCEPTION_TYPE_WALLET;
                        mErrorCode = 1;
                    }
                    break;
                default:
                    mExceptionType = Const.EXCEPTION_TYPE_NFC;
                    mErrorCode = errorType;
                    break;
            }
        }
        // Runs after success and after every handled exception. Only the return taken when both
        // statuses fail skips it.
        outputLog();
	}
	
	/**
	 * 同期ステータス取得
	 * @return 同期ステータス
	 */
	public int getOsaifuSyncStatus(){
		return mOsaifuSyncStatus;
	}
	
	/**
	 * FeliCaアプレット・NFCアプレット更新ステータス取得
	 * @return FeliCaアプレット・NFCアプレット更新ステータス
	 */
	public int getAppletUpdateStatus(){
		return mAppletUpdateStatus;
	}
	
	/**
	 * 暗号キー更新ステータス取得
	 * @return 暗号キー更新ステータス（true：更新あり、false：更新なし）
	 */
	public boolean getKeyUpdateStatus(){
		return mKeyUpdateStatus;
	}

    /**
     * エラーコード取得
     * @return エラーコード
     */
    public int getErrorCode(){
        return mErrorCode;
    }

    /**
     * 例外種別を取得
     * @return 例外種別
     */
    public int getExceptionType(){
        return mExceptionType;
    }
	
	/**
	 * 端末同期ステータスのチェック処理（NFC決済＆FeliCa決済ありの場合）
	 */
	private void checkSyncNfcFelicaRegistered() throws WalletException, NFCWalletException, FelicaWalletException{
        // Recommendation 2 selects FeliCa-delete-then-NFC-register (6) and also runs the applet
        // and key checks. Recommendation 1 selects 5 without those checks, and any other value
        // leaves the sync status unchanged.
        int recommendType = mWallet.getRecommendEmoneyType();
        if (2 == recommendType) {
            // FeliCa決済削除後NFC決済登録
            mOsaifuSyncStatus = Const.TYPE_OSAIFU_SYNC_DELETE_FELICA_REGIST_NFC;
			// アプレット更新チェック
			checkAppletUpdateStatus();
			// 暗号キー更新チェック
			checkKeyUpdateStatus();
        } else if (1 == recommendType) {
            // NFC決済削除後FeliCa決済登録
            mOsaifuSyncStatus = Const.TYPE_OSAIFU_SYNC_DELETE_NFC_REGIST_FELICA;
        }
	}
	
	/**
	 * 端末同期ステータスのチェック処理（NFC決済のみ）
	 */
	private void checkSyncNfcRegistered(){
		// Service statuses 2 and 4 ask for NFC registration, while status 1 also counts as present
		// but sets no action. The applet and key checks run in every case.
		switch(mNfcStatus.getServiceStatus()){
			case 2:
			case 4:
                mOsaifuSyncStatus = Const.TYPE_OSAIFU_SYNC_REGIST_NFC;
				break;
			default:
				break;
		}
		// アプレット更新チェック
		checkAppletUpdateStatus();
		// 暗号キー更新チェック
		checkKeyUpdateStatus();
	}
	
	/**
	 * 端末同期ステータスのチェック処理（FeliCa決済のみ）
	 */
	private void checkSyncFelicaRegistered(){
		// FeliCa statuses 2 and 4 ask for FeliCa registration. This path never runs the applet or
		// key checks, so those results keep their earlier values.
		switch(mFelicaStatus){
			case 2:
			case 4:
                mOsaifuSyncStatus = Const.TYPE_OSAIFU_SYNC_REGIST_FELICA;

				break;
			default:
				break;
		}
	}
	
	/**
	 * NFC決済・FeliCa決済どちらも登録されていない場合のステータス設定
	 */
	private void checkSyncUnregistered(){
        // NFC is checked first, so NFC service status 3 with FeliCa status 3 gives
        // TYPE_OSAIFU_SYNC_DELETE_NFC (4). Other statuses leave the result unchanged.
        if (3 == mNfcStatus.getServiceStatus()) {
            mOsaifuSyncStatus = Const.TYPE_OSAIFU_SYNC_DELETE_NFC;

        } else if (3 == mFelicaStatus) {
            mOsaifuSyncStatus = Const.TYPE_OSAIFU_SYNC_DELETE_FELICA;
        }
	}
	
	/**
	 * 端末同期：FeliCaアプレット・NFCアプレットの更新ステータスを設定
	 */
	private void checkAppletUpdateStatus(){
		// NFC applet status 1 maps to a required update and 2 to an optional one; any other value
		// leaves the previous level.
		if(1 == mNfcStatus.getAppletUpdateStatus()){
			mAppletUpdateStatus = Const.TYPE_APPLET_UPDATE_MUST;
		}
		else if(2 == mNfcStatus.getAppletUpdateStatus()){
			mAppletUpdateStatus = Const.TYPE_APPLET_UPDATE_OPTIONAL;
		}
	}
	
	/**
	 * 端末同期：NFC暗号キーの更新ステータスを設定
	 */
	private void checkKeyUpdateStatus(){
		mKeyUpdateStatus = mNfcStatus.isExistKeyUpdate();
	}
	
	/**
	 * NFCステータス取得
	 * @throws WalletException 
	 */
	private void loadNfcStatus() throws WalletException, NFCWalletException{
			
		USJNFCService usjNFCService = mWallet.getUSJNFCService();
		// NFCステータス取得
		mNfcStatus = usjNFCService.getNFCStatus();
	}
	
	/**
	 * FeliCaステータス取得
	 * @throws WalletException 
	 */
	private void loadFelicaStatus() throws WalletException, FelicaWalletException{
		
		USJFelicaService usjFelicaService = mWallet.getUSJFelicaService();
		// FeliCaステータス取得
		mFelicaStatus = usjFelicaService.getFelicaStatus();
	}
	
	/**
	 * NFC決済ステータス判定
	 * @return true：NFC決済の存在あり
	 */
	private boolean isExistNfc(){
		
		// Statuses 1, 2 and 4 count as present. Status 3 does not, and checkSyncUnregistered
		// treats it as a deletion case.
		int serviceStatus = mNfcStatus.getServiceStatus();
		
		return (
				(1 == serviceStatus)
				|| (4 == serviceStatus)
				|| (2 == serviceStatus)
				);
	}
	
	/**
	 * FeliCa決済ステータス判定
	 * @return true：FeliCa決済の存在あり
	 */
	private boolean isExistFelica(){
		return (
				(1 == mFelicaStatus)
				|| (4 == mFelicaStatus)
				|| (2 == mFelicaStatus)
				);
	}
	
	/**
	 * Maps each result to a Japanese label and logs it at info level. Codes without a case,
	 * including 0, use the default label.
	 */
	private void outputLog(){
		// 同期ステータスのログ出力
		String syncStr = "同期処理なし";
		switch(mOsaifuSyncStatus){
			case Const.TYPE_OSAIFU_SYNC_REGIST_FELICA: syncStr = "FeliCa紐付登録"; break;
			case Const.TYPE_OSAIFU_SYNC_DELETE_FELICA: syncStr = "FeliCa紐付削除"; break;
			case Const.TYPE_OSAIFU_SYNC_REGIST_NFC: syncStr = "NFC紐付登録"; break;
			case Const.TYPE_OSAIFU_SYNC_DELETE_NFC: syncStr = "NFC紐付解除"; break;
            case Const.TYPE_OSAIFU_SYNC_DELETE_NFC_REGIST_FELICA: syncStr = "NFC削除後FeliCa登録"; break;
            case Const.TYPE_OSAIFU_SYNC_DELETE_FELICA_REGIST_NFC: syncStr = "FeliCa削除後NFC登録"; break;
			default: break;
		}
		Log.i(TAG, "[loadSyncStatus()] おサイフケータイ同期：" + syncStr);
		// アプレット更新のログ出力
		String appletUpdateStr = "更新なし";
		switch(mAppletUpdateStatus){
			case Const.TYPE_APPLET_UPDATE_MUST: appletUpdateStr = "強制更新"; break;
			case Const.TYPE_APPLET_UPDATE_OPTIONAL: appletUpdateStr = "任意更新"; break;
			default: break;
		}
		Log.i(TAG, "[loadSyncStatus()] ICアプレット更新：" + appletUpdateStr);
		// 暗号キー更新のログ出力
		String keyUpdateStr = mKeyUpdateStatus == true ? "更新あり" : "更新なし";
		Log.i(TAG, "[loadSyncStatus()] 鍵更新：" + keyUpdateStr);
	}
}
