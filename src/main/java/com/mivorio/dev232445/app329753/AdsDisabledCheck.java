/*
 * Allows ads only when ScreenSizeCheck finds the screen 500 pixels tall or less.
 */
package com.mivorio.dev232445.app329753;

import android.content.Context;

public final class AdsDisabledCheck {
    public static boolean shouldShowAds(Context context) {
        return !ScreenSizeCheck.isLargeScreen(context);
    }
}
