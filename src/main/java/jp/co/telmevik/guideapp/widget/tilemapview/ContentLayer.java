package jp.co.telmevik.guideapp.widget.tilemapview;

import android.content.Context;
import android.widget.AbsoluteLayout;

/**
 * マッププラグイン用の表示用アイコンレイヤ（オーバーレイレイヤ）
 *
 * @see MapView
 * @see TouchLayer
 * @see ImageLayer
 */
public class ContentLayer extends AbsoluteLayout
{
	public ContentLayer(Context context)
	{
		super(context);
	}
}
