/*
 * Loads one entry thumbnail in the background for RSSEntryCursorAdapter. The image is read through
 * the content resolver from the entry URI given to execute and decoded into a Bitmap; any failure
 * yields null. On the main thread a decoded bitmap goes into the adapter's cache under that URI
 * string. It is shown only if the ImageView still exists and still carries this task as its tag; a
 * failed load shows the default feed image. The view is held weakly, so a pending task does not
 * keep it alive.
 */
package com.mivorio.dev232445.app329753;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

final class ThumbnailLoadTask extends AsyncTask {
    final RSSEntryCursorAdapter adapter;
    private final WeakReference imageViewRef;
    private Uri uri;

    public ThumbnailLoadTask(RSSEntryCursorAdapter a, ImageView view) {
        adapter = a;
        imageViewRef = new WeakReference(view);
    }

    private Bitmap loadBitmap(Uri... params) {
        // Only the first URI is used; it is kept in the uri field because onPostExecute needs it
        // as the cache key.
        uri = params[0];
        Bitmap bitmap = null;
        try {
            InputStream is = adapter.context.getContentResolver().openInputStream(uri);
            BufferedInputStream bufStream = new BufferedInputStream(is, 4096);
            bitmap = BitmapFactory.decodeStream(bufStream);
            // Closing only happens when decoding succeeds; exceptions are swallowed, and the
            // method returns null.
            bufStream.close();
            is.close();
        } catch (Exception ex) {
        }
        return bitmap;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadBitmap((Uri[]) params);
    }

    @Override
    protected final void onPostExecute(Object bitmap) {
        if (bitmap != null) {
            RSSEntryCursorAdapter.cacheBitmap(uri.toString(), (Bitmap) bitmap);
        }
        if (imageViewRef != null) {
            ImageView imageView = (ImageView) imageViewRef.get();
            // A recycled row that has been rebound holds a different tag or none, so a stale
            // result is cached but not shown.
            if (imageView != null && this == imageView.getTag()) {
                if (bitmap != null) {
                    imageView.setImageBitmap((Bitmap) bitmap);
                } else {
                    imageView.setImageResource(R.drawable.rss_feed_default);
                }
                // Clearing the tag marks the load as done, so no other task result is applied to
                // this view.
                imageView.setTag(null);
            }
        }
    }
}
