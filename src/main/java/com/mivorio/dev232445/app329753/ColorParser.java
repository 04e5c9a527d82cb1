package com.mivorio.dev232445.app329753;

import android.graphics.Color;

/**
 * Color.parseColor() does not accept the short #RGB and #ARGB forms.
 * This class expands them before parsing.
 */
public final class ColorParser {

    /**
     * Color parser, which expands short colors like #ABC to #AABBCC
     * and #ABCD to #AABBCCDD before calling Color.parseColor().
     *
     * @param c the string input operand.
     *
     * @return Color.parseColor() with a valid input string.
     */
    public static int parseHexColor(final String c) {
        String result = c;

        //
        // Only strings starting with '#' and having 3 or 4 digits are
        // expanded by doubling each digit.
        //
        if (c != null && c.charAt(0) == '#') {
            switch (c.length()) {
                case 4:
                case 5:
                    // Lengths 4 and 5 mean #RGB and #ARGB; e.g. "#1a2" becomes "#11aa22".
                    result = "#";
                    for (int i = 1; i < c.length(); ++i) {
                        final char ch = c.charAt(i);
                        result += ch;
                        result += ch;
                    }
                    break;
                default:
                    // Nothing to improve.
                    break;
            }
            
        }
        
        // Other lengths go through unchanged, and invalid strings throw IllegalArgumentException
        // from Color.parseColor().
        return Color.parseColor(result);
    }

}
