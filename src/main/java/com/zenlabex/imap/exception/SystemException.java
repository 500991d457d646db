/*
 * Signals a system-level failure as a checked exception whose only added data is an integer error
 * code, normally one of the ERR_ constants 1 to 9, set once by the public constructor and read
 * back through getErrorCode.
 */
package com.zenlabex.imap.exception;

/**
 * システム稼動時に発生したエラーをExceptionとしてJavaAPIがスローする
 *
 */
public class SystemException extends Exception {

    /* エラーコード */
    /**
     * フォームプロパティファイル読み込み例外
     */
    public static final int ERR_FORM_PROPERTIES = 1;

    /**
     * 状態データ関連例外
     */
    public static final int ERR_STATE_DEATA = 2;

    /**
     * 通信IO例外
     */
    public static final int ERR_COMM_IO = 3;

    /**
     * 通信受信データ例外
     */
    public static final int ERR_COMM_DATA = 4;

    /**
     * アプリケーションパラメータ例外
     */
    public static final int ERR_APP_PARAM = 5;

    /**
     * Webパラメータ例外
     */
    public static final int ERR_WEB_PARAM = 6;

    /**
     * 要求データ例外
     */
    public static final int ERR_REQ_DATA = 7;

    /**
     * No Sim Card例外
     */
    public static final int ERR_NO_SIM = 8;

    /**
     * Network使用不可
     */
    public static final int ERR_NETWORK = 9;

    /**
     * エラーコード
     */
    private int errorCode = 0x0;
    
    /**
     * コンストラクタ。ただし、本Classのconstructorは利用されない。
     */
    private SystemException(){
    }
    
    /**
     * コンストラクタ。
     * @param _errorCode エラーコード
     */
    public SystemException(int _errorCode){
        // The value is stored without any range check, so a code outside the declared constants is
        // kept as given.
        errorCode = _errorCode;
    }
    
    /**
     * エラーコードを取得するメソッド
     * 
     * @return errorCode エラーコード
     */
    public int getErrorCode() {
        // Returns the constructor's value; the field default 0 is left only by the private
        // no-argument constructor.
        return errorCode;
    }

    /**
     * エラー詳細を返すメソッド。
     * 現在は常に空文字列を返す。
     * @return 空文字列
     */
    public String getErrorMessage() {
        // The text is the same for every error code, so only getErrorCode tells failures apart.
        return "";
    }

}
