/*
 * Base for touch detectors that report scale steps to listener.
 */
package com.mivorio.dev232445.app329753;

import android.view.MotionEvent;

public abstract class TouchDetector {
    TouchGestureCallback listener;

    public abstract boolean onTouchEvent(MotionEvent event);
    public abstract boolean isInProgress();
}
