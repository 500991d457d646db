package jp.torrerix.math;

/**
 <i>Ellipse2</i> は 平面楕円 を定義します。
 楕円は <b>center</b>, <b>majorRadius</b>, <b>minorRadius</b> と 向き を持ちます。
 */
public class Ellipse2 {
	private Vector2 center;
	private double majorRadius;
	private double minorRadius;
	private double orientation;

	/**
	 <i>Ellipse2</i> インスタンスを生成します。
	 
	 @param center 中心点
	 @param majorRadius 長半径
	 @param minorRadius 短半径
	 @param orientationInRadian 向き [rad]
	 */
	public Ellipse2(Vector2 center, double majorRadius, double minorRadius, double orientationInRadian) {
		this.center = center;
		this.majorRadius = majorRadius;
		this.minorRadius = minorRadius;
		this.orientation = orientationInRadian;
	}

	/**
	 中心点を取得します。
	 
	 @return 中心点
	 */
	public Vector2 getCenter() {
		return this.center;
	}

	/**
	 長半径を取得します。
	 
	 @return 長半径
	 */
	public double getMajorRadius() {
		return this.majorRadius;
	}

	/**
	 短半径を取得します。
	 
	 @return 短半径
	 */
	public double getMinorRadius() {
		return this.minorRadius;
	}

	/**
	 向きを取得します。
	 
	 @return 長半径の向き [rad]
	 */
	public double getOrientation() {
		return this.orientation;
	}
}
