package com.zenlabex.imap.exception;

/**
 * FeliCa処理の実行を中断する時に投げる例外クラス。
 */
public class FelicaSuspendException extends Exception {

	/** 処理中断。 */
	public static final int ERR_INTERRUPTED = 1;

	/** 未オープンの実行。 */
	public static final int ERR_NOT_OPEN = 2;

	/** エラーコード */
	private int errorCode = 0;
    
    /**
     * コンストラクタ。ただし、本Classのconstructorは利用されない。
     */
	private FelicaSuspendException(){
	}
    
    /**
     * コンストラクタ。
     * @param _errorCode エラーコード
     */
	public FelicaSuspendException(int _errorCode){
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

}
