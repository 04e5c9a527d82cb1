package com.mivorio.dev232445.app329753;

/** Told of each step of a two-finger scale gesture. */
interface GestureListener {
	/**
	 * Called at each step of the gesture; the returned flag goes back to the detector.
	 */
	boolean onScale(GestureDetectorCore detector);
}
