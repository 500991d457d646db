/*
 * Carries two or three string codes that getErrorCode joins with hyphens, e.g. "3-2" or "6-12-3".
 * The E1 constants name the error category and the E2 constants the detail. E2 values repeat
 * across categories: "1" is E2_CONNECT, E2_IC_RUN_INTER, E2_DATA_NUM, E2_RUN_NULL and
 * E2_FELICA_ACTIVATE. So a detail code has meaning only alongside its E1 code. No message is
 * passed to super, so getMessage returns null and the codes are the only content.
 */
package com.zenlabex.imap.exception;

//===========================================================================
// CommandException
//===========================================================================
/**
 * コマンド処理中の例外をJavaAPIが受信する時に投げる例外クラス。
 * エラーコードは "コード1-コード2[-コード3]" の形式で返す。
 * 
 */
public class CommandException extends Exception {

    /** 通信関連の例外。 */
    public static final String E1_CONN = "2";

    /** IO関連の処理例外。 */
    public static final String E1_IO = "1";

    /** 引数例外。 */
    public static final String E1_DATA = "3";

    /** 実行時例外。 */
    public static final String E1_RUN = "9";

    /** FeliCaのエラー例外。 */
    public static final String E1_IC = "6";

    /** FeliCa処理の中断関連例外。 */
    public static final String E1_IC_RUN = "7";

    /** FN認証関連の例外。 */
    public static final String E1_FN_AUTH = "A";

    /** FN認証関連の例外。端末側だけの問題。 */
    public static final String E1_FN_AUTH_CONNECT = "B";

    /** FeliCa アクティベートエラー。 */
    public static final String E1_FELICA_ACTIVATE = "C";

    /** IO関連その他。 */
    public static final String E2_IO_OTHER = "0";

    /** 接続失敗。 */
    public static final String E2_CONNECT = "1";

    /** FeliCa処理関連例外（その他）。 */
    public static final String E2_IC_RUN_OTHER = "0";

    /** FeliCa処理関連例外（中断）。 */
    public static final String E2_IC_RUN_INTER = "1";

    /** FeliCaリード時のパラメータ関連。 */
    public static final String E2_IC_READ_PARAM = "2";

    /** FeliCaでオンライン処理開始が失敗した場合。 */
    public static final String E2_IC_ONLINE = "3";

    /** E1_DATAの詳細内容（数）。 */
    public static final String E2_DATA_NUM = "1";

    /** E1_DATAの詳細内容（その他引数系）。 */
    public static final String E2_DATA_OTHER = "0";

    /** E1_DATAの詳細内容（形式）。 */
    public static final String E2_DATA_FORMAT = "2";

    /** E1_RUNの詳細内容。 */
    public static final String E2_RUN_OTHER = "0";

    /**
     * These are further detail codes under E1_RUN, with values 1 to 4 following E2_RUN_OTHER.
     */
    public static final String E2_RUN_NULL = "1";

    public static final String E2_RUN_ARG = "2";

    public static final String E2_RUN_IDX = "3";

    public static final String E2_RUN_CAST = "4";

    /** FN認証関連例外の内容。 */
    public static final String E2_STATUS_CODE = "2";

    /** FeliCa アクティベート例外。 */
    public static final String E2_FELICA_ACTIVATE = "1";

    /** errorCode1 */
    private String errorCode1 = null;

    /** errorCode2 */
    private String errorCode2 = null;

    /** errorCode3 */
    private String errorCode3 = null;

    /** 
     * コンストラクタ。ただし、本Classのconstructorは利用されない。
     */
    private CommandException() {
        // This constructor is private and cannot be called from outside. An instance made here
        // would leave every code null, and getErrorCode would return "null-null".
        super();
    }

    /**
     * コマンド詳細コードが２つのときに利用されるコンストラクタ。
     * 
     * @param _errorCode1 エラーコード１
     * @param _errorCode2 エラーコード２
     */
    public CommandException(String _errorCode1, String _errorCode2) {
        super();

        errorCode1 = _errorCode1;
        errorCode2 = _errorCode2;
        // A null third code makes getErrorCode emit only two parts.
        errorCode3 = null;
    }

    /**
     * コマンド詳細コードが３つのときに利用されるコンストラクタ。
     * 
     * @param _errorCode1 エラーコード１
     * @param _errorCode2 エラーコード２
     * @param _errorCode3 エラーコード３
     */
    public CommandException(String _errorCode1, String _errorCode2, String _errorCode3) {
        super();
        errorCode1 = _errorCode1;
        errorCode2 = _errorCode2;
        // Passing null as the third code gives the same two-part result as the two-argument
        // constructor.
        errorCode3 = _errorCode3;
    }

    /**
     * エラーコード1-3を "-" で連結した文字列を返す。
     * 
     * @return エラーコード文字列
     */
    public String getErrorCode() {
        StringBuffer toReturn = new StringBuffer();
        toReturn.append(errorCode1);
        toReturn.append("-");
        toReturn.append(errorCode2);
        // Only the third code is optional; a null first or second code would be printed as the
        // text "null".
        if (errorCode3 != null) {
            toReturn.append("-");
            toReturn.append(errorCode3);
        }

        return toReturn.toString();
    }
}
