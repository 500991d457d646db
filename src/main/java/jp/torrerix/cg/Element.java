/*
 * Base for drawable scene items in OpenGL ES 1.0. render pushes the modelview matrix and
 * multiplies in this element's current transformation. It then applies the optional RenderSetting,
 * lets the subclass draw in renderInLocalCoords, clears the setting and pops. The element's
 * transformation therefore affects only its own drawing.
 */
package jp.torrerix.cg;

import android.opengl.GLES10;

public abstract class Element extends ConcreteTransformation implements Transformation {
	
	private RenderSetting setting;
	
	public RenderSetting getSetting() {
		return setting;
	}

	public void setSetting(RenderSetting setting) {
		this.setting = setting;
	}

	public void render() {
		GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
		GLUtils.checkError("glMatrixMode");
		GLES10.glPushMatrix();
		GLUtils.checkError("glPushMatrix");
		GLES10.glMultMatrixf(GLUtils.toGLMatrix(getTransformation()), 0);
		GLUtils.checkError("glMultMatrixf");
		RenderSetting setting = getSetting();
		if (setting != null) {
			setting.apply();
		}
		renderInLocalCoords();
		if (setting != null) {
			setting.clear();
		}
		// The mode is selected again so the pop acts on the modelview stack, even if the subclass
		// or setting switched matrix modes.
		GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
		GLUtils.checkError("glMatrixMode");
		GLES10.glPopMatrix();
		GLUtils.checkError("glPopMatrix");
	}
	
	protected abstract void renderInLocalCoords();
	
}
