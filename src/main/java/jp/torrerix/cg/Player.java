/*
 * Declares a playback clock: callers read or seek the current time in seconds, read the duration,
 * set a loop count, start, pause or rewind, and get finish and loop callbacks through a delegate.
 */
package jp.torrerix.cg;

public interface Player {
	public interface Delegate {
	    public void didFinishPlaying(Player player);
	    public void didLoop(Player player);
	}
	
    // Time //
    public double getCurrentTime();
    public void setCurrentTime(double seconds);
    
    public double getDuration();
    
    // Number of Loops //
    public int getNumberOfLoops();
    public void setNumberOfLoops(int loops);
    
    // Status //
    public boolean isPlaying();
    
    // Operation //
    public void play();
    public void pause();
    public void rewind();
    
    // Delegate //
    public Delegate getDelegate();
    public void setDelegate(Delegate delegate);
}
