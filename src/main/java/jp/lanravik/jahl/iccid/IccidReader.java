package jp.lanravik.jahl.iccid;

import app.iccid.DefaultIccidReader;

import android.content.Context;

/**
 * Wrapper class for the ICCID reading library.
 *
 */
public final class IccidReader {

    private IccidReader() {}

    /**
     *  Wrapper to the ICCID library
     * @param oContext Context
     * @return Iccid
     */
    public static String getIccid(Context oContext)
    {
        return DefaultIccidReader.readIccid(oContext);
    }

}
