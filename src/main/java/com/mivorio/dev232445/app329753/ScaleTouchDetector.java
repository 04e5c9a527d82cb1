/*
 * Adapts the platform ScaleGestureDetector to TouchDetector. Events go straight to it and its
 * progress state is reported unchanged, while scale steps reach the listener through
 * ScaleTouchListener.
 */
package com.mivorio.dev232445.app329753;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

final class ScaleTouchDetector extends TouchDetector {
    private ScaleGestureDetector scaleDetector;

    public ScaleTouchDetector(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleTouchListener(this));
    }

    @Override
    public final boolean isInProgress() {
        return scaleDetector.isInProgress();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return scaleDetector.onTouchEvent(event);
    }
}
