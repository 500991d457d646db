/*
 * Holds the fixed geographic bounds and pixel size of the map image, and converts latitude and
 * longitude into metres. Both build and getDistancesFromStart turn degree differences into metres
 * using the meridian and prime-vertical radii of curvature at a mean latitude. build applies this
 * to the whole bounds to set the pixel-per-metre factors DIV_X and DIV_Y, while
 * getDistancesFromStart measures a single point from the minimum corner. isOnPark is a separate
 * bounds check driven by Constants.
 */
package jp.co.telmevik.guideapp.widget.tilemapview;

import android.graphics.RectF;

import jp.co.telmevik.guideapp.Constants;
import jp.co.telmevik.guideapp.common.Logger;

/**
 * マップ大元を参照する際に必要な静的な情報を記述したクラス
 */
public class MapInfo
{
	public static final double MAP_MIN_LATITUDE = 34.66152572631836;
	public static final double MAP_MIN_LONGITUDE = 135.43934631347656;
	public static final double MAP_MAX_LATITUDE = 34.67026901245117;
	public static final double MAP_MAX_LONGITUDE = 135.426513671875;


	public static final int MAP_X_PIXELS = 4800;
	public static final int MAP_Y_PIXELS = 4000;

	public static final int MAP_COLUMNS_NUM = 8;
	public static final int MAP_ROWS_NUM = 8;

	/**
	 * With 4800 by 4000 pixels split into 8 columns and 8 rows, each tile is 600 by 500 pixels.
	 */
	public static final int TILE_WIDTH = MAP_X_PIXELS / MAP_COLUMNS_NUM;
	public static final int TILE_HEIGHT = MAP_Y_PIXELS / MAP_ROWS_NUM;

	private static final boolean REVERSE_MAP = true;

	public static final double DIV_LAT = 457493.8917975567;
	public static final double DIV_LON = 374046.1355529132;

	/** メートルからマップ画像のピクセルへの変換倍率 */
	public double DIV_X = 5;
	public double DIV_Y = 5;

	public void build()
	{
		// Latitude midway between the two bounds, where the radii of curvature are evaluated for
		// the whole map.
		double mt_a = deg2rad(MAP_MAX_LATITUDE - (MAP_MAX_LATITUDE - MAP_MIN_LATITUDE) / 2);
		double mt_o = deg2rad(MAP_MAX_LATITUDE - MAP_MIN_LATITUDE);
		double ng_a = deg2rad(MAP_MAX_LONGITUDE - MAP_MIN_LONGITUDE);

		double mt_w = Math.sqrt(1 - GRS80_E2 * Math.sin(mt_a) * Math.sin(mt_a));
		double mt_m = GRS80_MNUM / (mt_w * mt_w * mt_w); // 子午線曲率半径
		double mt_n = GRS80_A / mt_w; // 卯酉線曲率半径

		/*
		 * 変換した値をメートル単位に変換
		 * m = m * rad(緯度)
		 * n = n * rad(経度）
		 */
		mt_o = -mt_o * mt_m; // 北をマイナス方向に
		ng_a = ng_a * mt_n * Math.cos(mt_a);

		DIV_X = MAP_X_PIXELS / ng_a;
		// mt_o was negated above, so DIV_Y comes out negative, matching the sign of the y
		// distances that getDistancesFromStart returns.
		DIV_Y = MAP_Y_PIXELS / mt_o;

		Logger.d("MAP SIZE", "X: " + ng_a + "m" + (1920.0 / ng_a) + "pixel/m");
		Logger.d("MAP SIZE", "y: " + mt_o + "m" + (1077.0 / mt_o) + "pixel/m");

	}

	public double[] getDistancesFromStart(double latitude, double longitude)
	{
		double[] dist = new double[2];

		// Radii here use the mean of the map's minimum latitude and the given latitude, not the
		// map's centre as build does.
		double mt_a = deg2rad((MAP_MIN_LATITUDE + latitude) / 2);
		double mt_o = deg2rad(latitude - MAP_MIN_LATITUDE);
		double ng_a = deg2rad(longitude - MAP_MIN_LONGITUDE);

		double mt_w = Math.sqrt(1 - GRS80_E2 * Math.sin(mt_a) * Math.sin(mt_a));
		double mt_m = GRS80_MNUM / (mt_w * mt_w * mt_w); // 子午線曲率半径
		double mt_n = GRS80_A / mt_w; // 卯酉線曲率半径

		/*
		 * 変換した値をメートル単位に変換
		 * m = m * rad(緯度)
		 * n = n * rad(経度）
		 */
		mt_o = -mt_o * mt_m; // 北をマイナス方向に
		ng_a = ng_a * mt_n * Math.cos(mt_a);

		// Index 0 holds the east-west metres and index 1 the north-south metres with north
		// negative; a point at the minimum corner gives {0, 0}.
		dist[0] = ng_a;
		dist[1] = mt_o;

		return dist;
	}

	private static final double GRS80_MNUM = 6335439.32708317;
	private static final double GRS80_E2 = 0.00669438002301188;
	private static final double GRS80_A = 6378137.000;

	/**
	 * 度数法の角度から弧度法の角度に変換
	 * rad = deg * PI / 180
	 *
	 * @param deg 度数法の角度
	 * @return 弧度法の角度(rad)
	 */
	private static final double deg2rad(double deg)
	{
		return (deg * Math.PI / 180.0);
	}

	/**
	 * 座標がパーク内か否か判定するメソッド
	 *
	 * @param latitude
	 * @param longitude
	 * @return trueの場合がパーク内
	 */
	public static final boolean isOnPark(double latitude, double longitude)
	{
		if(Constants.USE_INPARK_FLAG == false)
		{
			// パーク判定を用いない場合はフラグがあがっている状態にする
			return true;
		}

		RectF rect = new RectF();
		rect.right = (float)Constants.MAP_LEFT_TOP_LONGITUDE;
		rect.left = (float)Constants.MAP_RIGHT_BOTTOM_LONGITUDE;
		rect.bottom = (float)Constants.MAP_RIGHT_BOTTOM_LATITUDE;
		rect.top = (float)Constants.MAP_LEFT_TOP_LATITUDE;

		// The rectangle is laid out with longitude as x and latitude as y, so the point is passed
		// as (longitude, latitude).
		return rect.contains((float)longitude, (float)latitude);
	}
}
