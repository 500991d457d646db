/*
 * Reads a UICC's ICCID over a SIMAlliance session. It opens a logical channel with the fixed
 * selectCommand bytes, sends requestCommand once, and checks that the reply starts with tag 0x45
 * followed by length 10. The ten bytes after that header are returned as a hex string. A failed
 * check throws an Exception carrying the received value, the expected value and the status word,
 * and the channel is closed in a finally block whenever it was opened.
 */
package app.iccid;

import app.hex.HexUtilsFacade;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Session;

/**
 * UICC ICCID reader based on a SIMAlliance Channel object.
 *  
 */
final class ChannelIccidReader implements IccidSource {

    static private final byte[] selectCommand = new byte[] { (byte) 0xa0, 0x00, 0x00, 0x01, 0x51, 0x00, 0x00, 0x00 };
    static private final byte[] requestCommand = new byte[] { (byte) 0x80, (byte) 0xCA, 0x00, 0x45, 0x00 };

    @Override
    public String readIccid(Session aSession) throws Exception {
        final int iccidLength = 10; // bytes
        final byte tag = (byte) 0x45; // expected ICCID tag in the response

        // These stay zero when the reply has fewer than two bytes, and they are used only in error
        // messages.
        byte swLast = 0;
        byte swPrev = 0;

        byte[] iccidBuffer = new byte[iccidLength];
        Channel lChannel = null;
        ResponseStream rs = null;
        try {
            lChannel = aSession.openLogicalChannel(selectCommand);
            byte[] response = lChannel.transmit(requestCommand);
            if (response.length >= 2) {
                swPrev = response[response.length - 2];
                swLast = response[response.length - 1];
            }
            rs = new ResponseStream(response);
            byte tagReceived = rs.readByte();
            int lengthReceived = rs.read();
            // The tag is checked before the length, so a reply with both wrong reports only the
            // tag.
            if (tagReceived != tag) {
                throw new Exception("Unexpected response from UICC. Tag received: " + HexUtilsFacade.toHex(tagReceived) + " - expected: "
                        + HexUtilsFacade.toHex(tag) + " [SW: " + HexUtilsFacade.toHex(swPrev) + HexUtilsFacade.toHex(swLast) + "]");
            } else if (lengthReceived != iccidLength) {
                throw new Exception("Unexpected response from UICC. Length received: " + HexUtilsFacade.toHex((byte) lengthReceived)
                        + " - expected: " + HexUtilsFacade.toHex((byte) iccidLength) + " [SW: " + HexUtilsFacade.toHex(swPrev) + HexUtilsFacade.toHex(swLast)
                        + "]");
            }
            // This line is reached only when lengthReceived equals 10, so it fills iccidBuffer
            // exactly.
            rs.read(iccidBuffer, 0, lengthReceived);
            try {
                rs.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } finally {
            // Close failures are swallowed so they cannot replace the ICCID result or an exception
            // thrown earlier by a check.
            if (lChannel != null)
                try {
                    lChannel.close();
                } catch (Exception ex) {
                }
        }
        String ret = "";
        ret = HexUtilsFacade.toHexWithSeparator(iccidBuffer, "");
        return ret;
    }
}
