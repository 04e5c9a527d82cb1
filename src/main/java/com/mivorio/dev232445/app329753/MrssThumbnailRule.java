/*
 * Copies a media thumbnail's url attribute into the entry's thumb; a later thumb value from
 * another rule replaces it.
 */
package com.mivorio.dev232445.app329753;

final class MrssThumbnailRule extends com.feed.parser.rules.ParseRule {
    final RssRules owner;

    MrssThumbnailRule(final RssRules owner, com.a.a.a.c type, String path,
            String... attrs) {
        super(type, path, attrs);
        this.owner = owner;
    }

    @Override
    public final void a(int AttributeIndex, String value, Object data) {
        FeedEntry entry = (FeedEntry) data;
        entry.setValue("thumb", value);
    }
}
