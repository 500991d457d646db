/*
 * Shows a transparent surface on which a background thread redraws every target image each frame.
 * surfaceCreated starts the thread, and run clears the canvas, moves each container by dx and
 * draws its bitmap at its new x and y. surfaceDestroyed sets the thread field to null, which ends
 * the loop. startAnimation and stopAnimation only switch drawing on and off while the thread keeps
 * going. The image list is read by the drawing thread and can be replaced through the setter.
 */
package jp.co.torrerix.android.usjar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import jp.co.torrerix.android.usjar.objects.TargetImageContainer;

///////////////////////////////////////////////////////////////////
// AR画面上でターゲット画像をアニメーション描画するビュー
///////////////////////////////////////////////////////////////////
public class USJARView extends SurfaceView implements Runnable, SurfaceHolder.Callback {
	/**
	 * A null value is the signal that ends the drawing loop in run.
	 */
	private Thread thread;
	private SurfaceHolder surfaceHolder;
	/**
	 * Set true in initialize, so drawing begins as soon as the surface thread starts.
	 */
	private Boolean isRunning;
	private Bitmap			targetImageBitmap;
	private ArrayList<TargetImageContainer>	targetImageList;
	
	///////////////////////////////////////////////
	// コンストラクタ
	///////////////////////////////////////////////
	public USJARView(Context context, ArrayList<TargetImageContainer> ends) {
		super(context);
		// The list is stored as given and read again on every frame, so changes to it appear on
		// the next frame.
		this.targetImageList = ends;
		// 初期化メソッドを呼び出す
		initialize();
	}

	//////////////////////////////////////////////////
	// 初期化
	//////////////////////////////////////////////////
	public void initialize() {
		// サーフェスの生成
		surfaceHolder = getHolder();
		// Registering this view as the callback is what lets surfaceCreated start the drawing
		// thread.
		surfaceHolder.addCallback(this);
		// 透明設定
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		// アニメ−ション開始
		isRunning = true;
	}
	
	//////////////////////////////////////////////////
	// セットター
	//////////////////////////////////////////////////
	public void setTargetImageList(ArrayList<TargetImageContainer> end) {
		this.targetImageList = end;
	}
	
	//////////////////////////////////////////////////
	// アニメーション開始メソッドの定義
	//////////////////////////////////////////////////
	public void startAnimation() {
		isRunning = true;
	}
	
	//////////////////////////////////////////////////
	// アニメーション停止メソッドの定義
	//////////////////////////////////////////////////
	public void stopAnimation() {
		// Only pauses drawing; the thread keeps running until the surface is destroyed.
		isRunning = false;
	}
	
	//////////////////////////////////////////////////
	// アニメーション実行時に呼び出されるメソッド
	// ※surfaceCreatedメソッドから
	//   スレッドの開始時に実行される
	//////////////////////////////////////////////////
	@Override
	public void run() {
		Matrix matrix = new Matrix();
		matrix.setRotate(0.0f);
		
		int dx = 1;
		
		// Step per frame is 3 when the release string starts with "4" and 1 otherwise; "4.4.2"
		// gives 3, while "5.0" and "10" give 1.
		if (Build.VERSION.RELEASE.startsWith("4")) {
			dx = 3;
		}
		
		// スレッドが有効中の間処理を続ける
		while (thread != null){
			// When false, the loop keeps turning without locking or drawing the canvas.
			if ( isRunning == true ) {
				Canvas canvas = null;
				// Any exception inside a frame, such as a null list, skips the rest of that frame;
				// the finally block still posts the canvas.
				try {
					// キャンバスをロック
					canvas = surfaceHolder.lockCanvas();
					// キャンバスがnull以外の場合
					if ( canvas != null ) {
						// キャンバスの初期化
						canvas.drawColor(Color.TRANSPARENT,
								PorterDuff.Mode.CLEAR);
						// ビットマップを読み込んで各ビットマップをcanvasへ描画
						for(TargetImageContainer targetImage:targetImageList) {
							targetImageBitmap = targetImage.getTargetImageBitmap();
							// The bitmap is taken before animate, but the position is read after
							// it, so each image is drawn at its newly moved spot.
							targetImage.animate(dx);
							canvas.drawBitmap(targetImageBitmap,targetImage.getX(),targetImage.getY(),null);
						}
					}
				} catch (Exception e) {
				} finally {
					// キャンバスロック解除
					if (canvas != null) {
						// lockCanvas returns null when the surface is not ready, so unlocking only
						// happens when a canvas was actually obtained.
						surfaceHolder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
	}
	
	//////////////////////////////////////////////////
	// サーフェスが変化した時に呼び出されるメソッド
	//////////////////////////////////////////////////
	@Override
	public void surfaceChanged(
			SurfaceHolder holder, int format, int width, int height) {
	}
	
	//////////////////////////////////////////////////
	// サーフェスを生成した場合に呼び出されるメソッド
	//////////////////////////////////////////////////
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// スレッドの生成
		thread = new Thread(this);
		// スレッドを開始
		thread.start();
	}
	
	//////////////////////////////////////////////////
	// サーフェスを破棄した場合に呼び出されるメソッド
	//////////////////////////////////////////////////
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// スレッドの破棄
		thread = null;
	}
	
}
