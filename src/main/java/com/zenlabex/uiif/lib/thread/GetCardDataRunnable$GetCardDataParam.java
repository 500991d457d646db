package com.zenlabex.uiif.lib.thread;

/**
 * 
 * 
 * カード情報取得のパラメータ構造
 * 
 */
public class GetCardDataRunnable$GetCardDataParam {

    /**
     * アプリのaid
     */
    public byte[] aid = null;

    /**
     * 取得カード情報タイプ
     */
    public int type = 0;

    /**
     * キーストリング
     */
    public String bundleKey = "";
}
