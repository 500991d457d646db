package jp.torrerix.ar;

/**
 * Interface of video stream reader.
 * 
 * You have to set delegate to <code>VideoStream</code> to receive new images from this video stream.
 * 
 */
public abstract class VideoStream {
	
	/**
	 * Interface of delegate for <code>VideoStream</code>.
	 * 
	 */
	public interface Delegate {

		void willStartStreaming(VideoStream stream);
		
		void didStartStreaming(VideoStream stream);
		
		Image getBufferedImageForVideoStream(VideoStream stream, int width, int height, PixelFormat pixelFormat);
		
		void didReadImage(VideoStream stream, Image image);
		
		void willStopStreaming(VideoStream stream);

		void didStopStreaming(VideoStream stream);
		
	}
	
	private Delegate delegate;
	
	/**
	 * Returns the delegate of this camera stream.
	 * 
	 * @return the delegate of this camera stream
	 */
	public Delegate getDelegate() {
		return this.delegate;
	}

	/**
	 * Sets the delegate of this camera stream.
	 * 
	 * @param delegate the delegate of this camera stream to set
	 */
	public void setDelegate(Delegate delegate) {
		this.delegate = delegate;
	}
	
    public abstract CameraProperty getCameraProperty();
	
	public abstract boolean isStreaming();
	
	public abstract void start();
	
	public abstract void stop();
	
}
