package jp.torrerix.error;

import java.io.IOException;

/**
 <i>IOError</i> は I/O でエラーが発生した事を表すエラー情報を保持します。
 */
public class IOError extends Error
{
	private static final long serialVersionUID = 1;

	/**
	 <i>IOError</i> インスタンスを生成します。
	 @param exception {@link IOException} 例外
	 */
	public IOError(IOException exception)
	{
		this.initialize(exception);
	}

	/**
	 <i>IOError</i> インスタンスを生成します。
	 @param message メッセージ
	 @param exception {@link IOException} 例外
	 */
	public IOError(String message, IOException exception)
	{
		super(message);
		this.initialize(exception);
	}

	/**
	 <i>IOError</i> インスタンスを生成します。
	 @param cause {@link Throwable} 例外
	 @param exception {@link IOException} 例外
	 */
	public IOError(Throwable cause, IOException exception)
	{
		super(cause);
		this.initialize(exception);
	}

	/**
	 <i>IOError</i> インスタンスを生成します。
	 @param message メッセージ
	 @param cause {@link Throwable} 例外
	 @param exception {@link IOException} 例外
	 */
	public IOError(String message, Throwable cause, IOException exception)
	{
		super(message, cause);
		this.initialize(exception);
	}

	private void initialize(IOException exception)
	{
		this.exception = exception;
	}

	/**
	 このエラーを引き起こした {@link IOException} 例外を返します。
	 @return {@link IOException} 例外
	 */
	public IOException getException()
	{
		return this.exception;
	}

	private IOException exception;
}
