package jp.torrerix.math;

/**
	向きベクトルが正常ではない場合に発生する例外です。
*/
public class IllegalDirectionVectorException extends IllegalValueException
{
    private static final long serialVersionUID = 1;
    
    /**
	 	<i>IllegalDirectionVectorException</i> インスタンスを生成します。
	 
		@see Exception#Exception()
	*/
    public IllegalDirectionVectorException()
    {
    }
    
    /**
	 	<i>IllegalDirectionVectorException</i> インスタンスを生成します。
	 
		@param message 例外メッセージ
		@param cause 原因となった例外
		@see Exception#Exception(String, Throwable)
	*/
    public IllegalDirectionVectorException(String message, Throwable cause)
    {
        super(message, cause);
    }
    
    /**
	 	<i>IllegalDirectionVectorException</i> インスタンスを生成します。
	 
		@param message 例外メッセージ
		@see Exception#Exception(String)
	*/
    public IllegalDirectionVectorException(String message)
    {
        super(message);
    }
    
    /**
	 	<i>IllegalDirectionVectorException</i> インスタンスを生成します。
	 
		@param cause 原因となった例外
		@see Exception#Exception(Throwable)
	*/
    public IllegalDirectionVectorException(Throwable cause)
    {
        super(cause);
    }
}
