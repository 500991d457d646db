package jp.torrerix.math;

class Utils {
	private Utils() {
	}

	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/* ベクトルや行列の要素を表示(toString)するためのテンプレート */
	public static final String DOUBLE_FORMAT = "%9.4f";

	/* 実数の hash code を整数で表した値を返す。 */
	public static int hashCode(double value) {
		final long bits = Double.doubleToLongBits(value);
		return (int) (bits >> 32) + (int) bits;
	}

	/* 実数が 0 から誤差 δ 範囲内に収まっているか否かを示す真偽値を返す。 */
	public static boolean isNearlyZero(double v, double delta) {
		return v * v <= delta * delta; // 絶対値が delta 以下か否か
	}

	/* 実数 f0 と f1 の差が誤差 δ 範囲内に収まっているか否かを示す真偽値を返す。 */
	public static boolean nearlyEquals(double f0, double f1, double delta) {
		return isNearlyZero(f0 - f1, delta);
	}
}
