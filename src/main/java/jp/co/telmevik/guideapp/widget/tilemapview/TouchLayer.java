/*
 * Provides a layer that fills its parent, receives touches for the map and hands each one to the
 * image layer. The constructor registers the view as its own touch listener, so setImageLayer must
 * be called before the first touch reaches onTouch.
 */
package jp.co.telmevik.guideapp.widget.tilemapview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * マッププラグイン用のタッチイベント受信用のレイヤ
 * このレイヤはImageLayerへ移譲できるイベントのみを写像する
 *
 * @see MapView
 * @see ImageLayer
 * @see ContentLayer
 */
public class TouchLayer extends LinearLayout implements View.OnTouchListener
{
	private static final String TAG = "TouchLayer";

	/** マッピング操作アイコンレイヤ */
	private ImageLayer imageLayer;

	/** マッピングアイコンレイヤ */
	private ContentLayer contentLayer;

	/**
	 * コンストラクタ
	 *
	 * @param context マップビューが広げられるアプリケーションのコンテキスト
	 */
	public TouchLayer(Context context)
	{
		super(context);

		setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));

		// View自身にタッチリスナをセット
		setOnTouchListener(this);
	}

	/**
	 * マッピング操作アイコンレイヤ設定
	 *
	 * @param view マッピング操作のアイコンレイヤ
	 */
	public void setImageLayer(ImageLayer view)
	{
		imageLayer = view;
	}

	/**
	 * マッピングアイコンレイヤ設定
	 *
	 * @param view マッピングアイコンレイヤ
	 */
	public void setContentLayer(ContentLayer view)
	{
		contentLayer = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// The event is passed on unchanged with the image layer as the source view, and its return
		// value decides whether this layer consumes the touch.
		boolean result = imageLayer.onTouch(imageLayer, event);

		return result;
	}
}
