/*
 * Keeps the last result of each API id in three layers: an in-memory map, a serialized file per id
 * in app-private storage for most ids, and a fresh network load through UsjGuideAPI. A request
 * checks memory, then the file, and issues a load only when neither holds an object within the
 * six-hour term that also passes isValidEvent. The manager is itself the result listener for those
 * loads. It counts outstanding loads in mLoadCount, stores each success, and when the count
 * returns to zero tells every listener, plus an optional one-time listener, that the batch is done
 * and whether any load failed. createAPICache requests all seventeen endpoints at once.
 */
package jp.co.telmevik.guideapp.common;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

import jp.co.telmevik.guideapp.api.UsjGuideAPI;
import jp.co.telmevik.guideapp.model.APIObject;

/**
 * API結果のキャッシュマネージャ
 */
public class APICacheManager implements UsjGuideAPI.UsjGuideAPIResultListener
{
    private static final String	TAG = "APICacheManager";

    // 6時間
    private static final long	API_CACHE_TERM = 1000L * 3600L * 6L;

    /**
     * Cache file names are the decimal id plus this extension; for example, API_SHOP (1) becomes
     * "1.obj".
     */
    private static final String CACHE_EXT = ".obj";

    /**
     * This map is filled from files on first access and from every successful load; entries are
     * replaced but never removed except by destroy.
     */
    private SparseArray<APIObject>	mCache;

    public static interface APICacheLoadListener
    {
    	/** APIが読み込み完了時にコールされる */
        public void onLoadedAPICache(int apiId, APIObject apiResult);
        /** 全てのAPI読み込み完了後にコールされる */
        public void onLoadedAPICacheAll(boolean errorOccured);
    }

    /**
     * addAPICacheLoadListener keeps this list free of duplicates, and every entry gets each per-id
     * and batch notification.
     */
    private ArrayList<APICacheLoadListener>	mListeners;
    private Context	mContext;

    /**
     * This listener receives only the next batch-completion call and is then cleared. Each
     * createAPICache call replaces it, including one that has not fired yet.
     */
    private APICacheLoadListener mOnetimeListener;

    /**
     * Checked before issuing a load. SparseBooleanArray.get returns false for ids never put, so
     * ids missing from the constructor's list read as not loading.
     */
    private SparseBooleanArray mLoadingStatus;
    /**
     * Counts loads issued and not yet answered: each issued load adds one, and each onLoadSucceed
     * or onLoadFailed subtracts one.
     */
    private int	mLoadCount;
    /**
     * Set by any failed load and reset only at the start of createAPICache, so it stays true for
     * later loads from requestAPICache or updateAPICache until the next createAPICache.
     */
    private boolean errorOccured;

    public APICacheManager(Context context)
    {
        // 18 is only the initial capacity; the ids below are seeded as not loading.
        this.mLoadingStatus = new SparseBooleanArray(18);
        this.mLoadCount = 0;
        this.errorOccured = false;

        this.mLoadingStatus.put(UsjGuideAPI.API_ATTRACTION, false);
        this.mLoadingStatus.put(UsjGuideAPI.API_RESTAURANT, false);
        this.mLoadingStatus.put(UsjGuideAPI.API_SHOP, false);
        this.mLoadingStatus.put(UsjGuideAPI.API_SERVICE, false);
        this.mLoadingStatus.put(UsjGuideAPI.API_PHOTO, false);
        this.mLoadingStatus.put(UsjGuideAPI.API_EVENT_ATTRACTION, false);
        this.mLoadingStatus.put(UsjGuideAPI.API_EVENT_RESTAURANT, false);
        this.mLoadingStatus.put(UsjGuideAPI.API_LEGAL, false);
        this.mLoadingStatus.put(UsjGuideAPI.API_EVENT_HOME, false);
        this.mLoadingStatus.put(UsjGuideAPI.API_CONCIERGE, false);
        this.mLoadingStatus.put(UsjGuideAPI.API_CONCIERGE_WAITTIME, false);
        this.mLoadingStatus.put(UsjGuideAPI.API_TUTORIAL, false);
        this.mLoadingStatus.put(UsjGuideAPI.API_NBTICKET_SETTING, false);

        // Used both for cache file access and as the Context handed to every network load.
        this.mContext = context;

        mCache = new SparseArray<APIObject>();
        mListeners = new ArrayList<APICacheManager.APICacheLoadListener>();
    }

    public void addAPICacheLoadListener(APICacheLoadListener listener)
    {
        if (!mListeners.contains(listener))
        {
            mListeners.add(listener);
        }
    }

    public void removeAPICacheLoadListener(APICacheLoadListener listener)
    {
        if (mListeners.contains(listener))
        {
            mListeners.remove(listener);
        }
    }

    public void createAPICache(Context context)
    {
        // Same as the two-argument form, but with no one-time listener.
        createAPICache(context, null);
    }

    public void createAPICache(Context context, APICacheLoadListener onetimeListener)
    {
        // Resetting the flag first makes this batch's onLoadedAPICacheAll report only failures
        // from this call on.
        this.errorOccured = false;
        this.mOnetimeListener = onetimeListener;

        // Each id is either served from a valid cache, which fires onLoadedAPICache at once, or
        // becomes a network load that raises mLoadCount.
        requestAPICache(UsjGuideAPI.API_ATTRACTION);
        requestAPICache(UsjGuideAPI.API_RESTAURANT);
        requestAPICache(UsjGuideAPI.API_SHOP);
        requestAPICache(UsjGuideAPI.API_EVENT_ATTRACTION);
        requestAPICache(UsjGuideAPI.API_EVENT_RESTAURANT);
        requestAPICache(UsjGuideAPI.API_EVENT_SHOP);
        requestAPICache(UsjGuideAPI.API_SERVICE);
        requestAPICache(UsjGuideAPI.API_PHOTO);
        requestAPICache(UsjGuideAPI.API_SCHEDULE);
        requestAPICache(UsjGuideAPI.API_WAIT_TIME);
        requestAPICache(UsjGuideAPI.API_PUSH);
        requestAPICache(UsjGuideAPI.API_LEGAL);
        requestAPICache(UsjGuideAPI.API_EVENT_HOME);
        requestAPICache(UsjGuideAPI.API_CONCIERGE);
        requestAPICache(UsjGuideAPI.API_CONCIERGE_WAITTIME);
        requestAPICache(UsjGuideAPI.API_TUTORIAL);
        requestAPICache(UsjGuideAPI.API_NBTICKET_SETTING);

    	Logger.d(TAG, "load count is " + this.mLoadCount);

        // If every id was served from cache, no load is outstanding and no callback will bring the
        // count to zero, so batch completion is reported here instead.
        if(this.mLoadCount == 0){
            for (APICacheLoadListener listener : mListeners)
            {
                listener.onLoadedAPICacheAll(this.errorOccured);
            }

            if(this.mOnetimeListener != null){
                this.mOnetimeListener.onLoadedAPICacheAll(this.errorOccured);
                // Cleared after one call so a later batch does not notify it again.
                this.mOnetimeListener = null;
            }
        }
    }

    public APIObject getAPICache(int apiId)
    {
        // Returns a valid cached object without notifying listeners. When none is valid it returns
        // null and also starts a network load, whose result arrives only through the listeners.
        APIObject result = loadAPICache(apiId, true);
        return result;
    }

    public void requestAPICache(int apiId)
    {
        // The result comes only through listeners: at once for a valid cache, or later after a
        // network load.
        loadAPICache(apiId, false);
    }

    public void updateAPICache(int apiId)
    {
        // Skips the memory and file checks and issues a load unless the id reads as loading; the
        // old entry stays in mCache until a success replaces it.
        loadAPICache(apiId, false, true);
    }

    private APIObject loadAPICache(int apiId, boolean result)
    {
    	return loadAPICache(apiId, result, false);
    }

    /**
     * APIのキャッシュからデータを取り出す
     * @param result 真の場合は有効なキャッシュを返し、偽の場合はリスナーへ通知する
     * @param update 真の場合はキャッシュを使わず再取得する
     * @return
     * 有効なキャッシュがない場合、またはresultが偽の場合は"null"
     */
    private APIObject loadAPICache(int apiId, boolean result, boolean update)
    {
        // Worked example: a first getAPICache(API_SHOP) finds nothing in memory and reads "1.obj".
        // It keeps the object in mCache and returns it if it is under six hours old and
        // isValidEvent holds; otherwise it issues a load and returns null.
        APIObject temp = mCache.get(apiId);

        /** キャッシュがない場合はファイルから読み込んでメモリキャッシュに保持する */
        if (!update && temp == null){
            // The file is read only when memory holds nothing, so an expired object already in
            // memory is never swapped for the file copy.
            Logger.d(TAG, "load cache from file ID: " + apiId);

            // ファイルチェック
            APIObject fileTemp = loadCacheFile(apiId);

            // A missing or unreadable file yields null and leaves memory empty, so the check below
            // falls through to a network load.
            if(fileTemp != null){
                mCache.put(apiId, fileTemp);
                temp = fileTemp;
            }
        }

        /** "nullではない" かつ "有効期限内" かつ "イベントとして有効か"に関してチェックが必要 */
        if (!update && temp != null && temp.isValidTime(API_CACHE_TERM) && temp.isValidEvent())
        {
        	/** 真の場合はデータを返し、偽の場合はリスナーへ通知する */
            if(result){
                return temp;
            } else {
                // With result false, the object goes to listeners instead and the method still
                // returns null.
                for (APICacheLoadListener listener : mListeners)
                {
                    listener.onLoadedAPICache(apiId, temp);
                }
            }
        } else {
            /** 有効期限が切れている */
            /** イベント、シチュエーション等 */

            // 読み込み中か、どうかの管理が必要 (同じ要求が重複して行われるのをブロック)
        	// 1.リクエスト中かどうかの管理
            if (!this.mLoadingStatus.get(apiId)){
            	// リクエストカウンタ
            	this.mLoadCount++;
            	// リクエスト発行する
            	UsjGuideAPI.loadAPIData(apiId, this.mContext, this);
            }
        }

        // Null is returned on every path except a valid cache with result true.
        return null;
    }

    /**
     * ＡＰＩキャッシュファイルを書き込む
     */
    private boolean saveCacheFile(int apiId, APIObject api)
    {
        boolean result = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;

        // This uses the same naming as loadCacheFile, so a file written here is found again by id.
        String cacheFilePath = String.valueOf(apiId) + CACHE_EXT;

        Logger.d(TAG, "save cache to file ID: " + apiId);
        try
        {
            // MODE_PRIVATE replaces any earlier file for this id inside the app's own storage.
            fos = mContext.openFileOutput(cacheFilePath, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            // Java serialization writes the whole object graph. A member that cannot be serialized
            // makes writeObject throw an IOException, which is logged and leaves the result false.
            oos.writeObject(api);
            oos.flush();
            result = true;
        }
        catch (FileNotFoundException e)
        {
            /** 書き込み先のファイルが開けない */
            Logger.d(TAG, "write file not found ID: " + apiId);
        }
        catch (IOException ioe)
        {
            Logger.printStackTrace(ioe);
        }
        finally
        {
            if (oos != null)
            {
                try
                {
                    oos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        // True only when the object was written and flushed without an exception.
        return result;
    }

    private APIObject loadCacheFile(int apiId)
    {
        Object rtn = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;

        String cacheFilePath = String.valueOf(apiId) + CACHE_EXT;

        try
        {
            // A missing file lands in the FileNotFoundException branch, which is the normal
            // outcome for an id never saved, including schedule, wait time and legal.
            fis = mContext.openFileInput(cacheFilePath);
            ois = new ObjectInputStream(fis);
            rtn = ois.readObject();
        } catch (StreamCorruptedException e1) {
			e1.printStackTrace();
		} catch (FileNotFoundException fnfe) {
			Logger.d(TAG, "load file not found ID: " + apiId);
        } catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException cnfe){
        	cnfe.printStackTrace();
        }finally{

            if (ois != null)
            {
                try
                {
                    ois.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        // The instanceof check turns every failure path, where rtn is still null, and any object
        // of another type into null.
        APIObject aobj = (rtn instanceof APIObject) ? (APIObject)rtn : null;

        return aobj;
    }

    /**
     * Every other method, including the load callbacks, dereferences these fields, so nothing may
     * call into the manager after this.
     */
    public void destroy()
    {
        mContext = null;
        mListeners.clear();
        mListeners = null;
        mCache.clear();
        mCache = null;
    }

    @Override
    public void onLoadSucceed(int urlid, APIObject result)
    {
        this.mLoadCount--;
        this.mLoadingStatus.put(urlid, false);
        // The fresh result replaces whatever memory held, including an expired entry or one kept
        // during updateAPICache.
        this.mCache.put(urlid, result);
        // スケジュール・待ち時間・法的情報はファイルに保存しない
        if ( !(urlid == UsjGuideAPI.API_SCHEDULE || urlid == UsjGuideAPI.API_WAIT_TIME || urlid == UsjGuideAPI.API_LEGAL) )
        {
            // Ids 8, 9 and 13 never get a file here, so a new manager always has to load them from
            // the network.
            this.saveCacheFile(urlid, result);
        }
        for (APICacheLoadListener listener : this.mListeners)
        {
            listener.onLoadedAPICache(urlid, result);
        }

        if(this.mLoadCount == 0){
            // Iterating over a copy lets a listener remove itself inside onLoadedAPICacheAll
            // without a ConcurrentModificationException.
            for (APICacheLoadListener listener : new ArrayList<APICacheLoadListener>(this.mListeners))
            {
                listener.onLoadedAPICacheAll(this.errorOccured);
            }

            if(this.mOnetimeListener != null){
                this.mOnetimeListener.onLoadedAPICacheAll(this.errorOccured);
                this.mOnetimeListener = null;
            }
        }
    }

    @Override
    public void onLoadFailed(int urlid, String errorCode)
    {
        // A failure leaves cached entries as they were, and listeners get no per-id call for it,
        // only the batch result with errorOccured set.
        this.mLoadCount--;
        this.mLoadingStatus.put(urlid, false);

        this.errorOccured = true;

        if(this.mLoadCount == 0){
            for (APICacheLoadListener listener : new ArrayList<APICacheLoadListener>(this.mListeners))
            {
                listener.onLoadedAPICacheAll(this.errorOccured);
            }

            if(this.mOnetimeListener != null){
                this.mOnetimeListener.onLoadedAPICacheAll(this.errorOccured);
                this.mOnetimeListener = null;
            }
        }
    }

}
