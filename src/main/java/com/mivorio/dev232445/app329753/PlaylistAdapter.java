package com.mivorio.dev232445.app329753;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The rows of a list screen: each track's title, and under it whether it plays, or else its state in
 * the audio cache.
 */
public class PlaylistAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final int rowLayoutId;
	private Playlist playlist;
	private CacheItemCollection audioCache;

	public PlaylistAdapter(Context context, Playlist playlist, CacheItemCollection audioCache, int rowLayoutId) {
		inflater = LayoutInflater.from(context);
		this.playlist = playlist;
		this.audioCache = audioCache;
		this.rowLayoutId = rowLayoutId;
	}

	void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
		notifyDataSetChanged();
	}

	/** The cache whose state the rows show; null when the cache service is not bound. */
	void setAudioCache(CacheItemCollection audioCache) {
		this.audioCache = audioCache;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return playlist == null ? 0 : playlist.size();
	}

	@Override
	public AudioItem getItem(int position) {
		// No null check is needed: positions only go up to getCount, which is 0 without a
		// playlist.
		return playlist.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		// Rows are recycled, so both text views are set on every call and no stale text survives.
		if (row == null)
			row = inflater.inflate(rowLayoutId, parent, false);
		AudioItem item = getItem(position);
		((TextView) row.findViewById(R.id.row_title)).setText(item.getTitle());
		// Stays empty when the track is neither current nor downloadable, or when the cache is
		// unbound.
		String status = "";
		PlayerState state = playlist.getPlayerState();
		// The current track's player state takes priority over its cache state; Stopped falls
		// through to the cache.
		if (playlist.isCurrentIndex(position) && state != PlayerState.Stopped)
			status = state.name();
		else if (audioCache != null && item.isDownloadable())
			status = (audioCache.isStored(item.getUri()) ? CacheStatus.DOWNLOADED : audioCache.getStatus(item.getUri())).getLabel(row.getContext());
		((TextView) row.findViewById(R.id.row_status)).setText(status);
		return row;
	}
}
