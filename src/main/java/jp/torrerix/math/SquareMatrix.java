/*
 * Base for square matrices whose row and column types coincide, so transpose and inverse share the
 * type M. Each no-argument form asks create() for a fresh M and forwards to the form that takes an
 * out. Both invert paths compute the determinant once and hand it to the subclass's
 * invertWithDeterminant, so the subclass need not compute it again.
 */
package jp.torrerix.math;

public abstract class SquareMatrix<M extends SquareMatrix<M,V>, V extends Vector<V>> extends Matrix<M,M,V,V> {
  /* 自信の転置行列を新規生成して返す。 */
  public M transpose() {
    return transpose(create());
  }

  /* 特異行列でないことを前提に自信の逆行列を新規生成して返す。 */
  public M invert() {
    return invert(create());
  }

  /*
   * 自信の逆行列を格納して返す。
   * <p>
   * 特異行列でないことを前提とする。
   */
  public M invert(M out) {
    // No check is made here: a zero determinant reaches the subclass as is.
    return invertWithDeterminant(getDeterminant(), out);
  }

  /*
   * 自信の逆行列を返す。
   * <p>
   * 行列式の絶対値が δ 以下の場合は逆行列が計算できないものとみなして例外を投げる。
   */
  public M invert(double delta) throws SingularMatrixException {
    return invert(delta, create());
  }

  /*
   * 自信の逆行列を格納して返す。
   * <p>
   * 行列式の絶対値が δ 以下の場合は逆行列が計算できないものとみなして例外を投げる。
   */
  public M invert(double delta, M out) throws SingularMatrixException {
    final double determinant = getDeterminant();
    if (Utils.isNearlyZero(determinant, delta)) {
      throw new SingularMatrixException(this);
    }
    return invertWithDeterminant(determinant, out);
  }

  /* 逆行列の存在を前提に、与えられた行列式を用いて自信の逆行列を格納して返す。 */
  protected abstract M invertWithDeterminant(double determinant, M out);

  /* 自信の行列式を返す。 */
  public abstract double getDeterminant();

  /* 自信の転置行列を格納して返す。 */
  public abstract M transpose(M out);
}
