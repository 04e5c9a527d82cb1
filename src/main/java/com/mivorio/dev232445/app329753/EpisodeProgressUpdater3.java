/*
 * Keeps the episode's seek bar and time text in step with the player service, once per second
 * while playing. The position is shown only when the service plays this episode's playlist at the
 * shown index.
 */
package com.mivorio.dev232445.app329753;

final class EpisodeProgressUpdater3 implements Runnable
{
	final Podcast8634_Episode episode;
	
	EpisodeProgressUpdater3(Podcast8634_Episode episodeActivity) {
		episode = episodeActivity;
	}

	@Override
	public final void run()
	{
		if ( episode.seekBar != null && episode.audioService != null )
		{
			if ( episode.audioService.isPlaying() || episode.audioService.isPaused() )
			{
				boolean currentTrack = false;
				
				if ( episode.playlist != null && episode.playlist.matches( episode.audioService.getPlaylist() ) )
					currentTrack = episode.audioService.getCurrentIndex() == episode.currentTrackIndex;

				if ( currentTrack )
				{
					int pos = episode.audioService.getPosition();
					
					// Zero or negative positions are shown as the start of the track.
					if ( pos > 0 )
					{
						episode.seekBar.setProgress( pos );
						episode.setCurrentTime( TimeFormatter.formatMillis( pos ) );
					}
					else
					{
						episode.seekBar.setProgress( 0 );
						episode.setCurrentTime( "0:00" );
					}
				}
				
				if ( episode.audioService.isPlaying() )
				{
					// The update reschedules itself only while playing, so a pause ends the
					// one-second loop until it is posted again.
					episode.seekBar.postDelayed( episode.progressUpdater, 1000 );
				}
			}
		}
	}
}
