package com.zenlabex.imap.exception;

/**
 * 起動時チェックエラー時に利用する例外
 */
public class BootCheckException extends Exception {
    /** 未対応を示すエラーコード */
    public static final String ERROR_CODE_UNSUPPORTED = "2-3";

    /** エラーコード保持 */
    private String errCode;

    /** エラーメッセージ保持 */
    private String errMsg;

    /** エラーURL保持 */
    private String errUrl;

    /**
     * 起動時チェックエラー時に投げる例外の初期化
     * 
     * @param errCode エラーコード
     * @param errMsg エラーメッセージ
     * @param errUrl エラーURL
     */
    public BootCheckException(String errCode, String errMsg, String errUrl) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.errUrl = errUrl;
    }

    /**
     * エラーコード取得
     * 
     * @return エラーコード
     */
    public String getErrCode() {
        return this.errCode;
    }

    /**
     * エラーメッセージ取得
     * 
     * @return エラーメッセージ
     */
    public String getErrMsg() {
        return this.errMsg;
    }

    /**
     * エラーURL取得
     * 
     * @return エラーURL
     */
    public String getErrUrl() {
        return this.errUrl;
    }
}
