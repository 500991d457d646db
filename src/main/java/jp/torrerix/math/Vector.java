package jp.torrerix.math;

/* 
 * Vector は N 次元実ベクトルの抽象クラスである。
 * <p>
 * サブクラスのデフォルトコンストラクタが生成するインスタンスの要素は、ゼロベクトルに初期化される。
 * <p>
 * 引数に null を指定した場合 NullPointerException がスローされる。
 * @param <V>  ベクトル参照型
 * @see Vector2
 * @see Vector3
 * @see Vector4
 */
public abstract class Vector<V extends Vector<V>> {
  /* Vector の Index 指定存在しない場合の例外 */
  protected IndexOutOfBoundsException createIndexOutOfBoundsException(int i) {
    return new IndexOutOfBoundsException("index: " + i);
  }

  /* 型とサイズが同じベクトルのインスタンスを新規作成して返す。 */
  protected abstract V create();

  /* 自信が表すベクトルの次元数を返す。 */
  public abstract int getDimension();

  /* 自信の添え字 i 番目の要素の値を返す。 */
  public abstract double get(int i) throws IndexOutOfBoundsException;

  /* 自信の添え字 i 番目の要素に値を v をセットする。 */
  public abstract void set(int i, double v) throws IndexOutOfBoundsException;

  /* 自信の要素の中に NaN の値を持つならば true を、そうではない場合 false を返す。 */
  public abstract boolean containsNaNElement();

  /* 自信の要素の中に無限値を持つならば true を、そうではない場合 false を返す。 */
  public abstract boolean containsInfiniteElement();

  /* 自信の要素がすべて有限値ならば true を、そうではない場合 false を返す。 */
  public boolean isFinite() {
    return !containsNaNElement() && !containsInfiniteElement();
  }

  /* 自信のベクトルの各要素を double 配列で返す。 */
  public double[] getElements()
  {
    return getElements(new double[getDimension()]);
  }

  /* 自信のベクトルの各要素を格納して返す。 */
  public abstract double[] getElements(double out[]);

  /* 自信に v を加えたベクトルを格納して返す。 */
  public abstract V add(V v, V out);

  /* 自信に v を減じたベクトルを格納して返す。 */
  public abstract V subtract(V v, V out);

  /* 自信に定数倍したベクトルを格納して返す。 */
  public abstract V multiply(double k, V out);

  /* 自信の符号を反転させたベクトルを新規作成して返す。 */
  public V negate() {
    return negate(create());
  }

  /* 自信の符号を反転させたベクトルを格納して返す。 */
  public V negate(V out) {
    return multiply(-1, out);
  }

  /* 自信の大きさを1に正規化したベクトルを生成する。(長さが 0 の場合は例外が発生) */
  public V normalize() throws ZeroVectorException {
    return normalize(create());
  }

  /* 自信の大きさを1に正規化したベクトルを格納する。(長さが 0 の場合は例外が発生) */
  public V normalize(V out) throws ZeroVectorException {
    return normalize(0, out != null ? out : create());
  }

  /* 自信の大きさを1に正規化したベクトルを生成する。(長さが ε 以下の場合は例外が発生) */
  public V normalize(double epsilon) throws ZeroVectorException {
    return normalize(epsilon, create());
  }

  /*
   * 自信の大きさを1に正規化したベクトルを格納して返す。
   * <p>
   * 長さが ε 以下の場合は例外が発生
   */
  public V normalize(double epsilon, V out) throws ZeroVectorException {
    final double length = getLength();
    if (length <= epsilon) {
      throw new ZeroVectorException(this);
    }
    return multiply(1 / length, out);
  }

  /* 自信に v を加えたベクトルを新規作成して返す。 */
  public V add(V v) {
    return add(v, create());
  }

  /* 自信に v を減じたベクトルを新規作成して返す。 */
  public V subtract(V v) {
    return subtract(v, create());
  }

  /* 自信に定数倍したベクトルを新規作成して返す。 */
  public V multiply(double k) {
    return multiply(k, create());
  }

  /* 自信の長さの2乗を返す。 */
  public double getSquareLength() {
    return getDotProduct((V) this); // 自己を渡す
  }

  /* 自信の長さを返す。 */
  public double getLength() {
    return Math.sqrt(getSquareLength());
  }

  /* 自信と v の距離の2乗を返す。 */
  public double getSquareDistance(V v) {
    return subtract(v).getSquareLength();
  }

  /* 自信と v の距離を返す。 */
  public double getDistance(V v) {
    return Math.sqrt(getSquareDistance(v));
  }

  /* 自信と v が為す cos(θ) 値を返す。 */
  public double getCosineOfAngleBetween(V v) {
    return getDotProduct(v) / Math.sqrt(getSquareLength() * v.getSquareLength());
  }

  /* 自信と v が為す角度 θ を [0,π] の範囲で返す。 */
  public double getAngleBetween(V v) {
    final double cos = getCosineOfAngleBetween(v);
    return cos <= -1.0 ? Math.PI : cos >= 1.0 ? 0 : Math.acos(cos);
  }

  /* 自信と v の内積を返す。 */
  public abstract double getDotProduct(V v);

  /* 自信と v を比較して各要素の差が δ 近似範囲内に収まる場合は true,そうでない場合は false を返す。 */
  public abstract boolean nearlyEquals(V v, double delta);

  /*
   * 自信(rate=0)から v(rate=1.0)への線形補間(rate が 1.0 を超える場合は外挿)をしたベクトルを新規作成して返す。
   * rate=0.5 を指定すれば中点のベクトルが生成される。
   * @param v 補間先ベクトル
   * @param rate 補間率
   */
  public V interpolate(V v, double rate) {
    return interpolate(v, rate, create());
  }

  /*
   * 自信(rate=0)から v(rate=1.0)への線形補間(rate が 1.0 を超える場合は外挿)をしたベクトルを格納して返す。
   * rate=0.5 を指定すれば中点のベクトルが生成される。
   * @param v 補間先ベクトル
   * @param rate 補間率
   */
  public V interpolate(V v, double rate, V out) {
    subtract(v, out).multiply(1 - rate, out).add(v, out);
    return out;
  }

  /* 自信のベクトルインタンスを複製して返す。 */
  @Override
  public V clone() {
    return copy(create());
  }

  /* 自信のベクトルインタンスをコピーして返す。 */
  public abstract V copy(V out);

  /* 自信のハッシュコードを返す。 */
  public abstract int hashCode();

  /* 自信と引数 obj が同じベクトルか否か(同値性)を示す真偽値を返す。 */
  public abstract boolean equals(Object obj);
}
