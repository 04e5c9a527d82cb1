/*
 * Turns user drags on the episode's seek bar into a seek on the player service and a saved
 * position in the cache service.
 */
package com.mivorio.dev232445.app329753;

import android.widget.SeekBar;

final class EpisodeSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final Podcast8634_Episode episode;
	
	EpisodeSeekListener(Podcast8634_Episode episodeActivity) {
		episode = episodeActivity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress set from code, such as by the progress updater, is ignored, so those updates do
		// not loop back into seeks.
		if ( fromUser ) {
			if ( episode.audioService != null )
			{
				boolean currentTrack = false;
				
				if ( episode.playlist != null && episode.playlist.matches( episode.audioService.getPlaylist() ) )
					currentTrack = episode.audioService.getCurrentIndex() == episode.currentTrackIndex;
					
				if ( currentTrack )
				{
					// The player seeks only when it is on this episode's track; other drags just
					// move the display and the saved position.
					episode.audioService.seekTo( progress );
				}
				
				episode.setCurrentTime( TimeFormatter.formatMillis( progress ) );
				
				if ( episode.audioCacheService != null )
				{
					// The position is stored per URI, so a track that is not playing can resume
					// from the dragged point later.
					episode.audioCacheService.setProgress( episode.getCurrentUri(), progress );
				}
			}
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
