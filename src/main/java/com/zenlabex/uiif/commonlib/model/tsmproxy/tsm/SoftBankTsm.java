/*
 * Carrier type 2 variant: it binds to that carrier's proxy library service, never reports an NFC
 * lock, and disables search.
 */
package com.zenlabex.uiif.commonlib.model.tsmproxy.tsm;

import android.content.Intent;

/**
 * SOFTBANK用のTSMProxy制御を行うクラス。<br>
 * TSMProxy API を使い、アプリ→TSMProxy へのコマンド連携を行う。
 */
public final class SoftBankTsm extends AbsTSMProxy {

	@Override
	public final boolean isNFCLockFromIccid(final String iccid) {
		return false;
	}
	@SuppressWarnings("unused")
	@Override
	public final SearchReturn search(final byte[] aid, final TSMPParam param) {
		// Search never reaches the service; callers get null instead of a SearchReturn.
		return null;
	}

	@Override
	protected final String getTsmProxyPackageName() {
		return "jp.softbank.mb.tsmproxy";
	}

	@Override
	protected final Intent getIntent() {
		Intent intent = new Intent("jp.lanravik.jahl.HTTP_LIBRARY_SERVICE");
		intent.setClassName(getTsmProxyPackageName(), "jp.softbank.mb.tsmproxy.JAHLibraryService");
		return intent;
	}

}
