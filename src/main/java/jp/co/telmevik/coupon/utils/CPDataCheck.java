/*
 * Returns true only when a non-null string encodes to exactly one byte per char in the default
 * charset.
 */
package jp.co.telmevik.coupon.utils;

public class CPDataCheck {

    public static boolean isHankaku(String sBuf) {
        boolean bChk = false;

        if( sBuf != null ) {
            int iLen = sBuf.length();
            byte[] byteLen = sBuf.getBytes();

            if ( iLen == byteLen.length ) {

                bChk = true;
            }
        }

        return bChk;
    }
}
