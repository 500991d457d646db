/*
 * Unchecked exception for unsupported calls; the four constructors pass message and cause straight
 * to RuntimeException.
 */
package jp.torrerix.ar;

/**
 * Exception thrown when the method called is unsupported.
 * 
 */
public class UnsupportedOperationException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	public UnsupportedOperationException() {
		super();
	}

	public UnsupportedOperationException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public UnsupportedOperationException(String detailMessage) {
		super(detailMessage);
	}

	public UnsupportedOperationException(Throwable throwable) {
		super(throwable);
	}

}
