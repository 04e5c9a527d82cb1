/*
 * Turns the collected FeedEntry into a row in the entries content provider. When the boolean
 * argument is true it only clears the entry. Otherwise it fills gaps from encoded text, decides
 * whether a date was seen, picks a thumbnail through fallbacks and builds a 300-character
 * plain-text summary. It then optionally downloads and downsamples the thumbnail, inserts the row,
 * and writes the image as JPEG to the new row's Uri.
 */
package com.mivorio.dev232445.app329753;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

final class EntryWriter extends com.feed.parser.rules.ParseRule {
    final FeedItemConverter parser;

    EntryWriter(final FeedItemConverter parser, com.a.a.a.c type, String path, String... attrs) {
        super(type, path, attrs);
        this.parser = parser;
    }

    @Override
    public final void a(boolean ended, Object data) {
        FeedEntry entry = (FeedEntry) data;
        if (ended) {
            entry.reset();
            return;
        }
        if (!entry.active)
            return;

        ContentValues values = new ContentValues();

        // Encoded text fills description and content only when they are empty, so an item with its
        // own description keeps it.
        if ((entry.description == null || entry.description.equals(""))
                && (entry.encoded != null && !entry.encoded.equals(""))) {
            entry.description = entry.encoded;
        }

        if ((entry.content == null || entry.content.equals(""))
                && (entry.encoded != null && !entry.encoded.equals(""))) {
            entry.content = entry.encoded;
        }

        // reset() sets pubDate to fetchTime, so equality means no pubdate value was set for this
        // entry.
        if (entry.pubDate.equals(entry.fetchTime)) {
            // Didn't update the pubDate
            if (entry.updated != null && !entry.updated.equals("")) {
                // We have an updated value, so use it if we have no date
                entry.pubDate = entry.updated;
                entry.hasDate = true;
            } else {
                entry.hasDate = false;
            }
        } else {
            // pubDate updated, so we have a date
            entry.hasDate = true;
        }

        // Thumb fallback order is media_link, then the first img src in description, content and
        // encoded, then the channel image. findImage returns false without parsing once thumb is
        // set.
        if (entry.fetchImages
                && (entry.thumb == null || entry.thumb.equals("")))
            entry.thumb = entry.mediaLink;
        // Below is only executed if thumb is not already set by the above
        // statement.
        if (entry.fetchImages
                && (entry.thumb == null || entry.thumb.equals(""))
                && !entry.findImage(entry.description)
                && !entry.findImage(entry.content)
                && !entry.findImage(entry.encoded)) {
            entry.thumb = entry.channelImage;
        }

        // A thumb path holding /192x/ gets its /736x/ variant stored as media_link, not thumb, and
        // the title gains a trailing ellipsis.
        if (entry.upscaleThumb && entry.thumb.contains("/192x/")) {
            String newThumb = entry.thumb.replace("/192x/", "/736x/");
            if (newThumb != null && !newThumb.equals("")) {
                entry.mediaLink = newThumb;
                if (entry.title != null && !entry.title.equals(""))
                    entry.title = entry.title + "...";
            }
        }

        values.put("title", entry.title);
        values.put("link", entry.link);
        values.put("media_link", entry.mediaLink);
        values.put("description", entry.description);
        values.put("content", entry.content);
        values.put("channel_id", Long.valueOf(entry.channelId));
        values.put("pubdate", entry.pubDate);
        values.put("updated", entry.updated);
        values.put("thumb", entry.thumb);

        // The summary is plain text: description, or content when description is empty, reduced to
        // body text by Jsoup and cut to 300 characters.
        String summary = entry.description;

        if (summary == null || summary.equals(""))
            summary = entry.content;

        Document document;
        document = Jsoup.parse(summary);
        if (document == null)
            document = Jsoup.parseBodyFragment(summary);
        if (document != null) {
            summary = document.body().text();
        }

        if (summary.length() > 300)
            summary = summary.substring(0, 300);
        values.put("summary", summary);
        values.put("has_date", Boolean.valueOf(entry.hasDate));

        InputStream is = null;
        BufferedInputStream bis = null;
        Bitmap bm = null;
        // The thumb URL is fetched twice, because the first stream is used up reading only the
        // bounds; a second one is opened for the real decode.
        if (entry.fetchImages && entry.thumb != null && !entry.thumb.equals("")) {
            try {
                is = (InputStream) new URL(entry.thumb).getContent();
                bis = new BufferedInputStream(is, 4096);

                // First decode with inJustDecodeBounds=true to check dimensions
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(
                        new SkipFullyStream(bis), null, options);

                // Calculate inSampleSize
                if (options.outWidth != -1 && options.outHeight != -1) {
                    // Sampling uses the dimension further from 100. For 800x600 the width wins
                    // (700 > 500), 800/100 = 8 and log2 8 = 3, so inSampleSize is 8.
                    boolean isHeight = Math.abs(options.outHeight - 100) >= Math
                            .abs(options.outWidth - 100);
                    // Images of 40000 pixels or fewer, such as 200x200, keep the default sample
                    // size.
                    if (options.outHeight * options.outWidth > 40000) {
                        options.inSampleSize = (int) Math
                                .pow(2d,
                                        Math.floor(Math
                                                .log(isHeight ? options.outHeight / 100
                                                        : options.outWidth / 100)
                                                / Math.log(2.0)));
                    }

                    // Decode bitmap with inSampleSize set
                    options.inJustDecodeBounds = false;
                } else {
                    // The bounds could not be read, so the decode uses default options.
                    options = null;
                }
                bis.close();
                if (is != null) {
                    is.close();
                }

                is = (InputStream) new URL(entry.thumb).getContent();
                bis = new BufferedInputStream(is, 4096);

                bm = BitmapFactory
                        .decodeStream(new SkipFullyStream(bis), null, options);
                // An undecodable image clears the thumb column before insert; the catch below does
                // the same for any fetch or decode failure.
                if (bm == null) {
                    values.put("thumb", "");
                }
                bis.close();
                if (is != null) {
                    is.close();
                }

            } catch (Exception e) {
                values.put("thumb", "");
            }
        }

        // The image is written only after insert, because the output stream is opened on the Uri
        // that insert returns.
        Uri result = entry.resolver.insert(EntriesColumns.entriesUri, values);
        if (bm != null) {
            try {
                final OutputStream os = entry.resolver.openOutputStream(
                        result, "w");
                bm.compress(Bitmap.CompressFormat.JPEG, 50, os);
                os.flush();
                os.close();
            } catch (Exception e) {
                // Ignore - just don't insert an image for this thumbnail
            }
        }

    }
}
