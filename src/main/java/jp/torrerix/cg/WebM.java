/*
 * Describes a WebM video file whose dimensions and duration are read through a native library, and
 * builds players and texture animators for it. The static block loads that library when the class
 * is initialised, before the native initialize() can run. The constructor records the path and
 * calls initialize(). A false result there turns into an IllegalArgumentException.
 * createTextureAnimator() combines a blank texture of the video's size with a fresh player.
 */
package jp.torrerix.cg;

import java.io.File;

import jp.torrerix.util.LibraryLoader;

/**
 * Webmを表します。
 * 
 */
public class WebM
{
    static
    {
        // This runs once, when the class is initialised, so the native library is loaded before
        // any constructor calls initialize().
        LibraryLoader.loadLibrary("torrerix");
    }

    /**
     * Every player created later is opened from this path rather than from a shared decoder.
     */
    private String path;
    /**
     * None of width, height or duration is assigned in Java code, so the getters return whatever
     * initialize() leaves in them.
     */
    private int width;
    private int height;
    private double duration;

    /**
     * Constructor
     * 
     * @param path
     *            Webmのパス
     * @throws IllegalArgumentException
     *             指定されたパスがWebmではなかった場合
     */
    public WebM(String path)
    {
        // The path is assigned first so that it is already set while initialize() runs.
        this.path = path;

        if (!initialize())
        {
            throw new IllegalArgumentException("Cannot parse as WebM: " + path);
        }
    }

    /**
     * Constructor
     * 
     * @param file
     *            Webm
     */
    public WebM(File file)
    {
        // A null file fails here with a NullPointerException before any native call.
        this(file.getAbsolutePath());
    }

    /**
     * 幅を取得します。
     */
    public int getWidth()
    {
        return width;
    }

    /**
     * 高さを取得します。
     */
    public int getHeight()
    {
        return height;
    }

    /**
     * 尺を秒単位で取得します。
     */
    public double getDuration()
    {
        return duration;
    }

    private WebMPlayer privateCreatePlayer()
    {
        return new WebMPlayer(path);
    }

    /**
     * プレイヤーを作成します。
     * 
     * @return プレイヤー
     */
    public WebMPlayer createPlayer()
    {
        return privateCreatePlayer();
    }

    /**
     * アニメーターを作成します。
     * 
     * @return アニメーター
     */
    public WebMTextureAnimator createTextureAnimator()
    {
        // The image uses the video's width and height and is filled with Color(0, 0, 0, 255) until
        // frames arrive.
        Image image = new Image(getWidth(), getHeight(), new Color(0, 0, 0, 255));
        SynchronizedTexture texture = new SynchronizedTexture(new Texture(image));
        // Each call makes a new player, so separate animators do not share playback position.
        WebMPlayer player = createPlayer();
        // The two-argument constructor is used, so alpha starts disabled.
        WebMTextureAnimator animator = new WebMTextureAnimator(texture, player);
        return animator;
    }

    private native boolean initialize();
}
