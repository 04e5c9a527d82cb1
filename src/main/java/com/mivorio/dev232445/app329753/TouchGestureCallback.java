package com.mivorio.dev232445.app329753;

// Receives scale gestures from either touch detector
public interface TouchGestureCallback {
    /**
     * Returns true when the scale step was accepted.
     */
    boolean onScale(float scale, float x, float y);
}
