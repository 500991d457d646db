package jp.torrerix.cg;

import android.graphics.Bitmap;
import android.opengl.GLES10;

import jp.torrerix.validation.Nulls;

/**
 * The class that represents an image. It can be used as a texture.
 */
public class Image {
	
	private Bitmap bitmap;
	private int width;
	private int height;
	private int format;
	private int dataType;
	private byte[] bytes;
	
	/**
	 * Creates a new (empty) image.
	 * 
	 * @param width image width
	 * @param height image height
	 * @param format one of specifiable values of <code>format</code> parameter of <code>glTexImage2D</code> function
	 */
	public Image(int width, int height, int format) {
		this(width, height, format, GLES10.GL_UNSIGNED_BYTE, null);
	}
	
	/**
	 * Creates a new image with the specified parameters.
	 * 
	 * @param width image width
	 * @param height image height
	 * @param format one of specifiable values of <code>format</code> parameter of <code>glTexImage2D</code> function
	 * @param dataType one of GL_UNSIGNED_BYTE, GL_UNSIGNED_SHORT_5_6_5, GL_UNSIGNED_SHORT_4_4_4_4 and GL_UNSIGNED_SHORT_5_5_5_1
	 * @param bytes data array (may be null)
	 * @throws GLException if any of the parameters is illegal
	 */
	public Image(int width, int height, int format, int dataType, byte[] bytes) throws GLException {
		this.width = width;
		this.height = height;
		int numberOfBytesPerPixel;
		switch (format) {
		case GLES10.GL_ALPHA:
		case GLES10.GL_LUMINANCE:
			numberOfBytesPerPixel = 1;
			break;
		case GLES10.GL_LUMINANCE_ALPHA:
			numberOfBytesPerPixel = 2;
			break;
		case GLES10.GL_RGB:
			numberOfBytesPerPixel = 3;
			break;
		case GLES10.GL_RGBA:
			numberOfBytesPerPixel = 4;
			break;
		default:
			throw new GLException("Illegal 'format': " + format);
		}
		this.format = format;
		switch (dataType) {
		case GLES10.GL_UNSIGNED_BYTE:
		case GLES10.GL_UNSIGNED_SHORT_5_6_5:
		case GLES10.GL_UNSIGNED_SHORT_4_4_4_4:
		case GLES10.GL_UNSIGNED_SHORT_5_5_5_1:
			this.dataType = dataType;
			break;
		default:
			throw new GLException("Illegal 'dataType': " + dataType);
		}
		// Packed 16-bit data types hold a whole pixel in 2 bytes whatever the format, so only
		// GL_UNSIGNED_BYTE uses bytes per pixel. For example, 4x2 GL_RGBA needs 32 bytes as
		// GL_UNSIGNED_BYTE but 16 as GL_UNSIGNED_SHORT_4_4_4_4.
		int length = width * height * (dataType == GLES10.GL_UNSIGNED_BYTE ? numberOfBytesPerPixel : 2);
		if (bytes != null) {
			// A longer array is accepted and kept as is, extra bytes included.
			if (bytes.length < length) {
				throw new GLException("'bytes' must be longer than " + length + ": length = " + bytes.length);
			}
			this.bytes = bytes;
		} else {
			// A packed data type is rejected here even though its length is already known.
			if (dataType != GLES10.GL_UNSIGNED_BYTE) {
				throw new GLException("'dataType' must be GL_UNSIGNED_BYTE when 'data' is null: 'dataType' = " + dataType);
			}
			this.bytes = new byte[length];
		}
	}
	
	/**
	 * Creates a new image whose all pixels have a specified color.
	 * 
	 * @param width image width
	 * @param height image height
	 * @param color image color
	 */
	public Image(int width, int height, Color color) {
		// GL_RGBA with GL_UNSIGNED_BYTE gives 4 bytes per pixel, matching the four writes per
		// pixel below.
		this(width, height, GLES10.GL_RGBA);
		byte[] bytes = getBytes();
		int pixel = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				bytes[pixel++] = color.getRed();
				bytes[pixel++] = color.getGreen();
				bytes[pixel++] = color.getBlue();
				bytes[pixel++] = color.getAlpha();
			}
		}
	}
	
	/**
	 * Creates a new image from the specified bitmap.
	 * 
	 * @param bitmap image bitmap
	 */
	public Image(Bitmap bitmap) {
		// The bytes stay null here until getBytes converts the bitmap.
		this.bitmap = Nulls.discardNull(bitmap, "bitmap");
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		format = GLES10.GL_RGBA;
		dataType = GLES10.GL_UNSIGNED_BYTE;
	}
	
	/**
	 * Returns image width.
	 * 
	 * @return image width
	 */
	public int getWidth() {
		return width;
	}
	
	/**
	 * Returns image height.
	 * 
	 * @return image height
	 */
	public int getHeight() {
		return height;
	}
	
	/**
	 * Returns format of the image.
	 * 
	 * @return format of the image
	 */
	public int getFormat() {
		return format;
	}
	
	/**
	 * Returns data type of the image.
	 * 
	 * @return data type of the image
	 */
	public int getDataType() {
		return dataType;
	}
	
	/**
	 * Returns data array of the image.
	 * 
	 * @return data array of the image
	 */
	public byte[] getBytes() {
		// Bitmap-backed images convert lazily on the first call and cache the result, so later
		// changes to the bitmap are not seen.
		if (bytes == null) {
			bytes = new byte[width * height * 4];
			int k = 0;
			for (int i = 0; i < height; i++) {
				for (int j = 0; j < width; j++) {
					int p = bitmap.getPixel(j, i);
					// The bitmap pixel is an ARGB int and is stored in RGBA order, so 0x80FF0000
					// becomes FF 00 00 80.
					bytes[k++] = (byte)(p >>> 16);
					bytes[k++] = (byte)(p >>> 8);
					bytes[k++] = (byte)(p >>> 0);
					bytes[k++] = (byte)(p >>> 24);
				}
			}
		}
		return bytes;
	}
	
	/**
	 * Returns a bitmap of the image.
	 * 
	 * @return bitmap (may be null)
	 */
	Bitmap getBitmap() {
		return bitmap;
	}
	
}
