/*
 * Holds a set of fixed-function OpenGL ES 1.0 state: alpha test, blending, color mask, depth,
 * stencil, normalization, face culling, and lighting with a material. apply() pushes that state to
 * the current GL context and clear() turns off what apply() turned on. The no-arg constructor
 * starts from GL's own initial values with every test off. createStandardSetting and
 * createMaskSetting build presets on top of it. apply() only enables capabilities whose flag is
 * set and never disables any, so a capability stays on until clear() runs on the instance that
 * enabled it; each GL call is followed by GLUtils.checkError.
 */
package jp.torrerix.cg;

import android.opengl.GLES10;

public class StandardRenderSetting implements RenderSetting
{
	
	/**
	 * alphaFunc is a GL comparison constant and alphaFuncRef the reference alpha it compares
	 * against in glAlphaFunc.
	 */
	private boolean alphaTestEnabled;
	private int alphaFunc;
	private float alphaFuncRef;
	
	/**
	 * Source and destination factors for glBlendFunc, used only while blendEnabled is true.
	 */
	private boolean blendEnabled;
	private int blendFuncSfactor;
	private int blendFuncDfactor;
	
	/**
	 * Unlike most state here, the color mask is sent to GL on every apply(), whether or not any
	 * channel is masked.
	 */
	private boolean colorMaskRed;
	private boolean colorMaskGreen;
	private boolean colorMaskBlue;
	private boolean colorMaskAlpha;
	
	/**
	 * depthFunc and depthMask reach GL only when depthTestEnabled is true.
	 */
	private boolean depthTestEnabled;
	private int depthFunc;
	private boolean depthMask;
	
	/**
	 * stencilFuncRef and stencilFuncMask feed glStencilFunc, while stencilMask is the separate
	 * write mask for glStencilMask; ~0 sets all bits.
	 */
	private boolean stencilTestEnabled;
	private int stencilFunc;
	private int stencilFuncRef;
	private int stencilFuncMask;
	private int stencilMask;
	
	/**
	 * Actions for glStencilOp in GL's argument order: stencil test fails, depth test fails, both
	 * pass.
	 */
	private int stencilOpFail;
	private int stencilOpDepthFail;
	private int stencilOpDepthPass;

	private boolean normalizeEnabled;

	private boolean cullFaceEnabled;
	private int cullFace;
	
	private boolean lightingEnabled;
	
	/**
	 * Material values are sent for both faces, and only when lighting is enabled.
	 */
	private Color materialAmbient, materialDiffuse, materialSpecular, materialEmission;
	private float materialShininess;
	
	/**
	 * Matches OpenGL ES initial state: tests off, GL_ALWAYS alpha and stencil funcs, ONE/ZERO
	 * blending, GL_LESS depth, KEEP stencil ops, full masks, back-face culling mode, ambient
	 * 51/255 = 0.2 and diffuse 204/255 = 0.8.
	 */
	public StandardRenderSetting() {
		this.alphaTestEnabled = false;		
		this.alphaFunc = GLES10.GL_ALWAYS;
		this.alphaFuncRef = 0.0f;

		this.blendEnabled = false;
		this.blendFuncSfactor = GLES10.GL_ONE;
		this.blendFuncDfactor = GLES10.GL_ZERO;

		this.colorMaskRed = true;
		this.colorMaskGreen = true;
		this.colorMaskBlue = true;
		this.colorMaskAlpha = true;
		
		this.depthTestEnabled = false;
		this.depthFunc = GLES10.GL_LESS;
		this.depthMask = true;
		
		this.stencilTestEnabled = false;
		this.stencilFunc = GLES10.GL_ALWAYS;
		this.stencilFuncRef = 0;
		this.stencilFuncMask = ~0;
		this.stencilMask = ~0;
		
		this.stencilOpFail = GLES10.GL_KEEP;
		this.stencilOpDepthFail = GLES10.GL_KEEP;
		this.stencilOpDepthPass = GLES10.GL_KEEP;

		this.normalizeEnabled = false;

		this.cullFaceEnabled = false;
		this.cullFace = GLES10.GL_BACK;
		
		this.lightingEnabled = false;
		
		this.materialAmbient = new Color(51, 51, 51, 255);
		this.materialDiffuse = new Color(204, 204, 204, 255);
		this.materialSpecular = new Color(0, 0, 0, 255);
		this.materialEmission = new Color(0, 0, 0, 255);
		this.materialShininess = 0.0f;
	}
	
	/**
	 * Preset for ordinary translucent drawing. GL_GREATER against 0 discards fully transparent
	 * fragments, so they write no depth. Blending is source-alpha over, and the depth test is
	 * GL_LEQUAL with writes on. Normals are renormalized, and the other fields keep the
	 * constructor defaults.
	 */
	public static StandardRenderSetting createStandardSetting()
	{
		StandardRenderSetting setting = new StandardRenderSetting();
		
		setting.alphaTestEnabled = true;
		setting.alphaFunc = GLES10.GL_GREATER;
		setting.alphaFuncRef = 0.0f;
		
		setting.blendEnabled = true;
		setting.blendFuncSfactor = GLES10.GL_SRC_ALPHA;
		setting.blendFuncDfactor = GLES10.GL_ONE_MINUS_SRC_ALPHA;
		
		setting.depthTestEnabled = true;
		setting.depthFunc = GLES10.GL_LEQUAL;
		setting.depthMask = true;
		
		setting.normalizeEnabled = true;
		
		return setting;
	}

	/**
	 * Writes no color at all. The alpha reference rises to 0.5, so only fragments with alpha above
	 * 0.5 pass. Depth test and depth writes come from the standard preset, so drawing with it lays
	 * down depth in the shape of the more opaque texels.
	 */
	public static StandardRenderSetting createMaskSetting()
	{
		StandardRenderSetting setting = createStandardSetting();
		
		setting.colorMaskRed = false;
		setting.colorMaskGreen = false;
		setting.colorMaskBlue = false;
		setting.colorMaskAlpha = false;
		
		setting.alphaFuncRef = 0.5f;
		
		return setting;
	}
	
	public boolean isAlphaTestEnabled() {
		return alphaTestEnabled;
	}
	public void setAlphaTestEnabled(boolean alphaTestEnabled) {
		this.alphaTestEnabled = alphaTestEnabled;
	}
	public int getAlphaFunc() {
		return alphaFunc;
	}
	public void setAlphaFunc(int alphaFunc) {
		this.alphaFunc = alphaFunc;
	}
	public float getAlphaFuncRef() {
		return alphaFuncRef;
	}
	public void setAlphaFuncRef(float alphaFuncRef) {
		this.alphaFuncRef = alphaFuncRef;
	}
	public boolean isBlendEnabled() {
		return blendEnabled;
	}
	public void setBlendEnabled(boolean blendEnabled) {
		this.blendEnabled = blendEnabled;
	}
	public int getBlendFuncSfactor() {
		return blendFuncSfactor;
	}
	public void setBlendFuncSfactor(int blendFuncSfactor) {
		this.blendFuncSfactor = blendFuncSfactor;
	}
	public int getBlendFuncDfactor() {
		return blendFuncDfactor;
	}
	public void setBlendFuncDfactor(int blendFuncDfactor) {
		this.blendFuncDfactor = blendFuncDfactor;
	}
	
	public boolean getColorMaskRed()  { return colorMaskRed;   }
	public boolean getColorMaskGreen(){ return colorMaskGreen; }
	public boolean getColorMaskBlue() { return colorMaskBlue;  }
	public boolean getColorMaskAlpha(){ return colorMaskAlpha; }
	
	public void setColorMaskRed(final boolean red)     { colorMaskRed   = red;   }
	public void setColorMaskGreen(final boolean green) { colorMaskGreen = green; }
	public void setColorMaskBlue(final boolean blue)   { colorMaskBlue  = blue;  }
	public void setColorMaskAlpha(final boolean alpha) { colorMaskAlpha = alpha; }
	
	public boolean isDepthTestEnabled() {
		return depthTestEnabled;
	}
	public void setDepthTestEnabled(boolean depthTestEnabled) {
		this.depthTestEnabled = depthTestEnabled;
	}
	public int getDepthFunc() {
		return depthFunc;
	}
	public void setDepthFunc(int depthFunc) {
		this.depthFunc = depthFunc;
	}
	public boolean getDepthMask() {
		return depthMask;
	}
	public void setDepthMask(boolean depthMask) {
		this.depthMask = depthMask;
	}
	
	public boolean   isStencilTestEnabled() { return stencilTestEnabled; }
	public void      setStencilTestEnabled(final boolean enabled) { stencilTestEnabled = enabled; }
	public int       getStencilFunc() { return stencilFunc; }
	public void      setStencilFunc(final int mode) { stencilFunc = mode; }
	public int       getStencilFuncRef() { return stencilFuncRef; }
	public void      setStencilFuncRef(final int ref) { stencilFuncRef = ref; }
	public int       getStencilFuncMask() { return stencilFuncMask; }
	public void      setStencilFuncMask(final int mask) { stencilFuncMask = mask; }
	
	public int       getStencilOpFail() { return stencilOpFail; }
	public void      setStencilOpFail(final int op) { stencilOpFail = op; }
	public int       getStencilOpDepthFail() { return stencilOpDepthFail; }
	public void      setStencilOpDepthFail(final int op) { stencilOpDepthFail = op; }
	public int       getStencilOpDepthPass() { return stencilOpDepthPass; }
	public void      setStencilOpDepthPass(final int op) { stencilOpDepthPass = op; }
	public int       getStencilMask() { return stencilMask; }
	public void      setStencilMask(final int mask) { stencilMask = mask; }
	
	public boolean   isNormalizeEnabled() { return normalizeEnabled; }
	public void      setNormalizeEnabled(final boolean enabled) { normalizeEnabled = enabled; }
	
	public boolean   isCullFaceEnabled() { return cullFaceEnabled; }
	public void      setCullFaceEnabled(final boolean enabled) { cullFaceEnabled = enabled; }
	public int       getCullFace() { return cullFace; }
	public void      setCullFace(final int mode) { cullFace = mode; }
	
	public boolean   isLightingEnabled() { return lightingEnabled; }
	public void      setLightingEnabled(final boolean enabled) { lightingEnabled = enabled; }
	
	public Color getMaterialAmbient() { return materialAmbient; }
	public     void setMaterialAmbient(final Color c) { materialAmbient = c; }
	public Color getMaterialDiffuse() { return materialDiffuse; }
	public     void setMaterialDiffuse(final Color c) { materialDiffuse = c; }
	public Color getMaterialSpecular() { return materialSpecular; }
	public     void setMaterialSpecular(final Color c) { materialSpecular = c; }
	public Color getMaterialEmission() { return materialEmission; }
	public     void setMaterialEmission(final Color c) { materialEmission = c; }
	public   float getMaterialShininess() { return materialShininess; }
	public     void setMaterialShininess(final float shininess) { materialShininess = shininess; }
	
	/**
	 * Sets up each enabled group in turn; a disabled group's fields are ignored and the GL state
	 * it covers is left as found.
	 */
	@Override
	public void apply()
	{
		if(alphaTestEnabled)
		{
			GLES10.glEnable(GLES10.GL_ALPHA_TEST);
			GLUtils.checkError("glEnable");
			GLES10.glAlphaFunc(getAlphaFunc(), getAlphaFuncRef());
			GLUtils.checkError("glAlphaFunc");
		}
		
		if(blendEnabled)
		{
			GLES10.glEnable(GLES10.GL_BLEND);
			GLUtils.checkError("glEnable");
			GLES10.glBlendFunc(getBlendFuncSfactor(), getBlendFuncDfactor());
			GLUtils.checkError("glBlendFunc");
		}
		
		// Sent unconditionally, so a masking setting suppresses color writes until clear()
		// restores full masks.
		GLES10.glColorMask(getColorMaskRed(), getColorMaskGreen(), getColorMaskBlue(), getColorMaskAlpha());
		GLUtils.checkError("glColorMask");
		
		if(depthTestEnabled)
		{
			// 深度テストをする
			GLES10.glEnable(GLES10.GL_DEPTH_TEST);
			GLUtils.checkError("glEnable");
			// 深度テスト関数の設定
			GLES10.glDepthFunc(getDepthFunc());
			GLUtils.checkError("glDepthFunc");
			
			// Applied only inside the depth branch; with the test off, the GL depth mask keeps
			// whatever value it last had.
			GLES10.glDepthMask(getDepthMask());
			GLUtils.checkError("glDepthMask");
		}
		
		if(stencilTestEnabled)
		{
			// Function, operations and write mask are all set together, so each stencil field
			// takes effect only while stencilTestEnabled is true.
			GLES10.glEnable(GLES10.GL_STENCIL_TEST);
			GLUtils.checkError("glEnable");
			GLES10.glStencilFunc(getStencilFunc(), getStencilFuncRef(), getStencilFuncMask());
			GLUtils.checkError("glStencilFunc");
			GLES10.glStencilOp(getStencilOpFail(), getStencilOpDepthFail(), getStencilOpDepthPass());
			GLUtils.checkError("glStencilOp");
			GLES10.glStencilMask(getStencilMask());
			GLUtils.checkError("glStencilMask");
		}
		
		if(normalizeEnabled)
		{
			GLES10.glEnable(GLES10.GL_NORMALIZE);
			GLUtils.checkError("glEnable");
		}

		if(cullFaceEnabled)
		{
			GLES10.glEnable(GLES10.GL_CULL_FACE);
			GLUtils.checkError("glEnable");
			GLES10.glCullFace(getCullFace());
			GLUtils.checkError("glEnable");
		}
		
		// GL_FRONT_AND_BACK gives both faces the same material; the colors go through toGLColor
		// with array offset 0.
		if(lightingEnabled)
		{
			GLES10.glEnable(GLES10.GL_LIGHTING);
			GLUtils.checkError("glEnable");
			GLES10.glMaterialfv(GLES10.GL_FRONT_AND_BACK, GLES10.GL_AMBIENT, getMaterialAmbient().toGLColor(), 0);
			GLUtils.checkError("glMaterialfv");
			GLES10.glMaterialfv(GLES10.GL_FRONT_AND_BACK, GLES10.GL_DIFFUSE, getMaterialDiffuse().toGLColor(), 0);
			GLUtils.checkError("glMaterialfv");
			GLES10.glMaterialfv(GLES10.GL_FRONT_AND_BACK, GLES10.GL_SPECULAR, getMaterialSpecular().toGLColor(), 0);
			GLUtils.checkError("glMaterialfv");
			GLES10.glMaterialfv(GLES10.GL_FRONT_AND_BACK, GLES10.GL_EMISSION, getMaterialEmission().toGLColor(), 0);
			GLUtils.checkError("glMaterialfv");
			GLES10.glMaterialf(GLES10.GL_FRONT_AND_BACK, GLES10.GL_SHININESS, getMaterialShininess());
			GLUtils.checkError("glMaterialf");
		}
	}
	
	/**
	 * Disables only the capabilities whose flags are set, then resets color and depth masks to
	 * all-true regardless. Functions, factors and stencil ops stay in GL but have no effect while
	 * their capability is off.
	 */
	@Override
	public void clear() {
		if(this.isAlphaTestEnabled()) {
			GLES10.glDisable(GLES10.GL_ALPHA_TEST);
			GLUtils.checkError("glDisable");
		}
		if(this.isBlendEnabled()) {
			GLES10.glDisable(GLES10.GL_BLEND);
			GLUtils.checkError("glDisable");
		}
		if (this.isDepthTestEnabled()) {
			//深度テストを無効
			GLES10.glDisable(GLES10.GL_DEPTH_TEST);
			GLUtils.checkError("glDisable");
		}
		if (this.isStencilTestEnabled()) {
			GLES10.glDisable(GLES10.GL_STENCIL_TEST);
			GLUtils.checkError("glDisable");
		}
		if (this.isNormalizeEnabled()) {
			GLES10.glDisable(GLES10.GL_NORMALIZE);
			GLUtils.checkError("glDisable");
		}
		if (this.isCullFaceEnabled()) {
			GLES10.glDisable(GLES10.GL_CULL_FACE);
			GLUtils.checkError("glDisable");
		}
		if (this.isLightingEnabled()) {
			GLES10.glDisable(GLES10.GL_LIGHTING);
			GLUtils.checkError("glDisable");
		}
		// Without this reset, a mask setting's glColorMask(false, ...) would hide color from every
		// later draw.
		GLES10.glColorMask(true, true, true, true);
		GLUtils.checkError("glColorMask");
		GLES10.glDepthMask(true);
		GLUtils.checkError("glDepthMask");
	}

	/**
	 * Maps read/write needs onto the depth fields. (true, true) uses GL_LEQUAL with writes; (true,
	 * false) tests against existing depth without changing it. (false, true) keeps the test on
	 * with GL_ALWAYS; (false, false) turns the test off and leaves depthFunc and depthMask
	 * untouched.
	 */
	public void setDepthBufferReadingWriting(final boolean reading, final boolean writing) {
		if (reading) {
			depthTestEnabled = true;
			depthFunc = GLES10.GL_LEQUAL;
			if (writing) {
				depthMask = true;
			}
			else {
				depthMask = false;
			}
		}
		else {
			if (writing) {
				// OpenGL does not update the depth buffer while the depth test is disabled, so
				// writing without reading needs the test on with a function that always passes.
				depthTestEnabled = true;
				depthFunc = GLES10.GL_ALWAYS;
				depthMask = true;
			}
			else {
				depthTestEnabled = false;
			}
		}
	}
	
}
