/*
 * Plays a WebM file through native methods and feeds its decoded frames to registered textures.
 * The constructor creates the native player, polls every 100 ms until it is prepared, then starts
 * a timer. Every 33 ms the timer pulls a frame into a byte buffer and hands one Image to each
 * texture through updateImage. At end of stream the timer posts to the main thread, which either
 * reports the finish or seeks to 0 and plays again. releaseLock guards every native call against
 * release, playLock guards playing, and loopLock guards numberOfLoops.
 */
package jp.torrerix.cg;

import android.opengl.GLES10;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.torrerix.util.LibraryLoader;

/**
 * Webmのプレイヤーです。
 * 
 */
public class WebMPlayer implements Player
{
    static
    {
        // The native methods below bind to this library, which is loaded before any instance
        // exists.
        LibraryLoader.loadLibrary("torrerix");
    }

    /**
     * Set to 0 after destroy in release.
     */
    private long pointer;
    private Timer textureSynchronizationTimer;
    /**
     * Forces the next tick to push the image even with no new frame, so a texture that was just
     * added or removed is refreshed.
     */
    private boolean texturesUpdated;
    private boolean playing;
    private boolean released;
    /**
     * playLock guards playing, loopLock guards numberOfLoops during end-of-stream handling, and
     * releaseLock keeps every native call from running during or after destroy.
     */
    private Object playLock;
    private Object loopLock;
    private Object releaseLock;
    private int numberOfLoops;
    private Delegate delegate;
    private Timer timer;
    private Image textureImage;
    /**
     * Receives frame pixels from synchronizeTextureImage at 4 bytes per pixel.
     */
    private byte[] textureImageBuffer;
    private byte[] bytes;
    private List<Texture> textures;

    /**
     * Constructor
     * 
     * @param path
     *            Webmのパス
     */
    public WebMPlayer(String path)
    {
        // create runs first. The texture list and locks are built after it, and the timer starts
        // only once the native side reports that it is prepared.
        create(path);

        textures = new ArrayList<Texture>();
        playLock = new Object();
        loopLock = new Object();
        releaseLock = new Object();

        // 準備が完了するまで待機する
        while (!isPrepared())
        {
            try
            {
                // Blocks the constructing thread. An interrupt is turned into a RuntimeException.
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
        }

        startTextureSynchronization();
    }

    /**
     * Constructor
     * 
     * @param file
     *            Webmのファイル
     */
    public WebMPlayer(File file)
    {
        this(file.getAbsolutePath());
    }

    @Override
    protected void finalize() throws Throwable
    {
        stopTextureSynchronization();
        release();
        super.finalize();
    }

    public void release()
    {
        // The released flag, checked under releaseLock, makes destroy run only once. Native calls
        // made under the same lock cannot overlap destroy.
        synchronized (releaseLock)
        {
            if (!released)
            {
                released = true;
                stopTextureSynchronization();
                destroy();
                pointer = 0;
            }
        }
    }

    private void startTextureSynchronization()
    {
        textureSynchronizationTimer = new Timer();
        // Runs on the Timer's own thread every 33 ms from the start, about 30 ticks per second.
        textureSynchronizationTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run()
            {
                int width = getWidth();
                int height = getHeight();

                // バッファは初回のみ確保する
                if (textureImageBuffer == null)
                {
                    // For example, 640x480 gives 1,228,800 bytes. The buffer is sized from the
                    // first tick's dimensions and is never resized.
                    textureImageBuffer = new byte[width * height * 4];
                }

                int[] status;
                // After release the tick returns without a native call. status[0] flags a new
                // frame, status[1] flags end of stream, and status[2] is the internal format.
                synchronized (releaseLock)
                {
                    if (released)
                    {
                        return;
                    }
                    status = synchronizeTextureImage(textureImageBuffer);
                }
                boolean updated = status[0] != 0;

                // Nothing to push: there is no new frame and the texture list has not changed.
                if (!texturesUpdated && !updated)
                {
                    return;
                }
                texturesUpdated = false;

                boolean isEnded = status[1] != 0;
                int internalFormat = status[2];

                if (textureImage == null)
                {
                    // Built once, on the first tick that pushes, using that tick's size and
                    // format.
                    textureImage = new Image(width, height, internalFormat, GLES10.GL_UNSIGNED_BYTE, textureImageBuffer);
                }

                synchronized (textures)
                {
                    for (Texture texture : textures)
                    {
                        try
                        {
                            // updateImage only records the image. Each texture uploads it in its
                            // own prepare on its GL thread.
                            texture.updateImage(textureImage);
                        }
                        catch (Texture.IllegalImageSizeException e)
                        {
                            Log.i(WebM.class.getName(), "Failed to update the texture image.", e);
                        }
                    }
                }

                if (isEnded)
                {
                    synchronized (playLock)
                    {
                        // playing is cleared before posting, so the play() call in the loop branch
                        // passes its !playing check and restarts native playback.
                        playing = false;

                        // Posting to the main looper makes the delegate callbacks run on the main
                        // thread.
                        Handler handler = new Handler(Looper.getMainLooper());

                        handler.post(new Runnable() {
                            @Override
                            public void run()
                            {
                                synchronized (loopLock)
                                {
                                    // A count of 0 finishes playback. A positive count goes down
                                    // by one per loop, so 2 gives two more plays before
                                    // didFinishPlaying. A negative count is never decremented, so
                                    // it keeps looping until it is changed.
                                    Delegate d = getDelegate();

                                    // 終了
                                    if (numberOfLoops == 0)
                                    {
                                        // メインスレッドで実行する
                                        if (d != null)
                                        {
                                            d.didFinishPlaying(WebMPlayer.this);
                                        }
                                    }
                                    // ループ
                                    else
                                    {
                                        if (numberOfLoops > 0)
                                        {
                                            numberOfLoops--;
                                        }

                                        // Seeks back to the start before notifying the delegate
                                        // and playing again.
                                        setCurrentTime(0);

                                        // メインスレッドで実行する
                                        if (d != null)
                                        {
                                            d.didLoop(WebMPlayer.this);
                                        }

                                        play();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }, 0, 33);
    }

    private void stopTextureSynchronization()
    {
        if (textureSynchronizationTimer != null)
        {
            // cancel stops future ticks. A tick that is already running finishes, and its released
            // check covers a release that follows.
            textureSynchronizationTimer.cancel();
            textureSynchronizationTimer = null;
        }
    }

    /**
     * 幅を取得します。
     */
    int getWidth()
    {
        synchronized (releaseLock)
        {
            // After release this returns 0, and getDuration returns NaN.
            return !released ? nativeGetWidth() : 0;
        }
    }

    /**
     * 高さを取得します。
     */
    int getHeight()
    {
        synchronized (releaseLock)
        {
            return !released ? nativeGetHeight() : 0;
        }
    }

    /**
     * アルファを設定します。
     * 
     * @param supportingAlpha
     *            アルファ
     */
    void setSupportingAlpha(boolean supportingAlpha)
    {
        synchronized (releaseLock)
        {
            if (!released)
            {
                nativeSetSupportingAlpha(supportingAlpha);
            }
        }
    }

    @Override
    public Delegate getDelegate()
    {
        return delegate;
    }

    @Override
    public void setDelegate(Delegate delegate)
    {
        this.delegate = delegate;
    }

    /**
     * ループ回数を取得します。
     * 
     * @return ループ回数
     */
    @Override
    public int getNumberOfLoops()
    {
        return numberOfLoops;
    }

    /**
     * ループ回数を設定します。
     * 
     * @param numberOfLoops
     *            ループ回数
     */
    @Override
    public void setNumberOfLoops(int numberOfLoops)
    {
        synchronized (loopLock)
        {
            this.numberOfLoops = numberOfLoops;
        }
    }

    @Override
    public boolean isPlaying()
    {
        return playing;
    }

    @Override
    public void play()
    {
        synchronized (playLock)
        {
            if (!playing)
            {
                playing = true;

                synchronized (releaseLock)
                {
                    if (!released)
                    {
                        nativePlay();
                    }
                }
            }
        }
    }

    @Override
    public void pause()
    {
        synchronized (playLock)
        {
            if (playing)
            {
                playing = false;

                synchronized (releaseLock)
                {
                    if (!released)
                    {
                        nativePause();
                    }
                }
            }
        }
    }

    @Override
    public void rewind()
    {
        synchronized (playLock)
        {
            synchronized (releaseLock)
            {
                if (!released)
                {
                    nativeRewind();
                }
            }

            // Playback resumes from the start when rewind is called while playing.
            if (playing)
            {
                synchronized (releaseLock)
                {
                    if (!released)
                    {
                        nativePlay();
                    }
                }
            }
        }
    }

    @Override
    public double getDuration()
    {
        synchronized (releaseLock)
        {
            return !released ? nativeGetDuration() : Double.NaN;
        }
    }

    @Override
    public double getCurrentTime()
    {
        return privateGetCurrentTime();
    }

    private double privateGetCurrentTime()
    {
        synchronized (releaseLock)
        {
            return !released ? nativeGetCurrentTime() : 0;
        }
    }

    @Override
    public void setCurrentTime(double time)
    {
        synchronized (releaseLock)
        {
            if (!released)
            {
                nativeSeek(time);
            }
        }
    }

    /**
     * テクスチャを追加します。
     * 
     * @param texture
     *            テクスチャ
     */
    void addTexture(Texture texture)
    {
        synchronized (textures)
        {
            // Holds the same lock the tick holds while iterating, so the list never changes during
            // a push.
            textures.add(texture);
            texturesUpdated = true;
        }
    }

    /**
     * テクスチャを削除します。
     * 
     * @param texture
     *            テクスチャ
     */
    void removeTexture(Texture texture)
    {
        synchronized (textures)
        {
            textures.remove(texture);
            texturesUpdated = true;
        }
    }

    native void nativeSetSupportingAlpha(boolean supportingAlpha);

    native int nativeGetWidth();

    native int nativeGetHeight();

    private native void create(String path);

    private native void destroy();

    private native void nativePlay();

    private native void nativePause();

    private native void nativeRewind();

    private native boolean isPrepared();

    private native void nativeSeek(double time);

    private native double nativeGetDuration();

    private native double nativeGetCurrentTime();

    private native int[] synchronizeTextureImage(byte[] textureBytes);
}
