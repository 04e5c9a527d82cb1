/*
 * A LinearLayout panel that reads its animation duration from a styled attribute, loads the fade
 * animation, and creates an animation listener that holds a reference to the panel.
 */
package com.mivorio.dev232445.app329753;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {
	private int duration = 300;
	private boolean isOpen = false;
	private Animation animation = null;
	Animation.AnimationListener animationListener = new PanelAnimationListener(this);

	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.SlidingPanel, 0, 0);
		// Index 0 of the SlidingPanel styleable array; 300 is used when the attribute is not set
		// in XML.
		duration = a.getInt(0, 300);
		a.recycle();

		animation = AnimationUtils.loadAnimation(context, R.anim.fade);
		String dbg = "SlidingPanel construct isOpen: " + isOpen;
	}
}
