/*
 * Passes a non-null first attribute to the entry as feed_xmlbase. That call drops a trailing
 * file-like path segment and trailing slash, keeping the rest as the base for later xmlbase
 * values.
 */
package com.mivorio.dev232445.app329753;

final class FeedXmlBaseRule extends com.feed.parser.rules.ParseRule {
    final AtomFeedParser parser;

    FeedXmlBaseRule(final AtomFeedParser parser, com.a.a.a.c type, String path,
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
                entry.setValue("feed_xmlbase", value);
            break;
        }
    }
}
