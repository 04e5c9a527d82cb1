package com.mivorio.dev232445.app329753;

/** Broadcasts the status changes of the service's own cache. */
final class ServiceCacheListener implements CacheListener {

	private final AudioCacheService service;

	ServiceCacheListener(AudioCacheService service) {
		this.service = service;
	}

	/**
	 * Relays every status change for the URI as it is, with no filtering.
	 */
	@Override
	public void onStatusChanged(String uri, CacheStatus status) {
		service.broadcastStatusChange(uri, status);
	}
}
