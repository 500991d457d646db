/*
 * Animates the image layer's zoom from its current scale to a target scale around a focus point,
 * with one frame per Handler post every interval milliseconds. startZoomAnimationTo cancels the
 * layer's inertial and fade animations, stores the focus, reads the starting scale from the layer
 * matrix and posts the first frame. Each frame asks the layer to zoom to an interpolated scale and
 * keeps the focus point the layer returns for the next frame. One run after the last frame
 * refreshes the matrix, stops reposting and notifies the listener once. destroy removes pending
 * frames and releases the layer and handler.
 */
package jp.co.telmevik.guideapp.widget.tilemapview;

import android.graphics.PointF;
import android.os.Handler;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * ズームアニメーション用の処理クラス
 *
 * @see MapView
 */
public class ZoomAnimator
{
	private static final String TAG = "ZoomAnimator";

	/** 描画インターバル値(ミリ秒) */
	private int interval = 10;

	/** アニメーションフレーム数 */
	private static final int ANIMATION_FRAME_FAST = 20;
	private static final int ANIMATION_FRAME_SLOW = 100;
	private int animation_frame = ANIMATION_FRAME_FAST;

	/**　カウントに掛け算をする値（1/フレーム数） */
	private float animation_count_delta = 1;

	/** アニメーション開始時の値 */
	private float animation_current_x = 0;
	private float animation_current_y = 0;
	private float animation_current_scale = 1;

	/** 開始値からターゲットまでの変化量 */
	private float animation_delta_x = 0;
	private float animation_delta_y = 0;
	private float animation_delta_scale = 1;

	/** ターゲットの値 */
	private float animation_target_x = 0;
	private float animation_target_y = 0;
	private float animation_target_scale = 1;

	/** 現在の0-animation_frameまでの値 */
	private int animation_count = 0;

	/** アニメーション実行中かどうかのフラグ */
	private boolean animationRunning = false;

	/** リスナ */
	private OnZoomAnimationListener listener;

	/** 追従ポイント */
	private PointF zoomFocus = new PointF();

	/** 減速アニメーション  */
	private final Interpolator d_Interpolator = new DecelerateInterpolator();

	/** 直線アニメーション */
	private final Interpolator normal_Interpolator = new LinearInterpolator();

	/** 現在使用中のインターポレータ */
	private Interpolator interpolator = d_Interpolator;

	/** ズームアニメーション保持ImageLayerインスタンス */
	private ImageLayer imageLayer;

	/** ハンドラ */
	private Handler handler = new Handler();

	/** ズームアニメーションの1フレームを実行するRunnable */
	private Runnable zoomAnimationRunner = new Runnable()
	{
		public void run()
		{
			// 再描画
			redrawZoomAnimation();

			if(animationRunning == true)
			{
				handler.postDelayed(this, interval); // 次の再描画をセット
			}
		}
	};

	/**
	 * アニメーションのイベントリスナ
	 */
	public static interface OnZoomAnimationListener
	{
		/**
		 * ズームアニメーションが終了した時に呼ばれるイベントメソッド
		 */
		public abstract void onZoomAnimationEnd();
	}

	public ZoomAnimator(ImageLayer layer, Handler handler)
	{
		imageLayer = layer;
		this.handler = handler;
	}

	/*
	 * アニメーション開始
	 *
	 * @param x   焦点のx座標の絶対値
	 * @param y   焦点のy座標の絶対値
	 * @param scale 目標のスケール値
	 */
	public void startZoomAnimationTo(float x, float y, float scale)
	{
		startZoomAnimationTo(x, y, scale, null);
	}

	/*
	 * アニメーション開始（別クラス用）
	 *
	 * @param x   焦点のx座標の絶対値
	 * @param y   焦点のy座標の絶対値
	 * @param scale 目標のスケール値
	 * @param l   アニメーション終了を拾う（リスナ）
	 */
	public void startZoomAnimationTo(float x, float y, float scale, OnZoomAnimationListener l)
	{
		// 外部参照する時のオブジェクトを登録
		listener = l;

		// アニメーション中はtrueになる
		animationRunning = true;

		// アニメーションカウントをリセット
		animation_count = 0;

		// 他の惰性アニメーションを停止させておく
		imageLayer.cancelInertialAnimation();

		// 他のフェードアニメーションを停止させておく
		imageLayer.cancelFadeAnimation();

		// 中心座標の保持
		zoomFocus.x = x;
		zoomFocus.y = y;

		// 今のマトリックスの値を保持
		float[] matrixValues = new float[9];
		imageLayer.getMatrixValues(matrixValues);

		// 1フレームあたりの進行度
		animation_count_delta = 1 / (float)animation_frame;

		// 今、マトリックスのスケール値を保持
		animation_current_scale = matrixValues[0];

		// これから向かうスケール値 - 今、スケール
		animation_delta_scale = scale - animation_current_scale;

		// ズームアニメーション開始
		handler.postDelayed(zoomAnimationRunner, interval);
	}

	/**
	 * ズームアニメーション再生
	 * アニメーションカウントがフレーム数に達するまで1フレームずつ倍率を変える
	 */
	private void redrawZoomAnimation()
	{
		if(animation_count < animation_frame)
		{
			animation_count++;

			// 進行度(0-1)を補間した値を求め、変化量に掛ける
			float current_delta = interpolator.getInterpolation(animation_count_delta * animation_count);

			// 開始スケールから補間した分だけ変化させた今のスケール値
			float currentScale = animation_current_scale + (animation_delta_scale * current_delta);

			// ズーム後の焦点座標を受け取る
			zoomFocus = imageLayer.zoomTo(zoomFocus.x, zoomFocus.y, currentScale);
			imageLayer.invalidate();

		}
		else
		{
			// アニメーションが終わったので終了
			imageLayer.refreshMatrix();

			// リスナに通知し、リスナ破棄
			animationRunning = false;
			if(listener != null)
			{
				listener.onZoomAnimationEnd();
				// Cleared after notifying, so each listener fires at most once.
				listener = null;
			}
		}
	}

	/**
	 * アニメーションノードの破棄
	 */
	public void destroy()
	{
		animationRunning = false;
		if(handler != null)
		{
			handler.removeCallbacks(zoomAnimationRunner);
		}
		imageLayer = null;
		handler = null;
	}
}
