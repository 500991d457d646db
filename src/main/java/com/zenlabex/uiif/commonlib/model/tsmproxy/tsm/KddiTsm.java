/*
 * Carrier type 3 variant: it binds to that carrier's proxy library service and never reports an
 * NFC lock from the ICCID. It reads its version from a separate library package first and falls
 * back to the proxy package when that library is not installed.
 */
package com.zenlabex.uiif.commonlib.model.tsmproxy.tsm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * AU用のTSMProxy制御を行うクラス。<br>
 * TSMProxy API を使い、アプリ→TSMProxy へのコマンド連携を行う。
 */
public final class KddiTsm extends AbsTSMProxy {

	/**
	 * AUではICCIDからのロック判定を行わず、常にfalseを返します。<br>
	 * @param iccid チップからのICC情報
	 */
	@Override
	public final boolean isNFCLockFromIccid(final String iccid) {
		return false;
	}

	@Override
	protected final String getTsmProxyPackageName() {
		return TSMMPROXY_NEW_PACKAGE_NAME;
	}

	@Override
	protected final Intent getIntent() {
		Intent intent = new Intent("jp.lanravik.jahl.HTTP_LIBRARY_SERVICE");
		intent.setClassName(getTsmProxyPackageName(), "com.welrotec.tsmproxy.service.JAHLibraryService");
		return intent;
	}

	@Override
	public final String getTSMProxyVersion(final Context context) {
		String result = "";
		try {
			// gahlErr is set only on NameNotFoundException. Any other failure goes to the outer
			// catch and returns "".
			boolean gahlErr = false;
			// gahlパッケージからバージョン取得する
			try {
				result = context
						.getPackageManager()
						.getPackageInfo("com.welrotec.gahl",
								PackageManager.GET_META_DATA).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// gahlが取れなかった場合。
				gahlErr = true;
			}

			// gahlから取得できなかった場合、TSMProxyパッケージからバージョン取得する
			if (gahlErr) {
				// If the proxy package is also missing, the outer catch returns "", because result
				// was never assigned.
				result = context
						.getPackageManager()
						.getPackageInfo(TSMMPROXY_NEW_PACKAGE_NAME,
								PackageManager.GET_META_DATA).versionName;
			}
		} catch (Throwable e) {
			// 取得できない場合は取得済みの値を返す
		}
		return result;
	}

	/**
	 * 最低バージョン
	 */
	public static final String LOWEST_VERSION = "3.5";

	/**
	 * tsmPRoxyの新しいパッケージ名
	 */
	public static final String TSMMPROXY_NEW_PACKAGE_NAME = "com.welrotec.tsmproxy";
}
