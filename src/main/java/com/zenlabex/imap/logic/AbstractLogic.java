/*
 * Runs a shared boot sequence before the subclass's own work. It makes sure a UID is known,
 * requires an active network connection, reads the card data into stateData and, when enabled,
 * asks the server's bootcheck endpoint whether to continue. execute() runs bootProcess() and then
 * execute_(), recording either success or the thrown exception instead of propagating it.
 * Subclasses rely on stateData and sysConf being filled before execute_() runs.
 */
package com.zenlabex.imap.logic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.felicanetworks.mfc.Felica;
import com.felicanetworks.mfc.FelicaException;
import com.zenlabex.imap.exception.BootCheckException;
import com.zenlabex.imap.exception.FelicaActivateException;
import com.zenlabex.imap.exception.MobileSiteCommunicateException;
import com.zenlabex.imap.exception.SystemException;
import com.zenlabex.imap.felica.OfflineFelicaData;
import com.zenlabex.imap.felica.OfflineFelicaWrapper;
import com.zenlabex.imap.net.MobileSiteCommunication;
import com.zenlabex.imap.net.data.element.DataElement;
import com.zenlabex.imap.system.Constants;
import com.zenlabex.imap.system.SystemConfig;
import com.zenlabex.imap.util.SpCryptUtil;
import com.zenlabex.imap.util.Utility;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractLogic {
    private static final String TAG = AbstractLogic.class.getSimpleName();
    
    protected Context context;
    /**
     * Card data read during bootProcess(). It stays null until then, and both bootCheck() and the
     * subclass implementations of execute_() read it.
     */
    protected OfflineFelicaData stateData;
    protected SystemConfig sysConf;
    protected boolean success;
    /**
     * Holds whatever bootProcess() or execute_() threw, and stays null when execute() succeeds.
     */
    protected Exception exception;
    protected boolean bootCheck;
    
    public AbstractLogic(Context context, boolean bootCheck) {
        this.sysConf = SystemConfig.getInstance();
        this.success = false;
        // The value set here is always replaced two lines below, so only the constructor argument
        // decides whether the server check runs.
        this.bootCheck = true;
        this.context = context;
        this.bootCheck = bootCheck;
    }

    protected void bootProcess() throws
                                SystemException,
                                BootCheckException,
                                MobileSiteCommunicateException,
                                FelicaException,
                                FelicaActivateException {
        Log.d(TAG, "bootProcess()");
        
        try {
            //mFCバージョンの取得
            SystemConfig sysConf = SystemConfig.getInstance();

            // The version is only logged here.
            String mfcVersion = Felica.getMFCVersion(context);
            Log.d(TAG, "mfc version = " + mfcVersion);
            
            // The UID is read from the SIM only when the singleton does not already hold one, so
            // later logic objects reuse it.
            if (TextUtils.isEmpty(sysConf.getUid())) {
                sysConf.readSimInfo(context);
            }
            
            // UID取得に失敗した時はデータ回線ONの結果に関わらず次へ進めない。
            if (TextUtils.isEmpty(sysConf.getUid()))throw new SystemException(8);
            
            //通信可能かどうかのチェック
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null || ! ni.isConnected()) {
                // Connectivity is checked after the UID, so a missing UID reports code 8 even when
                // the network is also down.
                throw new SystemException(9);
            } 
            
            // 3. FeliCaデータを読み取る
            OfflineFelicaWrapper offFelica = new OfflineFelicaWrapper();
            // This must happen before bootCheck(), which reads the IDm and the full data from
            // stateData.
            stateData = offFelica.getReadFeliCaData();
    
            // 4. BOOTCHECK
            if (bootCheck) {
                BootCheckResponse response = bootCheck();
                // Any errcode other than "0" stops the boot, and the exception carries the
                // server's message and URL to the caller.
                if (! response.errCode.equals("0")) {
                    throw new BootCheckException(response.errCode, response.errMsg, response.errUrl);
                }
            }
        }
        catch (IOException e) {
            // This includes a bootcheck reply that could not be parsed into its three fields,
            // which bootCheck() rethrows as IOException.
            throw new SystemException(2);
        }
    }

    /**
     * Never throws. success becomes true only when both steps finish; otherwise the exception is
     * stored for getException(), and execute_() is skipped if the boot failed.
     */
    public void execute() {
        try {
            bootProcess();
            execute_();
            success = true;
        }
        catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }
    }

    protected abstract void execute_() throws
                                SystemException,
                                MobileSiteCommunicateException,
                                FelicaException,
                                FelicaActivateException;

    public boolean isSuccess() {
        return success;
    }

    public Exception getException() {
        return exception;
    }
    
    private BootCheckResponse bootCheck() throws MobileSiteCommunicateException, IOException {
        // HTTP通信でBOOTCHECKを行う
        
        // bootcheck 引数
        Map<String, String> realParams = new HashMap<String, String>();
        realParams.put("model", Build.MODEL);
        // The raw IDm goes as a hex string, and the full card data is turned into a String with
        // the platform default charset.
        realParams.put("IDm", DataElement.convBytesToHexString(stateData.getRawIDm()));
        realParams.put("uid", SystemConfig.getInstance().getUid());
        realParams.put("RD", new String(stateData.getAllData()));

        // bootcheck URL
        Map<String, String> params = new HashMap<String, String>();
        try {
            // The plain parameters are joined into one string, encrypted and sent as a single
            // "param" field; if encryption throws, the trace is printed and the request is sent
            // without that field.
            params.put("param", SpCryptUtil.encryptParam(Utility.getParamString(realParams)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = Constants.getServerRoot() + "/ap/bootcheck.do";

        JSONObject object = MobileSiteCommunication.postRequest(url, Utility.getParamString(params), null);

        try {
            BootCheckResponse response = BootCheckResponse.parse(object);
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply becomes IOException, so bootProcess() maps it to
            // SystemException(2).
            throw new IOException();
        }
    }
    
    private static class BootCheckResponse {
        public String errCode;
        public String errMsg;
        public String errUrl;
        
        /**
         * All three keys are required; getString throws JSONException when any is missing, which
         * ends in the IOException path above.
         */
        public static BootCheckResponse parse(JSONObject json) throws JSONException {
            BootCheckResponse response = new BootCheckResponse();
            response.errCode = json.getString("errcode");
            response.errMsg = json.getString("errmsg");
            response.errUrl = json.getString("errurl");
            
            return response;
        }
    }
}
