/*
 * Holds a bitmap with its size and a rotation in degrees, and computes the size of the box the
 * rotated bitmap fills.
 */
package com.mivorio.dev232445.app329753;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public final class ThumbnailSize {
    Bitmap bitmap;
    int rotatedHeight;
    int rotatedWidth;
    int rotation;
    int width;
    int height;

    public ThumbnailSize() {
        rotation = 0;
        setBitmap(null);
    }

    final void recalculate() {
        Matrix matrix = new Matrix();
        matrix.preTranslate(-(width / 2), -(height / 2));
        matrix.postRotate(rotation);
        matrix.postTranslate(width / 2, width / 2);

        // Translations only move the rectangle, so rotatedWidth and rotatedHeight depend on
        // rotation alone; e.g. 200x100 at 90 degrees gives 100x200.
        RectF rect = new RectF(0, 0, width, height);
        matrix.mapRect(rect);
        rotatedWidth = (int) rect.width();
        rotatedHeight = (int) rect.height();
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (this.bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            recalculate();
        }
    }
}
