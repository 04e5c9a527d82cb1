package com.mivorio.dev232445.app329753;

/** The attributes the app's custom views read from layouts. */
final class StyleableAttrs {

	/** Index 0: the animation's duration in milliseconds. */
	static final int[] SlidingPanel = R.styleable.SlidingPanel;
}
