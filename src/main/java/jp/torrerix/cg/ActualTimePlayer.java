/*
 * Runs a ManualPlayer against the wall clock. Most calls first run update, which feeds the wrapped
 * player the seconds since the previous update, multiplied by scale. getDuration and the scale and
 * delegate accessors skip this step. Loop and finish callbacks from the wrapped player are passed
 * on to this object's own delegate, with this object as the player argument.
 */
package jp.torrerix.cg;

public class ActualTimePlayer implements Player {
	
	private ManualPlayer manualPlayer;
	/**
	 * Wall-clock seconds at the previous update. The field starts at 0, but the wrapped player
	 * starts paused and play() updates before it starts. So the first advance is measured from the
	 * play call, not from the epoch.
	 */
	private double lastTime;
	private double scale;
	
	public ActualTimePlayer(double duration) {
		manualPlayer = new ManualPlayer(duration);
		scale = 1;
		manualPlayer.setDelegate(new Delegate() {
			@Override
			public void didLoop(Player player) {
				// The outer delegate is read when each event fires, so a delegate set after
				// construction still gets the events.
				Delegate delegate = getDelegate();
				if (delegate != null) {
					delegate.didLoop(ActualTimePlayer.this);
				}
			}
			
			@Override
			public void didFinishPlaying(Player player) {
				Delegate delegate = getDelegate();
				if (delegate != null) {
					delegate.didFinishPlaying(ActualTimePlayer.this);
				}
			}
		});
	}
	
	/**
	 * The time is always recorded but only advances playback while playing, so paused time is
	 * never counted. For example, pause at 10.0 s, play at 15.0 s and query at 16.0 s advances
	 * playback by 1.0 s times scale.
	 */
	private void update() {
		double time = System.currentTimeMillis() / 1000.0;
		if (manualPlayer.isPlaying()) {
			manualPlayer.update((time - lastTime) * getScale());
		}
		lastTime = time;
	}
	
	public double getScale() {
		return scale;
	}
	
	public void setScale(double scale) {
		this.scale = scale;
	}
	
	@Override
	public double getCurrentTime() {
		update();
		return manualPlayer.getCurrentTime();
	}

	@Override
	public void setCurrentTime(double currentTime) {
		update();
		manualPlayer.setCurrentTime(currentTime);
	}

	@Override
	public double getDuration() {
		return manualPlayer.getDuration();
	}

	@Override
	public boolean isPlaying() {
		update();
		return manualPlayer.isPlaying();
	}
	
	@Override
	public int getNumberOfLoops() {
		update();
		return manualPlayer.getNumberOfLoops();
	}
	
	@Override
	public void setNumberOfLoops(int numberOfLoops) {
		update();
		manualPlayer.setNumberOfLoops(numberOfLoops);
	}
	
	private Delegate delegate;
	@Override
	public Delegate getDelegate() {
		return delegate;
	}

	@Override
	public void setDelegate(Delegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void play() {
		update();
		manualPlayer.play();
	}

	@Override
	public void pause() {
		update();
		manualPlayer.pause();
	}

	@Override
	public void rewind() {
		update();
		manualPlayer.rewind();
	}
	
}
