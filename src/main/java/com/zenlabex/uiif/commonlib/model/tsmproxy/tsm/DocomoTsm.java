/*
 * Carrier type 1 variant: it binds to that carrier's proxy library service, treats a missing ICCID
 * as an NFC lock, and disables search.
 */
package com.zenlabex.uiif.commonlib.model.tsmproxy.tsm;

import android.content.Intent;

/**
 * ドコモ用のTSMProxy制御を行うクラス。<br>
 * TSMProxy API を使い、アプリ→TSMProxy へのコマンド連携を行う。
 */
public final class DocomoTsm extends AbsTSMProxy {

	@Override
	public final boolean isNFCLockFromIccid(final String iccid) {
		// Only null counts as locked; any string, even an empty one, is unlocked.
		return (iccid == null);
	}

	@Override
	protected final String getTsmProxyPackageName() {
		return "com.nttdocomo.osaifu.tsmproxy";
	}

	@Override
	protected final Intent getIntent() {
		Intent intent = new Intent("jp.lanravik.jahl.HTTP_LIBRARY_SERVICE");
		intent.setClassName(getTsmProxyPackageName(),
				"com.nttdocomo.osaifu.tsmproxy.IJAHLibraryService");
		return intent;
	}

	@SuppressWarnings("unused")
	@Override
	public final ITSMProxy.SearchReturn search(final byte[] aid, final TSMPParam param) {
		// Overrides the base search, so the service is never contacted and callers receive null
		// instead of a SearchReturn.
		return null;
	}
}
