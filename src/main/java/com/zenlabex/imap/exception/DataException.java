package com.zenlabex.imap.exception;

/**
 * Java-APIコマンド処理中に発生したエラーをJavaAPIが受信する時に投げる例外クラス。
 * 
 */
public class DataException extends Exception {

    /* エラーコード */
    /**
     * 受信データ形式エラーコード
     */
    public static final int ERR_FORMAT = 1;

    /**
     * 受信データ値エラーコード
     */
    public static final int ERR_VALUE_NUM = 2;

    /**
     * コマンド実行時エラーコード
     */
    public static final int ERR_RUNTIME_ERROR = 4;

    /**
     * エラーコード
     */
    private int errorCode = 0x0;
    
    /**
     * コンストラクタ。ただし、本Classのconstructorは利用されない。
     */
    private DataException(){
    }
    
    /**
     * コンストラクタ。
     * @param _errorCode エラーコード
     */
    public DataException(int _errorCode){
        errorCode = _errorCode;
    }
    
    /**
     * エラーコードを取得するメソッド
     * 
     * @return errorCode エラーコード
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * エラー詳細を返すメソッド。
     * 現在は常に空文字列を返す。
     * @return 空文字列
     */
    public String getErrorMessage() {
        return "";
    }

}
