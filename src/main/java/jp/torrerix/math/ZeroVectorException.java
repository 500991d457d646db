/*
 * Arithmetic exception that carries the offending vector for whoever catches it; the constructor
 * sets no message text.
 */
package jp.torrerix.math;

/* 
 * 大きさが 0 (または許容誤差以下)のベクトルを正規化しようとした場合にスローされる。
 */
public class ZeroVectorException extends ArithmeticException {
  private static final long serialVersionUID = 1L;

  private Vector<?> vector;

  public ZeroVectorException(Vector<?> vector) {
    this.vector = vector;
  }

  /* 正規化しようとしたベクトルを返す。 */
  public Vector<?> getVector() {
    return vector;
  }
}
