/*
 * Signals a FeliCa activation failure with an integer type, reported by commands as C-1-type.
 */
package com.zenlabex.imap.exception;

/**
 * FeliCa アクティベートエラー発生時に投げる例外クラス。
 */
public class FelicaActivateException extends Exception {

	private int errType;

	public FelicaActivateException(int _errType) {
		errType = _errType;
	}
	
	public int getErrType() {
		return errType;
	}
}
