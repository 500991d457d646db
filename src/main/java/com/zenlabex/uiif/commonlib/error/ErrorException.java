package com.zenlabex.uiif.commonlib.error;

import com.zenlabex.uiif.commonlib.utility.StringUtility;

/**
 * ErrorException<br>
 * <br>
 */
public class ErrorException extends Exception {

    /** error code(int) */
    protected int errorCode = 0;
    /** error code(String) */
    protected String strCode = "";

    /**
     *
     * constructor()<br>
     * <br>
     *
     * @param pCode int
     */
    public ErrorException(final int pCode) {
        this.errorCode = pCode;
        this.strCode = String.valueOf(pCode);
    }

    /**
     *
     * constructor()<br>
     * <br>
     *
     * @param pCode String
     */
    public ErrorException(final String pCode) {
        if (StringUtility.checkAllNumber(pCode)) {
            this.errorCode = Integer.parseInt(pCode);
        }
        this.strCode = pCode;
    }

    /**
     *
     * getErrorCode()<br>
     * <br>
     *
     * @return errorCode
     */
    public final int getErrorCode() {
        return this.errorCode;
    }

    /**
     *
     * getStrErrorCode()<br>
     * <br>
     *
     * @return strCode
     */
    public final String getStrErrorCode() {
        return this.strCode;
    }
}
