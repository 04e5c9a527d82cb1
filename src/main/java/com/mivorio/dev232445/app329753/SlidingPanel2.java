package com.mivorio.dev232445.app329753;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Base class for a panel that is either inflated into a view stub or
 * added to a view group and slid out of view after a delay.
 */
public abstract class SlidingPanel2 {
	/**
	 * False until a show succeeds is the initial state; nothing in this class sets it true.
	 */
	boolean visible;
	AdNetworkHandler host;
	
	public SlidingPanel2() {
		visible = false;
	}
	
	/**
	 * Layout resource inflated both by createView() and, through the stub, by showInStub().
	 */
	abstract protected int getLayoutId();
	abstract protected int getStubId();
	abstract protected boolean canShow();
	/**
	 * The result is reported by showInStub(); createView() ignores it and returns the view anyway.
	 */
	abstract protected boolean setupView(View parent);
	protected void onShow(Activity activity) {
	}
	
	protected void onHide(Activity activity) {
	}
	
	protected void onDestroy(Activity activity) {
	}
	
	void onActivityCreated(Activity activity) {
	}
	
	void onActivityStarted(Activity activity) {
	}
	
	void onActivityResumed(Activity activity) {
	}
	
	/**
	 * Creates the view, or returns null if the panel should not be shown.
	 * @param layoutInflater The inflater used to create the panel view.
	 * @return The created view, suitable for the panel, or null if the created
	 * view is not appropriate or the panel should not appear.
	 */
	public View createView(LayoutInflater layoutInflater) {
		View result = null;
		int layoutId = getLayoutId();
		// canShow() is checked first, so an inflater is only touched when the panel may appear.
		if (canShow() && layoutInflater != null) {
			// Inflated with no parent, so layout params from the root tag are not applied until
			// the view is added.
			result = layoutInflater.inflate(layoutId, null);
			if (result != null)
				setupView(result);
		}
		return result;
	}
	
	/**
	 * Function to show the panel in the given view stub.
	 * @param activity To query for the resources.
	 * @return When true, the sliding panel setup in the stub is fine.
	 */
	public boolean showInStub(Activity activity) {
		boolean result = false;
		
		if (canShow() && activity != null) {
			ViewStub stub = (ViewStub) activity.findViewById(getStubId());
			if (activity != null && stub != null) {
				// Only large screens get the panel; on others result stays false and the stub is
				// hidden below.
				if (ScreenSizeCheck.isLargeScreen(activity)) {
					int height = 0;
					
					float scale = 1.0f;
					if (activity != null)
						scale = activity.getResources().getDisplayMetrics().density;
					// 50 dp converted to pixels with rounding, e.g. density 1.5 gives (int)(75.0 +
					// 0.5) = 75 px.
					height = (int) (50.0f * scale + 0.5f);
					
					// The target view doesn't adapt itself, so force to
					// our panel layout, before inflating.
					stub.setLayoutResource(getLayoutId());
					// Setting -1 leaves the inflated view with the id from the layout instead of
					// replacing it.
					stub.setInflatedId(-1);
					// A ViewStub can be inflated only once; a second call on the same stub would
					// fail because it is gone from the hierarchy.
					View panelView = stub.inflate();
					if (panelView != null) {
						if (height > 0) {
							panelView.setMinimumHeight(height);
						}
						// Setup the view, and tell the caller, whether
						// all is going fine.
						result = setupView(panelView);
					}
				}
				
				// When the setup didn't work fine, get rid of the stub.
				if (!result)
					stub.setVisibility(View.GONE);
			}
		}
		
		return result;
	}
	
	/**
	 * Adds the sliding panel to the given view group. Depending on the
	 * display mode, the panel is slid out of view after a delay.
	 * @param activity The activity providing the layout inflater.
	 * @param root The view group the panel is added to.
	 * @param displayMode The direction in which the panel slides away.
	 * @return true when the panel will be displayed.
	 */
	public boolean slideIn(Activity activity, ViewGroup root,
			DisplayMode displayMode) {
		if ((activity == null) || (root == null))
			return false;
		boolean result = false;
		
		// createView() returns null when canShow() is false, in which case nothing is added and
		// false is returned.
		View panelView = createView(activity.getLayoutInflater());
		if (panelView != null) {
			// Include the view in the activity.
			root.addView(panelView);
			// Time in milliseconds before the slide-out animation starts.
			final int delay = 20000; // 20 seconds.
			
			// displayMode must not be null, because a switch on a null enum throws
			// NullPointerException.
			switch (displayMode) {
			case DOWN:
				if (AdsDisabledCheck.shouldShowAds(activity)) {
					Handler handler = new Handler();
					
					final View pView = panelView;
					// Moves the panel from its place down by its own full height, out of view
					// below.
					TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
					anim.setDuration(500);
					anim.setInterpolator(new AccelerateInterpolator(1.0f));
					anim.setAnimationListener(new HideOnAnimationEnd(pView));
					
					// The Handler binds to the calling thread's looper, so slideIn() must run on a
					// thread with a looper, normally the UI thread.
					handler.postDelayed(new StartAnimationTask(pView, anim), delay);
				}
				break;
			case UP:
				if (AdsDisabledCheck.shouldShowAds(activity)) {
					Handler handler = new Handler();
					
					final View pView = panelView;
					// Same as DOWN but moves up by the panel's own height.
					TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
					anim.setDuration(500);
					anim.setInterpolator(new AccelerateInterpolator(1.0f));
					anim.setAnimationListener(new HideOnAnimationEnd(pView));
					
					handler.postDelayed(new StartAnimationTask(pView, anim), delay);
				}
				break;
			default:
				break;
			}
			// True whenever the view was added, even when no slide-out was scheduled.
			result = true;
		}
		return result;
	}
}
