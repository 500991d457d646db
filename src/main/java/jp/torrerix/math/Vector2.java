/*
 * Two-component double vector held in public fields, with Vector's index access mapped onto them:
 * index 0 is x and 1 is y. Arithmetic writes into an out supplied by the caller and returns it, so
 * results can be chained or reused without allocation. create() lets the base class make fresh
 * instances. Equality compares exactly, also against other Vector types of the same dimension.
 */
package jp.torrerix.math;

/* 
 * 独自に double 型フィールド x,y を定義し公開しているが、
 * Vector2 の要素は x,y だけでなく、[0] と [1] 配列形式でも参照できる(get,set 参照)。
 * @see Vector
 */
public class Vector2 extends Vector<Vector2> {
  public static final int DIMENSION = 2;

  public double x, y;

  public Vector2() {
  }

  @Override
  protected Vector2 create() {
    return new Vector2();
  }

  public Vector2(Vector2 src) {
    // The source writes its fields into this new instance.
    src.copy(this);
  }

  /**
   * Reads only v[0] and v[1]; extra elements are ignored, and a shorter array throws
   * ArrayIndexOutOfBoundsException.
   */
  public Vector2(double[] v) {
    x = v[0];
    y = v[1];
  }

  public Vector2(double x, double y) {
    this.x = x;
    this.y = y;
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
    }
    throw new IndexOutOfBoundsException("index: " + i);
  }

  @Override
  public boolean containsNaNElement() {
    return Double.isNaN(x) || Double.isNaN(y);
  }

  @Override
  public boolean containsInfiniteElement() {
    return Double.isInfinite(x) || Double.isInfinite(y);
  }

  @Override
  public double[] getElements(double out[]) {
    out[0] = x;
    out[1] = y;
    return out;
  }

  @Override
  public Vector2 add(Vector2 v, Vector2 out) {
    // Each out component is written only after reading the same component of this and v, so out
    // may be this or v.
    out.x = x + v.x;
    out.y = y + v.y;
    return out;
  }

  @Override
  public Vector2 subtract(Vector2 v, Vector2 out) {
    out.x = x - v.x;
    out.y = y - v.y;
    return out;
  }

  @Override
  public Vector2 multiply(double k, Vector2 out) {
    out.x = x * k;
    out.y = y * k;
    return out;
  }

  @Override
  public Vector2 copy(Vector2 out) {
    out.x = x;
    out.y = y;
    return out;
  }

  @Override
  public double getSquareDistance(Vector2 v) {
    final double dx = x - v.x;
    final double dy = y - v.y;
    return dx * dx + dy * dy;
  }

  @Override
  public double getDotProduct(Vector2 v) {
    return x * v.x + y * v.y;
  }

  @Override
  public boolean equals(Object other) {
    // Exact == comparison: a NaN component never matches, and 0.0 equals -0.0.
    if (other instanceof Vector2) {
      final Vector2 that = (Vector2) other;
      return x == that.x && y == that.y;
    } else if (other instanceof Vector<?>) {
      final Vector<?> that = (Vector<?>) other;
      // Dimension is checked first, so that.get is only called on a two-component vector.
      return getDimension() == that.getDimension()
          && (x == that.get(0) && y == that.get(1));
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return Utils.hashCode(x) + Utils.hashCode(y);
  }

  @Override
  public boolean nearlyEquals(Vector2 v, double delta) {
    return Utils.nearlyEquals(x, v.x, delta)
        && Utils.nearlyEquals(y, v.y, delta);
  }

  @Override
  public String toString() {
    final String df = Utils.DOUBLE_FORMAT;
    return String.format("[ " + df + ", " + df + " ]", x, y);
  }
}
