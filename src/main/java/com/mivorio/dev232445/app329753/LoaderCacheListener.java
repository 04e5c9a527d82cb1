package com.mivorio.dev232445.app329753;

/** Broadcasts the status changes of a cache the loader read, through the service that took it. */
final class LoaderCacheListener implements CacheListener {

	private final AudioCacheService.AudioCacheLoaderReceiver receiver;

	LoaderCacheListener(AudioCacheService.AudioCacheLoaderReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onStatusChanged(String uri, CacheStatus status) {
		// Goes out through the receiver's service, so that service must be set whenever a status
		// changes.
		receiver.service.broadcastStatusChange(uri, status);
	}
}
