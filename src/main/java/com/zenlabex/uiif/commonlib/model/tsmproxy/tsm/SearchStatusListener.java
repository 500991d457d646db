/*
 * Receives the result of a remote search. It sets the owning proxy's _issued when the returned AID
 * list contains the target AID, then stores the result and wakes the thread blocked in
 * AbsTSMProxy.search.
 */
package com.zenlabex.uiif.commonlib.model.tsmproxy.tsm;

import android.os.Bundle;

import com.zenlabex.uiif.commonlib.utility.StringUtility;

import java.util.List;

import jp.lanravik.jahl.ITaskStatusJmnc;

final class SearchStatusListener extends ITaskStatusJmnc.Stub {

	private AbsTSMProxy proxy;

	SearchStatusListener(final AbsTSMProxy proxy) {
		this.proxy = proxy;
	}

	@Override
	public void onTaskDone(final boolean result, final Bundle bundle) {
		// Cleared first, so a failed search, a missing list or no match all report the AID as not
		// issued.
		proxy._issued = false;
		if (result) {
			@SuppressWarnings("unchecked")
			List<byte[]> aidList = (List<byte[]>) bundle.getSerializable("RESULT");
			// 取得された情報を比較し、結果を格納する
			if (aidList != null) {
				String strAid = "";
				if (proxy._targetAid != null) {
					strAid = StringUtility
							.convertByte2HexString(proxy._targetAid);
				}

				for (byte[] aidListElement : aidList) {
					String strListAid = StringUtility
							.convertByte2HexString(aidListElement);
					// AIDs are compared as hex strings, ignoring case, so "A0" and "a0" count as a
					// match.
					if (strListAid.compareToIgnoreCase(strAid) == 0) {
						// 一致した場合
						proxy._issued = true;
						break;
					}
				}
			}
		}
		proxy._taskResult = result;
		// The lock is notified only after both fields are written, so search reads final values.
		proxy._lock.notifyLock(proxy._lock);
	}

	@Override
	public void updateProgress(String cuurentStatus) {
		AbsTSMProxy.updateProgressForCallBack(proxy, cuurentStatus);
	}

	@Override
	public void updateSPParam(final String spParam) {
		// 使用しない

	}
}
