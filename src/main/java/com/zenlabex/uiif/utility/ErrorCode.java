/*
 * Collects integer error codes as compile-time constants; the private constructor keeps the class
 * from being instantiated.
 */
package com.zenlabex.uiif.utility;

public final class ErrorCode {
    /**
     * ERROR_CODE and ERROR_CODE_0 share the value 9000000, the same literal GetChipTypeRunnable
     * raises when the exclusion check fails.
     */
    public static final int ERROR_CODE = 9000000;
    public static final int ERROR_CODE_0 = 9000000;
    /**
     * Each ERROR_CODE_n equals 9000000 plus n, so ERROR_CODE_12 is 9000012; the names are sorted
     * as text, so 10 to 19 come before 2.
     */
    public static final int ERROR_CODE_1 = 9000001;
    public static final int ERROR_CODE_10 = 9000010;
    public static final int ERROR_CODE_11 = 9000011;
    public static final int ERROR_CODE_12 = 9000012;
    public static final int ERROR_CODE_13 = 9000013;
    public static final int ERROR_CODE_14 = 9000014;
    public static final int ERROR_CODE_15 = 9000015;
    public static final int ERROR_CODE_16 = 9000016;
    public static final int ERROR_CODE_17 = 9000017;
    public static final int ERROR_CODE_18 = 9000018;
    public static final int ERROR_CODE_19 = 9000019;
    public static final int ERROR_CODE_2 = 9000002;
    public static final int ERROR_CODE_20 = 9000020;
    public static final int ERROR_CODE_21 = 9000021;
    public static final int ERROR_CODE_22 = 9000022;
    public static final int ERROR_CODE_23 = 9000023;
    public static final int ERROR_CODE_24 = 9000024;
    public static final int ERROR_CODE_25 = 9000025;
    /**
     * 9000026 is the value GetChipTypeRunnable uses, as a literal, for exceptions other than
     * ErrorException.
     */
    public static final int ERROR_CODE_26 = 9000026;
    public static final int ERROR_CODE_3 = 9000003;
    public static final int ERROR_CODE_4 = 9000004;
    public static final int ERROR_CODE_5 = 9000005;
    public static final int ERROR_CODE_6 = 9000006;
    public static final int ERROR_CODE_7 = 9000007;
    public static final int ERROR_CODE_8 = 9000008;
    public static final int ERROR_CODE_9 = 9000009;
    /**
     * These two codes lie outside the 9000000 to 9000026 sequence.
     */
    public static final int SPAUTH_ERROR = 9037000;
    public static final int SPTSM_COMMON_ERROR = 9030000;

    /** Constructor. */
    private ErrorCode() {
    }
}
