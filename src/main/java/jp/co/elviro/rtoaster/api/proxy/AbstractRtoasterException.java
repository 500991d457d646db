/*
 * Common base for the project's checked exceptions. It can carry a message or wrap a cause.
 */
package jp.co.elviro.rtoaster.api.proxy;

/**
 * プロジェクト共通の例外
 */
public abstract class AbstractRtoasterException extends Exception {
	
	/**
	 * コンストラクタ：例外メッセージ指定
	 * @param errorMessage エラーメッセージ
	 */
	public AbstractRtoasterException(String errorMessage) {
		// Neither constructor assigns the protected errorCode or errorMessage fields.
		super(errorMessage);
	}
	
	/**
	 * コンストラクタ
	 */
	public AbstractRtoasterException(Exception e) {
		super(e);
	}
	
	/** エラー区分 */
	protected RtoasterError errorCode;
	/** エラーメッセージ */
	protected String errorMessage;
	
}
