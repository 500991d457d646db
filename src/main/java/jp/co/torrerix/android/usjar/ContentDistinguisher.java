/*
 * Picks which content applies at the current position by walking the coordinate list in order. For
 * each entry it computes the distance from the given latitude and longitude with
 * GlobalDistanceCalculator. The first entry whose distance is below its own range supplies the
 * returned object id. Along the way it records the smallest distance seen, which
 * getNearestDistance reports after the call.
 */
package jp.co.torrerix.android.usjar;

import java.util.ArrayList;

import jp.co.torrerix.android.yo.util.GlobalDistanceCalculator;

///////////////////////////////////////////////
// このクラスの目的は、カメラで撮影しているとき
// 現在の地点のコンテンツを判定する
///////////////////////////////////////////////
public class ContentDistinguisher {
	private ArrayList<ObjectCoordinates> coordinatesList = new ArrayList<ObjectCoordinates>();
	private double	distance			= (double)-1;
	/**
	 * -1 marks that no distance has been computed yet.
	 */
	private double	nearestDistance		= distance;
	public	final static	String	NONE	= "-1";
	
	public String getDistinguishedContentId(Double lat, Double lon) {
		// デバッグフラグ
		boolean debugMode = false;

		String objectId = NONE;
		// Reset on each call so the nearest distance reflects only this lookup.
		nearestDistance = (double)-1;

		for (ObjectCoordinates cor:coordinatesList) {
			// 座標データをログに書き込み
			if (debugMode) {
				Logs.log("------------------------------");
				Logs.log("IdNo: " + cor.getIdNo());
				Logs.log("Open Flag: " + cor.getOpenFlag());
				Logs.log("Latitude: " + cor.getLatitude());
				Logs.log("Longitude: " + cor.getLongitude());
				Logs.log("Range: " + cor.getRange());
				Logs.log("Place Type: " + cor.getPlaceType());
				Logs.log("Score " + cor.getScore());
				Logs.log("Object Id: " + cor.getObjectId());
				Logs.log("Title: " + cor.getTitle());
				Logs.log("Note: " + cor.getNote());
				Logs.log("Detail Note: "+ cor.getDetailNote());
				Logs.log("Info: " + cor.getInfo());
				Logs.log("------------------------------");
				Logs.log("");
			}
			try {
				// 距離計算
				distance = GlobalDistanceCalculator.getDistance(lat, lon,
						Double.parseDouble(cor.getLatitude()),
						Double.parseDouble(cor.getLongitude()));
				
				// The first entry that parses seeds the minimum, as there is nothing earlier to
				// compare with.
				if (nearestDistance == (double)-1) {
					nearestDistance	= distance;
				} else if (distance < nearestDistance)
				{
					nearestDistance = distance;
				}
					
				// With A at distance 120 and range 50, then B at 30 and range 40, the nearest
				// distance becomes 120 and then 30, and B's id is returned; entries after the
				// match are never checked.
				if (distance < Double.parseDouble(cor.getRange())) {
					objectId	= cor.getObjectId();
					break;
				}
			} catch(NumberFormatException e) {
				// 数値に変換できない座標データは読み飛ばす
			}
		}
		
		return objectId;
	}
	
	/**
	 * Returns -1 if the last lookup had no entry with parseable coordinates.
	 */
	public double getNearestDistance() {
		return(nearestDistance);
	}
	
	//////////////////////////////
	// セッター
	//////////////////////////////
	public void setCoordinatesList(ArrayList<ObjectCoordinates> coordinatesList) {
		this.coordinatesList = new ArrayList<ObjectCoordinates>();
		// The caller's list is kept by reference, so later changes to it affect the next lookup.
		this.coordinatesList = coordinatesList;
	}
}
