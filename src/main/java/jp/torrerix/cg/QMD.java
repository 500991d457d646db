/*
 * Wraps a model held by the native "torrerix" library, built from raw bytes that come from an
 * array, a stream or an Android raw resource. Each animation in it can be turned into a Node that
 * pairs it with its own time-based Player. When the node's Element renders, it first prepares any
 * textures already fetched, then asks native code to draw the animation at the player's current
 * time. Native memory is freed when the object is finalized.
 */
package jp.torrerix.cg;

import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import jp.torrerix.error.IOError;
import jp.torrerix.io.IO;
import jp.torrerix.util.LibraryLoader;

public class QMD {
	static {
		// The library must be loaded before any native method in this class is called, so it is
		// loaded once when the class initializes.
		LibraryLoader.loadLibrary("torrerix");
	}
	
	/**
	 * Never assigned in Java code, so its value comes only from the native side.
	 */
	private long pointer;
	private int numberOfAnimations;
	
	public QMD(byte[] data) {
		create(data);
	}
	
	public QMD(final InputStream inputStream) throws IOException {
		this(IO.getByteArray(inputStream));
	}
	
	public QMD(final Resources resources, final int resourceId) throws Resources.NotFoundException {
		this(getByteArrayAndClose(resources.openRawResource(resourceId)));
	}
	
	/**
	 * Reads the whole stream, then closes it in the finally block, even when the read fails. Both
	 * failures are rethrown as IOError. A close failure replaces an earlier result or exception.
	 */
	private static byte[] getByteArrayAndClose(final InputStream inputStream) {
		try {
			try {
				return IO.getByteArray(inputStream);
			} catch (IOException e) {throw new IOError(e);}
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {throw new IOError(e);}
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		destroy();
		super.finalize();
	}
	
	public Node createNode(int animationIndex) {
		// Each call builds a fresh player sized to that animation's duration, so nodes from one
		// QMD play independently.
		return new Node(this, animationIndex, new ActualTimePlayer(getDuration(animationIndex)));
	}
	
	public int getNumberOfAnimations() {
		return numberOfAnimations;
	}
	
	private native void create(byte[] data);
	private native void destroy();
	public native double getDuration(int animationIndex);
	
	public static class Node extends jp.torrerix.cg.Node {
		private QMD qmd;
		private int animationIndex;
		private Player player;
		private List<jp.torrerix.cg.Texture> textures;
		
		public Node(final QMD qmd, final int animationIndex, final Player player) {
			super.addElement(new Element(this));
			this.qmd = qmd;
			this.animationIndex = animationIndex;
			this.player = player;
		}

		public QMD getQMD() {
			return qmd;
		}

		public int getAnimationIndex() {
			return animationIndex;
		}

		public Player getPlayer() {
			return player;
		}
		
		public List<jp.torrerix.cg.Texture> getTextures() {
			// Fetched from native code on the first call only, then cached as a read-only list.
			if (textures == null) {
				textures = Collections.unmodifiableList(getTextures(qmd, this));
			}
			return textures;
		}
		
		private native List<jp.torrerix.cg.Texture> getTextures(QMD qmd, Node node);
	}
	
	public static class Element extends jp.torrerix.cg.Element {
		private Node node;
		
		private Element(final Node node) {
			super.setSetting(StandardRenderSetting.createStandardSetting());
			this.node = node;
		}
		
		@Override
		protected void renderInLocalCoords() {
			// Reads the field directly, so textures are prepared only after getTextures has run.
			// Rendering itself never triggers the native fetch.
			if (node.textures != null) {
				for (final jp.torrerix.cg.Texture texture : node.textures) {
					texture.prepare();
				}
			}
			// The frame drawn is chosen by the player's clock, so pausing or seeking the player
			// changes what appears.
			renderInLocalCoords(node.getQMD(), node.getAnimationIndex(), node.getPlayer().getCurrentTime());
		}
		
		private native void renderInLocalCoords(QMD qmd, int animationIndex, double currentTime);
	}
	
	private static class Texture extends jp.torrerix.cg.Texture {
		private Node node;
		private long pointer;
		
		public Texture(final Node node, final long coreTexturePointer) {
			this.node = node;
			this.pointer = coreTexturePointer;
		}
		
		@Override
		protected void finalize() throws Throwable {
			// Clears the texture id before the base finalizer runs.
			super.setTextureId(0);
			super.finalize();
		}
		
		@Override
		public void prepare() {
			// Native code returns the GL texture id for this node's model, which must be set
			// before the base prepare uses it.
			super.setTextureId(prepare(node.qmd));
			super.prepare();
		}
		
		private native int prepare(QMD qmd);
	}
}
