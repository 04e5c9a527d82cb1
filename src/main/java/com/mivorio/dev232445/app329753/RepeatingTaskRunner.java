package com.mivorio.dev232445.app329753;

/**
 * The runner class of a repeating task. This is a helper class, and has 
 * package only visibility.
 */
final class RepeatingTaskRunner implements Runnable {
	
	final RepeatingTask owner;
	
	/**
	 * Constructor binding the runner to its task.
	 * @param owner The repeating task whose callback is run.
	 */
	RepeatingTaskRunner(RepeatingTask owner) {
		this.owner = owner;
	}
	
	/** 
	 * Runs the callback and schedules the next run.
	 */
	@Override
	public final void run() {
		// The next run is scheduled only after the callback returns, so the period is delayMillis
		// plus the callback time.
		if (owner.callback != null) {
			owner.callback.run();
		    // delayMillis is read each time, so changing it takes effect from the next tick.
		    if (owner.started)
		        owner.handler.postDelayed(owner.tick, owner.delayMillis);
		}
	}
}
