/*
 * Callback for install, delete and spaxs. It sends each progress string to
 * AbsTSMProxy.updateProgressForCallBack and, on completion, stores the boolean result and wakes
 * the waiting caller.
 */
package com.zenlabex.uiif.commonlib.model.tsmproxy.tsm;

import android.os.Bundle;

import com.zenlabex.uiif.utility.DebugLog;

import jp.lanravik.jahl.ITaskStatusJmnc;

final class TaskStatusListener extends ITaskStatusJmnc.Stub {

	private AbsTSMProxy proxy;

	TaskStatusListener(final AbsTSMProxy proxy) {
		this.proxy = proxy;
	}

	@Override
	public void onTaskDone(final boolean result, final Bundle bundle) {

		DebugLog.debugLog(2, "AbsTSMProxy", "onTaskDone");
		// The result is stored before notifyLock so the woken thread returns the final value; the
		// bundle is ignored.
		proxy._taskResult = result;
		proxy._lock.notifyLock(proxy._lock);

	}

	@Override
	public void updateProgress(String currentStatus) {
		AbsTSMProxy.updateProgressForCallBack(proxy, currentStatus);
	}

	@Override
	public void updateSPParam(final String spParam) {
		// 使用しない
	}
}
