package com.zenlabex.uiif.commonlib.model.oma.command;

import com.zenlabex.uiif.commonlib.error.ErrorException;
import com.zenlabex.uiif.utility.DebugLog;

/**
 * AbsCommand<br>
 * <br>
 */
public abstract class AbsCommand {

    /** SW Length */
    protected static final int SW_LEN = 2;
    /** command set class */
    protected byte _cla;
    /** command set ins */
    protected byte _ins;
    /** command set p1 */
    protected byte _p1;
    /** command set p2 */
    protected byte _p2;
    /** command set Le */
    protected boolean _isLe = false;

    /**
     *
     * isSuccess()<br>
     * <br>
     *
     * @param response byte[]
     * @return boolean
     * @throws ErrorException
     *             ErrorException
     */
    public final boolean isSuccess(final byte[] response) throws ErrorException {

        boolean result;

        // check data
        if (response.length < SW_LEN) {
            throw new ErrorException(9000020);
        }

        // check SW (SW1, SW2 are the last two bytes)
        final byte[] statusWord = new byte[SW_LEN];
        final int swPos1 = 2;
        final int swPos2 = 1;
        statusWord[0] = response[response.length - swPos1];
        statusWord[1] = response[response.length - swPos2];

        DebugLog.debugLog(2, "AbsCommand",
                "responseCode = SW" + String.format("%02x", statusWord[0] & 0xFF) + String.format("%02x", statusWord[1] & 0xFF));

        final int sw1 = 0x90;
        final int sw2 = 0x00;

        if (statusWord[0] == (byte)sw1 && statusWord[1] == (byte)sw2) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     *
     * setupApdu()<br>
     * <br>
     *
     * @param apduHex byte[]
     * @return byte[]
     */
    protected final byte[] setupApdu(final byte[] apduHex) {

        // get APDU Header
        if (apduHex != null && 4 == apduHex.length) {
            this._cla = apduHex[0];
            this._ins = apduHex[1];
            this._p1 = apduHex[2];
            this._p2 = apduHex[3];
        }

        final int apduCmdLength = 4;
        final int apduCmdLeLength = 5;
        int length = apduCmdLength;

        // Add Le Length
        if (this._isLe) {
            length = apduCmdLeLength;
        }

        // apdu
        byte[] apdu = new byte[length];

        // set Header
        apdu[0] = this._cla;
        apdu[1] = this._ins;
        apdu[2] = this._p1;
        apdu[3] = this._p2;

        if (_isLe) {
            apdu[apduCmdLength] = 0;
        }

        return apdu;
    }
}
