package jp.co.elviro.rtoaster.api.proxy;

/**
 * 処理結果の区分
 */
public enum RtoasterError {
	/** 正常 */
	OK,
	/** 通信エラー */
	CONNECTION_ERROR,
}
