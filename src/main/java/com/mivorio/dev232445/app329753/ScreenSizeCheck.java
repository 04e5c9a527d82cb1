/*
 * Treats a screen as large when its height exceeds 500 pixels. For an activity it reads the
 * default display; otherwise it reads the context's resources. A null context counts as large.
 */
package com.mivorio.dev232445.app329753;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class ScreenSizeCheck {
    /**
     * Example: a height of 480 pixels returns false, while 800 pixels returns true.
     */
    public static boolean isLargeScreen(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        if (context != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            } else {
                Resources resources = context.getResources();
                displayMetrics = new DisplayMetrics();
                if (resources != null) {
                    displayMetrics = resources.getDisplayMetrics();
                }
            }
        }

        // set return values
        return ((context == null) || (displayMetrics == null)) ? true : (displayMetrics.heightPixels > 500);
    }
}
