package com.mivorio.dev232445.app329753;

/** A GestureListener that takes no step of the gesture. */
class GestureListenerBase implements GestureListener {

	@Override
	public boolean onScale(GestureDetectorCore detector) {
		// Subclasses override onScale; this default declines every step by returning false.
		return false;
	}
}
