/*
 * Draws a map icon image with an optional centred text label on top. onLayout records the view's
 * size and the text baseline, then calls setText, which recomputes the horizontal start from that
 * width. onDraw paints the label over the image only while the overwrite flag is set, and that
 * flag comes from setMapItem or setOverwriteFlag. init builds the Paint in both constructors, so
 * measuring and drawing can rely on it.
 */
package jp.co.telmevik.guideapp.widget.tilemapview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * マッピングアイコン表示ビュークラス: MapViewがアイコンを管理する際の最小単位
 *
 * @see MapView
 */
public class MapIconView extends ImageView
{
	private static final String TAG = "MapIconView";

	/** テキストのサイズ(scaledDensityを掛けて使用) */
	private static final float TEXT_SIZE = 12.00f;

	/** テキスト表示の描画フラグ */
	private boolean overwriteText = false;

	/** 対象の項目が保持するテキストの保持 */
	private String text = "";

	/** 親の項目がレンダリングするサイズ */
	private int width = 0;
	private int height = 0;

	/** 描画開始座標 */
	private float x = 0.0f;
	private float y = 0.0f;

	/** テキスト表示のペイント保持クラス */
	private Paint paint;

	public MapIconView(Context context)
	{
		super(context);
		init();
	}

	public MapIconView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		width = right - left;
		height = bottom - top;
		Paint.FontMetrics fm = paint.getFontMetrics();
		float fontHeight = fm.bottom - fm.top;
		// Baseline that centres the font box vertically: for height 40, top-to-bottom 16 and
		// descent 4, y = 12 + 16 - 4 = 24.
		y = (height - fontHeight) / 2 + fontHeight - fm.descent;
		// Running setText again recentres x, because a call made before the first layout measured
		// against a width of 0.
		setText(text);
	}

	public void setText(String string)
	{
		text = string;
		float textWidth = paint.measureText(text);
		x = (float)(width - textWidth) / 2;
	}

	public void setMapItem(MapItem item)
	{
		// Itemそのものを結び付ける
		setTag(item);

		// テキスト表示フラグ
		overwriteText = (item.noText == false) ? true : false;
	}

	public void setOverwriteFlag(boolean flag)
	{
		overwriteText = flag;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (overwriteText)
		{
			// テキストを書き込む
			canvas.drawText(text, x, y, paint);
		}
	}

	private void init()
	{
		paint = new Paint();
		paint.setColor(Color.WHITE);

		// Text size scales with the user's font density, so with scaledDensity 2 the label is
		// drawn at 24 pixels.
		float size = TEXT_SIZE * getContext().getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(size);

		paint.setAntiAlias(true);
		paint.setShadowLayer(1.0f, 1.0f, 1.0f, Color.rgb(51, 51, 51));

		// カスタムImageViewのタイプ設定
		setScaleType(ImageView.ScaleType.CENTER);

		// ImageViewサイズ設定にアスペクト比を反映させるフラグ
		setAdjustViewBounds(true);

		setDrawingCacheEnabled(true);
	}
}
