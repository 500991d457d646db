/*
 * Holds process-wide settings in one instance created at class load: the app version, three byte
 * arrays decoded from encrypted constants, a table of dialog texts read from an asset file, and a
 * uid derived from SIM data. Callers fill it by calling readAppProperties, readFormProperties and
 * readSimInfo on the instance from getInstance. Until the matching read method has run, the
 * getters return null, or "" for form properties. readFormProperties parses the asset through
 * readProperties, which turns each "key=value" line into a table entry after replaceNewLine turns
 * literal backslash-n pairs into line breaks. Utility reads the uid and the PIN seed from this
 * same instance.
 */
package com.zenlabex.imap.system;

import android.content.Context;
import android.content.res.AssetManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.zenlabex.imap.exception.SystemException;
import com.zenlabex.imap.util.SpCryptUtil;
import com.zenlabex.imap.util.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;
import java.util.regex.Pattern;

/** 
 * システム定義値管理クラス
 */
public class SystemConfig {
    private static final String TAG = SystemConfig.class.getSimpleName();
    /** Property ファイル名（ICAppForm） */
    private static final String ICAPPFORM_PROPERTIES = "ICAppForm.properties";
    /** シングルトンインスタンス */
    private static final SystemConfig sysConf = new SystemConfig();
    /** プロパティファイル値保持HashTable */
    private Hashtable<String, String> formProperties = null;
    /** バージョン情報 */
    private String version = null;
    /** アクセスキー文字列 */
    private byte[] keyFelica = null;
    /** 共通鍵文字列 */
    private byte[] keyComm = null;
    /** シード値 */
    private byte[] seedPIN = null;
    /** uid */
    private String uid;

    
    /** constructor */
    private SystemConfig() {

    }

    /**
     * インスタンスを取得する。
     * @return
     */
    public static SystemConfig getInstance() {
        // Every caller gets the same object, so values set by one read method are seen by all
        // later callers.
        return sysConf;
    }

    /**
     * プロパティファイルを読み込む
     * @param context
     * @param loadFile
     * @return プロパティ要素
     */
    private Hashtable<String, String> readProperties(final Context context, final String loadFile) throws SystemException {

        // Each line must contain '=' and a non-empty trimmed key, or the whole read fails with
        // SystemException(1); blank lines fail too. Only the first '=' splits, so "a = b=c" gives
        // key "a" and value "b=c". A repeated key keeps the last line's value.
        Hashtable<String, String> properties = new Hashtable<String, String>();
        InputStream is = null;
        BufferedReader br = null;

        try {

            try {
                AssetManager as = context.getResources().getAssets();

                is = as.open(loadFile);
                // The asset is decoded as Shift_JIS, so the file must be saved in that encoding.
                br = new BufferedReader(new InputStreamReader(is, "SJIS"));
                String line;

                while ((line = br.readLine()) != null) {

                    int pos = line.indexOf("=");

                    if (pos == -1) {
                        throw new SystemException(1);
                    }

                    String key = line.substring(0, pos).trim();
                    if (Utility.isBlank(key)) {
                        throw new SystemException(1);
                    }
                    String val = line.substring(pos + 1, line.length()).trim();
                    properties.put(key, replaceNewLine(val));
                }
            } catch (IOException e) {
                // A missing asset or a read error surfaces as the same SystemException(1) as a
                // malformed line.
                throw new SystemException(1);
            }

        } finally {
            // Runs even when a malformed line throws, so the streams are closed on every path.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
        return properties;
    }

	/**
	 * アプリ関連情報を読み込む
	 * @param context
	 * @throws SystemException
	 */
	public void readAppProperties(final Context context) throws SystemException {
		// バージョン情報
		version = Utility.getAppVersionName(context);
		Log.d(TAG, "app version = " + version);

		// Each decrypted value must have an exact length (24, 24 and 12 characters) before Base64
		// decoding. A wrong length, a decryption error or a decoding error all become
		// SystemException(5). Fields assigned before the failing step keep their new values; for
		// example, keyFelica stays set when keyComm fails.
		try {
			// アクセスキー文字列
			String decstrKeyFelica = SpCryptUtil.decryptParam("A0avvohaUFGBIWUejhhydn9WY8p6Qlf8ov9qtnNyJ3ELcyk+qK7ZIrhZf5iLjGrS");
			if (decstrKeyFelica.length() != 24) {
				throw new Exception();
			}
			keyFelica = Base64.decode(decstrKeyFelica, Base64.NO_WRAP);

			// 共通鍵文字列
			String decstrKeyComm = SpCryptUtil.decryptParam("Vo0NzcRrp7etWiW27MUhJWtsgMiozCYh9nu7yYcRMaLh/TWy5FEYJ4FJ8hAL2w6+");
			if (decstrKeyComm.length() != 24) {
				throw new Exception();
			}
			keyComm = Base64.decode(decstrKeyComm, Base64.NO_WRAP);

			// シード値
			String decStrSeedPIN = SpCryptUtil.decryptParam("nt16nyGldisORszGEV5LHH05YMJcYs+tUQkruAClvsQ=");
			if (decStrSeedPIN.length() != 12) {
				throw new Exception();
			}
			seedPIN = Base64.decode(decStrSeedPIN, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SystemException(5);
		}
	}

    /**
     * プロパティファイルを読み込む
     */
    public void readFormProperties(final Context context) throws SystemException {

        // Loading happens once; after formProperties is set, later calls do nothing.
        if (formProperties == null) {
            formProperties = readProperties(context, ICAPPFORM_PROPERTIES);

            // 必須キーの値チェック
            String[] iKeys = {"Dialog.restart.cfm.com.title",
                    "Dialog.restart.cfm.com.msg",
                    "Dialog.restart.cfm.fel.title",
                    "Dialog.restart.cfm.fel.msg",
                    "Dialog.restart.error.title",
                    "Dialog.restart.error.msg",
                    "Dialog.restart.end.title",
                    "Dialog.restart.end.msg",
                    "Dialog.err.cmd.term.title",
                    "Dialog.err.cmd.term.msg",
                    "Dialog.wrn.versionup.title",
                    "Dialog.wrn.versionup.msg",
                    "Dialog.wrn.fel.title",
                    "Dialog.wrn.fel.msg",
                    "Dialog.wrn.lock.title",
                    "Dialog.wrn.lock.msg",
                    "Dialog.wrn.ope.title",
                    "Dialog.wrn.ope.msg",
                    "Dialog.err.system.title",
                    "Dialog.err.system.msg",
                    "Dialog.wrn.deletion.title",
                    "Dialog.wrn.deletion.msg",
                    "Dialog.err.sim.title",
                    "Dialog.err.sim.msg",
                    "Dialog.err.bootcheck.title",
                    "Dialog.err.bootcheck.msg",
                    "Dialog.err.otherapp.used.title",
                    "Dialog.err.otherapp.used.msg",
                    "Dialog.err.felica.activate.title",
                    "Dialog.err.felica.activate.msg",
                    "Dialog.err.felica.initialize.title",
                    "Dialog.err.felica.initialize.msg",
                    "Dialog.err.network.title",
                    "Dialog.err.network.msg",
                    "Dialog.err.mfc.title",
                    "Dialog.err.mfc.msg",
                    "Dialog.err.mfc.utility.title",
                    "Dialog.err.mfc.utility.msg"
            };
            // Every listed key must map to a non-empty value. getFormProperty returns "" for a
            // missing key, so a missing key and an empty value both end in SystemException(1).
            for (int i = 0; i < iKeys.length; i++) {
                String val = getFormProperty(iKeys[i]);
                if (val == null || val.equals("")) {
                    throw new SystemException(1);
                }
            }
        }
    }

    /*
     * 文字列中の「\n」を改行コードに変換する。
     */
    private String replaceNewLine(final String str) {
        // Converts each backslash followed by 'n' into a line break and keeps every other
        // backslash. Example: the text A\nB gives "A", a newline, "B"; for A\ the lone trailing
        // backslash moves from past the end, the next search finds nothing, and "A\" is appended
        // unchanged. An empty string skips the loop and returns "".
        StringBuffer result = new StringBuffer();

        int start = 0;
        // 「\」の検索開始位置
        int from = 0;
        while (start < str.length()) {
            // from can run ahead of start when a backslash is not followed by 'n', so the text
            // between start and the next match is copied in one piece.
            int find = str.indexOf("\\", from);

            if (find != -1 && str.length() > start) {
                if (find + 1 < str.length() && str.charAt(find + 1) == 'n') {
                    result.append(str.substring(start, find) + "\n");
                    start = find + 2;
                    from = start;
                } else {
                    from = find + 1;
                }
            } else {
                result.append(str.substring(start));
                break;
            }
        }

        return result.toString();
    }

    /**
     * 共通プロパティ取得
     */
    public String getFormProperty(final String key) {

        // Never returns null: a missing key, or a call before readFormProperties, gives "".
        String ret = null;

        if (formProperties != null) {
            ret = formProperties.get(key);
        }

        if (ret == null) {
            ret = "";
        }

        return ret;
    }

	/**
	 * @return version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * keyFelica
	 * @return
	 */
	public byte[] getKeyFeliCa() {
		// Returns the stored array itself, so a caller that changes it changes the value all
		// callers see.
		return keyFelica;
	}

	/**
	 * keyComm
	 * @return
	 */
	public byte[] getKeyComm() {
		return keyComm;
	}

	/**
	 * seedPIN
	 * @return
	 */
	public byte[] getSeedPIN() {
		return seedPIN;
	}

	/**
	 * Sets uid only when the line number is exactly 11 digits and the subscriber ID exactly 15
	 * digits. Otherwise, or when the service is unavailable, uid keeps its earlier value, which is
	 * null if it was never set.
	 */
	public void readSimInfo(final Context context) {
		// 電話番号とIMSI読み込み
		TelephonyManager telephonyMgr = (TelephonyManager) 
				context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyMgr != null) {
			String phoneNumber = telephonyMgr.getLine1Number();
			String imsi = telephonyMgr.getSubscriberId();

			// チェック
			if (!TextUtils.isEmpty(phoneNumber) && Pattern.matches("\\d{11}", phoneNumber)
					&& !TextUtils.isEmpty(imsi) && Pattern.matches("\\d{15}", imsi)) {
				try {
					// 40 bytes hold two 20-byte SHA-1 digests side by side.
					ByteBuffer buffer = ByteBuffer.allocate(40);
					MessageDigest digest = MessageDigest.getInstance("SHA-1");

					// IMSIのハッシュ
					digest.update(imsi.getBytes("UTF-8"));
					// digest() resets the MessageDigest, so the second digest covers only the
					// phone number, not IMSI plus phone number.
					buffer.put(digest.digest());
					// 電話番号のハッシュ
					digest.update(phoneNumber.getBytes("UTF-8"));
					buffer.put(digest.digest());
					// 40 bytes encode to 56 Base64 characters: 13 full groups plus one leftover
					// byte padded with "==".
					uid = Base64.encodeToString(buffer.array(), Base64.NO_WRAP);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null until readSimInfo has succeeded; Utility's uid helpers catch the resulting
	 * exception.
	 */
	public String getUid() {
		return uid;
	}

}
