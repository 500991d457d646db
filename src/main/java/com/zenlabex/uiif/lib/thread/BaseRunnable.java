package com.zenlabex.uiif.lib.thread;

import com.zenlabex.uiif.commonlib.error.ErrorException;
import com.zenlabex.uiif.commonlib.model.tsmproxy.tsm.ITSMProxy;

/**
 * 
 * 
 * Base Class for Runnables in IMP.
 * 
 */
public class BaseRunnable {

    /**
     * Callback to Application for Task Status
     */
    protected IRunnableCallback mCallback = null;

    /**
     * Callback From TSMProxy
     */
    protected ITSMProxy.ItsmProxyProgress mProgressCallback = new CallbackProgressAdapter(this);

    /**
     * Process Error
     * 
     * @param e
     *            Error
     */
    protected final void onError(ErrorException e) {

        mCallback.updateProgress(e.getStrErrorCode());
        mCallback.onTaskDone(false, null);
    }
}
