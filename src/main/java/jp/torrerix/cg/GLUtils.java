package jp.torrerix.cg;

import android.opengl.GLES10;

import jp.torrerix.math.Matrix3x4;
import jp.torrerix.math.Matrix4x4;

/**
 * This class has static methods that support OpenGL ES operation.
 */
public class GLUtils {
	
	/**
	 * Checks if there is an error of OpenGL ES and throws a GLException if so.
	 * 
	 * @param operationName operation name
	 * @throws GLException if there is an error of OpenGL ES
	 */
	public static void checkError(String operationName) throws GLException {
		String message = getError(operationName);
		if (message != null) throw new GLException(message);
	}
	
	/**
	 * Returns a message about the error of OpenGL ES.
	 * 
	 * @param operationName operation name
	 * @return a message about the error of OpenGL ES (may be null)
	 */
	public static String getError(String operationName) {
		StringBuilder message = null;
		while (true) {
			int error = GLES10.glGetError();
			if (error == GLES10.GL_NO_ERROR) break;
			if (message == null) {
				message = new StringBuilder();
				message.append("GLError: ");
				message.append(operationName);
				message.append("[");
			} else {
				message.append(", ");
			}
			String name;
			switch (error) {
			case GLES10.GL_INVALID_ENUM:
				name = "GL_INVALID_ENUM";
				break;
			case GLES10.GL_INVALID_VALUE:
				name = "GL_INVALID_VALUE";
				break;
			case GLES10.GL_INVALID_OPERATION:
				name = "GL_INVALID_OPERATION";
				break;
			case GLES10.GL_STACK_OVERFLOW:
				name = "GL_STACK_OVERFLOW";
				break;
			case GLES10.GL_STACK_UNDERFLOW:
				name = "GL_STACK_UNDERFLOW";
				break;
			case GLES10.GL_OUT_OF_MEMORY:
				name = "GL_OUT_OF_MEMORY";
				break;
			default:
				name = "Unknown";
			}
			message.append(String.format("%s(0x%04x)", name, error));
		}
		if (message != null) {
			message.append("]");
		}
		return message != null ? message.toString() : null;
	}
	
	/**
	 * Converts the specified 4x4 matrix into a matrix for OpenGL ES.
	 * 
	 * @param matrix a 4x4 matrix to be converted
	 * @return a matrix for OpenGL ES
	 */
	public static float[] toGLMatrix(Matrix4x4 matrix) {
		return toGLMatrix(matrix, new float[16]);
	}
	
	/**
	 * Converts the specified 4x4 matrix into a matrix for OpenGL ES.
	 * 
	 * @param matrix a 4x4 matrix to be converted
	 * @param glMatrix a float array which is used as a result (needs 16 elements)
	 * @return glMatrix
	 */
	public static float[] toGLMatrix(Matrix4x4 matrix, float[] glMatrix) {
		glMatrix[0] = (float)matrix.e11;
		glMatrix[1] = (float)matrix.e21;
		glMatrix[2] = (float)matrix.e31;
		glMatrix[3] = (float)matrix.e41;
		glMatrix[4] = (float)matrix.e12;
		glMatrix[5] = (float)matrix.e22;
		glMatrix[6] = (float)matrix.e32;
		glMatrix[7] = (float)matrix.e42;
		glMatrix[8] = (float)matrix.e13;
		glMatrix[9] = (float)matrix.e23;
		glMatrix[10] = (float)matrix.e33;
		glMatrix[11] = (float)matrix.e43;
		glMatrix[12] = (float)matrix.e14;
		glMatrix[13] = (float)matrix.e24;
		glMatrix[14] = (float)matrix.e34;
		glMatrix[15] = (float)matrix.e44;
		return glMatrix;
	}
	
	/**
	 * Converts the specified projection matrix into a 4x4 matrix for OpenGL ES.
	 * 
	 * @param projection the projection matrix to be converted
	 * @param near the distance to the near 2D image
	 * @param far the distance to the far 2D image
	 * @return a matrix for OpenGL ES
	 */
	public static float[] toGLProjection(Matrix3x4 projection, float near, float far) {
		return toGLProjection(projection, near, far, new float[16]);
	}
	
	/**
	 * Converts the specified projection matrix into a 4x4 matrix for OpenGL ES.
	 * 
	 * @param projection the projection matrix to be converted
	 * @param near the distance to the near 2D image
	 * @param far the distance to the far 2D image
	 * @param glMatrix a float array which is used as a result (needs 16 elements)
	 * @return glMatrix
	 */
	public static float[] toGLProjection(Matrix3x4 projection, float near, float far, float[] glMatrix) {
		glMatrix[0] = (float)projection.e11;
		glMatrix[1] = (float)projection.e21;
		glMatrix[2] = 0;
		glMatrix[3] = (float)projection.e31;
		glMatrix[4] = (float)-projection.e12;
		glMatrix[5] = (float)-projection.e22;
		glMatrix[6] = 0;
		glMatrix[7] = (float)-projection.e32;
		glMatrix[8] = (float)projection.e13;
		glMatrix[9] = (float)projection.e23;
		glMatrix[10] = (far + near) / (far - near);
		glMatrix[11] = (float)projection.e33;
		glMatrix[12] = (float)projection.e14;
		glMatrix[13] = (float)projection.e24;
		glMatrix[14] = -2 * far * near / (far - near);
		glMatrix[15] = (float)projection.e34;
		return glMatrix;
	}
	
	/**
	 * Returns a projection matrix for OpenGL ES.
	 * 
	 * @param fovInDegrees angle of view in the vertical direction
	 * @param aspectRatio aspect ratio (a value of x-coordinate divided by a value of y-coordinate)
	 * @param near the distance to the near 2D image
	 * @param far the distance to the far 2D image
	 * @return a matrix for OpenGL ES
	 */
	public static float[] getGLProjection(float fovInDegrees, float aspectRatio, float near, float far) {
		return getGLProjection(fovInDegrees, aspectRatio, near, far, new float[16]);
	}
	
	/**
	 * Returns a projection matrix for OpenGL ES.
	 * 
	 * @param fovInDegrees angle of view in the vertical direction
	 * @param aspectRatio aspect ratio (a value of x-coordinate divided by a value of y-coordinate)
	 * @param near the distance to the near 2D image
	 * @param far the distance to the far 2D image
	 * @param glMatrix a float array which is used as a result (needs 16 elements)
	 * @return a matrix for OpenGL ES
	 */
	public static float[] getGLProjection(float fovInDegrees, float aspectRatio, float near, float far, float[] glMatrix) {
		return toGLProjection(Matrix3x4.getProjection(fovInDegrees, aspectRatio), near, far, glMatrix);
	}
	
}
