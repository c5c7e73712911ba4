/*
 * Counts down against the elapsed-real-time clock with a single Runnable posted on a Handler bound
 * to the creating thread's looper. Each run either calls onTick with the time left and reposts
 * itself, or calls onFinish once the time is up. pause stores the remaining time and resume turns
 * it into a new stop time, so the paused span doesn't count.
 */
package com.minevex.utils;

import android.os.Handler;
import android.os.SystemClock;

/**
 * A count-down timer that can be paused and resumed. It ticks on the thread that made it: pause
 * keeps the time left and resume goes on from it; after cancel nothing ticks.
 */
public abstract class CountDownTimerWithPause {
	private final long millisInFuture;
	private final long countDownInterval;
	private long stopTimeInFuture;
	private long pausedTimeLeft;
	private boolean running = false;
	private boolean paused = false;
	private final Handler handler = new Handler();

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			long left = stopTimeInFuture - SystemClock.elapsedRealtime();
			if (left <= 0) {
				running = false;
				onFinish();
			} else {
				onTick(left);
				// The wait shrinks to what is left so that the last run lands at the end: with
				// 2500 ms left and a 1000 ms interval, runs come at 2500, 1500 and 500 ms left,
				// then onFinish.
				handler.postDelayed(this, Math.min(left, countDownInterval));
			}
		}
	};

	public CountDownTimerWithPause(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	public void start() {
		// Cancelling first keeps a restart from leaving two runs posted.
		cancel();
		stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
		running = true;
		handler.post(tick);
	}

	public void cancel() {
		running = false;
		paused = false;
		handler.removeCallbacks(tick);
	}

	public void pause() {
		if (running && !paused) {
			pausedTimeLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
			paused = true;
			handler.removeCallbacks(tick);
		}
	}

	/** Goes on from where pause stopped; does nothing unless paused. */
	public void resume() {
		if (paused) {
			paused = false;
			stopTimeInFuture = SystemClock.elapsedRealtime() + pausedTimeLeft;
			handler.post(tick);
		}
	}
}
