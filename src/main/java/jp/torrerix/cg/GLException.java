package jp.torrerix.cg;

/**
 * Thrown when an OpenGL ES does not operate as intended.
 */
public class GLException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Creates a new exception with the specified message.
	 * 
	 * @param message message text
	 */
	public GLException(String message) {
		super(message);
	}
	
}
