package jp.torrerix.ar;

/**
 * Abstract class implementing general image interpolation method
 * which can be used to implement {@link ImageInterpolator}.
 * 
 */
public abstract class AbstractImageInterpolator implements ImageInterpolator {

	@Override
	@SuppressWarnings({"UnnecessaryLocalVariable"})
	public double getInterpolatedLuminance(Image image, double x, double y) {
		double l;
		PixelFormat format = image.getFormat();
		//noinspection EnumSwitchStatementWhichMissesCases
		switch (format) {
		case LUMINANCE:
		{
			l = getInterpolatedValue(image, x, y, 0);
			break;
		}
		case LUMINANCE_ALPHA:
		{
			double lum = getInterpolatedValue(image, x, y, 0);
			double alpha = getInterpolatedValue(image, x, y, 1);
			// weight the luminance by alpha
			l = lum * alpha;
			break;
		}
		case RGB:
		{
			double red = getInterpolatedValue(image, x, y, 0);
			double green = getInterpolatedValue(image, x, y, 1);
			double blue = getInterpolatedValue(image, x, y, 2);
			l = (red + green + blue) / 3;
			break;
		}
		case RGBA:
		{
			double red = getInterpolatedValue(image, x, y, 0);
			double green = getInterpolatedValue(image, x, y, 1);
			double blue = getInterpolatedValue(image, x, y, 2);
			double alpha = getInterpolatedValue(image, x, y, 3);
			// average of RGB, weighted by alpha
			l = (red + green + blue) / 3 * alpha;
			break;
		}
		case YUV422:
		case YUV420:
		{
			// For the YUV formats, the Y-part is just the same as luminance
			l = getInterpolatedValue(image, x, y, 0);
			break;
		}
		default:
			throw new UnsupportedOperationException("Unsupported format: " + format);
		}
		return l;
	}
}
