/*
 * Computes the distance in metres between two latitude/longitude points at height zero. Each point
 * is converted to Earth-centred Cartesian coordinates on the ellipsoid defined by a and e2. The
 * straight-line chord between them is then turned into an arc on a sphere of radius a using
 * 2a·asin(chord/2a). Both fields are public and non-final, so any change to them alters every
 * later result.
 */
package jp.co.torrerix.android.yo.util;

import jp.co.torrerix.android.usjar.Logs;

/**
 * 2点間の地表上の距離を計算するクラス。
 */
public class GlobalDistanceCalculator {

	public static double a = 6378136; 
	public static double e2	 = 0.00669447; 
	
	//(lat1,lon1),(lat2,lon2)の2点間の距離を計算する。<br>
	//入力値は、緯度と経度を度で指定する。高さは0とみなす。<br>
	//出力値は距離をメートルで得る。
	public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
		double r2d = (180d/ Math.PI), d2r = ( Math.PI/180d);

		// 高さを無視
		double h1 = 0;
		double h2 = 0;
		
		double latr1= lat1 * d2r;
		// Negative longitudes are shifted into 0 to 360 degrees, for example -90 becomes 270. Only
		// sin and cos of the angle are used, so the shift does not change the result.
		double lonr1= lon1 < 0f ? (d2r*(360f+lon1)) : (d2r*lon1);
		
		double latr2= lat2 * d2r;
		double lonr2= lon2 < 0f ? (d2r*(360f+lon2)) : (d2r*lon2);
		
		double x1d;
		double y1d ;
		double z1d;
		double x2d;
		double y2d ;
		double z2d ;

		double Nr;
		double k1 = 1 - e2;
		
		// Nr is the ellipsoid's prime-vertical radius at this latitude. The z coordinate is scaled
		// by (1 - e2) to account for polar flattening.
		Nr = a / Math.sqrt(1 - e2 * Math.sin(latr1) * Math.sin(latr1));
		x1d = (Nr + h1) * Math.cos(latr1) * Math.cos(lonr1);
		y1d = (Nr + h1) * Math.cos(latr1) * Math.sin(lonr1);
		z1d = (k1 * Nr + h1) * Math.sin(latr1);
		
	    Nr = a / Math.sqrt(1-e2*Math.sin(latr2)*Math.sin(latr2));
	    x2d = (Nr + h2) * Math.cos(latr2) * Math.cos(lonr2);
        y2d = (Nr + h2) * Math.cos(latr2) * Math.sin(lonr2);
        z2d = ( k1 * Nr + h2) * Math.sin(latr2);
        
        // The chord divided by 2a is the sine of half the central angle, so wr is that half-angle
        // in radians. For example, a chord of 2a gives asin(1) = π/2, and the method returns πa.
        double wr=Math.asin(
        		Math.sqrt(
        		(x1d-x2d)*(x1d-x2d)+(y1d-y2d)*(y1d-y2d)+(z1d-z2d)*(z1d-z2d))/2/a);

        double dr = r2d * wr ;
        double slat = a *2 * wr;
        return slat;		
       
	}
	
	/**
	 * This is a standalone check that logs the distance between two fixed nearby points.
	 */
	public static void main(String args[]){
		double lat1 = 34.666875;
		double lon1 = 135.435864;
		double lat2 = 34.666663;
		double lon2 = 135.43551;
		Logs.log("Distance between ("+lat1+", "+lon1+") , ("+lat2+", "+lon2+") : "+GlobalDistanceCalculator.getDistance(lat1, lon1, lat2, lon2));
	}
}
