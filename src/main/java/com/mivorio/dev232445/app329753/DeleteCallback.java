package com.mivorio.dev232445.app329753;

/** Records in the cache that a downloaded file was deleted, and says so. */
final class DeleteCallback {

	private final AudioCacheService service;
	private final String fromUri;
	private final String filePath;

	DeleteCallback(AudioCacheService service, String fromUri, String filePath) {
		this.service = service;
		this.fromUri = fromUri;
		this.filePath = filePath;
	}

	void onDeleted(boolean deleted) {
		// The service may have been destroyed while the file was deleted.
		if (service.cache == null)
			return;
		// The cache is updated before the broadcast, so receivers that ask it already see READY.
		if (deleted) {
			service.cache.setFlag(fromUri, false);
			service.cache.setStatus(fromUri, CacheStatus.READY);
			service.broadcastDeleted(fromUri, filePath);
		} else {
			service.broadcastErrorMessage(fromUri, "cannot delete " + filePath);
		}
	}
}
