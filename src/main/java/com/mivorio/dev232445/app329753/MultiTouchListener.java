/*
 * Passes the current-to-previous span ratio, computed and cached in scaleFactor while it is -1,
 * with the focus point to the owner's TouchGestureCallback; for example, spans 300 and 200 give
 * 1.5.
 */
package com.mivorio.dev232445.app329753;

final class MultiTouchListener extends GestureListenerBase {
    final MultiTouchDetector detectorOwner;

    MultiTouchListener(MultiTouchDetector detector) {
        detectorOwner = detector;
    }

    @Override
    public final boolean onScale(GestureDetectorCore detector) {
        TouchGestureCallback listener = detectorOwner.listener;
        detector.getCurrentSpan();
        detector.getPreviousSpan();

        if (detector.scaleFactor == -1.0F) {
            detector.scaleFactor = detector.getCurrentSpan() / detector.getPreviousSpan();
        }

        return listener.onScale(detector.scaleFactor, detector.focusX, detector.focusY);
    }
}
