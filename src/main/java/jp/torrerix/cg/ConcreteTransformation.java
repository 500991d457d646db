/*
 * Keeps a stack of 4x4 matrices that starts with one identity entry; the top entry is the current
 * transformation. Every translate, scale and rotate builds a matrix and passes it to transform,
 * which replaces the top with newMatrix.multiply(top). pushTransformation saves the current state
 * for popTransformation or clearTransformation to return to. Each mutator returns this, so calls
 * can be chained.
 */
package jp.torrerix.cg;

import java.util.ArrayList;
import java.util.List;

import jp.torrerix.math.IllegalDirectionVectorException;
import jp.torrerix.math.Matrix4x4;
import jp.torrerix.math.Vector3;

public class ConcreteTransformation implements Transformation {
	
	/**
	 * The last element is the current transformation. The one below it is the base that
	 * getBaseTransformation returns and clearTransformation restores.
	 */
	private List<Matrix4x4> transformationStack;
	
	public ConcreteTransformation() {
		transformationStack = new ArrayList<Matrix4x4>();
		transformationStack.add(Matrix4x4.getIdentity());
	}

	@Override
	public Matrix4x4 getTransformation() {
		return transformationStack.get(transformationStack.size() - 1);
	}

	@Override
	public void setTransformation(Matrix4x4 transformation) {
		transformationStack.set(transformationStack.size() - 1, transformation);
	}
	
	@Override
	public Matrix4x4 getBaseTransformation() {
		// With a single entry, as before any push, the base is identity.
		return transformationStack.size() > 1 ? transformationStack.get(transformationStack.size() - 2) : Matrix4x4.getIdentity();
	}
	
	@Override
	public Transformation clearTransformation() {
		// Resets the top to the matrix saved by the latest push. This undoes everything since that
		// push without popping it. With no push, it resets to identity.
		if(transformationStack.size() > 1) {
			setTransformation(transformationStack.get(transformationStack.size() - 2));
		} else {
			setTransformation(Matrix4x4.getIdentity());
		}
		return this;
	}
	
	@Override
	public Transformation translate(Vector3 translation) {
		return transform(Matrix4x4.getTranslation3(translation));
	}

	@Override
	public Transformation scale(double scaleFactor) {
		return scale(new Vector3(scaleFactor, scaleFactor, scaleFactor));
	}

	@Override
	public Transformation scale(Vector3 scaleFactors) {
		return transform(Matrix4x4.getScaling3(scaleFactors));
	}

	@Override
	public Transformation scale(double scaleFactor, Vector3 center) {
		return scale(new Vector3(scaleFactor, scaleFactor, scaleFactor), center);
	}

	@Override
	public Transformation scale(Vector3 scaleFactors, Vector3 center) {
		// Moves the center to the origin, scales there, then moves it back, so the center stays
		// fixed. For example, scaling by 2 about (1,0,0) sends (2,0,0) to (1,0,0), then (2,0,0),
		// then (3,0,0).
		translate(center.negate());
		scale(scaleFactors);
		translate(center);
		return this;
	}

	@Override
	public Transformation rotate(double angleInRadian, Vector3 axis) throws IllegalDirectionVectorException {
		return transform(Matrix4x4.getRotation3(angleInRadian, axis));
	}

	@Override
	public Transformation rotate(double angleInRadian, Vector3 axis, Vector3 center) throws IllegalDirectionVectorException {
		// Same conjugation as scaling about a center, so the rotation axis passes through center
		// instead of the origin.
		translate(center.negate());
		transform(Matrix4x4.getRotation3(angleInRadian, axis));
		translate(center);
		return this;
	}
	
	@Override
	public Transformation rotateInDegrees(double angleInDegrees, Vector3 axis) throws IllegalDirectionVectorException {
		// Degrees to radians: 90 becomes 90 / 180 * π = π/2.
		return rotate(angleInDegrees / 180 * Math.PI, axis);
	}

	@Override
	public Transformation rotateInDegrees(double angleInDegrees, Vector3 axis, Vector3 center) throws IllegalDirectionVectorException {
		return rotate(angleInDegrees / 180 * Math.PI, axis, center);
	}
	
	@Override
	public Transformation translate(double x, double y, double z) {
		return translate(new Vector3(x, y, z));
	}
	
	@Override
	public Transformation scale(double x, double y, double z) {
		return scale(new Vector3(x, y, z));
	}
	
	@Override
	public Transformation scale(double scaleFactor, double centerX, double centerY, double centerZ) {
		return scale(scaleFactor, new Vector3(centerX, centerY, centerZ));
	}

	@Override
	public Transformation scale(double x, double y, double z, double centerX, double centerY, double centerZ) {
		return scale(new Vector3(x, y, z), new Vector3(centerX, centerY, centerZ));
	}
	
	@Override
	public Transformation rotate(double angleInRadian, double x, double y, double z) throws IllegalDirectionVectorException {
		return rotate(angleInRadian, new Vector3(x, y, z));
	}

	@Override
	public Transformation rotate(double angleInRadian, double x, double y, double z, double centerX, double centerY, double centerZ) throws IllegalDirectionVectorException {
		return rotate(angleInRadian, new Vector3(x, y, z), new Vector3(centerX, centerY, centerZ));
	}
	
	@Override
	public Transformation rotateInDegrees(double angleInDegrees, double x, double y, double z) throws IllegalDirectionVectorException {
		return rotateInDegrees(angleInDegrees, new Vector3(x, y, z));
	}

	@Override
	public Transformation rotateInDegrees(double angleInDegrees, double x, double y, double z, double centerX, double centerY, double centerZ) throws IllegalDirectionVectorException {
		return rotateInDegrees(angleInDegrees, new Vector3(x, y, z), new Vector3(centerX, centerY, centerZ));
	}
	
	@Override
	public Transformation transform(Matrix4x4 transformation) {
		// The new matrix is the receiver and the current one is the argument. Each call therefore
		// composes with everything applied before it instead of replacing it.
		setTransformation(transformation.multiply(getTransformation()));
		return this;
	}
	
	@Override
	public Transformation pushTransformation() {
		// Pushes the same reference as the current top, so the new top starts equal to the saved
		// entry. Later operations replace only the top slot through setTransformation.
		transformationStack.add(transformationStack.get(transformationStack.size() - 1));
		return this;
	}
	
	@Override
	public Transformation popTransformation() {
		// Drops the top, so the transformation saved by the matching push becomes current again.
		transformationStack.remove(transformationStack.size() - 1);
		return this;
	}
	
}
