/*
 * Fills entry list rows from an entries cursor and keeps the scroll position steady when that
 * cursor's data changes. newView inflates a row and stores its views in an EntryViewHolder tag,
 * and bindView then fills those views from the current cursor row. Thumbnails are first looked up
 * in a static map of soft references keyed by the entry's content URI. When none is cached,
 * bindView starts a ThumbnailLoadTask and tags the ImageView with it, so that a task's result only
 * lands on a view that still carries that task. onContentChanged finds the entry id at the top of
 * the list, lets the cursor requery, and then scrolls back to that entry.
 */
package com.mivorio.dev232445.app329753;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Adapter for presenting RSS entries.
 */
public final class RSSEntryCursorAdapter extends CursorAdapter {
    /**
     * A ColorDrawable of color 0 is fully transparent; DefaultImageGetter returns it for every
     * image in an entry title, so title images show as blanks.
     */
    protected static ColorDrawable placeholderDrawable = new ColorDrawable(0);
    /**
     * Maps an entry URI string to a SoftReference to its Bitmap, so the system can reclaim cached
     * thumbnails under memory pressure. ThumbnailLoadTask adds to it through cacheBitmap.
     */
    protected static final ConcurrentHashMap bitmapCache = new ConcurrentHashMap(15);
    static Html.ImageGetter imageGetter = new DefaultImageGetter();
    protected final LayoutInflater inflater;
    protected int layoutResId;
    protected int titleColumn;
    protected int summaryColumn;
    protected int linkColumn;
    protected int contentColumn;
    protected int pubdateColumn;
    protected int thumbColumn;
    protected int mediaLinkColumn;
    protected int titleViewId;
    protected int descriptionViewId;
    protected int dateViewId;
    protected int thumbnailViewId;
    protected int idColumn;
    /**
     * When true, the media_link column is tried before the thumb column to decide whether a
     * thumbnail exists; both constructors leave it false.
     */
    protected boolean useMediaLink = false;
    protected boolean showThumbnails = false;
    /**
     * In newView, the thumbnail is resized only when both thumbWidth and thumbHeight are non-zero.
     */
    protected int thumbWidth = 0;
    protected int thumbHeight = 0;
    protected int thumbGravity = Gravity.CENTER;
    protected Context context;
    protected ListView listView;
    /**
     * When true, the list has one header row, and onContentChanged shifts positions by one to
     * account for it.
     */
    protected boolean hasHeader;


    /**
     * Construct adapter without thumbnails
     */
    public RSSEntryCursorAdapter(Context context, Cursor cursor, android.widget.ListView aListView, int aLayoutResId) {
        // Passing true makes CursorAdapter requery automatically and call onContentChanged when
        // the data changes. getColumnIndexOrThrow throws IllegalArgumentException if the cursor
        // lacks any of these columns, so the cursor must expose all eight.
        super(context, cursor, true);
        this.context = context;
        inflater = LayoutInflater.from(context);
        layoutResId = aLayoutResId;

        idColumn = cursor.getColumnIndexOrThrow("_id");
        titleColumn = cursor.getColumnIndexOrThrow("title");
        summaryColumn = cursor.getColumnIndexOrThrow("summary");
        linkColumn = cursor.getColumnIndexOrThrow("link");
        contentColumn = cursor.getColumnIndexOrThrow("content");
        pubdateColumn = cursor.getColumnIndexOrThrow("pubdate");
        thumbColumn = cursor.getColumnIndexOrThrow("thumb");
        mediaLinkColumn = cursor.getColumnIndexOrThrow("media_link");

        titleViewId = R.id.entry_title;
        descriptionViewId = R.id.entry_description;
        dateViewId = R.id.entry_date;
        listView = aListView;
        hasHeader = false;
    }

    /**
     * Construct adapter that also shows thumbnails
     */
    public RSSEntryCursorAdapter(Context context, Cursor cursor, android.widget.ListView aListView, int aLayoutResId, byte thumbnails) {
        // Same as the other constructor, but it also sets the thumbnail view id and turns
        // showThumbnails on; the byte argument only selects this overload.
        super(context, cursor, true);
        this.context = context;
        inflater = LayoutInflater.from(context);
        layoutResId = aLayoutResId;

        idColumn = cursor.getColumnIndexOrThrow("_id");
        titleColumn = cursor.getColumnIndexOrThrow("title");
        summaryColumn = cursor.getColumnIndexOrThrow("summary");
        linkColumn = cursor.getColumnIndexOrThrow("link");
        contentColumn = cursor.getColumnIndexOrThrow("content");
        pubdateColumn = cursor.getColumnIndexOrThrow("pubdate");
        thumbColumn = cursor.getColumnIndexOrThrow("thumb");
        mediaLinkColumn = cursor.getColumnIndexOrThrow("media_link");

        titleViewId = R.id.entry_title;
        descriptionViewId = R.id.entry_description;
        dateViewId = R.id.entry_date;
        thumbnailViewId = R.id.thumbnail;
        showThumbnails = true;
        listView = aListView;
        hasHeader = false;

    }

    /**
     * Stores a loaded thumbnail in the soft-referenced cache.
     */
    static void cacheBitmap(String key, Bitmap bitmap) {
        // A null bitmap from a failed load is not stored, so the next bind tries to load it again.
        if (bitmap != null) {
            bitmapCache.put(key, new SoftReference(bitmap));
        }
    }

    /**
     * @see android.widget.CursorAdapter#bindView(View, android.content.Context, android.database.Cursor)
     */
    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // Each cursor read below assumes that the cursor is already positioned on the row for this
        // view.
        if (null == view || null == cursor) {
            return;
        }
        EntryViewHolder holder = (EntryViewHolder) view.getTag();
        if (holder != null) {
            // Stores the entry id in the holder so that onContentChanged can tell which entry sits
            // at the top of the list.
            holder.entryId = cursor.getInt(idColumn);
            if (showThumbnails && holder.thumbnailView != null) {
                ImageView iv = holder.thumbnailView;
                if (iv != null && cursor != null) {
                    // Clears any task tag left by an earlier bind of this recycled view, so that
                    // task's onPostExecute no longer writes into this row.
                    iv.setTag(null);
                    try {
                        // The same URI string serves as the cache key here and in
                        // ThumbnailLoadTask, which caches under uri.toString() of this exact URI.
                        // For example, id 7 gives entriesUri plus "/7".
                        Uri itemUri = ContentUris.withAppendedId(EntriesColumns.entriesUri, cursor.getInt(idColumn));
                        if (itemUri != null) {
                            String key = itemUri.toString();
                            Bitmap bitmap = null;
                            SoftReference ref = (SoftReference) bitmapCache.get(key);
                            if (ref != null) {
                                bitmap = (Bitmap) ref.get();
                                // The soft reference has been cleared, so the stale entry is
                                // removed and the image is loaded again.
                                if (bitmap == null) {
                                    bitmapCache.remove(key);
                                }
                            }
                            if (bitmap != null) {
                                iv.setImageBitmap(bitmap);
                                iv.setTag(null);
                            } else {
                                // The URL only decides whether an image exists; the task itself
                                // reads the image through the entry URI. With useMediaLink set and
                                // an empty media_link, the thumb column is used instead.
                                String url = null;
                                if (useMediaLink) {
                                    url = cursor.getString(mediaLinkColumn);
                                }
                                if (url == null || url.equals("")) {
                                    url = cursor.getString(thumbColumn);
                                }
                                if (url != null && !url.equals("")) {
                                    // Blanks the view so a recycled row does not show the previous
                                    // entry's image while the load runs.
                                    iv.setImageBitmap(null);
                                    ThumbnailLoadTask task = new ThumbnailLoadTask(this, iv);
                                    // The tag must be set before execute, because onPostExecute
                                    // applies the bitmap only when the view's tag is still this
                                    // task.
                                    iv.setTag(task);
                                    task.execute(new Uri[]{itemUri});
                                } else {
                                    iv.setImageResource(R.drawable.rss_feed_default);
                                }
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            }
            if (holder.titleView != null) {
                final String aTitle = cursor.getString(titleColumn);
                if (aTitle != null) {
                    // Renders the title as HTML, and imageGetter swaps every embedded image for
                    // the transparent placeholder.
                    holder.titleView.setText(Html.fromHtml(aTitle, this.imageGetter, null));
                } else {
                    holder.titleView.setText("");
                }
            }
            if (holder.descriptionView != null) {
                String aSummary = cursor.getString(summaryColumn);
                if (aSummary != null) {
                    boolean showSummary = true;
                    // The summary is hidden when it is empty or repeats the title word for word.
                    if (aSummary.equals(cursor.getString(titleColumn)) || aSummary.equals("")) {
                        showSummary = false;
                    }
                    if (showSummary) {
                        // Strips leading whitespace only; the pattern is anchored with ^, so
                        // whitespace elsewhere stays.
                        holder.descriptionView.setText(aSummary.replaceAll("^\\s+", ""));
                        if (holder.descriptionView.getVisibility() != View.VISIBLE) {
                            holder.descriptionView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.descriptionView.setVisibility(View.GONE);
                    }
                } else {
                    holder.descriptionView.setVisibility(View.GONE);
                }
            }
            if (holder.dateView != null) {
                final String aPubDate = cursor.getString(pubdateColumn);
                if (aPubDate != null && !aPubDate.equals("")) {
                    // If DateParser cannot parse the stored text, it returns null and the date
                    // field is cleared.
                    final Date pubDate = DateParser.parse(aPubDate);
                    final Date now = new Date();
                    if (pubDate != null) {
                        holder.dateView.setText(DateParser.formatDate(pubDate, now));
                        holder.dateView.setVisibility(View.VISIBLE);
                    } else {
                        holder.dateView.setText("");
                    }
                } else {
                    holder.dateView.setText("");
                }
            }
        }
    }

    /**
     * @see android.widget.CursorAdapter#newView(android.content.Context, android.database.Cursor, android.view.ViewGroup)
     */
    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflates without attaching to the parent; the ListView adds the row itself.
        final View view = inflater.inflate(layoutResId, parent, false);
        if (null != view) {
            EntryViewHolder holder = new EntryViewHolder();
            holder.titleView = (TextView) view.findViewById(titleViewId);
            holder.descriptionView = (TextView) view.findViewById(descriptionViewId);
            holder.dateView = (TextView) view.findViewById(dateViewId);
            if (showThumbnails) {
                holder.thumbnailView = (ImageView) view.findViewById(thumbnailViewId);
            } else {
                holder.thumbnailView = null;
            }
            // Gives the thumbnail, and the optional selector overlay, the same fixed size centered
            // in a FrameLayout, so the two line up.
            if (thumbWidth != 0 && thumbHeight != 0 && holder.thumbnailView != null) {
                holder.thumbnailView.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, thumbHeight, Gravity.CENTER));
                ImageView sv = (ImageView) view.findViewById(R.id.thumbnail_selector);
                if (sv != null) {
                    sv.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, thumbHeight, Gravity.CENTER));
                }
            }
            // Storing the holder on the row lets bindView reach its views without calling
            // findViewById each time.
            view.setTag(holder);
        }
        return view;
    }

    @Override
    protected final void onContentChanged() {
        // An id of -1 means there is no anchor entry, and no scroll correction is made after the
        // requery.
        int id = -1;
        int itemPos = 0;
        int prevFirstVisible = 0;
        if (null != listView) {
            prevFirstVisible = listView.getFirstVisiblePosition();
            // Removes the header from the position so it lines up with cursor rows. For example, a
            // first visible position of 6 with a header becomes cursor row 5.
            if (hasHeader) {
                prevFirstVisible--;
            }
            // A negative value means the header itself is the top row, so no entry is used as the
            // anchor.
            if (prevFirstVisible >= 0) {
                View view = listView.getChildAt(0);
                if (view != null) {
                    EntryViewHolder holder = (EntryViewHolder) view.getTag();
                    if (holder != null) {
                        id = holder.entryId;
                    }
                }
            }
        } else {
            id = -1;
        }
        // The anchor must be read from the child views before this call, because the requery
        // changes the cursor that later binds use.
        super.onContentChanged();
        if (id != -1 && null != listView) {
            Cursor cursor = getCursor();
            if (cursor != null && !cursor.isClosed()) {
                if (cursor.moveToFirst()) {
                    itemPos = 0;
                    do {
                        int aId = cursor.getInt(idColumn);
                        if (aId == id) {
                            if (itemPos != prevFirstVisible) {
                                // Shifts the list by how far the anchor moved in the cursor.
                                // Without a header, if the anchor was at 5, is now at 8, and the
                                // list still reports 5, the result is 8 - 5 + 5 = 8. With a
                                // header, 8 - 5 + 6 = 9.
                                prevFirstVisible = itemPos - prevFirstVisible + listView.getFirstVisiblePosition();
                                int top = 0;
                                View view = listView.getChildAt(0);
                                if (view != null) {
                                    top = view.getTop();
                                }
                                // Keeps the top child's pixel offset, so the anchor entry stays
                                // where it was on screen.
                                listView.setSelectionFromTop(prevFirstVisible, top);
                            }
                            break;
                        }
                        itemPos++;
                    } while (cursor.moveToNext());
                }
            }
        }
    }
}
