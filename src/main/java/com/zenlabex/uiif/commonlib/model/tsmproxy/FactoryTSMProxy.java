/*
 * Returns a new carrier-specific proxy for carrier type 1, 2 or 3, and null for any other value.
 * Each matched call builds a fresh instance, so connection state and results are not shared
 * between callers.
 */
package com.zenlabex.uiif.commonlib.model.tsmproxy;

import com.zenlabex.uiif.commonlib.model.tsmproxy.tsm.AbsTSMProxy;
import com.zenlabex.uiif.commonlib.model.tsmproxy.tsm.DocomoTsm;
import com.zenlabex.uiif.commonlib.model.tsmproxy.tsm.ITSMProxy;
import com.zenlabex.uiif.commonlib.model.tsmproxy.tsm.KddiTsm;
import com.zenlabex.uiif.commonlib.model.tsmproxy.tsm.SoftBankTsm;

/**
 * TSMProxyの生成を行うファクトリクラス
 */
public final class FactoryTSMProxy {
	
	/**
	 * コンストラクタ
	 */
	private FactoryTSMProxy() {
	}
	
	/**
	 * @ja キャリア種別に応じたTSMPを取得します
	 * @param type キャリア種別（1：ドコモ、2：ソフトバンク、3：AU）
	 * @return TSMPインターフェース、該当なしの場合はnull
	 */
	public static ITSMProxy getTSMProxy(final int type) {

		AbsTSMProxy proxy = null;
		switch (type) {
		case 1:
			proxy = new DocomoTsm();
			break;
		case 2:
			proxy = new SoftBankTsm();
			break;
		case 3:
			proxy = new KddiTsm();
			break;
		// Any other value, including 0 or negative numbers, leaves proxy null, so callers must
		// null-check the result before connecting.
		default:
			break;
		}

		return proxy;
	}
}
