package com.zenlabex.uiif.lib.thread;

import com.zenlabex.uiif.lib.BundleDnp;

public interface IRunnableCallback {

    /**
     * updateProgress.
     * 
     * @param code String
     */
    void updateProgress(String code);

    /**
     * onTaskDone.
     * 
     * @param result boolean
     * @param data BundleDnp
     */
    void onTaskDone(boolean result, BundleDnp data);

}
