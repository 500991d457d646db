/*
 * Wraps another Texture and forwards each overridden getter, setter, updateImage and prepare to it
 * while holding this wrapper's monitor. Calls made through the same wrapper from different threads
 * therefore run one at a time. Only the methods overridden here take that lock, and code using the
 * wrapped texture directly bypasses it. Every forwarded call reads the wrapped instance stored at
 * construction.
 */
package jp.torrerix.cg;

public class SynchronizedTexture extends Texture
{
	private Texture texture;

	public SynchronizedTexture(final Texture texture)
	{
		this.texture = texture;
	}

	@Override
	public int getMinFilter() {
		synchronized (this)
		{
			return texture.getMinFilter();
		}
	}

	@Override
	public void setMinFilter(final int minFilter)
	{
		synchronized (this)
		{
			texture.setMinFilter(minFilter);
		}
	}

	@Override
	public int getMagFilter() {
		synchronized (this)
		{
			return texture.getMagFilter();
		}
	}

	@Override
	public void setMagFilter(final int magFilter)
	{
		synchronized (this)
		{
			texture.setMagFilter(magFilter);
		}
	}

	@Override
	public int getWrapS() {
		synchronized (this)
		{
			return texture.getWrapS();
		}
	}

	@Override
	public void setWrapS(final int wrapS)
	{
		synchronized (this)
		{
			texture.setWrapS(wrapS);
		}
	}

	@Override
	public int getWrapT() {
		synchronized (this)
		{
			return texture.getWrapT();
		}
	}

	@Override
	public void setWrapT(final int wrapT)
	{
		synchronized (this)
		{
			texture.setWrapT(wrapT);
		}
	}

	@Override
	public int getWidth() {
		synchronized (this)
		{
			return texture.getWidth();
		}
	}

	@Override
	public int getHeight() {
		synchronized (this)
		{
			return texture.getHeight();
		}
	}

	@Override
	public int getImageWidth() {
		synchronized (this)
		{
			return texture.getImageWidth();
		}
	}

	@Override
	public int getImageHeight() {
		synchronized (this)
		{
			return texture.getImageHeight();
		}
	}

	@Override
	public float getMaxU() {
		synchronized (this)
		{
			return texture.getMaxU();
		}
	}

	@Override
	public float getMaxV() {
		synchronized (this)
		{
			return texture.getMaxV();
		}
	}
   
	@Override
	public int getTextureId() {
		synchronized (this)
		{
			return texture.getTextureId();
		}
	}

	/**
	 * Any IllegalImageSizeException from the wrapped texture propagates unchanged, and the monitor
	 * is released when it does.
	 */
	@Override
	public void updateImage(final Image image) throws IllegalImageSizeException {
		synchronized (this)
		{
			texture.updateImage(image);
		}
	}

	/**
	 * Runs under the same lock as updateImage, so preparing on one thread cannot interleave with
	 * an image update through this wrapper.
	 */
	@Override
	public void prepare() {
		synchronized (this)
		{
			texture.prepare();
		}
	}

}
