/*
 * Tracks playback time that moves only when update is given an elapsed amount. update wraps the
 * time around the duration and counts down the remaining loops. When the loops run out, it stops
 * at the end, pauses and reports didFinishPlaying; otherwise it reports didLoop once per wrap. A
 * negative loop count repeats forever with no callbacks.
 */
package jp.torrerix.cg;

public class ManualPlayer implements Player {
	
	private double _duration;
	private double _currentTime;
	private boolean _playing;
	private int _numberOfLoops;
	private Delegate _delegate;
	
	public ManualPlayer(double duration) {
		_duration = duration;
	}

	@Override
	public double getCurrentTime() {
		return _currentTime;
	}

	@Override
	public void setCurrentTime(double currentTime) {
		// Clamps into [0, duration]: with duration 2, -1 becomes 0 and 2.5 becomes 2.
		if (currentTime < 0) {
			_currentTime = 0;
		} else if (currentTime > getDuration()) {
			_currentTime = getDuration();
		} else {
			_currentTime = currentTime;
		}
	}

	@Override
	public double getDuration() {
		return _duration;
	}

	@Override
	public boolean isPlaying() {
		return _playing;
	}
	
	@Override
	public int getNumberOfLoops() {
		return _numberOfLoops;
	}
	
	@Override
	public void setNumberOfLoops(int numberOfLoops) {
		_numberOfLoops = numberOfLoops;
	}

	@Override
	public Delegate getDelegate() {
		return _delegate;
	}

	@Override
	public void setDelegate(Delegate delegate) {
		_delegate = delegate;
	}

	@Override
	public void play() {
		_playing = true;
	}

	@Override
	public void pause() {
		_playing = false;
	}

	@Override
	public void rewind() {
		setCurrentTime(0);
	}
	
	public void update(double elapsedTime) {
		if (isPlaying()) {
			double newTime = getCurrentTime() + elapsedTime;
			// With duration 2, time 1.5 and elapsed 3: newTime is 4.5, floor(2.25) gives 2 wraps,
			// and time becomes 0.5. With 3 loops left this leaves 1 and fires didLoop twice. With
			// 1 left the count goes to -1, so playback finishes.
			int numberOfConsumedLoops = (int)Math.floor(newTime / getDuration());
			setCurrentTime(newTime - getDuration() * numberOfConsumedLoops);
			int numberOfLoops = getNumberOfLoops();
			// A negative count skips this bookkeeping.
			if (getNumberOfLoops() >= 0) {
				setNumberOfLoops(numberOfLoops - numberOfConsumedLoops);
				if (getNumberOfLoops() < 0) {
					// Time is pinned to the end and the count to 0. Playing again without a rewind
					// finishes at the next update, because any elapsed time wraps once more.
					setCurrentTime(getDuration());
					setNumberOfLoops(0);
					pause();
					if (_delegate != null) {
						_delegate.didFinishPlaying(this);
					}
				} else if (numberOfConsumedLoops > 0 && _delegate != null) {
					for (int loopCount = 0; loopCount < numberOfConsumedLoops; loopCount++) {
						_delegate.didLoop(this);
					}
				}
			}
		}
	}
	
}
