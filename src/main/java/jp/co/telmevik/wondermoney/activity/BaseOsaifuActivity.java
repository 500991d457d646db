/*
 * Reads the electronic-money state of the wallet held by the application object and keeps the
 * results in fields for subclasses. Each loader returns 0 on success or a wallet exception's type
 * code. Each loader also records in mExceptionType which kind of exception was caught: 0 for
 * WalletException, 1 for FelicaWalletException and 2 for NFCWalletException. loadEmoneyStatus asks
 * for the chip type first, then queries the FeliCa service and, depending on the result, the NFC
 * service. The is* methods then read the status fields that those calls filled in. clearInfo
 * resets every field before a fresh load.
 */
package jp.co.telmevik.wondermoney.activity;

import com.zenlabex.iems.wallet.WalletException;
import com.zenlabex.iems.wallet.usj.FelicaWalletException;
import com.zenlabex.iems.wallet.usj.NFCWalletException;
import com.zenlabex.iems.wallet.usj.USJFelicaService;
import com.zenlabex.iems.wallet.usj.USJNFCService;
import com.zenlabex.iems.wallet.usj.USJWallet;

import jp.co.telmevik.guideapp.UsjGuideApplication;
import jp.co.telmevik.wondermoney.USJWMApplication;

public class BaseOsaifuActivity extends BaseActivity {

	protected int mRecommendType;
	protected int mExceptionType;
	protected int mFelicaStatus = 0;
	protected int mNfcStatus = 0;
	private boolean mIsTokupokeArea = false; // 特ポケエリアの有無

	protected void clearInfo() {
		mFelicaStatus = 0;
		mNfcStatus = 0;
		mExceptionType = 0;
		mExceptionType = 0;
		mRecommendType = 0;
		mIsTokupokeArea = false;
	}

	/**
	 * おすすめ電子マネーの種別を取得します。
	 *
	 * @return 0 -> 正常<br/>
	 *         0以外 -> エラーコード
	 */
	protected int loadRecommendType() {
		// Fetches a fresh wallet from the application object on each call, so no wallet reference
		// is kept between calls.
		USJWMApplication app = UsjGuideApplication.getInstance();
		USJWallet wallet = app.getWallet();
		int code = 0; // エラーコード

		try {
			mRecommendType = wallet.getRecommendEmoneyType();

		} catch (WalletException e) {
			// The code value is returned to the caller, while the number stored here only records
			// which exception kind occurred.
			mExceptionType = 0;
			code = e.getType();
		} catch (FelicaWalletException e) {
			mExceptionType = 1;
			code = e.getType();
		} catch (NFCWalletException e) {
			mExceptionType = 2;
			code = e.getType();
		}

		return code;
	}

	/**
	 * 電子マネーの状態を取得します。
	 *
	 * @return 0 -> 正常<br/>
	 *         0以外 -> エラーコード
	 */
	protected int loadEmoneyStatus() {
		USJWMApplication app = UsjGuideApplication.getInstance();
		USJWallet wallet = app.getWallet();
		int code; // エラーコード

		int chip;

		try {
			chip = wallet.getDeviceInfo().getChipType();
			// A chip type of 0 ends the load with success without querying either service, so the
			// status fields keep their earlier values, for example 0 after clearInfo.
			if (0 == chip) {
				return 0;
			}
		} catch (WalletException e) {
			mExceptionType = 0;
			code = e.getType();
			return code;
		} catch (NFCWalletException e) {
			mExceptionType = 2;
			code = e.getType();
			return code;
		}

		code = getFelicaStatus(wallet);
		// A FeliCa status of 1 counts as success whatever code the FeliCa query returned.
		if (1 == mFelicaStatus) {
			code = 0;
		} else if (1 == chip) {
			;
		} else {
			int nfcCode = getNfcStatus(wallet);
			// NFC のエラーは FeliCa も失敗したときだけ返す
			if (0 != code && 0 != nfcCode) {
				code = nfcCode;
			} else {
				code = 0;
			}
		}
		return code;
	}

	protected boolean isFeliCaRegist() {
		boolean isFeliCa;
		if (1 == mFelicaStatus)
			isFeliCa = true;
		else
			isFeliCa = false;
		return isFeliCa;
	}

	protected boolean isFeliCaRegistOnlyTerminal() {
		boolean isFeliCa;
		if (4 == mFelicaStatus)
			isFeliCa = true;
		else
			isFeliCa = false;
		return isFeliCa;
	}

	protected boolean isExistTokupokeArea() {
		return mIsTokupokeArea;
	}

	protected boolean isNfcRegist() {
		boolean isNfc;
		if (1 == mNfcStatus)
			isNfc = true;
		else
			isNfc = false;
		return isNfc;
	}

	protected boolean isNfcRegistOnlyTerminal() {
		boolean isNfc;
		if (4 == mNfcStatus)
			isNfc = true;
		else
			isNfc = false;
		return isNfc;
	}

	private int getFelicaStatus(final USJWallet wallet) {
		int code = 0;
		USJFelicaService service = wallet.getUSJFelicaService();
		try {
			mFelicaStatus = service.getFelicaStatus();
			// If either call throws, mIsTokupokeArea keeps its previous value.
			mIsTokupokeArea = service.isExistTokupokeArea();
		} catch (WalletException e) {
			mExceptionType = 0;
			mFelicaStatus = 0;
			code = e.getType();
		} catch (FelicaWalletException e) {
			mExceptionType = 1;
			mFelicaStatus = 0;
			code = e.getType();
		}
		return code;
	}

	private int getNfcStatus(final USJWallet wallet) {
		int code = 0;
		USJNFCService service = wallet.getUSJNFCService();
		try {
			mNfcStatus = service.getServiceStatus();
		} catch (WalletException e) {
			mExceptionType = 0;
			// On failure the NFC status is forced to 2, unlike FeliCa, which is reset to 0.
			mNfcStatus = 2;
			code = e.getType();
		} catch (NFCWalletException e) {
			mExceptionType = 2;
			mNfcStatus = 2;
			code = e.getType();
		}
		return code;
	}
}
