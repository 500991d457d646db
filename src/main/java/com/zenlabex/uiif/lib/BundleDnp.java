package com.zenlabex.uiif.lib;

/**
 * 
 * UIIFクラスが返却するデータを格納するクラスのI/F
 * 
 * 
 */
public interface BundleDnp {

    /**
     * 引数に対応した値を返す
     * 
     * @param key
     *            キー情報
     * @return int型値
     */
    public int getInt(String key);

    /**
     * 引数に対応した値を返す
     * 
     * @param key
     *            キー情報
     * @return StringBuffer型値
     */
    public StringBuffer getStringBuffer(String key);

}
