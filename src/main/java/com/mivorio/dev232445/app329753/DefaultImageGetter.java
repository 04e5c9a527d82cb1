package com.mivorio.dev232445.app329753;

import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * ImageGetter implementation that always returns a blank image, so that images
 * embedded in entry titles are not loaded.
 */
final class DefaultImageGetter implements Html.ImageGetter {
    @Override
    public final Drawable getDrawable(String url) {
        return RSSEntryCursorAdapter.placeholderDrawable;
    }
}
