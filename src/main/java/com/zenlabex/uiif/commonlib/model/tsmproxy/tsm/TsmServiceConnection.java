/*
 * Connects Android binding callbacks to the proxy. On connect it stores the service interface and
 * ends connectService's wait; on disconnect it clears the interface, so isServiceConnected turns
 * false.
 */
package com.zenlabex.uiif.commonlib.model.tsmproxy.tsm;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import jp.lanravik.jahl.IJAHLibService;

final class TsmServiceConnection implements ServiceConnection {

	private AbsTSMProxy proxy;

	TsmServiceConnection(final AbsTSMProxy proxy) {
		this.proxy = proxy;
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service) {

		// サービスのインタフェースを保持し、接続待ちを解除する
		proxy._service = IJAHLibService.Stub.asInterface(service);
		proxy._lock.notifyLock(proxy._lock);
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {

		// Only the reference is cleared here; the lock is not notified.
		proxy._service = null;
	}
}
