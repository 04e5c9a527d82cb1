/*
 * Copies the player position into the episode seek bar and time text. This happens only while the
 * service is playing or paused, holds this screen's playlist and has the shown track as its
 * current index. After that it posts positionUpdater one second later, but only while playing.
 */
package com.mivorio.dev232445.app329753;

final class EpisodeProgressUpdater implements Runnable {
	final Podcast7628_Episode episode;
	
	EpisodeProgressUpdater(Podcast7628_Episode _episode){
		episode = _episode;
	}
	
	@Override
	public final void run() {
		if (episode.seekBar != null){
			if (episode.audioService != null){
				if (episode.audioService.isPlaying() || episode.audioService.isPaused()){
					boolean playlistLoaded = false;
					if (episode.playlist != null){
						Playlist svcPlaylist = episode.audioService.getPlaylist();
						playlistLoaded = episode.playlist.matches(svcPlaylist);
					}
					boolean itemSelected = (playlistLoaded && (episode.audioService.getCurrentIndex() == episode.currentTrack));
					if (itemSelected){
						int pos = episode.audioService.getPosition();
						
						// A position of 0 or less, such as -1, shows progress 0 and "0:00".
						if (pos > 0){
							episode.seekBar.setProgress(pos);
							episode.setCurrentTime(TimeFormatter.formatMillis(pos));
						}else{
							episode.seekBar.setProgress(0);
							episode.setCurrentTime("0:00");
						}
					}
					if (episode.audioService.isPlaying()){
						episode.seekBar.postDelayed(episode.positionUpdater, 1000L);
					}
				}
			}
		}
	}
}
