package jp.torrerix.math;

/**
 * 原点と大きさで表される長方形のクラス
 *
 */
public class Rect2 {

    private Vector2 origin;
    private Vector2 size;

    /**
     * 長方形を生成します。
     * @param origin 長方形の原点
     * @param size 長方形の大きさ
     */
    public Rect2(Vector2 origin, Vector2 size) {
        this.origin = origin.clone();
        this.size = size.clone();
    }

    /**
     * 長方形の原点を返します。
     * @return 長方形の原点
     */
    public Vector2 getOrigin() {
        return origin;
    }

    /**
     * 長方形の大きさを返します。
     * @return 長方形の大きさ
     */
    public Vector2 getSize() {
        return size;
    }

    /**
     * 長方形の左端のx座標を返します。
     * @return 長方形の左端のx座標
     */
    public double getMinX() {
        return size.x < 0.0 ? (origin.x + size.x) : (origin.x);
    }

    /**
     * 長方形の右端のx座標を返します。
     * @return 長方形の右端のx座標
     */
    public double getMaxX() {
        return size.x < 0.0 ? (origin.x) : (origin.x + size.x);
    }

    /**
     * 長方形の最小のy座標を返します。
     * @return 長方形の最小のy座標
     */
    public double getMinY() {
        return size.y < 0.0 ? (origin.y + size.y) : (origin.y);
    }

    /**
     * 長方形の最大のy座標を返します。
     * @return 長方形の最大のy座標
     */
    public double getMaxY() {
        return size.y < 0.0 ? (origin.y) : (origin.y + size.y);
    }

    @Override
    public Rect2 clone() {
        return new Rect2(origin, size);
    }
}
