package com.mivorio.dev232445.app329753;

import android.content.Context;

/**
 * A functional interface for supplying class names.
 */
public interface ClassNamesProvider {

    /**
     * Gets the class names from the specified context.
     *
     * @param c as the context
     *
     * @return an array of fully qualified class names.
     */
    String[] getClassNamesArray(Context c);
}
