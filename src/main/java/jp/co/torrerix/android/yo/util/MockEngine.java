/*
 * Implements Engine without analysing any images. detectTargets ignores its image and reports
 * whichever Target was last passed to setTarget, or nothing at all. Every result carries tracking
 * id 0, the Target's viewing transformation and the CameraProperty given at construction. The
 * default Adjuster supplies a MeanFilter, but createAdjustedResult discards the filter output and
 * returns the result unchanged. getDisplayWidthIdentityMatrix builds a fixed pose matrix from the
 * stream's vertical field of view.
 */
package jp.co.torrerix.android.yo.util;

import java.util.ArrayList;
import java.util.List;

import jp.torrerix.ar.CameraProperty;
import jp.torrerix.ar.CameraVideoStream;
import jp.torrerix.ar.Engine;
import jp.torrerix.ar.Filter;
import jp.torrerix.ar.FilterFactory;
import jp.torrerix.ar.Image;
import jp.torrerix.ar.MeanFilter;
import jp.torrerix.math.Matrix4x4;

public class MockEngine implements Engine<Integer, MockEngine.Result> {

	public static class Target {
		private Matrix4x4 viewingTransformation;
		
		public Target(Matrix4x4 viewingTransformation) {
			this.viewingTransformation = viewingTransformation;
		}
		
		public Matrix4x4 getViewingTransformation() {
			return viewingTransformation;
		}
	}
	
	public static class Result extends Engine.Result<Integer> {

		protected Target target;
		
		public Result(Integer trackingId,
				Matrix4x4 transformation, CameraProperty cameraProperty,
				Target target) {
			super(trackingId, transformation, cameraProperty);
			this.target = target;
		}
		
		public Target getTarget() {
			return target;
		}
	}

	public MockEngine(CameraProperty cameraProperty) {
		this.cameraProperty = cameraProperty;
	}

	@Override
	public List<Result> detectTargets(Image image) {
		List<Result> results = new ArrayList<Result>();
		if (target != null) {
			// The Result holds the Target's own matrix reference, so later changes to that matrix
			// are visible through it.
			Result result = new Result(0, target.viewingTransformation, cameraProperty, target);
			results.add(result);
		}
		return results;
	}

	protected CameraProperty cameraProperty;
	protected Target target;
	
	public Target getTarget() {
		return target;
	}
	
	/**
	 * Passing null makes detectTargets return an empty list from then on.
	 */
	public void setTarget(Target target) {
		this.target = target;
	}
	
	public static class Adjuster extends Engine.Adjuster<Integer, Result> {

		public Adjuster(FilterFactory filterFactory) {
			super(filterFactory);
		}
		
		public static Adjuster createDefaultAdjuster() {
			return new Adjuster(new FilterFactory() {
				@Override
				public Filter createFilter() {
					return new MeanFilter();
				}
			});
		}
		
		@Override
		protected MockEngine.Result createAdjustedResult(MockEngine.Result result,
				Filter.Result filterResult) {
			return result;
		}
	}

	
	public static Matrix4x4 getDisplayWidthIdentityMatrix(CameraVideoStream videoStream) {
        // The field of view is given in degrees and converted to radians. d = 1/(2·tan(fovY/2)),
        // so a fovY of 90 gives tan(45°) = 1 and d = 0.5. The matrix swaps and negates x and y,
        // negates z, and translates z by d.
        double d = 1 / (2 * Math.tan(Math.PI*(videoStream.getCameraProperty().getFovY()/180)/2));
		return new Matrix4x4(
				0, -1, 0, 0,
				-1, 0, 0, 0,
				0, 0, -1, d,
				0, 0, 0, 1);
	}
	
	
}
