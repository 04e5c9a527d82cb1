/*
 * Each run shows timeCurrentView when blinkVisible is true and hides it otherwise, then flips
 * blinkVisible. A null view leaves the flag unchanged.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

final class PodcastBlinkTask implements Runnable {
	final Podcast7628 podcast;
	
	PodcastBlinkTask(Podcast7628 _podcast){
		podcast = _podcast;
	}
	
	@Override
	public final void run() {
    	if (podcast.timeCurrentView != null){
	    	if (podcast.blinkVisible){
	    		podcast.timeCurrentView.setVisibility(View.VISIBLE);
	    	}else{
	    		podcast.timeCurrentView.setVisibility(View.INVISIBLE);
	    	}
	    	
	    	podcast.blinkVisible = !podcast.blinkVisible;
    	}
	}
}
