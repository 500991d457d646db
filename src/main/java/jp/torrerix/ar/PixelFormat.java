/*
 * Lists pixel layouts and gives, per format, the buffer size, channel count and byte offset of
 * each colour channel inside a pixel. An offset of -1 means the format lacks that channel, and the
 * colour getters throw for YUV formats.
 */
package jp.torrerix.ar;

public enum PixelFormat {
	LUMINANCE,
	ALPHA,
	LUMINANCE_ALPHA,
	RGB,
	RGBA,
	BGRA, YUV422, YUV420;

	public int getByteLength(final int width, final int height) {
		switch (this) {
		case LUMINANCE:
		case ALPHA:
			return width * height;
		case LUMINANCE_ALPHA:
			return width * height * 2;
		case RGB:
			return width * height * 3;
		case RGBA:
		case BGRA:
			return width * height * 4;
		case YUV422:
		case YUV420:
			// A full-size plane plus two chroma planes at half width and height, rounded up; a 5x3
			// image gives 15 + 3*2*2 = 27 bytes.
			return width * height + ((width + 1) / 2) * ((height + 1) / 2) * 2;
		}
		// Every constant has a case above, so this line is unreachable.
		throw new RuntimeException("Never happens.");
	}

	/**
	 * YUV formats count as a single channel here.
	 */
	public int getNumberOfChannels() {
		switch (this) {
		case LUMINANCE:
		case ALPHA:
		case YUV422:
		case YUV420:
			return 1;
		case LUMINANCE_ALPHA:
			return 2;
		case RGB:
			return 3;
		case RGBA:
		case BGRA:
			return 4;
		}
		throw new RuntimeException("Never happens.");
	}

	/**
	 * Luminance formats report offset 0 so colour reads fall back to the grey value; YUV422 and
	 * YUV420 have no case and throw.
	 */
	public int getRedChannel() {
		switch (this) {
		case LUMINANCE:
		case LUMINANCE_ALPHA:
		case RGB:
		case RGBA:
			return 0;
		case ALPHA:
			return -1;
		// BGRA stores blue first, so red sits at offset 2.
		case BGRA:
			return 2;
		}
		throw new UnsupportedOperationException("Unsupported format: " + this);
	}

	public int getGreenChannel() {
		switch (this) {
		case LUMINANCE:
		case LUMINANCE_ALPHA:
			return 0;
		case ALPHA:
			return -1;
		case RGB:
		case RGBA:
		case BGRA:
			return 1;
		}
		throw new UnsupportedOperationException("Unsupported format: " + this);
	}

	public int getBlueChannel() {
		switch (this) {
		case LUMINANCE:
		case LUMINANCE_ALPHA:
		// In BGRA blue is the first byte of each pixel.
		case BGRA:
			return 0;
		case ALPHA:
			return -1;
		case RGB:
		case RGBA:
			return 2;
		}
		throw new UnsupportedOperationException("Unsupported format: " + this);
	}

	/**
	 * Unlike the colour getters, this covers every format, so it never throws.
	 */
	public int getAlphaChannel() {
		switch (this) {
		case LUMINANCE:
		case RGB:
		case YUV422:
		case YUV420:
			return -1;
		case ALPHA:
			return 0;
		case LUMINANCE_ALPHA:
			return 1;
		case RGBA:
			return 3;
		case BGRA:
			return 3;
		}
		throw new UnsupportedOperationException("Unsupported format: " + this);
	}
}
