package com.mivorio.dev232445.app329753;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlParsing {

    /**
     * Reads an element's text and leaves the parser on the end tag or the next tag.
     */
    public static String readText(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        String result = parser.nextText();
        if (parser.getEventType() != XmlPullParser.END_TAG) {
            // It isn't an END element, so skip to the next tag
            parser.nextTag();
        }
        return result;
    }

    /**
     * Case-insensitive lookup. Returns "" when the name is null or empty, or when no attribute
     * matches. Only the first match counts.
     */
    public static String readAttribute(XmlPullParser parser, String attrName) {
        String attrText = "";

        if (attrName != null && !"".equals(attrName)) {
            int attrCount = parser.getAttributeCount();


            // Iterate through attributes searching for specified name
            for (int i = 0; i < attrCount; i++) {
                String name = parser.getAttributeName(i);

                // If match found, store text of attribute
                if (attrName.equalsIgnoreCase(name)) {
                    attrText = parser.getAttributeValue(i);
                    break;
                }
            }
        }

        return attrText;
    }
}
