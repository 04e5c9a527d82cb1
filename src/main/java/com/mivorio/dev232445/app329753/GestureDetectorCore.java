/*
 * Holds the state that MultiTouchDetector updates for each event of a two-finger gesture and that
 * listeners read through onScale. updateState swaps in a copy of the new event and recomputes
 * focus and pressure from it and the previous event. It also clears the cached spans and scale
 * factor, so they are worked out again on demand. reset recycles both events.
 */
package com.mivorio.dev232445.app329753;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The state of a two-finger scale gesture that MultiTouchDetector follows: the previous and current
 * events, the focus between the fingers, their pressure and the spans between them.
 */
final class GestureDetectorCore {

	final Context context;
	final GestureListener listener;
	final float edgeSlop;
	boolean gestureInProgress;
	boolean sloppyGesture;
	float rightSlopEdge;
	float bottomSlopEdge;
	float focusX;
	float focusY;
	MotionEvent previousEvent;
	MotionEvent currentEvent;
	long timeDelta;
	float currentPressure;
	float previousPressure;
	float scaleFactor = -1.0F;
	private float currentSpan = -1.0F;
	private float previousSpan = -1.0F;

	GestureDetectorCore(Context context, GestureListener listener) {
		this.context = context;
		this.listener = listener;
		edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
	}

	/** The screen x of the second finger. */
	static float getSecondRawX(MotionEvent event) {
		// The offset between the raw and view coordinates of the first pointer is added to the
		// second pointer's x: x 100, raw x 300 and second x 250 give 450. With one pointer the
		// result is Float.MIN_VALUE.
		return event.getPointerCount() > 1 ? event.getX(1) + event.getRawX() - event.getX() : Float.MIN_VALUE;
	}

	static float getSecondRawY(MotionEvent event) {
		return event.getPointerCount() > 1 ? event.getY(1) + event.getRawY() - event.getY() : Float.MIN_VALUE;
	}

	void reset() {
		if (previousEvent != null) {
			previousEvent.recycle();
			previousEvent = null;
		}
		if (currentEvent != null) {
			currentEvent.recycle();
			currentEvent = null;
		}
		sloppyGesture = false;
		gestureInProgress = false;
	}

	/** Takes the event as the current one, against the previous event. */
	void updateState(MotionEvent event) {
		if (currentEvent != null)
			currentEvent.recycle();
		// A copy is kept because the event passed in may be recycled by its sender. previousEvent
		// must already be set, or the time delta below throws.
		currentEvent = MotionEvent.obtain(event);
		currentSpan = -1.0F;
		previousSpan = -1.0F;
		scaleFactor = -1.0F;
		if (event.getPointerCount() > 1) {
			focusX = (event.getX(0) + event.getX(1)) / 2;
			focusY = (event.getY(0) + event.getY(1)) / 2;
		}
		timeDelta = event.getEventTime() - previousEvent.getEventTime();
		currentPressure = event.getPressure(0) + (event.getPointerCount() > 1 ? event.getPressure(1) : 0);
		previousPressure = previousEvent.getPressure(0) + (previousEvent.getPointerCount() > 1 ? previousEvent.getPressure(1) : 0);
	}

	float getCurrentSpan() {
		if (currentSpan == -1.0F)
			currentSpan = span(currentEvent);
		return currentSpan;
	}

	float getPreviousSpan() {
		if (previousSpan == -1.0F)
			previousSpan = span(previousEvent);
		return previousSpan;
	}

	private static float span(MotionEvent event) {
		if (event.getPointerCount() < 2)
			return 0;
		return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}
}
