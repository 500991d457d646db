/*
 * Animates the image layer's translation from its current matrix offset to a target offset over a
 * fixed number of frames, driven by a Runnable that reposts itself on the given Handler every
 * interval milliseconds. animationTo records the start point and the change, picks an
 * interpolator, cancels the layer's inertial and fade animations and posts the first frame.
 * redrawTransAnimation then writes one interpolated offset per frame. One run after the last frame
 * refreshes the layer matrix, clears the running flag so reposting stops, and fires the listener
 * once.
 */
package jp.co.telmevik.guideapp.widget.tilemapview;

import android.graphics.Matrix;
import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * ピクセル移動アニメーション用の処理クラス
 *
 * @see MapView
 */
public class TransAnimator
{
	/** 描画インターバル値(ミリ秒) */
	private int interval = 10;

	/** アニメーションフレーム数 */
	private static final int ANIMATION_FRAME_FAST = 20;
	private static final int ANIMATION_FRAME_SLOW = 20;
	/**
	 * Both frame constants are 20, so fast and normal moves differ only in interpolator, not in
	 * duration.
	 */
	private int animation_frame = ANIMATION_FRAME_SLOW;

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

	/** リスナ保持 */
	private OnTransAnimationListener listener;

	/** 加速->減速のアニメーション */
	private final Interpolator a_d_Interpolator = new AccelerateDecelerateInterpolator();

	/** 直線アニメーション */
	private final Interpolator normal_Interpolator = new LinearInterpolator();

	/** 現在使用中のインターポレータ */
	private Interpolator interpolator = a_d_Interpolator;

	/** ピクセル移動アニメーションを保持するImageLayerインスタンス */
	private ImageLayer imageLayer;

	/** ハンドラ */
	private Handler handler = new Handler();

	/** ピクセル移動アニメーションの1フレームを実行するRunnable */
	private Runnable transAnimationRunner = new Runnable()
	{
		@Override
		public void run()
		{
			// 再描画
			redrawTransAnimation();

			// Reposting ends on the run where redrawTransAnimation clears animationRunning.
			if(animationRunning == true)
			{
				handler.postDelayed(this, interval); // 次の再描画をセット
			}
		}
	};

	/**
	 * ピクセル移動アニメーションのイベントリスナ
	 */
	public static interface OnTransAnimationListener
	{
		/**
		 * アニメーションが終了した時に呼ばれるイベントメソッド
		 */
		public abstract void onTransAnimationEnd();
	}

	public TransAnimator(ImageLayer layer, Handler handler)
	{
		imageLayer = layer;
		// The passed handler replaces the one created at field initialisation, so frames run on
		// that handler's thread.
		this.handler = handler;
	}

	/**
	 * ピクセル移動アニメーション開始
	 *
	 * @param dist_x     Xポイントの絶対値（０が初期値）
	 * @param dist_y     Yポイントの絶対値（０が初期値）
	 * @param isFastAnim 速度が早いアニメーションかどうかが切り替わるフラグ
	 */
	public void animationTo(float dist_x, float dist_y, boolean isFastAnim)
	{
		animationTo(dist_x, dist_y, isFastAnim, null);
	}

	/**
	 * ピクセル移動アニメーション開始（別クラス用）
	 *
	 * @param dist_x   Xポイントの絶対値（０が初期値）
	 * @param dist_y   Yポイントの絶対値（０が初期値）
	 * @param isFastAnim 速度が早いアニメーションかどうかが切り替わるフラグ
	 * @param l        アニメーション終了を拾う（リスナ）
	 */
	public void animationTo(float dist_x, float dist_y, boolean isFastAnim, OnTransAnimationListener l)
	{
		// イベントリスナとして保持
		listener = l;

		// アニメーション時のターゲット項目の保持
		animation_target_x = dist_x;
		animation_target_y = dist_y;

		// 現在の値を反映
		float[] destArray = new float[9];
		imageLayer.getMatrixValues(destArray);
		// The start point is read from the layer's live matrix, so a move begins wherever an
		// earlier animation or drag left the layer.
		animation_current_x = destArray[Matrix.MTRANS_X];
		animation_current_y = destArray[Matrix.MTRANS_Y];

		// 差分のxｙ移動量を求める
		animation_delta_x = animation_target_x - animation_current_x;
		animation_delta_y = animation_target_y - animation_current_y;

		// どの種類のアニメーションを開始させるかの選択
		if(isFastAnim)
		{
			// 高速
			animation_frame = ANIMATION_FRAME_FAST;
			interpolator = normal_Interpolator;
		}
		else
		{
			// 通常
			animation_frame = ANIMATION_FRAME_SLOW;
			interpolator = a_d_Interpolator;
		}

		// With 20 frames, each count adds 0.05 to the progress, which reaches about 1 on the last
		// frame.
		animation_count_delta = 1 / (float)animation_frame;
		animation_count = 0;

		animationRunning = true;

		// 他の惰性アニメーションリセットして停止状態に
		imageLayer.cancelInertialAnimation();
		imageLayer.cancelFadeAnimation();

		// アニメーションスタート
		handler.postDelayed(transAnimationRunner, interval);
	}

	/**
	 * ピクセル移動アニメーション再生
	 */
	private void redrawTransAnimation()
	{
		if(animation_count < animation_frame)
		{
			animation_count++;

			// 進行度(0-1)を補間した値を求め、変化量に掛ける
			float current_delta = interpolator.getInterpolation(animation_count_delta * animation_count);

			// 開始位置から補間した分だけ移動させる
			float currentPixel_x = animation_current_x + (animation_delta_x * current_delta);
			float currentPixel_y = animation_current_y + (animation_delta_y * current_delta);

			// Only the two translate entries are overwritten; scale and the other matrix entries
			// are carried over from the layer as they are.
			float[] matrixValues = new float[9];
			imageLayer.getMatrixValues(matrixValues);

			// ピクセル値をイメージ用のマトリックスに登録
			matrixValues[Matrix.MTRANS_X] = currentPixel_x;
			matrixValues[Matrix.MTRANS_Y] = currentPixel_y;

			imageLayer.setMatrixValues(matrixValues);
		}
		else
		{
			// Runs on the post after the final move, so a full animation takes animation_frame
			// plus one posted runs.
			imageLayer.refreshMatrix();

			// リスナに通知し、リスナ破棄
			animationRunning = false;
			if(listener != null)
			{
				listener.onTransAnimationEnd();
				// Cleared after the call, so a later end without a new listener cannot fire the
				// old one again.
				listener = null;
			}
		}
	}

	/**
	 * Animatorノードの破棄
	 */
	public void destroy()
	{
		animationRunning = false;
		if(handler != null)
		{
			handler.removeCallbacks(transAnimationRunner);
		}
		imageLayer = null;
		handler = null;
	}
}
