package com.zenlabex.uiif.lib;

/**
 * 
 * 
 * 処理の状況通知に使用するコールバックインタフェース
 * 
 */
public interface TaskStatus {

    /**
     * 処理の結果通知とデータを渡す
     * 
     * @param isSuccess
     *            isSuccess:処理の結果を通知 true:正常終了 false:異常終了
     * 
     * @param bundleDataBundle
     *            bundleDataBundle:処理で取得したデータ
     * 
     */
    public void onTaskDone(boolean isSuccess, BundleDnp bundleDataBundle);

    /**
     * 進捗を通知
     * 
     * @param strProgress
     *            strProgress:進捗状況
     */
    public void updateProgress(String strProgress);
}
