/*
 * Each run toggles the episode screen's current-time text between visible and invisible and then
 * flips cacheReady. While that view is null, nothing changes.
 */
package com.mivorio.dev232445.app329753;

import android.view.View;

final class EpisodeBlinkTask implements Runnable {
	final Podcast7628_Episode episode;
	
	EpisodeBlinkTask(Podcast7628_Episode _episode){
		episode = _episode;
	}
	
	@Override
	public final void run() {
    	if (episode.currentTimeText != null){
	    	if (episode.cacheReady){
	    		episode.currentTimeText.setVisibility(View.VISIBLE);
	    	}else{
	    		episode.currentTimeText.setVisibility(View.INVISIBLE);
	    	}
	    	
	    	episode.cacheReady = !episode.cacheReady;
    	}
	}
}
