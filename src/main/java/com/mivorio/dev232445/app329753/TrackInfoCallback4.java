/*
 * Receives stream info for a track, fills the podcast screen's track-info fields and shows dialog
 * 2. Valid info puts the current song under the title and builds a status block with the online
 * state, listener counts and bitrate. Null or empty info falls back to the item's title with no
 * status block. In every case artist, album and year are cleared, the description comes from the
 * item, scroll is reset and the event is logged.
 */
package com.mivorio.dev232445.app329753;

final class TrackInfoCallback4 implements StreamInfoCallback
{
	final Podcast8644 podcast;
	final AudioItem item;

	TrackInfoCallback4(Podcast8644 podcast, AudioItem item)
	{
		this.podcast = podcast;
		this.item = item;
	}

	@Override
	public final void onStreamInfo(StreamInfo info)
	{
		podcast.removeDialog(3);

		Podcast8644.clearTrackInfoTask(podcast);
		// Compared by identity with what StreamInfo.empty() returns.
		if ((info != null) && (info != StreamInfo.empty()))
		{
			String lineSeparator = System.getProperty("line.separator");

			// Gives the title, a blank line and then the song, joined with the platform's line
			// separator.
			if (info.getCurrentSong().length() > 0)
			{
				podcast.trackInfoTitle = item.getTitle() +
					lineSeparator + lineSeparator + info.getCurrentSong();
			}
			else
			{
				podcast.trackInfoTitle = item.getTitle();
			}

			StringBuilder sb = new StringBuilder();
			// Any nonzero status counts as online.
			if (info.getStatus() != 0)
			{
				sb.append(podcast.getString(R.string.metadata_status_online));
			}
			else
			{
				sb.append(podcast.getString(R.string.metadata_status_offline));
			}

			sb.append(lineSeparator);
			sb.append(podcast.getString(R.string.metadata_current_listeners, info.getCurrentListeners(), info.getUniqueListeners()));

			sb.append(lineSeparator);
			sb.append(podcast.getString(R.string.metadata_peak_listeners, info.getPeakListeners()));

			sb.append(lineSeparator);
			sb.append(podcast.getString(R.string.metadata_max_listeners, info.getMaxListeners()));

			sb.append(lineSeparator);
			sb.append(podcast.getString(R.string.metadata_bitrate, info.getBitrate()));

			podcast.trackInfoShoutcast = sb.toString();
		}
		else
		{
			podcast.trackInfoTitle = item.getTitle();
			podcast.trackInfoShoutcast = "";
		}

		podcast.trackInfoArtist = "";
		podcast.trackInfoAlbum = "";
		podcast.trackInfoYear = "";
		podcast.trackInfoDescription = item.getDescription();

		Podcast8644.resetTrackInfoScroll(podcast);
		podcast.showingTrackInfo = true;

		// The pending item is cleared only after the fields above are filled from it.
		Podcast8644.clearTrackInfoItem(podcast);

		podcast.showDialog(2);

		Analytics.trackEvent("Podcast", "Show Track Info",
			"7.html");
	}
}
