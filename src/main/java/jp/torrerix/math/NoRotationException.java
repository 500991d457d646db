package jp.torrerix.math;

/**
 * 与えられた行列が回転行列ではない場合をシグナルする例外
 *
 */
public class NoRotationException extends ArithmeticException {

    private static final long serialVersionUID = 1L;

    /**
     * 新しく NoRotationException を生成します。引数はありません。
     */
    public NoRotationException() {
    }

    /**
     * 新しく NoRotationException を生成します。
     * @param message メッセージ
     * @param cause 原因
     */
    public NoRotationException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * 新しく NoRotationException を生成します。
     * @param message メッセージ
     */
    public NoRotationException(String message) {
        super(message);
    }

    /**
     * 新しく NoRotationException を生成します。
     * @param cause 原因
     */
    public NoRotationException(Throwable cause) {
        super(cause);
    }
}
