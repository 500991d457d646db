package jp.torrerix.cg;

/**
 * プレイヤーによるテクスチャの変化をアニメーションとみなすための抽象クラスです。
 * 
 * プレイヤーがこのクラスのサブクラスの変更を取得すると、テクスチャの変更をアニメーション化します。
 * 
 * @see WebMTextureAnimator
 */
public abstract class TextureAnimator
{
    private Player player;
    private Texture texture;

    /**
     * Constructor
     * 
     * @param texture
     *            関連付けるテクスチャ
     * @param player
     *            関連付けるプレイヤー
     */
    public TextureAnimator(Texture texture, Player player)
    {
        this.texture = texture;
        this.player = player;
    }

    /**
     * テクスチャを取得します。
     */
    public Texture getTexture()
    {
        return texture;
    }

    /**
     * プレイヤーを取得します。
     * 
     * @return プレイヤー
     */
    public Player getPlayer()
    {
        return player;
    }
}
