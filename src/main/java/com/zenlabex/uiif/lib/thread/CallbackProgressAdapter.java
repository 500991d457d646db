/*
 * Bridges TSM proxy progress notifications to a BaseRunnable's callback, reading the runnable's
 * mCallback on each call so that updates are dropped once the callback is cleared.
 */
package com.zenlabex.uiif.lib.thread;

import com.zenlabex.uiif.commonlib.model.tsmproxy.tsm.ITSMProxy;

final class CallbackProgressAdapter implements ITSMProxy.ItsmProxyProgress {

    private BaseRunnable runnable;

    /** Constructor. */
    CallbackProgressAdapter(BaseRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void updateProgress(String errCode) {
        if (null != runnable.mCallback) {
            runnable.mCallback.updateProgress(errCode);
        }

    }
}
