/*
 * Holds a picture as width, height, pixel format and a raw byte buffer, and converts it to and
 * from an Android Bitmap. The buffer passed in is stored as given and getBytes returns that same
 * array.
 */
package jp.torrerix.ar;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import jp.torrerix.validation.Nulls;

public class Image {
	private int width;
	private int height;
	private PixelFormat format;
	private byte[] bytes;

	public Image(final int width, final int height, final PixelFormat format) {
		// The buffer is sized from the format, e.g. a 2x2 RGB image gets 12 bytes.
		this(width, height, format, new byte[format.getByteLength(width, height)]);
	}

	public Image(final int width, final int height, final PixelFormat format, final byte[] bytes) {
		this.width = width;
		this.height = height;
		this.format = format;
		this.bytes = bytes;
	}

	/**
	 * Converts any Bitmap into an RGBA buffer of four bytes per pixel, row by row.
	 */
	public Image(final Bitmap bitmap) {
		Nulls.discardNull(bitmap, "bitmap");

		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
		this.format = PixelFormat.RGBA;
		this.bytes = new byte[this.width * this.height * 4];

		int pixelIndex = 0;
		for (int y = 0; y < this.height; y++) {
			for (int x = 0; x < this.width; x++) {
				final int value = bitmap.getPixel(x, y);
				// getPixel returns a packed ARGB int; the shifts take red, green, blue and then
				// the top byte for alpha, and each byte cast keeps the low 8 bits.
				this.bytes[pixelIndex++] = (byte) (value >>> 16);
				this.bytes[pixelIndex++] = (byte) (value >>> 8);
				this.bytes[pixelIndex++] = (byte) (value >>> 0);
				this.bytes[pixelIndex++] = (byte) (value >>> 24);
			}
		}
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public PixelFormat getFormat() {
		return this.format;
	}

	public byte[] getBytes() {
		return this.bytes;
	}

	/**
	 * Only RGBA buffers can be copied into an ARGB_8888 Bitmap; any other format throws.
	 */
	public Bitmap toBitmap() {
		if (this.format != PixelFormat.RGBA) {
			throw new UnsupportedOperationException("Unsupported format: " + this.format.toString());
		}

		final Bitmap bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(this.bytes));
		return bitmap;
	}
}
