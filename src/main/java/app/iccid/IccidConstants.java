/*
 * Holds two public static values: a hex-string identifier and an ICCID length.
 */
package app.iccid;

/**
 * Relevant global constants
 * 
 */

public final class IccidConstants {
    public static final String AID_SMARTLINK_1 = "A000000151000000"; 
    public static final int LEN_ICCID = 20;
}
