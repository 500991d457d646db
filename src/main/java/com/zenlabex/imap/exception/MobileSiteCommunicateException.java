package com.zenlabex.imap.exception;

/**
 * MobileSite通信機能処理中に発生したエラーをJavaAPIが受信する時に投げる例外クラス。
 * 
 */
public class MobileSiteCommunicateException extends Exception {

	/* エラーコード */
    /**
     * 接続失敗コード
     */
	public static final int ERR_CONNECT = 1;

    /**
     * ステータスコードエラーコード
     */
    public static final int ERR_HTTP = 2;

    /**
     * 通信エラーコード
     */
    public static final int ERR_IO = 3;

    /**
     * 受信データ形式エラーコード
     */
    public static final int ERR_FORMAT = 4;

    /**
     * 中断エラーコード
     */
    public static final int ERR_INTERRUPTED = 5;

	/**
	 * エラーコード
	 */
	private int errorCode = 0x0;
	
	/**
	 * ステータス
	 */
	private int status = 0x0;
	
    /**
     * コンストラクタ。ただし、本Classのconstructorは利用されない。
     */
	private MobileSiteCommunicateException(){
	}
	
    /**
     * コンストラクタ。
     * @param _errorCode エラーコード
     * @param _status ステータス
     */
	public MobileSiteCommunicateException(int _errorCode, int _status){
		errorCode = _errorCode;
		status = _status;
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
	 * ステータスを取得するメソッド
	 * 
	 * @return status ステータス
	 */
	public int getStatus() {
		return status;
	}
}
