/*
 * Smooths a stream of pose matrices by blending each valid pose with the previous filtered pose,
 * using separate half-lives in seconds for rotation and translation. When input turns invalid, the
 * last filtered pose is reported for up to maxEstimationTime seconds after the last valid input,
 * then the result turns invalid. Only the previous call's History is consulted.
 */
package jp.torrerix.ar;

import jp.torrerix.math.Matrix3x3;
import jp.torrerix.math.Matrix4x4;
import jp.torrerix.math.Vector3;

public class MeanFilter extends HistoryingFilter {
	private double rotationHalfLife;
	private double translationHalfLife;
	private double maxEstimationTime;

	public MeanFilter() {
		this.rotationHalfLife = 0.02;
		this.translationHalfLife = 0.01;
		this.maxEstimationTime = 0.2;
	}

	public double getRotationHalfLife() {
		return this.rotationHalfLife;
	}

	public void setRotationHalfLife(final double rotationHalfLife) {
		this.rotationHalfLife = rotationHalfLife;
	}

	public double getTranslationHalfLife() {
		return this.translationHalfLife;
	}

	public void setTranslationHalfLife(final double translationHalfLife) {
		this.translationHalfLife = translationHalfLife;
	}

	public double getMaxEstimationTime() {
		return this.maxEstimationTime;
	}

	public void setMaxEstimationTime(final double maxEstimationTime) {
		this.maxEstimationTime = maxEstimationTime;
	}

	@Override
	protected Result createFilterResult(final boolean valid, final Matrix4x4 transformation, final double elapsedTime) {
		final History latestHistory = this.getHistoryQueue().peekLast();
		final Result result;
		if (latestHistory != null && latestHistory.getResult().isValid()) {
			if (valid) {
				Matrix3x3 rotation = transformation.extract3x3();
				Vector3 translation = transformation.extractTranslation3();
				final Matrix3x3 lastRotation = latestHistory.getResult().getTransformation().extract3x3();
				final Vector3 lastTranslation = latestHistory.getResult().getTransformation().extractTranslation3();

				// Weight of the new pose is 1 - 0.5^(dt/halfLife); with dt 0.02 s the rotation
				// weight is 0.5 and the translation weight (half-life 0.01) is 0.75, and an
				// infinite dt gives weight 1.
				final double r = 1 - Math.pow(0.5, elapsedTime / this.getRotationHalfLife());
				final double k = 1 - Math.pow(0.5, elapsedTime / this.getTranslationHalfLife());
				rotation = Matrix3x3.interpolateRotations(lastRotation, rotation, r);
				// Linear blend: last*(1-k) + new*k.
				translation = ((Vector3) lastTranslation.multiply(1 - k)).add((Vector3) translation.multiply(k));
				final Matrix4x4 newTransformation = Matrix4x4.getTransformation3(rotation, translation);
				result = new Result(true, false, 0, newTransformation);
			} else {
				final double currentTime = System.currentTimeMillis() / 1000.0;
				// E.g. last valid at 10.0 s and max 0.2 s keeps the old pose until 10.2 s; the
				// third argument is previous call time plus elapsed minus last valid time, e.g.
				// 10.1 + 0.05 - 10.0 = 0.15.
				if (currentTime < latestHistory.getLastValidTime() + this.getMaxEstimationTime()) {
					result = new Result(true, true, latestHistory.getTime() + elapsedTime - latestHistory.getLastValidTime(), latestHistory.getResult().getTransformation());
				} else {
					result = new Result(false, false, 0, null);
				}
			}
		} else {
			// With no history or an invalid previous result, the input passes through unchanged.
			result = new Result(valid, false, 0, transformation);
		}
		return result;
	}

	@Override
	protected int getHistoryQueueSize() {
		// Only the previous call is needed, so the queue holds one entry.
		return 1;
	}
}
