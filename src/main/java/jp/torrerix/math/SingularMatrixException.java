/*
 * Exception that keeps the matrix whose inversion was refused, so a catcher can inspect it.
 */
package jp.torrerix.math;

/* 行列の逆行列計算で特異行列に対して逆行列計算を行った場合にスローされる。 */
public class SingularMatrixException extends ArithmeticException {
  private static final long serialVersionUID = 1L;

  private Matrix<?,?,?,?> matrix;

  public SingularMatrixException(Matrix<?,?,?,?> matrix) {
    // The separator starts the matrix text on its own line after the exception header.
    super(Utils.LINE_SEPARATOR + matrix.toString());
    this.matrix = matrix;
  }

  /* 逆行列を計算させようとした行列を返す。 */
  public Matrix<?,?,?,?> getMatrix() {
    return matrix;
  }
}
