/*
 * Relays each platform scale step to the owning detector's TouchGestureCallback as factor and
 * focus point. The callback's answer tells ScaleGestureDetector whether to accept this step as its
 * new baseline.
 */
package com.mivorio.dev232445.app329753;

import android.view.ScaleGestureDetector;

final class ScaleTouchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final ScaleTouchDetector detectorOwner;

    ScaleTouchListener(ScaleTouchDetector detector) {
        detectorOwner = detector;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        TouchGestureCallback listener = this.detectorOwner.listener;
        detector.getCurrentSpan();
        detector.getPreviousSpan();
        return listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
    }
}
