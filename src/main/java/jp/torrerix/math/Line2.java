package jp.torrerix.math;

/**
 <i>Line2</i> は 平面内の直線を定義します。
 この線は1つの開始点と向きを持ちます。
 */
public class Line2 {
	private Vector2 point;
	private Vector2 direction;

	/**
	 <i>Line2</i> インスタンスを生成します。
	 <b>vertex1</b> から <b>vertex2</b> に向かう <i>Line2</i> インスタンスを生成します。
	 
	 @param vertex1 開始点
	 @param vertex2 終了点
	 
	 @exception IllegalArgumentException <b>vertex1</b> と <b>
	 vertex2</b> とが同一の場合にスローされます。
	 */
	public Line2(Vector2 vertex1, Vector2 vertex2) throws IllegalArgumentException {
		try {
			this.initialize(vertex1, vertex2.subtract(vertex1).normalize());
		} catch (ZeroVectorException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 <i>Line2</i> インスタンスを生成します。
	 
	 @param point 1点
	 @param orientation 方向 [rad]
	 */
	public Line2(Vector2 point, double orientation) {
		this.initialize(point, new Vector2(Math.cos(orientation), Math.sin(orientation)));
	}

	private void initialize(Vector2 point, Vector2 normalizedDirection) {
		this.point = point;
		this.direction = normalizedDirection;
	}

	/**
	 直線上の1点を取得します。
	 
	 @return 直線上の1点
	 */
	public Vector2 getPoint() {
		return this.point;
	}

	/**
	 直線の向きを取得します。
	 
	 @return 直線の向きの単位ベクトル
	 */
	public Vector2 getDirection() {
		return this.direction;
	}

	/**
	 2直線の交点を返します。
	 
	 @param line1 直線1
	 @param line2 直線2
	 @return 交点
	 */
	public static Vector2 getIntersection(Line2 line1, Line2 line2) {
		double detD = line1.direction.x * line2.direction.y - line2.direction.x * line1.direction.y;

		double dPx = line2.point.x - line1.point.x;
		double dPy = line2.point.y - line1.point.y;

		double k1 = 1. / detD * (line2.direction.y * dPx - line2.direction.x * dPy);

		return ((Vector2)line1.direction.multiply(k1)).add(line1.point);
	}

	/**
	 指定点との距離を取得します。
	 
	 @param point 指定点
	 @return 指定点との距離
	 */
	public double getDistanceFromPoint(Vector2 point) {
		return Math.sqrt(this.getSquareDistanceFromPoint(point));
	}

	/**
	 指定点との距離の2乗を取得します。
	 
	 @param point 指定点
	 @return 指定点との距離の2乗
	 */
	public double getSquareDistanceFromPoint(Vector2 point) {
		// L = ax + by + c （直線上の点の集合）
		// d = | ax0 + by0 + c | / √(a^2 + b^2) （点 (x0, y0) からの距離）
		double a = this.direction.y;
		double b = -this.direction.x;
		double c = -this.direction.y * this.point.x + this.direction.x * this.point.y;

		double ax0_plus_by0_plus_c = point.x * a + point.y * b + c;

		return ax0_plus_by0_plus_c * ax0_plus_by0_plus_c / (a * a + b * b);
	}
}
