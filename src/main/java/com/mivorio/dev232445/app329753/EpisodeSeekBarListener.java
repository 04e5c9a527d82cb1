/*
 * Handles seek-bar changes made by the user and ignores programmatic ones. With a playback service
 * bound, the player seeks only when it holds this playlist and track. The time text and, if the
 * cache is bound, the cache's saved progress for the current URL are updated either way.
 */
package com.mivorio.dev232445.app329753;

import android.widget.SeekBar;

final class EpisodeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final Podcast7628_Episode episode;
	
	EpisodeSeekBarListener(Podcast7628_Episode _episode){
		episode = _episode;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
		if (fromUser){
			if (episode.audioService != null){
				boolean playlistLoaded = false;
				if (episode.playlist != null){
					Playlist svcPlaylist = episode.audioService.getPlaylist();
					playlistLoaded = episode.playlist.matches(svcPlaylist);
				}
				boolean itemSelected = (playlistLoaded && (episode.audioService.getCurrentIndex() == episode.currentTrack));
				if (itemSelected){
					episode.audioService.seekTo(progress);
				}
				episode.setCurrentTime(TimeFormatter.formatMillis(progress));
				if (episode.audioCache != null){
		    		episode.audioCache.setProgress(episode.getCurrentUrl(), progress);
		    	}
			}
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar){
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar){
	}
}
