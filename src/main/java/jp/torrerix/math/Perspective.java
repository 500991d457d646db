/*
 * Maps normalized coordinates on a rectangle to points in its perspective image, a quadrilateral
 * given by four image vertices. The constructor finds the two vanishing points where opposite
 * sides meet and precomputes per-axis distances along the top and left edges; getConvertedPoint
 * turns x and y into positions on those edges and intersects the lines drawn from them to the
 * opposite vanishing points.
 */
package jp.torrerix.math;

/**
 * 射影変換による座標の変換を実装します。
 *
 */
public class Perspective {

    private Vector2 vertex00, vertex10, vertex11, vertex01;
    private Line2 ab, ad;
    private Vector2 xInf, yInf;
    /**
     * True when vertex00 is farther from xInf than vertex10; lx is then the distance from vertex00
     * to xInf, otherwise from vertex10, and lx1 is the difference of the two distances; the y
     * fields follow the same scheme.
     */
    private boolean xPositive;
    private double lx;
    private double lx1;
    private double ax;
    private boolean yPositive;
    private double ly;
    private double ly1;
    private double ay;

    /**
     * 新しく Perspective を生成します。
     * @param rectInImage 射影変換された長方形
     * @throws IllegalArgumentException 頂点から直線を生成できないときに投げられます
     */
    public Perspective(Quad2 rectInImage) throws IllegalArgumentException {
        this(rectInImage.getVertices().get(0),
             rectInImage.getVertices().get(1),
             rectInImage.getVertices().get(2),
             rectInImage.getVertices().get(3));
    }

    /**
     * 新しく Perspective を生成します。
     * @param vertex00 左上の頂点
     * @param vertex10 右上の頂点
     * @param vertex11 右下の頂点
     * @param vertex01 左下の頂点
     * @throws IllegalArgumentException 頂点から直線を生成できないときに投げられます
     */
    public Perspective(Vector2 vertex00, Vector2 vertex10, Vector2 vertex11, Vector2 vertex01) throws IllegalArgumentException {
        this.vertex00 = vertex00;
        this.vertex10 = vertex10;
        this.vertex11 = vertex11;
        this.vertex01 = vertex01;

        ab = new Line2(vertex00, vertex10);
        Line2 dc = new Line2(vertex01, vertex11);
        ad = new Line2(vertex00, vertex01);
        Line2 bc = new Line2(vertex10, vertex11);
        xInf = Line2.getIntersection(ab, dc);
        yInf = Line2.getIntersection(ad, bc);

        double lAToXInf = vertex00.getDistance(xInf);
        double lBToXInf = vertex10.getDistance(xInf);
        double lAToYInf = vertex00.getDistance(yInf);
        double lDToYInf = vertex01.getDistance(yInf);

        xPositive = lAToXInf > lBToXInf;
        if (xPositive) {
            lx  = lAToXInf;
            lx1 = (lAToXInf - lBToXInf);
            // ax makes lx·x/(ax + x) run from 0 at x = 0 to lx1 at x = 1; e.g. lx = 10 and lx1 = 2
            // give ax = 4, and x = 0.5 gives about 1.11 instead of the linear 1.
            ax  = lx / lx1 - 1.0;
        }
        else {
            lx  = lBToXInf;
            lx1 = (lBToXInf - lAToXInf);
            ax  = lx / lx1 - 1.0;
        }
        yPositive = lAToYInf > lDToYInf;
        if (yPositive) {
            ly  = lAToYInf;
            ly1 = (lAToYInf - lDToYInf);
            ay  = ly / ly1 - 1.0;
        }
        else {
            ly  = lDToYInf;
            ly1 = (lDToYInf - lAToYInf);
            ay  = ly / ly1 - 1.0;
        }
    }

    /**
     * 射影後の左上の頂点を返します。
     * @return 左上の頂点
     */
    public Vector2 getVertex00() {
        return vertex00;
    }

    /**
     * 射影後の右上の頂点を返します。
     * @return 右上の頂点
     */
    public Vector2 getVertex10() {
        return vertex10;
    }

    /**
     * 射影後の右下の頂点を返します。
     * @return 右下の頂点
     */
    public Vector2 getVertex11() {
        return vertex11;
    }

    /**
     * 射影後の左下の頂点を返します。
     * @return 左下の頂点
     */
    public Vector2 getVertex01() {
        return vertex01;
    }

    /**
     * 長方形上の座標(0〜1に正規化されたもの)を射影後の座標に変換します。
     * @param point 長方形上の正規化された座標
     * @return 射影後の座標
     */
    public Vector2 getConvertedPoint(Vector2 point) {
        double x = point.x;
        double y = point.y;

        double lx2, ly2;
        // When vertex00 is the nearer vertex, x is flipped so the curve is measured from the far
        // vertex, and the distance is mirrored back below as lx1 − lx2.
        if (!xPositive) {
            x = -x + 1.0;
        }
        if (!yPositive) {
            y = -y + 1.0;
        }
        lx2 = lx * (x / (ax + x));
        ly2 = ly * (y / (ay + y));
        if (!xPositive) {
            lx2 = -(lx2 - lx1);
        }
        if (!yPositive) {
            ly2 = -(ly2 - ly1);
        }

        Vector2 tx, ty;
        // tx and ty are offsets from vertex00 along the top and left edges' direction vectors,
        // scaled by lx2 and ly2.
        tx = vertex00.add((Vector2)ab.getDirection().multiply(lx2));
        ty = vertex00.add((Vector2)ad.getDirection().multiply(ly2));

        Line2 txYInf, tyXInf;
        try {
            txYInf = new Line2(tx, yInf);
            tyXInf = new Line2(ty, xInf);
        }
        catch (IllegalArgumentException e) {
            // 入力頂点が整合性をもたせられていれば起こりえない
            throw new Error("Never happens.", e);
        }

        // The point lies where the line from tx toward yInf crosses the line from ty toward xInf.
        return Line2.getIntersection(txYInf, tyXInf);
    }
}
