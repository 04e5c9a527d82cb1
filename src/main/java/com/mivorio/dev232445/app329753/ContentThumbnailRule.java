/*
 * Stores the url of a thumbnail nested in a media content element as the entry's thumb,
 * overwriting any thumb already set.
 */
package com.mivorio.dev232445.app329753;

final class ContentThumbnailRule extends com.feed.parser.rules.ParseRule {
    final RssRules owner;

    ContentThumbnailRule(final RssRules owner, com.a.a.a.c type, String path,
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
