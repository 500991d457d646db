/*
 * Four-component double vector in public fields x, y, z, w, indexable as 0 to 3 through get and
 * set. Operations follow the same out-parameter pattern as the other vectors: results go into a
 * supplied instance that is also returned, and the forms without an out allocate one. It converts
 * to Vector3 by dropping w, and from Vector3 by appending w, which defaults to 1 through the
 * getFrom3 overload chain.
 */
package jp.torrerix.math;

/* 
 * 独自に double 型フィールド x,y,z,w を定義し公開しているが、
 * Vector4 の要素は x,y,z,w だけでなく、[0],[1],[2],[3] 配列形式でも参照できる(get,set 参照)。
 * @see Vector
 */
public class Vector4 extends Vector<Vector4> {
  public static final int DIMENSION = 4;

  public double x, y, z, w;

  public Vector4() {
  }

  @Override
  protected Vector4 create() {
    return new Vector4();
  }

  public Vector4(Vector4 src) {
    // The copy constructor lets src write its four fields into this instance.
    src.copy(this);
  }

  public Vector4(double x, double y, double z, double w) {
    this.x = x;
    this.y = y;
    this.z = z;
    this.w = w;
  }

  /**
   * Reads v[0] to v[3]; an array shorter than four throws ArrayIndexOutOfBoundsException.
   */
  public Vector4(double[] v) {
    x = v[0];
    y = v[1];
    z = v[2];
    w = v[3];
  }

  @Override
  public int getDimension() {
    return DIMENSION;
  }

  @Override
  public double get(int i) throws IndexOutOfBoundsException {
    switch (i) {
    case 0:
      return x;
    case 1:
      return y;
    case 2:
      return z;
    case 3:
      return w;
    default:
      throw createIndexOutOfBoundsException(i);
    }
  }

  @Override
  public void set(int i, double v) throws IndexOutOfBoundsException {
    switch (i) {
    case 0:
      x = v;
      return;
    case 1:
      y = v;
      return;
    case 2:
      z = v;
      return;
    case 3:
      w = v;
      return;
    }
    // Reached only when no case returned, that is, for indices other than 0 to 3.
    throw createIndexOutOfBoundsException(i);
  }

  @Override
  public double[] getElements(double out[]) {
    out[0] = x;
    out[1] = y;
    out[2] = z;
    out[3] = w;
    return out;
  }

  @Override
  public Vector4 add(Vector4 v, Vector4 out) {
    // Components are independent, so out may be this or v without temporaries.
    out.x = x + v.x;
    out.y = y + v.y;
    out.z = z + v.z;
    out.w = w + v.w;
    return out;
  }

  @Override
  public Vector4 subtract(Vector4 v, Vector4 out) {
    out.x = x - v.x;
    out.y = y - v.y;
    out.z = z - v.z;
    out.w = w - v.w;
    return out;
  }

  @Override
  public Vector4 multiply(double k, Vector4 out) {
    out.x = x * k;
    out.y = y * k;
    out.z = z * k;
    out.w = w * k;
    return out;
  }

  @Override
  public double getSquareDistance(Vector4 v) {
    // Squared Euclidean distance with no square root taken; for example, (0,0,0,0) to (1,1,1,1)
    // gives 4.
    final double dx = x - v.x;
    final double dy = y - v.y;
    final double dz = z - v.z;
    final double dw = w - v.w;
    return dx * dx + dy * dy + dz * dz + dw * dw;
  }

  @Override
  public double getDotProduct(Vector4 v) {
    return x * v.x + y * v.y + z * v.z + w * v.w;
  }

  /* 自信の x,y,z 要素を out に格納して返す(w は無視)。(格納自体は破壊的) */
  public Vector3 extract3(Vector3 out) {
    out.x = x;
    out.y = y;
    out.z = z;
    return out;
  }

  public Vector3 extract3() {
    // Allocates the Vector3 that receives x, y and z.
    return extract3(new Vector3());
  }

  @Override
  public Vector4 copy(Vector4 out) {
    out.x = x;
    out.y = y;
    out.z = z;
    out.w = w;
    return out;
  }

  @Override
  public boolean equals(Object other) {
    // Exact == comparison on each component; -0.0 and 0.0 count as equal, NaN never does.
    if (other instanceof Vector4) {
      final Vector4 that = (Vector4) other;
      return x == that.x && y == that.y && z == that.z && w == that.w;
    } else if (other instanceof Vector<?>) {
      final Vector<?> that = (Vector<?>) other;
      // The dimension check short-circuits before get(3) could be called on a shorter vector.
      return getDimension() == that.getDimension()
          && (x == that.get(0) && y == that.get(1) && z == that.get(2) && w == that
          .get(3));
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return Utils.hashCode(x) + Utils.hashCode(y) + Utils.hashCode(z)
        + Utils.hashCode(w);
  }

  @Override
  public boolean nearlyEquals(Vector4 v, double delta) {
    // All four components must lie within delta according to Utils.nearlyEquals.
    return Utils.nearlyEquals(x, v.x, delta)
        && Utils.nearlyEquals(y, v.y, delta)
        && Utils.nearlyEquals(z, v.z, delta)
        && Utils.nearlyEquals(w, v.w, delta);
  }

  @Override
  public boolean containsNaNElement() {
    return Double.isNaN(x) || Double.isNaN(y) || Double.isNaN(z)
        || Double.isNaN(w);
  }

  @Override
  public boolean containsInfiniteElement() {
    return Double.isInfinite(x) || Double.isInfinite(y) || Double.isInfinite(z)
        || Double.isInfinite(w);
  }

  /* Vector3 vector3 に要素 w が追加されたベクトルを生成する。 */
  public static Vector4 getFrom3(Vector3 vector3, double w) {
    // Allocates a new Vector4 and forwards to the form that takes an out.
    return getFrom3(vector3, w, new Vector4());
  }

  /*
   * Vector3 vector3 に要素 w が追加されたベクトルを格納して返す。 格納自体は破壊的
   * @param vector3 x,y,z 要素を構成するベクトル
   * @param w 追加する w 要素値
   * @param out4 格納する Vector4 インスタンス
   */
  public static Vector4 getFrom3(Vector3 vector3, double w, Vector4 out4) {
    // out4 is overwritten in full, while vector3 is only read and stays unchanged.
    out4.x = vector3.x;
    out4.y = vector3.y;
    out4.z = vector3.z;
    out4.w = w;
    return out4;
  }

  /* Vector3 ベクトルを w 要素を 1 とした Vector4 ベクトルに拡張して新規生成する。 */
  public static Vector4 getFrom3(Vector3 vector3) {
    return getFrom3(vector3, new Vector4());
  }

  /*
   * Vector3 ベクトルを w 要素を 1 とした Vector4 ベクトルに拡張して格納する。
   * 格納自体は破壊的
   */
  public static Vector4 getFrom3(Vector3 vector3, Vector4 out4) {
    // Supplies w = 1, so (2,3,4) becomes (2,3,4,1).
    return getFrom3(vector3, 1, out4);
  }

  @Override
  public String toString() {
    final String df = Utils.DOUBLE_FORMAT;
    // Each component uses Utils.DOUBLE_FORMAT inside brackets, separated by commas.
    return String.format("[ " + df + ", " + df + ", " + df + ", " + df + " ]",
        x, y, z, w);
  }
}
