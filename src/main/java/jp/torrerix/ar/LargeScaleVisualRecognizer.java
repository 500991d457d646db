/*
 * Wraps a native recognizer that matches camera frames against databases, each loaded from a file
 * or reached through a host and API key. The constructor maps the camera's pixel format to a
 * channel code and creates the native instance at the camera size. addDatabase hands either the
 * file path or the host and key, with the threshold, to native code. recognize accepts only images
 * matching the camera size and format and turns each native row into a Result. Native instances
 * are released from finalize.
 */
package jp.torrerix.ar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.torrerix.util.LibraryLoader;

/**
 * A visual recognizer with a large-scale database.
 */
public class LargeScaleVisualRecognizer {
	public static class Database {
		private long pointer;
		private File file;
		private String host;
		private String apiKey;
		private float threshold;

		public Database(final File file) {
			this(file, null, null);
		}

		public Database(final String host, final String apiKey) {
			this(null, host, apiKey);
		}

		/**
		 * Exactly one of file or host/apiKey is set by the public constructors; the threshold
		 * starts at 0.
		 */
		private Database(final File file, final String host, final String apiKey) {
			this.file = file;
			this.host = host;
			this.apiKey = apiKey;
			this.threshold = 0;
		}

		/**
		 * Releases the native side of this database when the object is collected.
		 */
		@Override
		protected void finalize() throws Throwable {
			this.destroy();
			super.finalize();
		}

		public String getHost() {
			return this.host;
		}

		public String getAPIKey() {
			return this.apiKey;
		}

		public float getThreshold() {
			return this.threshold;
		}

		/**
		 * The value is kept for getThreshold and also forwarded to native code.
		 */
		public void setThreshold(final float threshold) {
			this.threshold = threshold;
			this.nativeSetThreshold(threshold);
		}

		private native void destroy();
		private native void nativeSetThreshold(float threshold);
	}

	/**
	 * One recognition match: target id, confidence and tag, built from a native result row.
	 */
	public static class Result {
		private int targetId;
		private double confidence;
		private String tag;

		public Result(final int tagetId, final double confidence, final String tag) {
			this.targetId = tagetId;
			this.confidence = confidence;
			this.tag = tag;
		}

		public int getTargetId() {
			return this.targetId;
		}

		public double getConfidence() {
			return this.confidence;
		}

		public String getTag() {
			return this.tag;
		}
	}

	private native boolean addDatabase(Database database, String filePath, String host, String apiKey, float threshold);
	private native void create(int width, int height, int format);
	private native void destroy();
	public native boolean isDatabaseConnected(Database database);
	public native double getDatabaseConnectionWaitTime(Database database);
	public native void resetDatabaseConnectionWaitTime(Database database);
	private native Object[][] recognize(byte[] iplImageData);
	public native void setGaussianSize(double gaussianSize);
	public native double getDetectionRate();
	public native void setDetectionRate(double detectionRate);

	static {
		LibraryLoader.loadLibrary("torrerix");
	}

	private long pointer;
	private long targetPointer;
	private CameraProperty cameraProperty;

	public LargeScaleVisualRecognizer(final CameraProperty cameraProperty) {
		this.cameraProperty = cameraProperty;

		// Each format maps to a code for the native create call; ALPHA and LUMINANCE_ALPHA have no
		// case and fall to 255.
		int channels;
		switch (cameraProperty.getFormat()) {
		case LUMINANCE:
		case YUV420:
			channels = 1;
			break;
		case RGB:
			channels = 3;
			break;
		case RGBA:
			channels = 20;
			break;
		case BGRA:
			channels = 4;
			break;
		case YUV422:
			channels = 2;
			break;
		default:
			channels = 255;
			break;
		}

		this.create(cameraProperty.getWidth(), cameraProperty.getHeight(), channels);
	}

	@Override
	protected void finalize() throws Throwable {
		// Errors from native destroy are swallowed so super.finalize still runs.
		try {
			this.destroy();
		} catch (final Exception e) {
		}
		super.finalize();
	}

	public CameraProperty getCameraProperty() {
		return this.cameraProperty;
	}

	public double getGaussianSize() {
		throw new RuntimeException("It has not been implemented yet.");
	}

	public void addDatabase(final Database database) {
		final File file = database.file;
		final boolean result;
		// A file takes precedence; host and key are sent only when no file was given. A false
		// native result becomes an UnsupportedOperationException.
		if (file != null) {
			result = addDatabase(database, file.getAbsolutePath(), null, null, database.getThreshold());
		} else {
			result = addDatabase(database, null, database.getHost(), database.getAPIKey(), database.getThreshold());
		}
		if (!result) {
			throw new UnsupportedOperationException("Failed to add a database to the large-scale visual recognizer.");
		}
	}

	public List<Result> recognize(final Image image) {
		// A null or mismatched image yields an empty list instead of an exception.
		if (image == null ||
				image.getWidth() != this.cameraProperty.getWidth() ||
				image.getHeight() != this.cameraProperty.getHeight() ||
				image.getFormat() != this.cameraProperty.getFormat()) {
			return Collections.emptyList();
		}

		final List<Result> results = new ArrayList<Result>();
		for (final Object[] result : this.recognize(image.getBytes())) {
			// Each native row is read as Integer id, Double confidence and String tag, unboxed by
			// cast.
			final int targetId = (Integer) result[0];
			final double confidence = (Double) result[1];
			final String tag = (String) result[2];
			results.add(new Result(targetId, confidence, tag));
		}
		// The returned list cannot be modified by callers.
		return Collections.unmodifiableList(results);
	}
}
