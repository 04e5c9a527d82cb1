package com.mivorio.dev232445.app329753;

import android.widget.ScrollView;

/**
 * Scrolls the given ScrollView to the podcast's infoScrollY, read when the task runs rather than
 * when it is built, with x held at 0.
 */
final class PodcastScrollTask implements Runnable {
	final Podcast7628 podcast;
	final ScrollView view;
	
	PodcastScrollTask(Podcast7628 _podcast, ScrollView _view){
		podcast = _podcast;
		view = _view;
	}
	
	@Override
	public final void run() {
		view.scrollTo(0, podcast.infoScrollY);
	}		
}
