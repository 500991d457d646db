/*
 * Callback methods that match AsyncTask's stages: start, progress, result and cancellation.
 */
package jp.co.elviro.rtoaster.api.proxy;

/**
 * 非同期電文処理のコールバックインターフェース
 */
public interface AsyncTaskCallback {

    void preExecute();
    void progressUpdate(Integer... values);
    void postExecute(RtoasterResult result);
    void cancel();
}
