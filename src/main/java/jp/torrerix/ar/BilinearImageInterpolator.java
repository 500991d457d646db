/*
 * Samples one channel of an image at fractional coordinates by blending the four nearest pixels,
 * returning a value from 0 to 1. The pixel format is checked first. Coordinates are then shifted
 * to pixel centres and clamped to the image edges. The four neighbours are read from an
 * interleaved byte buffer and weighted by their distance.
 */
package jp.torrerix.ar;

/**
 * Simple bi-linear interpolation implementation class for image interpolation.
 * 
 */
@SuppressWarnings({"UnnecessaryLocalVariable"})
public class BilinearImageInterpolator extends AbstractImageInterpolator implements ImageInterpolator {

	@Override
	public double getInterpolatedValue(Image image, double x, double y, int channel) {
		PixelFormat format = image.getFormat();
		//noinspection EnumSwitchStatementWhichMissesCases
		switch (format) {
		case LUMINANCE:
		case LUMINANCE_ALPHA:
		case RGB:
		case RGBA:
		case YUV420:
		case YUV422:
		{
			// only the Y channel of the YUV formats is supported
			if ((format == PixelFormat.YUV420 || format == PixelFormat.YUV422) && channel != 0) {
				throw new UnsupportedOperationException("Unsupported format: " + format);
			}
			break;
		}
		default:
			throw new UnsupportedOperationException("Unsupported format: " + format);
		}
		int nch = format.getNumberOfChannels();
		byte[] bytes = image.getBytes();
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();
		// Pixel centres sit at integer plus 0.5, so x = 1.5 lands exactly on column 1 and gives
		// that pixel's value alone.
		x -= 0.5;
		y -= 0.5;
		int leftX = (int) x;
		int topY = (int) y;
		int rightX = leftX + 1;
		int bottomY = topY + 1;
		// leftX rightX direction
		if (rightX <= 0) {
			leftX = rightX = 0;
		} else if (leftX >= imageWidth - 1) {
			rightX = leftX = imageWidth - 1;
		}
		// topY bottomY direction
		if (bottomY <= 0) {
			topY = bottomY = 0;
		} else if (topY >= imageHeight - 1) {
			bottomY = topY = imageHeight - 1;
		}
		// Index is row-major with channels interleaved; for width 4 and 3 channels, pixel (col 2,
		// row 1) channel 1 is (1*4+2)*3+1 = 19. Masking with 0xff reads the byte as unsigned 0 to
		// 255.
		int a = bytes[(topY * imageWidth + leftX) * nch + channel] & 0xff;
		int b = bytes[(topY * imageWidth + rightX) * nch + channel] & 0xff;
		int c = bytes[(bottomY * imageWidth + leftX) * nch + channel] & 0xff;
		int d = bytes[(bottomY * imageWidth + rightX) * nch + channel] & 0xff;
		x -= leftX;
		y -= topY;
		// factorA: factor of the pixel at (top, left), etc.
		double factorA = (1 - x) * (1 - y);
		double factorB = x * (1 - y);
		double factorC = (1 - x) * y;
		double factorD = x * y;
		// Dividing by 255 scales to 0 to 1; with x = 0.25, y = 0, a = 100 and b = 200, the result
		// is 125 / 255.
		double value = (a * factorA + b * factorB + c * factorC + d * factorD) / 255;
		return value;
	}
}
