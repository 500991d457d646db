package com.zenlabex.uiif.commonlib.model.oma;

import android.content.Context;

import com.zenlabex.uiif.commonlib.error.ErrorException;

/**
 * IOma<br>
 * <br>
 */
public interface IOma {

    /**
     *
     * connect()<br>
     * <br>
     *
     * @param context       Context
     * @param pAID          byte[]
     *
     * @throws ErrorException
     *            connection error
     */
    public abstract void connect(final Context context, final byte[] pAID) throws ErrorException;

    /**
     *
     * disconnect()<br>
     * <br>
     */
    public abstract void disconnect();

    /**
     *
     * getStringBuffer()<br>
     * <br>
     *
     * @param apduHex   byte[]
     * @param tagType   byte[]
     * @param tlvLength int
     *
     * @return StringBuffer
     *
     * @throws ErrorException
     *            data acquisition error
     */
    public abstract StringBuffer getStringBuffer(final byte[] apduHex, final byte[] tagType, final int tlvLength) throws ErrorException;

    /**
     *
     * isAppletInstalled()<br>
     * <br>
     *
     * @return boolean
     */
    public abstract boolean isAppletInstalled();

    /**
     *
     * isConnected()<br>
     * <br>
     *
     * @return boolean
     */
    public abstract boolean isConnected();

}
