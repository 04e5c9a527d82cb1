/*
 * Detects two-finger pinch gestures by hand and reports each scale step to the TouchDetector
 * listener through MultiTouchListener. All gesture state lives in one GestureDetectorCore. A
 * gesture starts when a second pointer lands. If either pointer's raw position lies within
 * edgeSlop of a display edge, the gesture is marked sloppy and only begins once both pointers are
 * clear of the edges. While a gesture runs, moves feed onScale, and a cancel or a pointer lifting
 * ends it with a reset.
 */
package com.mivorio.dev232445.app329753;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

final class MultiTouchDetector extends TouchDetector {
    private GestureDetectorCore detector;

    /**
     * The core receives a MultiTouchListener bound to this detector, so its scale callbacks reach
     * this detector's listener field.
     */
    public MultiTouchDetector(Context context) {
        new GestureListenerBase();
        detector = new GestureDetectorCore(context, new MultiTouchListener(this));
    }

    @Override
    public final boolean isInProgress() {
        return detector.gestureInProgress;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int pointerIndex = 0;
        GestureDetectorCore detector = this.detector;
        int action = event.getAction();
        if (!detector.gestureInProgress) {
            // The two constants cover a second pointer landing at index 0 or 1. Events that aren't
            // a start with at least two pointers fall to the sloppy-gesture checks.
            if (action != MotionEvent.ACTION_POINTER_DOWN && action != MotionEvent.ACTION_POINTER_2_DOWN
                    || event.getPointerCount() < 2) {
                if (action == MotionEvent.ACTION_MOVE && detector.sloppyGesture) {
                    float edgeSlop = detector.edgeSlop;
                    float rightSlop = detector.rightSlopEdge;
                    float bottomSlop = detector.bottomSlopEdge;
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    float secondRawX = GestureDetectorCore.getSecondRawX(event);
                    float secondRawY = GestureDetectorCore.getSecondRawY(event);
                    // A pointer is sloppy when its raw screen position lies within edgeSlop of an
                    // edge. For example, with width 1080 and edgeSlop 20, rightSlopEdge is 1060,
                    // so a raw x of 1070 is sloppy.
                    boolean firstSloppy = rawX < edgeSlop || rawY < edgeSlop || rawX > rightSlop || rawY > bottomSlop;
                    boolean secondSloppy = secondRawX < edgeSlop || secondRawY < edgeSlop
                            || secondRawX > rightSlop || secondRawY > bottomSlop;
                    if (firstSloppy && secondSloppy) {
                        // Both pointers near edges leave focus at -1, meaning no usable focus
                        // point yet.
                        detector.focusX = -1.0F;
                        detector.focusY = -1.0F;
                    } else if (firstSloppy) {
                        // Only the first pointer is near an edge, so focus follows the second
                        // pointer.
                        detector.focusX = event.getX(1);
                        detector.focusY = event.getY(1);
                    } else if (secondSloppy) {
                        detector.focusX = event.getX(0);
                        detector.focusY = event.getY(0);
                    } else {
                        // Both pointers are now clear of the edges, so the delayed gesture finally
                        // starts.
                        detector.sloppyGesture = false;
                        GestureListener gestureListener = detector.listener;
                        detector.gestureInProgress = true;
                    }
                } else if ((action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_POINTER_2_UP)
                        && detector.sloppyGesture) {
                    // Focus on the pointer that stays down
                    if ((action & 0xff00) >> 8 == 0) {
                        pointerIndex = 1;
                    }
                    detector.focusX = event.getX(pointerIndex);
                    detector.focusY = event.getY(pointerIndex);
                }
            } else {
                DisplayMetrics displayMetrics = detector.context.getResources().getDisplayMetrics();
                // Slop edges are recomputed from the current display size at each gesture start,
                // so a change in screen dimensions is picked up.
                detector.rightSlopEdge = displayMetrics.widthPixels - detector.edgeSlop;
                detector.bottomSlopEdge = displayMetrics.heightPixels - detector.edgeSlop;
                detector.reset();
                // A copy is kept because the passed event may be reused after dispatch; it is the
                // baseline that the first scale step compares against.
                detector.previousEvent = MotionEvent.obtain(event);
                detector.timeDelta = 0L;
                detector.updateState(event);
                float edgeSlop = detector.edgeSlop;
                float rightSlop = detector.rightSlopEdge;
                float bottomSlop = detector.bottomSlopEdge;
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                float secondRawX = GestureDetectorCore.getSecondRawX(event);
                float secondRawY = GestureDetectorCore.getSecondRawY(event);
                boolean firstSloppy = rawX < edgeSlop || rawY < edgeSlop || rawX > rightSlop || rawY > bottomSlop;
                boolean secondSloppy = secondRawX < edgeSlop || secondRawY < edgeSlop
                        || secondRawX > rightSlop || secondRawY > bottomSlop;
                if (firstSloppy && secondSloppy) {
                    detector.focusX = -1.0F;
                    detector.focusY = -1.0F;
                    detector.sloppyGesture = true;
                } else if (firstSloppy) {
                    detector.focusX = event.getX(1);
                    detector.focusY = event.getY(1);
                    detector.sloppyGesture = true;
                } else if (secondSloppy) {
                    detector.focusX = event.getX(0);
                    detector.focusY = event.getY(0);
                    detector.sloppyGesture = true;
                } else {
                    GestureListener gestureListener = detector.listener;
                    detector.gestureInProgress = true;
                }
            }
        } else {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    detector.updateState(event);
                    // Moves where pressure drops to 67% or less of the previous value are not
                    // reported. The baseline event advances only when onScale returns true;
                    // otherwise the older baseline stays, so small changes accumulate. The old
                    // copy is recycled before it is replaced.
                    if (detector.currentPressure / detector.previousPressure > 0.67F
                            && detector.listener.onScale(detector)) {
                        detector.previousEvent.recycle();
                        detector.previousEvent = MotionEvent.obtain(event);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancel ends the gesture and clears all state, sloppy or not.
                    if (!detector.sloppyGesture) {
                        GestureListener gestureListener = detector.listener;
                    }
                    detector.reset();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_POINTER_2_UP:
                    // Lifting either pointer ends the gesture. Focus moves to the remaining
                    // pointer before the reset.
                    detector.updateState(event);
                    // Focus on the pointer that stays down
                    if ((action & 0xff00) >> 8 == 0) {
                        pointerIndex = 1;
                    }
                    detector.focusX = event.getX(pointerIndex);
                    detector.focusY = event.getY(pointerIndex);
                    if (!detector.sloppyGesture) {
                        GestureListener gestureListener = detector.listener;
                    }
                    detector.reset();
                    break;
                default:
                    break;
            }
        }
        return true;
    }
}
