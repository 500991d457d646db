package com.zenlabex.uiif.lib;

import com.zenlabex.uiif.lib.thread.IRunnableCallback;

/**
 * 
 * 
 * TaskStatusへ通知を中継するコールバック
 * 
 */
final class TaskStatusAdapter implements IRunnableCallback {

    /**
     * 通知用コールバック
     */
    private TaskStatus status;

    /**
     * コンストラクタ
     * 
     * @param status
     *            通知用コールバック
     */
    public TaskStatusAdapter(TaskStatus status) {

        this.status = status;
    }

    /**
     * 動作完了
     * 
     * @param bret
     *            true:処理成功 false:処理失敗
     * @param bundleDnp
     *            投入データ
     */
    @Override
    public final void onTaskDone(boolean bret, BundleDnp bundleDnp) {

        status.onTaskDone(bret, bundleDnp);
    }

    /**
     * 進捗通知
     * 
     * @param progress
     *            進捗通知文字列
     */
    @Override
    public final void updateProgress(String progress) {

        status.updateProgress(progress);
    }
}
