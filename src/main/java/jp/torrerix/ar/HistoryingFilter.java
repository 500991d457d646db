/*
 * Keeps a bounded queue of past filter calls so that subclasses can smooth or extrapolate a pose
 * from earlier inputs and results. filter fills in a missing elapsed time from the wall clock and
 * asks the subclass for a Result through createFilterResult while the queue still ends with the
 * previous call. It then evicts the oldest entry if the queue is full and appends a History for
 * this call, carrying forward the time of the last valid input.
 */
package jp.torrerix.ar;

import java.util.Deque;
import java.util.LinkedList;

import jp.torrerix.math.Matrix4x4;

public abstract class HistoryingFilter extends Filter {
	public static class History {
		private double time;
		private boolean valid;
		private Matrix4x4 transformation;
		private double elapsedTime;
		private double lastValidTime;
		private Result result;

		public History(final double time, final boolean valid, final Matrix4x4 transformation, final double elapsedTime, final double lastValidTime, final Result result) {
			this.time = time;
			this.valid = valid;
			this.transformation = transformation;
			this.elapsedTime = elapsedTime;
			this.lastValidTime = lastValidTime;
			this.result = result;
		}

		public double getTime() {
			return this.time;
		}

		public boolean isValid() {
			return this.valid;
		}

		public Matrix4x4 getTransformation() {
			return this.transformation;
		}

		public double getElapsedTime() {
			return this.elapsedTime;
		}

		public double getLastValidTime() {
			return this.lastValidTime;
		}

		public Result getResult() {
			return this.result;
		}
	}

	private Deque<History> historyQueue = new LinkedList<History>();

	protected Deque<History> getHistoryQueue() {
		return this.historyQueue;
	}

	@Override
	public Result filter(final boolean valid, Matrix4x4 transformation, double elapsedTime) {
		// Read before anything is appended, so this is the previous call or null on the first
		// call.
		final History latestHistory = this.historyQueue.peekLast();
		final double currentTime = System.currentTimeMillis() / 1000.0;
		// NaN means the caller gave no elapsed time; it is taken from the clock, e.g. previous
		// entry at 10.00 s and now 10.03 s gives 0.03, and the first call gets positive infinity.
		if (Double.isNaN(elapsedTime)) {
			if (latestHistory != null) {
				elapsedTime = currentTime - latestHistory.time;
			} else {
				elapsedTime = Double.POSITIVE_INFINITY;
			}
		}

		// Called before the queue changes, so peekLast inside the subclass still sees the previous
		// call.
		final Result result = this.createFilterResult(valid, transformation, elapsedTime);

		// Evicting first keeps the queue at getHistoryQueueSize entries once the new one is
		// appended.
		if (this.historyQueue.size() >= this.getHistoryQueueSize()) {
			this.historyQueue.pollFirst();
		}
		double lastValidTime;
		if (latestHistory != null) {
			lastValidTime = latestHistory.lastValidTime;
		} else {
			lastValidTime = Double.NEGATIVE_INFINITY;
		}
		// A valid input stamps the current time as lastValidTime; otherwise the previous value is
		// inherited, staying negative infinity until the first valid input.
		this.historyQueue.offerLast(new History(currentTime, valid, transformation, elapsedTime, valid ? currentTime : lastValidTime, result));
		return result;
	}

	protected abstract Result createFilterResult(boolean valid, Matrix4x4 transformation, double elapsedTime);

	protected abstract int getHistoryQueueSize();
}
