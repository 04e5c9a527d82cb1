package com.mivorio.dev232445.app329753;

/**
 * Easing functions for animation-programming between start and end
 * values.
 */
public final class Interpolators {
    /**
     * Cubic ease-out starting at 0.
     * @param time The elapsed time.
     * @param change The total change of the value.
     * @param duration The total duration.
     * @return The eased value at the given time.
     */
    public static float easeOutCubic(final float time, final float change,
            final float duration) {
        // Runs from -1 at time 0 to 0 at time == duration; a zero duration gives infinity or NaN.
        final float base = time / duration - 1.0f;
        // E.g. time 1, duration 2, change 100: base is -0.5, so 100 * (-0.125 + 1) = 87.5.
        return change * (base * base * base + 1.0f) + 0.0f;
    }

}
