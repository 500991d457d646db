/*
 * Passes a licence identifier to the native library as UTF-8 bytes, once per process.
 */
package jp.torrerix.ar;

import java.io.UnsupportedEncodingException;

import jp.torrerix.util.LibraryLoader;

public class License {
	public static synchronized void setIdentifier(final String identifier) {
		// Only the first call takes effect; synchronized so two threads cannot both pass this
		// check.
		if (License.identifier == null) {
			License.identifier = identifier;
			try {
				setIdentifier(identifier.getBytes("UTF-8"));
			} catch (final UnsupportedEncodingException ex) {
				// UTF-8 is always supported by Java, so this branch is unreachable.
				throw new RuntimeException("Never happens.");
			}
		}
	}

	private static native void setIdentifier(byte[] utf8Identifier);

	static {
		LibraryLoader.loadLibrary("torrerix");
	}

	private static String identifier;

	private License() {}
}
