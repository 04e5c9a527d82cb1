/*
 * Copies the player position into Podcast7628's seek bar and time text, and posts refreshRunnable
 * again one second later while playing. A position of -1 still goes to setProgress, with "0:00" as
 * the text.
 */
package com.mivorio.dev232445.app329753;

final class PodcastProgressUpdater implements Runnable {
	final Podcast7628 podcast;
	
	PodcastProgressUpdater(Podcast7628 _podcast){
		podcast = _podcast;
	}
	
	@Override
	public final void run() {
		if (podcast.audioService != null){
			if (podcast.seekBar != null){
				int pos = podcast.audioService.getPosition();
				if (pos != -1){
					podcast.seekBar.setProgress(pos);
					podcast.setCurrentTimeText(TimeFormatter.formatMillis(pos));
				}else{
					podcast.seekBar.setProgress(pos);
					podcast.setCurrentTimeText("0:00");
				}
				
				if (podcast.audioService.isPlaying()){
					podcast.seekBar.postDelayed(podcast.refreshRunnable, 1000L);
				}
			}else{
			}
		}
	}
}
