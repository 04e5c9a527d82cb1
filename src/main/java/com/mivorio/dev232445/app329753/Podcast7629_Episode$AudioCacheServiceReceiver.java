/*
 * Passes audio-cache broadcasts to the episode screen it was built with, and acts only when the
 * broadcast names the file that screen shows. onReceive reads the action, compares the FROM_URI
 * extra (FILE for STATUS_CHANGE) with episode.getCurrentFile(), and then changes status text, the
 * download progress bar and the menu through the episode's package-visible fields and methods. On
 * a finished or already-cached download it either starts playback through
 * episode.startAudioService or records DOWNLOADED with the cache service. The episode registers it
 * in onStart and unregisters it in onStop.
 */
package com.mivorio.dev232445.app329753;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

public class Podcast7629_Episode$AudioCacheServiceReceiver extends BroadcastReceiver {

    /**
     * Screen whose views, services and track state this receiver reads and changes; set once in
     * the constructor.
     */
    final Podcast7629_Episode episode;

    public Podcast7629_Episode$AudioCacheServiceReceiver(Podcast7629_Episode episode) {
        this.episode = episode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // LOADED matches on the cache file name rather than a track URI, so it refreshes the menu
        // when the same cache file the episode saves in onStop is loaded, whatever track is shown.
        if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED".equals(action)) {
            String fileName = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILENAME");
            if (fileName != null && fileName.equals("Podcast7629_cache.dat")) {
                episode.updateDownloadMenu();
            }
        } else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADING".equals(action)) {
            String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
            // The null and length checks keep an absent or empty URI from matching, since
            // getCurrentFile returns an empty string when no track is shown.
            if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentFile())) {
                episode.updateDownloadMenu();
            }
        } else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED".equals(action) ||
                    "com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
            // Download completed or file already in the cache
            String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentFile())) {
                // The bar is looked up lazily and kept in the episode's field, where the
                // downloader receiver reuses it; a layout without download_progress leaves it
                // null, which the next check tolerates.
                if (episode.downloadProgress == null) {
                    episode.downloadProgress = (ProgressBar) episode.findViewById(R.id.download_progress);
                }
                if (episode.downloadProgress != null) {
                    episode.downloadProgress.setVisibility(View.GONE);
                }
                episode.updateDownloadMenu();
                // When the episode asks the cache service by intent, it sets AUTOPLAY true for
                // download-and-play and false for a plain download; a missing extra counts as
                // false.
                boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
                if (autoPlay) {
                    Intent audioIntent = new Intent("com.mivorio.dev232445.app329753.audio.action.PLAY", null,
                            episode.getApplicationContext(), AudioService.class);

                    // Set status to Playing
                    episode.updateStatus(CacheStatus.PLAYING);
                    // Both the cache and the playlist must be present; otherwise only the
                    // on-screen status changes and nothing is recorded with the cache.
                    if (episode.audioCache != null && episode.playlist != null) {
                        // The service position is kept as the resume point when the bound service
                        // has this file; -1 means none is available and only the status changes.
                        int seekPosition = episode.audioService != null && fromUri.equals(episode.audioService.getCurrentItem().getUri()) ? episode.audioService.getPosition() : -1;
                        if (seekPosition != -1) {
                            episode.audioCache.setProgressStatus(fromUri, seekPosition, CacheStatus.PLAYING);
                        } else {
                            episode.audioCache.setStatus(fromUri, CacheStatus.PLAYING);
                        }
                    }

                    // The AudioService will look at the extras Bundle to determine what to play
                    audioIntent.putExtra("com.mivorio.dev232445.app329753.extra.TRACK_INDEX", episode.currentTrack);
                    // Player type 2 is the value the episode also uses in play() and when binding,
                    // and the audio receiver treats only type-2 state changes as belonging to this
                    // screen.
                    audioIntent.putExtra("com.mivorio.dev232445.app329753.extra.PLAYER_TYPE", 2);
                    // Starts the service and binds to it when the episode is not bound yet; when
                    // already bound it only refreshes the progress display.
                    episode.startAudioService(audioIntent);
                } else {
                    // Set status to Downloaded
                    episode.updateStatus(CacheStatus.DOWNLOADED);
                    if (episode.audioCache != null && episode.playlist != null) {
                        // Same bookkeeping as the autoplay branch but records DOWNLOADED; for
                        // example, if the bound service holds this URI at 42000 ms,
                        // setProgressStatus keeps 42000 as the resume point.
                        int seekPosition = episode.audioService != null && fromUri.equals(episode.audioService.getCurrentItem().getUri()) ? episode.audioService.getPosition() : -1;
                        if (seekPosition != -1) {
                            episode.audioCache.setProgressStatus(fromUri, seekPosition, CacheStatus.DOWNLOADED);
                        } else {
                            episode.audioCache.setStatus(fromUri, CacheStatus.DOWNLOADED);
                        }
                    }
                }
            }
        } else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED".equals(action)) {
            String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentFile())) {
                episode.setStatusText(context.getString(R.string.status_deleted));
                if (episode.handler != null) {
                    // 4500 ms later ReceiverStateRefreshRunnable, given this receiver, runs on the
                    // episode's handler; until then the deleted label stays in the status text.
                    episode.handler.postDelayed(new ReceiverStateRefreshRunnable(this), 4500);
                }
                Toast.makeText(episode, context.getString(R.string.downloaded_file_deleted),
                        Toast.LENGTH_LONG).show();
            }
        } else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED".equals(action)) {
            String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentFile())) {
                episode.updateStatus(CacheStatus.CANCELLED);
                episode.updateDownloadMenu();
            }
        } else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR".equals(action)) {
            String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentFile())) {
                String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
                // A non-empty message from the cache service is shown through the error_message
                // format; otherwise the generic ERROR label is shown.
                if (errorMessage != null && errorMessage.length() > 0) {
                    episode.setStatusText(context.getString(R.string.error_message, errorMessage));
                } else {
                    episode.updateStatus(CacheStatus.ERROR);
                }
                episode.updateDownloadMenu();
            }
        } else if ("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
            String fileName = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILE");
            if (fileName != null && fileName.length() > 0 && fileName.equals(episode.getCurrentFile())) {
                String status = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.STATUS");
                if (status != null) {
                    // valueOf throws on a status name that CacheStatus does not define.
                    CacheStatus cacheState = CacheStatus.valueOf(status);
                    // For example a STATUS of DOWNLOADING shows that status's label, while STOPPED
                    // or READY clear the status text, as updateStatus does.
                    episode.updateStatus(cacheState);
                    episode.updateDownloadMenu();
                }
            }
        }
    }
}
