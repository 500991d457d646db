/*
 * Holds the camera's resolution, pixel format and vertical field of view, all fixed at
 * construction.
 */
package jp.torrerix.ar;

/**
 * Properties of the camera device (resolution, pixel format, etc.).
 * 
 */
public class CameraProperty {

	private int width;
	private int height;
	private PixelFormat format;
	private double fovY;

	public CameraProperty(int width, int height, @SuppressWarnings({"HiddenField"}) PixelFormat format, @SuppressWarnings({"HiddenField"}) double fovYInDegrees) {
		this.width = width;
		this.height = height;
		this.format = format;
		// Stored in degrees, as given by the caller.
		this.fovY = fovYInDegrees;
	}

	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	/**
	 * Floating-point division: 640 by 480 gives about 1.333, and a height of 0 yields infinity or
	 * NaN rather than an exception.
	 */
	public double getAspectRatio() {
		return ((double)width) / height;
	}

	public PixelFormat getFormat() {
		return format;
	}

	public double getFovY() {
		return fovY;
	}
}
