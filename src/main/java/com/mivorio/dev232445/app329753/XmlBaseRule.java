/*
 * Passes a non-null first attribute to the entry as xmlbase. That call trims slashes and appends
 * the value to the entry's base URL, which is later joined to relative link and media_link values.
 */
package com.mivorio.dev232445.app329753;

final class XmlBaseRule extends com.feed.parser.rules.ParseRule {
    final AtomFeedParser parser;

    XmlBaseRule(final AtomFeedParser parser, com.a.a.a.c type, String path,
            String... attrs) {
        super(type, path, attrs);
        this.parser = parser;
    }

    @Override
    public final void a(int AttributeIndex, String value, Object data) {
        FeedEntry entry = (FeedEntry) data;
        switch (AttributeIndex) {
            case 0:
                if (value != null)
                    entry.setValue("xmlbase", value);
                break;
        }
    }
}
