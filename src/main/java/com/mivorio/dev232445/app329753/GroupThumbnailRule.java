/*
 * Copies a group thumbnail's url into thumb. RssRules.addMediaRules registers it on
 * GroupItemThumbnailRule's path when hasGroups is true.
 */
package com.mivorio.dev232445.app329753;

final class GroupThumbnailRule extends com.feed.parser.rules.ParseRule {
    final RssRules owner;

    GroupThumbnailRule(RssRules owner, com.a.a.a.c type, String path,
            String... attrs) {
        super(type, path, attrs);
        this.owner = owner;
    }

    @Override
    public final void a(int AttributeIndex, String value, Object data) {
        final FeedEntry entry = (FeedEntry) data;
        entry.setValue("thumb", value);
    }
}
