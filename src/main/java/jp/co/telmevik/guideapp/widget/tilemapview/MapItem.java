/*
 * Holds one map marker: its latitude and longitude, the map pixel position derived from them, its
 * icon source, and a string map of item data. The full constructor works out the pixel position at
 * once through measureDistance, while the no-argument constructor parks it outside the map.
 * Visibility at a zoom level comes either from the item's own show-level range, which the selected
 * flag overrides, or from a VisibilityRule supplied by the caller.
 */
package jp.co.telmevik.guideapp.widget.tilemapview;

import java.io.Serializable;
import java.util.HashMap;

/**
 * マッピングアイテムデータクラス
 */
public class MapItem implements Serializable, Cloneable
{
	private static final long serialVersionUID = -3541595145243565467L;

	/** 緯度(y座標) */
	public double latitude;

	/** 経度(x座標) */
	public double longitude;

	/** マップ上でのy座標 */
	public float y;

	/** マップ上でのx座標 */
	public float x;

	/** アイテムのID */
	public String itemId;

	/** マップID */
	public String mapId = "";

	/** アイテムタイプ */
	public int itemType = -1;

	/** リソースID */
	public int iconResourceId = 0;

	/** アイコン名 */
	public String iconName;

	/** アイコンURL */
	public String iconURL;

	/**
	 * CMS解析時に操作することがあるアイコンの表示レベル
	 * ズーム倍率によって表示が決定する
	 */
	public int minShowLevel = 0;
	public int maxShowLevel = 2;

	/**
	 * アイコン選択フラグ（表示レベル無視）
	 *
	 * @see #setSelected(boolean);
	 */
	public boolean isSelected = false;

	/** テキスト表示使用有無フラグ */
	public boolean noText = false;

	/** アイテム保持データ */
	public HashMap<String, String> data;

	/**
	 * 座標をマップ範囲外の値で初期化したインスタンスの作成
	 */
	public MapItem()
	{
		// Starts outside the map range, so an item that has not been placed does not sit at the
		// origin.
		x = -3000.0f;
		y = -3000.0f;
	}

	/**
	 * コンストラクタ
	 *
	 * @param id
	 * @param lat
	 * @param lon
	 * @param type
	 * @param resId
	 * @param itemData
	 */
	public MapItem(String id, double lat, double lon, int type, int resId, HashMap<String, String> itemData)
	{
		mapId = id;
		latitude = lat;
		longitude = lon;
		itemType = type;
		iconResourceId = resId;
		data = itemData;

		measureDistance();
	}

	/**
	 * 緯度と経度からマップ上のピクセル座標算出
	 */
	public void measureDistance()
	{
		// A new MapInfo is built on every call, and the distances it returns from the map's start
		// point are scaled by its DIV_X and DIV_Y to give pixels.
		MapInfo mi = new MapInfo();
		mi.build();
		double dist[] = mi.getDistancesFromStart(latitude, longitude);

		x = (float)(dist[0] * mi.DIV_X);
		y = (float)(dist[1] * mi.DIV_Y);
	}

	/**
	 * CMS解析時に操作することがあるアイコンの表示レベル設定
	 * ズーム倍率によって表示が決定する
	 */
	public void setShowLevel(int min, int max)
	{
		minShowLevel = min;
		maxShowLevel = max;
	}

	/**
	 * 選択フラグ設定
	 */
	public void setSelected(boolean flag)
	{
		isSelected = flag;
	}

	/**
	 * 指定についてのアイテムの描画対象可否
	 *
	 * @param level 描画対象のズーム倍率
	 * @return 描画可否フラグ
	 */
	public boolean isVisible(int level)
	{
		if(isSelected == true)
		{
			// 選択中の際は常に表示する
			return true;
		}
		else
		{
			// The range is inclusive at both ends: with the defaults 0 and 2, levels 0, 1 and 2
			// show and level 3 hides.
			return ((level >= minShowLevel) && (level <= maxShowLevel));
		}
	}

	/**
	 * 指定についてのアイテムの描画対象可否のルールを外部で設定する場合に用いる
	 *
	 * @param level 描画対象のズーム倍率
	 * @param rule  描画対象判定のインスタンス
	 * @return ルールによる描画可否フラグ
	 */
	public boolean isVisible(int level, VisibilityRule rule)
	{
		// Hands the decision entirely to the rule, so the selected flag and show levels count only
		// if the rule checks them.
		return rule.isVisible(this, level);
	}

	public static interface VisibilityRule
	{
		public boolean isVisible(MapItem item, int level);
	}

	@Override
	public MapItem clone()
	{
		MapItem newItem = null;
		try
		{
			newItem = (MapItem)super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			e.printStackTrace();
			return null;
		}
		// super.clone copies every field shallowly; the two IDs then get their own String objects
		// while data stays shared with the source item.
		newItem.itemId = (itemId != null) ? new String(itemId) : null;
		newItem.data = data; // 中身は同じで良い
		newItem.mapId = new String(mapId);
		return newItem;
	}

}
