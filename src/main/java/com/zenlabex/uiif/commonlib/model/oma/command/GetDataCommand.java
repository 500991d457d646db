package com.zenlabex.uiif.commonlib.model.oma.command;

import com.zenlabex.uiif.commonlib.error.ErrorException;
import com.zenlabex.uiif.utility.DebugLog;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * GetDataCommand<br>
 * <br>
 */
public final class GetDataCommand extends AbsCommand {

    /** data(String) */
    private StringBuffer data = null;

    /**
     * constructor.<br>
     *
     */
    public GetDataCommand() {

        // Le byte is appended to the APDU
        this._isLe = true;

    }

    /**
     *
     * analizeResponse()<br>
     * <br>
     *
     * @param response byte[]
     * @param tagType byte[]
     * @param tlvLength int
     *
     * @throws ErrorException invalid response
     */
    public final void analizeResponse(final byte[] response, final byte[] tagType, final int tlvLength) throws ErrorException {

        // check response length (tag + length byte + data + SW)
        if (response.length != tlvLength + AbsCommand.SW_LEN + 1 + tagType.length) {
            // response length error
            DebugLog.debugLog(0, "GetDataCommand", "response length error");
            throw new ErrorException(7);
        }

        // get response information (tag is the first 2 bytes)
        byte[] header = Arrays.copyOfRange(response, 0, 2);
        if (Arrays.equals(tagType, header)) {
            // TLV checks
            // length
            int len = response[2] & 0xFF;
            if (tlvLength == len) {
                // data
                byte[] recvData = Arrays.copyOfRange(response, 3, tlvLength + 3);
                data = new StringBuffer();
                if (1 == recvData.length) {
                    char[] la = {(char) (recvData[0] & 0xFF) };
                    data.append(la);
                } else if (16 == recvData.length) {
                    try {
                        data.append(new String(recvData, "UTF-8"));
                    } catch (UnsupportedEncodingException usee) {
                        throw new ErrorException(8);
                    }
                } else {
                    data = null;
                    // invalid TLV length
                    throw new ErrorException(8);
                }

            } else {
                // response data length error
                DebugLog.debugLog(0, "GetDataCommand", "response data length error");
                throw new ErrorException(8);
            }

        } else {
            // tag length error
            DebugLog.debugLog(0, "GetDataCommand", "tag length error");
            throw new ErrorException(8);
        }

    }

    /**
     *
     * getApdu()<br>
     * <br>
     *
     * @param apduHex byte[]
     * @return byte[]
     */
    public final byte[] getApdu(final byte[] apduHex) {
        return this.setupApdu(apduHex);
    }

    /**
     *
     * getStringBuffer()<br>
     * <br>
     *
     * @return StringBuffer
     */
    public final StringBuffer getStringBuffer() {
        return this.data;
    }

}
