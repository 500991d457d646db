/*
 * Builds a flat unit square in the XY plane, centred on the origin and split into a grid of X by Y
 * cells, and draws it as one indexed triangle strip through GLES 1.0 client-side arrays.
 * Positions, normals, colors and texture coordinates live as mutable objects in fixed-size
 * unmodifiable lists. These are copied into direct buffers that GL reads at draw time, so after
 * editing list elements a caller must call refreshBuffers() before rendering. Each render also
 * rescales texture coordinates to the current texture's getMaxU/getMaxV.
 */
package jp.torrerix.cg;

import android.opengl.GLES10;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import jp.torrerix.math.Vector2;
import jp.torrerix.math.Vector3;

public class Surface extends Element
{
	/**
	 * Holds (X+1)*Y*2 indices: two per grid column for each row of cells.
	 */
	private ShortBuffer indices;
	private int numberOfIndices;
	private FloatBuffer vertexBuffer;
	private FloatBuffer normalBuffer;
	private ByteBuffer  colorBuffer;
	private FloatBuffer texCoordBuffer;
	/**
	 * Each list has (X+1)*(Y+1) entries in row-major order; vertex (x, y) sits at index (X+1)*y +
	 * x, matching the index numbering.
	 */
	private List<Vector3> vertices;
	private List<Vector3> normals;
	private List<Color> colors;
	private List<Vector2> texCoords;
	private int numberOfVertices;
	/**
	 * The texture extents the current coordinates were scaled for; NaN until a texture is first
	 * seen, which forces full regeneration.
	 */
	private float maxU, maxV;
	
	private Texture texture;
	
	// XY平面上の正方形
	private int numberOfXSubdivisions;
	private int numberOfYSubdivisions;
	
	public Surface(int numberOfXSubdivisions, int numberOfYSubdivisions)
	{
		this(numberOfXSubdivisions, numberOfYSubdivisions, new Color(255, 255, 255, 255));
	}
	
	public Surface(int numberOfXSubdivisions, int numberOfYSubdivisions, Color color)
	{
		this(numberOfXSubdivisions, numberOfYSubdivisions, color, null);
	}
	
	public Surface(int numberOfXSubdivisions, int numberOfYSubdivisions, Texture texture)
	{
		this(numberOfXSubdivisions, numberOfYSubdivisions, new Color(255, 255, 255, 255), texture);
	}
	
	public Surface(int numberOfXSubdivisions, int numberOfYSubdivisions, Color color, Texture texture)
	{
		super();
		setSetting(StandardRenderSetting.createStandardSetting());
		
		this.numberOfXSubdivisions = numberOfXSubdivisions;
		this.numberOfYSubdivisions = numberOfYSubdivisions;
		
		// Example: X=1, Y=2 gives 2*2*2 = 8 indices.
		this.numberOfIndices = (this.numberOfXSubdivisions + 1) * this.numberOfYSubdivisions * 2;
		ByteBuffer ibb = ByteBuffer.allocateDirect(numberOfIndices * 2);
		ibb.order(ByteOrder.nativeOrder());
		this.indices = ibb.asShortBuffer();
		// 行ごとに向きを反転させた三角形ストリップのインデックス
		for (int y = 0; y < this.numberOfYSubdivisions; y++)
		{
			// Even rows run right to left and odd rows left to right, so each row starts where the
			// previous one ended. For X=1, Y=2 the indices are 1,3,0,2,2,4,3,5; the repeated 2
			// forms degenerate triangles that join rows without a restart. GL reads these as
			// unsigned shorts, so vertex numbers must stay below 65536.
			if (y % 2 == 1)
			{
				for (int x = 0; x <= this.numberOfXSubdivisions; x++)
				{
					indices.put((short)((this.numberOfXSubdivisions + 1) * y + x));
					indices.put((short)((this.numberOfXSubdivisions + 1) * (y + 1) + x));
				}
			}
			else
			{
				for (int x = this.numberOfXSubdivisions; x >= 0; x--)
				{
					indices.put((short)((this.numberOfXSubdivisions + 1) * y + x));
					indices.put((short)((this.numberOfXSubdivisions + 1) * (y + 1) + x));
				}
			}
		}
		
		// Example: X=1, Y=2 gives 2*3 = 6 vertices.
		this.numberOfVertices  = (this.numberOfXSubdivisions + 1) * (this.numberOfYSubdivisions + 1);
		ByteBuffer vbb = ByteBuffer.allocateDirect(numberOfVertices * 3 * 4);
		vbb.order(ByteOrder.nativeOrder());
		this.vertexBuffer = vbb.asFloatBuffer();
		ByteBuffer nbb = ByteBuffer.allocateDirect(numberOfVertices * 3 * 4);
		nbb.order(ByteOrder.nativeOrder());
		this.normalBuffer = nbb.asFloatBuffer();
		// Colors are one unsigned byte per channel, RGBA, so byte order does not matter for this
		// buffer.
		this.colorBuffer  = ByteBuffer.allocateDirect(numberOfVertices * 4);
		ByteBuffer tcb = ByteBuffer.allocateDirect(numberOfVertices * 2 * 4);
		tcb.order(ByteOrder.nativeOrder());
		this.texCoordBuffer = tcb.asFloatBuffer();
		
		List<Vector3> vertices = new ArrayList<Vector3>(numberOfVertices);
		List<Vector3> normals = new ArrayList<Vector3>(numberOfVertices);
		List<Color> colors = new ArrayList<Color>(numberOfVertices);
		List<Vector2> texCoords = new ArrayList<Vector2>(numberOfVertices);
		// Vertex coordinates run from -0.5 to 0.5; for X=2, x takes -0.5, 0 and 0.5. Every normal
		// faces +Z.
		for (int y = 0; y <= this.numberOfYSubdivisions; y++) {
			final double dy = y / (double)this.numberOfYSubdivisions;
			for (int x = 0; x <= this.numberOfXSubdivisions; x++) {
				final double dx = x / (double)this.numberOfXSubdivisions;
				vertices.add(new Vector3(dx - 0.5, dy - 0.5, 0.0));
				normals.add(new Vector3(0.0, 0.0, 1.0));
			}
		}
		// Placeholders only; privateSetColor and updateTextureCoords overwrite them below.
		for (int i = 0; i < numberOfVertices; ++i) {
			colors.add(new Color(0, 0, 0, 0));
			texCoords.add(new Vector2());
		}
		// The wrappers fix each list's size so it always matches the buffer capacity, but the
		// elements themselves stay mutable.
		this.vertices = Collections.unmodifiableList(vertices);
		this.normals = Collections.unmodifiableList(normals);
		this.colors = Collections.unmodifiableList(colors);
		this.texCoords = Collections.unmodifiableList(texCoords);
		
		this.maxU = Float.NaN;
		this.maxV = Float.NaN;
		
		this.texture = texture;
		// With a null texture this does nothing and texture coordinates stay at zero.
		updateTextureCoords();
		
		privateSetColor(color);
		privateRefreshBuffers();
	}
	
	public List<Vector3> getVertices() {
		return this.vertices;
	}
	
	public List<Vector3> getNormals() {
		return this.normals;
	}
	
	public List<Color> getColors() {
		return this.colors;
	}
	
	public List<Vector2> getTexCoords() {
		return this.texCoords;
	}
	
	public Texture getTexture()
	{
		return this.texture;
	}
	
	/**
	 * Rescales or regenerates coordinates only when the new texture's max U or V differs from the
	 * old values.
	 */
	public void setTexture(Texture texture)
	{
		this.texture = texture;
		updateTextureCoords();
	}
	
	/**
	 * Copies the color into every per-vertex Color object via setColor, then rewrites all four
	 * buffers.
	 */
	private void privateSetColor(Color color)
	{
		for (Color c : colors)
		{
			c.setColor(color);
		}
		privateRefreshBuffers();
	}
	
	public void setColor(Color color)
	{
		privateSetColor(color);
	}
	
	
	/**
	 * Maps the grid onto a rectangle in texture space with V flipped. Row y=0 (at y=-0.5) gets
	 * vOffset+vHeight and the top row gets vOffset. With uOffset 0, uWidth 1 and X=2, u becomes 0,
	 * 0.5 and 1. Only the list changes: call refreshBuffers() to upload it. Because maxU/maxV are
	 * kept, a later texture change rescales these custom values proportionally.
	 */
	public void setTextureCoords(float uOffset, float vOffset, float uWidth, float vHeight)
	{
		Iterator<Vector2> it = texCoords.iterator();
		for (int y = 0; y <= this.numberOfYSubdivisions; ++y)
		{
			for (int x = 0; x <= this.numberOfXSubdivisions; ++x)
			{
				Vector2 p = it.next();
				p.x = x / (double)numberOfXSubdivisions * uWidth + uOffset;
				p.y = (1 - (double)y / numberOfYSubdivisions) * vHeight + vOffset;
			}
		}
	}
	
	/**
	 * Does nothing without a texture or when the max extents are unchanged. On first use, or when
	 * an old extent was 0, it regenerates coordinates over [0, maxU] x [0, maxV] with V flipped;
	 * the zero check also avoids dividing by zero. Otherwise it scales by the ratio, so an old
	 * maxU of 0.5 and a new one of 1.0 doubles every u. Only texCoordBuffer is rewritten.
	 */
	private void updateTextureCoords() {
		if (this.texture != null) {
			final Texture texture = getTexture();
			final float nMaxU = texture.getMaxU();
			final float nMaxV = texture.getMaxV();
			if (this.maxU != nMaxU || this.maxV != nMaxV) {
				if (this.maxU == 0.0f || this.maxV == 0.0f ||
						Double.isNaN(this.maxU) || Double.isNaN(this.maxV)) {
					
					Iterator<Vector2> it = texCoords.iterator();
					for (int y = 0; y <= this.numberOfYSubdivisions; ++y) {
						for (int x = 0; x <= this.numberOfXSubdivisions; ++x) {
							Vector2 p = it.next();
							p.x = x / (double)this.numberOfXSubdivisions * (double)nMaxU;
							p.y = (1 - (double)y / this.numberOfYSubdivisions) * (double)nMaxV;
						}
					}
					
				}
				else {
					
					for (Vector2 p : this.texCoords) {
						p.x = p.x * nMaxU / this.maxU;
						p.y = p.y * nMaxV / this.maxV;
					}
					
				}
				
				this.maxU = nMaxU;
				this.maxV = nMaxV;
				
				texCoordBuffer.position(0);
				for (Vector2 p : this.texCoords) {
					texCoordBuffer.put((float)p.x);
					texCoordBuffer.put((float)p.y);
				}
			}
		}
	}
	
	/**
	 * Narrows each double to float; buffer order follows list order, which the index buffer relies
	 * on.
	 */
	private void privateRefreshBuffers()
	{
		vertexBuffer.position(0);
		for (Vector3 p : vertices)
		{
			vertexBuffer.put((float)p.x);
			vertexBuffer.put((float)p.y);
			vertexBuffer.put((float)p.z);
		}
		
		normalBuffer.position(0);
		for (Vector3 p : normals)
		{
			normalBuffer.put((float)p.x);
			normalBuffer.put((float)p.y);
			normalBuffer.put((float)p.z);
		}
		
		colorBuffer.position(0);
		for (Color c : colors)
		{
			colorBuffer.put(c.getRed());
			colorBuffer.put(c.getGreen());
			colorBuffer.put(c.getBlue());
			colorBuffer.put(c.getAlpha());
		}
		
		texCoordBuffer.position(0);
		for (Vector2 p : texCoords)
		{
			texCoordBuffer.put((float)p.x);
			texCoordBuffer.put((float)p.y);
		}
	}
	
	public void refreshBuffers()
	{
		privateRefreshBuffers();
	}
	
	/**
	 * Refreshes texture coordinates first, then binds the arrays and draws. The texture array is
	 * used only when a texture is set, while the color array is always bound. Afterwards it
	 * disables every client state it may have enabled, so later draws do not read these buffers.
	 */
	@Override
	protected void renderInLocalCoords()
	{
		updateTextureCoords();
		
		Texture texture = getTexture();
		
		GLES10.glEnableClientState(GLES10.GL_VERTEX_ARRAY);
		GLUtils.checkError("glEnableClientState");
		// position(0) returns the same buffer rewound, so GL reads from the first element.
		GLES10.glVertexPointer(3, GLES10.GL_FLOAT, 0, vertexBuffer.position(0));
		GLUtils.checkError("glVertexPointer");
		
		GLES10.glEnableClientState(GLES10.GL_NORMAL_ARRAY);
		GLUtils.checkError("glEnableClientState");
		GLES10.glNormalPointer(GLES10.GL_FLOAT, 0, normalBuffer.position(0));
		GLUtils.checkError("glNormalPointer");
		
		if (texture != null) {
			GLES10.glEnable(GLES10.GL_TEXTURE_2D);
			GLUtils.checkError("glEnable");
			texture.prepare();
			
			GLES10.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
			GLUtils.checkError("glEnableClientState");
			GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, texCoordBuffer.position(0));
			GLUtils.checkError("glTexCoordPointer");
		}
		
		GLES10.glEnableClientState(GLES10.GL_COLOR_ARRAY);
		GLUtils.checkError("glEnableClientState");
		GLES10.glColorPointer(4, GLES10.GL_UNSIGNED_BYTE, 0, colorBuffer.position(0));
		GLUtils.checkError("glColorPointer");
		
		// One call draws the whole grid as a single strip of numberOfIndices indices.
		GLES10.glDrawElements(GLES10.GL_TRIANGLE_STRIP, numberOfIndices, GLES10.GL_UNSIGNED_SHORT, indices.position(0));
		GLUtils.checkError("glDrawArrays");
		
		GLES10.glDisableClientState(GLES10.GL_COLOR_ARRAY);
		GLUtils.checkError("glDisableClientState");
		
		GLES10.glDisableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
		GLUtils.checkError("glDisableClientState");
		
		GLES10.glDisable(GLES10.GL_TEXTURE_2D);
		GLUtils.checkError("glDisable");
		
		GLES10.glDisableClientState(GLES10.GL_NORMAL_ARRAY);
		GLUtils.checkError("glDisableClientState");
		
		GLES10.glDisableClientState(GLES10.GL_VERTEX_ARRAY);
		GLUtils.checkError("glDisableClientState");
	}
}
