/*
 * A scene element that sets up one fixed-function OpenGL ES light. When Element.render runs it, it
 * sends the ambient, diffuse and specular colors, then the position, to that light. The position
 * goes through one direct float buffer, refilled on every render.
 */
package jp.torrerix.cg;

import android.opengl.GLES10;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.torrerix.math.Vector4;

public class Light extends Element {
	
	/**
	 * The GL light enum this element configures, such as GLES10.GL_LIGHT0.
	 */
	private int light;
	private Color ambient;
	private Color diffuse;
	private Color specular;
	private Vector4 position;
	private FloatBuffer positionBuffer;
	
	public Light(int light) {
		this.light = light;
		this.ambient = new Color(0, 0, 0, -1);
		// Only GL_LIGHT0 gets full white diffuse and specular; every other light starts with
		// all-zero colors.
		this.diffuse = light == GLES10.GL_LIGHT0 ? new Color(0xff, 0xff, 0xff, 0xff) : new Color(0, 0, 0, 0);
		this.specular = light == GLES10.GL_LIGHT0 ? new Color(0xff, 0xff, 0xff, 0xff) : new Color(0, 0, 0, 0);
		// A w of 0 makes this a directional light along +z in the fixed-function lighting model.
		this.position = new Vector4(0, 0, 1, 0);
		// Four floats of four bytes each, in native order, as GL expects for direct buffers. The
		// buffer is allocated once and reused.
		ByteBuffer positionByteBuffer = ByteBuffer.allocateDirect(4 * 4);
		positionByteBuffer.order(ByteOrder.nativeOrder());
		positionBuffer = positionByteBuffer.asFloatBuffer();
	}

	public Color getAmbient() {
		return ambient;
	}

	public void setAmbient(Color ambient) {
		this.ambient = ambient;
	}

	public Color getDiffuse() {
		return diffuse;
	}

	public void setDiffuse(Color diffuse) {
		this.diffuse = diffuse;
	}

	public Color getSpecular() {
		return specular;
	}

	public void setSpecular(Color specular) {
		this.specular = specular;
	}
	
	public Vector4 getPosition() {
		return position;
	}
	
	public void setPosition(Vector4 position) {
		this.position = position;
	}

	public int getLight() {
		return light;
	}

	@Override
	protected void renderInLocalCoords() {
		GLES10.glLightfv(light, GLES10.GL_AMBIENT, getAmbient().toGLColor(), 0);
		GLUtils.checkError("glLight/ambient");
		GLES10.glLightfv(light, GLES10.GL_DIFFUSE, getDiffuse().toGLColor(), 0);
		GLUtils.checkError("glLight/diffuse");
		GLES10.glLightfv(light, GLES10.GL_SPECULAR, getSpecular().toGLColor(), 0);
		GLUtils.checkError("glLight/specular");
		((Buffer)positionBuffer).position(0);
		// The buffer was rewound just before, so the four components fill it from index 0. Each
		// put advances the position.
		positionBuffer.put((float)position.x);
		positionBuffer.put((float)position.y);
		positionBuffer.put((float)position.z);
		positionBuffer.put((float)position.w);
		((Buffer)positionBuffer).position(0);
		// Rewound again because glLightfv reads from the buffer's current position. GL transforms
		// the position by the modelview matrix current now, which includes this element's
		// transformation.
		GLES10.glLightfv(light, GLES10.GL_POSITION, positionBuffer);
		GLUtils.checkError("glLight/position");
	}

}
