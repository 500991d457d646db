package com.zenlabex.iems.wallet.util;

import com.zenlabex.iems.wallet.WalletException;
import com.zenlabex.imap.util.SpCryptUtil;

/**
 * ウォレットサーバとやり取りする値の暗号化・復号化クラス。
 * 暗号方式はSpCryptUtil（AES-CBC + Base64）を用いる。
 */
public final class Crypt {

	private Crypt() {
	}

	/**
	 * 暗号化します。
	 * 
	 * @param str 平文（nullの場合はnull）
	 * @return 暗号文
	 * @throws WalletException 暗号化できない場合
	 */
	public static String encryption(String str) throws WalletException {
		if (str == null) {
			return null;
		}
		try {
			return SpCryptUtil.encryptParam(str);
		} catch (Exception e) {
			throw new WalletException(WalletException.TYPE_SYSTEM_ERROR);
		}
	}

	/**
	 * 復号化します。
	 * 
	 * @param str 暗号文（nullの場合はnull）
	 * @return 平文
	 * @throws WalletException 復号化できない場合
	 */
	public static String decryption(String str) throws WalletException {
		if (str == null) {
			return null;
		}
		try {
			return SpCryptUtil.decryptParam(str);
		} catch (Exception e) {
			throw new WalletException(WalletException.TYPE_SYSTEM_ERROR);
		}
	}
}
