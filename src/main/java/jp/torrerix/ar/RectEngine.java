/*
 * Wraps a native rectangle tracker. The static block loads the native library, and the constructor
 * sizes the native engine from the camera's width, height, channel count and vertical field of
 * view. detectTargets passes each matching frame to native track and turns every returned row of
 * doubles into a result built by the subclass's createResult. Threshold and mode are read and
 * written straight through native methods. callClassifyRect lets the subclass's classifyRect
 * answer in a flat double array, and finalize releases the native engine through destroy.
 */
package jp.torrerix.ar;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.torrerix.math.Matrix4x4;
import jp.torrerix.math.Quad2;
import jp.torrerix.math.Vector2;
import jp.torrerix.math.Vector3;
import jp.torrerix.util.LibraryLoader;

/**
 * Recognizes rectangles and measures their position.
 * 
 * The detection threshold is specified by
 * {@link #setDetectionThreshold(int) setDetectionThreshold(...)}.
 * 
 * You can specify which kind of targets to detect
 * by {@link #setDetectionMode(DetectionMode) setDetectionMode(...)}.
 * 
 * The property of detected rectangles can be retrieved from
 * {@link #detectTargets(Image) detectTargets(...)}.
 * 
 */
public abstract class RectEngine<R extends RectEngine.Result> implements Engine<Integer, R> {

	/**
	 * Runs once when the class is initialized, so the native methods below are bound before the
	 * first constructor runs.
	 */
	static
	{
		// Load native libraries
		LibraryLoader.loadLibrary("torrerix");
	}
	
	public enum DetectionMode
	{
		BLACK,
		WHITE,
		BLACK_EDGE,
		WHITE_EDGE,
		EDGE
	}
	
	/**
	 * Output of classifyRect: a class id, a rotation count, a confidence and exactly four vertices
	 * in rectangle coordinates.
	 */
	public static class ClassificationResult {
		
		private int rectClass;
		private int numberOfRotations;
		private float confidence;
		private Vector3[] verticesInRectCoords;

		public ClassificationResult(
				int rectClass,
				int numberOfRotations,
				float confidence,
				Vector3[] verticesInRectCoords) {
			
			this.rectClass = rectClass;
			this.numberOfRotations = numberOfRotations;
			this.confidence = confidence;
			this.verticesInRectCoords = new Vector3[4];
			// With null, all four slots hold the same Vector3 instance, so changing one changes
			// all of them. An array whose length is not four is rejected. Otherwise the element
			// references are copied into a fresh array.
			if (verticesInRectCoords == null) {
				Arrays.fill(this.verticesInRectCoords, new Vector3());
			} else if (verticesInRectCoords.length != this.verticesInRectCoords.length){
				throw new IllegalArgumentException("Illegal number of vertices: " + verticesInRectCoords.length);
			} else {
				System.arraycopy(verticesInRectCoords, 0, this.verticesInRectCoords, 0, this.verticesInRectCoords.length);
			}
		}
		
		public int getRectClass() {
			return rectClass;
		}

		public int getNumberOfRotations() {
			return numberOfRotations;
		}

		public float getConfidence() {
			return confidence;
		}

		/**
		 * Returns the internal array itself, so a caller editing it alters this result.
		 */
		public Vector3[] getVerticesInRectCoords() {
			return verticesInRectCoords;
		}
		
	}
	
	/**
	 * Result of {@link RectEngine} detection.
	 * 
	 * Contains the result of detection using {@link RectEngine} which
	 * includes the located position.
	 * 
	 */
	public static class Result extends Engine.Result<Integer> {
		
		private Quad2 rawRectInImage;
		
		public Result(
				Integer trackingId,
				Matrix4x4 transformation, CameraProperty cameraProperty, Quad2 rawRectInImage) {
			
			super(trackingId, transformation, cameraProperty);
			this.rawRectInImage = rawRectInImage;
		}
		
		/**
		 * Returns position of detected rectangle in camera image coordinates.
		 * 
		 * @return the located quad in image coordinates
		 */
		public Quad2 getRawRectInImage() {
			return rawRectInImage;
		}
		
	}
	
	private DetectionMode detectionMode;
	private long pointer;
	private long dummyTargetPointer;
	private CameraProperty cameraProperty;
	
	public RectEngine(CameraProperty cameraProperty) {
		// Create native
		
		this.cameraProperty = cameraProperty;
		
		// Channel count handed to native create; LUMINANCE and YUV420 both count as one channel,
		// and any format not listed takes the default.
		final int channels;
		switch (cameraProperty.getFormat()) {
		case LUMINANCE:
		case YUV420:
			channels = 1;
			break;
		case YUV422:
			channels = 2;
			break;
		case RGB:
			channels = 3;
			break;
		case BGRA:
			channels = 4;
			break;
		case RGBA:
			channels = 20;
			break;
		default:
			channels = 0xff;
		}
		
		create(
				this.cameraProperty.getWidth(),
				this.cameraProperty.getHeight(),
				channels,
				this.cameraProperty.getFovY());
	}
	
	/**
	 * Exceptions from destroy are swallowed so the superclass finalizer still runs.
	 */
	@Override
	protected void finalize() throws Throwable {
		
		try {
			this.destroy();
		} catch (Exception e) {
		}
		
		super.finalize();
	}
	
	@Override
	public List<R> detectTargets(Image image) {

		// A null frame, or one whose size or format differs from the camera property the engine
		// was created with, is not tracked and yields an empty list.
		if ((image != null) &&
				(image.getWidth() == cameraProperty.getWidth()) &&
				(image.getHeight() == cameraProperty.getHeight()) &&
				(image.getFormat() == cameraProperty.getFormat())
				) {
			List<R> results = new ArrayList<>();

			// Each row must have at least 22 entries: 0 is the rect class, 1 the tracking id, 2–13
			// the twelve leading matrix elements, and 14–21 the x,y pairs of four corners.
			double[][] trackingResultArrays = track(image);

			for (double[] trackingResultArray : trackingResultArrays) {
				// The matrix's last four arguments are fixed at 0, 0, 0, 1. Example: a row
				// starting 3, 7 gives tracking id 7 and rect class 3.
				R result = this.createResult(
						(int)trackingResultArray[1],
						new Matrix4x4(
								trackingResultArray[2],
								trackingResultArray[3],
								trackingResultArray[4],
								trackingResultArray[5],
								trackingResultArray[6],
								trackingResultArray[7],
								trackingResultArray[8],
								trackingResultArray[9],
								trackingResultArray[10],
								trackingResultArray[11],
								trackingResultArray[12],
								trackingResultArray[13],
								0.0,
								0.0,
								0.0,
								1.0),
						cameraProperty,
						new Quad2(
								new Vector2(
										trackingResultArray[14],
										trackingResultArray[15]),
								new Vector2(
										trackingResultArray[16],
										trackingResultArray[17]),
								new Vector2(
										trackingResultArray[18],
										trackingResultArray[19]),
								new Vector2(
										trackingResultArray[20],
										trackingResultArray[21])),
						(int)trackingResultArray[0]);
				
				results.add(result);
			}

			return Collections.unmodifiableList(results);
		} else {
			return Collections.emptyList();
		}
	}
	
	/**
	 * Its log message names JNI as the caller. The corners arrive in lu, ru, rb, lb order and are
	 * rebuilt into a Quad2. The answer returns as 15 doubles: class, confidence, rotation count,
	 * then x, y, z of each vertex.
	 */
	private double[] callClassifyRect(
			Image image,
			double luX, double luY,
			double ruX, double ruY,
			double rbX, double rbY,
			double lbX, double lbY) {
		
		try {
			ClassificationResult classificationResult = classifyRect(
					image,
					new Quad2(
							new Vector2(luX, luY),
							new Vector2(ruX, ruY),
							new Vector2(rbX, rbY),
							new Vector2(lbX, lbY)));
			
			Vector3[] verticesInRectCoords = classificationResult.getVerticesInRectCoords();
			
			return new double[] {
					classificationResult.getRectClass(),
					classificationResult.getConfidence(),
					classificationResult.getNumberOfRotations(),
					verticesInRectCoords[0].x,
					verticesInRectCoords[0].y,
					verticesInRectCoords[0].z,
					verticesInRectCoords[1].x,
					verticesInRectCoords[1].y,
					verticesInRectCoords[1].z,
					verticesInRectCoords[2].x,
					verticesInRectCoords[2].y,
					verticesInRectCoords[2].z,
					verticesInRectCoords[3].x,
					verticesInRectCoords[3].y,
					verticesInRectCoords[3].z};
		} catch (Throwable e) {
			// Any failure, including a null classification, is logged and rethrown unchecked.
			Log.e(
					RectEngine.class.getName(),
					"Exception thrown in RectEngine#callClassifyRect(...) called fron JNI.",
					e);
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * rectClass is the integer cast of row entry 0, and trackingId of entry 1.
	 */
	protected abstract R createResult(
			Integer trackingId,
			Matrix4x4 transformation,
			CameraProperty cameraProperty,
			Quad2 rawRectInImage,
			int rectClass);
	
	protected abstract ClassificationResult classifyRect(Image image, Quad2 rectInImage);
	
	private native void create(
			int width,
			int height,
			int channels,
			double fovy);

	private native void destroy();

	public native int getDetectionThreshold();

	public native void setDetectionThreshold(int detectionThreshold);
	
	public native DetectionMode getDetectionMode();

	public native void setDetectionMode(DetectionMode detectionMode);

	
	private native double[][] track(Image image);
	
}
