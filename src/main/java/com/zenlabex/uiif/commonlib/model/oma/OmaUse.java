package com.zenlabex.uiif.commonlib.model.oma;

import android.content.Context;

import com.zenlabex.uiif.commonlib.error.ErrorException;

/**
 * OmaUse.
 */
public final class OmaUse {

    /** class instance */
    private static OmaUse instance = null;
    /** abstract class of IOma */
    private IOma oma = null;

    static {
        instance = new OmaUse();
    }

    /**
     * Constructor(Private).
     */
    private OmaUse() {
        oma = null;
    }

    /**
     * get OmaUse instance.
     *
     * @return instance OmaUse
     */
    public static OmaUse getInstance() {
        return instance == null ? new OmaUse() : instance;
    }

    /** ********************************************** */
    /** IOma (method) */
    /** ********************************************** */

    /**
     *
     * connectOmaEx()<br>
     * <br>
     *
     * @param context Context
     * @param kisyu int
     * @param pAID byte[]
     *
     * @return boolean
     *
     * @throws ErrorException initialization or connection error
     */
    public final boolean connectOmaEx(final Context context, final int kisyu, final byte[] pAID) throws ErrorException {

        try {

            if (null == oma) {
                init(kisyu);
            }

            oma.connect(context, pAID);

            return oma.isAppletInstalled();

        } catch (ErrorException ee) {
            throw ee;
        }

    }

    /**
     *
     * disconnectOma()<br>
     * <br>
     */
    public final void disconnectOma() {

        if (this.oma != null) {
            // SE Service is Disconnected.
            oma.disconnect();
        }
    }

    /**
     *
     * getStringBuffer()<br>
     * <br>
     *
     * @param header byte[]
     * @param tagType byte[]
     * @param tlvLength int
     *
     * @return StringBuffer
     *
     * @throws ErrorException data acquisition error
     */
    public final StringBuffer getStringBuffer(final byte[] header, final byte[] tagType, final int tlvLength) throws ErrorException {

        try {
            // response
            return oma.getStringBuffer(header, tagType, tlvLength);
        } catch (ErrorException ee) {
            throw new ErrorException(ee.getErrorCode());
        }
    }

    /**
     *
     * init()<br>
     * <br>
     *
     * @param kisyu int
     *
     * @throws ErrorException unknown carrier code
     */
    public final void init(final int kisyu) throws ErrorException {

        if (null == oma) {

            // instance
            oma = FactoryOma.getOma(kisyu);

            if (null == oma) {
                throw new ErrorException(1000);
            }
        }

    }

    /**
     *
     * isAppletInstalled()<br>
     * <br>
     *
     * @return boolean
     */
    public final boolean isAppletInstalled() {
        return oma != null ? oma.isAppletInstalled() : false;
    }

}
