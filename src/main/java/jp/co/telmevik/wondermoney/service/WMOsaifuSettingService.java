/*
 * Carries out one wallet operation per incoming intent and reports the outcome as a notification:
 * registering or deleting the FeliCa or NFC money service, syncing the wallet with optional applet
 * and key refreshes, or deleting the IC area. Each operation gets the wallet from the application
 * singleton and calls it. On success it writes a state code to SharedData under "WMOsaifuStatus"
 * and posts a success notice. On failure the catch block first records the exception family in
 * mExceptionType, which the logging, message and notification helpers then read, so the field must
 * be set before they run.
 */
package jp.co.telmevik.wondermoney.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;

import com.zenlabex.iems.wallet.WalletException;
import com.zenlabex.iems.wallet.usj.FelicaWalletException;
import com.zenlabex.iems.wallet.usj.NFCWalletException;
import com.zenlabex.iems.wallet.usj.USJFelicaService;
import com.zenlabex.iems.wallet.usj.USJNFCService;
import com.zenlabex.iems.wallet.usj.USJWallet;

import jp.co.telmevik.common.utils.LogMaker;
import jp.co.telmevik.guideapp.R;
import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.guideapp.activity.SplashActivity;
import jp.co.telmevik.wondermoney.USJWMApplication;
import jp.co.telmevik.wondermoney.util.SharedData;

/**
 * mExceptionType holds 0 for WalletException, 1 for FelicaWalletException and 2 for
 * NFCWalletException. Each catch block overwrites it and nothing resets it between intents, so any
 * helper that reads it reports the family that was caught last.
 */
public class WMOsaifuSettingService extends BaseService {
 
    /**
     * TAG serves as the service name passed by the no-argument constructor and as the tag for the
     * debug log lines.
     */
    private static final String TAG = WMOsaifuSettingService.class.getSimpleName();;
    
	/**
	 * These are service selectors for deleteOsaifuSuccess, deleteOsaifuFailed and
	 * checkRegistDeprecatedService; each of those methods treats any value other than TYPE_FELICA
	 * as NFC.
	 */
	private static final int TYPE_FELICA = 1;

	private static final int TYPE_NFC = 2;
	
	/** 0:WalletException、1:FelicaWalletException、2:NFCWalletException */
	private int mExceptionType;
	
    public WMOsaifuSettingService(String name) {
        super(name);
    }
    /**
     * The no-argument constructor names the service after the class's simple name through TAG.
     */
    public WMOsaifuSettingService() {
        super(TAG);
    }

    /**
     * Dispatches on the string extra "NFC_FELICA_SERVICE_START": "1" registers FeliCa, "2" deletes
     * FeliCa, "3" registers NFC, "4" deletes NFC, "5" syncs and "6" deletes the IC area.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String strProcess = intent.getStringExtra("NFC_FELICA_SERVICE_START");
        // A missing extra skips both the operation and the cleanup below, so any in-progress
        // marker stays stored.
        if (strProcess != null) {
        	if ( strProcess.equals("1") ) {
        		// FeliCa登録
        		registFelicaMoneyService(true);
        	} else if ( strProcess.equals("2") ) {
        		// FeliCa削除
        		deleteFelicaMoneyService();
        	} else if ( strProcess.equals("3") ) {
        		// NFC登録
        		registNfcMoneyService(true);
        	} else if ( strProcess.equals("4") ) {
        		// NFC削除
        		deleteNfcMoneyService();
        	} else if ( strProcess.equals("5") ) {
        		// 同期
        		syncOsaifuService(intent);
        	} else if ( strProcess.equals("6") ) {
        		// IC領域削除        
        		deleteIcAreaService();
        	}
        	// This runs for every non-null extra, including an unrecognised value that performed
        	// no operation. It removes the in-progress marker and blanks its time only after the
        	// chosen operation returns normally.
        	SharedData.remove(this, "WMOsaifuStatusProcess");
        	SharedData.setString(this, "WMOsaifuStatusProcessTime", null);
        }
    }

    /**
     * FeliCa登録処理を行う.
     * @param doRegistDeprecated 旧サービス登録処理実行フラグ 
     */
    private void registFelicaMoneyService(boolean doRegistDeprecated) {
        USJWMApplication app = UsjGuideApplication.getInstance();
        USJWallet wallet = app.getWallet();
        USJFelicaService usjFelicaService = wallet.getUSJFelicaService();
        int result;
        try {
            // On success the code stores status 1, the success notification clears any saved
            // setting error, and an EV019 info log names FeliCa. A WalletException is reported
            // directly, with no fallback.
            usjFelicaService.registFelicaMoney();
            // 登録完了時に内部保存もする
            SharedData.setInt(this, "WMOsaifuStatus", 1);
            // 通知&ログ出力
            notifyRegistSuccess();
            app.getLogMaker().logInfo("7", "UI35", "EV019", "Felica");
        } catch (WalletException e) {
            // mExceptionType must be set before logError and notifySettingError, because both read
            // it to choose the family label and the message table.
            mExceptionType = 0;
            result = e.getType();
        	logError("FeliCa\u767b\u9332\u5931\u6557", result);    	
            notifySettingError(result);
        } catch(FelicaWalletException e) {
            mExceptionType = 1;
            result = e.getType();        
            logError("FeliCa\u767b\u9332\u5931\u6557", result);        	
            // With doRegistDeprecated true, a FeliCa failure may trigger a single NFC
            // registration. Example: chip type 2, FeliCa status 0 and error type 5 pass every
            // check (an NFC target excludes chips 0 and 1 and FeliCa statuses 2 and 4, and accepts
            // FeliCa codes 1, 5, 6, 11 and 18), so registNfcMoneyService(false) runs. Passing
            // false stops the NFC attempt from bouncing back to FeliCa. Only the fallback's
            // outcome is notified; the FeliCa error is logged but not shown.
            if (doRegistDeprecated && checkRegistDeprecatedService(TYPE_NFC, result) ) {
                registNfcMoneyService(false);
            } else {
                notifySettingError(result);
            }
        }         
	}

    /**
     * FeliCa削除処理を行う. 
     */
    private void deleteFelicaMoneyService() {
        USJWMApplication app = UsjGuideApplication.getInstance();
        USJFelicaService felicaService = app.getWallet().getUSJFelicaService();            
        try {
            felicaService.deleteCorpUSJ();
            deleteOsaifuSuccess(TYPE_FELICA);
        } catch (Exception e) {
            // When the delete throws, the FeliCa status decides the outcome. Statuses 1, 2 and 4
            // keep it a failure, and any other status counts as deleted; for example, status 0
            // leads to deleteOsaifuSuccess, which stores status 3. If reading the status also
            // throws, the original exception e is reported, not e2.
            try {
                int felicaStatus = felicaService.getFelicaStatus();
                if (1 == felicaStatus ||
                        2 == felicaStatus ||
                        4 == felicaStatus) {
                    // 特定の状態の場合はそのままエラー
                    deleteOsaifuFailed(e, TYPE_FELICA);
                } else {
                    // Execution reaches here when the delete call threw but the status is outside
                    // 1, 2 and 4, so the deletion is treated as already in effect.
                    Log.d(TAG, "[deleteFelicaMoneyService()] Osaifu Delete Success");
                    // それ以外の状態は正常とする。
                    deleteOsaifuSuccess(TYPE_FELICA);
                }
            } catch (Exception e2) {
                deleteOsaifuFailed(e, TYPE_FELICA);
            }
        }
    }

    /**
     * NFC登録処理を行う. 
     * @param doRegistDeprecated 旧サービス登録処理実行フラグ 
     */
    private void registNfcMoneyService(boolean doRegistDeprecated) {
        USJWMApplication app = UsjGuideApplication.getInstance();
        USJWallet wallet = app.getWallet();
        USJNFCService usjnfcService = wallet.getUSJNFCService();
        int result;
        try {
        	// This is the NFC counterpart of FeliCa registration: success stores status 2 and logs
        	// EV019 with "NFC".
        	usjnfcService.registNFCMoney();
        	// 登録完了時に内部保存もする
    		SharedData.setInt(this, "WMOsaifuStatus", 2);        	
            // 通知&ログ出力
        	notifyRegistSuccess();
            app.getLogMaker().logInfo("7", "UI35", "EV019", "NFC");
        } catch (WalletException e) {
            mExceptionType = 0;
            result = e.getType();
        	logError("NFC\u767b\u9332\u5931\u6557", result);
            notifySettingError(result);
        } catch(NFCWalletException e) {
            // The NFCWalletException sets family 2, so checkRegistDeprecatedService judges the
            // code against the NFC list 1, 3, 9 and 12. Example: chip type 1 (allowed for a FeliCa
            // target, which excludes chips 0 and 2), NFC status 0 and code 9 lead to a single
            // registFelicaMoneyService(false) run with no further fallback.
            mExceptionType = 2;
            result = e.getType();        
            logError("NFC\u767b\u9332\u5931\u6557", result);
            if (doRegistDeprecated && checkRegistDeprecatedService(TYPE_FELICA, result)) {
                registFelicaMoneyService(false);
            } else {
                notifySettingError(result);
            }
        }
	}

    /**
     * NFC削除処理を行う. 
     */
    private void deleteNfcMoneyService() {            
        USJWMApplication app = UsjGuideApplication.getInstance();
        USJNFCService nfcService = app.getWallet().getUSJNFCService();            
        try {
            // This follows the same recovery pattern as the FeliCa delete but uses the NFC service
            // status, and success here stores status 0 rather than 3.
            nfcService.deleteNFCMoney();
            deleteOsaifuSuccess(TYPE_NFC);
        } catch (Exception e) {
            try {
                // NFC statuses 1, 2 and 4 keep the failure, and any other status is reported as a
                // successful deletion. If the status read fails, the original exception is
                // reported.
                int nfcStatus = nfcService.getServiceStatus();
                if (1 == nfcStatus ||
                        2 == nfcStatus ||
                        4 == nfcStatus) {
                    // 特定の状態の場合はそのままエラー
                    deleteOsaifuFailed(e, TYPE_NFC);
                } else {
                    Log.d(TAG, "[deleteNfcMoneyService()] Osaifu Delete Success");
                    // それ以外の状態は正常とする。
                    deleteOsaifuSuccess(TYPE_NFC);
                }
            } catch (Exception e2) {
                deleteOsaifuFailed(e, TYPE_NFC);
            }
        }            
	}
	    
    /**
     * 財布の同期を行う. 
     */
    private void syncOsaifuService(Intent intent) {
        
        // OSAIFU_SYNC chooses the wallet change and is 0 when absent: 1 registers FeliCa, 2
        // deletes FeliCa, 3 registers NFC, 4 deletes NFC, 5 deletes NFC then registers FeliCa, and
        // 6 deletes FeliCa then registers NFC. APPLET_UPDATE and KEY_UPDATE default to false.
        int osaifuSync = intent.getIntExtra("OSAIFU_SYNC", 0);
        boolean appletUpdate = intent.getBooleanExtra("APPLET_UPDATE", false);
        boolean keyUpdate = intent.getBooleanExtra("KEY_UPDATE", false);
        
        USJWMApplication app = UsjGuideApplication.getInstance();
        USJWallet wallet = app.getWallet();
        
        // The stored status is 1 after a FeliCa registration or probe hit, 2 for NFC, and
        // otherwise 0 unless a case sets it.
        int osaifuStatus = 0;
        try {
            // お財布サービスの状態を取得        
            switch(osaifuSync) {
                // In the two-step cases the delete runs first. If the following registration
                // throws, the catch skips the status write, so "WMOsaifuStatus" keeps its old
                // value even though the delete completed.
                case 6:
                    // サービス登録（FeliCa→NFC）
                    wallet.getUSJFelicaService().deleteCorpUSJ();
                    wallet.getUSJNFCService().registNFCMoney();
                    osaifuStatus = 2;
                    break;
                case 3:
                    // サービス登録（NFC）  
                    wallet.getUSJNFCService().registNFCMoney();
                    osaifuStatus = 2;
                    break;
                case 4:
                    // サービス削除（NFC）         
                    wallet.getUSJNFCService().deleteNFCMoney();
                    osaifuStatus = 0;
                    break;
                case 5:
                    // サービス登録（NFC→FeliCa）
                    wallet.getUSJNFCService().deleteNFCMoney();
                    wallet.getUSJFelicaService().registFelicaMoney();
                    osaifuStatus = 1;
                    break;
                case 1:
                    // サービス登録（FeliCa）
                    wallet.getUSJFelicaService().registFelicaMoney();
                    osaifuStatus = 1;
                    break;
                case 2:
                    // サービス削除（FeliCa）
                    wallet.getUSJFelicaService().deleteFelicaMoney();
                    osaifuStatus = 0;
                    break;
                // This case only probes: FeliCa status 1 gives 1, otherwise NFC status 1 gives 2,
                // and anything else leaves 0. NFC is not queried when FeliCa already reports 1.
                // Because osaifuSync stays 0, the status is stored with no notification.
                case 0:            
                    // 現状確認のみ。財布の状態を確認
                    int felicaStatus = wallet.getUSJFelicaService().getFelicaStatus();
                    if (1 == felicaStatus) {
                        osaifuStatus = 1;
                    } else {
                        int nfcStatus = wallet.getUSJNFCService().getServiceStatus();
                        if (1 == nfcStatus) {
                            osaifuStatus = 2;
                        }
                    }
                    break;
                // An unknown code changes nothing in the wallet, but it still overwrites the
                // stored status with 0 and sends no notification.
                default:
                    // 同期なしとして扱う
                    osaifuSync = 0;
                    break;
            }
            // 同期結果の内部保持処理
            SharedData.setInt(this, "WMOsaifuStatus", osaifuStatus);
            // Only a code that changed the wallet posts the sync success message and clears the
            // saved setting error.
            if (osaifuSync != 0) {
            	notifySyncSuccess(getText(R.string.ntf_success_sync_osaifu).toString());  
                SharedData.remove(this, "WMOsaifuSettingExceptionType");
                SharedData.remove(this, "WMOsaifuSettingErrorCode");
            }
        } catch (WalletException e) {
        	mExceptionType = 0;
        	logError("\u304a\u30b5\u30a4\u30d5\u30b1\u30fc\u30bf\u30a4\u540c\u671f\u5931\u6557", e.getType());     
        	String errMsg = getSyncErrorMessage(e.getType()) + getText(R.string.ntf_sync_type_osaifu).toString();
        	notifySyncError(errMsg);
        } catch (FelicaWalletException e) {
        	mExceptionType = 1;
        	logError("\u304a\u30b5\u30a4\u30d5\u30b1\u30fc\u30bf\u30a4\u540c\u671f\u5931\u6557", e.getType());           
        	String errMsg = getSyncErrorMessage(e.getType()) + getText(R.string.ntf_sync_type_osaifu).toString();
        	// Type 10 is the BootCheck code in the FeliCa table, so the message gets an extra hint
        	// to delete the IC area.
        	if ( 10==e.getType() ) {
        	    // BootCheckエラーの場合はIC領域削除を促す
        	    errMsg += getString(R.string.ntf_try_del_ic_area);
        	}
        	notifySyncError(errMsg);
        } catch (NFCWalletException e) {
        	mExceptionType = 2;
        	logError("\u304a\u30b5\u30a4\u30d5\u30b1\u30fc\u30bf\u30a4\u540c\u671f\u5931\u6557", e.getType());          
        	String errMsg = getSyncErrorMessage(e.getType()) + getText(R.string.ntf_sync_type_osaifu).toString();
        	notifySyncError(errMsg);
        }
        
        // ICアプレット更新
        if (appletUpdate) {
            try {
                USJNFCService service = wallet.getUSJNFCService();
                // The applet refresh is a delete followed by a registration on the NFC service. If
                // the registration throws, the delete is not undone, and this step never touches
                // "WMOsaifuStatus".
                service.deleteNFCMoney();
                service.registNFCMoney();
            	notifySyncSuccess(getText(R.string.ntf_success_update_applet).toString());  
            } catch (WalletException e) {
            	mExceptionType = 0;
            	logError("IC\u30a2\u30d7\u30ec\u30c3\u30c8\u66f4\u65b0\u5931\u6557", e.getType());          
            	String errMsg = getSyncErrorMessage(e.getType()) + getText(R.string.ntf_sync_type_applet).toString();
            	notifySyncError(errMsg);
            } catch(NFCWalletException e) {
            	mExceptionType = 2;
            	logError("IC\u30a2\u30d7\u30ec\u30c3\u30c8\u66f4\u65b0\u5931\u6557", e.getType());          
            	String errMsg = getSyncErrorMessage(e.getType()) + getText(R.string.ntf_sync_type_applet).toString();
            	notifySyncError(errMsg);
            }
        }
        
        // 鍵更新
        if (keyUpdate) {
            try {
                USJNFCService service = wallet.getUSJNFCService();
                // The key update goes through the NFC service only, and both success and failure
                // use the sync notification path.
                service.keyUpdate();
            	notifySyncSuccess(getText(R.string.ntf_success_update_key).toString());            	
            } catch (WalletException e) {
            	mExceptionType = 0;
            	logError("\u9375\u66f4\u65b0\u5931\u6557", e.getType());           	
            	String errMsg = getSyncErrorMessage(e.getType()) + getText(R.string.ntf_sync_type_key).toString();
            	notifySyncError(errMsg);
            } catch(NFCWalletException e) {
            	mExceptionType = 2;
            	logError("\u9375\u66f4\u65b0\u5931\u6557", e.getType());  
            	String errMsg = getSyncErrorMessage(e.getType()) + getText(R.string.ntf_sync_type_key).toString();
            	notifySyncError(errMsg);
            }
        }
	}
    /**
     * IC領域削除処理を行う. 
     */
    private void deleteIcAreaService() {            
        USJWMApplication app = UsjGuideApplication.getInstance();
        USJFelicaService felicaService = app.getWallet().getUSJFelicaService();            
        try {
            felicaService.deleteICArea(true);
            deleteIcAreaSuccess();
        } catch (Exception e) {
            // When deleteICArea(true) throws, the area's presence decides the result: if the area
            // is still present the deletion fails, and if it is absent it succeeds. If the
            // presence check throws, the original exception is reported.
            try {
                if (felicaService.isExistTokupokeArea()) {
                    // 領域が存在する場合エラー  
                    deleteIcAreaFailed(e);
                } else {
                    Log.d(TAG, "[deleteIcAreaService()] ICArea Delete Success");
                    // 領域が存在しない場合は正常とする。
                    deleteIcAreaSuccess();
                }
            } catch (Exception e2) {
                deleteIcAreaFailed(e);
            }
        }
	}

	/**
	 * This is the shared success path for both deletes. FeliCa stores status 3 and logs "Felica";
	 * anything else stores 0 and logs "NFC". Then EV021 is logged and the delete-success
	 * notification clears the saved error.
	 */
	private void deleteOsaifuSuccess(int type) {
        USJWMApplication app = UsjGuideApplication.getInstance();
		int osaifuStatus = 0;
		String logInfo = "NFC";
		if (TYPE_FELICA == type) {
    		osaifuStatus = 3;
			logInfo = "Felica";
		}
		SharedData.setInt(this, "WMOsaifuStatus", osaifuStatus);		
        app.getLogMaker().logInfo("7", "UI35", "EV021", logInfo);                
		notifyDeleteSuccess();		
	}

	/**
	 * The label is chosen by type, then the exception is reported by its runtime family, checked
	 * in the order WalletException, FeliCa, NFC. An exception outside these three families is
	 * neither logged nor notified.
	 */
	private void deleteOsaifuFailed(Exception e, int type) {
		String logInfo = "NFC\u89e3\u9664\u5931\u6557";
		if (TYPE_FELICA==type) {
			logInfo = "FeliCa\u89e3\u9664\u5931\u6557";
		}
        if (e instanceof WalletException) {
            WalletException we = (WalletException)e;
            mExceptionType = 0;
        	logError(logInfo, we.getType());         	
            notifySettingError(we.getType());
        } else if (e instanceof FelicaWalletException) {
            FelicaWalletException fe = (FelicaWalletException)e;
            mExceptionType = 1;
        	logError(logInfo, fe.getType());         	
            notifySettingError(fe.getType());
        } else if (e instanceof NFCWalletException) {
            NFCWalletException ne = (NFCWalletException)e;
            mExceptionType = 2;
        	logError(logInfo, ne.getType());         	
            notifySettingError(ne.getType());
        }
	}

	/**
	 * An IC area success resets the stored status to 0 and logs EV021 with "ICArea", the same
	 * event the service deletes use.
	 */
	private void deleteIcAreaSuccess() {
        USJWMApplication app = UsjGuideApplication.getInstance();
		int osaifuStatus = 0;
		SharedData.setInt(this, "WMOsaifuStatus", osaifuStatus);		
        app.getLogMaker().logInfo("7", "UI35", "EV021", "ICArea");                
		notifyDeleteIcAreaSuccess();		
	}

	/**
	 * Only WalletException and FelicaWalletException are reported here; any other exception,
	 * including NFCWalletException, produces no log and no notification.
	 */
	private void deleteIcAreaFailed(Exception e) {
		if (e instanceof WalletException) {
			WalletException we = (WalletException)e;
			mExceptionType = 0;
			logError("IC\u9818\u57df\u524a\u9664\u5931\u6557", we.getType());             
            notifyDeleteIcAreaError(we.getType());
        } else if (e instanceof FelicaWalletException) {
            FelicaWalletException fe = (FelicaWalletException)e;
            mExceptionType = 1;
            logError("IC\u9818\u57df\u524a\u9664\u5931\u6557", fe.getType());             
            notifyDeleteIcAreaError(fe.getType());
        } 
	}	

    /**
     * 旧サービスの登録処理を行うか否か判断する.
     * @param result エラーコード.
     * @return true：実施、false：未実施
     */
    private boolean checkRegistDeprecatedService(int type, int result) {
		// Every early exit returns false. The result is true only when the chip type, the other
		// service's status and the error code all allow a fallback.
		boolean ret = false;
        
        USJWMApplication app = UsjGuideApplication.getInstance();
        USJWallet wallet = app.getWallet();
        
        // 1.そもそも旧サービスの登録処理が必要なデバイスか否か判断する
        int chipType;
        try {
        	// If reading the chip type fails, the fallback is turned off.
        	chipType  = wallet.getDeviceInfo().getChipType();
        } catch(Exception e) {
        	// 無視
        	return ret;
        }        	
        // type names the service about to be registered as the fallback. A FeliCa target excludes
        // chips 0 and 2 and is blocked by NFC status 2 or 4. An NFC target excludes chips 0 and 1
        // and is blocked by FeliCa status 2 or 4. Chip 0 never falls back.
        if (TYPE_FELICA==type) {
        	// 登録するサービスがFeliCaの場合          
            if ( 0 == chipType ||
            		2 == chipType) {        	
            	// 対象外のチップでは旧サービス登録は実施しない。
            	return ret;
            }
        	// A failed status read is ignored, and the check goes on to the error code.
        	try {
        		// 3.NFCサービスの状態によっては処理しない
        		int nfcStatus = wallet.getUSJNFCService().getServiceStatus();
        		if ( 4==nfcStatus || 
        		        2==nfcStatus) {                
        			return ret;
        		}
        	} catch(Exception e) {
        		// 例外は無視する。
        	}            	
        } else {
        	// 登録するサービスがNFCの場合
            if ( 0 == chipType ||
                    1 == chipType) {
                // 対象外のチップでは旧サービス登録は実施しない。
            	return ret;
            }
        	try {
        		// 3.FeliCaサービスの状態によっては処理しない
        		int felicaStatus = wallet.getUSJFelicaService().getFelicaStatus();
        		if ( 4==felicaStatus ||
        		        2==felicaStatus) {                
        			return ret;
        		}
        	} catch(Exception e) {
        		// 例外は無視する。
        	}            	
        }    
		// 2.エラーコードによって、次サービス登録が必要か判断する
		if (1 == mExceptionType) {
			// Both callers run this only after setting mExceptionType to 1 or 2. With 0, neither
			// switch runs and false is returned.
			switch(result) {
				case 1:
				case 5:
				case 6:
				case 11:
				case 18:
					// Setting ret to true falls through to default's break, which only ends the
					// switch. Example: family 2 with code 9 returns true, while code 7 returns
					// false.
					ret = true;
				default:
					break;
			}
		} else if (2 == mExceptionType) {
			switch(result) {
				case 1:
				case 3:
				case 9:
				case 12:
					ret = true;
				default:
					break;
			}
		}
		return ret;	
    }
    
    /**
     * 登録正常完了を通知する. 
     */
    private void notifyRegistSuccess() {
        // A success clears the exception type and code that notifySettingError saves for later
        // reads.
        SharedData.remove(this, "WMOsaifuSettingExceptionType");
        SharedData.remove(this, "WMOsaifuSettingErrorCode");
        // The Notification is built through its public fields; notifyOsaifuSettingResult fills in
        // the icon, time, sound, flags and tap intent before posting.
        Notification notification = new Notification();
        notification.tickerText = getText(R.string.ntf_success_set_osaifu);
        RemoteViews remoteview = new RemoteViews(getPackageName(), R.layout.notification);
        remoteview.setTextViewText(R.id.notification, getText(R.string.ntf_success_set_osaifu));
        notifyOsaifuSettingResult(notification, remoteview);
    }
    
    /**
     * 削除正常完了を通知する. 
     */
    private void notifyDeleteSuccess() {   
        SharedData.remove(this, "WMOsaifuSettingExceptionType");
        SharedData.remove(this, "WMOsaifuSettingErrorCode");
        Notification notification = new Notification();
        notification.tickerText = getText(R.string.ntf_success_del_osaifu);
        RemoteViews remoteview = new RemoteViews(getPackageName(), R.layout.notification);
        remoteview.setTextViewText(R.id.notification, getText(R.string.ntf_success_del_osaifu));
        notifyOsaifuSettingResult(notification, remoteview);
    }
    
    
    /**
     * 設定異常発生を通知する. 
     */
    private void notifySettingError(int result) {   
		// errMsg stays null if mExceptionType is outside 0 to 2. Otherwise the text comes from the
		// family's table with screen ID "UI35".
		String errMsg = null;   
        Notification notification = new Notification();
        if (mExceptionType == 1) {
            // 通知用FeliCa WalletのErrorMesaage選択処理
            errMsg = getNotificationFelicaWalletErrorMessage(result, "UI35");
        } else if (mExceptionType == 2) {
            // 通知用NFC WalletのErrorMesaage選択処理
            errMsg = getNotificationNfcWalletErrorMessage(result, "UI35");
        } else if (mExceptionType == 0) {
            // 通知用WalletのErrorMesaage選択処理
            errMsg = getNotificationWalletErrorMessage(result, "UI35");
        }    
        // The family and code are saved so they can be read after the service finishes; the
        // setting and IC area success notifications remove these keys.
        SharedData.setInt(this, "WMOsaifuSettingExceptionType", mExceptionType);
        SharedData.setInt(this, "WMOsaifuSettingErrorCode", result);
        
        notification.tickerText = errMsg;     
        RemoteViews remoteview = new RemoteViews(getPackageName(), R.layout.notification);
        remoteview.setTextViewText(R.id.notification, errMsg);
        notifyOsaifuSettingResult(notification, remoteview);    
    }

    /**
     * IC領域削除正常完了を通知する. 
     */
    private void notifyDeleteIcAreaSuccess() {   
        SharedData.remove(this, "WMOsaifuSettingExceptionType");
        SharedData.remove(this, "WMOsaifuSettingErrorCode");
        Notification notification = new Notification();
        notification.tickerText = getText(R.string.ntf_success_del_ic_area);
        RemoteViews remoteview = new RemoteViews(getPackageName(), R.layout.notification);
        remoteview.setTextViewText(R.id.notification, getText(R.string.ntf_success_del_ic_area));
        notifyOsaifuSettingResult(notification, remoteview);
    }
    
    
    /**
     * IC領域削除設定異常発生を通知する. 
     */
    private void notifyDeleteIcAreaError(int result) {   
    	// IC area errors are saved under separate keys that no success path here removes, and the
    	// notification shows a fixed failure text, not one chosen by code.
    	SharedData.setInt(this, "WMDeleteIcAreaExceptionType", mExceptionType);
        SharedData.setInt(this, "WMDeleteIcAreaErrorCode", result); 
        
        Notification notification = new Notification();
        notification.tickerText = getText(R.string.ntf_failed_del_ic_area);     
        RemoteViews remoteview = new RemoteViews(getPackageName(), R.layout.notification);
        remoteview.setTextViewText(R.id.notification, getText(R.string.ntf_failed_del_ic_area));
        notifyOsaifuSettingResult(notification, remoteview);    
    }    

    /**
     * Sync notifications go through notifySyncResult, so each gets its own ID and several can be
     * shown at once.
     */
    private void notifySyncSuccess(String msg) {
    	Notification notification = new Notification();
        notification.tickerText = msg;    	
        RemoteViews remoteview = new RemoteViews(getPackageName(), R.layout.notification);             
        remoteview.setTextViewText(R.id.notification, msg);
        notifySyncResult(notification, remoteview);        
    }    

    private void notifySyncError(String errorMsg) {
        Notification notification = new Notification();
        notification.tickerText = errorMsg;
        RemoteViews remoteview = new RemoteViews(getPackageName(), R.layout.notification);
        remoteview.setTextViewText(R.id.notification, errorMsg);
        notifySyncResult(notification, remoteview);    
    }
    
    /**
     * This posts under the fixed ID R.string.app_name, so a new setting result replaces the
     * previous one instead of stacking.
     */
    private void notifyOsaifuSettingResult(Notification notification, RemoteViews remoteview) {
        // 事前準備
        NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notification.contentView = remoteview; // 通知するウィンドウの内容
        notification.icon = R.drawable.ic_launcher; // 通知に表示されるアイコン
        notification.when = System.currentTimeMillis(); // 時刻設定
        notification.sound = Settings.System.DEFAULT_NOTIFICATION_URI;
        notification.flags = Notification.FLAG_AUTO_CANCEL; // タッチで消えるようAUTO_CANCEL設定
        // Tapping opens SplashActivity with NOTIFICATION_BOOT set to 1. Request code 0 with
        // FLAG_UPDATE_CURRENT means both notify paths share one PendingIntent, whose extras are
        // refreshed on each post.
        Intent notificationIntent = new Intent(getApplicationContext(), SplashActivity.class);
        notificationIntent.putExtra("NOTIFICATION_BOOT", 1);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0 , notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        nm.notify(R.string.app_name, notification);
    }

    /**
     * The setup matches notifyOsaifuSettingResult; only the notification ID differs.
     */
    private void notifySyncResult(Notification notification, RemoteViews remoteview) {    
        long now = System.currentTimeMillis();
        NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notification.contentView = remoteview; // 通知するウィンドウの内容
        notification.icon = R.drawable.ic_launcher; // 通知に表示されるアイコン
        notification.when = now; // 時刻設定
        notification.sound = Settings.System.DEFAULT_NOTIFICATION_URI;
        notification.flags = Notification.FLAG_AUTO_CANCEL; // タッチで消えるようAUTO_CANCEL設定
        Intent notificationIntent = new Intent(getApplicationContext(), SplashActivity.class);
        notificationIntent.putExtra("NOTIFICATION_BOOT", 1);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0 , notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        // 同期通知は毎回別IDで通知する（設定結果通知のIDとは重ならないようにする）
        int nId = SharedData.getInt(this, "WMOsaifuSyncNotifyId");
        if (Integer.MAX_VALUE <= ++nId) {
            nId = 0;
        }
        if (R.string.app_name == nId) {
            nId ++;
        }
        SharedData.setInt(this, "WMOsaifuSyncNotifyId", nId);
        nm.notify(nId, notification);
    }
    
    /**
     * The table is picked by mExceptionType, so the catch must set the field first. Callers append
     * a sync-type suffix to the returned reason text.
     */
    private String getSyncErrorMessage(int errorType) {
		int id =0;
		switch (mExceptionType) {
		case 0:
			// WalletExceptionのエラーコード取得
			id = getSyncWalletErrorMessageId(errorType);
			break;
		case 1:
			// FeliCaWalletExceptionのエラーコード取得
			id = getSyncFelicaErrorMessageId(errorType);
			break;
		case 2:
			// NFCWalletExceptionのエラーコード取得
			id = getSyncNfcErrorMessageId(errorType);
			break;
		}
    	return getString(id);
	}

    /**
     * WalletException専用のエラーメッセージIDを取得する.
     * @param errorType エラーコード.
     */
    private int getSyncWalletErrorMessageId(int errorType) {
		// WalletException codes map as 3 network, 4 maintenance, 5 server and 10 timeout. Any
		// other code falls back to the generic system error text, so an unknown code still yields
		// a message.
		int id=0;        
        switch(errorType) {
            case 5:
                // サーバーエラー
                id = R.string.ntf_sync_failed_server_error;
                break;
            case 10:
                // タイムアウトエラー
                id = R.string.ntf_sync_failed_timeout_error;
                break;
            case 3:
                // ネットワークエラー
                id = R.string.ntf_sync_failed_network_error;
                break;
            case 4:
                // メンテナンス
                id = R.string.ntf_sync_failed_maintainance;
                break;
        	default:
        	    // 一般エラー
                id = R.string.ntf_sync_failed_system_error;
        		break;
        }
        return id;
    }
    
    /**
     * FeliCaWalletException専用のエラー設定処理を行う.
     * @param errorType エラーコード.
     */
    private int getSyncFelicaErrorMessageId(int errorType) {
  		// FeliCa codes share texts where the reason matches: 12 and 16 both show maintenance, and
  		// 13 and 14 both show server error. FeliCa timeout is 15 while WalletException timeout is
  		// 10, so the tables cannot be swapped.
  		int id=0;
        switch(errorType) {
        	case 4:
        	    // 他アプリ使用中
                id = R.string.ntf_sync_failed_used_by_other_app;
                break;
        	case 8:
        	    // 未初期化
                id = R.string.ntf_sync_failed_not_initialize;
                break;
        	case 10:
        	    // BootCheckエラー
                id = R.string.ntf_sync_failed_bootcheck_error;
                break;
        	case 7:
        	    // おサイフケータイロック
                id = R.string.ntf_sync_failed_osaifu_lock;
                break;
            case 15:
                // タイムアウトエラー
                id = R.string.ntf_sync_failed_timeout_error;
                break;
        	case 12:
        	case 16:
        	    // メンテナンスとして処理
                id = R.string.ntf_sync_failed_maintainance;
    		    break;
            case 13:
            case 14:
                // サーバエラー 
                id = R.string.ntf_sync_failed_server_error;
                break;
            case 3:
                // NO SIM エラー
                id = R.string.ntf_sync_failed_no_sim_error;
                break;    
        	default:
        	    // システムエラーとして処理  	
                id = R.string.ntf_sync_failed_system_error;
        		break;
        }
        return id;
    }

    /**
     * NFCWalletException専用のエラー設定処理を行う.
     * @param errorType エラーコード.
     */
    private int getSyncNfcErrorMessageId(int errorType) {
  		// NFC codes 4 to 9, 12 and 13 have their own texts. The same number means different things
  		// across tables; for example, 4 is not-initialised here, maintenance for WalletException
  		// and in use by another app for FeliCa.
  		int id=0;
        switch(errorType) {
        	case 7:
        	    // 機内モード設定エラー
                id = R.string.ntf_sync_failed_fright_mode;
                break;
        	case 9:
        	    // ロックまたは未対応
                id = R.string.ntf_sync_failed_lock_or_unsupported;
                break;
        	case 4:
        	    // 未初期化
                id = R.string.ntf_sync_failed_not_initialize;
                break;
            case 12:
                // 未サポートのサービスを検出しました
                id = R.string.ntf_sync_failed_service_unsupported;
                break;
        	case 13:
        	    // メンテナンス
                id = R.string.ntf_sync_failed_maintainance;
    		    break;
        	case 6:
        	    // ネットワークエラー
                id = R.string.ntf_sync_failed_network_error;
                break;
        	case 5:
        	    // NO SIM エラー
                id = R.string.ntf_sync_failed_no_sim_error;
                break;          	    
        	case 8:
        	    // UIMUnavailable エラー
                id = R.string.ntf_sync_failed_uim_unavailable;
                break;          	    
        	default:
        	    // システムエラーとして処理  	
                id = R.string.ntf_sync_failed_system_error;
        		break;
        }
        return id;
    }

    /**
     * エラーログ出力処理を行う.
     * @param procType メインのログラインメッセージ.
     * @param result エラーコード.
     */
    private void logError(String procType, int result) {
    	// The message takes the form "label : family Type = code"; for example, family 1 with code
    	// 5 gives "label : FeliCaWalletException Type = 5". An out-of-range family adds no class
    	// name, and the line is logged under screen ID "UI35".
    	String msg = procType + " : ";
        switch (mExceptionType) {
        case 0 :
        	msg += "WalletException";
            break;
        case 1 :
            msg += "FeliCaWalletException";
            break;
        case 2 :
            msg += "NFCWalletException";
            break;
        default:
        	break;
        }
        msg += (" Type = " + result);
		LogMaker.logError(this, "UI35", msg);
    }
}
