/*
 * Three-component double vector in public fields x, y, z, also reachable by index 0 to 2 through
 * get and set. Besides the shared arithmetic, which writes into a supplied out and returns it, it
 * adds the cross product, a signed angle about an axis, and conversions to and from Vector2. The
 * static getFrom2 overloads chain down to the three-argument form, filling z with 1 when none is
 * given.
 */
package jp.torrerix.math;

/* 
 * 独自に double 型フィールド x,y,z を定義し公開しているが、
 * Vector3 の要素は x,y,z だけでなく、[0],[1],[2] 配列形式でも参照できる(get,set 参照)。
 * @see Vector
 */
public class Vector3 extends Vector<Vector3> {
  public static final int DIMENSION = 3;

  public double x, y, z;

  public Vector3() {
  }

  @Override
  protected Vector3 create() {
    return new Vector3();
  }

  public Vector3(Vector3 src) {
    src.copy(this);
  }

  /**
   * Only the first three array elements are read.
   */
  public Vector3(double[] v) {
    x = v[0];
    y = v[1];
    z = v[2];
  }

  public Vector3(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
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
    }
    throw createIndexOutOfBoundsException(i);
  }

  @Override
  public Vector3 add(Vector3 v, Vector3 out) {
    out.x = x + v.x;
    out.y = y + v.y;
    out.z = z + v.z;
    return out;
  }

  @Override
  public Vector3 subtract(Vector3 v, Vector3 out) {
    out.x = x - v.x;
    out.y = y - v.y;
    out.z = z - v.z;
    return out;
  }

  @Override
  public Vector3 multiply(double k, Vector3 out) {
    out.x = x * k;
    out.y = y * k;
    out.z = z * k;
    return out;
  }

  @Override
  public double getSquareDistance(Vector3 v) {
    final double dx = x - v.x;
    final double dy = y - v.y;
    final double dz = z - v.z;
    return dx * dx + dy * dy + dz * dz;
  }

  @Override
  public double getDotProduct(Vector3 v) {
    return x * v.x + y * v.y + z * v.z;
  }

  /* 自信と v の外積ベクトルを out に格納して(破壊的)返す。 */
  public Vector3 getCrossProduct(Vector3 v, Vector3 out) {
    if (this == out || v == out) { // out が自身または v と同じ場合に備えて一時変数を用意
      // Example: with out == this, writing out.x first would change x before oy = z*v.x - x*v.z
      // reads it; the temporaries hold all three results until every input has been read.
      double ox = y * v.z - z * v.y;
      double oy = z * v.x - x * v.z;
      double oz = x * v.y - y * v.x;
      out.x = ox;
      out.y = oy;
      out.z = oz;
    } else {
      // No aliasing here, so the components are written directly.
      out.x = y * v.z - z * v.y;
      out.y = z * v.x - x * v.z;
      out.z = x * v.y - y * v.x;
    }
    return out;
  }

  /* 自信と v の外積ベクトルを新規生成して返す。 */
  public Vector3 getCrossProduct(Vector3 v) {
    return getCrossProduct(v, new Vector3());
  }

  /**
   * Takes the unsigned angle from getAngleBetween and negates it when the cross product of this
   * and v points against axis (negative dot product). An angle of π or more becomes -π.
   */
  public double getOrientedAngle(Vector3 v, Vector3 axis) {
    double angle = getAngleBetween(v);
    // getCrossProduct(v) allocates a new Vector3 on each call.
    if (getCrossProduct(v).getDotProduct(axis) < 0) {
      angle = -angle;
    }
    if (angle >= Math.PI) {
      angle = -Math.PI;
    }
    return angle;
  }

  /**
   * Copies x and y into out and drops z.
   */
  public Vector2 extract2(Vector2 out) {
    out.x = x;
    out.y = y;
    return out;
  }

  public Vector2 extract2() {
    return extract2(new Vector2());
  }

  @Override
  public Vector3 copy(Vector3 out) {
    out.x = x;
    out.y = y;
    out.z = z;
    return out;
  }

  @Override
  public boolean equals(Object other) {
    if (other instanceof Vector3) {
      final Vector3 that = (Vector3) other;
      // Exact == comparison, so a NaN component makes the vectors unequal.
      return x == that.x && y == that.y && z == that.z;
    } else if (other instanceof Vector<?>) { // その他のベクトルとの比較
      final Vector<?> that = (Vector<?>) other;
      // Dimension is checked first, so that.get(2) is never reached on a shorter vector.
      return getDimension() == that.getDimension()
          && (x == that.get(0) && y == that.get(1) && z == that.get(2));
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return Utils.hashCode(x) + Utils.hashCode(y) + Utils.hashCode(z);
  }

  @Override
  public boolean nearlyEquals(Vector3 v, double delta) {
    // Each pair is compared with Utils.nearlyEquals using the same delta; all three must pass.
    return Utils.nearlyEquals(x, v.x, delta)
        && Utils.nearlyEquals(y, v.y, delta)
        && Utils.nearlyEquals(z, v.z, delta);
  }

  @Override
  public boolean containsNaNElement() {
    return Double.isNaN(x) || Double.isNaN(y) || Double.isNaN(z);
  }

  @Override
  public boolean containsInfiniteElement() {
    return Double.isInfinite(x) || Double.isInfinite(y) || Double.isInfinite(z);
  }

  public static Vector3 getFrom2(Vector2 vector2, double z) {
    return getFrom2(vector2, z, new Vector3());
  }

  public static Vector3 getFrom2(Vector2 vector2, double z, Vector3 out) {
    out.x = vector2.x;
    out.y = vector2.y;
    out.z = z;
    return out;
  }

  public static Vector3 getFrom2(Vector2 vector2) {
    return getFrom2(vector2, new Vector3());
  }

  /**
   * Default z of 1 when only a Vector2 is given.
   */
  public static Vector3 getFrom2(Vector2 vector2, Vector3 out) {
    return getFrom2(vector2, 1, out);
  }

  @Override
  public String toString() {
    final String df = Utils.DOUBLE_FORMAT;
    return String.format("[ " + df + ", " + df + ", " + df + " ]", x, y, z);
  }

  @Override
  public double[] getElements(double out[]) {
    out[0] = x;
    out[1] = y;
    out[2] = z;
    return out;
  }
}
