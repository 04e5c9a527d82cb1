package com.mivorio.dev232445.app329753;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewReplacer {

    /**
     * Replaces the view with an inflated layout at the same index in the same parent. Returns null
     * if the view or the inflater is missing.
     */
    public static View inflateReplacement(View view, int layoutId) {
        View newLayout = null;

        // Always start with a valid view
        if (view != null) {
            Context context = view.getContext();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (inflater != null) {
                // Get parent (and parent child index, which must be found before removal)
                // so it can be inserted into that exact place later
                ViewGroup parent = (ViewGroup) view.getParent();
                int index = parent.indexOfChild(view);

                // Remove this one
                parent.removeView(view);

                // Passing false only borrows the parent's layout params, so addView below attaches
                // the view exactly once.
                newLayout = inflater.inflate(layoutId, parent, false);

                // Add the new view at the same index the old one had
                parent.addView(newLayout, index);
            }
        }

        return newLayout;
    }
}
