package jp.torrerix.ar;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.torrerix.math.Matrix4x4;
import jp.torrerix.math.Quad2;
import jp.torrerix.util.LibraryLoader;

/**
 * Engine for detection using textured rectangles.
 * 
 * {@link TexturedRectEngine} works by registering multiple {@link Target}s. When calling
 * {@link #detectTargets(Image) detectTargets(...)}, detected rectangles are
 * matched with the registered {@link Target}s.
 * 
 * <p>Here is how you would use this {@link TexturedRectEngine}:</p>
 * <ol>
 * <li>Create <code>TexturedRectEngine</code> by calling <code>new TexturedRectEngine(CameraProperty)</code>.</li>
 * <li>Register all textures you would like to recognize by creating {@link Target}s from {@link Image}s
 * and calling {@link TexturedRectEngine#addTarget(Target) addTarget} on {@link TexturedRectEngine}.</li>
 * <li>On each frame, call <code>detectTargets(Image)</code> and get transformation of each recognized rectangle.</li>
 * </ol>
 * 
 */
@SuppressLint("UseSparseArrays")
public class TexturedRectEngine extends RectEngine<TexturedRectEngine.Result> {
	
	static
	{
		// Load native libraries
		LibraryLoader.loadLibrary("torrerix");
	}
	
	/**
	 * Adjuster for {@link Result}.
	 * 
	 * <p>The adjuster adjusts transformation of detected {@link Result}s
	 * using filters.</p>
	 * 
	 * <p>You can create default adjuster by calling {@link TexturedRectEngine.Adjuster#createDefaultAdjuster() createDefaultAdjuster()}.
	 * Otherwise, you can pass a {@link FilterFactory} to the constructor,
	 * which creates the {@link Filter}s to be used.</p>
	 * 
	 */
	public static class Adjuster extends Engine.Adjuster<Integer, TexturedRectEngine.Result> {
		
		public Adjuster(FilterFactory filterFactory) {
			super(filterFactory);
		}

		public static Adjuster createDefaultAdjuster() {
			return new Adjuster(
					new FilterFactory() {
						
						@Override
						public Filter createFilter() {
							return new MeanFilter();
						}
					});
		}

		@Override
		protected TexturedRectEngine.Result createAdjustedResult(TexturedRectEngine.Result result,
				Filter.Result filterResult) {
			return new TexturedRectEngine.Result(
					result.getTrackingId(), 
					filterResult.getTransformation(),
					result.getCameraProperty(),
					result.getRawRectInImage(),
					result.getTarget());
		};
				
	}
	
	private List<Target> targets = new ArrayList<>();
	private Map<Integer, Target> coreIdToTargetMap = new HashMap<>();
	
	public TexturedRectEngine(CameraProperty cameraProperty) {
		super(cameraProperty);
	}
	
	public List<Target> getTargets() {
		return targets;
	}
	
	/**
	 * Registers target.
	 * 
	 * @param target the target to register
	 */
	public void addTarget(Target target) {
		targets.add(target);
		coreIdToTargetMap.put(target.getCoreId(), target);
		addTarget(target.pointer);
	}
	
	public boolean removeTarget(Target target) {
		removeTarget(target.pointer);
		coreIdToTargetMap.remove(target.getCoreId());
		targets.remove(target);
		return true;
	}
	
	private native void addTarget(long targetPointer);
	private native void removeTarget(long targetPointer);

	@Override
	protected ClassificationResult classifyRect(Image image, Quad2 rectInImage) {
		throw new Error("Never called.");
	}

	@Override
	protected Result createResult(
			Integer trackingId,
			Matrix4x4 transformation,
			CameraProperty cameraProperty,
			Quad2 rawRectInImage,
			int rectClass) {
		
		return new Result(
				trackingId,
				transformation,
				cameraProperty,
				rawRectInImage,
				coreIdToTargetMap.get(rectClass));
	}
	
	/**
	 * Texture of the rectangles.
	 * 
	 * Targets are images of squares or rectangles to be detected.
	 * Each target has its own matching threshold.
	 * 
	 */
	public static class Target {
		
		private long pointer;

		public Target(Image image) {
			this.create(
					image.getWidth(),
					image.getHeight(),
					image.getFormat().getNumberOfChannels(),
					image.getBytes());
		}

		/**
		 * Returns matching threshold specific to this target.
		 * 
		 * @return the matching threshold specific to this target
		 */
		public native double getMatchingThreshold();
		
		/**
		 * Sets matching threshold specific to this target.
		 * 
		 * @param matchingThreshold the matchingThreshold to set
		 */
		public native void setMatchingThreshold(double matchingThreshold);

		public native boolean isMultiDetectionAllowed();
		
		public native void setMultiDetectionAllowed(boolean multiDetectionAllowed);
		
		@Override
		protected void finalize() throws Throwable {
			
			try {
				this.destroy();
			} catch (Exception e) {
			}
			
			super.finalize();
		}
		
		private native void create(int width, int height, int channels, byte[] rawData);

		private native void destroy();
		
		private native int getCoreId();
	}
	
	/**
	 * Result of {@link TexturedRectEngine} detection.
	 * 
	 * Contains the result of detection using {@link TexturedRectEngine} which
	 * includes the located position and its matched target.
	 * 
	 */
	public static class Result extends RectEngine.Result {
		
		private Target target;
		
		public Result(
				Integer trackingId,
				Matrix4x4 transformation, 
				CameraProperty cameraProperty,
				Quad2 rawRectInImage,
				Target target) {
			
			super(trackingId, transformation, cameraProperty, rawRectInImage);
			this.target = target;
			
		}
		
		/**
		 * Returns target object detected as this result.
		 * 
		 * @return the target object detected as this result
		 */
		public Target getTarget() {
			return target;
		}
		
	}

}
