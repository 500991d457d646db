/*
 * Wraps a 3×3 rotation matrix and expands it into a 16-float 4×4 array for OpenGL, with zero
 * translation and 1 in the last slot.
 */
package jp.torrerix.ar;

import jp.torrerix.math.Matrix3x3;

public class Rotation {

	private Matrix3x3 matrix;
	
	public Rotation(Matrix3x3 matrix) {
		this.matrix = matrix;
	}
	
	public Matrix3x3 getMatrix3x3() {
		return this.matrix;
	}
	
	/**
	 * Builds the array column-major: element row r, column c lands at index 4c + r, so e12 goes to
	 * index 4 and e21 to index 1. A new array is built on every call.
	 */
	public float[] getGLTransformation() {
		float[] transformation = new float[16];
		
		Matrix3x3 newMatrix = this.getMatrix3x3();

		transformation[0] = (float)newMatrix.e11;
		transformation[4] = (float)newMatrix.e12;
		transformation[8] = (float)newMatrix.e13;
		transformation[12] = (float)0.0f;

		transformation[1] = (float)newMatrix.e21;
		transformation[5] = (float)newMatrix.e22;
		transformation[9] = (float)newMatrix.e23;
		transformation[13] = (float)0.0f;

		transformation[2] = (float)newMatrix.e31;
		transformation[6] = (float)newMatrix.e32;
		transformation[10] = (float)newMatrix.e33;
		transformation[14] = (float)0.0f;

		transformation[3] = (float)0.0f;
		transformation[7] = (float)0.0f;
		transformation[11] = (float)0.0f;
		transformation[15] = (float)1.0f;
		
		return transformation;
	}

}
