/*
 * Shows a large tiled map inside an ImageView and lets the user pan, fling, pinch and tap-zoom
 * across three discrete tile levels. One Matrix holds scale and translation, with translation kept
 * in units divided by the current tile factor zoom. Each gesture, animation, layout or restore
 * step edits it, passes it through adjustValues for clamping and listener notification, then
 * copies it into fixedMatrix, which is what onDraw reads. onDraw asks the MapCacheManager for the
 * visible tiles of the current level and fades newly loaded ones in, while a Handler-posted
 * runnable drives both the fling decay and the fade. Nothing is drawn until setMapCache has been
 * called, and the first onLayout with a non-zero size centres the map.
 */
package jp.co.telmevik.guideapp.widget.tilemapview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import jp.co.telmevik.guideapp.common.Logger;
import jp.co.telmevik.guideapp.widget.tilemapview.cache.MapCacheManager;

public class ImageLayer extends ImageView implements View.OnTouchListener,
        MapCacheManager.OnCacheLoadedListener {

    // Log tag
    private String TAG = "ImageLayer";
    /**
     * Both animators get this view and the shared handler; the animated moveTo and zoomAnimationTo
     * pass their targets to them rather than editing the matrix directly.
     */
    private TransAnimator transAnimator;
    private ZoomAnimator zoomAnimator;

    /**
     * Delay in milliseconds between ticks of redrawRunner.
     */
    private int interval = 20;

    /**
     * During a fling, each speed component whose magnitude falls below this many pixels per tick
     * is snapped to zero.
     */
    private static final float STOP_THRESHOULD_SPEED = 5.0f;

    /**
     * Working transform edited by gestures; because translation is stored divided by zoom, the
     * on-screen offset is translation times zoom.
     */
    private Matrix matrix = new Matrix();

    /**
     * Bitmap filtering smooths tiles when the matrix scales them; tiles that have finished fading
     * are drawn with this paint.
     */
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Used only for tiles still fading in; its alpha is set again before each such draw.
     */
    private Paint alphaPaint = new Paint();

    /**
     * Clamped copy of matrix, refreshed after every adjustValues call; onDraw reads only this one.
     */
    private Matrix fixedMatrix = new Matrix();

    // 拡大描画用Matrix
    private Matrix drawingMatrix = new Matrix();

    /**
     * Continuous map scale; refreshZoomLevel derives the tile level from it, and most entry points
     * clamp it to minZoom..maxZoom.
     */
    private float curRatio = 1;

    /**
     * These defaults are replaced: initView sets maxZoom to four times SCALE_ZOOM_1, and onLayout
     * sets minZoom to the ratio at which the image fills the view's longer side.
     */
    private float maxZoom = 4.0f;
    private float minZoom = 1.0f;

    /**
     * Tile level 0, 1 or 2 and its factor 2^(2 - level), that is 4, 2 and 1; refreshZoomLevel
     * recomputes both from curRatio.
     */
    private int zoomLevel = 2;
    private float zoom = 1.0f;

    /**
     * Ratio thresholds between levels: below SCALE_ZOOM_1 is level 0, below SCALE_ZOOM_2 is level
     * 1, anything else is level 2; initView rescales both from the display width.
     */
    private float SCALE_ZOOM_1 = 0.5f;
    private float SCALE_ZOOM_2 = 1.0f;

    // タッチ関連
    private float oldDist = 0f;
    /**
     * Pinch pivot; also reused as the focus point for two-finger taps and double taps.
     */
    private PointF mid = new PointF();
    /**
     * Value of zoom when the pinch translation was last rescaled; a mismatch with zoom means the
     * pinch crossed a level boundary.
     */
    private float startZoom = 1.0f;

    /**
     * Per-tick decay factor for the fling; previous is the last finger position and speed the last
     * raw screen-pixel movement per event.
     */
    private float speedDecRatio = 0.95f;
    private PointF previous = new PointF();
    private PointF speed = new PointF();

    // View幅
    private int view_width = 0;

    // View高さ
    private int view_height = 0;

    // イメージ幅
    private int image_width = 0;

    // イメージ高さ
    private int image_height = 0;

    // 縦横切替
    // 0は無効値、1は縦向き、2は横向き
    private static final int ORIENTATION_INITIAL = 0;
    private static final int ORIENTATION_PORTRAIT = 1;
    private static final int ORIENTATION_LANDSCAPE = 2;

    /**
     * Starts at ORIENTATION_INITIAL, so the first sized layout applies no rotation shift.
     */
    private int orientationType = 0;

    // 前回のView幅
    private int oldViewWidth = 0;

    // 前回のView高さ
    private int oldViewHeight = 0;

    // タッチ許可
    private boolean isTouchEnable = true;

    /**
     * Gets matrix updates from adjustValues and single taps from the gesture listener; may be
     * null.
     */
    private ImageLayerEventListener listener = null;

    // MapCache
    private MapCacheManager caches;

    // 最後にダブルクリックされたタイミングを記録する変数
    private long lastDoubleTappedTime = 0;
    // ダブルクリックと判定されるための最小間隔
    private static final long DOUBLETAP_MIN_TERM = 500L;
    // ダブルクリックとみなされる間隔の間に、どの程度のエラー誤差を許容するか
    private float DOUBLETAP_ERROR_STUB = 5;

    // タイルのフェードレベル
    private SparseIntArray fadeLevel = new SparseIntArray();

    /**
     * Created on the constructing thread and shared with both animators; it also schedules
     * redrawRunner.
     */
    private Handler handler = new Handler();
    /**
     * While true, redrawRunner reposts itself after each tick.
     */
    private boolean running = false;
    /**
     * Set by onDraw when at least one drawn tile is still fading, which stops redraw from clearing
     * running.
     */
    private boolean fadeRunning = false;

    /**
     * Fling movement is applied only in NONE, that is, when no finger is panning or pinching.
     */
    private Mode mode = Mode.NONE;
    /**
     * Stays false until the first sized onLayout has centred the map.
     */
    private boolean isInited = false;
    /**
     * onDraw draws nothing until setMapCache sets this.
     */
    private boolean isReadyCache = false;

    /**
     * Number of draws over which a freshly loaded tile rises from partial to full opacity.
     */
    private static final int FADE_SPEED = 5;

    // 計算結果一時保存変数
    private PointF zoomFocus = new PointF();

    // ダブルタップ関連
    private boolean isMultiTouch = false;

    private boolean judgingTouch = true;

    /**
     * Maximum milliseconds from the second finger going down to the final ACTION_UP for the touch
     * to count as a two-finger tap that zooms out.
     */
    private static final int DOUBLETAP_TIMEOUT = 80;
    private PointF doubleTappedPoint = new PointF(0, 0);
    /**
     * Starts at 0, so no ACTION_UP can count as a two-finger tap before a two-pointer down has
     * been seen.
     */
    private long firstTappedTime = 0;
    private boolean isDoubleFirstTapping = false;
    private boolean isDoubleSecondTapping = false;

    /**
     * One tick of the fling and fade loop. It reposts itself every interval ms until redraw or a
     * cancel method clears running.
     */
    private Runnable redrawRunner = new Runnable() {
        @Override
        public void run() {
            redraw();
            if (running)
                handler.postDelayed(this, interval);
        }
    };

    public ImageLayer(Context context) {
        this(context, null);
    }

    public ImageLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here; initView needs the context to read the display width.
     */
    public ImageLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context, attrs, defStyle);
    }

    /**
     * judgeDoubleTap feeds every event to it; results arrive through onGestureListener.
     */
    private GestureDetector gesDetect;

    public void setOnMatrixChangedListener(ImageLayerEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Unchanged or zero-size layouts keep the current matrix untouched.
        if (!changed)
            return;

        view_width = (right - left);
        view_height = (bottom - top);

        if (view_height <= 0 || view_width <= 0)
            return;

        float deltaX = 0;
        float deltaY = 0;

        // Portrait fits the image height and landscape its width. For example, a 1080x1920 view
        // gives minZoom 1920 / 4000 = 0.48, and a 1920x1080 view gives 1920 / 4800 = 0.4.
        if (view_height > view_width) {
            minZoom = (float) view_height / (float) image_height;

            if (orientationType == ORIENTATION_LANDSCAPE) {
                // 横向きから縦向きに画面回転
                deltaX = ((float) (oldViewWidth - view_width) / 2.0f) / zoom;
                // The shift is half the change in each dimension, divided by zoom to match the
                // matrix units. Going from 1920x1080 to 1080x1920 at zoom 1 moves the map 420 px
                // left and 420 px down, so the map point at the old centre (960 - T, 540 - T)
                // stays at the new centre.
                deltaY = ((float) (view_height - oldViewHeight) / 2.0f) / zoom;
                matrix.postTranslate(-deltaX, deltaY);
                adjustValues(matrix);
                fixedMatrix.set(matrix);
            }

            orientationType = ORIENTATION_PORTRAIT;
        } else {
            minZoom = (float) view_width / (float) image_width;

            if (orientationType == ORIENTATION_PORTRAIT) {
                deltaX = ((float) (view_width - oldViewWidth) / 2.0f) / zoom;
                deltaY = ((float) (oldViewHeight - view_height) / 2.0f) / zoom;
                matrix.postTranslate(deltaX, -deltaY);
                adjustValues(matrix);
                fixedMatrix.set(matrix);
            }

            orientationType = ORIENTATION_LANDSCAPE;
        }

        // Kept for computing the next rotation shift.
        oldViewHeight = view_height;
        oldViewWidth = view_width;

        // 3.0以上、または横向き時はスケーリングを設定し直し
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB || view_height < view_width)
            curRatio = Math.min(Math.max(minZoom, curRatio), maxZoom);

        // First sized layout: picks a fixed map point and span, zooms so that span fits, then
        // centres the point.
        if (isInited == false) {
            mapInfo = new MapInfo();
            mapInfo.build();

            // 中央にセットしたいポイント
            double half_lon = 135.43292999267578;
            double half_lat = 34.665897369384766;

            double[] distances = mapInfo.getDistancesFromStart(half_lat,
                    half_lon);
            // getDistancesFromStart gives distances along two axes; DIV_X and DIV_Y turn them into
            // image pixels.
            float half_x = (float) (distances[0] * mapInfo.DIV_X);
            float half_y = (float) (distances[1] * mapInfo.DIV_Y);

            double[] between = mapInfo.getDistancesFromStart(
                    half_lat - 34.67026901245117, half_lon
                            - 135.43934631347656);
            // Uses the smaller of the two view-to-span ratios so the span fits both horizontally
            // and vertically.
            float scale_x = (float) ((float) this.getWidth() / (between[0] * mapInfo.DIV_X));
            float scale_y = (float) ((float) this.getHeight() / (between[1] * mapInfo.DIV_Y));

            zoomTo((float) (distances[0] * mapInfo.DIV_Y), (float) (distances[1] * mapInfo.DIV_Y),
                    Math.min(scale_x, scale_y));
            // Called after zoomTo, so centring uses the new matrix scale and zoom.
            moveTo(half_x, half_y);

            isInited = true;
            invalidate();
        } else {
            // Later layouts push curRatio back through zoomTo, which clamps it to the new minZoom
            // and clamps the translation against the new view size.
            refreshZoomLevel();
            ImageLayer.this.zoomTo(0, 0, curRatio);
            invalidate();
        }
    }

    private MapInfo mapInfo;

    /**
     * onMatrixChanged receives translation already multiplied by zoom (screen pixels), the matrix
     * x scale, the tile level and zoom.
     */
    public interface ImageLayerEventListener {
        boolean onSingleClick(MotionEvent event);

        void onMatrixChanged(float trans_x, float trans_y, float ratio,
                int zoomLevel, float zoom);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(this);

        gesDetect = new GestureDetector(getContext(), onGestureListener);

        // Full map size in pixels at ratio 1; used for minZoom and for clamping the edges.
        image_width = 4800;
        image_height = 4000;


        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        // For a 1080 px wide display, SCALE_ZOOM_1 is about 0.545, SCALE_ZOOM_2 about 1.09 and
        // maxZoom about 2.18. Without a WindowManager, the defaults 0.5, 1.0 and 4.0 stay in
        // place.
        if(wm != null){
            SCALE_ZOOM_1 = wm.getDefaultDisplay().getWidth() / 1980.0f;
            SCALE_ZOOM_2 = SCALE_ZOOM_1 * 2.0f;
            maxZoom = SCALE_ZOOM_1 * 4.0f;
        }

        mapInfo = new MapInfo();
        mapInfo.build();

        transAnimator = new TransAnimator(this, handler);
        zoomAnimator = new ZoomAnimator(this, handler);
    }

    /**
     * タイルファイルネーム生成インターフェース
     */
    public void setTileFileNameGenerator(MapCacheManager.TileFileNameGenerator generator) {
    }

    /**
     * Registers this view for load callbacks so that new tiles fade in, and turns on drawing in
     * onDraw.
     */
    public void setMapCache(MapCacheManager cache) {
        this.caches = cache;
        this.caches.setOnCacheLoadedListener(this);

        isReadyCache = true;
    }

    /**
     * 指定した座標に画面の中央が来るように移動する。
     */
    public void moveTo(float x_px, float y_px) {
        float[] m = new float[9];
        matrix.getValues(m);

        float scale_x = m[Matrix.MSCALE_X];
        float scale_y = m[Matrix.MSCALE_Y];

        // Solves for the translation. With view width 1080, zoom 1, scale 1 and x_px 2000, it
        // gives -2000 + 540 = -1460, which adjustValues may then clamp.
        float deltaX = -x_px * scale_x / zoom + view_width / (zoom * 2.0f);
        float deltaY = -y_px * scale_y / zoom + view_height / (zoom * 2.0f);

        m[Matrix.MTRANS_X] = deltaX;
        m[Matrix.MTRANS_Y] = deltaY;

        matrix.setValues(m);
        adjustValues(matrix);
        fixedMatrix.set(matrix);

        Logger.d(TAG, "move to x:" + m[Matrix.MTRANS_X] + " y:" + m[Matrix.MTRANS_Y]);

        // マップ上のポイントを移動しているので再描画を放つ
        invalidate();
    }

    public void moveTo(float x_px, float y_px, boolean isFastAnimation, TransAnimator.OnTransAnimationListener listener) {
        // zoom is refreshed first so the target uses the level that matches curRatio.
        refreshZoomLevel();

        float[] m = new float[9];
        matrix.getValues(m);

        float scale_x = m[Matrix.MSCALE_X];
        float scale_y = m[Matrix.MSCALE_Y];

        float deltaX = -x_px * scale_x / zoom + view_width / (zoom * 2.0f);
        float deltaY = -y_px * scale_y / zoom + view_height / (zoom * 2.0f);

        m[Matrix.MTRANS_X] = deltaX;
        m[Matrix.MTRANS_Y] = deltaY;

        // The matrix is not changed here; TransAnimator moves it to the computed translation.
        transAnimator.animationTo(m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y],
                isFastAnimation, listener);
    }


    public void zoomAnimationTo(int zoomLevel, ZoomAnimator.OnZoomAnimationListener listener) {
        // The target is 0.1 above the chosen threshold, so refreshZoomLevel places the final ratio
        // in that level. A level of 0, or any value other than 1 and 2, targets 0.1.
        float DIV = 0;

        if (zoomLevel == ZOOM_LEVEL_MIDDLE) {
            DIV = SCALE_ZOOM_1;
        }

        if (zoomLevel == ZOOM_LEVEL_MAX) {
            DIV = SCALE_ZOOM_2;
        }

        zoomAnimationTo(DIV + 0.1f, listener);
    }

    public void zoomAnimationTo(float div, ZoomAnimator.OnZoomAnimationListener listener) {
        // Uses the view centre, converted into matrix units by dividing by zoom.
        float x = this.view_width / 2.0f;
        float y = this.view_height / 2.0f;
        zoomAnimationTo(x / zoom, y / zoom, div, listener);
    }

    public void zoomAnimationTo(float x, float y, float scale, ZoomAnimator.OnZoomAnimationListener listener) {

        zoomAnimator.startZoomAnimationTo(x, y, scale, listener);
    }

    private static final int ZOOM_LEVEL_MIN = 0;
    private static final int ZOOM_LEVEL_MIDDLE = 1;
    private static final int ZOOM_LEVEL_MAX = 2;

    public PointF zoomTo(int zoomLevel) {
        zoomTo(SCALE_ZOOM_2);
        return null;
    }

    public void zoomTo(float scale) {
        float x = this.view_width / 2.0f;
        float y = this.view_height / 2.0f;
        zoomTo(x, y, scale);
    }

    public PointF zoomTo(float absoluteTimesX, float absoluteTimesY, float scale) {
        // Ratios are relative: going from curRatio 0.5 to a scale of 0.8 gives a postScale of 1.6.
        scale = Math.min(Math.max(minZoom, scale), maxZoom);
        float toScale = scale / curRatio;
        curRatio = scale;

        float lastZoom = zoom;
        refreshZoomLevel();
        float diff = 1;

        // If the tile level changed, the translation is divided by newZoom / oldZoom so that
        // translation times zoom stays on screen. From zoom 4 to 2, diff is 0.5, which doubles the
        // translation.
        if (lastZoom != zoom) {
            diff = zoom / lastZoom;

            float[] m = new float[9];
            matrix.getValues(m);
            m[Matrix.MTRANS_X] = m[Matrix.MTRANS_X] / diff;
            m[Matrix.MTRANS_Y] = m[Matrix.MTRANS_Y] / diff;
            matrix.setValues(m);
        }

        // zoomFocus is a shared field that each call overwrites, so callers must copy the returned
        // point if they keep it.
        zoomFocus.x = absoluteTimesX / diff;
        zoomFocus.y = absoluteTimesY / diff;

        matrix.postScale(toScale, toScale, absoluteTimesX, absoluteTimesY);
        adjustValues(matrix);
        fixedMatrix.set(matrix);

        return zoomFocus;
    }

    /**
     * Fling step. Speed decays by 0.95 per 20 ms tick; starting at 40 px it drops under 5 after 41
     * ticks, about 820 ms.
     */
    private void redraw() {
        if (mode == Mode.NONE) {
            previous.set(previous.x + speed.x, previous.y + speed.y);

            // Speed is in screen pixels, so it is divided by zoom before it enters the matrix.
            matrix.postTranslate(speed.x / zoom, speed.y / zoom);
            speed.set(speed.x * speedDecRatio, speed.y * speedDecRatio);

            if (-STOP_THRESHOULD_SPEED < speed.x
                    && speed.x < STOP_THRESHOULD_SPEED)
                speed.x = 0.0f;

            if (-STOP_THRESHOULD_SPEED < speed.y
                    && speed.y < STOP_THRESHOULD_SPEED)
                speed.y = 0.0f;

            // The loop ends only when both components are zero and no tile is fading.
            if (speed.equals(0.0f, 0.0f) && fadeRunning == false)
                running = false;

            adjustValues(matrix);
            fixedMatrix.set(matrix);

            invalidate();
        }
    }

    /**
     * With thresholds 0.545 and 1.09, a curRatio of 0.7 gives level 1 and zoom 2, and 0.4 gives
     * level 0 and zoom 4.
     */
    public void refreshZoomLevel() {
        zoomLevel = ZOOM_LEVEL_MAX;

        if (curRatio < SCALE_ZOOM_1)
            zoomLevel = ZOOM_LEVEL_MIN;
        else if (curRatio < SCALE_ZOOM_2)
            zoomLevel = ZOOM_LEVEL_MIDDLE;

        zoom = (float) Math.pow(2, 2 - zoomLevel);
    };

    /**
     * Setting running to false stops the loop after the current tick. Both cancel methods also
     * detach the cache listener, so later tile loads start no fades until setMapCache is called
     * again.
     */
    public void cancelInertialAnimation() {
        running = false;

        if (caches != null)
            caches.setOnCacheLoadedListener(null);
    }

    public void cancelFadeAnimation() {
        fadeRunning = false;

        if (caches != null)
            caches.setOnCacheLoadedListener(null);
    }

    public void getMatrixValues(float[] values) {
        matrix.getValues(values);
    }

    /**
     * Values pass through the same clamping as gestures do before they are drawn.
     */
    public void setMatrixValues(float[] values) {
        matrix.setValues(values);
        adjustValues(matrix);
        fixedMatrix.set(matrix);

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isReadyCache) {
            float[] m = new float[9];
            fixedMatrix.getValues(m);

            // Absolute values give how far the view has scrolled into the map from its top-left
            // corner.
            if (m[Matrix.MTRANS_X] < 0)
                m[Matrix.MTRANS_X] = -m[Matrix.MTRANS_X];
            if (m[Matrix.MTRANS_Y] < 0)
                m[Matrix.MTRANS_Y] = -m[Matrix.MTRANS_Y];

            refreshZoomLevel();

            // タイルサイズは600x500
            int column_left = (int) (m[Matrix.MTRANS_X] / (600.0f * curRatio));
            // Visible tile range plus a margin. For example, translation 1300, curRatio 1 and
            // width 1080 give columns 2 to 5; column_left then drops to 1 below.
            int column_right = (int) (view_width / (600.0f * curRatio))
                    + column_left + 2;

            int row_up = (int) (m[Matrix.MTRANS_Y] / (500.0f * curRatio));
            int row_bottom = (int) (view_height * 1.2 / (500.0f * curRatio))
                    + row_up + 2;

            // One extra row or column before the first visible one, when one exists.
            if (row_up >= 1)
                row_bottom--;
            if (column_left >= 1)
                column_left--;

            // The indices are capped at 7, so at most an 8x8 grid of tiles is requested.
            if (row_bottom >= 8)
                row_bottom = 7;
            if (column_right >= 8)
                column_right = 7;

            // Cleared here and set again inside the loop if any tile is still fading.
            fadeRunning = false;

            for (int i = row_up; i <= row_bottom; i++) {
                for (int j = column_left; j <= column_right; j++) {
                    if (caches != null) {
                        // Tiles not yet cached return null and are skipped; their later load
                        // triggers onCacheLoaded.
                        Bitmap bitmap = caches.requestBitmap(zoomLevel, i, j);

                        if (bitmap == null)
                            continue;

                        // Each tile is offset by its grid position at the current ratio, then the
                        // whole matrix is multiplied by zoom to reach screen pixels.
                        drawingMatrix.set(fixedMatrix);
                        drawingMatrix.postTranslate(600.0f
                                * curRatio * j, 500.0f
                                * curRatio * i);
                        drawingMatrix.postScale(zoom, zoom);

                        Integer id = MapCacheManager.getBitmapId(zoomLevel, i,
                                j);
                        // SparseIntArray returns 0 for ids that were never marked, so those tiles
                        // draw opaque.
                        Integer fade = fadeLevel.get(id);

                        if (fade != null && fade > 0) {
                            fadeLevel.put(id, fade - 1);
                            // Integer division gives alpha 131, 138, 151, 177 and 255 for fade 5
                            // down to 1; after that the normal paint is used.
                            alphaPaint.setAlpha(155 / fade + 100);
                            canvas.drawBitmap(bitmap, drawingMatrix, alphaPaint);
                            fadeRunning = true;
                        } else
                            canvas.drawBitmap(bitmap, drawingMatrix, paint);
                    }
                }
            }
        }
    }

    public void setTouchEnable(boolean isTouchEnable) {
        this.isTouchEnable = isTouchEnable;
    }

    // タッチイベント処理
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The event is still consumed so that the view does not pass it on.
        if (isTouchEnable == false)
            return true;

        float historyX0 = 0.0f;
        float historyY0 = 0.0f;
        float historyX1 = 0.0f;
        float historyY1 = 0.0f;

        // Batched moves use the newest historical sample instead of the current position; the
        // second pointer is read only when two or more are present.
        int hs = event.getHistorySize();

        // ヒストリーに格納された過去情報の中で最新の情報のみを取得
        if (hs < 1) {
            if (event.getPointerCount() > 1) {
                historyX0 = event.getX(0);
                historyY0 = event.getY(0);
                historyX1 = event.getX(1);
                historyY1 = event.getY(1);
            } else {
                historyX0 = event.getX();
                historyY0 = event.getY();
            }
        } else if (event.getPointerCount() > 1) {
            historyX0 = event.getHistoricalX(0, hs - 1);
            historyY0 = event.getHistoricalY(0, hs - 1);
            historyX1 = event.getHistoricalX(1, hs - 1);
            historyY1 = event.getHistoricalY(1, hs - 1);
        } else {
            historyX0 = event.getHistoricalX(hs - 1);
            historyY0 = event.getHistoricalY(hs - 1);
        }

        // ダブルタップだと判断された場合の処理
        if (judgeDoubleTap(event, historyX0, historyY0, historyX1, historyY1))
            return true;

        // Reached only when judgeDoubleTap did not consume the event.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // A new touch stops any fling and records the zoom the pinch starts from.
            speed.set(0, 0);
            startZoom = zoom;
            previous.set(historyX0, historyY0);
            mode = Mode.ONE_POINT;

            break;

        case MotionEvent.ACTION_POINTER_DOWN:

            isMultiTouch = true;

            previous.set(historyX0, historyY0);
            oldDist = spacing(event, historyX0, historyY0, historyX1,
                    historyY1);

            // Fingers 10 px apart or closer do not start a pinch; the mode stays as it was.
            if (oldDist > 10f) {
                midPoint(previous, event, historyX0, historyY0, historyX1,
                        historyY1);
                mode = Mode.TWO_POINT;
            }

            break;

        // No break, so the final ACTION_UP also runs the pointer-up code. isMultiTouch is cleared
        // only when the last finger lifts.
        case MotionEvent.ACTION_UP:
            isMultiTouch =  false;
        case MotionEvent.ACTION_POINTER_UP:
            mode = Mode.NONE;
            running = true;
            // Whichever finger lifts, the fling loop starts with the last recorded speed.
            handler.postDelayed(redrawRunner, interval);
            break;

        case MotionEvent.ACTION_MOVE:
            float deltaX = 0f;
            float deltaY = 0f;
            // 何か指が触れているときの動作
            if (mode == Mode.ONE_POINT) {

                PointF now = new PointF(historyX0, historyY0);

                // Screen deltas are divided by zoom because the matrix stores translation in those
                // units.
                deltaX = (now.x - previous.x) / zoom;
                deltaY = (now.y - previous.y) / zoom;
                matrix.postTranslate(deltaX, deltaY);

                // The raw screen delta of this event becomes the fling speed if the finger lifts
                // next.
                speed = new PointF(now.x - previous.x, now.y - previous.y);
                previous.set(now.x, now.y);
            } else if (mode == Mode.TWO_POINT) {

                // 2本指が触れているときの動作

                PointF now = new PointF();
                midPoint(now, event, historyX0, historyY0, historyX1, historyY1);

                deltaX = (now.x - previous.x) / zoom;
                deltaY = (now.y - previous.y) / zoom;
                matrix.postTranslate(deltaX, deltaY);

                float newDist = spacing(event, historyX0, historyY0, historyX1,
                        historyY1);
                midPoint(mid, event, historyX0, historyY0, historyX1, historyY1);
                // Scaling is incremental: oldDist 200 and newDist 220 give 1.1, and with curRatio
                // 0.5 a tempRatio of 0.55.
                float toScale = newDist / oldDist;

                float tempRatio = toScale * curRatio;

                oldDist = newDist;

                curRatio = Math.min(Math.max(minZoom, curRatio), maxZoom);

                // Outside the open interval the scale step is dropped, but the pan above still
                // applies.
                if (minZoom < tempRatio && tempRatio < maxZoom) {

                    curRatio = tempRatio;

                    refreshZoomLevel();
                    float diff = 1;

                    // When the pinch crosses a level boundary, the translation is rescaled as in
                    // zoomTo and the new zoom becomes the reference.
                    if (startZoom != zoom) {
                        diff = zoom / startZoom;

                        float[] m = new float[9];
                        matrix.getValues(m);
                        m[Matrix.MTRANS_X] = m[Matrix.MTRANS_X] / diff;
                        m[Matrix.MTRANS_Y] = m[Matrix.MTRANS_Y] / diff;
                        matrix.setValues(m);

                        startZoom = zoom;
                    }

                    // The pivot is converted from screen pixels into matrix units.
                    matrix.postScale(toScale, toScale, mid.x / diff / zoom,
                            mid.y / diff / zoom);
                }

                speed = new PointF(now.x - previous.x, now.y - previous.y);
                previous.set(now.x, now.y);
            } else {
                // A move with no active mode returns without clamping or redrawing.
                return false;
            }

            break;
        }

        // Every handled event ends by clamping, publishing to fixedMatrix and requesting a draw.
        adjustValues(matrix);
        fixedMatrix.set(matrix);
        invalidate();

        return true;
    }

    // 2点間の距離計算
    private float spacing(MotionEvent event, float historyX0, float historyY0,
            float historyX1, float historyY1) {
        float x = historyX0 - historyX1;
        float y = historyY0 - historyY1;
        return (float) Math.sqrt(x * x + y * y);
    }

    // 2点の中点を計算
    private void midPoint(PointF point, MotionEvent event, float historyX0,
            float historyY0, float historyX1, float historyY1) {

        float x0 = historyX0 + historyX1;
        float y0 = historyY0 + historyY1;

        point.set(x0 / 2, y0 / 2);
    }

    private boolean isNearOldPosition(MotionEvent event, float currentX,
            float currentY) {

        PointF currentPoint = new PointF(currentX, currentY);
        if (Math.abs(doubleTappedPoint.length() - currentPoint.length()) < DOUBLETAP_ERROR_STUB)
            return true;

        return false;
    }

    /**
     * Handles a quick two-finger tap by zooming out one level, then always gives the event to the
     * GestureDetector and returns its result; true makes onTouch stop.
     */
    private boolean judgeDoubleTap(MotionEvent event, float historyX0,
            float historyY0, float historyX1, float historyY1) {
        boolean result = judgingTouch;

        // With three or more pointers, the two-finger tap logic is bypassed.
        if (event.getPointerCount() > 2)
            return gesDetect.onTouchEvent(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

        case MotionEvent.ACTION_POINTER_DOWN:
        case MotionEvent.ACTION_DOWN:
            // Records the pinch midpoint and the time when exactly two fingers are down.
            if (event.getPointerCount() == 2) {
                midPoint(mid, event, historyX0, historyY0, historyX1,
                        historyY1);

                isDoubleSecondTapping = true;
                firstTappedTime = System.currentTimeMillis();
            } else
                isDoubleSecondTapping = false; // 判定を終了

            break;

        // Zooms out about the recorded midpoint to 0.1 below the current level's threshold: level
        // 2 targets SCALE_ZOOM_2 - 0.1, level 1 targets SCALE_ZOOM_1 - 0.1, and level 0 targets 0.
        case MotionEvent.ACTION_UP:
            if (System.currentTimeMillis() < firstTappedTime + DOUBLETAP_TIMEOUT) {
                // 2本指タップだとみなされたので縮小動作

                if (zoomLevel == ZOOM_LEVEL_MAX)
                    zoomAnimationTo(mid.x / zoom, mid.y / zoom, SCALE_ZOOM_2 - 0.1f, null);
                else if (zoomLevel == ZOOM_LEVEL_MIDDLE)
                    zoomAnimationTo(mid.x / zoom, mid.y / zoom, SCALE_ZOOM_1 - 0.1f, null);
                else
                    zoomAnimationTo(mid.x / zoom, mid.y / zoom, 0, null);
            }

            break;
        }

        return gesDetect.onTouchEvent(event);
    }

    enum Mode {
        NONE, ONE_POINT, TWO_POINT
    }

    // GestureListener
    private final GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Zooms in one level about the tapped point: level 0 goes to SCALE_ZOOM_1, level 1 to
        // SCALE_ZOOM_2, and level 2 to maxZoom.
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mid.x = e.getX();
            mid.y = e.getY();

            if (zoomLevel == ZOOM_LEVEL_MIN)
                zoomAnimationTo(mid.x / zoom, mid.y / zoom,
                        SCALE_ZOOM_1, null);
            else if (zoomLevel == ZOOM_LEVEL_MIDDLE)
                zoomAnimationTo(mid.x / zoom, mid.y / zoom,
                        SCALE_ZOOM_2, null);
            else
                zoomAnimationTo(mid.x / zoom, mid.y / zoom, maxZoom, null);

            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        @Override
        //シングルクリック
        public boolean onSingleTapUp(MotionEvent e) {
            // The detector runs before onTouch clears isMultiTouch, so the tap that ends a
            // two-finger touch is not reported as a single click.
            if (listener != null && isMultiTouch == false)
                listener.onSingleClick(e);

            return false;
        }
    };

    /**
     * Clamps the scale to at least minZoom and keeps the translation between 0 and the value that
     * puts the image's right or bottom edge on the view edge, then notifies the listener.
     */
    private void adjustValues(Matrix matrix) {
        float[] m = new float[9];
        matrix.getValues(m);
        float oldX = m[Matrix.MTRANS_X];
        float oldY = m[Matrix.MTRANS_Y];

        float scale_x = m[Matrix.MSCALE_X];
        float scale_y = m[Matrix.MSCALE_Y];

        // 縮小した際の処理
        if (scale_x < minZoom) {
            // Only the matrix entry changes here; curRatio is not updated.
            scale_x = minZoom;
            m[Matrix.MSCALE_X] = scale_x;
        }

        if (scale_y < minZoom){
            scale_y = minZoom;
            m[Matrix.MSCALE_Y] = scale_y;
        }

        // Bounds are checked against the original translation. When the scaled image is narrower
        // than the view, the right-edge assignment below runs last and overrides this one.
        if (oldX > 0){
            m[Matrix.MTRANS_X] = 0;
        }

        if (oldY > 0)
            m[Matrix.MTRANS_Y] = 0;



        // Example: image width 4800, scale 0.5, zoom 4 and view 1080 give a lower bound of -600 +
        // 270 = -330.
        if(oldX < -(image_width * scale_x / zoom) + view_width / zoom)
            m[Matrix.MTRANS_X] = -(image_width * scale_x / zoom)
                    + view_width / zoom;

        if(oldY < -(image_height * scale_y / zoom) + view_height / zoom)
            m[Matrix.MTRANS_Y] = -(image_height * scale_y / zoom)
                    + view_height / zoom;

        matrix.setValues(m);

        // Translation is multiplied by zoom so the listener gets screen pixels.
        if (listener != null)
            listener.onMatrixChanged(m[Matrix.MTRANS_X] * zoom,
                    m[Matrix.MTRANS_Y] * zoom, m[Matrix.MSCALE_X], zoomLevel,
                    zoom);
    }

    /**
     * Clamps and republishes the current matrix without moving it.
     */
    public void refreshMatrix() {
        adjustValues(matrix);
        fixedMatrix.set(matrix);
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public float getCurrentRatio() {
        return curRatio;
    }

    public float getMinimumZoom() {
        return minZoom;
    }

    /**
     * Wraps the parent state and the matrix and zoom fields in one Bundle. onRestoreInstanceState
     * reads the same keys.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable p = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("Parent", p);
        float[] m = new float[9];
        matrix.getValues(m);
        bundle.putFloatArray("matrixValues", m);

        bundle.putFloat("curRatio", curRatio);
        bundle.putFloat("maxZoom", maxZoom);
        bundle.putFloat("minZoom", minZoom);
        bundle.putInt("zoomLevel", zoomLevel);
        bundle.putFloat("zoom", zoom);
        bundle.putFloat("startZoom", startZoom);

        Logger.d(TAG, "saveInstanceState curRatio:" + curRatio + " maxZoom:" + maxZoom + " minZoom:" + minZoom + " zoomLevel:" + zoomLevel + " zoom:" + zoom + " startZoom:" + startZoom);

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle is ignored completely, including the parent state.
        if (state instanceof Bundle) {
            Bundle b = (Bundle) state;
            super.onRestoreInstanceState(b.getParcelable("Parent"));

            refreshZoomLevel();
            // The restored values overwrite what refreshZoomLevel just computed.
            curRatio = b.getFloat("curRatio");
            maxZoom = b.getFloat("maxZoom");
            minZoom = b.getFloat("minZoom");
            zoomLevel = b.getInt("zoomLevel");
            zoom = b.getFloat("zoom");
            startZoom = b.getFloat("startZoom");
            matrix.setValues(b.getFloatArray("matrixValues"));
            adjustValues(matrix);
            fixedMatrix.set(matrix);
            // A new layout then applies the current view size through onLayout.
            this.requestLayout();
            Logger.d(TAG, "restoreInstanceState curRatio:" + curRatio
                    + " maxZoom:" + maxZoom + " minZoom:" + minZoom
                    + " zoomLevel:" + zoomLevel + " zoom:" + zoom
                    + " startZoom:"+ startZoom);
        }
    }

    /**
     * 2D line helper. Its type decides which parameter range counts as a hit in intersection
     * tests.
     */
    static class Line {
        enum LineType {
            STRAIGHT, // 直線
            HALF, // 始点と始点の方向を元にした半直線
            SEGMENT // 2点から構成される線分
        }

        public PointF p1, p2;

        public LineType type;

        public Line(PointF _p1, PointF _p2) {
            this(_p1, _p2, null);
        }

        public Line(PointF _p1, PointF _p2, LineType _type) {
            p1 = _p1;
            p2 = _p2;
            // A null type defaults to STRAIGHT.
            type = _type == null ? LineType.STRAIGHT : _type;
        }

        // 交点の計算
        public PointF getIntersectionPoint(Line _l) {
            // Solves p1 + s * v1 = other.p1 + t * v2 with cross products. For example,
            // (0,0)->(2,0) and (1,-1)->(1,1) give s = t = 0.5 and the point (1,0).
            PointF line1 = this.getVector();
            PointF line2 = _l.getVector();

            // 平行な場合は交点なしと判定
            if (cross(line1, line2) == 0)
                return null;

            float s, t;
            s = cross(line2, subtract(_l.p1, p1)) / cross(line2, line1);
            t = cross(line1, subtract(p1, _l.p1)) / cross(line1, line2);

            // s is checked against this line's type and t against the other line's type.
            if (validateIntersect(s) && _l.validateIntersect(t)) {
                line1.x *= s;
                line1.y *= s;

                p1.set(p1.x + line1.x, p1.y + line1.y);

                return p1;
            }

            return null;
        }

        // 角度を算出
        public float getAngle(Line _l) {
            // Signed angle in radians from this line's direction to the other's, from atan2 of the
            // cross and dot products.
            PointF line1 = this.getVector();
            PointF line2 = _l.getVector();
            return (float) Math.atan2(line1.x * line2.y - line1.y * line2.x,
                    line1.x * line2.x + line1.y * line2.y);
        }

        // ベクトルを取得
        public PointF getVector() {
            return new PointF(p2.x - p1.x, p2.y - p1.y);
        }

        // 引き算の計算
        public PointF subtract(PointF p1, PointF p2) {
            return new PointF(p1.x - p2.x, p1.y - p2.y);
        }

        /**
         * HALF accepts t >= 0, SEGMENT accepts 0 <= t <= 1, and STRAIGHT accepts any t.
         */
        private boolean validateIntersect(float t) {
            if (LineType.HALF.equals(type))
                return t >= 0;

            else if (LineType.SEGMENT.equals(type))
                return t >= 0 && t <= 1;

            return true;
        }

        private float cross(PointF v1, PointF v2) {
            return v1.x * v2.y - v1.y * v2.x;
        }

        @Override
        public String toString() {
            String ret = "";

            // Arrows mark the open ends: STRAIGHT has both, HALF only the end past p2, and SEGMENT
            // none.
            if (LineType.STRAIGHT.equals(type))
                ret += "---> ";
            ret += "(" + p1.x + ", " + p1.y + ") ---> (" + p2.x + ", " + p2.y
                    + ")";
            if (LineType.STRAIGHT.equals(type) || LineType.HALF.equals(type))
                ret += " --->";

            return ret;
        }
    }

    @Override
    public void onCacheLoaded(int id, Bitmap bitmap) {
        // Marks the tile to fade in over the next FADE_SPEED draws.
        fadeLevel.put(id, FADE_SPEED);

        // Starts the tick loop only if it is not already running, so no second chain of
        // redrawRunner posts begins.
        if (!running) {
            fadeRunning = true;
            running = true;
            handler.postDelayed(redrawRunner, interval);
        }
    }

    @Override
    public void onCacheLoadError(int id) {

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    };

}
