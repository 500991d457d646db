/*
 * Samples an image at fractional coordinates, per channel or as luminance.
 */
package jp.torrerix.ar;

public interface ImageInterpolator {
	double getInterpolatedValue(Image image, double x, double y, int channel);
	double getInterpolatedLuminance(Image image, double x, double y);
}
