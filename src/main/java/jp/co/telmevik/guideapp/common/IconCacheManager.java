/*
 * Holds two image caches. Icons loaded from resources go into an LruCache keyed by resource ID,
 * bounded by total bitmap bytes, and their bitmaps are recycled as they leave it. Banners are kept
 * in one field per type. getBannerImage returns the current banner at once, possibly null. When it
 * is missing or recycled, an AsyncTask downloads it, sending any user:password found in the URL as
 * a Basic Authorization header, then stores the result and notifies the listener on the UI thread.
 */
package jp.co.telmevik.guideapp.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.Base64;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.telmevik.common.utils.ServerSetting;

public class IconCacheManager {
	private static final String TAG = "IconCacheManager";
    /** LruCache設定 */
    private LruCache<Integer, BitmapDrawable> iconCache = null;
    /**
     * 48 MiB (50,331,648 bytes), counted through sizeOf below rather than by number of entries.
     */
    private int CACHE_SIZE_MAX = 1024 * 1024 * 48;
    
	public final static int BANNER_TYPE_ATTRACTION = 1;

	public final static int BANNER_TYPE_RESTAURANT = 2;
	
	public final static int BANNER_TYPE_SHOP = 3;

	public final static int BANNER_TYPE_HOME = 4;

	public final static int BANNER_TYPE_CONCIERGE = 5;

	public final static int BANNER_TYPE_CONCIERGE_WAITTIME = 6;

	public interface OnBannerImageLoadedListener{
		public void onBannerLoaded(int type, BitmapDrawable drawable);
	}

	private BitmapDrawable conciergeBanner;
	private BitmapDrawable homeBanner;
	private BitmapDrawable attractionBanner;
	private BitmapDrawable restaurantBanner;
	private BitmapDrawable shopBanner;

    public IconCacheManager() {
        // アイコン格納
        iconCache = new LruCache<Integer, BitmapDrawable>(CACHE_SIZE_MAX) {
            @Override
            protected int sizeOf(Integer key, BitmapDrawable icon) {
	            Bitmap innerBitmap = icon.getBitmap();
                // Size of the pixel data; e.g. a 100x100 ARGB_8888 bitmap has 400 row bytes, so it
                // counts 40,000.
                return innerBitmap.getRowBytes() * innerBitmap.getHeight();
            }
            @Override protected void entryRemoved(boolean evicted, Integer key, BitmapDrawable oldValue, BitmapDrawable newValue) {
	            // Runs on eviction, removal or replacement; after this, a drawable handed out
	            // earlier holds a recycled bitmap and can no longer be drawn.
	            Bitmap oldBitmap = oldValue.getBitmap();
                if(!oldBitmap.isRecycled()) {
                    oldBitmap.recycle();
                    oldValue.setCallback(null);
                }
            }
        };
    }

    /**
     * リソースから読み込み、LruCacheにキャッシュする
     * @param context
     * @param resId
     * @return
     */
    public BitmapDrawable getIcon(Context context, int resId) {
        BitmapDrawable icon = iconCache.get(resId);
        if(icon == null) {
            // リソースから読込
            Bitmap iconBitmap = BitmapUtils.loadLargeBitmap(context.getResources(), resId, false, false);
            // A failed load caches nothing and returns null, so the next call tries again.
            if(iconBitmap != null) {
                icon = new BitmapDrawable(context.getResources(), iconBitmap);
                iconCache.put(resId, icon);
            }
        }
        return icon;
    }

	/**
	 * pathで指定されたURLからバナー画像を取得する<br>
	 * 未取得の場合は非同期で取得し、完了時にlistenerへ通知する
	 * @return
	 */
	public BitmapDrawable getBannerImage(final Context context, final int type, final String path, final OnBannerImageLoadedListener listener) {
		BitmapDrawable drawable = null;
		// BANNER_TYPE_CONCIERGE_WAITTIME and unknown types have no field, so each call for them
		// starts a download and nothing is stored.
		switch(type){
			case BANNER_TYPE_ATTRACTION:
				drawable = attractionBanner;
				break;
			case BANNER_TYPE_RESTAURANT:
				drawable = restaurantBanner;
				break;
			case BANNER_TYPE_SHOP:
				drawable = shopBanner;
				break;
			case BANNER_TYPE_HOME:
				drawable = homeBanner;
				break;
			case BANNER_TYPE_CONCIERGE:
				drawable = conciergeBanner;
				break;
		}
		
		
		// Each call made while a banner is missing starts its own task; overlapping tasks for one
		// type each overwrite the field as they finish.
		if(drawable == null
			|| drawable.getBitmap() == null
			|| drawable.getBitmap().isRecycled()) {
			new AsyncTask<Void, Void, Bitmap>(){
	
				@Override
				protected Bitmap doInBackground(Void... params) {
					Bitmap bitmap = null;
					InputStream input = null;
					try {
						// The logged path has any user:password@ part removed.
						Logger.d(TAG, "load Banner: " + path.replaceAll("(https?://)([^:]+:[^@]+@)", "$1"));
				        String basicAuthStr = null;
				        
				        Pattern p = Pattern.compile("https?://([^:]+:[^@]+@)", Pattern.CASE_INSENSITIVE);
				        Matcher m = p.matcher(path);
				        if(m.find()) {
				        	String match = m.group();
				            String basicAuthId = match.replaceAll("https?://([^:]+:[^@]+)@", "$1");
				            basicAuthStr = Base64.encodeToString(basicAuthId.getBytes(), Base64.NO_WRAP);
				        }
				        String replacedPath = path.replaceAll("(https?://)([^:]+:[^@]+@)", "$1");
							
						URL target = new URL(ServerSetting.url(replacedPath));
						URLConnection uc = target.openConnection();
						if(basicAuthStr != null) {
							uc.setRequestProperty("Authorization", "Basic " + basicAuthStr);
						}
						input = uc.getInputStream();
						bitmap = BitmapFactory.decodeStream(input);
					}
					catch(Exception e) {
						Logger.printStackTrace(e);
					} finally {
						if(input != null) {
							try {
								input.close();
							} catch (Exception e) {
								Logger.printStackTrace(e);
							}
						}
					}
					
					return bitmap;
				}
				@Override
				protected void onPostExecute(Bitmap result) {
					BitmapDrawable drawable = new BitmapDrawable(context.getResources(), result);
					// Runs on the UI thread; a null result leaves the field unchanged and skips
					// the listener.
					if(result != null) {
						switch(type){
							case BANNER_TYPE_ATTRACTION:
								attractionBanner = drawable;
								break;
							case BANNER_TYPE_RESTAURANT:
								restaurantBanner = drawable;
								break;
							case BANNER_TYPE_SHOP:
								shopBanner = drawable;
								break;
							case BANNER_TYPE_HOME:
								homeBanner = drawable;
								break;
							case BANNER_TYPE_CONCIERGE:
								conciergeBanner = drawable;
								break;
						}
						if(listener != null)
							listener.onBannerLoaded(type, drawable);
					}
				}
			}.execute();
		}
		return drawable;
	}
}
