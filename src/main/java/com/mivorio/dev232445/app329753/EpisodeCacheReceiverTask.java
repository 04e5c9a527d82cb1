/*
 * Refreshes the episode screen's status. If the bound player is playing or paused, that state is
 * shown. Otherwise the cache service's status for the current URL is shown, but only when the
 * cache is bound. The menu items are updated in every case.
 */
package com.mivorio.dev232445.app329753;

final class EpisodeCacheReceiverTask implements Runnable {
	final Podcast7628_Episode$AudioCacheServiceReceiver receiver;
	
	EpisodeCacheReceiverTask(Podcast7628_Episode$AudioCacheServiceReceiver _receiver){
		receiver = _receiver;
	}
	
	@Override
	public final void run(){
		if (receiver.episode.audioService != null){
	    	if (receiver.episode.audioService.isPlaying()){
				receiver.episode.showStatus(CacheStatus.PLAYING);
	    	}else if (receiver.episode.audioService.isPaused()){
				receiver.episode.showStatus(CacheStatus.PAUSED);
	    	}else{
	    		if (receiver.episode.audioCache != null){
		    		receiver.episode.showStatus(receiver.episode.audioCache.getStatus(receiver.episode.getCurrentUrl()));
	    		}
	    	}	    	
		}else{
			if (receiver.episode.audioCache != null){
	    		receiver.episode.showStatus(receiver.episode.audioCache.getStatus(receiver.episode.getCurrentUrl()));
    		}
		}
		
		receiver.episode.updateMenuItems();
	}
}
