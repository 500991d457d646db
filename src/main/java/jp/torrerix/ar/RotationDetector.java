package jp.torrerix.ar;

/**
 * Interface for detecting rotation changes.
 * 
 */
public interface RotationDetector {
	
	/**
	 * Interface of delegate for <code>RotationDetector</code>.
	 * 
	 */
	public interface Delegate {
		
		void didDetectRotation(Rotation rotation);
		
	}
	
	/**
	 * Returns the delegate of this detector.
	 * 
	 * @return the delegate of this detector
	 */
	public Delegate getDelegate();
	
	/**
	 * Sets delegate of this detector.
	 * 
	 * @param delegate the delegate of this detector to set
	 */
	public void setDelegate(Delegate delegate);
	
	public boolean isDetecting();
	
	public Rotation getLatestRotation();
	
	public boolean start();
	
	public boolean stop();

}
