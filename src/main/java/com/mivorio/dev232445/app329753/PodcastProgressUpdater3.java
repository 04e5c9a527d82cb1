/*
 * Updates the podcast seek bar and time text from the player position, and reposts itself every
 * 1000 ms while playing.
 */
package com.mivorio.dev232445.app329753;

final class PodcastProgressUpdater3 implements Runnable
{
	final Podcast8641 podcast;
	
	PodcastProgressUpdater3(Podcast8641 podcastActivity) {
		podcast = podcastActivity;
	}
	
	@Override
	public final void run()
	{
		if ( podcast.audioService != null )
		{
			if ( podcast.seekBar != null )
			{
				int pos = podcast.audioService.getPosition();
				
				// A position of -1 still goes to the seek bar, but the text shows 0:00.
				if ( pos != -1 )
				{
					podcast.seekBar.setProgress( pos );
					podcast.setCurrentTimeText(TimeFormatter.formatMillis( pos ) );
				}
				else
				{
					podcast.seekBar.setProgress( pos );
					podcast.setCurrentTimeText("0:00" );
				}
				
				if ( podcast.audioService.isPlaying() )
				{
					// The repost happens only while playing, so a pause ends the loop.
					podcast.seekBar.postDelayed( podcast.pendingRunnable, 1000 );
				}
			}
			else
			{
			}
		}
	}
}
