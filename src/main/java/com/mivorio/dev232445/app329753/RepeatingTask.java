package com.mivorio.dev232445.app329753;

import android.os.Handler;

/**
 * This class repeats an action every now and then.
 */
public final class RepeatingTask {
	// Delay between two runs, in milliseconds.
	int delayMillis = 500;
	
	boolean started;
	Handler handler;
	
	// Runs the callback and schedules itself again. Null when no
	// callback was given.
	Runnable tick;
	
	// What callback code to execute.
	Runnable callback;
	
	/**
	 * Constructor, to setup a repeating task, that executes the given
	 * callback every 500 ms. Use the member delayMillis to tune that
	 * value.
	 * @param callback The code to run repeatedly.
	 */
	public RepeatingTask(Runnable callback) {
		if (callback != null) {
			this.callback = callback;
			// Without a callback no runner is made and tick stays null, so start() would post a
			// null Runnable.
			this.tick = new RepeatingTaskRunner(this);
		}
	    // The handler binds to the constructing thread's looper; ticks run on that thread.
	    this.handler = new Handler();
	}
	
	/**
	 * Starts the repeating task.
	 * 
	 * This doesn't start the repeating task immediately, but with
	 * a delay.
	 */
	public final void start() {
		// Guards against posting the tick twice, which would double the repeat rate.
		if (!started) {
			handler.postDelayed(tick, delayMillis);
				started = true;
	    }
	}
	
	/**
	 * Stops the repeating task.
	 */
	public final void stop() {
		// Removes a pending tick; a tick already running posts no next one after stop().
		handler.removeCallbacks(tick);
		started = false;
	}
}
