/*
 * Drives a texture from a WebM player and keeps the two linked. The constructor registers the
 * texture with the player and pushes the alpha setting to it. finalize() unregisters the texture
 * again. The supportingAlpha flag mirrors what was last sent to the player, with the player always
 * updated first.
 */
package jp.torrerix.cg;

/**
 * Webmのテクスチャをアニメーションとみなします。
 * 
 */
public class WebMTextureAnimator extends TextureAnimator
{
    private WebMPlayer player;
    private boolean supportingAlpha;

    /**
     * Constructor
     * 
     * @param texture
     *            テクスチャ
     * @param player
     *            プレイヤー
     */
    public WebMTextureAnimator(SynchronizedTexture texture, WebMPlayer player)
    {
        this(texture, player, false);
    }

    /**
     * Constructor
     * 
     * @param texture
     *            テクスチャ
     * @param player
     *            プレイヤー
     * @param supportingAlpha
     *            アルファが有効かどうか
     */
    public WebMTextureAnimator(SynchronizedTexture texture, WebMPlayer player, boolean supportingAlpha)
    {
        super(texture, player);

        this.player = player;
        // Registering here pairs with removeTexture in finalize(), so the player stops holding
        // this texture once the animator is collected.
        this.player.addTexture(texture);

        // The private setter is called because the public one can be overridden, and an override
        // would run before a subclass is fully built.
        privateSetSupportingAlpha(supportingAlpha);

        if (!player.isPlaying())
        {
            // For a player that is not playing, this sets the current time to its own value. The
            // player then goes through a seek at its present position after the texture and alpha
            // setting are in place.
            player.setCurrentTime(player.getCurrentTime());
        }
    }

    @Override
    protected void finalize() throws Throwable
    {
        player.removeTexture(getTexture());
        super.finalize();
    }

    /**
     * This narrows the return type to WebMPlayer and returns the same object that was passed to
     * super.
     */
    @Override
    public WebMPlayer getPlayer()
    {
        return player;
    }

    /**
     * アルファが有効か取得します。
     * 
     * @return アルファが有効かどうか
     */
    public boolean supportsAlpha()
    {
        return supportingAlpha;
    }

    private void privateSetSupportingAlpha(boolean supportingAlpha)
    {
        // The player is updated before the field, so if the player throws, the flag keeps its old
        // value.
        player.setSupportingAlpha(supportingAlpha);
        this.supportingAlpha = supportingAlpha;
    }

    /**
     * アルファを設定します。
     * 
     * @param supportingAlpha
     *            アルファが有効かどうか
     */
    public void setSupportingAlpha(boolean supportingAlpha)
    {
        privateSetSupportingAlpha(supportingAlpha);
    }
}
