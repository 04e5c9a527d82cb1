/*
 * Copies the url of a media thumbnail whose namespace lacks the trailing slash into thumb,
 * overwriting any value set before.
 */
package com.mivorio.dev232445.app329753;

final class MrssThumbnailAltRule extends com.feed.parser.rules.ParseRule {
    final RssRules owner;

    MrssThumbnailAltRule(final RssRules owner, com.a.a.a.c type, String path,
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
