/*
 * Keeps a memory-bounded cache of map tile bitmaps addressed by zoom level, row and column.
 * setCacheSizeInformation must run first: it builds the LRU cache from a sample tile, resolves
 * each tile's drawable id through the caller's name generator, and can queue loads for all tiles.
 * requestBitmap returns a cached tile or starts an AsyncBitmapLoadTask, with per-tile loading
 * flags preventing duplicate requests. setDecodedBitmap stores a result, clears its flag and
 * notifies the listener, all keyed by the packed integer from getBitmapId.
 */
package jp.co.telmevik.guideapp.widget.tilemapview.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;

import jp.co.telmevik.guideapp.common.Logger;

public class MapCacheManager {

	private static final String TAG = "MapCacheManager";

	public interface TileFileNameGenerator {
		public String getTileFileName(final int zoomLevel, final int row, final int column);
	}

	public interface OnCacheLoadedListener {
		public void onCacheLoaded(final int id, final Bitmap bitmap);
		public void onCacheLoadError(final int id);
	}

	public Resources resources;
	private int maxZoomLevel = 3;
	/**
	 * Cache budget in bytes: 52 × 1024 × 1024 = 54,525,952.
	 */
	private int CACHE_SIZE_MAX = 1024*1024*52;
	private LruCache<Integer, Bitmap> bitmapCache = null;
	public BitmapFactory.Options decodeOptions = null;
	/**
	 * Drawable ids per [zoom][row][column]; 0 means no resource matched the generated name.
	 */
	private int[][][] mapResourceId;
	/**
	 * True from the moment a tile's load is requested until setDecodedBitmap receives it.
	 */
	private boolean[][][] loadingFlag;
	private String packageName = "";
	private OnCacheLoadedListener listener = null;

	public MapCacheManager(Context context) {
		this.resources = context.getResources();
		this.packageName = context.getPackageName();
		initDecodeOptions();
	}

	private void initDecodeOptions() {
		this.decodeOptions = new BitmapFactory.Options();
		this.decodeOptions.inJustDecodeBounds = false;
		// RGB_565 stores two bytes per pixel, and equal densities with scaling off keep tiles at
		// their stored pixel size; every load task receives this same options object.
		this.decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		this.decodeOptions.inPurgeable = true;
		this.decodeOptions.inSampleSize = 1;
		this.decodeOptions.inScaled = false;
		this.decodeOptions.inDensity = DisplayMetrics.DENSITY_MEDIUM;
		this.decodeOptions.inTargetDensity = DisplayMetrics.DENSITY_MEDIUM;
		this.decodeOptions.inScreenDensity = DisplayMetrics.DENSITY_MEDIUM;
	}

	public void setCacheSizeInformation(
		final int sampleResId,
		final int maxRow,
		final int maxColumn,
		final TileFileNameGenerator tileFileNameGenerator
	) {
		this.setCacheSizeInformation(sampleResId, maxRow, maxColumn, tileFileNameGenerator, true);
	}

	/**
	 * With isWorker true, also requests every tile at once; requestBitmap indexes the arrays built
	 * here, so this must be called first.
	 */
	public void setCacheSizeInformation(
		final int sampleResId,
		final int maxRow,
		final int maxColumn,
		final TileFileNameGenerator tileFileNameGenerator,
		boolean isWorker
	) {
		final Bitmap sampleBitmap = BitmapFactory.decodeResource(this.resources, sampleResId, this.decodeOptions);
		this.bitmapCache = new LruCache<Integer, Bitmap>(this.CACHE_SIZE_MAX) {
			// Every entry is charged the sample's byte size, so all tiles are assumed to share its
			// dimensions; a 256×256 RGB_565 sample costs 131,072 bytes, allowing 416 tiles.
			final int size = sampleBitmap.getRowBytes() * sampleBitmap.getHeight();

			@Override
			protected int sizeOf(Integer key, Bitmap value) {
				return size;
			}

			@Override
			protected void entryRemoved(boolean evicted, Integer key, Bitmap oldValue, Bitmap newValue) {
				// Removed or replaced bitmaps are recycled, so a bitmap must not be drawn after it
				// leaves the cache.
				if (!oldValue.isRecycled()) {
					oldValue.recycle();
				}
			}
		};

		// Sized for the finest level; coarser levels use only the top-left part.
		this.mapResourceId = new int[this.maxZoomLevel][maxRow][maxColumn];
		this.loadingFlag = new boolean[this.maxZoomLevel][maxRow][maxColumn];

		for (int currentZoomLevel = 0; currentZoomLevel < this.maxZoomLevel; currentZoomLevel++) {
			// Each coarser level halves the grid: with maxZoomLevel 3 and maxRow 8, levels 0, 1
			// and 2 get 2, 4 and 8 rows; integer division drops odd remainders.
			int currentMaxRow = maxRow / ((int)Math.pow(2.0, this.maxZoomLevel - 1 - currentZoomLevel));
			int currentMaxColumn = maxColumn / ((int)Math.pow(2.0, this.maxZoomLevel - 1 - currentZoomLevel));
			for (int currentRow = 0; currentRow < currentMaxRow; currentRow++) {
				for (int currentColumn = 0; currentColumn < currentMaxColumn; currentColumn++) {
					String name = tileFileNameGenerator.getTileFileName(currentZoomLevel, currentRow, currentColumn);
					Logger.d(TAG, "name is " + name);
					this.mapResourceId[currentZoomLevel][currentRow][currentColumn] = this.resources.getIdentifier(name, "drawable", this.packageName);
					this.loadingFlag[currentZoomLevel][currentRow][currentColumn] = false;
					if (isWorker) {
						this.requestBitmap(currentZoomLevel, currentRow, currentColumn);
					}
				}
			}
		}
	}

	public void setOnCacheLoadedListener(OnCacheLoadedListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the cached bitmap or null; on a miss it starts at most one load per tile until the
	 * flag is cleared.
	 */
	public Bitmap requestBitmap(
		final int zoomLevel,
		final int row,
		final int column
	) {

		Bitmap bitmap = this.getCachedBitmap(zoomLevel, row, column);

		if (bitmap == null && !this.loadingFlag[zoomLevel][row][column]) {
			this.loadingFlag[zoomLevel][row][column] = true;
			// getIdentifier yields 0 for an unknown name, and then no load starts.
			if (this.mapResourceId[zoomLevel][row][column] != 0) {
				AsyncBitmapLoadTask task = new AsyncBitmapLoadTask(
					this,
					MapCacheManager.getBitmapId(zoomLevel, row, column),
					this.mapResourceId[zoomLevel][row][column] ,
					this.decodeOptions
				);
				task.execute();
			}
		}

		return bitmap;

	}

	private Bitmap getCachedBitmap(int zoomLevel, int row, int column) {
		Integer id = MapCacheManager.getBitmapId(zoomLevel, row, column);
		// Before setCacheSizeInformation there is no cache, so every lookup misses.
		if (this.bitmapCache != null) {
			return this.bitmapCache.get(id);
		} else {
			return null;
		}
	}

	protected void setDecodedBitmap(Integer id, Bitmap bitmap) {
		this.bitmapCache.put(id, bitmap);
		// Reverses getBitmapId: 2005007 gives column 7, row 5, zoom 2.
		int column = id % 1000;
		int row = (id / 1000) % 1000;
		int zoomLevel = id / 1000000;
		this.loadingFlag[zoomLevel][row][column] = false;
		if (this.listener != null) {
			this.listener.onCacheLoaded(id, bitmap);
		}
	}

	public void releaseCacheAll() {
		// evictAll triggers entryRemoved for each entry, so every cached bitmap is recycled;
		// loading flags are left unchanged.
		this.bitmapCache.evictAll();
		Logger.d(TAG, "All ceches released.");
	}

	// ズームレベル・行・列を1つのIDにまとめる（列と行はそれぞれ3桁分）
	public static final Integer getBitmapId(int zoomLevel, int row, int column) {
		// Row and column must stay below 1000 to round-trip; zoom 2, row 5, column 7 packs to
		// 2005007.
		Integer id = zoomLevel * 1000000 +row * 1000 + column;
		return id;
	}

}
